/*
 * Reads the program screen's navigation arguments from a Bundle. fromBundle is the only way to
 * build one: it copies the required programId int into a map and rejects a bundle without it. The
 * getter, equality, hash and text then read that one value.
 */
package org.mellevan.workouts.workouts;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

import generated.support.strings.builder.NavArgsFormatter;

public class ProgramFragmentArgs implements NavArgs {
    private final HashMap arguments;

    private ProgramFragmentArgs() {
        this.arguments = new HashMap();
    }

    public static ProgramFragmentArgs fromBundle(Bundle bundle) {
        ProgramFragmentArgs __result = new ProgramFragmentArgs();
        bundle.setClassLoader(ProgramFragmentArgs.class.getClassLoader());

        if (bundle.containsKey("programId")) {
            int programIdArg = bundle.getInt("programId");
            __result.arguments.put("programId", Integer.valueOf(programIdArg));
        } else {
            // A missing key throws rather than falling back, since no default value exists for
            // this argument.
            throw new IllegalArgumentException("Required argument \"programId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public int getProgramId() {
        // fromBundle always stores the key, so this unboxing never sees null.
        return ((Integer) this.arguments.get("programId")).intValue();
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ProgramFragmentArgs that = (ProgramFragmentArgs) object;
        if (this.arguments.containsKey("programId") != that.arguments.containsKey("programId")) {
            return false;
        }
        // Both must agree on having the key before the ids are compared.
        return getProgramId() == that.getProgramId();
    }

    public int hashCode() {
        // For programId 5 the hash is 31 + 5 = 36.
        int result = 1 * 31;
        return result + getProgramId();
    }

    public String toString() {
        StringBuilder sb = NavArgsFormatter.begin("ProgramFragmentArgs{programId=");
        sb.append(getProgramId());
        sb.append("}");
        return sb.toString();
    }
}
