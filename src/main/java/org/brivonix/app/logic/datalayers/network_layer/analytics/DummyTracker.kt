/*
 * A Tracker that ignores every view start, used when measurement is off.
 */
package org.brivonix.app.logic.datalayers.network_layer.analytics

class DummyTracker : Tracker {
    override fun onViewStarted(trackable: Trackable) {
        // Dummy => Do nothing
    }
}
