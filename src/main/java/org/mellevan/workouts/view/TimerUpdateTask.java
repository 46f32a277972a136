/*
 * Timer task that records on a TimerButtonView how many milliseconds have passed since that view's
 * start time.
 */
package org.mellevan.workouts.view;

import java.util.TimerTask;

public final class TimerUpdateTask extends TimerTask {
    final TimerButtonView timerView;

    public TimerUpdateTask(TimerButtonView timerView) {
        super();
        this.timerView = timerView;
    }

    @Override
    public void run() {
        // With a start time of 1000 and a current time of 4500, the stored elapsed value is 3500.
        TimerButtonView.setElapsedMillis(this.timerView, System.currentTimeMillis() - TimerButtonView.getStartTime(this.timerView));

        TimerButtonView.getRenderDisposable(this.timerView);
    }
}
