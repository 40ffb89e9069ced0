/*
 * Settings screen where the user turns a career module on or off and, inside it, chooses whether
 * to show suitable master programs and jobs and whether to be notified about them. onCreate
 * inflates the preference XML, binds every preference by its string key, and adds or removes the
 * groups and notification switches according to the stored flags. onResume reads all flags and the
 * push-notification permission again, rebuilds each change listener, syncs the checked states and
 * visibility, and disables the notification switches when permission is missing. Each listener
 * saves its flag through AppSettingsManager and then sends the user to the server through the
 * UserService, which is closed in onDestroy.
 */
package org.brivonix.app.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat

import eu.davidea.flexibleadapter.utils.Log

import org.brivonix.app.R
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType
import org.brivonix.app.logic.managers.AppSettingsManager
import org.brivonix.app.logic.managers.PermissionManager
import org.brivonix.app.ui.helper.DistinctPreferenceListener
import org.brivonix.app.ui.views.preferences.CustomPreference
import org.brivonix.app.ui.views.preferences.CustomSupportPreferenceCategory

class YourCareerSettingsFragment : AdvancedPreferenceFragment() {


    companion object {
        fun newInstance(): YourCareerSettingsFragment {
            return YourCareerSettingsFragment()
        }
    }


    /**
     * All of these are assigned only inside onCreate's activity block, so they must be bound
     * before onResume or any listener reads them.
     */
    private lateinit var suitableMasterPreference: SwitchPreferenceCompat
    private lateinit var suitableMasterNotificationPreference: SwitchPreferenceCompat
    private lateinit var suitableJobsPreference: SwitchPreferenceCompat
    private lateinit var suitableJobsNotificationPreference: SwitchPreferenceCompat
    private lateinit var universitiesPreferenceGroup: CustomSupportPreferenceCategory
    private lateinit var companiesPreferenceGroup: CustomSupportPreferenceCategory
    private lateinit var yourCareerPreference: SwitchPreferenceCompat
    private lateinit var suitableJobsNotificationInfoPreference: CustomPreference


    /**
     * Built from the hosting activity in onCreate. Every updateAtServer call uses it, and
     * onDestroy closes it.
     */
    private lateinit var userService: UserService


    private val logTag = "YourCareerSettingsFragment"


    override val viewType: TrackedViewType = TrackedViewType.INFO


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the lookups below, because keys are resolved against the hierarchy this
        // inflates.
        addPreferencesFromResource(R.xml.pref_your_career)

