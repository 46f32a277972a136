package org.mellevan.workouts.workouts;

import android.view.View;

/**
 * Click listener that calls CompleteFragment.showCongratulations on its owning fragment whenever
 * the view it is attached to is clicked.
 */
final class WorkoutsSecondClickListener implements View.OnClickListener {
    final CompleteFragment owner;

    @Override
    public final void onClick(View v) {
        CompleteFragment.showCongratulations(this.owner);
    }

    WorkoutsSecondClickListener(CompleteFragment owner) {
        this.owner = owner;
    }
}
