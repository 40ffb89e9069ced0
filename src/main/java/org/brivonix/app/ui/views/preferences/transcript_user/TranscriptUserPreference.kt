/*
 * A settings-list row that shows a user's picture, name, phone number and email. Each of the four
 * nullable properties calls notifyChanged when set, which asks the preference framework to rebind
 * the row. onBindViewHolder then looks up the row's views and fills them, using a default string
 * resource for each text that is null or empty. The image value is read as a file name in
 * app-private storage and decoded to a bitmap, and a round user drawable is shown when there is no
 * name.
 */
package org.brivonix.app.ui.views.preferences.transcript_user

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder

import org.brivonix.app.R
import org.brivonix.app.ui.views.preferences.CustomPreference

class TranscriptUserPreference(context: Context, attrs: AttributeSet?) :
    CustomPreference(context, attrs) {


    init {
        // The layout must contain the ids userImage, userName, userPhoneNumber and userEmail,
        // because initViews looks up exactly these.
        layoutResource = R.layout.pref_transcript_user
    }

    /**
     * These views are assigned only in initViews during a bind, so reading them before the first
     * bind throws.
     */
    private lateinit var userImage: ImageView
    private lateinit var userName: TextView
    private lateinit var userPhoneNumber: TextView
    private lateinit var userMail: TextView

    /**
     * Setting any of these properties only marks the row as changed; the new value appears on
     * screen at the next bind.
     */
    var userImageName: String? = null
        set(value) {
            field = value
            notifyChanged()
        }

    var userNameText: String? = null
        set(value) {
            field = value
            notifyChanged()
        }

    var userPhoneNumberText: String? = null
        set(value) {
            field = value
            notifyChanged()
        }

    var userMailText: String? = null
        set(value) {
            field = value
            notifyChanged()
        }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val itemView = holder.itemView

        // The views are fetched again on every bind because each holder can carry a different row
        // view.
        initViews(itemView)

        if(userNameText.isNullOrEmpty()) {
            userName.text = context.getString(R.string.transcript_user_name_default_text)
        } else {
            userName.text = userNameText
        }

        if(userPhoneNumberText.isNullOrEmpty()) {
            userPhoneNumber.text = context.getString(R.string.transcript_user_phone_number_default_text)
        } else {
            userPhoneNumber.text = userPhoneNumberText
        }

        if(userMailText.isNullOrEmpty()) {
            userMail.text = context.getString(R.string.transcript_user_email_default_text)
        } else {
            userMail.text = userMailText
        }

        if(userImageName.isNullOrEmpty()) {
            userImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_user_round))
        } else {
            // openFileInput throws FileNotFoundException when no such file exists in app-private
            // storage, and that exception leaves the bind.
            userImageName?.let { userImage.setImageBitmap(loadBitmap(it)) }
        }
    }

    private fun initViews(root: View) {
        userImage = root.findViewById(R.id.userImage)
        userName = root.findViewById(R.id.userName)
        userPhoneNumber = root.findViewById(R.id.userPhoneNumber)
        userMail = root.findViewById(R.id.userEmail)
    }

    private fun loadBitmap(fileName: String): Bitmap {
        // use closes the file stream once decoding finishes, even if decoding throws.
        return context.openFileInput(fileName).use { BitmapFactory.decodeStream(it) }
    }

}
