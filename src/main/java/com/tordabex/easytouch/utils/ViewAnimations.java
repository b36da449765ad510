package com.tordabex.easytouch.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Helpers for building property animations on views.
 */
public class ViewAnimations {

	public static enum Direction {
		LEFT, RIGHT
	}

	/**
	 * PropertyValuesHolder for "Alpha" animation
	 */
	public static PropertyValuesHolder alphaHolder(float... alphaValues) {
		return PropertyValuesHolder.ofFloat("alpha", alphaValues);
	}

	/**
	 * PropertyValuesHolder for "translationX" animation
	 */
	public static PropertyValuesHolder translationXHolder(float... translationXValues) {
		return PropertyValuesHolder.ofFloat("translationX", translationXValues);
	}

	/**
	 * PropertyValuesHolder for "translationY" animation
	 */
	public static PropertyValuesHolder translationYHolder(float... translationYValues) {
		return PropertyValuesHolder.ofFloat("translationY", translationYValues);
	}
	/**
	 * Builds the "sliding out" animation for the given view.
	 */
	public static Animator slideOut(final View view, final Direction direction) {
		final float translationX;
		// The Y animation runs from 0 to the view's current y translation, so the view slides
		// out horizontally wherever it sits in its parent.
		final float translationY = view.getTranslationY();

		if (direction == Direction.RIGHT) {
			translationX = view.getWidth();
		} else if (direction == Direction.LEFT) {
			translationX = -view.getWidth();
		} else {
			translationX = 0.0F;
		}

		// Alpha starts at 1 so the fade always runs from fully visible, even if the view was faded
		// before.
		view.setAlpha(1.0F);

		Animator slideout = ObjectAnimator.ofPropertyValuesHolder(
				view,
				alphaHolder(0.0f),
				translationXHolder(0.0f,
						translationX
				),
				translationYHolder(0.0f, translationY)
		);

		slideout.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				alphaHolder(0.0f);
				// Reapplies the end translation and hides the view, so a later reset must restore
				// visibility and translation itself.
				view.setTranslationX(translationX);
				view.setTranslationY(translationY);
				view.setVisibility(View.INVISIBLE);
			}
		});

		return slideout;
	}
}
