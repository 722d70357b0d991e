/*
 * Previews a local video on a loop in a full-size window, shows its file size, and uploads it with
 * a title the user types. The constructor stores the path and calls initViews, which fills the
 * preview and wires the two buttons. Publishing runs from the publish click to PublishArticle and
 * then to MobileCircleDataHelper.PublishVideo, whose callbacks hide the progress dialog and reset
 * publish_type, the flag the click handler checks. The handler can swap in a new path from a
 * message and reload the preview. Closing ends in destory, which stops playback and drops the
 * views.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.PubilshProgressHelper;
import com.jallaren.MobileTool.VedioUtil;
import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.jallaren.ad.ToastUtils;

import java.io.File;

public class PublishVideoControl extends SuperWindow {
    private PubilshProgressHelper mProgressHelper;
    private View mView;
    private TextView mTv_publish;
    private TextView mTv_cancel;
    private VideoView videoview;
    private EditText mEt_title;
    private TextView tv_flieSice;
    /**
     * Both message codes are handled the same way: msg.obj is taken as the new video path.
     */
    private static final int MSG_VIDEO = 277;
    private static final int MSG_SELECT_VIDEO = 281;
    private Context context;
    MediaPlayer mMediaPlayer;
    /**
     * Read from VedioUtil.getVoice when a video is loaded, and applied to both channels once the
     * player is prepared.
     */
    private float voice;

    /**
     * publish_type is set to CAN_NOT_PUBLISH just before an upload starts and back to CAN_PUBLISH
     * in onSuccess or onFail, so a second tap during an upload only shows a toast.
     */
    private static final int CAN_PUBLISH = 0;
    private static final int CAN_NOT_PUBLISH = 1;
    private int publish_type = CAN_PUBLISH;
    /**
     * An empty path means no video is selected; the publish click and cancelClickClose both test
     * for it.
     */
    private String filePath = "";

    public PublishVideoControl(Context context, AbsoluteLayout.LayoutParams rcParent, String SelectPicPath) {
        super(context);
        this.context = context;
        this.filePath = SelectPicPath;
        this.setIsBackClose(false);
        setButtonClose(false);
        this.setLayoutParams(rcParent);
        initViews();
        // The inflated layout is placed at 0,0 with the parent's full width and height, so it
        // fills the window.
        this.addView(mView, new AbsoluteLayout.LayoutParams(rcParent.width, rcParent.height, 0, 0));
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams rcParent) {
        setLayoutParams(rcParent);
        // The inherited rcWnd is recomputed from the new params, and the child view is resized to
        // match.
        rcWnd = Setting.GetRect(rcParent);
        mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcParent.width, rcParent.height));
    }

    private void initViews() {
        mView = LayoutInflater.from(context).inflate(R.layout.view_publish_video, null);
        videoview = (VideoView) mView.findViewById(R.id.videoview);
        tv_flieSice = (TextView) mView.findViewById(R.id.tv_flieSice);
        MobileCircle.setViewSize(tv_flieSice, 14, 0,
                0, new int[]{0, 0, 0, 0}, new int[]{10, 10, 10, 10});
        // setVideo writes to both videoview and tv_flieSice, so it must run after they are found.
        setVideo();
        mTv_publish = (TextView) mView.findViewById(R.id.tv_publish);
        MobileCircle.setViewSize(mTv_publish, 14, 96,
                45, new int[]{0, 0, 0, 0}, new int[]{10, 10, 10, 10});

        mTv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
        MobileCircle.setViewSize(mTv_cancel, 14, 96,
                45, new int[]{0, 0, 0, 0}, new int[]{10, 10, 10, 10});
        mEt_title = (EditText) mView.findViewById(R.id.et_title);
        MobileCircle.setViewSize(mEt_title, 16, 0,
                0, new int[]{10, 10, 10, 10}, new int[]{10, 10, 10, 10});
        // initEvent sets listeners on mTv_publish and mTv_cancel, so it runs only after both are
        // looked up.
        initEvent();

    }

    private void initEvent() {
        mTv_publish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publish_type != CAN_PUBLISH) {//正在发表，点击无效
                    ToastUtils.showToast(context.getString(R.string.publishing));
                    return;
                }
                // Trimming makes a title of only spaces count as empty.
                String title = mEt_title.getText().toString().trim();
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.showToast(context.getString(R.string.publish_content_null));
                    return;
                }
                // The limit is 40 × 1024 × 1024 = 41,943,040 bytes. A file of exactly that size
                // passes, and one byte more is rejected.
                if (DownloadUtil.getFileSize(filePath) > 40f * 1024f * 1024f) {
                    ToastUtils.showToast(context.getString(R.string.publishVideoPaper_tip));
                    return;
                }
                if (!TextUtils.isEmpty(title)) {
                    // The flag is raised before the upload call, so taps made while the upload
                    // runs hit the check at the top of this handler.
                    publish_type = CAN_NOT_PUBLISH;
                    PublishArticle(title);
                } else {
                    ToastUtils.showToast(context.getString(R.string.set_title));
                }
            }
        });
        mTv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Close();
            }
        });
    }

    /**
     * Shows the progress dialog without cancel, reads the user name from the stored UserInfo and
     * starts the upload. It does not touch publish_type itself, so callers outside the click
     * handler get no double-submit guard.
     */
    public void PublishArticle(String title) {
        if (mProgressHelper == null) {
            mProgressHelper = new PubilshProgressHelper();
        }
        mProgressHelper.showProgress(context, false);
        mProgressHelper.setOnDismiss(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        UserInfo info = Setting.getUserInfo(context);
        String userName = info.UserName;
        MobileCircleDataHelper.PublishVideo(context, userName, title, filePath,
                new MobileCircleDataHelper.Callback2() {
                    @Override
                    public void onStart(String iMessage) {

                    }

                    @Override
                    public void onSuccess(Object iMessage) {
                        // The helper is nulled after hiding, so the next PublishArticle creates a
                        // fresh one, and late progress updates are skipped by the null check in
                        // onLoading.
                        if (mProgressHelper != null) {
                            mProgressHelper.hideProgress();
                            mProgressHelper = null;
                        }
                        // The result is unboxed to int, so any non-Integer result throws here.
                        // Only 1 closes the window and deletes the file; any other value leaves
                        // the window open with the flag reset so the user can retry.
                        int success = (int) iMessage;
                        publish_type = CAN_PUBLISH;
                        if (1 == success) {
                            Close();
                            //删除上传的视频文件
                            try {
                                File file = new File(filePath);
                                file.delete();
                            } catch (Exception e) {
                            }
                        }

                    }

                    @Override
                    public void onFail(String iMessage) {
                        // On failure the flag is reset before hiding the dialog, leaving the
                        // window open for another attempt.
                        publish_type = CAN_PUBLISH;
                        if (mProgressHelper != null) {
                            mProgressHelper.hideProgress();
                            mProgressHelper = null;
                        }
                    }

                    @Override
                    public void onLoading(final double progress) {
                        // Progress is posted through the handler so the dialog is updated on the
                        // handler's thread. A value of 0.375 becomes 37, since the cast truncates.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressHelper != null) {
                                    mProgressHelper.setProgress((int) (progress * 100));
                                }
                            }
                        });
                    }

                    @Override
                    public void onStop(String iMessage) {

                    }
                }
        );
    }

    @Override
    public void cancelClickClose() {
        // If a video is selected, the user is asked to confirm. "Yes" clears the path and closes,
        // "no" only dismisses the dialog, and with no video the window closes at once.
        super.cancelClickClose();
        if (!TextUtils.isEmpty(filePath)) {
            new CommonDialog(context).setTitle(context.getString(R.string.Tips))
                    .setMessage(context.getString(R.string.dialog_message5))
                    .setPositiveButton(context.getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The path is cleared before Close so the selection no longer counts
                            // as set.
                            filePath = "";
                            Close();
                        }
                    })
                    .setNegativeButton(context
                            .getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
        } else {
            Close();
        }
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // destory runs after the superclass has handled the close.
        destory();
    }

    @Override
    public void destory() {
        if (videoview != null) {
            // The field is nulled after stopping, so the completion listener's null check stops
            // the loop from restarting playback.
            videoview.stopPlayback();
            videoview = null;
        }
        Launcher.getInstance(context).setCallback(null);
        mView = null;
    }

    @Override
    public void FireSpecialOperate() {
        // The first call only shows a toast and sets isCanclose; the next call closes. Nothing
        // here resets the flag.
        if (isCanclose) {
            Close();
        } else {
            ToastUtils.showLongToast(com.jallaren.R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    /**
     * Built without a Looper argument, the Handler binds to the looper of the thread that creates
     * this window. Any exception while handling a message, such as a non-String obj, is swallowed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_VIDEO:
                    case MSG_SELECT_VIDEO:
                        filePath = (String) msg.obj;
                        setVideo();
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    private void setVideo() {

        // The size text is set even when the file does not exist; only the player setup is skipped
        // then.
        tv_flieSice.setText(DownloadUtil.getFileSize(context, filePath));
        File file = new File(filePath);
        if (file.exists()) {
            Uri uri = com.jallaren.Setting.getFileUri(context, file);
            MediaController mediaController = new MediaController(context);
            // A controller is attached but hidden, so no playback controls appear over the
            // preview.
            mediaController.setVisibility(View.INVISIBLE);
            videoview.setMediaController(mediaController);
            videoview.setVideoURI(uri);
            voice = VedioUtil.getVoice();
            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The prepared player is kept in mMediaPlayer, and any exception from
                    // setVolume is ignored.
                    mMediaPlayer = mp;
                    try {
                        mp.setVolume(voice, voice);
                    } catch (Exception ex) {

                    }

                }
            });
            // 播放完毕后循环播放
            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (videoview != null) {
                        videoview.start();
                    }
                }
            });
            // start is called right away; VideoView begins playing once the player is prepared.
            if (videoview != null) {
                videoview.start();
            }
        }
    }
}
