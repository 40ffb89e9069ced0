/*
 * Collects device, locale and app details as strings, and keeps a random device identifier in the
 * default SharedPreferences so it stays the same across launches. The other methods read system
 * state on each call and store nothing.
 */
package org.brivonix.app.logic.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.jaredrummler.android.device.DeviceName;

import java.util.Locale;
import java.util.UUID;

import org.brivonix.app.R;

public final class DeviceManager {

    private static final String DEVICE_ID_KEY = "deviceID";
    private static final String LOG_TAG = "DEVICE_MANAGER";

    private DeviceManager() {
    }

    public static String getDeviceID(Context context) {
        // The identifier is generated on the first call that finds no entry and reused afterwards;
        // it changes only if the preferences are cleared.
        if (getSharedPreferences(context).getString(DEVICE_ID_KEY, null) == null) {
            getSharedPreferences(context).edit().putString(DEVICE_ID_KEY, UUID.randomUUID().toString()).apply();
        }
        return getSharedPreferences(context).getString(DEVICE_ID_KEY, null);
    }

    public static String getCountryCode() {
        // Three-letter ISO code, e.g. "USA" for a US locale, not the two-letter form.
        return Locale.getDefault().getISO3Country();
    }

    public static String getDeviceType(Context context) {
        return context.getString(R.string.device_type);
    }

    // format: language_COUNTRY, e.g. en_US
    public static String getLanguageCode() {
        return Locale.getDefault().toString();
    }

    public static String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks only for basic package info; if the lookup fails, the error is logged
            // and "N.A." is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return "N.A.";
        }
    }

    public static String getDeviceModel() {
        return DeviceName.getDeviceName();
    }

    // region private

    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // endregion
}
