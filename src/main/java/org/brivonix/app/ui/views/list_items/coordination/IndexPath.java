/*
 * Mutable locator of an item by area index, section index within that area and position within
 * that section, with every field at -1 until set.
 */
package org.brivonix.app.ui.views.list_items.coordination;

public class IndexPath {
    /**
     * An instance field, not static, so reading it needs an IndexPath.
     */
    public final int NOT_FOUND = -1;
    public int areaIndex = NOT_FOUND;
    public int relSectionIndex = NOT_FOUND;
    public int relPositionIndex = NOT_FOUND;

    @Override
    public String toString() {
        return "IndexPath{" +
                "areaIndex=" + areaIndex +
                ", relSectionIndex=" + relSectionIndex +
                ", relPositionIndex=" + relPositionIndex +
                '}';
    }
}
