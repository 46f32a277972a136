package org.mellevan.food;

import org.mellevan.R;

/**
 * Attribute resource ids used for styled attribute lookups.
 */
public final class ThemeAttributes {
    /**
     * Index of the first entry in {@link #ATTRS}.
     */
    public static final int FIRST_ATTR_INDEX;
    /**
     * Attribute ids read together in one styled attribute lookup.
     */
    public static final int[] ATTRS;

    static {
        // FIRST_ATTR_INDEX is 0, so it indexes the first attribute id in ATTRS. Only ATTRS keeps
        // its array. Every other array below is built and dropped at once, so removing one changes
        // no field.
        FIRST_ATTR_INDEX = 0;
        // Single-entry attribute arrays that are built and discarded.
        (new int[1])[0] = 16842931;
        (new int[1])[0] = 16843071;
        (new int[1])[0] = 2130969352;
        (new int[1])[0] = 2130968625;
        (new int[1])[0] = 16842755;
        (new int[1])[0] = 2130968927;
        (new int[1])[0] = 2130969595;
        (new int[1])[0] = 2130968670;
        (new int[1])[0] = 16842755;
        (new int[1])[0] = 2130969104;
        (new int[1])[0] = 16843296;
        (new int[1])[0] = 2130969425;
        (new int[1])[0] = 2130969263;
        (new int[1])[0] = 2130968876;
        (new int[1])[0] = 2130969017;
        (new int[1])[0] = 2130969431;
        (new int[1])[0] = 2130969600;
        // ATTRS holds two ids, and their order fixes the index of each value in the styled
        // attribute lookup.
        ATTRS = new int[]{2130969379, 2130969549};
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
    }

    // The names view.RecipeValueView reads: this build's own styleable, the separator flag first and the title
    // second as in ATTRS (whose ids are those of the build the code came from)
    public static final int[] STYLEABLE_ATTRS = R.styleable.RecipeValueView;
    public static final int NONE = R.styleable.RecipeValueView_showSeparator;
}
