/*
 * Animates a bitmap snapshot of a view from where the view sits to the full area of this layer.
 * expand snapshots the view and crops its padding. It computes the view's rect relative to this
 * layer, adjusted by the bottom padding, stores a copy as the start rect, and animates toward this
 * layer's bounds. Each frame, onDrawAnimation scales the bitmap into the current animated rect.
 */
package org.brivonix.app.ui.views.animation;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.brivonix.app.util.ViewHelper;

/**
 * Use this class if you want to animate between 2 views.
 * 
 */
public class ViewAnimationLayerView extends AnimationLayerView {
	private Bitmap animatedViewBitmap;

	public ViewAnimationLayerView(Context context) {
		super(context);
	}

	public ViewAnimationLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void expand(View startView, OnAnimationEndCallback onAnimationEndCallback) {
		isExpanded = true;
		this.onAnimationEndCallback = onAnimationEndCallback;
		setVisibility(VISIBLE);

		updateAnimationView(startView);

		// Example with bottom padding 8 and a view at (100,200) sized 50 by 40: getBounds gives
		// (108,208,142,232), and the translate by -8 gives (100,200,134,224).
		float offset = -startView.getPaddingBottom();
		animatedViewRect = getBounds(startView, offset);
		animatedViewRect.translate(offset, offset);
		startViewRect = new AnimatableRectF(animatedViewRect);

		Animator animatorOpenClose = animatedViewRect.animate(getBounds(this)).setDuration(animationDuration);
		animatorOpenClose.addListener(new OnAnimationListener());
		animatorOpenClose.start();

		applySecondaryAnimation();
	}

	protected void updateAnimationView(View v) {
		// The view must be laid out with a nonzero size, since createBitmap rejects a zero width
		// or height.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));

		animatedViewBitmap = getBitmapWithoutPadding(v, bitmap);
	}

	@Override
	protected void onDrawAnimation(Canvas canvas) {
		if (animatedViewBitmap == null) {
			return;
		}

		// A null source rect scales the whole bitmap into the current animated rect.
		canvas.drawBitmap(animatedViewBitmap, null, animatedViewRect, null);
	}

	private Bitmap getBitmapWithoutPadding(View v, Bitmap bitmap) {
		// Crops from the left and top padding. The width is reduced by twice the end padding and
		// the height by twice the bottom padding. For example, 100 by 80 with padding 8 gives 84
		// by 64 starting at (8,8).
		return Bitmap.createBitmap(bitmap, v.getPaddingLeft(), v.getPaddingTop(), v.getWidth() - 2 * v.getPaddingEnd(),
				v.getHeight() - 2 * v.getPaddingBottom());
	}

	/**
	 * Uses the view's own coordinates, so for this layer it is the full area.
	 */
	protected AnimatableRectF getBounds(View v) {
		return new AnimatableRectF(0, 0, v.getWidth(), v.getHeight());
	}

	private AnimatableRectF getBounds(View v, float padding) {
		int left = ViewHelper.getRelativeLeft(v, this);
		int top = ViewHelper.getRelativeTop(v, this);

		// A positive padding grows the rect on every side and a negative one shrinks it.
		return new AnimatableRectF(left - padding, top - padding, left + v.getWidth() + padding, top + v.getHeight() + padding);
	}

}
