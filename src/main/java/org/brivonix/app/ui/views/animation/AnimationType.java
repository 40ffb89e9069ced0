/*
 * Alpha effect run alongside the rectangle animation, or none.
 */
package org.brivonix.app.ui.views.animation;

public enum AnimationType {
	NO_ANIMATION, FADE_IN, FADE_OUT
}
