package org.brivonix.app.ui.activities.intro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import com.annimon.stream.Stream
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId

import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService
import org.brivonix.app.logic.datalayers.business_logic_layer.NotificationService
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback
import org.brivonix.app.logic.datalayers.business_logic_layer.SearchService
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService
import org.brivonix.app.logic.datalayers.network_layer.services.SearchNLService
import org.brivonix.app.logic.managers.AppSettingsManager
import org.brivonix.app.logic.models.search_models.Country
import org.brivonix.app.ui.activities.handbooks.DashboardActivity
import org.brivonix.app.ui.activities.search.HandbookSearchActivity
import org.brivonix.app.util.Formatter

/**
 * The LaunchActivity is the default entry activity. It decides which activity will be shown
 * when you run the app: the welcome screen when no handbooks exist, otherwise the dashboard.
 */
class LaunchActivity : AppCompatActivity() {

    companion object {
        private var LOG_TAG : String = "LaunchActivity"
        /**
         * Key to store 'is old proposals synced' as shared preferences state. If this property is not
         * found (= false), additional logic will be triggered which doesn't need to run twice.
         */
        private var PREF_KEY_OLD_PROPOSALS_SYNCED = "PREF_KEY_OLD_PROPOSALS_SYNCED"
    }

    /* Closed in onDestroy */
    private var proposalService: MasterProposalService? = null

    /* ==================================================================== *
     *  Lifecycle
     * ==================================================================== */

    /**
     *  Based on the stored handbooks, the starting activity will change
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = this

        /* Ensure that all preferences have a default value */
        AppSettingsManager.setDefaultValuesIfNeeded(context)
        /* Request a push token for this user */
        requestPushToken()
        /* Sync the read state of master proposals once */
        syncUnreadMasterProposals()
        /* Check the number of handbooks that are currently saved */
        val gradesCount = HandbookGroupService(context).use {
            // Empty handbooks would otherwise be counted, sending a user with only empty handbooks
            // to the dashboard instead of the welcome screen.
            it.deleteAllEmptyHandbooks() // Delete empty handbooks before counting
            it.all.size
        }

        /* It is assumed that without any handbook the user has not used the app before (and therefore not seen the introduction slides yet) */
        if(gradesCount <= 0){
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
            // Returning here skips the appointment, country and module steps for users who have no
            // handbooks.
            return
        }

        checkAppointments()
        fetchUserCountry()
        syncAllModulesIfNeeded(context)
        // The checks above run before the dashboard is started, so it opens with updated
        // appointments and notifications.
        startActivity(Intent(context, DashboardActivity::class.java))
        finish()
    }

    /**
     * Triggers a sync for every module when it has been run the first time
     */
    private fun syncAllModulesIfNeeded(context: Context) {

        /* check if modules have been uploaded already - only once we want this code to be run */
        if(AppSettingsManager.didUploadAllGrades(context))
            return

        /* Sync all modules */
        ModuleService(context).use {
            it.syncAllModules()
        }

        // The flag is set only after syncAllModules returns. If the sync throws, the next launch
        // tries again.
        AppSettingsManager.setDidUploadAllGrades(context, true)
    }

    /**
     * Request a new push notification token and start the registration process
     */
    private fun requestPushToken() {

        val context = this

        /* Initialize Firebase on this activity */
        val firebaseApp = FirebaseApp.initializeApp(context)

        // A null app skips token registration, but the launch still continues.
        if(firebaseApp == null){
            Log.e(LOG_TAG, "Failed to initialize Firebase App !")
        }else{

            /* Obtain the push notification token */
            val pushToken = FirebaseInstanceId.getInstance()
                    .token

            // A null token means nothing is stored or sent on this launch. The next launch
            // requests it again.
            pushToken?.let {
                AppSettingsManager.setPushToken(context, pushToken)

                UserService(context).use {
                    // The update result is ignored, so a failed upload is only retried on a later
                    // launch.
                    it.updateUser(it.userEmail, object: RemoteCallback{
                        override fun onRemoteRequestCompleted(error: ErrorType?) { /* No specific error handling */ }
                    })
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service is only created when the one-time proposal sync ran, so it may still be null
        // here.
        proposalService?.close()
    }

    /**
     * Marks every proposal the service returns as read as read once, so the stored read state
     * is synced. It will be called only once, controlled by a shared preferences flag.
     */
    private fun syncUnreadMasterProposals() {
        val context = this
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        // A missing key reads as false, so the sync runs on the first launch and after preferences
        // are cleared.
        if (!prefs.getBoolean(PREF_KEY_OLD_PROPOSALS_SYNCED, false)) {

            proposalService = MasterProposalService(context)

            proposalService?.allRead?.forEach {
                proposalService?.markAsRead(it)
            }

            // The flag is written only after every proposal was marked. apply() stores it
            // asynchronously.
            prefs.edit().putBoolean(PREF_KEY_OLD_PROPOSALS_SYNCED, true).apply()
        }
    }

    /**
     * Loads all appointments, checks them with the local calendar and updates their notifications
     */
    private fun checkAppointments() {

        val context = this

        /* Check all appointments */
        AppointmentService(context).use {

            /* Check existence in calendar app before updating */
            it.checkAllAppointmentsExistenceInCalendar()

            /* Update */
            it.updateAllAppointmentsWithSystem()
            NotificationService(context).updateNotificationsFor(it.getAll())
        }
    }

    /**
     * Load the countries and use the one matching the current locale as first search filter value.
     */
    private fun fetchUserCountry() {
        val context = this

        /* Country of the current locale */
        val currentLocale = Formatter.getCurrentLocale(context)
        val country = currentLocale.country

        val searchService = SearchService(context)

        searchService.use { service ->
            HandbookSearchActivity.initResultListDelegate(service)
            service.fetchCountries(object: SearchNLService.CountriesCallback {
                override fun onCountriesRequestCompletion(countries: Array<Country>?, error: ErrorType?) {

                    /* Something failed */
                    if (error != null || countries == null) {
                        /* No sophisticated error handling */
                        Log.e("", "Could not fetch user country with error: $error")
                        return
                    }

                    /* Find the selectable country matching the locale */
                    val tmp = Stream.of(*countries).filter { t -> t.isSelectable && t.code.equals(country, ignoreCase = true) }.findFirst()

                    if (tmp.isPresent) {
                        // Index 0 is the first filter layer. When no country matches, no filter
                        // value is set.
                        HandbookSearchActivity.putFilterLayerValue(0, tmp.get())
                    }
                }
            })
        }
    }
}
