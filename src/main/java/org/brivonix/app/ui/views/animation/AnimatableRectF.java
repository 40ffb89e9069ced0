/*
 * Rectangle whose four edges have setters and getters, so ObjectAnimator can drive them by
 * property name; "left" drives setLeft, and so on. The animate methods build four float animators,
 * one per edge, starting at the current edges, and return them unstarted in an AnimatorSet that
 * plays them together. The rectangle changes in place while the animation runs, so a drawer
 * reading it each frame sees the current state.
 */
package org.brivonix.app.ui.views.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.RectF;

public class AnimatableRectF extends RectF {

	public AnimatableRectF() {
		super();
	}

	public AnimatableRectF(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public AnimatableRectF(RectF r) {
		super(r);
	}

	public AnimatableRectF(Rect r) {
		super(r);
	}
	
	public void setTop(float top) {
		this.top = top;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public float getBottom() {
		return bottom;
	}

	public float getRight() {
		return right;
	}

	public float getLeft() {
		return left;
	}

	/**
	 * Negative if right lies left of left.
	 */
	public float getWidth() {
		return getRight() - getLeft();
	}

	public float getHeight() {
		return getBottom() - getTop();
	}

	/**
	 * Moves both edges on each axis, keeping width and height. For example, (0,0,10,10) moved by
	 * (5,-2) becomes (5,-2,15,8).
	 */
	public void translate(float deltaX, float deltaY) {
		top += deltaY;
		bottom += deltaY;
		right += deltaX;
		left += deltaX;
	}

	/**
	 * endX1 and endY1 are the target left and top, endX2 and endY2 the target right and bottom.
	 * The caller sets the duration and starts the set.
	 */
	public Animator animate(float endX1, float endY1, float endX2, float endY2) {
		ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(this, "left", left, endX1);
		ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(this, "right", right, endX2);
		ObjectAnimator topAnimator = ObjectAnimator.ofFloat(this, "top", top, endY1);
		ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(this, "bottom", bottom, endY2);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(leftAnimator, rightAnimator, topAnimator, bottomAnimator);

		return animatorSet;
	}

	/**
	 * The edges of endRect are read once here, so later changes to endRect do not change the
	 * targets.
	 */
	public Animator animate(RectF endRect) {
		ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(this, "left", left, endRect.left);
		ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(this, "right", right, endRect.right);
		ObjectAnimator topAnimator = ObjectAnimator.ofFloat(this, "top", top, endRect.top);
		ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(this, "bottom", bottom, endRect.bottom);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(leftAnimator, rightAnimator, topAnimator, bottomAnimator);

		return animatorSet;
	}

}
