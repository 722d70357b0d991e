/*
 * Builds the compose window for a post: a text box with an emoji panel, one kind of attachment
 * (pictures, one video or one voice clip), a range picker whose choice sets a bean cost, and a
 * terms checkbox that must be ticked. Button handlers, Launcher callbacks, the recorder dialog and
 * the video broadcast receiver all post Messages to the shared handler, which sets type, fileList
 * and ext and shows the matching widgets. Every media button checks type and fileList first, so
 * switching to another kind of attachment goes through a confirmation dialog that clears the list.
 * Publishing sends that state through MobileCircleDataHelper.PublishArticle2, subtracts the cost
 * from the local user and deletes camera-made files on success, and destory releases the recorder,
 * timer and callbacks.
 */
package com.jallaren.mobilecircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.AudioManager;
import com.jallaren.control.DialogManager;
import com.jallaren.control.MediaManager;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.chatface.ChatEmoji;
import com.jallaren.mobilecircle.chatface.ChatFaceConversionUtil;
import com.jallaren.mobilecircle.entity.Range;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.CallBackPictures;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.PubilshProgressHelper;
import com.jallaren.mobilecircle.videoloader.SelectVideoHelper;
import com.velneno.mobilecircle.view.MyEditTextEx;
import com.jallaren.mobilecircle.view.MyTextViewEx;
import com.jallaren.mobilecircle.view.PublishFaceView;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发起
 */
public class PublishViewControl extends SuperWindow implements AudioManager.AudioStageListener {
    /**
     * Lists the publish ranges through MyAdapter2, one checkbox per Range, and acts as a
     * single-choice group keyed on mRange.
     */
    private GridView checkBox_gridView;

    /**
     * Recording limit in seconds; MSG_VOICE_CHANGE stops the recorder once mTime passes it.
     */
    public static final float maxTime = 30.0f;
    private Context context;
    private View mView;
    private MyEditTextEx mEt_content;
    private ImageView mIv_face;
    private ImageView mIv_picture;
    private ImageView mIv_camera;
    private ImageView mIv_videotape;
    private ImageView mIv_microphone; //语音
    private ImageView mIv_voiceinput;
    private TextView mTv_publish;
    private TextView mTv_cancel;
    private LinearLayout mLl_btn;
    private CheckBox mCb_location;
    private CheckBox mCb_7;
    private TextView tv_clause;
    private PublishFaceView qqEmoji;
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    private ImageView voice_cancel; //取消录音
    private RelativeLayout mLl_voice;
    private TextView mRecorder_anim;
    private TextView mTv_voice_time;
    private GridView mGv_image;
    private AudioManager mAudioManager;
    /**
     * Created lazily by PublishArticle and set back to null when the upload succeeds or fails, so
     * each publish shows a fresh progress dialog.
     */
    private PubilshProgressHelper mProgressHelper;
    //录音时长
    private float mTime = 0;

    /**
     * Range type sent as rangeType with the post; it starts at 1 and changes only when a range
     * checkbox is clicked.
     */
    private int mRange = 1;
    //需要的魔币
    private int needModou = 0;
    //2 图片 3 视频 4 语音 5 未选择
    private int type = 5;
    /**
     * Trimmed text of the edit box, read again on each publish and close attempt.
     */
    private String content = "";
    /**
     * Extra value sent with the post: the recording length as text for voice and recorded video,
     * empty for a local video.
     */
    private String ext = "";
    /**
     * Paths of the current attachment. It holds one entry for voice or video and up to 9 for
     * pictures, and MyAdapter keeps a reference to this same list, so its cancel buttons remove
     * entries here directly.
     */
    private ArrayList<String> fileList = new ArrayList<String>();
    //拍照生成的图片
    private ArrayList<String> cameraFiles = new ArrayList<String>();

    private DialogManager mDialogManager;//录音对话框
    private boolean isRecording = false;    //是否录音中
    //是否显示表情
    private boolean mEmojiFlag = false;
    /**
     * Frames cycled by VOICE_PLAY while a clip plays; curId indexes into it and wraps after index
     * 2.
     */
    int[] voices = {R.drawable.voice1, R.drawable.voice2, R.drawable.voice3};
    /**
     * Receives the on-screen x and y of mLl_btn in addEmojiView; only index 1 is used.
     */
    private int mLocation[] = new int[2];

    /**
     * Message codes for handler; each sender sets msg.obj to what the case casts it to (a view, a
     * path or a list of paths).
     */
    private static final int MSG_VOICE_CHANGE = 275;
    private static final int MSG_VOICE = 276;
    private static final int MSG_VIDEO = 277;
    private static final int VOICE_PLAY = 278;
    private static final int MSG_PICTURE = 279;//图片
    private static final int MSG_PICTURES = 280;//多张图片
    private static final int MSG_SELECT_VIDEO = 281;//选择本地视频
    /**
     * Values of publish_type, which blocks a second publish tap while one is running.
     */
    private static final int CAN_PUBLISH = 0;

