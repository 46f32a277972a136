package org.mellevan.workouts.workouts;

import androidx.annotation.NonNull;

public class WorkoutsFragmentDirections {
    private WorkoutsFragmentDirections() {
    }

    @NonNull
    public static ActionWorkoutsFragmentToProgramFragment actionWorkoutsFragmentToProgramFragment(int programId) {
        return new ActionWorkoutsFragmentToProgramFragment(programId, null);
    }
}
