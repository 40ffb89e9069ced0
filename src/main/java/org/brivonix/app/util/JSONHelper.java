package org.brivonix.app.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONHelper {

  private JSONHelper() {}

  private static final String TAG = "JSONHelper";

  /**
   * Returns the JSON String to the specified key or a defaultValue if the key does not exist
   *
   * @param object      the JSON object to get the key from
   * @param key         the key to be queried
   * @param defaultString the value to be returned if the key does not exist, may be null
   * @return the key in a String or the defaultValue
   */
  public static String getString(JSONObject object, String key, String defaultString) {
    String jsonString = defaultString;
    try {
      // The has() guard returns the default for a missing key without logging; only a present but
      // unreadable value is logged, and then the default is returned.
      if (object.has(key)) {
        jsonString = object.getString(key);
      }
    } catch (JSONException e) {
      Log.e(TAG, e.toString(), e);
    }

    return jsonString;
  }

  public static int getInt(JSONObject object, String key, int defaultInt) {
    int jsonInt = defaultInt;
    try {
      if (object.has(key)) {
        // org.json getInt coerces numeric strings and truncates fractions, so "3" and 3.7 both
        // give 3.
        jsonInt = object.getInt(key);
      }
    } catch (JSONException e) {
      Log.e(TAG, e.toString(), e);
    }

    return jsonInt;
  }

}
