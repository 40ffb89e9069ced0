/*
 * Collects Closeable objects and closes them together in insertion order with one close call.
 */
package org.brivonix.app.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeClosable implements Closeable {

  private static final String TAG = CompositeClosable.class.getSimpleName();
  private List<Closeable> closeables;

  public CompositeClosable() {
    this.closeables = new ArrayList<>();
  }

  public void add(Closeable closeable) {
    closeables.add(closeable);
  }

  public boolean addAll(Closeable... closeables) {
    return this.closeables.addAll(Arrays.asList(closeables));
  }

  @Override
  public void close() {
    for (Closeable closeable : closeables) {
      try {
        // Null entries reach this list unchecked through add and addAll, so they are skipped.
        if (closeable != null) {
          closeable.close();
        }
      } catch (IOException e) {
        // An IOException is logged and the loop goes on to close the rest.
        Log.e(TAG, "Could not close object.", e);
      }
    }
  }
}
