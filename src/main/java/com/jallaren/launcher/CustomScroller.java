package com.jallaren.launcher;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * A scroller whose interpolator can be changed while the workspace lives.
 */
public class CustomScroller {
	private static final int DEFAULT_DURATION = 250;

	private int mStartX;
	private int mStartY;
	private int mFinalX;
	private int mFinalY;
	private int mCurrX;
	private int mCurrY;
	private long mStartTime;
	private int mDuration;
	private float mDurationReciprocal;
	private boolean mFinished = true;
	private Interpolator mInterpolator;

	public CustomScroller(Context context, Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public final boolean isFinished() {
		return mFinished;
	}

	public final void forceFinished(boolean finished) {
		mFinished = finished;
	}

	public final int getCurrX() {
		return mCurrX;
	}

	public final int getCurrY() {
		return mCurrY;
	}

	public final int getFinalX() {
		return mFinalX;
	}

	public boolean computeScrollOffset() {
		if (mFinished) {
			return false;
		}
		int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
		if (timePassed < mDuration) {
			float x = timePassed * mDurationReciprocal;
			if (mInterpolator != null)
				x = mInterpolator.getInterpolation(x);
			mCurrX = mStartX + Math.round(x * (mFinalX - mStartX));
			mCurrY = mStartY + Math.round(x * (mFinalY - mStartY));
		} else {
			mCurrX = mFinalX;
			mCurrY = mFinalY;
			mFinished = true;
		}
		return true;
	}

	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
	}

	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mFinished = false;
		mDuration = duration;
		mStartTime = AnimationUtils.currentAnimationTimeMillis();
		mStartX = startX;
		mStartY = startY;
		mFinalX = startX + dx;
		mFinalY = startY + dy;
		mCurrX = startX;
		mCurrY = startY;
		mDurationReciprocal = duration > 0 ? 1.0f / duration : 0;
		if (duration <= 0) {
			mCurrX = mFinalX;
			mCurrY = mFinalY;
			mFinished = true;
		}
	}

	public void abortAnimation() {
		mCurrX = mFinalX;
		mCurrY = mFinalY;
		mFinished = true;
	}
}
