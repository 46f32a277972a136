/*
 * Enumerates four nutrients, each carrying a fixed integer code that getValue exposes.
 */
package org.mellevan.model;

public enum Nutrients {
    FAT(204),
    TOTAL_CALORIES(208),
    PROTEIN(203),
    CARBOHYDRATES(205);

    private final int value;

    Nutrients(int numVal) {
        value = numVal;
    }

    public final int getValue() {
        return value;
    }
}
