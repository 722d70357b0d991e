/*
 * Shows one reusable modal dialog holding an animated progress drawable, optionally with a line of
 * text beneath it. Whichever showProgress overload runs first builds the dialog. Later calls only
 * re-show that same dialog, ignoring any new text or cancel flag, until hideProgress dismisses it
 * and clears the fields so the next call builds a new one. setOnDismiss only affects the dialog
 * that currently exists.
 */
package com.jallaren.mobilecircle.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallaren.R;
import com.jallaren.Setting;
import com.miraria.control.FontedTextView;

public class ProgressHelper {
    /**
     * A non-null mDialog means a dialog has been built. Only hideProgress resets it to null.
     */
    private Dialog mDialog = null;
    private ImageView iv_progress = null;

    public void showProgress(Context mContext, boolean isCancleAble) {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog);
            iv_progress = new ImageView(mContext);
            try {
                iv_progress.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.anim_progress));
                AnimationDrawable anim = (AnimationDrawable) iv_progress.getBackground();
                mDialog.setCancelable(true);
                // Back always cancels the dialog, because setCancelable is true. isCancleAble only
                // controls whether a touch outside the dialog cancels it.
                mDialog.setCanceledOnTouchOutside(isCancleAble);
                mDialog.closeOptionsMenu();
                mDialog.setContentView(iv_progress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                anim.start();
            } catch (OutOfMemoryError ex) {
                // If loading the animated drawable runs out of memory, the static f1 image is used
                // and no animation is started.
                iv_progress.setBackgroundResource(R.drawable.f1);
            }
        }

        try {
            // Exceptions from show are swallowed, so a call made when the context can no longer
            // host a window simply shows nothing.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The text is applied only when this call builds the dialog. If a dialog already exists, from
     * either overload, it is re-shown unchanged.
     */
    public void showProgress(Context mContext, String strProgressText, boolean isCancleAble) {
        FontedTextView tvProgressText = null;
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog);

            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            iv_progress = new ImageView(mContext);
            tvProgressText = new FontedTextView(mContext);
            tvProgressText.setGravity(Gravity.CENTER);

            // The image is a square of Setting.int50 by Setting.int50, and the text sits
            // Setting.int20 below it.
            ll.addView(iv_progress, new LinearLayout.LayoutParams(Setting.int50, Setting.int50));
            LinearLayout.LayoutParams textTp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textTp.topMargin = Setting.int20;
            ll.addView(tvProgressText, textTp);
            ll.setPadding(Setting.int30, Setting.int30, Setting.int30, Setting.int30);
            tvProgressText.setTextColor(Color.WHITE);
            tvProgressText.setText(strProgressText);
            ll.setGravity(Gravity.CENTER);
            ll.setBackgroundResource(R.drawable.toast_tip_bg);

            iv_progress.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.anim_progress));
            AnimationDrawable anim = (AnimationDrawable) iv_progress.getBackground();
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(isCancleAble);
            mDialog.closeOptionsMenu();
            mDialog.setContentView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            anim.start();

        }
        try {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Exception ex) {

        }
    }

    public void hideProgress() {
        try {
            // Only a dialog that is showing is torn down. A dialog cancelled with back or an
            // outside touch keeps its fields, so the next showProgress re-shows that same dialog.
            if (mDialog != null && mDialog.isShowing()) {
                // The animation is stopped before dismissing, and both fields are cleared so the
                // next show builds a fresh dialog with the caller's new context.
                Drawable animationDrawable = iv_progress.getBackground();
                if (animationDrawable != null && animationDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) iv_progress.getBackground()).stop();
                }
                mDialog.dismiss();
                mDialog = null;
                iv_progress = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Does nothing before the first showProgress. Because hideProgress discards the dialog, the
     * listener must be set again for each newly built dialog.
     */
    public void setOnDismiss(DialogInterface.OnDismissListener mOnDismissListener) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(mOnDismissListener);
        }
    }
}
