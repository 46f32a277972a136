/*
 * Publishes constant int arrays and matching index constants, all fixed once in the static
 * initializer. Every _INDEX constant is 0, so each selects the first element of its array; for
 * ATTRS_7F040393, index 0 yields 2130969491. ATTRS_01010002 has no index constant. The final
 * fields block reassignment but not element writes, so callers must treat the array contents as
 * read-only because every reader shares them.
 */
package org.mellevan.core;

import org.mellevan.R;

public final class NavigationBarAttrs {
    /**
     * Index 0 into ATTRS_7F040126 gives 2130968870, the first of its three values.
     */
    public static final int ATTRS_7F040126_INDEX;
    public static final int ATTRS_7F040210_INDEX;
    public static final int ATTRS_7F040049_INDEX;
    public static final int ATTRS_7F040164_INDEX;
    public static final int ATTRS_7F04030D_INDEX;
    public static final int ATTRS_7F040393_INDEX;
    public static final int ATTRS_7F0401C8_INDEX;
    public static final int ATTRS_7F04003E_INDEX;
    public static final int ATTRS_7F04040B_INDEX;
    public static final int[] ATTRS_7F040126;
    public static final int[] ATTRS_7F040210;
    public static final int[] ATTRS_7F040049;
    public static final int[] ATTRS_01010002;
    public static final int[] ATTRS_7F040164;
    public static final int[] ATTRS_7F04030D;
    public static final int[] ATTRS_7F040393;
    public static final int[] ATTRS_7F0401C8;
    public static final int[] ATTRS_7F04003E;
    public static final int[] ATTRS_7F04040B;

    static {
        // These blank finals may be assigned here only because each is set exactly once in this
        // block; a second assignment would not compile.
        ATTRS_7F040126_INDEX = 0;
        ATTRS_7F040210_INDEX = 0;
        ATTRS_7F040049_INDEX = 0;
        ATTRS_7F040164_INDEX = 0;
        ATTRS_7F04030D_INDEX = 0;
        ATTRS_7F040393_INDEX = 0;
        ATTRS_7F0401C8_INDEX = 0;
        ATTRS_7F04003E_INDEX = 0;
        ATTRS_7F04040B_INDEX = 0;
        // Single-entry attribute arrays that are built and then discarded
        (new int[1])[0] = 16842931;
        (new int[1])[0] = 16843071;
        (new int[1])[0] = 2130969352;
        (new int[1])[0] = 2130968625;
        // Only arrays stored in fields outlive class initialization; this one holds three values,
        // so valid indexes run from 0 to 2.
        ATTRS_7F040126 = new int[]{2130968870, 2130969499, 2130969529};
        (new int[1])[0] = 16842755;
        (new int[1])[0] = 2130968927;
        (new int[1])[0] = 2130969595;
        (new int[1])[0] = 2130968670;
        (new int[1])[0] = 16842755;
        ATTRS_7F040210 = new int[]{2130969104};
        (new int[1])[0] = 16843296;
        (new int[1])[0] = 2130969425;
        (new int[1])[0] = 2130969263;
        (new int[1])[0] = 2130968876;
        (new int[1])[0] = 2130969017;
        // Seven values, so index 0 picks 2130968649 and the last valid index is 6.
        ATTRS_7F040049 = new int[]{2130968649, 2130968700, 2130968760, 2130969185, 2130969549, 2130969550, 2130969584};
        (new int[1])[0] = 2130969431;
        // Thirty-seven values, the largest array here; 2130969549 also appears in ATTRS_7F040049,
        // so the two arrays share one value.
        ATTRS_01010002 = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242,
                16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968622, 2130968624,
                2130968879, 2130968883, 2130968930, 2130968931, 2130969012, 2130969041, 2130969046, 2130969074,
                2130969101, 2130969110, 2130969279, 2130969305, 2130969375, 2130969379, 2130969385, 2130969409,
                2130969453, 2130969549, 2130969612};
        (new int[1])[0] = 2130969600;
        (new int[1])[0] = 2130969059;
        (new int[1])[0] = 2130968677;
        (new int[1])[0] = 16843161;
        (new int[1])[0] = 2130968878;
        ATTRS_7F040164 = new int[]{2130968932};
        (new int[1])[0] = 2130969594;
        // This and the other one-element arrays accept only index 0, which matches their _INDEX
        // constant.
        ATTRS_7F04030D = new int[]{2130969357};
        // Three values here and in ATTRS_7F0401C8; index 0 gives 2130969491 here and 2130969032
        // there.
        ATTRS_7F040393 = new int[]{2130969491, 2130969492, 2130969493};
        (new int[1])[0] = 2130969526;
        ATTRS_7F0401C8 = new int[]{2130969032, 2130969051, 2130969589};
        ATTRS_7F04003E = new int[]{2130968638};
        (new int[1])[0] = 16842948;
        ATTRS_7F04040B = new int[]{2130969611};
    }

    // The styleables the custom views read by these names. The arrays above hold the attribute ids of the build they
    // came from; this build's aapt numbers attributes differently, so the names point at its own R.styleable.
    public static final int[] VideoView = R.styleable.VideoView;
    public static final int VideoView_asset = R.styleable.VideoView_asset;
    public static final int[] styleable = R.styleable.NavigationBar;
    public static final int backButtonIndex = R.styleable.NavigationBar_showBackButton;
    public static final int[] tabLayoutStyle = R.styleable.TammyFitTabLayout;
    public static final int tabOneTextAttr = R.styleable.TammyFitTabLayout_tabOneText;
    public static final int[] imageViewStyle = R.styleable.TammyFitImageView;
    public static final int roundedCornersMode = R.styleable.TammyFitImageView_roundedCornersMode;

    // the sign-in and sign-up fields (res/values/attrs_onboarding.xml)
    public static final int[] ValidationEditText = R.styleable.ValidationEditText;
    public static final int ValidationEditText_placeholder = R.styleable.ValidationEditText_placeholder;

    // the macro rows the body-details results show (res/values/onboarding_macros_view.xml)
    public static final int[] attrIdsC = R.styleable.MacrosTextView;
    public static final int macrosTitleAttr = R.styleable.MacrosTextView_macrosTitle;

    // the styleables the food views (view/DayView, view/WeekView, view/Preference) read by these names
    public static final int[] attrIdsA = R.styleable.DayView;
    public static final int dayIndexAttr = R.styleable.DayView_dayIndex;
    public static final int[] NavigationBar = R.styleable.WeekView;
    public static final int NavigationBar_start_day = R.styleable.WeekView_start_day;
    public static final int[] preferenceAttrs = R.styleable.SeparatorPreference;

    // StreamVideoView's autoPlay
    public static final int[] STYLEABLE_ATTRS = R.styleable.StreamVideoView;
    public static final int AUTO_PLAY = R.styleable.StreamVideoView_autoPlay;
}
