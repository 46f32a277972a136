/*
 * Stand-in for MoEngage's AttributeStore (com.moengage:moe-android-sdk, not served by any registry): the last tracked
 * copy of each user attribute, kept in memory, by name. Only the members called, and clear() for the logout.
 */
package com.moengage.core;

import android.content.Context;

import com.moengage.core.model.UserAttribute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AttributeStore {
    private static final AttributeStore instance = new AttributeStore();

    private final Map<String, UserAttribute> attributes = new ConcurrentHashMap<>();

    private AttributeStore() {
    }

    public static AttributeStore getInstance(Context context) {
        return instance;
    }

    public UserAttribute getAttribute(String name) {
        return attributes.get(name);
    }

    public void storeUniqueId(UserAttribute attribute) {
        storeAttribute(attribute);
    }

    public void storeAttribute(UserAttribute attribute) {
        attributes.put(attribute.getName(), attribute);
    }

    public void clear() {
        attributes.clear();
    }
}
