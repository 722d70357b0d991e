/*
 * Shows a publish-progress dialog inflated from a layout, with a close icon that hides it. A
 * percentage passed to setProgress updates both a bar and a "完成：N%" label. showProgress must run
 * before setProgress, because the bar and label fields are set only when the dialog is built.
 */
package com.jallaren.mobilecircle.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.R;

public class PubilshProgressHelper {
    private Dialog mDialog = null;

    private ImageView iv_title_photo;
    private TextView title;
    private ImageView iv_close;
    private TextView tv_progress;
    private ProgressBar progress_publish;
    private View view;

    public void showProgress(Context mContext, boolean isCancleAble) {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog);

            // The view is inflated with a null parent and sized wrap_content by setContentView.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_pubilsh_progress, null);
            iv_title_photo = (ImageView) view.findViewById(R.id.iv_title_photo);
            title = (TextView) view.findViewById(R.id.title);
            iv_close = (ImageView) view.findViewById(R.id.iv_close);
            tv_progress = (TextView) view.findViewById(R.id.tv_progress);
            progress_publish = (ProgressBar) view.findViewById(R.id.progress_publish);

            // The close icon goes through hideProgress, so it clears mDialog the same way an
            // explicit hide does.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideProgress();
                }
            });

            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(isCancleAble);
            mDialog.closeOptionsMenu();
            mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if( !mDialog.isShowing()){
            mDialog.show();
        }
    }

    public void hideProgress() {
        // Only mDialog is cleared. The view fields keep pointing at the old layout, so setProgress
        // after a hide updates views that are no longer shown.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Maps a 0 to 100 percentage onto a bar whose max is 200, set only by the 0 call. For example,
     * 45 becomes 90 of 200, which is 45%. Values below 0 or above 100 are ignored. Calling before
     * showProgress throws NullPointerException.
     */
    public void setProgress(int progress) {
        if( progress == 0){
            // 开始上传 进度设置为0
            progress_publish.setMax(200);
            progress_publish.setProgress(0);
            tv_progress.setText("完成：" + progress +"%");
        }else if(  progress <= 100 && progress > 0){
            // 上传中
            progress_publish.setProgress(progress * 2);
            tv_progress.setText("完成：" + progress +"%");
        }
    }

    /**
     * Has no effect unless a dialog currently exists, and a rebuilt dialog does not keep the
     * listener.
     */
    public void setOnDismiss(DialogInterface.OnDismissListener mOnDismissListener) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(mOnDismissListener);
        }
    }
}
