package org.brivonix.app.logic.datalayers.business_logic_layer

/**
 * Get system time via [System.currentTimeMillis]
 */
class SystemCurrentTimeFetcher : CurrentTimeFetcher {
	/**
	 * Milliseconds since the Unix epoch. Callers take a CurrentTimeFetcher so that the time source
	 * can be replaced.
	 */
	override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
