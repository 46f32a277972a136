/*
 * Immutable record of one event: an integer code, a timestamp, an amount and an optional custom
 * recipe, where -1 or null marks an unset value.
 */
package org.mellevan.util;

public final class EventRecord {
    private final int code;
    private final long timestamp;
    private final int amount;
    private final CustomRecipe recipe;

    // The last argument is a bit mask of parameters that fall back to their defaults.
    public EventRecord(int i, long j, int i2, CustomRecipe customRecipe, int i3) {
        // Bit 1 resets the code, 2 the timestamp, 4 the amount and 8 the recipe; a mask of 6 keeps
        // the given code and recipe but sets both timestamp and amount to -1.
        if ((i3 & 1) != 0) {
            i = -1;
        }
        if ((i3 & 2) != 0) {
            j = -1;
        }
        if ((i3 & 4) != 0) {
            i2 = -1;
        }
        if ((i3 & 8) != 0) {
            customRecipe = null;
        }
        this.code = i;
        this.timestamp = j;
        this.amount = i2;
        this.recipe = customRecipe;
    }

    public final CustomRecipe getRecipe() {
        return this.recipe;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getAmount() {
        return this.amount;
    }

    public final int getCode() {
        return this.code;
    }
}
