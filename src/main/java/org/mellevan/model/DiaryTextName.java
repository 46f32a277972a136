/*
 * Enumerates diary text kinds, each paired with a display string that getValue returns.
 */
package org.mellevan.model;

public enum DiaryTextName {
    General("General"),
    RestDay("Rest Day");

    private final String value;

    DiaryTextName(String textValue) {
        value = textValue;
    }

    public final String getValue() {
        return value;
    }
}
