/*
 * Base for the app's fragments: it reports a view to the analytics tracker on every resume except
 * one caused by a rotation, and it closes registered resources when the fragment is destroyed. The
 * last seen orientation is kept in a field, saved into the instance state and read back in
 * onCreate, so that onResume can compare it with the current orientation. Subclasses register
 * closeables through registerClosable, and onDestroy closes them together.
 */
package org.brivonix.app.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Closeable;

import org.brivonix.app.logic.datalayers.network_layer.analytics.AnalyticsContext;
import org.brivonix.app.logic.datalayers.network_layer.analytics.Trackable;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.util.CompositeClosable;

public abstract class BaseFragment extends Fragment implements Trackable {

    /**
     * Bundle key under which the last orientation survives recreation of the fragment.
     */
    private static final String KEY_ORIENTATION = "KEY_ORIENTATION";

    private CompositeClosable compositeClosable = new CompositeClosable();
    /**
     * Stays -1 only until onCreate assigns it, so onResume never compares against this initial
     * value.
     */
    private int lastScreenOrientationConfiguration = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the field equals the current orientation, so the first onResume tracks;
        // after recreation it holds the orientation from before the change.
        if (savedInstanceState == null) {
            lastScreenOrientationConfiguration = getResources().getConfiguration().orientation;
        } else {
            lastScreenOrientationConfiguration = savedInstanceState.getInt(KEY_ORIENTATION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Track the view only if the orientation did not change, so a rotation is not counted as a new view
        int currentOrientation = getResources().getConfiguration().orientation;
        // Example: saved as portrait, recreated in landscape: the values differ, so nothing is
        // tracked, and the field becomes landscape so the next resume tracks again.
        if (lastScreenOrientationConfiguration == currentOrientation) {
            AnalyticsContext.getDefaultTracker(getActivity()).onViewStarted(this);
        }
        lastScreenOrientationConfiguration = currentOrientation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        compositeClosable.close();
    }

    /**
     * Can be used if you create threads that you want to abort automatically if this activity is closed
     */
    public boolean isActvityActive() {
        // Returns false when detached and delegates to BaseActivity when attached to one; any
        // other host type throws, so callers need a BaseActivity host.
        if (getActivity() == null) {
            return false;
        } else if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).isActivityActive();
        } else {
            throw new IllegalStateException("Cannot check if isActvityActive if fragment is not attached to any activity of type BaseActivity");
        }
    }

    public void registerClosable(Closeable... closeables) {
        compositeClosable.addAll(closeables);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the orientation seen at the last resume, which onCreate restores after a
        // rotation.
        outState.putInt(KEY_ORIENTATION, lastScreenOrientationConfiguration);

        super.onSaveInstanceState(outState);
    }
}
