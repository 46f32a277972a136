package org.mellevan.workouts.workouts;

import android.view.View;

/**
 * Click listener that, when its view is clicked, calls CompleteFragment.openReferralsAndFinish on
 * the fragment it was built with.
 */
final class WorkoutsFirstClickListener implements View.OnClickListener {
    final CompleteFragment owner;

    @Override
    public final void onClick(View v) {
        CompleteFragment.openReferralsAndFinish(this.owner);
    }

    WorkoutsFirstClickListener(CompleteFragment owner) {
        this.owner = owner;
    }
}
