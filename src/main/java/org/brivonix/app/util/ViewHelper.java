/*
 * Computes a view's left or top offset relative to an ancestor. It walks up the parent chain,
 * adding each view's own offset, until a parent holds a view with the reference view's id.
 */
package org.brivonix.app.util;

import android.view.View;

public final class ViewHelper {

    private ViewHelper() { }

    public static int getRelativeLeft (View child, View relativeTo) {
        // Reaching a child of the root while the reference is not the root means the walk cannot
        // end, so it stops with an exception.
        if (child.getParent() == child.getRootView() && relativeTo != child.getRootView()) {
            throw new IllegalStateException("None of the parent views contains the reference view");
        }

        if (((View)child.getParent()).findViewById(relativeTo.getId()) != null) {
            return child.getLeft();
        } else {
            return child.getLeft() + getRelativeLeft((View) child.getParent(), relativeTo);
        }
    }

    public static int getRelativeTop (View child, View relativeTo) {
        if (child.getParent() == child.getRootView() && relativeTo != child.getRootView()) {
            throw new IllegalStateException("None of the parent views contains the reference view");
        }

        if (((View)child.getParent()).findViewById(relativeTo.getId()) != null) {
            return child.getTop();
        } else {
            return child.getTop() + getRelativeTop((View) child.getParent(), relativeTo);
        }
    }


}
