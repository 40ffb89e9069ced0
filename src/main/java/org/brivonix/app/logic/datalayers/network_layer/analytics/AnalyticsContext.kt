/*
 * Hands out the shared StandardTracker when reach measurement is activated in the app settings,
 * and the no-op DummyTracker otherwise.
 */
package org.brivonix.app.logic.datalayers.network_layer.analytics

import android.content.Context
import org.brivonix.app.logic.managers.AppSettingsManager

object AnalyticsContext {
    private val defaultTracker = StandardTracker()
    private val dummyTracker = DummyTracker()

    /**
     * Gets the default tracker to track user behavior.
     */
    @JvmStatic
    fun getDefaultTracker(context: Context): Tracker {
        // The setting is read on every call, so a change applies from the next lookup on.
        return if(AppSettingsManager.isReachMeasurementActivated(context)) defaultTracker else dummyTracker
    }

}
