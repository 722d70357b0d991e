/*
 * AnimationDrawable that reports the expected end of one playthrough. start() posts the listener
 * on a Handler after the sum of all frame durations, and stop() cancels that pending call. The
 * listener must be set before start() to be scheduled. The Handler binds to the looper of the
 * thread that first calls start().
 */
package com.jallaren.pet;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class CustomAnimationDrawableNew extends AnimationDrawable {
    Handler mAnimationHandler;
    OnAnimationFinishListener onAnimationFinishListener;

    public void setOnAnimationFinishListener(OnAnimationFinishListener listener) {
        this.onAnimationFinishListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (onAnimationFinishListener != null) {
            if (mAnimationHandler == null) {
                mAnimationHandler = new Handler();
            } else {
                // Clearing earlier posts on a restart keeps only one pending finish call per
                // start.
                mAnimationHandler.removeCallbacksAndMessages(null);
            }
            mAnimationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The second null check lets clearing the listener after start() suppress the
                    // call.
                    if (onAnimationFinishListener != null) {
                        onAnimationFinishListener.onAnimationFinish();
                    }
                }
            }, getTotalDuration_2());
        }
    }

    public interface OnAnimationFinishListener {
        void onAnimationFinish();
    }

    public int getTotalDuration_2() {
        int iTotalDuration = 0;

        // Adds up every frame's duration; 6 frames of 83 ms give 498 ms.
        for (int i = 0; i < getNumberOfFrames(); i++) {
            iTotalDuration += getDuration(i);
        }

        return iTotalDuration;
    }

    @Override
    public void stop() {
        super.stop();
        if (mAnimationHandler != null) {
            mAnimationHandler.removeCallbacksAndMessages(null);
        }
    }
}
