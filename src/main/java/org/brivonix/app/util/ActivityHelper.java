/*
 * Builds an Android IntentFilter that matches every action string passed in, added in the given
 * order.
 */
package org.brivonix.app.util;

import android.content.IntentFilter;

import com.annimon.stream.Stream;

public final class ActivityHelper {
  private ActivityHelper() {
  }

  public static IntentFilter createIntentFilter(String... actions) {
    IntentFilter intentFilter = new IntentFilter();
    Stream.of(actions).forEach(intentFilter::addAction);
    return intentFilter;
  }

}
