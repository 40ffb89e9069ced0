/*
 * Lists the trackable screens and maps each one to the lowercase, dot-separated string used in
 * event categories, so DETAIL_USER becomes "detail.user".
 */
package org.brivonix.app.logic.datalayers.network_layer.analytics

enum class TrackedViewType {
    SPLASH,
    INITIAL,
    DIRECTORY,
    LIST,
    LIST_USER,
    DETAIL,
    DETAIL_USER,
    OBJECTIVE_USER,
    INFO,
    Calendar;

    /**
     * The when has no else branch, so any new constant needs its own mapping here.
     */
    override fun toString(): String {
        return when(this) {
            SPLASH -> "splash"
            INITIAL -> "initial"
            DIRECTORY -> "directory"
            LIST -> "list"
            LIST_USER -> "list.user"
            DETAIL -> "detail"
            DETAIL_USER -> "detail.user"
            OBJECTIVE_USER -> "objective.user"
            INFO -> "info"
            Calendar -> "calendar"
        }
    }
}
