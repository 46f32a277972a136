/*
 * Hosts the workout screen: on creation it runs the FragmentActivity setup first, then inflates
 * the workout layout as its content.
 */
package org.mellevan.workouts;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.mellevan.R;

public final class WorkoutActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);
    }
}
