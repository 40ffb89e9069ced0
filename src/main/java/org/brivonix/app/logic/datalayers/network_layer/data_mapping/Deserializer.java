/*
 * Base for turning server JSON objects into app model objects. Subclasses implement deserialize
 * for one object. deserializeArray maps a JSON array element by element through it. The protected
 * parse helpers read optional fields with fallbacks. updateFromJSON is an optional hook that
 * refuses by default.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping;

import android.content.Context;
import android.util.Log;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Deserializer {
    private static final String LOG_TAG = "Deserializer";

    /**
     * Subclasses return the model built from one JSON object; the ones shown return null when a
     * required key is missing or has the wrong type.
     */
    public abstract Object deserialize(Context context, JSONObject jsonData);

    /**
     * Updates the stored object with the given local id from the server data.
     *
     * @return Whether the object was found and updated
     * @throws UnsupportedOperationException for mappers whose objects can't be updated from JSON
     */
    public boolean updateFromJSON(String localId, Context context, JSONObject jsonData) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not update an object from JSON");
    }

    public Object[] deserializeArray( Context context, JSONArray jsonData) {

        // The result keeps the array's length and order; an element whose deserialize returns null
        // leaves a null slot instead of being dropped.
        Object[] objectArray = new Object[jsonData.length()];
        try {
            for (int i = 0; i < jsonData.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // array and yields null rather than a partial result.
                JSONObject jsonObject = jsonData.getJSONObject(i);
                objectArray[i] = deserialize(context, jsonObject);
            }
            return objectArray;
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
        }

        return null;
    }

    /**
     * Returns defaultValue when the key is missing or its value can't be read as a boolean.
     */
    protected boolean parseBoolean(JSONObject jsonData, String key, boolean defaultValue) {
        try {
            return jsonData.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * org.json coerces numbers and numeric strings, so a value of 2.7 gives 2; anything unreadable
     * gives defaultValue.
     */
    protected int parseInt(JSONObject jsonData, String key, int defaultValue) {
        try {
            return jsonData.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    protected String parseString(JSONObject jsonData, String key, String defaultValue) {
        try {
            String value = jsonData.getString(key);

            // A value whose text is "null", such as a JSON null, becomes Java null, while a
            // missing key still gets defaultValue.
            return Objects.equals(value, "null") ? null : value;
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
