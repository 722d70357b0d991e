package com.jallaren.mobilecircle;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.view.ViewCompat;

import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.download.DownLoadService;
import com.jallaren.download.DownloadUtil;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.WallpaperVedioPayUtils;
import com.jallaren.mobilecircle.topmenubar.WallPaperVedioDetailTopMenuBar;
import com.jallaren.MobileTool.VedioUtil;
import com.jallaren.Setting;
import com.garnetor.data.VideoInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MobileVedioWallpaperDetail extends SuperWindow {
    ImageView iv_bg;
    /**
     * Set only in the prepared callbacks; setVoice uses it to change the volume while a video
     * plays.
     */
    MediaPlayer mMediaPlayer;
    private View mRootView;
    private WallPaperVedioDetailTopMenuBar tmb;
    private VideoInfo.VideoBean data;
    /**
     * After init this holds the content area below the top bar, and resumeLayout(MediaPlayer)
     * reads its width each time a video is prepared.
     */
    private AbsoluteLayout.LayoutParams lp;
    /**
     * Current playback source: a local file Uri, the preview URL, or the full video URL after the
     * error listener swaps it.
     */
    private Uri uri;
    private boolean hasLocalVedio = false;
    TextView tv_size;
    Button btn_download;
    VideoView videoview;
    ImageView videoview_corner;
    ImageView videoview_pre_image;
    private ImageView videoview_start;
    /**
     * Volume applied to both channels; it is read from VedioUtil before each playback setup and
     * can be changed later by setVoice.
     */
    private float voice;

    public MobileVedioWallpaperDetail(Context context, AbsoluteLayout.LayoutParams lp, VideoInfo.VideoBean data) {
        super(context);
        this.data = data;
        this.context = context;
        this.lp = lp;
        this.init(context);
        this.initView();
    }

    private void init(Context context) {
        // Clears the static video URL on the pay helper each time a detail window is built.
        WallpaperVedioPayUtils.sVideoUrl = "";
        this.addView(this.tmb = new WallPaperVedioDetailTopMenuBar(context, new AbsoluteLayout.LayoutParams(this.lp.width, Setting.int40, 0, 0), this));

        this.iv_bg = new ImageView(context);
        this.iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(this.iv_bg);
        mRootView = View.inflate(context, R.layout.activity_vedio_detail, null);
        // Swaps the incoming params for ones covering the area under the top bar, which is
        // Setting.int40 shorter than the window; the frame size below uses this width.
        this.lp = Setting.CreateLayoutParams(0, Setting.int40, this.lp.width, this.lp.height - Setting.int40);
        this.addView(mRootView, this.lp);
        videoview = (VideoView) mRootView.findViewById(R.id.videoview);
        videoview_start = (ImageView) mRootView.findViewById(R.id.videoview_start);
        videoview_pre_image = (ImageView) mRootView.findViewById(R.id.videoview_pre_image);
        videoview_corner = (ImageView) mRootView.findViewById(R.id.videoview_corner);
        tv_size = (TextView) mRootView.findViewById(R.id.tv_size);
        btn_download = (Button) mRootView.findViewById(R.id.btn_download);
        // Preview box width is two thirds of the available width and its height is that width
        // times 80/45 (9:16); e.g. width 720 gives 480 wide and 853 high.
        int realWidth = lp.width * 2 / 3;
        int realHeight = realWidth * 80 / 45;
        resumeLayout(lp, realWidth, realHeight);

    }

    /**
     * Callers pass the horizontal size first and the vertical size second.
     */
    private void resumeLayout(AbsoluteLayout.LayoutParams lp, int realWidth, int realHeight) {
        // Sizes the video and the preview overlay to the same box, so the overlay covers the video
        // exactly until it fades.
        ViewGroup.LayoutParams layoutParams = videoview.getLayoutParams();
        layoutParams.width = realWidth;
        layoutParams.height = realHeight;
        videoview.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams videoview_pre_imageLP = (RelativeLayout.LayoutParams) videoview_pre_image.getLayoutParams();
        videoview_pre_imageLP.width = realWidth;
        videoview_pre_imageLP.height = realHeight;
        videoview_pre_image.setLayoutParams(videoview_pre_imageLP);

        RelativeLayout.LayoutParams videoview_cornerLP = (RelativeLayout.LayoutParams) videoview_corner.getLayoutParams();
        // The corner frame is dp_1 wider and dp_2 taller than the video, so it extends past the
        // video's edges.
        videoview_cornerLP.width = realWidth + getResources().getDimensionPixelSize(R.dimen.dp_1);
        videoview_cornerLP.height = realHeight + getResources().getDimensionPixelSize(R.dimen.dp_2);
        videoview_corner.setLayoutParams(videoview_cornerLP);

        RelativeLayout.LayoutParams videoview_startLP = (RelativeLayout.LayoutParams) videoview_start.getLayoutParams();
        // The top margin is half of the corner frame's height, which puts the button's top edge at
        // the frame's vertical midpoint.
        videoview_startLP.topMargin = (realHeight + getResources().getDimensionPixelSize(R.dimen.dp_2)) / 2;
        videoview_start.setLayoutParams(videoview_startLP);

        // The cover image gets the whole content area, not the video box.
        iv_bg.setLayoutParams(lp);
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);

        // FireCloseWindows sets videoview to null, so this check lets the override run after the
        // window has closed.
        if (videoview != null) {
            videoview.setVisibility(v);
        }

        // A hidden start button means playback was already requested, by autoplay on Wi-Fi or by a
        // tap, so showing the window again resumes it; while the button is visible, nothing plays
        // until it is tapped.
        if (v == VISIBLE && videoview_start != null && videoview_start.getVisibility() != VISIBLE) {
            start();
        }
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        // Recomputes the content area the same way init does; a later prepared callback sizes the
        // frame from this new width.
        this.lp = Setting.CreateLayoutParams(0, Setting.int40, lp.width, lp.height - Setting.int40);
        this.tmb.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));
        mRootView.setLayoutParams(this.lp);
    }

    public void initView() {
        // The same cover goes to the background and to the overlay above the video; if loading
        // fails, both are left transparent.
        Glide.with(context).load(data.getPic()).error(R.color.transparent).into(iv_bg);
        Glide.with(context).load(data.getPic()).error(R.color.transparent).into(videoview_pre_image);
        tv_size.setText("高清视频大小： " + data.getSize() + "MB");
        // Uses the same "wall_vedio" key as the download calls, so a finished download is found
        // here and played from disk instead of streaming the preview.
        String localVedioPath = DownloadUtil.getLocalFile(context, data.getVideo(), "wall_vedio");
        File localVedioPathFile = new File(localVedioPath);
        if (localVedioPathFile.exists()) {
            hasLocalVedio = true;
            uri = com.jallaren.Setting.getFileUri(context, localVedioPathFile);
        } else {
            uri = Uri.parse(data.getPreview());
        }

        MediaController mc = new MediaController(context);
        // The controller is attached but kept invisible, so no on-screen playback controls appear.
        mc.setVisibility(View.INVISIBLE);
        videoview.setMediaController(mc);
        // On Wi-Fi the video starts right away; on any other network the start button is shown and
        // the source is not set until it is tapped.
        if (NetworkUtils.isWifiAvailable(context)) {
            videoview_start.setVisibility(View.INVISIBLE);
            videoview.setVideoURI(uri);
            voice = VedioUtil.getVoice();
            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer = mp;
                    try {
                        mp.setVolume(voice, voice);
                    } catch (Exception e) {
                    }
                    // Resizes the frame to the real video dimensions that become known only after
                    // preparation.
                    resumeLayout(mp);
                    // Fades the cover overlay out over one second to reveal the first frames
                    // underneath.
                    ViewCompat.animate(videoview_pre_image).alpha(0f).setDuration(1000).start();
                }
            });

            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the full video URL replaces the preview source and
                    // playback is retried once; if the full video fails too, playback stops.
                    // Returning true stops the default error dialog and completion callback.
                    if (uri != null && uri.toString().equals(data.getVideo())) {
                        videoview.stopPlayback();
                        return true;
                    }
                    uri = Uri.parse(data.getVideo());
                    videoview.setVideoURI(uri);
                    start();
                    return true;
                }
            });

            // Restarting on completion makes the video loop.
            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    start();
                }
            });
            // Called before preparation finishes; VideoView keeps the request and begins playing
            // once the video is prepared.
            start();
        } else {
            videoview_start.setVisibility(View.VISIBLE);
            videoview_start.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoview.setVideoURI(uri);
                    voice = VedioUtil.getVoice();
                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer = mp;
                            try {
                                mp.setVolume(voice, voice);
                            } catch (Exception e) {
                            }
                            resumeLayout(mp);
                            ViewCompat.animate(videoview_pre_image).alpha(0f).setDuration(1000).start();
                        }
                    });
                    videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            start();
                        }
                    });
                    // Hiding the button here also lets setVisibility resume playback later.
                    videoview_start.setVisibility(View.INVISIBLE);
                    start();

                }
            });
        }
        btn_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before login, so a download already running for this URL only shows a
                // toast, even for a user who is logged out.
                if (DownLoadService.isDownloading(data.getVideo())) {
                    ToastUtils.showLongToast(context, context.getString(R.string.comm_downloading));
                    return;
                }

                if (!Setting.IsLogin()) {
                    MobileCircleTools.toLogin(context);
                    return;
                }
                toDownload();
            }
        });
    }

    /**
     * The width is two thirds of the content width, or the full width for landscape video, and the
     * height keeps the video's ratio. With width 720: a 1920x1080 video gives 720 by 1080*720/1920
     * = 405, a 1080x1920 video gives 480 by 853, and zero dimensions fall back to 480 by 853.
     */
    private void resumeLayout(MediaPlayer mp) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        int realWidth = (int) (lp.width * 2.0f / 3.0f);
        int realHeight;
        if (videoWidth <= 0) {
            videoWidth = realWidth;
        }
        if (videoHeight <= 0) {
            videoHeight = realWidth * 80 / 45;
        }
        if (videoWidth > videoHeight) {
            realWidth = lp.width;
        }
        realHeight = videoHeight * realWidth / videoWidth;
        resumeLayout(lp, realWidth, realHeight);
    }


    private void start() {
        if (videoview != null) {
            videoview.start();
        }
    }

    private void toDownload() {
        // Checks the file again because a download may have finished since initView ran.
        String localVedioPath = DownloadUtil.getLocalFile(context, data.getVideo(), "wall_vedio");
        File localVedioPathFile = new File(localVedioPath);
        if (localVedioPathFile.exists()) {
            hasLocalVedio = true;
        }

        if (hasLocalVedio) {
            // Applies the downloaded file as the wallpaper and closes without contacting any
            // payment code.
            VedioUtil.setVedioWallpaperPath(context, localVedioPathFile.getAbsolutePath());
            Close();
        } else {
            // The download is free if the item was bought, if mobi is 0, if the discounted price
            // parses to zero, or if the user is a golden member.
            if (data.getBuyflag() == 1
                    || data.mobi == 0
                    || StringUtil.toFloat(data.FavorablePrice) == 0f
                    || com.jallaren.Setting.getUserInfo(context).isGoldenMember()) {
                // A zero price shows the VIP tip, and every other free case shows the downloading
                // message.
                if (StringUtil.toFloat(data.FavorablePrice) == 0f) {
                    ToastUtils.showLongToast(context, context.getString(R.string.vip_download_tips));
                } else {
                    ToastUtils.showLongToast(context, context.getString(R.string.comm_downloading));
                }
                DownloadUtil.startDownload(data.getVideo(), "wall_vedio", true, context);
                Close();
            } else {
                MobclickAgent.onEvent(context, "Buy_Video_Wallpapers");
                // Only onSuccess acts; the download starts and the window closes only after
                // payment succeeds.
                WallpaperVedioPayUtils walletUtils = new WallpaperVedioPayUtils(context, data, new MobileCircleDataHelper.Callback() {

                    @Override
                    public void onSuccess(Object obj) {
                        ToastUtils.showLongToast(context, context.getString(R.string.buy_wallvideo_tips));
                        DownloadUtil.startDownload(data.getVideo(), "wall_vedio", true, context);
                        Close();
                    }

                    @Override
                    public void onStop(String msg) {
                    }

                    @Override
                    public void onStart(String msg) {
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
                walletUtils.showPayDialog();
            }
        }

        // Reached on every branch, including when only the pay dialog was opened, so the count is
        // reported before any payment result arrives.
        MobileCircleDataHelper.SetVideoDownCount(context, data.getID());
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        if (videoview_pre_image != null) {
            // Cancels any animation on the overlay before the view is torn down.
            videoview_pre_image.clearAnimation();
        }
        if (videoview != null) {
            videoview.stopPlayback();
            // Set to null so later start and setVisibility calls skip playback.
            videoview = null;
        }
    }

    public void setVoice(float voice) {
        // Stored so the next prepared callback uses this volume; it is also applied at once if a
        // player was already prepared, and exceptions from that player are ignored.
        this.voice = voice;
        try {
            if(mMediaPlayer!=null){
                mMediaPlayer.setVolume(voice, voice);
            }
        } catch (Exception e) {
        }
    }
}
