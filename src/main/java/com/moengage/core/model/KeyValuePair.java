/*
 * Mutable string key and value. Both fields are public and may be reassigned or left null.
 */
package com.moengage.core.model;

public class KeyValuePair {

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key = null;

    public String value = null;
}
