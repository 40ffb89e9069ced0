/*
 * Edits the name, phone number, email and round image of the user for the transcript, and keeps
 * them in UserService. On start it fills the fields and the image view from UserService, loading
 * the image from an app-private file. Tapping the image opens a dialog whose result comes back in
 * onActivityResult, which crops the image to a circle, stores it as a PNG and records its file
 * name. The three text fields are written back only in finish(), and UserService is closed in
 * onDestroy.
 */
package org.brivonix.app.ui.activities.sharing

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat

import org.brivonix.app.R
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService
import org.brivonix.app.ui.activities.BaseActivity
import org.brivonix.app.ui.helper.BitmapHelper

class UserInfoTranscriptActivity : BaseActivity() {

    /**
     * Request codes that onActivityResult uses to tell gallery results from camera results, so
     * they must differ.
     */
    private val galleryRequestCode = 1
    private val cameraRequestCode = 2
    /**
     * Largest allowed width or height in pixels before saveBitmap scales the image down.
     */
    private val bitmapSize = 1000
    private val bitmapQuality = 100
    /**
     * Decides whether the dialog offers the remove option, and is kept in step with what the image
     * view shows.
     */
    private var isUserImageSelected = false
    private lateinit var userService: UserService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_info_transcript)
        setTitle(R.string.transcript_user_info_title)

        enableCloseAction()

        // Must be set before initView, which reads the stored values from it.
        userService = UserService(this)

        initView()
    }

    private fun initView() {
        val selectedUserImage = findViewById<ImageView>(R.id.selectedUserImage)
        selectedUserImage.setOnClickListener { openImageImportDialog() }

        var userImageName = userService.userImageName
        if(!userImageName.isNullOrEmpty()) {
            loadUserImage(userImageName)
        }

        val userTranscriptName = userService.userTranscriptName
        if(!userTranscriptName.isNullOrEmpty()) {
            val userNameText = findViewById<EditText>(R.id.userNameText)
            userNameText.setText(userTranscriptName)
        }

        val userTranscriptPhone = userService.userTranscriptPhoneNumber
        if(!userTranscriptPhone.isNullOrEmpty()) {
            val userPhoneText = findViewById<EditText>(R.id.userPhoneText)
            userPhoneText.setText(userTranscriptPhone)
        }

        val userTranscriptMail = userService.userTranscriptEmail
        if(!userTranscriptMail.isNullOrEmpty()) {
            val userMailText = findViewById<EditText>(R.id.userMailText)
            userMailText.setText(userTranscriptMail)
        }
    }

    private fun loadUserImage(userImageName: String) {
        // decodeStream returns null for data it cannot decode, which leaves the placeholder shown
        // and the flag false.
        val bitmap = openFileInput(userImageName).use { BitmapFactory.decodeStream(it) }
        if(bitmap != null) {
            val selectedUserImage = findViewById<ImageView>(R.id.selectedUserImage)
            selectedUserImage.setImageBitmap(bitmap)
            isUserImageSelected = true
        }
    }

    private fun openImageImportDialog() {
        val optionSelectImage = getString(R.string.transcript_user_info_select_image_title)
        val optionCaptureImage = getString(R.string.transcript_user_info_capture_image_title)
        val optionRemoveImage = getString(R.string.transcript_user_info_remove_image_title)

        // The list is built in order: gallery always, camera only if an app can take the picture,
        // remove only if an image is shown. Positions therefore shift, so without a camera app
        // position 1 is remove.
        val options = arrayListOf<CharSequence>(optionSelectImage)
        if(isSupportingCameraAppInstalled()) {
            options.add(optionCaptureImage)
        }
        if(isUserImageSelected) {
            options.add(optionRemoveImage)
        }

        val optionsArray =  options.toTypedArray()
        AlertDialog.Builder(this).run {
            // Matches the picked text rather than its position, because positions change with
            // which options are present.
            setItems(optionsArray) { _, which ->
                when(optionsArray[which]) {
                    optionSelectImage -> openGallery()
                    optionCaptureImage -> openCamera()
                    optionRemoveImage -> removeUserImageName()
                }
            }
            create()
        }.show()
    }

    private fun openGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(
                intent,
                getString(R.string.transcript_user_info_select_image_title)
        ), galleryRequestCode)
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, cameraRequestCode)
    }

    /**
     * Clears only the stored name and resets the view; this method does not delete the saved image
     * file.
     */
    private fun removeUserImageName() {
        userService.removeUserImageName()

        val selectedUserImage = findViewById<ImageView>(R.id.selectedUserImage)
        selectedUserImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_round))

        isUserImageSelected = false
    }

    private fun isSupportingCameraAppInstalled(): Boolean {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no installed app handles the capture intent.
        return intent.resolveActivity(packageManager) != null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick returns early and leaves the current image and flag
        // unchanged.
        if(resultCode != Activity.RESULT_OK) {
            return
        }

        var bitmap: Bitmap? = null

        if(requestCode == galleryRequestCode && data != null) {
            data.data?.let { uri ->
                bitmap = MediaStore.Images.Media.getBitmap(
                        contentResolver,
                        uri
                )
            }
        }
        if(requestCode == cameraRequestCode) {
            // Without an output location, the camera app returns a small thumbnail in the "data"
            // extra. The safe cast yields null if it is missing.
            bitmap = data?.extras?.get("data") as? Bitmap
        }

        bitmap?.let {
            // The file name is fixed, so each new image overwrites the previous file.
            val fileName = getString(R.string.asset_pdf_user_image_name)
            val circleBitmap = BitmapHelper.createCircleBitmap(it)

            saveBitmap(fileName, circleBitmap)

            val selectedUserImage = findViewById<ImageView>(R.id.selectedUserImage)
            selectedUserImage.setImageBitmap(circleBitmap)
            userService.userImageName = fileName

            isUserImageSelected = true
            userService.userImageName = fileName
        }
    }

    private fun saveBitmap(fileName: String, bitmap: Bitmap) {
        // MODE_PRIVATE replaces any existing file with this name.
        val outputStream = openFileOutput(fileName, Context.MODE_PRIVATE)
        var useBitmap = bitmap
        // If either side is too large, both sides are set to bitmapSize, so the aspect ratio is
        // not kept. For example, 1200×800 becomes 1000×1000.
        if(bitmap.getWidth() > bitmapSize || bitmap.getHeight() > bitmapSize) {
            useBitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, false)
        }
        useBitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, outputStream)
        outputStream.close()
    }

    /**
     * Saving happens here, so every way of closing that goes through finish stores the fields.
     * Empty fields are stored as empty strings.
     */
    override fun finish() {
        val userNameText = findViewById<EditText>(R.id.userNameText)
        val name = userNameText.text.toString()

        val userPhoneText = findViewById<EditText>(R.id.userPhoneText)
        val phoneNumber = userPhoneText.text.toString()

        val userMailText = findViewById<EditText>(R.id.userMailText)
        val email = userMailText.text.toString()

        userService.userTranscriptEmail = email
        userService.userTranscriptName = name
        userService.userTranscriptPhoneNumber = phoneNumber

        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // finish() runs before onDestroy, so the writes to UserService happen before it is closed.
        userService.close()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow goes through finish() so that the fields are saved as well.
        return if (item?.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
