/*
 * Turns incoming push data messages into notifications. Title, body, sound flag, picture URL and
 * profile id are read from the payload under keys held in string resources, and the sound flag
 * picks the channel. A tap opens a two-activity stack. The picture is fetched over the network
 * inside onMessageReceived before anything else happens. New master proposals are then downloaded
 * from a task posted to the main looper, and the notification is shown and the screen woken only
 * when that download's callback runs. New tokens go to ModuleInstanceIDService.onNewToken with a
 * UserService that is closed afterwards.
 */
package org.brivonix.app.logic.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.net.HttpURLConnection
import java.net.URL

import org.brivonix.app.R
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService
import org.brivonix.app.ui.activities.handbooks.DashboardActivity
import org.brivonix.app.ui.activities.modules.MasterModuleActivity

class ModuleMessagingService() : FirebaseMessagingService() {


	/**
	 * Assigned again inside the posted task for every message, so it only holds the service of the
	 * latest message.
	 */
	private lateinit var masterProposalService: MasterProposalService


	companion object {
		private val LOG_TAG = ModuleMessagingService::class.java.simpleName

		/**
		 * Passed to setDefaults so no default sound, vibration or light flags are added, and the
		 * sound comes only from setSound.
		 */
		private const val DEFAULT_NONE = 0
		/**
		 * The same request code is used for every notification. The action set on the module
		 * intent is what keeps the pending intents of different profiles apart.
		 */
		private const val NOTIFICATION_REQUEST_CODE = 1

		/**
		 * Sound and mute get separate channels because, from Android O on, a channel's sound is
		 * fixed once the channel exists.
		 */
		private const val CHANNEL_ID_SOUND = "MODULE.ORG_CHANNEL_SOUND"
		private const val CHANNEL_ID_MUTE = "MODULE.ORG_CHANNEL_MUTE"
	}


	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		super.onMessageReceived(remoteMessage)

		//----------------------------------------------
		// Remote message model
		// Title:	<string>
		// Body:	<string>
		// Profile: <number>
		// Sound:	<string>
		// Picture:	<url>
		//----------------------------------------------
		val remoteMessageData = remoteMessage?.data
				?: return

		val title = getTitle(remoteMessageData)
		val body = getMessage(remoteMessageData)
		val isSound = isSoundEnabled(remoteMessageData)
		val image = getPicture(remoteMessageData)
		// A missing or non-numeric profile drops the whole message. For example, "42" gives 42,
		// but "abc" gives null and nothing is shown, even though the picture has already been
		// downloaded.
		val profile = getProfileId(remoteMessageData)
				?: return

		// The profile doubles as the notification id, so a second message for profile 42 replaces
		// the first one instead of stacking.
		val notificationID: Int = profile
		val notificationChannelID: String = if (isSound) CHANNEL_ID_SOUND else CHANNEL_ID_MUTE

		// Override notification sound
		val ringtoneURI: Uri? =
				if (isSound)
					getRingtoneUri()
				else
					null

		// Set audio attributes
		val notificationAudioAttributes: AudioAttributes? =
				if (!isSound)
					null
				else AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.build()

		// Get notification service responsible for creating notifications
		val notificationManager: NotificationManager =
				getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

