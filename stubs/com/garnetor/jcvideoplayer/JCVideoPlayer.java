// Stand-in for the JieCaoVideoPlayer library's JCVideoPlayer (held by the app under its own package
// name): a video view with a start/pause button that plays its URL through the shared JCMediaManager
// on a JCResizeTextureView. Only one player plays at a time; a state listener hears each state.
package com.garnetor.jcvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayer extends FrameLayout implements View.OnClickListener, JCMediaManager.Listener,
        TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** The player that owns the shared media player, if any. */
    private static JCVideoPlayer sCurrentPlayer;

    public interface VideoStateListener {
        void onNormal();

        void onPrepare();

        void onPlaying();

        void onPause();

        void onError();

        void onComplete();
    }

    public int currentState = -1;
    public String url = "";
    public Object[] objects = null;

    public ImageView startButton;
    public FrameLayout textureViewContainer;
    protected JCResizeTextureView textureView;
    protected Surface surface;

    private VideoStateListener mVideoStateListener;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /** Sets the video to play; objects[0], if given, is its title. Stops this player if it played. */
    public boolean setUp(String url, Object... objects) {
        if (sCurrentPlayer == this) {
            releaseAllVideos();
        }
        this.url = url;
        this.objects = objects;
        setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setOnVideoStateListener(VideoStateListener listener) {
        mVideoStateListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v != startButton) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        switch (currentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                prepareVideo();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                JCMediaManager.instance().pause();
                setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                JCMediaManager.instance().start();
                setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
                break;
        }
    }

    /** Stops whatever plays, then shows a new surface; playback is prepared once it is ready. */
    protected void prepareVideo() {
        releaseAllVideos();
        sCurrentPlayer = this;
        textureViewContainer.removeAllViews();
        textureView = new JCResizeTextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setUiWithStateAndScreen(CURRENT_STATE_PREPARING);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (sCurrentPlayer == this && currentState == CURRENT_STATE_PREPARING) {
            JCMediaManager.instance().prepare(url, surface, this);
        } else {
            JCMediaManager.instance().setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared() {
        if (currentState == CURRENT_STATE_PREPARING) {
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion() {
        releaseSurface();
        if (sCurrentPlayer == this) {
            sCurrentPlayer = null;
            JCMediaManager.instance().releaseMediaPlayer();
        }
        setUiWithStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public void onError(int what, int extra) {
        releaseSurface();
        if (sCurrentPlayer == this) {
            sCurrentPlayer = null;
            JCMediaManager.instance().releaseMediaPlayer();
        }
        setUiWithStateAndScreen(CURRENT_STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        if (textureView != null) {
            textureView.requestLayout();
        }
    }

    private void releaseSurface() {
        textureViewContainer.removeAllViews();
        textureView = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /** Shows the state and tells the state listener. */
    protected void setUiWithStateAndScreen(int state) {
        currentState = state;
        switch (state) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                break;
            default:
                startButton.setImageResource(android.R.drawable.ic_media_play);
                break;
        }
        startButton.setVisibility(state == CURRENT_STATE_PREPARING ? View.INVISIBLE : View.VISIBLE);
        if (mVideoStateListener != null) {
            switch (state) {
                case CURRENT_STATE_NORMAL:
                    mVideoStateListener.onNormal();
                    break;
                case CURRENT_STATE_PREPARING:
                    mVideoStateListener.onPrepare();
                    break;
                case CURRENT_STATE_PLAYING:
                    mVideoStateListener.onPlaying();
                    break;
                case CURRENT_STATE_PAUSE:
                    mVideoStateListener.onPause();
                    break;
                case CURRENT_STATE_ERROR:
                    mVideoStateListener.onError();
                    break;
                case CURRENT_STATE_AUTO_COMPLETE:
                    mVideoStateListener.onComplete();
                    break;
            }
        }
    }

    /** Stops the playing video (its player goes back to its first state) and frees the media player. */
    public static void releaseAllVideos() {
        JCVideoPlayer player = sCurrentPlayer;
        sCurrentPlayer = null;
        JCMediaManager.instance().releaseMediaPlayer();
        if (player != null) {
            player.releaseSurface();
            player.setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        }
    }
}
