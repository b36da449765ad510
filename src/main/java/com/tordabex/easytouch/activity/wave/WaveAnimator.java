/*
 * Drives a WaveView with two endless animations played together: the wave shifts sideways in a
 * repeating 1.7-second cycle while its amplitude ratio swings between 0.01 and 0.02 over 8 seconds
 * each way. The constructor builds the set once, start turns the wave on and runs it, and stop
 * ends it.
 */
package com.tordabex.easytouch.activity.wave;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator {

	private AnimatorSet animatorSet;
	private WaveView waveView;

	public WaveAnimator(WaveView waveView) {
		this.waveView = waveView;
		initAnimators();
	}

	public void start() {
		// The wave is switched on at every start, and stop never switches it off, so after stop it
		// stays shown with the animators' end values.
		waveView.setShowWave(true);
		if (animatorSet != null) {
			animatorSet.start();
		}
	}

	private void initAnimators() {
		List<Animator> animators = new ArrayList<>();

		/*
		 * Wave shift Animator: 
		 * you can shift the wave to simulate the wave move
		 * effect.
		 */
		ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
		// The ratio runs linearly from 0 to 1 and then restarts at 0 every 1700 ms, which gives a
		// steady drift.
		waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
		waveShiftAnim.setDuration(1700);
		waveShiftAnim.setInterpolator(new LinearInterpolator());
		animators.add(waveShiftAnim);

		/*
		 * Wave amplitude animator:
		 * this animator will make the wave amplitude effect animated.
		 */
		ObjectAnimator waveAmplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.01f, 0.02f);
		waveAmplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
		// REVERSE makes the ratio rise from 0.01 to 0.02 over 8000 ms and then fall back over the
		// next 8000 ms, a 16-second cycle.
		waveAmplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
		waveAmplitudeAnim.setDuration(8000);
		waveAmplitudeAnim.setInterpolator(new LinearInterpolator());
		animators.add(waveAmplitudeAnim);

		animatorSet = new AnimatorSet();
		// Both animators repeat forever, so the set never finishes on its own and only stop ends
		// it.
		animatorSet.playTogether(animators);
	}

	public void stop() {
		if (animatorSet != null) {
			animatorSet.end();
		}
	}

}
