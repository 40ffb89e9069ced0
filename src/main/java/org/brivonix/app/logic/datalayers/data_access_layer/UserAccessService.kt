/*
 * Keeps the user's profile fields as strings in the app's default SharedPreferences, under keys
 * read from string resources, so every call needs a Context. Each setter writes one key and saves
 * with apply, which writes asynchronously; storeUser writes id, display name and email in one
 * edit. Getters return null when a key was never stored, and isRegistered and isBackupEnabled
 * derive their answers from the stored id and email.
 */
package org.brivonix.app.logic.datalayers.data_access_layer

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import org.brivonix.app.R

object UserAccessService {

    /**
     * The userName default reads the currently stored name, so leaving it out keeps the existing
     * display name while id and email are overwritten; a null id or email passed here is stored as
     * null, which SharedPreferences treats as removing that key.
     */
    fun storeUser(context: Context,
                  userID: String?,
                  userName: String? = getUserName(context),
                  userEmail: String?) {
        getSharedPreferences(context).edit()
            .putString(context.getString(R.string.pref_key_user_id), userID)
            .putString(context.getString(R.string.pref_key_user_display_name), userName)
            .putString(context.getString(R.string.pref_key_user_email), userEmail)
            .apply()
    }

    fun getUserID(context: Context) : String? {
        return getSharedPreferences(context)
            .getString(context.getString(R.string.pref_key_user_id), null)
    }

    fun getUserName(context: Context) : String? {
        return getSharedPreferences(context)
            .getString(context.getString(R.string.pref_key_user_display_name), null)
    }

    fun setUserName(context: Context, userName: String?) {
        getSharedPreferences(context).edit()
            .putString(context.getString(R.string.pref_key_user_display_name), userName)
            .apply()
    }

    /**
     * Transcript name and email live under keys separate from the display name and email, so
     * setting one pair never changes the other.
     */
    fun getUserTranscriptName(context: Context) : String? {
        return getSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_user_transcript_name), null)
    }

    fun setUserTranscriptName(context: Context, userName: String?) {
        getSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_user_transcript_name), userName)
                .apply()
    }

    fun getUserEmail(context: Context) : String? {
        return getSharedPreferences(context)
            .getString(context.getString(R.string.pref_key_user_email), null)
    }

    fun setUserEmail(context: Context, userEmail: String?) {
        getSharedPreferences(context).edit()
            .putString(context.getString(R.string.pref_key_user_email), userEmail)
            .apply()
    }

    fun getUserTranscriptEmail(context: Context) : String? {
        return getSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_user_transcript_email), null)
    }

    fun setUserTranscriptEmail(context: Context, userEmail: String?) {
        getSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_user_transcript_email), userEmail)
                .apply()
    }

    fun getUserPhoneNumber(context: Context) : String? {
        return getSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_user_phone_number), null)
    }

    fun setUserPhoneNumber(context: Context, userEmail: String?) {
        getSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_user_phone_number), userEmail)
                .apply()
    }

    fun getUserImageName(context: Context) : String? {
        return getSharedPreferences(context)
            .getString(context.getString(R.string.pref_key_user_image_name), null)
    }

    fun setUserImageName(context: Context, userEmail: String?) {
        getSharedPreferences(context).edit()
            .putString(context.getString(R.string.pref_key_user_image_name), userEmail)
            .apply()
    }

    /**
     * A user counts as registered once any user id has been stored, even an empty one.
     */
    fun isRegistered(context: Context) : Boolean {
        return getSharedPreferences(context)
            .getString(context.getString(R.string.pref_key_user_id), null) != null
    }

    fun isBackupEnabled(context: Context) : Boolean {
        val userEmail = getSharedPreferences(context)
            .getString(context.getString(R.string.pref_key_user_email), null)

        // Backup is on only for a non-empty stored email; a missing key and an empty string both
        // give false.
        return userEmail != null && userEmail.isNotEmpty()
    }

    /**
     * The default preferences are fetched anew on every call; this object caches no reference to
     * them.
     */
    private fun getSharedPreferences(context: Context) : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

}