    private static final int CAN_NOT_PUBLISH = 1;
    /**
     * Created in startTimer and cancelled in stopTimer; at most one pair is alive at a time.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Set from the constructor argument; when true, the microphone button is hidden and a post
     * without any attachment is refused.
     */
    private boolean isSipai = false;              //是否是摄拍

    /**
     * Frame index into voices for the playing animation, kept between VOICE_PLAY messages.
     */
    int curId = 0; //初始值
    //是否在发布动态 0 能发  1不能发
    private int publish_type = CAN_PUBLISH;
    //视频来自本地标志 true 本地 false 录制
    private boolean isLocalVideo = false;

    /**
     * Resizes the window and its inflated content to the new bounds, storing them in the inherited
     * rcWnd.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams aLayoutParams) {
        setLayoutParams(aLayoutParams);
        rcWnd = Setting.GetRect(aLayoutParams);
        mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, aLayoutParams.width, aLayoutParams.height));
    }

    /**
     * Order matters: the range fetch starts first, and because its callback checks myAdapter2 for
     * null it still works whether or not initViews has already run. initViews must run before
     * initAudioManager and addView, since both use the views it inflates.
     */
    public PublishViewControl(Context context, AbsoluteLayout.LayoutParams aLayoutParams, boolean isVideo) {
        super(context);
        this.context = context;
        this.isSipai = isVideo;
        // Fetches ranges only when none are cached in Setting.rangeList; otherwise initViews fills
        // the adapter from the cache.
        if (Setting.rangeList == null || Setting.rangeList.size() == 0) {
            getRangeList();
        }
        setIsBackClose(false);//手机返回不关闭界面
        setButtonClose(false);//点关闭按钮不退出
        setLayoutParams(aLayoutParams);
        initViews();
        initAudioManager();
        addView(mView, new AbsoluteLayout.LayoutParams(aLayoutParams.width, aLayoutParams.height, 0, 0));
    }

