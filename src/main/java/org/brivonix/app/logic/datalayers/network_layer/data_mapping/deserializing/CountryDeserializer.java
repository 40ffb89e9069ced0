/*
 * Builds Country search models from server JSON without storing them, choosing the display name by
 * the language of the locale given at construction. German reads the national-name field; every
 * other language reads the general name field. A missing key makes deserialize return null.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.search_models.Country;

public class CountryDeserializer extends Deserializer {
    private static final String LOG_TAG = "CountryDeserializer";

    private static final String LANGUAGE_GERMAN = "de";
    /**
     * Captured once, so this deserializer keeps its language even if the device locale changes
     * later.
     */
    private String languageCode;


    public CountryDeserializer(Locale currentLocale) {
        // getLanguage drops the region, so de_AT and de_CH match the German constant just as de_DE
        // does.
        languageCode = currentLocale.getLanguage();
    }

    public Country deserialize(Context context, JSONObject jsonData) {
        try {
            int id = jsonData.getInt(context.getString(R.string.param_key_country_id));
            String name;
            // Example: Locale.GERMANY reads the national-name key, while Locale.US reads the
            // general name key.
            if (languageCode.equals(LANGUAGE_GERMAN)) {
                name = jsonData.getString(context.getString(R.string.param_key_country_name_national));

            } else {
                name = jsonData.getString(context.getString(R.string.param_key_country_name));
            }

            String code = jsonData.getString(context.getString(R.string.param_key_country_code));
            // The selectable flag is required: a country without it is dropped entirely rather
            // than given a default.
            boolean selectable = jsonData.getBoolean(context.getString(R.string.param_key_country_selectable));

            return new Country(id, name, code, selectable);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
        }

        return null;
    }

    public boolean updateFromJSON(String localId, Context context, JSONObject jsonData) {
        throw new UnsupportedOperationException("CountryDeserializer / country can not be updated from JSON");
    }
}
