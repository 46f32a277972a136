/*
 * Stand-in for MoEngage's JSON collection helper shared.utils.json.collection.JsonCollections that the RemoteConfig
 * fragment calls (com.moengage:moe-android-sdk, not served by any registry). Only the members called.
 */
package shared.utils.json.collection;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonCollections {
    private JsonCollections() {
    }

    /** The array's elements as strings; fails on an element that is null. */
    public static Set<String> toStringSet(JSONArray array) throws JSONException {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) set.add(array.getString(i));
        return set;
    }
}
