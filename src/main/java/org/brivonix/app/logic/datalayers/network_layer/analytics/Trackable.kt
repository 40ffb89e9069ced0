/*
 * Anything trackable exposes an optional view type, and StandardTracker records nothing when it is
 * null.
 */
package org.brivonix.app.logic.datalayers.network_layer.analytics

interface Trackable {
	val viewType: TrackedViewType?
}
