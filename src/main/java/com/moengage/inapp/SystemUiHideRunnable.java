package com.moengage.inapp;

import android.app.Activity;
import android.view.View;

/**
 * A Runnable used for hiding the system UI of an {@link Activity}.
 */
class SystemUiHideRunnable implements Runnable {

    final Activity activity;

    /**
     * The controller argument is unused; only the activity is kept.
     */
    SystemUiHideRunnable(InAppController controller, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Must run on the activity's UI thread because it touches the decor view.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
    }
}
