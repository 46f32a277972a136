package org.mellevan.workouts.workouts;

// Marker type for the package-private constructor of ActionWorkoutsFragmentToProgramFragment.
class ActionWorkoutsFragmentDirections {
}
