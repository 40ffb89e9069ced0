/*
 * Static getters and setters for the app's settings, each reading or writing one entry in the
 * default SharedPreferences under a key taken from a string resource. Each write uses apply(), so
 * later reads see the new value at once while the disk write happens in the background. The
 * calendar day counts are stored as strings and parsed on read, and setDefaultValuesIfNeeded seeds
 * them so a stored value exists. Turning the master module on or off also writes the same value
 * into its four dependent switches.
 */
package org.brivonix.app.logic.managers;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ModuleColor;

public final class AppSettingsManager {

    /**
     * Private so the class, which holds no state, cannot be instantiated.
     */
    private AppSettingsManager() {
    }

    /**
     * Seeds the portrait and landscape calendar day counts, leaving any value already stored in
     * place.
     */
    public static void setDefaultValuesIfNeeded(Context context) {
        setDefaultValueIfNeeded(
                context,
                R.string.pref_key_calendar_visible_days_landscape,
                R.string.settings_alert_default_value_calendar_visible_days_landscape
        );
        setDefaultValueIfNeeded(
                context,
                R.string.pref_key_calendar_visible_days_portrait,
                R.string.settings_alert_default_value_calendar_visible_days_portrait
        );
    }

    /**
     * A missing key reads as null, and only then is the resource default written, so repeated
     * calls never overwrite a stored value. The default is stored as a string to match how the
     * column getters read it.
     */
    private static void setDefaultValueIfNeeded(Context context, int preferenceKey, int defaultValue) {
        String savedValue = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(preferenceKey), null);
        if (savedValue == null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString(context.getString(preferenceKey), context.getString(defaultValue))
                    .apply();
        }
    }

    public static boolean isDashboardListViewModeEnabled(Context context) {
        // Off unless explicitly turned on, unlike the module switches below, which read as true
        // when unset.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_dashboard_list_view_mode_enabled), false);
    }

    public static void setDashboardListViewModeEnabled(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_dashboard_list_view_mode_enabled), isOn).apply();
    }

    public static boolean isMasterModuleActivated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_show_master_module), true);
    }

    /**
     * Writes the parent flag, then forces the four dependent flags to the same value, so turning
     * it back on re-enables all of them even if some were off before.
     */
    public static void setMasterModuleActivated(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_show_master_module), isOn).apply();
        // children settings
        setShowSuitableMasterEnabled(context, isOn);
        setIsSuitableMasterNotificationEnabled(context, isOn);
        setIsShowSuitableJobsEnabled(context, isOn);
        setIsSuitableJobsNotificationEnabled(context, isOn);
    }

    public static boolean isShowSuitableMasterEnabled(Context context) {
        // Unset reads as true, as do the other three dependent flags, so a fresh install has all
        // of them enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_show_suitable_master), true);
    }

    public static void setShowSuitableMasterEnabled(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_show_suitable_master), isOn).apply();
    }

    public static boolean isSuitableMasterNotificationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_suitable_master_notifications), true);
    }

    public static void setIsSuitableMasterNotificationEnabled(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_suitable_master_notifications), isOn).apply();
    }

    public static boolean isShowSuitableJobsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_show_suitable_jobs), true);
    }

    public static void setIsShowSuitableJobsEnabled(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_show_suitable_jobs), isOn).apply();
    }

    public static boolean isSuitableJobsNotificationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_suitable_jobs_notifications), true);
    }

    public static void setIsSuitableJobsNotificationEnabled(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_suitable_jobs_notifications), isOn).apply();
    }

    public static boolean isReachMeasurementActivated(Context context) {
        // Reads the entry stored under the opt-out key; true when nothing is stored, and the
        // setter below writes the same key.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_opt_out), true);
    }

    public static void setReachMeasurementActivated(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_opt_out), isOn).apply();
    }

    public static int getCalendarColumnsInPortrait(Context context){
        // Falls back to the resource default when the key is absent, then parses the stored
        // string, so a stored "3" yields 3; a non-numeric value would throw NumberFormatException.
        return Integer.parseInt(
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(context.getString(R.string.pref_key_calendar_visible_days_portrait), context.getString(R.string.settings_alert_default_value_calendar_visible_days_portrait))
        );
    }

    public static int getCalendarColumnsInLandscape(Context context){
        // Same lookup as the portrait case, under the landscape key and default.
        return Integer.parseInt(
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(context.getString(R.string.pref_key_calendar_visible_days_landscape), context.getString(R.string.settings_alert_default_value_calendar_visible_days_landscape))
        );
    }

    public static void setPushToken(Context context, String pushToken) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.pref_key_user_token), pushToken).apply();
    }

    public static String getPushToken(Context context) {
        // Returns null until setPushToken has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_key_user_token), null);
    }

    public static boolean didUploadAllGrades(Context context) {
        // False until setDidUploadAllGrades(true) has been stored, so a fresh install reads false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.did_already_upload_all_grades), false);
    }

    public static void setDidUploadAllGrades(Context context, boolean didUpload) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.did_already_upload_all_grades), didUpload).apply();
    }

    public static ModuleColor defaultPendingModuleColor(Context context){
        // The fallback color's int value is the default, so an unset preference maps back to the
        // fallback color through from().
        int defaultColorValue = ModuleColor.Companion.fallback().getValue();
        int value =  PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_key_default_open_module_color), defaultColorValue);
        return ModuleColor.Companion.from(value);
    }

    public static void setPendingOpenModuleColor(Context context, Integer moduleColor) {
        // The Integer is unboxed for putInt, so passing null throws NullPointerException; the
        // stored int is what defaultPendingModuleColor later reads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.pref_key_default_open_module_color), moduleColor).apply();
    }

}
