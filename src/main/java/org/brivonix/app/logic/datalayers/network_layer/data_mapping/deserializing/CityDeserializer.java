/*
 * Builds an in-memory City search model from one server JSON object without storing it. Any
 * missing or mistyped key makes deserialize log the error and return null. Updating from JSON is
 * refused.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.search_models.City;

public class CityDeserializer extends Deserializer {
    private static final String LOG_TAG = "CityDeserializer";

    /**
     * Narrows the return type so callers get a City without a cast; all four keys are required.
     */
    public City deserialize(Context context, JSONObject jsonData) {
        try {
            int id = jsonData.getInt(context.getString(R.string.param_key_city_id));
            String name = jsonData.getString(context.getString(R.string.param_key_city_name));
            int stateId = jsonData.getInt(context.getString(R.string.param_key_city_state_id));
            String stateName = jsonData.getString(context.getString(R.string.param_key_city_state_name));

            return new City(id, name, stateId, stateName);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
        }

        return null;
    }

    /**
     * Same refusal as the base class, with a message naming cities.
     */
    public boolean updateFromJSON(String localId, Context context, JSONObject jsonData) {
        throw new UnsupportedOperationException("CityDeserializer / city can not be updated from JSON");
    }
}
