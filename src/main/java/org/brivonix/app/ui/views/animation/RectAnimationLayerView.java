/*
 * Draws the animated rectangle as a filled rounded rect in one paint color. It expands from a
 * caller-supplied rect to the full bounds of the layer. Collapse and timing come from the base
 * classes. Its own onDrawAnimation replaces the snapshot drawing, so no bitmap is involved.
 */
package org.brivonix.app.ui.views.animation;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import org.brivonix.app.R;

/**
 * Use this class if you want to animate between 2 rectangles.
 * 
 */
public class RectAnimationLayerView extends ViewAnimationLayerView {

	private Paint paint;
	private float cornerRadius;

	public RectAnimationLayerView(Context context) {
		super(context);
	}

	public RectAnimationLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from the base constructor. The fields have no initializers, so the values set here are
	 * not overwritten afterwards.
	 */
	@Override
	protected void init() {
		super.init();
		paint = new Paint();
		cornerRadius = getResources().getDimension(R.dimen.module_corner_radius);
	}

	/**
	 * Takes a color resource id and resolves it here.
	 */
	public void setColor(int colorResource) {
		paint.setColor(ContextCompat.getColor(getContext(), colorResource));
	}

	@Override
	protected void onDrawAnimation(Canvas canvas) {
		canvas.drawRoundRect(animatedViewRect, cornerRadius, cornerRadius, paint);
	}

	public void expand(RectF startRect, OnAnimationEndCallback onAnimationEndCallback) {
		setExpanded(true);
		this.onAnimationEndCallback = onAnimationEndCallback;
		setVisibility(VISIBLE);

		// Two separate copies, so animating animatedViewRect leaves the saved start rect intact
		// for collapse.
		animatedViewRect = new AnimatableRectF(startRect);
		startViewRect = new AnimatableRectF(startRect);

		Animator animatorOpenClose = animatedViewRect.animate(getBounds(this)).setDuration(animationDuration);
		animatorOpenClose.addListener(new OnAnimationListener());
		animatorOpenClose.start();

		applySecondaryAnimation();
	}

}
