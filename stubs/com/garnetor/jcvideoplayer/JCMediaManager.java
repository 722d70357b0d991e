// Stand-in for the JieCaoVideoPlayer library's JCMediaManager (held by the app under its own package
// name): the one MediaPlayer that all players share; plays one URL at a time on a Surface and tells
// the player that started it what happens.
package com.garnetor.jcvideoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener {

    interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);

        void onInfo(int what, int extra);

        void onVideoSizeChanged();
    }

    private static JCMediaManager sInstance;

    public MediaPlayer mediaPlayer;
    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;
    private Listener listener;

    public static synchronized JCMediaManager instance() {
        if (sInstance == null) {
            sInstance = new JCMediaManager();
        }
        return sInstance;
    }

    /** Starts preparing url on the surface; playback starts once it is prepared. */
    void prepare(String url, Surface surface, Listener listener) {
        releaseMediaPlayer();
        this.listener = listener;
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    Listener getListener() {
        return listener;
    }

    void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.release();
            } catch (Exception e) {
            }
        }
        listener = null;
    }

    /** Stops and frees the shared player. */
    public void destory() {
        releaseMediaPlayer();
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        currentVideoWidth = width;
        currentVideoHeight = height;
        if (listener != null) {
            listener.onVideoSizeChanged();
        }
    }
}
