/*
 * Names the callback event kinds, each tied to a fixed integer code from zero to six that getValue
 * returns.
 */
package org.mellevan.util;

public enum CallbackEventID {
    DELETE_EVENT_BY_TIME_STAMP(0),
    SHOW_MACROS_OR_RECIPE_FRAGMENT(1),
    DELETE_ALL_EVENT(2),
    RELOAD_ALL_EVENTS(3),
    VIEW_RECIPE(4),
    ADD_EVENT(5),
    RETAIN_DIARY_DATE(6);
    
    private final int value;

    private CallbackEventID(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
