/*
 * On click, passes the program's id to the `onYogaClick` callback on the holder's adapter.
 */
package org.mellevan.diary;

import android.view.View;

import org.mellevan.model.Event;
import org.mellevan.model.Program;

final class ProgramDiaryClickListener implements View.OnClickListener {
   final Program program;
   final ProgramDiaryViewAdapter.EventViewHolder holder;

   @Override
   public final void onClick(View it) {
      this.holder.adapter.getOnYogaClick().invoke(this.program.getId());
   }

   /**
    * Stores the program and the holder.
    */
   ProgramDiaryClickListener(Program program, ProgramDiaryViewAdapter.EventViewHolder holder, Event event) {
      this.program = program;
      this.holder = holder;
   }
}
