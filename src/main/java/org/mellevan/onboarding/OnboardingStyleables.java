package org.mellevan.onboarding;

import org.mellevan.R;

/**
 * Attribute id arrays for styled attribute lookups in onboarding.
 */
public final class OnboardingStyleables {
    /**
     * Both index constants are 0, the first entry of the matching array.
     */
    public static final int emptyIndexA = 0;
    public static final int emptyIndexB = 0;
    /**
     * Each array holds four ids and the two hold the same values; order decides each index.
     */
    public static final int[] themeAttrs;
    public static final int[] themeAttrsCopy;

    static {
        (new int[1])[0] = 16842931;
        (new int[1])[0] = 16843071;
        themeAttrs = new int[]{2130969020, 2130969055, 2130969443, 2130969599};
        (new int[1])[0] = 2130969352;
        (new int[1])[0] = 2130968625;
        (new int[1])[0] = 16842755;
        (new int[1])[0] = 2130968927;
        (new int[1])[0] = 2130969595;
        (new int[1])[0] = 2130969060;
        (new int[1])[0] = 2130968670;
        (new int[1])[0] = 16842755;
        themeAttrsCopy = new int[]{2130969020, 2130969055, 2130969443, 2130969599};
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

    // The styleables the option views read. The arrays above hold the attribute ids of the build they came from;
    // this build's aapt numbers attributes differently, so these names point at its own R.styleable
    // (res/values/attrs_onboarding.xml), whose ids public_onboarding.xml pins in the order the views read them.
    public static final int[] activityOptionAttrs = R.styleable.ActivityOptionView;
    public static final int[] goalOptionAttrs = R.styleable.GoalOptionView;
    public static final int T_HEADER_INDEX = R.styleable.ActivityOptionView_optionHeader;
}
