/*
 * Holds a one-element array of attribute ids, set once in the static initializer. It also holds
 * emptyIndex, which is 0 and so the only valid position in that array.
 */
package org.mellevan.profile;

public final class ProfileStyleables {
    /**
     * Zero is the position of the single entry in profileAttrs; any other index would fall outside
     * the array.
     */
    public static final int emptyIndex = 0;
    public static final int[] profileAttrs;

    static {
        (new int[1])[0] = 16842931;
        (new int[1])[0] = 16843071;
        (new int[1])[0] = 2130969352;
        (new int[1])[0] = 2130968625;
        (new int[1])[0] = 16842755;
        (new int[1])[0] = 2130968927;
        (new int[1])[0] = 2130969595;
        (new int[1])[0] = 2130969060;
        (new int[1])[0] = 2130968670;
        (new int[1])[0] = 16842755;
        profileAttrs = new int[]{2130969262};
        (new int[1])[0] = 2130969104;
        (new int[1])[0] = 16843296;
        (new int[1])[0] = 2130969424;
        (new int[1])[0] = 2130969425;
        (new int[1])[0] = 2130969263;
        (new int[1])[0] = 2130968876;
        (new int[1])[0] = 2130969017;
        (new int[1])[0] = 2130969431;
        (new int[1])[0] = 2130969600;
        (new int[1])[0] = 2130969059;
        (new int[1])[0] = 2130968677;
        (new int[1])[0] = 16843161;
        (new int[1])[0] = 2130968878;
        (new int[1])[0] = 2130968932;
        (new int[1])[0] = 2130969594;
        (new int[1])[0] = 2130969357;
        (new int[1])[0] = 2130969526;
        (new int[1])[0] = 2130968638;
        (new int[1])[0] = 16842948;
        (new int[1])[0] = 2130969611;
        (new int[1])[0] = 2130969069;
    }
}
