package org.brivonix.app.logic.datalayers.business_logic_layer

/**
 * Allows to get the current time.
 */
interface CurrentTimeFetcher {
	/**
	 * Returns the current time in milliseconds.
	 */
	fun currentTimeMillis(): Long
}
