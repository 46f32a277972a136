/*
 * Stand-in for MoEngage's condition evaluator (com.moengage:moe-android-sdk, not served by any registry), as the in-app
 * ActionManager uses it: {"filter_operator": "and"|"or", "filters": [{"name", "operator", "value"}]} against a JSON
 * object of attributes. Operators: eq, neq, gt, gte, lt, lte (numbers compared as numbers, anything else as text).
 * Only the members called.
 */
package com.moengage.evaluator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Conditions {
    private final JSONObject condition;
    private final JSONObject attributes;

    public Conditions(JSONObject condition, JSONObject attributes) {
        this.condition = condition;
        this.attributes = attributes;
    }

    public boolean evaluate() {
        boolean and = !"or".equals(condition.optString("filter_operator", "and"));
        JSONArray filters = condition.optJSONArray("filters");
        if (filters == null || filters.length() == 0) return true;
        for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.optJSONObject(i);
            boolean holds = filter != null && holds(filter);
            if (holds != and) return holds;
        }
        return and;
    }

    private boolean holds(JSONObject filter) {
        Object actual = attributes.opt(filter.optString("name"));
        Object expected = filter.opt("value");
        if (actual == null || expected == null) return false;
        int order = actual instanceof Number && expected instanceof Number
                ? Double.compare(((Number) actual).doubleValue(), ((Number) expected).doubleValue())
                : String.valueOf(actual).compareTo(String.valueOf(expected));
        switch (filter.optString("operator")) {
            case "eq": return order == 0;
            case "neq": return order != 0;
            case "gt": return order > 0;
            case "gte": return order >= 0;
            case "lt": return order < 0;
            case "lte": return order <= 0;
            default: return false;
        }
    }
}
