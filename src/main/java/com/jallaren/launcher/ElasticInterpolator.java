package com.jallaren.launcher;

import android.view.animation.Interpolator;

/**
 * Eases out past the end and springs back; the tension sets how far (0 gives a plain ease-out).
 */
public class ElasticInterpolator implements Interpolator {
	private float mTension;

	public ElasticInterpolator(float tension) {
		mTension = tension;
	}

	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * ((mTension + 1) * t + mTension) + 1.0f;
	}
}
