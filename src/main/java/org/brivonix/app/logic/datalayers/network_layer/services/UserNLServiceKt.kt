/*
 * Declares an empty class with no members, fields or behaviour.
 */
package org.brivonix.app.logic.datalayers.network_layer.services

class UserNLServiceKt
