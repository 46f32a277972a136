/*
 * On click, passes the program's id to the `onYogaClick` callback held by the view holder's
 * adapter.
 */
package org.mellevan.diary;

import android.view.View;

import org.mellevan.model.Event;
import org.mellevan.model.Program;

final class ProgramCardClickListener implements View.OnClickListener {
   final Program program;
   final ProgramDiaryViewAdapter2.DiaryViewHolder holder;

   @Override
   public final void onClick(View it) {
      this.holder.adapter.getOnYogaClick().invoke(this.program.getId());
   }

   /**
    * Stores only the program and the holder.
    */
   ProgramCardClickListener(Program program, ProgramDiaryViewAdapter2.DiaryViewHolder holder, Event event) {
      this.program = program;
      this.holder = holder;
   }
}
