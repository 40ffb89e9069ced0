package org.brivonix.app.logic.firebase

import android.content.Context
import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService
import org.brivonix.app.logic.managers.AppSettingsManager

class ModuleInstanceIDService : FirebaseInstanceIdService() {


	private lateinit var userService: UserService


	companion object {
		private val LOG_TAG = ModuleInstanceIDService::class.java.simpleName

		/** Stores a new push token and sends it with the user update; ModuleMessagingService.onNewToken calls it too. */
		fun onNewToken(context: Context, refreshedToken: String?, userService: UserService) {
			Log.d(LOG_TAG, "Firebase Token: $refreshedToken")

			// Save push token
			AppSettingsManager.setPushToken(context, refreshedToken)

			// The token is stored before this check, so an unregistered user still keeps it locally.
			// Only registered users trigger updateUser, and its result is ignored.
			if (!userService.isUserRegistered) {
				return
			}

			userService.updateUser(userService.userEmail, RemoteCallback { _ -> })
		}
	}


	override fun onTokenRefresh() {
		val firebaseInstance = FirebaseInstanceId.getInstance()
		userService = UserService(applicationContext)
		onNewToken(applicationContext, firebaseInstance.token, userService)
	}


	override fun onDestroy() {
		super.onDestroy()
		// The service may be destroyed without a token refresh having happened
		if (::userService.isInitialized) {
			userService.close()
		}
	}
}
