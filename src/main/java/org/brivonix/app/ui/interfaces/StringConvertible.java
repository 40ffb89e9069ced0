/*
 * Declares a string conversion that takes an Android Context as input.
 */
package org.brivonix.app.ui.interfaces;

import android.content.Context;

public interface StringConvertible {

    String toString(Context context);

}
