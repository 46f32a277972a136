/*
 * On click, hands the program's id to the `onYogaClick` callback of the holder's adapter.
 */
package org.mellevan.diary;

import android.view.View;

import org.mellevan.model.Program;

final class ProgramDetailClickListener implements View.OnClickListener {
   final ProgramDiaryViewAdapter.YogaViewHolder holder;
   final Program program;

   @Override
   public final void onClick(View it) {
      this.holder.adapter.getOnYogaClick().invoke(this.program.getId());
   }

   /**
    * Stores the holder and the program used on click.
    */
   ProgramDetailClickListener(ProgramDiaryViewAdapter.YogaViewHolder holder, Program program) {
      this.holder = holder;
      this.program = program;
   }
}
