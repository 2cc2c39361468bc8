package ixrerex.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonPutHelper {
    /**
     * Writes one entry into json under its name, replacing any existing value.
     */
    public static final void putEntry(JSONObject json, JsonEntry jsonEntry) throws JSONException {
        String name = jsonEntry.name;
        List values = jsonEntry.values;
        Object value;

        // several values become an array, a single one is stored as is, none as an empty string
        if (values.size() > 1) {
            // Two or more values are stored as a JSONArray in list order.
            value = new JSONArray(values);
        } else {
            Object firstElement = CollectionsKt.firstOrNull(values);
            if (firstElement != null) {
                value = firstElement;
            } else {
                // Both an empty list and a null first element produce an empty string.
                value = "";
            }
        }

        json.put(name, value);

    }
}
