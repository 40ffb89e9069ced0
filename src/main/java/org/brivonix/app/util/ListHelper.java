package org.brivonix.app.util;

import java.util.Collections;
import java.util.List;

/**
 * Class that provides utility methods for working with Lists
 */
public class ListHelper {

  private ListHelper() {
    // Only static methods
  }

  /**
   * Removes all null values from the given <b>list</b>
   *
   * @param list the list that should be cleaned
   */
  public static void removeAllNullObjects(List<?> list) {
    // A singleton null removes every null, not just the first; a list that does not support
    // removal throws UnsupportedOperationException.
    list.removeAll(Collections.singleton(null));
  }

}
