/*
 * Click listener tied to one row's view holder and Program; a click passes that program's id to
 * the listener held by the holder's adapter.
 */
package org.mellevan.workouts.workouts;

import android.view.View;

import org.mellevan.model.Program;

final class ProgramClickListener implements View.OnClickListener {
    final ProgramFragment2.ProgramViewHolder holder;
    final Program program;

    @Override
    public final void onClick(View v) {
        this.holder.getAdapter().getListener().openProgram(this.program.getId());
    }

    ProgramClickListener(ProgramFragment2.ProgramViewHolder holder, Program program) {
        this.holder = holder;
        this.program = program;
    }
}
