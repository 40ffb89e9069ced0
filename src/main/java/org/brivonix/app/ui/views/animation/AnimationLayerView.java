/*
 * Base for an overlay that draws one rectangle while it animates between a start rect and the
 * layer bounds. Subclasses draw it in onDrawAnimation. On expand, subclasses set isExpanded,
 * animatedViewRect and startViewRect and start an animation with OnAnimationListener. collapse
 * animates animatedViewRect either back to the saved start rect or to a rect just below the layer.
 * When the animation ends, the listener runs the stored callback and hides the layer if it is
 * collapsed. onDraw reposts an invalidate every 10 ms while the layer is visible, so the
 * animator's edge changes reach the screen.
 */
package org.brivonix.app.ui.views.animation;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.brivonix.app.R;

public abstract class AnimationLayerView extends FrameLayout {

	/**
	 * This alpha effect is applied alongside the rect animation, on both expand and collapse.
	 */
	protected AnimationType animationType = AnimationType.NO_ANIMATION;

	protected AnimatableRectF animatedViewRect;
	/**
	 * Copy of the rect at the start of the expand. collapse returns to it when usePreviousBounds
	 * is true.
	 */
	protected AnimatableRectF startViewRect;

	protected long animationDuration;

	protected OnAnimationEndCallback onAnimationEndCallback;

	/**
	 * Set true on expand and false when a collapse starts. The end listener reads it to decide
	 * whether to hide the layer.
	 */
	protected boolean isExpanded = false;

	public AnimationLayerView(Context context) {
		super(context);
		init();
	}

	public AnimationLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	protected void init() {
		setAnimationDuration(getResources().getInteger(R.integer.animation_duration_module_open));
		// The layer stays hidden until an expand. setWillNotDraw(false) is needed because a
		// FrameLayout otherwise skips onDraw.
		setVisibility(INVISIBLE);
		setWillNotDraw(false);
	}

	public void collapse(boolean usePreviousBounds, OnAnimationEndCallback onAnimationEndCallback) {
		// Collapsing a layer that is not expanded does nothing, and the callback is never called.
		if (!isExpanded) {
			return;
		}

		collapse(usePreviousBounds ? startViewRect : getOutsideRect(), onAnimationEndCallback);
	}

	private void collapse(RectF rectTarget, OnAnimationEndCallback onAnimationEndCallback) {
		// Cleared before the animation starts, so the end listener hides the layer.
		isExpanded = false;
		this.onAnimationEndCallback = onAnimationEndCallback;

		Animator animatorOpenClose = animatedViewRect.animate(rectTarget).setDuration(animationDuration);
		animatorOpenClose.addListener(new OnAnimationListener());
		animatorOpenClose.start();

		applySecondaryAnimation();
	}

	private RectF getOutsideRect() {
		// Centers the start rect's size horizontally, just below the layer's bottom edge. For
		// example, with left 0, width 400 and a start rect of 100 by 60, x is 0 + 200 - 50 = 150,
		// giving (150, bottom, 250, bottom + 60).
		float x = getLeft() + getWidth() / 2 - startViewRect.getWidth() / 2;
		float y = getBottom();

		return new RectF(x, y, x + startViewRect.getWidth(), y + startViewRect.getHeight());
	}


	protected class OnAnimationListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			// The callback runs before the layer is hidden.
			if (onAnimationEndCallback != null) {
				onAnimationEndCallback.onAnimationEnd();
			}

			if (!isExpanded) {
				setVisibility(INVISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationStart(Animator arg0) {
		}

	}

	protected void applySecondaryAnimation() {
		// The effect depends only on the type, not on direction, so FADE_IN also fades in on a
		// collapse. Alpha runs for the same duration as the rect.
		if (animationType == AnimationType.FADE_IN) {
			setAlpha(0f);
			animate().alpha(1f).setDuration(animationDuration).start();
		} else if (animationType == AnimationType.FADE_OUT) {
			setAlpha(1f);
			animate().alpha(0f).setDuration(animationDuration).start();
		}
	}

	public AnimationType getAnimationType() {
		return animationType;
	}

	public void setSecondaryAnimationType(AnimationType animationType) {
		this.animationType = animationType;
	}

	public long getAnimationDuration() {
		return animationDuration;
	}

	public void setAnimationDuration(long animationDuration) {
		this.animationDuration = animationDuration;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (animatedViewRect == null) {
			return;
		}

		onDrawAnimation(canvas);

		// Once the layer is hidden after a collapse, the redraw loop stops.
		if (getVisibility() == VISIBLE) {
			// keep redrawing while visible so the animated rect is drawn at its current state
			postInvalidateDelayed(10);
		}
	}

	protected abstract void onDrawAnimation(Canvas canvas);

}
