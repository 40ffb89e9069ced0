/*
 * Called from the animation listener when an expand or collapse animation ends.
 */
package org.brivonix.app.ui.views.animation;

public interface OnAnimationEndCallback {
	void onAnimationEnd();
}
