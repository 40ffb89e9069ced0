/*
 * Converts images for display or embedding. One method renders a drawable resource into an
 * ARGB_8888 bitmap, one encodes a bitmap as a PNG data URI string, and one crops a bitmap into a
 * circle. The three methods share no state and need no call order.
 */
package org.brivonix.app.ui.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import java.io.ByteArrayOutputStream
import kotlin.jvm.JvmStatic
import kotlin.math.min

object BitmapHelper {
    @JvmStatic
    fun getBitmapFromVectorDrawable(context: Context, drawableId: Int, width: Int? = null, height: Int? = null): Bitmap? {
        var drawable = ContextCompat.getDrawable(context, drawableId)

			// An unknown resource ID returns null, so no bitmap is created.
			drawable ?: return null

        // Below API 21 the drawable is wrapped and mutated before it is drawn.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }

			// Each missing size falls back separately; width 48 with a null height gives 48 by the
			// intrinsic height.
			val bitmap = Bitmap.createBitmap(width ?: drawable.intrinsicWidth,
                height ?: drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
			// Bounds that fill the canvas scale the drawable to the requested size.
			drawable.setBounds(0, 0, canvas.width, canvas.height)
			drawable.draw(canvas)

        return bitmap
    }

    @JvmStatic
    fun encodeBitmapToBase64String(bitmap: Bitmap?): String {
        val byteArrayStream = ByteArrayOutputStream()
        // A null bitmap writes no bytes, so the result is only the data URI prefix. PNG is
        // lossless, so the quality of 100 has no effect.
        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayStream)
        val imageBytes: ByteArray = byteArrayStream.toByteArray()
        val encodedImage: String = Base64.encodeToString(imageBytes, Base64.NO_WRAP)

        return "data:image/png;base64," + encodedImage
    }

    fun createCircleBitmap(bitmap: Bitmap): Bitmap {
        // A 200x100 bitmap gives a 100x100 output.
        val size = min(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val rect = Rect(0, 0, size, size)
        val rectF = RectF(rect)
        val paint: Paint = Paint()
        paint.isAntiAlias = true
        canvas.drawOval(rectF, paint)
			// With SRC_IN, the bitmap's pixels are kept only where the oval was drawn.
			paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Centers the source: for 200x100, the offsets are -50 and 0.
        canvas.drawBitmap(bitmap, (size - bitmap.width) / 2f, (size - bitmap.height) / 2f, paint)
        // Recycles the input, so callers must not use it afterward.
        bitmap.recycle()

			return output
    }
}
