package org.brivonix.app.logic.firebase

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
	}


	override fun onTokenRefresh() {
		val firebaseInstance = FirebaseInstanceId.getInstance()
		val refreshedToken = firebaseInstance.token

		Log.d(LOG_TAG, "Firebase Token: $refreshedToken")

		// Save push token
		AppSettingsManager.setPushToken(applicationContext, refreshedToken)

		userService = UserService(applicationContext)

		// The token is stored before this check, so an unregistered user still keeps it locally.
		// Only registered users trigger updateUser, and its result is ignored.
		if (!userService.isUserRegistered) {
			return
		}

		userService.updateUser(userService.userEmail, RemoteCallback { _ -> })
	}


	override fun onDestroy() {
		super.onDestroy()
		// The service may be destroyed without a token refresh having happened
		if (::userService.isInitialized) {
			userService.close()
		}
	}
}
