/*
 * Navigation action that carries one programId from the workouts screen to the program screen. The
 * constructor stores the id in a map, getArguments copies it into a Bundle under the same key, and
 * equality, hashing and text all read it back together with the fixed action id.
 */
package org.mellevan.workouts.workouts;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import generated.support.strings.builder.NavArgsFormatter;

import org.mellevan.R;

public class ActionWorkoutsFragmentToProgramFragment implements NavDirections {
    private final HashMap arguments;

    ActionWorkoutsFragmentToProgramFragment(int programId, ActionWorkoutsFragmentDirections marker) {
        this.arguments = new HashMap();
        // The key is always set here, so getProgramId's unboxing of the stored Integer never meets
        // null.
        this.arguments.put("programId", Integer.valueOf(programId));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        // The Bundle stays empty if the key is absent, though the constructor always sets it.
        if (this.arguments.containsKey("programId")) {
            int programId = ((Integer) this.arguments.get("programId"));
            __result.putInt("programId", programId);
        }
        return __result;
    }

    public int getProgramId() {
        return ((Integer) this.arguments.get("programId"));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ActionWorkoutsFragmentToProgramFragment that = (ActionWorkoutsFragmentToProgramFragment) object;
        // Two actions are equal only if both have or both lack the key and their ids match.
        if (this.arguments.containsKey("programId") != that.arguments.containsKey("programId")) {
            return false;
        }
        if (getProgramId() != that.getProgramId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For programId 5 this gives 31 * 1 + 5 = 36, then 36 * 31 = 1116, plus the action id.
        result = 31 * result + getProgramId();
        result = 31 * result + R.id.action_workoutsFragment_to_programFragment;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = NavArgsFormatter.beginWith("ActionWorkoutsFragmentToProgramFragment(actionId=",
                R.id.action_workoutsFragment_to_programFragment, "){programId=");
        sb.append(getProgramId());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int getActionId() {
        return R.id.action_workoutsFragment_to_programFragment;
    }
}