		// Update notification channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Created again on every message. For an id that already exists, this does not change
			// the stored sound.
			val notificationChannel: NotificationChannel = NotificationChannel(notificationChannelID,
					getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT)
			notificationChannel.setSound(ringtoneURI, notificationAudioAttributes)
			notificationManager.createNotificationChannel(notificationChannel)
		}

		// Intent which is executed when notification is selected
		val dashboardActivityIntent: Intent =
				Intent(this, DashboardActivity::class.java)

		val masterModuleActivityIntent: Intent =
				Intent(this, MasterModuleActivity::class.java)

		// Intent.filterEquals compares actions but not extras. Using the profile as the action
		// makes each profile's pending intent distinct, while FLAG_UPDATE_CURRENT refreshes the
		// extras for a repeated profile.
		masterModuleActivityIntent.action = profile.toString()
		masterModuleActivityIntent.putExtra("DETAIL_PROFILE_ID", profile)

		// Tapping opens MasterModuleActivity on top of DashboardActivity, so Back leads to the
		// dashboard.
		val onClickIntent: PendingIntent =
				PendingIntent.getActivities(this, NOTIFICATION_REQUEST_CODE,
						arrayOf(dashboardActivityIntent, masterModuleActivityIntent),
						PendingIntent.FLAG_UPDATE_CURRENT)

		// Download new proposals on main thread, then show notification
		Handler(Looper.getMainLooper()).post {

			// The callback's result is not inspected, so the notification is posted whenever the
			// callback is invoked.
			masterProposalService = MasterProposalService(this)
			masterProposalService.downloadNewMasterProposals(RemoteCallback { result ->
				notificationManager.notify(notificationID, createNotification(
						notificationChannelID, title, body, image, ringtoneURI, onClickIntent))

				// Mimic wake on lock
				wakePhoneUp()
			})
		}
	}


	/** Firebase hands a new push token here; it is stored and sent as ModuleInstanceIDService does. */
	override fun onNewToken(token: String) {
		// use closes the UserService once the token has been stored and sent.
		UserService(applicationContext).use { ModuleInstanceIDService.onNewToken(applicationContext, token, it) }
	}


	/**
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. The lock is released right after, so
	 * the 30000 ms timeout is only an upper bound.
	 */
	internal fun wakePhoneUp() {
		val powerManager =
				getSystemService(Context.POWER_SERVICE) as? PowerManager

		val wakeLock =
				powerManager?.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
						PowerManager.ACQUIRE_CAUSES_WAKEUP, LOG_TAG)

		wakeLock?.acquire(30000L)
		wakeLock?.release()
	}


	/**
	 * Any non-empty value counts as enabled. For example, "1" and even "false" give true, while ""
	 * or a missing key give false.
	 */
	private fun isSoundEnabled(remoteMessageData: Map<String, String>): Boolean {
		val param = applicationContext.getString(R.string.param_key_notification_sound)
		if (!remoteMessageData.containsKey(param))
			return false
		val result = remoteMessageData[param]
		if (result.isNullOrEmpty())
			return false
		else
			return true
	}


	private fun getMessage(remoteMessageData: Map<String, String>): String? {
		val param = applicationContext.getString(R.string.param_key_notification_body)
		return remoteMessageData[param]
	}


	private fun getTitle(remoteMessageData: Map<String, String>): String? {
		val param = applicationContext.getString(R.string.param_key_notification_title)
		return remoteMessageData[param]
	}


	/**
	 * "12" gives 12, while "12a" or "" give null, which makes onMessageReceived return early.
	 */
	private fun getProfileId(remoteMessageData: Map<String, String>): Int? {
		val param = applicationContext.getString(R.string.param_key_notification_profile)
		return remoteMessageData[param]?.toIntOrNull()
	}


	private fun getPicture(remoteMessageData: Map<String, String>): Bitmap? {
		val param = applicationContext.getString(R.string.param_key_notification_picture)
		return getBitmapFromURL(remoteMessageData[param])
	}


	/**
	 * On versions before O, setSound and setDefaults decide the sound. From O on, the channel's
	 * settings apply instead.
	 */
	internal fun createNotification(
			notificationChannelID: String,
			title: String?,
			message: String?,
			bitmap: Bitmap?,
			soundURI: Uri?,
			onClickIntent: PendingIntent): Notification {

		val notificationBuilder = NotificationCompat.Builder(
				this, notificationChannelID)
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(
						NotificationCompat.BigTextStyle().bigText(message))
				.setSmallIcon(R.drawable.icon)
				.setLargeIcon(bitmap)
				.setAutoCancel(true)
				.setDefaults(DEFAULT_NONE)
				.setSound(soundURI)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setContentIntent(onClickIntent)

		return notificationBuilder.build()
	}


	private fun getRingtoneUri(): Uri {
		val assetPath: String = getString(R.string.asset_sound_reminder)
		val soundUri: Uri = Uri.parse("android.resource://$packageName$assetPath")
		return soundUri
	}


	/**
	 * Convert URL string to bitmap
	 */
	private fun getBitmapFromURL(src: String?): Bitmap? {
		// A payload without a picture causes no network access.
		if (src == null)
			return null

		var bitmap: Bitmap? = null

		// Runs on whichever thread called onMessageReceived. Any exception is logged and null is
		// returned, so the notification shows without a large icon.
		try {
			val url = URL(src)
			val httpURLConnection = url.openConnection() as HttpURLConnection
			try {
				httpURLConnection.doInput = true
				httpURLConnection.connect()
				val inputStream = httpURLConnection.inputStream
				// decodeStream yields null for data it cannot decode, and use closes the stream
				// even if decoding throws.
				bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
			} finally {
				// Runs in finally, so the connection is released whether decoding succeeds or
				// throws.
				httpURLConnection.disconnect()
			}
		} catch (e: Exception) {
			Log.e(LOG_TAG, "Can not convert given url to bitmap: $src" + "\n" + e.message)
		}

		return bitmap
	}
}
