/*
 * Shows a drift-bottle screen in one of two modes, chosen by whether the launching Intent carries
 * a serialized "Bottle" extra. Without one, the user writes text or records voice and throws a new
 * bottle. With one, the picked-up bottle's sender, time and text or voice are shown, and the user
 * can throw it back or reply in chat. Recording runs through a chain: a tap prepares audio,
 * wellPrepared starts a 100 ms tick loop, the handler updates the level and enforces the time cap,
 * and the dialog's recorder click posts MSG_VOICE with the finished path. The fields typeBottle,
 * file, mTime and isRecording are shared across these steps, and startTimer/stopTimer animate
 * playback.
 */
package com.jallaren.mobilecircle.findfriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.AudioManager;
import com.jallaren.control.DialogManager;
import com.jallaren.control.MediaManager;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.Bottle;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.view.MyTextViewEx;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ChuckBottle extends Activity implements AudioManager.AudioStageListener {

    private ImageView iv_icon, iv_close, voice_cancel;
    private RelativeLayout rl_bg, ll_voice;
    private TextView tv_name, tv_time, chuck_sea, chuck_respond, tv_content, chuck_speak, recorder_anim, tv_voice_time;
    private EditText chuck_edit;
    private Button chuck_keyboard;

    private AudioManager mAudioManager;

    private DialogManager mDialogManager;

    /**
     * Recording length in seconds; the background loop in wellPrepared adds 0.1 every 100 ms, and
     * the handler and the recorder click both read it.
     */
    private float mTime = 0;
    /**
     * Cap in seconds, checked on each MSG_VOICE_CHANGE tick, so a recording stops on the first
     * tick after mTime passes 60.
     */
    private float maxTime = 60;

    private Context context;
    private Bottle mBottle;

    private static final int MSG_VOICE_CHANGE = 0x113;

    private static final int MSG_VOICE = 0x114;

    /**
     * Path of the finished recording in compose mode; an empty value makes the speak button record
     * instead of publish, and voice_cancel sets it back to "".
     */
    private String file;
    private boolean isRecording = false;

    private static final int VOICE_PLAY = 0x116;
    /**
     * Index of the next frame in voices, cycled 0, 1, 2, 0 by VOICE_PLAY messages.
     */
    private int curId = 0;
    /**
     * In view mode, tracks whether this screen believes the received voice is playing; it is
     * combined with MediaManager.isPause to choose play, pause or resume.
     */
    private boolean isVoicePlay = false;


    int hour, minute, sec;

    // 1 = text bottle, 2 = voice bottle
    private int typeBottle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved before initAudioManager because DialogManager is built from context.
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initAudioManager();
        // A null extra selects compose mode in initView; a non-null one selects view mode.
        mBottle = (Bottle) getIntent().getSerializableExtra("Bottle");
        initView();
    }

    private void initView() {
        if (mBottle == null) {
            setContentView(R.layout.view_chuck_pop);
            typeBottle = 1;
            iv_close = (ImageView) findViewById(R.id.iv_close);
            chuck_edit = (EditText) findViewById(R.id.chuck_edit);
            chuck_keyboard = (Button) findViewById(R.id.chuck_keyboard);
            chuck_speak = (TextView) findViewById(R.id.chuck_speak);
            ll_voice = (RelativeLayout) findViewById(R.id.ll_voice);
            voice_cancel = (ImageView) findViewById(R.id.voice_cancel);
            recorder_anim = (TextView) findViewById(R.id.recorder_anim);
            tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
            rl_bg = (RelativeLayout) findViewById(R.id.chuck_layout1);

            // The clock reading only picks the background; minute and sec are stored but are not
            // read anywhere in this class.
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            hour = mCalendar.get(mCalendar.HOUR_OF_DAY);//时
            minute = mCalendar.get(mCalendar.MINUTE);//分
            sec = mCalendar.get(mCalendar.SECOND);
            // Daytime is hours 7 to 17 inclusive: at 17:59 the day image is used, while at 18:00
            // or 06:30 the night image is used.
            if (hour < 18 && hour > 6) {
                rl_bg.setBackgroundResource(R.drawable.bottle_day_bg);
            } else {
                rl_bg.setBackgroundResource(R.drawable.bottle_night_bg);
            }
            chuck_edit.setVisibility(View.VISIBLE);
            chuck_speak.setText(getString(R.string.throw_out));
            chuck_keyboard.setBackgroundResource(R.drawable.chatting_setmode_voice_btn_normal);

            // Replays the local recording preview through the path AudioManager reports as
            // current, animating recorder_anim until playback completes.
            ll_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTimer(recorder_anim);
                    MediaManager.playSound(mAudioManager.getCurrentFilePath(),
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (recorder_anim != null)
                                        recorder_anim.setBackgroundResource(R.drawable.voice);
                                    stopTimer();
                                }
                            });
                }
            });

            // Toggles between text mode (typeBottle 1, edit box shown, button reads throw out) and
            // voice mode (typeBottle 2, edit box hidden, button reads click to talk).
            chuck_keyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (typeBottle == 1) {
                        typeBottle = 2;
                        chuck_edit.setVisibility(View.GONE);
                        chuck_speak.setText(getString(R.string.click_talk));
                        chuck_keyboard
                                .setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn_normal);
                    } else {
                        typeBottle = 1;
                        chuck_edit.setVisibility(View.VISIBLE);
                        chuck_speak.setText(getString(R.string.throw_out));
                        chuck_keyboard.setBackgroundResource(R.drawable.chatting_setmode_voice_btn_normal);
                    }
                }
            });

            // One button serves several roles: in text mode it throws non-empty text, in voice
            // mode it starts recording when no file exists yet and throws the recording once one
            // does.
            chuck_speak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 文本
                    if (typeBottle == 1) {
                        String content = chuck_edit.getText().toString();
                        // Empty text does nothing, so the screen stays open until something is
                        // typed.
                        if (!TextUtils.isEmpty(content)) {
                            // publishBottle runs asynchronously and its callbacks do nothing, so
                            // the screen closes and the throw animation starts without waiting for
                            // the upload result.
                            publishBottle(content, null);
                            finish();
                            Intent intent = new Intent(context, ChuckAnimation.class);
                            context.startActivity(intent);
                        }
                    } else {// 语音
                        if (TextUtils.isEmpty(file)) {
                            // Recording continues in wellPrepared, the AudioStageListener callback
                            // this activity registered on mAudioManager.
                            mAudioManager.prepareAudio();

                        } else {
                            publishBottle(null, file);
                            finish();
                            Intent intent = new Intent(context, ChuckAnimation.class);
                            context.startActivity(intent);
                        }

                    }

                }
            });

            voice_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discards the preview and clears file, so the next speak tap records again
                    // instead of publishing.
                    ll_voice.setVisibility(View.GONE);
                    file = "";
                    chuck_speak.setText(getString(R.string.click_talk));
                }
            });
        } else {
            setContentView(R.layout.view_chuck_pop2);
            iv_close = (ImageView) findViewById(R.id.iv_close);
            iv_icon = (ImageView) findViewById(R.id.iv_icon);
            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_time = (TextView) findViewById(R.id.tv_time);
            chuck_sea = (TextView) findViewById(R.id.chuck_sea);
            chuck_respond = (TextView) findViewById(R.id.chuck_respond);
            tv_content = (TextView) findViewById(R.id.tv_content);
            ll_voice = (RelativeLayout) findViewById(R.id.ll_voice);
            recorder_anim = (TextView) findViewById(R.id.recorder_anim);
            tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
            rl_bg = (RelativeLayout) findViewById(R.id.chuck_layout1);

            // Uses the same day rule as compose mode, hours 7 to 17 inclusive.
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < 18 && hour > 6) {
                rl_bg.setBackgroundResource(R.drawable.bottle_day_bg);
            } else {
                rl_bg.setBackgroundResource(R.drawable.bottle_night_bg);
            }

            if (!TextUtils.isEmpty(mBottle.getHeadImg())) {
                GlideUtil.loadImage(context, mBottle.getHeadImg(), R.drawable.icon, R.drawable.icon, iv_icon);
            }
            // Falls back to the user name when the nickname is empty.
            if (!StringUtil.isEmpty(mBottle.getNickName())) {
                tv_name.setText(mBottle.getNickName());
            } else {
                tv_name.setText(mBottle.getUserName());
            }
            tv_time.setText(mBottle.getPublishTime());
            String content = mBottle.getContent();
            // A bottle with no text is treated as a voice bottle, so only the voice row is shown;
            // otherwise only the text is shown.
            if (TextUtils.isEmpty(content)) {
                typeBottle = 2;
                ll_voice.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);

            } else {
                typeBottle = 1;
                ll_voice.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(content);
            }

            ll_voice.setOnClickListener(new View.OnClickListener() {
                // Snapshot of MediaManager.isPause, taken on each tap before deciding what to do.
                private boolean voice;

                @Override
                public void onClick(View v) {
                    // Voice files are cached per logged-in user under decorMobileQQPath plus the
                    // user name, with mkdirs creating the folder on first use.
                    File file = new File(
                            Setting.decorMobileQQPath
                                    + Setting
                                    .getUserInfo(context).UserName
                    );
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The cache file is named after the bottle ID, so a bottle downloaded once is
                    // replayed from disk on later taps.
                    final File file2 = new File(file, mBottle.getID() + ".amr");
                    if (!file2.exists()) {
                        // On a cache miss the file is downloaded, and playback starts only in the
                        // download-finished listener, so isVoicePlay stays false until then.
                        Download bt = new Download(context,mBottle.getFile(),
                                "", file2.getAbsolutePath());
                        bt.setOnDownloadedListener(new EventPool().new OperateEventListener() {
                            @Override
                            public void Operate(EventPool.OperateEvent event) {
                                isVoicePlay = true;
                                startTimer(recorder_anim);
                                MediaManager.playSound(file2.getAbsolutePath(),
                                        new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                recorder_anim.setBackgroundResource(R.drawable.voice);
                                                stopTimer();
                                            }
                                        });
                            }
                        });
                    } else {
                        // Four cases: paused and not playing resumes; playing and not paused
                        // pauses; neither paused nor playing plays from the start; paused while
                        // isVoicePlay is true does nothing.
                        voice = MediaManager.isPause;
                        if (voice && (!isVoicePlay)) {
                            isVoicePlay = true;
                            startTimer(recorder_anim);
                            MediaManager.resume();
                        } else if (!voice && isVoicePlay) {
                            stopTimer();
                            isVoicePlay = false;
                            MediaManager.pause();
                        } else {
                            if (!isVoicePlay) {
                                if (!voice) {
                                    isVoicePlay = true;
                                    startTimer(recorder_anim);
                                    MediaManager.playSound(file2.getAbsolutePath(),
                                            new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    recorder_anim.setBackgroundResource(R.drawable.voice);
                                                    stopTimer();
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            });

            // Sends the bottle's ID back to the sea, then closes and plays the throw animation
            // without waiting for the request result.
            chuck_sea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    throwBottle();
                    finish();
                    Intent intent = new Intent(context, ChuckAnimation.class);
                    context.startActivity(intent);
                }
            });
            chuck_respond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen closes first; a chat window is opened only when the bottle has a
                    // sender user name, built from the bottle's user name, nickname and head
                    // image.
                    finish();
                    if (mBottle.getUserName() != null) {
                        QQUserInfo userinfo = new QQUserInfo();
                        userinfo.setUserName(mBottle.getUserName());
                        userinfo.setNickName(mBottle.getNickName());
                        userinfo.setIcon(mBottle.getHeadImg());
                        Launcher.mLauncher.ShowQQChatWnd(Setting.LoginUser, userinfo);
                    }
                }
            });
        }
        // Both layouts provide iv_close, so this is wired after either branch.
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener is detached before cancel and release so that no audio stage callback
        // reaches this finishing activity; the field is nulled so later handler ticks skip it.
        super.onDestroy();
        if (mAudioManager != null) {
            mAudioManager.setOnAudioStageListener(null);
            mAudioManager.cancel();
            mAudioManager.release();
            mAudioManager = null;
        }
    }

    /**
     * typeBottle tells the server which kind is sent; callers pass text with a null file for type
     * 1, and a null content with the recording path for type 2.
     */
    public void publishBottle(String content, String file) {
        MobileCircleDataHelper.publishDriftBottle(context, typeBottle, content, file,
                new MobileCircleDataHelper.Callback() {
                    @Override
                    public void onStart(String tip) {

                    }

                    @Override
                    public void onSuccess(Object obj) {

                    }

                    @Override
                    public void onFail(String tip) {
                    }

                    @Override
                    public void onStop(String tip) {

                    }
                });

    }

    /**
     * Requires mBottle, so it is only reachable from view mode.
     */
    public void throwBottle() {
        MobileCircleDataHelper.throwDriftBottle(context, mBottle.getID(),
                new MobileCircleDataHelper.Callback() {
                    @Override
                    public void onStart(String tip) {

                    }

                    @Override
                    public void onSuccess(Object obj) {

                    }

                    @Override
                    public void onFail(String tip) {
                    }

                    @Override
                    public void onStop(String tip) {

                    }
                });

    }

    private void initAudioManager() {
        String rootpath = Setting.decorMobileQQPath;
        mDialogManager = new DialogManager(context);
        // A shared AudioManager for the root path, whose listener is set to this activity so
        // wellPrepared is called back here.
        mAudioManager = AudioManager.getInstance(rootpath);
        mAudioManager.setOnAudioStageListener(this);
        // Finishes a recording: with isRecording true and at least 0.6 s recorded it releases the
        // recorder and posts the path as MSG_VOICE; otherwise it shows the too-short hint and
        // cancels. For example, a stop after five ticks (mTime 0.5) counts as too short.
        mDialogManager.setRecorderClickListener(new DialogManager.RecorderClickListener() {
            @Override
            public void onClick() {
                if (isRecording && mTime >= 0.6f) {
                    mDialogManager.dimissDialog();
                    mAudioManager.release();
                    Message message = handler.obtainMessage();
                    message.obj = mAudioManager.getCurrentFilePath();
                    message.what = MSG_VOICE;
                    handler.sendMessage(message);
                } else {
                    mDialogManager.tooShort();
                    mAudioManager.cancel();
                }
                // Clearing isRecording ends the tick loop started in wellPrepared on both paths.
                reset();
            }
        });
        // The dialog's cancel drops the recording and stops the tick loop, leaving file unchanged.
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
     * Frames of the playback animation, indexed by curId.
     */
    int[] voices = {R.drawable.voice1, R.drawable.voice2, R.drawable.voice3};

    /**
     * Created on the main thread when the activity is constructed, so background ticks and timer
     * tasks post here to touch views safely.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VOICE_CHANGE:
                    // Over the cap, recording stops and the loop ends, but no MSG_VOICE is posted,
                    // so file keeps its previous value and the user is told the limit.
                    if (mTime > maxTime) {
                        isRecording = false;
                        if (mDialogManager != null)
                            mDialogManager.dimissDialog();
                        if (mAudioManager != null)
                            mAudioManager.release();
                        ToastUtils.showLongToast("录音时间不能超过" + (int) maxTime + "秒");
                        reset();
                        mTime = 0;
                    }
                    if (mAudioManager != null) {
                        if (mDialogManager != null) {
                            // Passes 7 to getVoiceLevel and forwards the result to the dialog's
                            // level display on every 100 ms tick.
                            mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                        }
                    }
                    break;
                case MSG_VOICE:
                    // Shows the preview row with the whole-second length, for example mTime 3.7
                    // shows 3S, and switches the button back to throw out so the next tap
                    // publishes file.
                    ll_voice.setVisibility(View.VISIBLE);
                    tv_voice_time.setText(context.getString(R.string.qq_play_audio)
                            + " " + ((int) (mTime)) + "S");
                    file = (String) msg.obj;
                    chuck_speak.setText(context.getString(R.string.throw_out));
                    break;
                case VOICE_PLAY:
                    // cycle the voice animation frames
                    if (msg != null) {
                        if (msg.obj != null) {
                            if (voices != null) {
                                // The cast requires every recorder_anim passed to startTimer to be
                                // a MyTextViewEx in the layouts.
                                TextView view_small = (MyTextViewEx) msg.obj;
                                view_small.setBackgroundResource(voices[curId]);
                                curId++;
                                // Wraps after the third frame so the index stays within the three
                                // entries of voices.
                                if (curId > 2) {
                                    curId = 0;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    private void reset() {
        isRecording = false;
    }


    @Override
    public void wellPrepared() {
        // Runs once the recorder is ready: it resets mTime, sets isRecording and starts a pool
        // thread that ticks until isRecording is cleared.
        if (mDialogManager != null)
            mDialogManager.showRecordingDialog();
        mTime = 0;
        isRecording = true;
        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    try {
                        // Each 100 ms sleep adds 0.1 to mTime, so 600 ticks reach the 60 s cap; an
                        // interrupt is logged and the loop keeps going.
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

    private Timer timer = null;
    private TimerTask timerTask;

    /**
     * Any running timer is stopped first, so only one task drives the animation; the task fires at
     * once and then every 500 ms, moving through the three frames in 1.5 s.
     */
    public void startTimer(TextView view) {
        if (timer != null) {
            stopTimer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so it hands the view to the
                // handler rather than changing it directly.
                Message message = new Message();
                message.obj = view;
                message.what = VOICE_PLAY;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * Safe to call repeatedly: each field is cancelled only if set, then nulled so the next
     * startTimer creates fresh objects.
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
}
