package org.brivonix.app.util;

import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionHelper {

  private final static String LOG_TAG = "ARRAY_HELPER";

  public static <T> T[] castArrayTo(Object[] array, Class<T> cls) {
    // The component type comes from cls, so the result is a real T[]; an element not assignable to
    // cls throws ArrayStoreException here.
    T[] newArr = (T[]) Array.newInstance(cls, array.length);
    for (int i = 0; i < array.length; i++) {
      newArr[i] = (T) array[i];
    }
    return newArr;
  }


  public static <T> List<T> removeDuplicates(List<T> list) {
    // Keeps the first occurrence of each equal element and preserves order, using equals and
    // hashCode.
    return Stream.of(list).distinct().collect(Collectors.toList());
  }

  public static String listToString(Object[] list) {
    return Stream.of(list).map(Object::toString).collect(Collectors.joining(","));
  }

  public static String intListToString(int[] list, String separator) {
    // An empty array gives "", and the separator goes only between values, e.g. {1,2,3} with "-"
    // gives "1-2-3".
    String res = "";
    for(int i = 0; i < list.length; i++) {
      res += String.valueOf(list[i]);

      if(i < list.length-1) {
        res += separator;
      }
    }
    return res;
  }

  /**
   * Returns a new JSONArray with the duplicates removed. The duplicates are determined by the key.
   *
   * @param array the array with the duplicates
   * @param key   the key of the object that is unique
   * @return the array with removed duplicates
   */
  public static JSONArray removeDuplicates(JSONArray array, String key) {
    JSONArray newArray = new JSONArray();
    Set<String> uniqueValues = new HashSet<>();

    // The first object for each key value wins, and the original order is kept.
    for (int i = 0; i < array.length(); i++) {
      try {
        JSONObject jsonObject = array.getJSONObject(i);

        String currentValue = jsonObject.getString(key);

        if(!uniqueValues.contains(currentValue)) {
          uniqueValues.add(currentValue);
          newArray.put(jsonObject);
        }
      } catch (JSONException e) {
        Log.e(LOG_TAG, "Getting JSONObject from JSONArray failed", e);
        // An element that is not an object or lacks key aborts the whole pass and returns the
        // input array, not a partial result.
        return array;
      }
    }

    return newArray;
  }

  /**
   * Moves the element at the given index to the specified destination index
   *
   * @param fromIndex the original index of the element
   * @param toIndex   the destination index of the element
   * @param layers    the List containing the element
   * @param <T>       the type of the element
   */
  public static <T> void moveElementInList(int fromIndex, int toIndex, List<T> layers) {
    // The target element is captured before removal so its shifted index can be found. E.g.
    // [A,B,C,D] from 1 to 3 gives [A,C,D,B], and from 3 to 1 gives [A,D,B,C].
    T toMove = layers.get(toIndex);
    if (fromIndex == toIndex) {
      return;
    }
    T editedLayer = layers.remove(fromIndex);

    int destinationIndex = layers.indexOf(toMove);

    int insertIndex = toIndex > fromIndex ? destinationIndex + 1 : destinationIndex;
    layers.add(insertIndex, editedLayer);
  }

  /**
   * Creates an List from the passed parameters with the specified type
   *
   * @param items the items to be added to the List
   * @param <T>   the type of the list and the items to be added too
   * @return the created List with added items
   */
  public static <T> List<T> createList(T... items) {
    return Stream.of(items).collect(Collectors.toList());
  }

}
