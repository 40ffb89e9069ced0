/*
 * Helpers for writing bytes to an already opened file stream and for loading a bitmap from the
 * app's private files, logging errors instead of throwing them.
 */
package org.brivonix.app.logic.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileManager {

    private final static String LOG_TAG = FileManager.class.getSimpleName();

    private FileManager() {
    }

    /**
     * Takes ownership of the stream and closes it in every case; returns false only if writing
     * throws, while a failed close is just logged and leaves the result true.
     */
    public static boolean write(FileOutputStream fileOutputStream, byte[] bytes) {
        try {
            fileOutputStream.write(bytes);

        } catch (Exception error) {
            Log.e(LOG_TAG, "Can not load file" + error.getMessage());
            return false;
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException error) {
                Log.e(LOG_TAG, "Can not close file" + error.getMessage());
            }
        }

        return true;
    }

    /**
     * Returns null when the file is missing or the bytes cannot be decoded as an image; the stream
     * is closed whenever it was opened.
     */
    public static Bitmap bitmapFromFileName(Context context, String filename) {
        FileInputStream is = null;
        Bitmap bitmap = null;
        try {
            is = context.openFileInput(filename);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException error) {
            Log.e(LOG_TAG, "Can not load bitmap '" + filename + "' " + error.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException error) {
                    Log.e(LOG_TAG, "Can not close bitmap '" + filename + "' " + error.getMessage());
                }
            }
        }
        return bitmap;
    }
}