    /**
     * Inflates the layout, sizes each control through MobileCircle.setViewSize or setViewSize2,
     * binds both grid adapters and then wires the click handlers through initEvent.
     */
    private void initViews() {
        mView = LayoutInflater.from(context).inflate(R.layout.view_publish, null);
        TextView tvName = (TextView) mView.findViewById(R.id.tv_name);
        MobileCircle.setViewSize(tvName, 16, 0, 0, new int[]{0, 0, 0, 0}, new int[]{10, 10, 10, 10});
        mEt_content = (MyEditTextEx) mView.findViewById(R.id.et_content);
        MobileCircle.setViewSize(mEt_content, 16, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});
        mIv_face = (ImageView) mView.findViewById(R.id.iv_face);
        MobileCircle.setViewSize(mIv_face, 0, 0, 22, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mIv_picture = (ImageView) mView.findViewById(R.id.iv_picture);
        MobileCircle.setViewSize(mIv_picture, 0, 0, 25, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mIv_camera = (ImageView) mView.findViewById(R.id.iv_camera);
        MobileCircle.setViewSize(mIv_camera, 0, 0, 25, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mIv_videotape = (ImageView) mView.findViewById(R.id.iv_videotape);
        MobileCircle.setViewSize(mIv_videotape, 0, 0, 25, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mIv_microphone = (ImageView) mView.findViewById(R.id.iv_microphone);
        MobileCircle.setViewSize(mIv_microphone, 0, 0, 25, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mIv_voiceinput = (ImageView) mView.findViewById(R.id.iv_voiceinput);
        MobileCircle.setViewSize(mIv_voiceinput, 0, 0, 22, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_publish = (TextView) mView.findViewById(R.id.tv_publish);
        MobileCircle.setViewSize(mTv_publish, 14, 96, 45, new int[]{0, 0, 0, 0}, new int[]{10, 10, 10, 10});
        mTv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
        MobileCircle.setViewSize(mTv_cancel, 14, 96, 45, new int[]{0, 0, 0, 0}, new int[]{10, 10, 10, 10});
        mLl_btn = (LinearLayout) mView.findViewById(R.id.ll_btn);
        mCb_7 = (CheckBox) mView.findViewById(R.id.cb_7);
        mCb_location = (CheckBox) mView.findViewById(R.id.cb_location);
        tv_clause = (TextView) mView.findViewById(R.id.tv_clause);
        MobileCircle.setViewSize2(tv_clause, 12, 0, 0, new int[]{5, 0, 10, 0}, new int[]{0, 0, 0, 0});
        TextView tvLocation = (TextView) mView.findViewById(R.id.tv_location);
        MobileCircle.setViewSize2(tvLocation, 12, 0, 0, new int[]{5, 0, 10, 0}, new int[]{0, 0, 0, 0});

        //语音
        mLl_voice = (RelativeLayout) mView.findViewById(R.id.ll_voice);
        voice_cancel = (ImageView) mView.findViewById(R.id.voice_cancel);
        mRecorder_anim = (TextView) mView.findViewById(R.id.recorder_anim);
        mTv_voice_time = (TextView) mView.findViewById(R.id.tv_voice_time);

        mGv_image = (GridView) mView.findViewById(R.id.gv_image);
        myAdapter = new MyAdapter(context);
        mGv_image.setAdapter(myAdapter);

        checkBox_gridView = (GridView) mView.findViewById(R.id.checkBox_gridView);
        myAdapter2 = new MyAdapter2(context);
        checkBox_gridView.setAdapter(myAdapter2);
        // The microphone is hidden in this mode, so a voice clip can't be recorded.
        if (isSipai) {
            //录音按钮->隐藏
            mIv_microphone.setVisibility(View.GONE);
        }
        // Fills the range list from the cache when it is already loaded; otherwise getRangeList's
        // success callback fills it later.
        if (Setting.rangeList != null && Setting.rangeList.size() > 0) {
            myAdapter2.setContent(Setting.rangeList);
        }

        // Asks the parent not to intercept the touch so the text box can scroll its own content,
        // and returns false so the edit text still handles the event.
        mEt_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        initEvent();
    }

    /**
     * Each media handler closes the emoji panel first and then decides by type and fileList size:
     * empty or unset (type 5) starts a fresh pick, the same type adds to it or explains its limit,
     * and any other type asks to discard the current attachment through showDialog.
     */
    private void initEvent() {
        mEt_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //键盘
                removeView(qqEmoji);
                mEmojiFlag = false;
            }
        });
        // Toggles the emoji panel; mEmojiFlag records whether qqEmoji is currently attached, and
        // each opening builds a new PublishFaceView.
        mIv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //应该是在文本输入框输入
                if (!mEmojiFlag) {
                    addEmojiView();
                    mEmojiFlag = true;
                } else {
                    removeView(qqEmoji);
                    mEmojiFlag = false;
                }
            }
        });
        mIv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the multi-picture callback before asking Launcher to pick, so the
                // result reaches MSG_PICTURES.
                setCallBackPictures();
                removeView(qqEmoji);
                mEmojiFlag = false;
                if (type == 5 || fileList.size() == 0) {
                    if (Launcher.getInstance(context) != null) {
                        // Passes how many more pictures fit under the cap of 9; for example, with
                        // 3 already attached it asks for up to 6.
                        Launcher.getInstance(context).selecterPictrues(9 - fileList.size());
                    }
                } else if (type == 2) {
                    if (fileList.size() < 9) {
                        if (Launcher.getInstance(context) != null) {
                            Launcher.getInstance(context).selecterPictrues(9 - fileList.size());
                        }
                    } else {
                        // Nine pictures are already attached, so it shows a message and picks
                        // nothing.
                        showDialog2(StringUtil.stringFormat(context, R.string.dialog_message1, "9"));
                    }
                } else {
                    // A video or voice clip is attached; the dialog clears it and then opens the
                    // picture picker (isTakePicture false).
                    showDialog(false, 2, context.getString(R.string.dialog_message2));
                }
            }
        });
        mIv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the single-path callback so the taken photo arrives as MSG_PICTURE and
                // is also recorded in cameraFiles.
                setCallBack();
                removeView(qqEmoji);
                mEmojiFlag = false;
                // Unlike the picture button, this branch does not check for an empty fileList, so
                // after the list is emptied with type still 3 or 4 it goes to the discard dialog.
                if (type == 5) {
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).takePicture(false, 0, 0);
                    }
                } else if (type == 2) {
                    if (fileList.size() < 9) {
                        if (Launcher.getInstance(context) != null) {
                            Launcher.getInstance(context).takePicture(false, 0, 0);
                        }
                    } else {
                        showDialog2(StringUtil.stringFormat(context, R.string.dialog_message1, "9"));
                    }
                } else {
                    showDialog(true, 2, context.getString(R.string.dialog_message2));
                }
            }
        });
        mIv_videotape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(qqEmoji);
                mEmojiFlag = false;
                // Only one video is allowed, so an attached video leads to a message and anything
                // else attached leads to the discard dialog.
                if (type == 5 || fileList.size() == 0) {
                    clickVideoBtn();
                } else if (type == 3) {
                    showDialog2(context.getString(R.string.dialog_message3));
                } else {
                    showDialog(true, 3, context.getString(R.string.dialog_message2));
                }
            }
        });
        mIv_microphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(qqEmoji);
                mEmojiFlag = false;
                if (type == 5 || fileList.size() == 0) {
                    // Starts preparing the recorder; when it is ready, the AudioStageListener
                    // callback wellPrepared shows the recording dialog.
                    mAudioManager.prepareAudio();
                } else if (type == 4) {
                    showDialog2(context.getString(R.string.dialog_message4));
                } else {
                    showDialog(true, 4, context.getString(R.string.dialog_message2));
                }
            }
        });
        mIv_voiceinput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(qqEmoji);
                mEmojiFlag = false;
            }
        });
        // Tapping the voice bubble replays the recording and animates mRecorder_anim until
        // playback completes.
        mLl_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(qqEmoji);
                mEmojiFlag = false;
                startTimer(mRecorder_anim);
                MediaManager.playSound(mAudioManager.getCurrentFilePath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The field may already be null if destory ran while the clip was still
                        // playing.
                        if (mRecorder_anim != null) {
                            mRecorder_anim.setBackgroundResource(R.drawable.voice);
                        }
                        stopTimer();
                    }
                });
            }
        });
        // Discards the voice clip and resets type to 5 so any media button starts a fresh pick.
        voice_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLl_voice.setVisibility(View.GONE);
                fileList.clear();
                type = 5;
            }
        });
        mTv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before validation, so each early return below has to set it back
                // to CAN_PUBLISH or publishing stays blocked.
                if (publish_type != CAN_PUBLISH) {
                    ToastUtils.showToast(context.getString(R.string.publishing));
                    return;
                } else {
                    publish_type = CAN_NOT_PUBLISH;
                }
                removeView(qqEmoji);
                content = mEt_content.getText().toString().trim();
                mEmojiFlag = false;

                // The terms checkbox must be ticked before anything is sent.
                if (!mCb_7.isChecked()) {
                    ToastUtils.showToast(context.getString(R.string.publish_clause1));
                    publish_type = CAN_PUBLISH;
                    return;
                }

                if (isSipai && fileList.size() == 0) {
                    ToastUtils.showToast(context.getString(R.string.publish_sipai_null));
                    publish_type = CAN_PUBLISH;
                    return;
                }
                // A post needs text or at least one attachment; for example, whitespace-only text
                // with an empty fileList is trimmed to "" and refused.
                if (TextUtils.isEmpty(content) && fileList.size() <= 0) {
                    publish_type = CAN_PUBLISH;
                    ToastUtils.showToast(context.getString(R.string.publish_content_null));
                } else {
                    // Stops when the selected range costs more beans than the user has; checkModou
                    // then asks Launcher to show recharge.
                    if (!checkModou()) {
                        publish_type = CAN_PUBLISH;
                        return;
                    }
                    // Sends the current state; location, longitude and latitude are passed as
                    // empty strings from here.
                    PublishArticle(type, content, ext, fileList, mRange, "", "", "");
                }
            }
        });
        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close();
            }
        });
        tv_clause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publishing rules page at MobileCircleDataHelper.sUrlPublishRule with
                // the "nobar" option.
                Execute.VisitUrl(context, MobileCircleDataHelper.sUrlPublishRule, "nobar");
            }
        });
    }

    /**
     * Shows a progress dialog, uploads through PublishArticle2 and handles the callbacks. The type
     * and list parameters are final copies used by the success callback, which clears publish_type
     * on every path so the publish button works again.
     */
    public void PublishArticle(final int type, String content, String ext, final List<String> list, int rangeType, String location, String longitude, String latitude) {
        if (mProgressHelper == null) {
            mProgressHelper = new PubilshProgressHelper();
        }
        mProgressHelper.showProgress(context, false);
        mProgressHelper.setOnDismiss(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // The same UserInfo object is updated in onSuccess, so the lowered bean balance is what
        // later checkModou calls read from Setting.getUserInfo.
        final UserInfo user = Setting.getUserInfo(context);
        MobileCircleDataHelper.PublishArticle2(context, user.UserName, type, content, ext, list, rangeType, 0, 0, location, longitude, latitude, new MobileCircleDataHelper.Callback2() {

            @Override
            public void onSuccess(Object aContent) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
                // The reply is read as comma-separated text whose first field is the status; for
                // example, "1,xyz" counts as success and anything that does not convert to 1
                // leaves the window open.
                String isSuccess = ((String) aContent).split(",")[0];
                if (StringUtil.toInt(isSuccess) == 1) {
                    Close();
                    // Subtracts the range cost locally; needModou is whatever the last range click
                    // set, or 0 if no range was clicked.
                    user.MoBi = user.MoBi - needModou;
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).refreshMobileCircle(3);
                    }
                }
                //文件删除
                try {
                    // After a successful post, picture and video files may be removed: every file
                    // for a recorded video, and only the files listed in cameraFiles for pictures,
                    // so gallery pictures are left alone.
                    if ((type == 2 || type == 3) && StringUtil.toInt(isSuccess) == 1) {
                        // Returns early so a locally chosen video file is not deleted;
                        // publish_type is reset here because the line at the end is skipped.
                        if (isLocalVideo && type == 3) {
                            //本地视频文件->不进行删除
                            publish_type = CAN_PUBLISH;
                            return;
                        }
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                File f = new File(list.get(i));
                                if (type == 3 || cameraFiles.contains(list.get(i))) f.delete();
                            }
                        }
                    }
                } catch (Exception e) {

                }
                publish_type = CAN_PUBLISH;
            }

            @Override
            public void onFail(String e) {
                publish_type = CAN_PUBLISH;
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
            }

            @Override
            public void onLoading(final double progress) {
                // Posted through handler so setProgress runs on the handler's thread; progress is
                // scaled to a percent, for example 0.42 becomes 42.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressHelper != null) {
                            mProgressHelper.setProgress((int) (progress * 100));//此处放进度的百分比,应该是上传图片或视频的进度
                        }
                    }
                });
            }

            @Override
            public void onStart(String e) {

            }

            @Override
            public void onStop(String e) {

            }
        });
    }

    /**
     * 添加表情的界面
     */
    private void addEmojiView() {
        // Positions the panel from the screen y of the button row minus half its measured height,
        // so the row must already be laid out.
        mLl_btn.getLocationOnScreen(mLocation);
        qqEmoji = new PublishFaceView(context, mLocation[1] - mLl_btn.getMeasuredHeight() / 2);
        qqEmoji.setOnFaceItmeClickListener(new PublishFaceView.OnFaceItmeClickInterface() {
            @Override
            public void onCorpusSelected(ChatEmoji emoji) {
                // Converts the chosen emoji into a SpannableString and appends it at the end of
                // the text, not at the cursor.
                SpannableString span = ChatFaceConversionUtil.getInstace().addFace(context, emoji.getImagePath(), emoji.getCharacter());
                mEt_content.append(span);
            }
        });
        addView(qqEmoji);
    }

    /**
     * 点击关闭时
     */
    @Override
    public void cancelClickClose() {
        // Closes right away when the draft is empty; otherwise dialog type 5 asks first and closes
        // on yes.
        super.cancelClickClose();
        content = mEt_content.getText().toString().trim();
        if (TextUtils.isEmpty(content) && fileList.size() <= 0) {
            Close();
        } else {
            showDialog(true, 5, context.getString(R.string.dialog_message5));
        }

    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        destory();
        Launcher.getInstance(context).setCallback(null);
        try {
            context.unregisterReceiver(mBroadcastReceiver);//拍视频
        } catch (Exception e) {

        }
    }

    /**
     * 界面销毁
     */
    @Override
    public void destory() {
        Launcher.getInstance(context).setCallback(null);
        if (mAudioManager != null) {
            mAudioManager.setOnAudioStageListener(null);
            // The recorder is cancelled before release, and the listener is detached first so no
            // stage callback reaches this window during teardown.
            mAudioManager.cancel();
            mAudioManager.release();
            mAudioManager = null;
        }
        mView = null;
        mEt_content = null;
        mIv_face = null;
        mIv_picture = null;
        mIv_camera = null;
        mIv_videotape = null;
        mIv_microphone = null;
        mIv_voiceinput = null;
        mTv_publish = null;
        mTv_cancel = null;
        mLl_btn = null;
        mCb_7 = null;
        tv_clause = null;
        voice_cancel = null;
        mLl_voice = null;
        mTv_voice_time = null;
        mRecorder_anim = null;
        mGv_image = null;
        checkBox_gridView = null;
        if (mDialogManager != null) {
            mDialogManager.dimissDialog();
            mDialogManager = null;
        }
        handler.removeMessages(VOICE_PLAY);
        stopTimer();
    }

    /**
     * Back handling needs two presses: the first shows a toast and sets the inherited isCanclose
     * flag, the second closes.
     */
    @Override
    public void FireSpecialOperate() {
        if (isCanclose) {
            Close();
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    //声音录制初始化
    private void initAudioManager() {
        String dir = Setting.decorMobileQQPath;
        mDialogManager = new DialogManager(context);
        mAudioManager = AudioManager.getInstance(dir);
        mAudioManager.setOnAudioStageListener(this);
        mDialogManager.setRecorderClickListener(new DialogManager.RecorderClickListener() {
            @Override
            public void onClick() {
                // A stop counts as too short when recording never started or lasted under 0.6
                // seconds; for example, a stop after 0.4 seconds cancels the file and shows the
                // too-short state.
                if (!isRecording | mTime < 0.6f) {
                    //录音时间过短
                    mDialogManager.tooShort();
                    mAudioManager.cancel();
                } else {
                    mDialogManager.dimissDialog();
                    mAudioManager.release();
                    //save path & duration
                    Message message = handler.obtainMessage();
                    message.obj = mAudioManager.getCurrentFilePath();
                    message.what = MSG_VOICE;
                    handler.sendMessage(message);
                }
                // Runs on both paths, clearing isRecording so the timing loop in wellPrepared
                // ends.
                reset();
            }
        });
        // Cancel from the dialog throws the recording away and leaves fileList and type unchanged.
        mDialogManager.setCancalListener(new DialogManager.ClickToCancelListener() {
            @Override
            public void cancel() {
                mDialogManager.dimissDialog();
                mAudioManager.cancel();
                reset();
            }
        });
    }

    /**
     * 准备好了，应该是录制ok
     */
    @Override
    public void wellPrepared() {
        if (mDialogManager != null)
            mDialogManager.showRecordingDialog();
        mTime = 0;
        isRecording = true;
        //开启一个线程
        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    try {
                        Thread.sleep(100);
                        mTime += 0.1f;
                        handler.sendEmptyMessage(MSG_VOICE_CHANGE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so messages run on the thread that constructed this
     * window. Every case runs inside a try that swallows exceptions, so a message that arrives
     * after destory has nulled the views is dropped.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case VOICE_PLAY:
                        if (msg == null) return;
                        if (msg.obj == null) return;
                        if (voices == null) return;
                        ((MyTextViewEx) msg.obj).setBackgroundResource(voices[curId]);
                        curId++;
                        if (curId > 2) {
                            curId = 0;
                        }
                        break;
                    case MSG_VOICE_CHANGE:
                        // Past the 30-second limit this branch stops recording, dismisses the
                        // dialog and resets mTime, but sends no MSG_VOICE, so the clip is not
                        // added to fileList here.
                        if (mTime > maxTime) {
                            isRecording = false;
                            if (mDialogManager != null) {
                                mDialogManager.dimissDialog();
                            }
                            if (mAudioManager != null) {
                                mAudioManager.release();
                            }
                            ToastUtils.showLongToast("录音时间不能超过30秒");
                            reset();//停止录音
                            mTime = 0;
                        }
                        //level为音量的大小，1-7
                        if (mAudioManager != null && mDialogManager != null) {
                            mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                        }
                        break;
                    // Switches to a voice attachment: hides the grid, shows the bubble sized by
                    // length, and replaces fileList with the single recorded path.
                    case MSG_VOICE:
                        mGv_image.setVisibility(View.GONE);
                        mLl_voice.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mLl_voice.getLayoutParams();
                        int padding = context.getResources().getDimensionPixelSize(R.dimen.listview_item_emoji_size) * 2;
                        // Bubble width grows linearly with length up to 30 seconds; for example,
                        // with ScreenWidth 1080, padding 100 and mTime 15, it is 100 + 940 × 0.5 =
                        // 570 pixels.
                        p.width = padding + (int) ((Setting.ScreenWidth - padding - 40) * (mTime / 30f));
                        mLl_voice.setLayoutParams(p);
                        // The label shows whole seconds by truncation, so 12.7 seconds displays as
                        // 12S, while ext keeps the full float text.
                        mTv_voice_time.setText(context.getString(R.string.qq_play_audio) + " " + ((int) mTime) + "S");
                        type = 4;
                        fileList.clear();
                        fileList.add((String) msg.obj);
                        ext = mTime + "";
                        break;
                    case MSG_SELECT_VIDEO:
                        // Marks the video as local so onSuccess does not delete it, and sends an
                        // empty ext.
                        isLocalVideo = true;
                        mGv_image.setVisibility(View.VISIBLE);
                        mLl_voice.setVisibility(View.GONE);
                        type = 3;
                        fileList.clear();
                        fileList.add((String) msg.obj);
                        ext = "";
                        myAdapter.setContent(fileList);
                        break;
                    case MSG_VIDEO:
                        // A recorded video replaces any attachment and may be deleted after a
                        // successful publish.
                        isLocalVideo = false;
                        mGv_image.setVisibility(View.VISIBLE);
                        mLl_voice.setVisibility(View.GONE);
                        type = 3;
                        fileList.clear();
                        fileList.add((String) msg.obj);
                        ext = mTime + "";
                        myAdapter.setContent(fileList);
                        break;
                    case MSG_PICTURE:
                        // A photo is added only if the file exists; its path also goes into
                        // cameraFiles so only camera-made pictures are deleted after publishing.
                        if (new File((String) msg.obj).exists()) {
                            mGv_image.setVisibility(View.VISIBLE);
                            mLl_voice.setVisibility(View.GONE);
                            type = 2;

                            fileList.add((String) msg.obj);
                            cameraFiles.add((String) msg.obj);
                            myAdapter.setContent(fileList);
                        }
                        break;
                    case MSG_PICTURES:
                        mGv_image.setVisibility(View.VISIBLE);
                        mLl_voice.setVisibility(View.GONE);
                        type = 2;
                        // Appends to the pictures already attached; the picker limit passed as 9 -
                        // fileList.size() keeps the total at 9.
                        fileList.addAll((ArrayList<String>) msg.obj);
                        myAdapter.setContent(fileList);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    private void reset() {
        isRecording = false;
    }

    /**
     * Confirmation shown before switching attachment kinds (dialogType 2, 3 or 4) or before
     * closing a non-empty draft (5). Yes always clears fileList first, so the picture picker is
     * then asked for the full 9, and then starts the chosen action.
     */
    private void showDialog(final boolean isTakePicture, final int dialogType, String message) {
        new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(message)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fileList.clear();
                        myAdapter.notifyDataSetChanged();
                        if (dialogType == 2) {
                            mLl_voice.setVisibility(View.GONE);
                            if (isTakePicture) {
                                if (Launcher.getInstance(context) != null) {
                                    Launcher.getInstance(context).takePicture(false, 0, 0);
                                }
                            } else {
                                if (Launcher.getInstance(context) != null) {
                                    Launcher.getInstance(context).selecterPictrues(9 - fileList.size());
                                }
                            }
                        } else if (dialogType == 3) {
                            mLl_voice.setVisibility(View.GONE);
                            clickVideoBtn();
                        } else if (dialogType == 4) {
                            // Hides the picture grid before recording; the voice bubble appears
                            // only when MSG_VOICE arrives.
                            mGv_image.setVisibility(View.GONE);
                            mAudioManager.prepareAudio();
                        } else if (dialogType == 5) {
                            Close();
                        }
                    }
                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Information dialog with a single yes button that does nothing beyond closing.
     */
    private void showDialog2(String message) {
        new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(message)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Adapter for the range checkboxes; rows are checked by comparing each Range's type with
     * mRange, so clicking one row unchecks the others on redraw.
     */
    class MyAdapter2 extends MyBaseAdapter {
        LayoutInflater mInflater;
        private List<Range> mContent = new ArrayList<>();

        public MyAdapter2(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Appends rather than replaces, so each call adds another copy of the given ranges.
         */
        public void setContent(List<Range> rangeList) {
            mContent.addAll(rangeList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mContent == null ? 0 : mContent.size();
        }

        @Override
        public Object getItem(int position) {
            return mContent.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_item_checkbox, null);
                viewHolder = new ViewHolder();
                viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb);
                viewHolder.mCheckBox.setTextSize(Setting.RatioFont(12));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Range range = mContent.get(position);

            if (mRange == range.getRangeType()) {
                viewHolder.mCheckBox.setChecked(true);
            } else {
                viewHolder.mCheckBox.setChecked(false);
            }
            // Label is the range text followed by its bean cost in brackets, for example
            // "Friends(10 beans)" if the magicbean string reads "beans".
            viewHolder.mCheckBox.setText(range.getRangeContent() + "(" + range.getBeanNumber() + context.getString(R.string.magicbean) + ")");
            viewHolder.mCheckBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the range type sent with the post and its cost checked by checkModou,
                    // then redraws so only this row is shown as checked.
                    mRange = range.getRangeType();
                    needModou = range.getBeanNumber();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private CheckBox mCheckBox;
        }
    }

    /**
     * Grid of attached pictures or the video thumbnail. setContent keeps the given list itself
     * rather than a copy, so it shows and edits fileList directly.
     */
    class MyAdapter extends MyBaseAdapter {

        LayoutInflater mInflater;
        private List<String> mContent;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setContent(List<String> list) {
            mContent = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mContent == null ? 0 : mContent.size();
        }

        @Override
        public Object getItem(int position) {
            return mContent.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_grid_item, null);
                holder = new ViewHolder();
                holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
                holder.mIv_cancel = (ImageView) convertView.findViewById(R.id.iv_cancel);
                holder.mIv_pause = (ImageView) convertView.findViewById(R.id.iv_pause);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are drawn according to the outer type: 2 loads the image file and hides the
            // pause icon, and 3 loads the video file's URI with a placeholder colour.
            if (type == 2) {
                GlideUtil.loadImage(context, mContent.get(position), holder.iv_picture);
                holder.mIv_pause.setVisibility(View.GONE);
            } else if (type == 3) {
                Glide.with(context).load(com.jallaren.Setting.getFileUri(context, new File(mContent.get(position)))).placeholder(R.color.bg_line).into(holder.iv_picture);
            }

            holder.mIv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured when the row was bound, from the shared
                    // fileList; cameraFiles and type are not changed.
                    mContent.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView iv_picture;
            private ImageView mIv_pause;
            private ImageView mIv_cancel;
        }
    }

    /**
     * Registers the single-result Launcher callback that turns a returned path into MSG_PICTURE;
     * the photo buttons and doSipai case 2 call it before takePicture.
     */
    private void setCallBack() {
        Launcher.getInstance(context).setCallback(new CallBack() {

            @Override
            public void callBack(Object obj) {
                String filePath = (String) obj;
                Message msg = handler.obtainMessage();
                msg.obj = filePath;
                msg.what = MSG_PICTURE;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Stops any running timer first, then posts a VOICE_PLAY message for the given view right away
     * and every 500 ms until stopTimer.
     */
    public void startTimer(final TextView view) {
        if (timer != null) {
            stopTimer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = view;
                msg.what = VOICE_PLAY;
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * Safe to call repeatedly: both references are nulled, so later calls skip the cancels.
     */
    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Registers the multi-picture callback; null or empty results are ignored, so fileList and
     * type stay as they were.
     */
    private void setCallBackPictures() {
        Launcher.getInstance(context).setCallBackPictures(new CallBackPictures() {
            @Override
            public void callBack(Object obj) {
                ArrayList<String> list = (ArrayList<String>) obj;
                if (list != null && list.size() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.obj = list;
                    msg.what = MSG_PICTURES;
                    handler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * Compares the selected range cost with the stored balance; for example, a cost of 10 with a
     * balance of 6 opens recharge and blocks the publish.
     */
    private boolean checkModou() {
        UserInfo user = Setting.getUserInfo(context);
        if (needModou > user.MoBi) {
            if (Launcher.getInstance(context) != null) {
                Launcher.getInstance(context).showRecharge();
            }
            return false;
        }
        return true;
    }

    /**
     * Asks where the video comes from: the positive button opens the local file chooser, the
     * negative one starts recording through miaopai.
     */
    private void clickVideoBtn() {
        CommonDialog builder = new CommonDialog(context)
                .setTitle(context.getString(R.string.Alarm)).setMessage(context.getString(R.string.selsect_video))
                .setIconId(R.drawable.icon_question)

                .setPositiveButton(context.getString(R.string.local_video), R.drawable.btn_folder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selecterVideo();
                    }
                }).setNegativeButton(context.getString(R.string.make_video), R.drawable.btn_image, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        miaopai();
                    }
                }).setButtonCenterAlign();
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * 选择视频
     */
    public void selecterVideo() {
        final SelectVideoHelper mSelectVideoHelper = new SelectVideoHelper(context);
        final CommonDialog builder = new CommonDialog(context)
                .setIconId(R.drawable.icon_alert)
                .setTitle(context.getString(R.string.shirtcuts_select_video))
                .setMessage("")
                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String path = mSelectVideoHelper.getData();
                        // A chosen path is handed to MSG_SELECT_VIDEO and the dialog closed; an
                        // empty or null path does nothing.
                        if (path != null && !TextUtils.isEmpty(path)) {
                            Message msg = handler.obtainMessage();
                            msg.obj = path;
                            msg.what = MSG_SELECT_VIDEO;
                            handler.sendMessage(msg);
                            dialog.cancel();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setView(mSelectVideoHelper.getView());
        builder.SetAutoCloseMode(false);
        builder.setCancelable(true);
        builder.setHeight(Setting.ScreenHeight * 3 / 4);
        builder.show();
    }

    /**
     * 获取发布动态的范围
     */
    private void getRangeList() {
        MobileCircleDataHelper.getRangeList(context, Setting.getUserInfo(context).UserName,
                new MobileCircleDataHelper.Callback() {

                    @Override
                    public void onSuccess(Object aContent) {
                        if (myAdapter2 != null) {
                            myAdapter2.setContent(Setting.rangeList);
                        }
                    }

                    @Override
                    public void onFail(String e) {

                    }

                    @Override
                    public void onStart(String e) {

                    }

                    @Override
                    public void onStop(String e) {

                    }
                });
    }

    /**
     * Starts one of the capture flows directly from its code, without the type and fileList checks
     * the buttons do: 0 records, 1 picks a local video, 2 takes a photo, 3 picks pictures.
     */
    public void doSipai(int type) {
        switch (type) {
            case 0://录制视频
                miaopai();
                break;
            case 1://本地视频
                selecterVideo();
                break;
            case 2://拍照
                setCallBack();
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).takePicture(false, 0, 0);
                }
                break;
            case 3://相册图片
                setCallBackPictures();
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).selecterPictrues(9 - fileList.size());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 摄拍
     */
    private void miaopai() {
        //自定义视频录制
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.video.record");
        try {
            // From Android 13 a receiver flag is required; RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mBroadcastReceiver, intentFilter);
            }
        } catch (Exception e) {
        }
        Launcher.getInstance(context).startToRecorder();

    }

    //拍的视频
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles one recording result: the "videopath" extra becomes MSG_VIDEO, then the receiver
        // unregisters itself, so each miaopai call receives at most one broadcast.
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null)
                return;
            if (data.getAction().equals("com.video.record")) {
                String videoPath = data.getStringExtra("videopath");
                Message msg = handler.obtainMessage();
                msg.obj = videoPath;
                msg.what = MSG_VIDEO;
                handler.sendMessage(msg);
            }
            try {
                PublishViewControl.this.context.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }

    };

}
