/*
 * Reports view starts to the IOL measurement library. For each Trackable that has a view type, it
 * writes an info log line and sends an Appeared view event to the SZM session. The event category
 * joins the default locale's language to the view type's string, so a German locale with LIST_USER
 * gives "de.list.user". Trackables with a null view type are skipped without any log or event.
 */
package org.brivonix.app.logic.datalayers.network_layer.analytics

import android.util.Log
import de.infonline.lib.IOLSession
import de.infonline.lib.IOLSessionType
import de.infonline.lib.IOLViewEvent
import java.util.Locale

/**
 * Tracks the navigation through the app.
 *
 */
class StandardTracker : Tracker {

    companion object {
        private const val LOG_TAG = "TRACKER"
        private const val TAG_START = "VIEW_START"
    }

    /**
     * This method needs to be called each time a new view, activity or fragment is started.
     *
     */
    override fun onViewStarted(trackable: Trackable) {
        val viewType = trackable.viewType
        // Null view types are filtered out here, so the exception branch in getCategory is not
        // reached from this call.
        if(viewType !=null) {
            Log.i(LOG_TAG, "$TAG_START ${getCategory(viewType)}")
            val session = IOLSession.getSessionForType(IOLSessionType.SZM)
            session.logEvent(IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, getCategory(viewType), null))
        }
    }

    /**
     * Throws a RuntimeException on null instead of returning a fallback category.
     */
    private fun getCategory(trackedViewType: TrackedViewType?): String {
		return if(trackedViewType != null) {
			Locale.getDefault().language + "." + trackedViewType.toString()
		} else {
			throw RuntimeException("Select a valid viewtype. NULL found. ")
		}
    }
}
