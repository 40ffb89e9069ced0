/*
 * The common contract for trackers, with one callback for each started view.
 */
package org.brivonix.app.logic.datalayers.network_layer.analytics

interface Tracker {
	fun onViewStarted(trackable: Trackable)
}