        activity?.let {
            userService = UserService(it)

            yourCareerPreference = findSwitchPreference(R.string.pref_key_your_career)

            universitiesPreferenceGroup = findGroupPreference(R.string.pref_group_key_universities)
            suitableMasterPreference = findSwitchPreference(R.string.pref_key_show_suitable_master)
            suitableMasterNotificationPreference =
                findSwitchPreference(R.string.pref_key_suitable_master_notifications)

            companiesPreferenceGroup = findGroupPreference(R.string.pref_group_key_companies)
            suitableJobsPreference = findSwitchPreference(R.string.pref_key_show_suitable_jobs)
            suitableJobsNotificationPreference =
                findSwitchPreference(R.string.pref_key_suitable_jobs_notifications)
            suitableJobsNotificationInfoPreference =
                findCustomPreference(R.string.pref_key_suitable_job_notification_info)

            // Every lookup happens above this point, because findPreference only searches what is
            // still attached; once a group is removed, its children could no longer be found. When
            // the module is active, each notification switch stays in its group only if its
            // matching show flag is stored as true. For example, showMaster false removes the
            // master notification switch but keeps the master switch.
            if (!AppSettingsManager.isMasterModuleActivated(requireContext())) {
                visible(universitiesPreferenceGroup, false)
                visible(companiesPreferenceGroup, false)
            } else {
                val showMaster = AppSettingsManager.isShowSuitableMasterEnabled(requireContext())
                val showJobs = AppSettingsManager.isShowSuitableJobsEnabled(requireContext())

                visibleInGroup(
                    suitableMasterNotificationPreference,
                    showMaster,
                    universitiesPreferenceGroup
                )
                visibleInGroup(
                    suitableJobsNotificationPreference,
                    showJobs,
                    companiesPreferenceGroup
                )
            }
        }

    }


    override fun onResume() {
        super.onResume()

        // Values are read again on every resume because they can change while the screen is away.
        // One example is push permission granted in the system settings page that
        // redirectToAppDetailPage opens.
        val careerEnabled = AppSettingsManager.isMasterModuleActivated(requireContext())

        val showMasterEnabled = AppSettingsManager.isShowSuitableMasterEnabled(requireContext())
        val masterNotificationEnabled =
            AppSettingsManager.isSuitableMasterNotificationEnabled(requireContext())

        val showJobsEnabled = AppSettingsManager.isShowSuitableJobsEnabled(requireContext())
        val jobNotificationEnabled =
            AppSettingsManager.isSuitableJobsNotificationEnabled(requireContext())

        val permissionsGranted = PermissionManager.isPushNotificationPermissionGranted(requireContext())

        // Setting isChecked directly does not go through the change listener, so the check calls
        // below only update the UI. They neither persist a flag nor trigger a server update.
        setCareerPreferenceListener()
        check(yourCareerPreference, careerEnabled)

        setSuitableMasterPreferenceListener()
        check(suitableMasterPreference, showMasterEnabled)

        setSuitableMasterNotificationsPreferenceListener()
        check(suitableMasterNotificationPreference, masterNotificationEnabled)
        visibleInGroup(suitableMasterNotificationPreference, showMasterEnabled,universitiesPreferenceGroup)

        setSuitableJobPreferenceListener()
        suitableJobsPreference.isChecked = showJobsEnabled

        setSuitableJobNotificationPreferenceListener()
        check(suitableJobsNotificationPreference, jobNotificationEnabled)
        visibleInGroup(suitableJobsNotificationPreference, showJobsEnabled, companiesPreferenceGroup)

        // Group visibility is applied after the children are synced, so with the career flag off
        // both groups leave the screen whatever their children's state.
        onYourCareerPreferenceChanged(careerEnabled)

        setSuitableJobNotificationInfoPreferenceListener(permissionsGranted)

        // Without permission, the notification switches stay visible but cannot be toggled.
        enable(suitableJobsNotificationPreference, permissionsGranted)
        enable(suitableMasterNotificationPreference, permissionsGranted)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes the service created in onCreate when the fragment is destroyed.
        userService.close()
    }


    // ======================================================== INITIALIZE ========================================================


    private fun setCareerPreferenceListener() {
        // The listener is constructed with the flag stored right now. A toggle stores the new
        // value, forces the show and notification switches of both groups to that same value, and
        // adds or removes both groups. For example, turning it on checks all four switches, puts
        // both notification switches back into their groups, and adds both groups to the screen.
        yourCareerPreference.onPreferenceChangeListener = DistinctPreferenceListener(
            AppSettingsManager.isMasterModuleActivated(requireContext())
        ) { value ->

            AppSettingsManager.setMasterModuleActivated(requireContext(), value)

            visibleInGroup(suitableMasterNotificationPreference, value, universitiesPreferenceGroup)

            suitableMasterPreference.isChecked = value
            suitableMasterNotificationPreference.isChecked = value

            visibleInGroup(suitableJobsNotificationPreference, value, companiesPreferenceGroup)

            suitableJobsPreference.isChecked = value
            suitableJobsNotificationPreference.isChecked = value

            onYourCareerPreferenceChanged(value)

            // Child listeners are rebuilt so that each is constructed from what AppSettingsManager
            // stores after this change.
            setSuitableMasterPreferenceListener()
            setSuitableMasterNotificationsPreferenceListener()

            setSuitableJobPreferenceListener()
            setSuitableJobNotificationPreferenceListener()

            // This sends one server update for the master toggle itself.
            updateAtServer()
        }
    }


    private fun setSuitableMasterPreferenceListener() {
        suitableMasterPreference.onPreferenceChangeListener = DistinctPreferenceListener(
            AppSettingsManager.isShowSuitableMasterEnabled(requireContext())
        ) { value ->

            AppSettingsManager.setShowSuitableMasterEnabled(requireContext(), value)
            // Turning the show flag on or off also stores the notification flag with the same
            // value.
            AppSettingsManager.setIsSuitableMasterNotificationEnabled(requireContext(), value)

            // callChangeListener only hands the value to the notification switch's own listener
            // and does not change its checked state. That listener may store the flag again and
            // send its own server update.
            suitableMasterNotificationPreference.callChangeListener(value)

            visibleInGroup(suitableMasterNotificationPreference, value, universitiesPreferenceGroup)

            updateAtServer()
        }
    }


    private fun setSuitableMasterNotificationsPreferenceListener() {
        // The notification switch changes only its own flag. The show flag and visibility are left
        // alone.
        suitableMasterNotificationPreference.onPreferenceChangeListener = DistinctPreferenceListener(
            AppSettingsManager.isSuitableMasterNotificationEnabled(requireContext())
        ) { value ->

            AppSettingsManager.setIsSuitableMasterNotificationEnabled(requireContext(), value)

            updateAtServer()
        }
    }


    private fun setSuitableJobPreferenceListener() {
        // This mirrors the master listener for jobs: it stores both the show and notification
        // flags, forwards the value to the notification switch's listener, and shows or hides that
        // switch inside the companies group.
        suitableJobsPreference.onPreferenceChangeListener = DistinctPreferenceListener(
            AppSettingsManager.isShowSuitableJobsEnabled(requireContext())
        ) { value ->

            AppSettingsManager.setIsShowSuitableJobsEnabled(context, value)
            AppSettingsManager.setIsSuitableJobsNotificationEnabled(context, value)

            suitableJobsNotificationPreference.callChangeListener(value)

            visibleInGroup(suitableJobsNotificationPreference, value, companiesPreferenceGroup)

            updateAtServer()
        }
    }


    private fun setSuitableJobNotificationPreferenceListener() {
        suitableJobsNotificationPreference.onPreferenceChangeListener = DistinctPreferenceListener(
            AppSettingsManager.isSuitableJobsNotificationEnabled(requireContext())
        ) { value ->

            AppSettingsManager.setIsSuitableJobsNotificationEnabled(requireContext(), value)

            updateAtServer()
        }
    }


    private fun setSuitableJobNotificationInfoPreferenceListener(permissionsGranted: Boolean) {
        // This is the only preference hidden through isVisible rather than by removing it from its
        // parent. It appears exactly when push permission is missing.
        suitableJobsNotificationInfoPreference.isVisible = !permissionsGranted

        suitableJobsNotificationInfoPreference.onPreferenceClickListener = object : Preference.OnPreferenceClickListener{

            override fun onPreferenceClick(preference: Preference): Boolean {
                redirectToAppDetailPage()

                // Returning true marks the click as handled.
                return true
            }
        }
    }


    // ======================================================== OTHER ========================================================


    private fun redirectToAppDetailPage(){
        // The URI has the form package:<own package name>, which points the settings intent at
        // this app's detail page.
        val uri: Uri = Uri.fromParts("package", requireContext().packageName, null)

        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    private fun updateAtServer() {
        // The user is sent under the stored email. The result is only logged at debug level, so a
        // failed request leaves the local flags changed while nothing is retried or shown.
        userService.updateUser(userService.userEmail, object : RemoteCallback {

            override fun onRemoteRequestCompleted(type: ErrorType?) {

                Log.d(logTag, type)
            }
        })
    }


    // ======================================================== HELPER ========================================================


    private fun check(preference: SwitchPreferenceCompat, value: Boolean) {
        preference.isChecked = value
    }


    /**
     * Visibility is handled through group membership. The removed preference stays reachable
     * through its lateinit field, so it can be added again later.
     */
    private fun visibleInGroup(preference: Preference, value: Boolean, group: CustomSupportPreferenceCategory) {
        if(value) {
            group.addPreference(preference)
        } else{
            group.removePreference(preference)
        }
    }


    private fun enable(preference: Preference, value: Boolean){
        preference.isEnabled = value
    }


    private fun onYourCareerPreferenceChanged(changedValue: Boolean) {
        visible(universitiesPreferenceGroup, changedValue)
        visible(companiesPreferenceGroup, changedValue)
    }

    /**
     * This is the same approach at screen level, used for the two groups.
     */
    private fun visible(preference: Preference, value: Boolean) {
        if(value) {
            preferenceScreen.addPreference(preference)
        } else{
            preferenceScreen.removePreference(preference)
        }
    }


    // ======================================================== LOAD ========================================================


    private fun findSwitchPreference(@StringRes id: Int): SwitchPreferenceCompat {
        // A missing key or a preference of another type makes the cast throw, so the keys in the
        // XML must match these string resources and types.
        return findPreference<Preference>(requireContext().getString(id)) as SwitchPreferenceCompat
    }


    private fun findGroupPreference(@StringRes id: Int): CustomSupportPreferenceCategory {
        return findPreference<Preference>(requireContext().getString(id)) as CustomSupportPreferenceCategory
    }


    private fun findCustomPreference(@StringRes id: Int): CustomPreference {
        return findPreference<Preference>(requireContext().getString(id)) as CustomPreference
    }
}
