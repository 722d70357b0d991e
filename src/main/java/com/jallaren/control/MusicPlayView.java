/*
 * Builds a music player panel out of absolutely positioned images, labels and two seek bars, all
 * sized through Setting.Ratio, and controls the MediaPlayer held by the parent MusicPlayer. The
 * constructor places each widget relative to the Rects of widgets placed before it and wires the
 * click and seek listeners; AdjustPosition repeats the same geometry for new bounds. SetPlayStatus
 * starts a Handler loop that refreshes the time label, the song seek bar and a five-line lyric
 * window every 600 ms. A separate Runnable polls the system music volume every second, and
 * onDetachedFromWindow stops both loops and saves the volume.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.jallaren.MusicPlayer;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.ImageButtonEx;
import com.garnetor.control.MyImageView;
import com.garnetor.control.ScrollTextView;
import com.jallaren.Setting.Rect;

//音乐播放器界面
public class MusicPlayView extends SuperWindow {
    /**
     * Shared by the Play and Pause listeners: a Pause click sets it after pausing the player, and
     * a later Play or Pause click resumes through StartPlay and clears it; the Previous button
     * also clears it.
     */
    private boolean isPause = false;//标记是否暂停
    private MyImageView player_1;
    private MyImageView player_2;
    private MyImageView player_3;
    private TextView txtSongNameTop;
    private MyImageView player_4;
    private MyImageView player_5;
    private MyImageView player_6_left;
    private MyImageView player_6_middle;
    private MyImageView player_6_right;
    private TextView txtSongWord;
    private MyImageView player_7;
    private MyImageView imgStatusMiddle;
    private MyImageView player_9;
    private TextView txtTime;
    private ScrollTextView txtSongName;
    private MyImageView btnWave;
    private SeekBar seekBarVolume;
    /**
     * Volume in tenths (0 to 10), the same scale as seekBarVolume's max of 10. It is loaded from
     * the saved config at construction and updated when the volume bar is released; the mute
     * button restores it.
     */
    private int curentVolume;//当前音量
    /**
     * gfStatic and gfMove sit at the same spot, and ShowMovie keeps one visible and the other
     * invisible.
     */
    private ImageView gfStatic;//静止的画面
    private ImageView gfMove;//运动的画面
    /**
     * Once SetPlayStatus runs, its max is the track duration and its progress is the playback
     * position, both in milliseconds.
     */
    private SeekBar seekBarSong;
    private MyImageView player_10;
    private MyImageView player_11;
    private MyImageView btnRandomMode;
    /**
     * Holds "Sequence" or "Random", mirrored in the "RandomMode" config key.
     */
    private String RandomMode;
    private MyImageView btnRepeatMode;
    /**
     * Holds "NoRepeat" or "Loop", mirrored in the "RepeatMode" config key.
     */
    private String RepeatMode;
    private MyImageView player_12;
    private ImageButtonEx btnPlayList;
    private MyImageView player_15;
    private MyImageView player_16;
    private MyImageView player_17;
    private ImageButtonEx btnPre;
    private ImageButtonEx btnPlay;
    private ImageButtonEx btnPause;
    private ImageButtonEx btnStop;
    private ImageButtonEx btnBef;

    public MusicPlayView(Context context, AbsoluteLayout.LayoutParams params) {
        super(context);

        setLayoutParams(params);
        // rcWnd holds this panel's bounds, and every stretching piece below takes its width from
        // rcWnd.width.
        rcWnd = Setting.GetRect(params);
        setBackgroundColor(Color.parseColor("#1c3d7d"));
        mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // Top row: a fixed 75-wide left cap, a fixed 102-wide right cap, and player_2 filling the
        // gap; if Ratio returned its argument and the panel were 480 wide, player_2 would be 480 -
        // 75 - 102 = 303 wide.
        player_1 = Setting.AddImageView(context, this, R.drawable.player_1, 0,
                0, Setting.Ratio(75), Setting.Ratio(21));
        Rect rect1 = Setting.GetRect(player_1);
        player_3 = Setting.AddImageView(context, this, R.drawable.player_3,
                rcWnd.width - Setting.Ratio(102), rect1.top,
                Setting.Ratio(102), rect1.height);
        Rect rect3 = Setting.GetRect(player_3);
        player_2 = Setting.AddImageView(context, this, R.drawable.player_2,
                rect1.right, rect1.top, rcWnd.width - rect1.width
                        - rect3.width, rect1.height);
        // The title label lies over the middle strip, the same size as player_2, raised 2 pixels.
        txtSongNameTop = Setting.AddTextView(context, this, "", rect1.right,
                rect1.top - 2, rcWnd.width - rect1.width - rect3.width,
                rect1.height);
        txtSongNameTop.setGravity(Gravity.CENTER);
        txtSongNameTop.setTextSize(Setting.RatioFont(11));

        // The lyric area's edge strips are as tall as the panel minus the top row minus
        // Ratio(130), which is exactly the four rows below: 23 + 50 + 24 + 33.
        player_4 = Setting.AddImageView(context, this, R.drawable.player_4,
                rect1.left, rect1.bottom, Setting.Ratio(3), rcWnd.height
                        - rect1.height - Setting.Ratio(130));
        Rect rect4 = Setting.GetRect(player_4);
        player_5 = Setting.AddImageView(context, this, R.drawable.player_5,
                rcWnd.width - Setting.Ratio(3), rect4.top, Setting.Ratio(3),
                rect4.height);
        Rect rect5 = Setting.GetRect(player_5);
        player_6_left = Setting.AddImageView(context, this,
                R.drawable.player_6_left, rect4.left, rect4.bottom,
                Setting.Ratio(78), Setting.Ratio(23));
        Rect rect6 = Setting.GetRect(player_6_left);
        // The middle piece starts at Ratio(78), the width of the left piece, and its width
        // rcWnd.width - 95 - 78 makes it end where the right piece starts at rcWnd.width -
        // Ratio(95).
        player_6_middle = Setting.AddImageView(context, this,
                R.drawable.player_6_middle, Setting.Ratio(78), rect4.bottom,
                rcWnd.width - Setting.Ratio(95) - rect6.width,
                Setting.Ratio(23), ScaleType.CENTER_CROP);
        player_6_right = Setting.AddImageView(context, this,
                R.drawable.player_6_right, rcWnd.width - Setting.Ratio(95),
                rect4.bottom, Setting.Ratio(95), Setting.Ratio(23));
        // The lyric text fills the space between the two edge strips, inset from the left strip
        // and 20 pixels narrower than the gap.
        txtSongWord = Setting.AddTextView(context, this,
                context.getString(R.string.SongWordTips), rect4.left
                        + Setting.int10, rect4.top, rect5.left - rect4.left
                        - 20, rect4.height);
        txtSongWord.setTextColor(Color.WHITE);
        txtSongWord.setTextSize(Setting.RatioFont(18));// 设置字体大小
        txtSongWord.setLineSpacing(5, 1);
        txtSongWord.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Status row: player_7 (17 wide) on the left, then imgStatusMiddle, then player_10 (17)
        // and player_11 (44) on the right; imgStatusMiddle's width subtracts those three widths.
        player_7 = Setting.AddImageView(context, this, R.drawable.player_7,
                rect1.left, rect6.bottom, Setting.Ratio(17), Setting.Ratio(50));
        Rect rect7 = Setting.GetRect(player_7);
        imgStatusMiddle = Setting.AddImageView(context, this,
                R.drawable.player_8, rect7.right, rect7.top, rcWnd.width
                        - Setting.Ratio(17) - Setting.Ratio(44) - rect7.width,
                Setting.Ratio(28), ScaleType.CENTER_CROP);
        Rect rectStatusMiddle = Setting.GetRect(imgStatusMiddle);
        // The strip under the status area has the same width and holds the scrolling song name
        // created below.
        player_9 = Setting.AddImageView(context, this, R.drawable.player_9,
                rectStatusMiddle.left, rectStatusMiddle.bottom,
                rectStatusMiddle.width, Setting.Ratio(22), ScaleType.CENTER_CROP);
        Rect rect9 = Setting.GetRect(player_9);
        // The animation is anchored to the bottom-right corner of the status area; it is 33 high
        // while that area is 28 high, so it starts 5 units above the area's top.
        gfStatic = Setting
                .AddGifView(context, this, R.drawable.act, rectStatusMiddle.right
                                - Setting.Ratio(86),
                        rectStatusMiddle.bottom - Setting.Ratio(33),
                        Setting.Ratio(86), Setting.Ratio(33));
        Rect rectG = Setting.GetRect(gfStatic);
        gfMove = Setting.AddGifView(context, this, R.drawable.actup,
                rectStatusMiddle.right - Setting.Ratio(86),
                rectStatusMiddle.bottom - Setting.Ratio(33),
                Setting.Ratio(86), Setting.Ratio(33));
        // gfMove starts hidden, so only the still image shows until ShowMovie(true).
        gfMove.setVisibility(View.INVISIBLE);

        // The time label's width excludes the animation's width, so its centred text is not
        // covered by the animation.
        txtTime = Setting
                .AddTextView(context, this, "00:00 | 00:00",
                        rectStatusMiddle.left, rectStatusMiddle.top,
                        rectStatusMiddle.width - rectG.width,
                        rectStatusMiddle.height);
        txtTime.setGravity(Gravity.CENTER);
        txtSongName = Setting.AddScrollTextView(context, this, "",
                rect9.left, rect9.top, rect9.width, rect9.height);
        txtSongName.setTextSize(Setting.RatioFont(11));// 设置字体大小
        player_10 = Setting.AddImageView(context, this, R.drawable.player_10,
                rectStatusMiddle.right, rect7.top, Setting.Ratio(17),
                Setting.Ratio(50));
        Rect rect10 = Setting.GetRect(player_10);
        player_11 = Setting.AddImageView(context, this, R.drawable.player_11,
                rect10.right, rect7.top, Setting.Ratio(44), Setting.Ratio(50));
        // The initial icon comes from the saved mode, which defaults to "Sequence" when nothing is
        // stored.
        RandomMode = Setting.GetConfig(context, "RandomMode", "Sequence");
        int PlayModeResId = RandomMode.equals("Sequence") ? R.drawable.player_xunhuan
                : R.drawable.player_suiji;
        btnRandomMode = Setting.AddImageView(context, this, PlayModeResId,
                rect10.right, rect7.top + Setting.Ratio(2), Setting.Ratio(36),
                Setting.Ratio(19));
        Rect rectPlayMode = Setting.GetRect(btnRandomMode);
        btnRandomMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click re-reads the config rather than using the field, flips between
                // "Sequence" and "Random", saves the new value, swaps the icon on the clicked view
                // and shows a confirmation.
                RandomMode = Setting.GetConfig(context, "RandomMode",
                        "Sequence");
                RandomMode = RandomMode.equals("Sequence") ? "Random"
                        : "Sequence";
                Setting.SetConfig(context, "RandomMode", RandomMode);
                ((MyImageView) v)
                        .setImageBitmap(Setting.readBitMap(
                                context,
                                RandomMode.equals("Sequence") ? R.drawable.player_xunhuan
                                        : R.drawable.player_suiji));
                Setting.ShowMessage(context,
                        RandomMode.equals("Sequence") ? context.getString(R.string.SetSequenceSuccess)
                                : context.getString(R.string.SetRandomSuccess));
            }
        });
        // Same scheme as the random-mode button, with "NoRepeat" as the default and "Loop" as the
        // other value.
        RepeatMode = Setting.GetConfig(context, "RepeatMode", "NoRepeat");
        int RepeateModeResID = RepeatMode.equals("NoRepeat") ? R.drawable.player_s
                : R.drawable.player_r;
        // The repeat button is stacked 4 pixels below the random-mode button, in the same column.
        btnRepeatMode = Setting.AddImageView(context, this, RepeateModeResID,
                rect10.right, rectPlayMode.bottom + 4, Setting.Ratio(36),
                Setting.Ratio(19));
        btnRepeatMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RepeatMode = Setting.GetConfig(context, "RepeatMode",
                        "NoRepeat");
                // Flips between "NoRepeat" and "Loop", then saves the value, updates the icon and
                // reports the new mode, as the random-mode click does.
                RepeatMode = RepeatMode.equals("NoRepeat") ? "Loop"
                        : "NoRepeat";
                Setting.SetConfig(context, "RepeatMode", RepeatMode);
                ((MyImageView) v)
                        .setImageBitmap(Setting.readBitMap(
                                context,
                                RepeatMode.equals("NoRepeat") ? R.drawable.player_s
                                        : R.drawable.player_r));
                Setting.ShowMessage(context,
                        RepeatMode.equals("NoRepeat") ? context.getString(R.string.SetSingleModeSuccess)
                                : context.getString(R.string.SetRepeatModeSuccess));
            }
        });
        player_12 = Setting.AddImageView(context, this, R.drawable.player_12,
                rect7.left, rect7.bottom, Setting.Ratio(6), Setting.Ratio(24));
        Rect rect12 = Setting.GetRect(player_12);
        // The bar is built in code with the horizontal progress bar style. Its max of 100 holds
        // only until SetPlayStatus sets it to the track duration.
        seekBarSong = new SeekBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        seekBarSong.setMax(100);
        seekBarSong.setProgress(0);
        seekBarSong.setSecondaryProgress(0);
        // Clearing the background leaves only the supplied track and thumb bitmaps visible.
        seekBarSong.setBackgroundDrawable(null);
        seekBarSong.setProgressDrawable(new BitmapDrawable(Setting.readBitMap(context, R.drawable.player_13)));
        seekBarSong.setThumb(new BitmapDrawable(Setting.readBitMap(context,
                R.drawable.player_scword)));
        // AbsoluteLayout.LayoutParams takes width, height, x, y; the width leaves rect12.width on
        // the left for player_12 and Ratio(93) on the right for btnPlayList.
        AbsoluteLayout.LayoutParams params1 = new AbsoluteLayout.LayoutParams(
                rcWnd.width - Setting.Ratio(93) - rect12.width,
                rect12.height, rect12.right, rect12.top);
        this.addView(seekBarSong, params1);
        seekBarSong
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeking happens only on release, because onProgressChanged is empty.
                        // Since progress is in milliseconds once the max is the duration, it goes
                        // straight to seekTo.
                        seek(seekBar.getProgress());
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                });
        btnPlayList = Setting.AddWindowButton(context, this,
                context.getString(R.string.BtnShowList), Color.BLACK,
                R.drawable.player_14, rcWnd.width - Setting.Ratio(93),
                rect12.top, Setting.Ratio(93), Setting.Ratio(24),
                R.drawable.btn_config);
        btnPlayList.SetTextSize(Setting.RatioFont(9));
        // The listener treats the grandparent of the clicked view as the MusicPlayer and asks it
        // to show or hide the playlist.
        btnPlayList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MusicPlayer) v.getParent().getParent()).TogglePlayList();
            }
        });

        // Bottom row: player_15, a fixed 184 wide, carries the transport buttons; player_16
        // stretches and hosts the volume bar; player_17 is a 43-wide right cap.
        player_15 = Setting.AddImageView(context, this, R.drawable.player_15,
                rect12.left, rect12.bottom, Setting.Ratio(184),
                Setting.Ratio(33));
        Rect rect15 = Setting.GetRect(player_15);
        player_16 = Setting.AddImageView(context, this, R.drawable.player_16,
                rect15.right, rect15.top, rcWnd.width - Setting.Ratio(43)
                        - rect15.width, rect15.height, ScaleType.FIT_XY);
        Rect rect16 = Setting.GetRect(player_16);
        player_17 = Setting.AddImageView(context, this, R.drawable.player_17,
                rcWnd.width - Setting.Ratio(43), rect15.top,
                Setting.Ratio(43), rect15.height);
        // The transport buttons are chained left to right, each starting at the right edge of the
        // one before: previous, play, pause, stop and next (btnBef calls PlayNextSong).
        btnPre = Setting.AddImageButtonEx(context, this, R.drawable.player_pre,
                R.drawable.player_pre, rect15.left + Setting.Ratio(10),
                rect15.top, Setting.Ratio(28), Setting.Ratio(26));
        btnPre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes a later Play click go through MusicPlayer.Play instead
                // of resuming through StartPlay.
                isPause = false;
                ((MusicPlayer) v.getParent().getParent()).PlayPreSong();
            }
        });
        Rect rect11 = Setting.GetRect(btnPre);
        btnPlay = Setting.AddImageButtonEx(context, this,
                R.drawable.player_play, R.drawable.player_play_over,
                rect11.right, rect11.top, Setting.Ratio(29),
                Setting.Ratio(29));
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When paused, StartPlay restarts the player held by the parent; otherwise the
                // parent MusicPlayer decides what to play.
                if (isPause) {
                    StartPlay();
                    isPause = false;
                } else {
                    ((MusicPlayer) v.getParent().getParent()).Play();
                }
            }
        });
        btnPause = Setting.AddImageButtonEx(context, this,
                R.drawable.player_pause, R.drawable.player_pause,
                Setting.GetRect(btnPlay).right, rect11.top,
                Setting.Ratio(29), Setting.Ratio(28));
        btnPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause works as a toggle: the first click pauses the player, freezes the
                // animation and stops the title scrolling, and the second click resumes through
                // StartPlay.
                if (isPause) {
                    StartPlay();
                } else {
                    GetMusicPlayer().pause();
                    ShowMovie(false);
                    txtSongName.stopScroll();
                }
                // The flag is flipped after either branch, so the two branches alternate click by
                // click.
                isPause = isPause ? false : true;
            }
        });
        btnStop = Setting.AddImageButtonEx(context, this,
                R.drawable.player_stop, R.drawable.player_stop,
                Setting.GetRect(btnPause).right, rect11.top,
                Setting.Ratio(29), Setting.Ratio(29));
        btnStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the player and returns the panel to its idle prompts.
                StopPlay();
            }
        });
        btnBef = Setting.AddImageButtonEx(context, this, R.drawable.player_bef,
                R.drawable.player_bef, Setting.GetRect(btnStop).right,
                rect11.top, Setting.Ratio(28), Setting.Ratio(26));
        btnBef.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MusicPlayer) v.getParent().getParent()).PlayNextSong();
            }
        });
        Rect rect13 = Setting.GetRect(btnBef);
        // The speaker icon starts as the muted image when the music stream volume is already 0.
        btnWave = Setting.AddImageView(context, this,
                GetVolume() == 0 ? R.drawable.player_wave_over : R.drawable.player_wave,
                rect13.right + Setting.Ratio(10), rect11.top + Setting.int10,
                Setting.Ratio(19), Setting.Ratio(20));
        btnWave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute toggle: if the stream is silent it restores curentVolume, or 10 (full) when
                // that is 0, otherwise it sets 0. Muting leaves curentVolume unchanged, so
                // unmuting returns to the last bar level; for example, 6 with a stream max of 15
                // gives 15 * 6 / 10 = 9.
                SetVolume(GetVolume() == 0 ? (curentVolume == 0 ? 10 : curentVolume) : 0);
                ((MyImageView) v)
                        .setImageBitmap(Setting.readBitMap(context,
                                GetVolume() == 0 ? R.drawable.player_wave_over : R.drawable.player_wave));
            }
        });
        // The starting level comes from the raw stream volume saved on detach, converted to tenths
        // by getVolumePercent.
        curentVolume = getVolumePercent();
        seekBarVolume = new SeekBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // The range 0 to 10 matches the tenths scale that SetVolume and getRealVolumePercent use.
        seekBarVolume.setMax(10);
        seekBarVolume.setProgress(curentVolume);
        seekBarVolume.setSecondaryProgress(0);
        seekBarVolume.setBackgroundDrawable(null);
        seekBarVolume.setProgressDrawable(new BitmapDrawable(Setting.readBitMap(context, R.drawable.player_scr)));
        seekBarVolume.setThumb(new BitmapDrawable(Setting.readBitMap(context, R.drawable.player_scrc)));
        // The volume bar lies inside player_16, Ratio(10) high and centred vertically; with a
        // height of 33 and Ratio returning its argument, the offset is (33 - 10) / 2 = 11 by
        // integer division.
        params1 = new AbsoluteLayout.LayoutParams(rect16.width, Setting.Ratio(10),
                rect16.left, rect16.top
                + ((rect16.height - Setting.Ratio(10)) / 2));
        this.addView(seekBarVolume, params1);
        seekBarVolume
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // On release the level is kept in curentVolume for the mute toggle and
                        // applied to the stream.
                        curentVolume = seekBar.getProgress();
                        SetVolume(curentVolume);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                });
        // Starts the volume polling at once; the Runnable then reposts itself.
        handlerVolume.postDelayed(runnable, 0);
    }

    /**
     * This is assigned at the start of the constructor, before the btnWave and volume bar setup
     * that read the stream volume through it.
     */
    private AudioManager mAudioManager;//音量控制

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
        setLayoutParams(params);
        rcWnd = Setting.GetRect(params);
        player_1.setLayoutParams(Setting.CreateLayoutParams(0, 0, Setting.Ratio(75), Setting.Ratio(21)));
        Rect rect1 = Setting.GetRect(player_1);
        player_3.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(102), rect1.top,
                Setting.Ratio(102), rect1.height));
        Rect rect3 = Setting.GetRect(player_3);
        player_2.setLayoutParams(Setting.CreateLayoutParams(rect1.right, rect1.top, rcWnd.width - rect1.width
                - rect3.width, rect1.height));
        txtSongNameTop.setLayoutParams(Setting.CreateLayoutParams(rect1.right, rect1.top - 2, rcWnd.width - rect1.width - rect3.width,
                rect1.height));
        txtSongNameTop.setGravity(Gravity.CENTER);

        player_4.setLayoutParams(Setting.CreateLayoutParams(rect1.left, rect1.bottom, Setting.Ratio(3), rcWnd.height
                - rect1.height - Setting.Ratio(130)));
        Rect rect4 = Setting.GetRect(player_4);
        player_5.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(3), rect4.top, Setting.Ratio(3),
                rect4.height));
        Rect rect5 = Setting.GetRect(player_5);
        player_6_left.setLayoutParams(Setting.CreateLayoutParams(rect4.left, rect4.bottom, Setting.Ratio(78), Setting.Ratio(23)));
        Rect rect6 = Setting.GetRect(player_6_left);
        player_6_middle.setLayoutParams(Setting.CreateLayoutParams(Setting.Ratio(78), rect4.bottom,
                rcWnd.width - Setting.Ratio(95) - rect6.width, Setting.Ratio(23)));
        player_6_right.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(95), rect4.bottom, Setting.Ratio(95),
                Setting.Ratio(23)));
        txtSongWord.setLayoutParams(Setting.CreateLayoutParams(rect4.left + Setting.int10, rect4.top, rect5.left - rect4.left
                - Setting.int20, rect4.height));

        player_7.setLayoutParams(Setting.CreateLayoutParams(rect1.left, rect6.bottom, Setting.Ratio(17), Setting.Ratio(50)));
        Rect rect7 = Setting.GetRect(player_7);
        imgStatusMiddle.setLayoutParams(Setting.CreateLayoutParams(rect7.right, rect7.top, rcWnd.width - Setting.Ratio(17)
                - Setting.Ratio(44) - rect7.width, Setting.Ratio(28)));
        Rect rectStatusMiddle = Setting.GetRect(imgStatusMiddle);
        player_9.setLayoutParams(Setting.CreateLayoutParams(rectStatusMiddle.left, rectStatusMiddle.bottom,
                rectStatusMiddle.width, Setting.Ratio(22)));
        Rect rect9 = Setting.GetRect(player_9);
        gfStatic.setLayoutParams(Setting.CreateLayoutParams(rectStatusMiddle.right - Setting.Ratio(86),
                rectStatusMiddle.bottom - Setting.Ratio(33), Setting.Ratio(86), Setting.Ratio(33)));
        Rect rectG = Setting.GetRect(gfStatic);
        gfMove.setLayoutParams(Setting.CreateLayoutParams(rectStatusMiddle.right - Setting.Ratio(86),
                rectStatusMiddle.bottom - Setting.Ratio(33), Setting.Ratio(86), Setting.Ratio(33)));
        txtTime.setLayoutParams(Setting.CreateLayoutParams(rectStatusMiddle.left, rectStatusMiddle.top,
                rectStatusMiddle.width - rectG.width, rectStatusMiddle.height));
        txtSongName.setLayoutParams(Setting.CreateLayoutParams(rect9.left, rect9.top, rect9.width, rect9.height));
        player_10.setLayoutParams(Setting.CreateLayoutParams(rectStatusMiddle.right, rect7.top, Setting.Ratio(17), Setting.Ratio(50)));
        Rect rect10 = Setting.GetRect(player_10);
        player_11.setLayoutParams(Setting.CreateLayoutParams(rect10.right, rect7.top, Setting.Ratio(44), Setting.Ratio(50)));
        btnRandomMode.setLayoutParams(Setting.CreateLayoutParams(rect10.right, rect7.top + Setting.Ratio(2),
                Setting.Ratio(36), Setting.Ratio(19)));
        Rect rectPlayMode = Setting.GetRect(btnRandomMode);
        btnRepeatMode.setLayoutParams(Setting.CreateLayoutParams(rect10.right, rectPlayMode.bottom + Setting.int4,
                Setting.Ratio(36), Setting.Ratio(19)));
        player_12.setLayoutParams(Setting.CreateLayoutParams(rect7.left, rect7.bottom, Setting.Ratio(6), Setting.Ratio(24)));
        Rect rect12 = Setting.GetRect(player_12);
        seekBarSong.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width - Setting.Ratio(93) - rect12.width,
                rect12.height, rect12.right, rect12.top));
        btnPlayList.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(93),
                rect12.top, Setting.Ratio(93), Setting.Ratio(24)));

        player_15.setLayoutParams(Setting.CreateLayoutParams(rect12.left, rect12.bottom, Setting.Ratio(184), Setting.Ratio(33)));
        Rect rect15 = Setting.GetRect(player_15);
        player_16.setLayoutParams(Setting.CreateLayoutParams(rect15.right, rect15.top, rcWnd.width - Setting.Ratio(43)
                - rect15.width, rect15.height));
        Rect rect16 = Setting.GetRect(player_16);
        player_17.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(43), rect15.top, Setting.Ratio(43),
                rect15.height));
        btnPre.setLayoutParams(Setting.CreateLayoutParams(rect15.left + Setting.Ratio(10), rect15.top, Setting.Ratio(28),
                Setting.Ratio(26)));
        Rect rect11 = Setting.GetRect(btnPre);
        btnPlay.setLayoutParams(Setting.CreateLayoutParams(rect11.right, rect11.top, Setting.Ratio(29), Setting.Ratio(29)));
        Rect rect14 = Setting.GetRect(btnPlay);
        btnPause.setLayoutParams(Setting.CreateLayoutParams(rect14.right, rect11.top, Setting.Ratio(29), Setting.Ratio(28)));
        Rect rect17 = Setting.GetRect(btnPause);
        btnStop.setLayoutParams(Setting.CreateLayoutParams(rect17.right, rect11.top, Setting.Ratio(29), Setting.Ratio(29)));
        Rect rect18 = Setting.GetRect(btnStop);
        btnBef.setLayoutParams(Setting.CreateLayoutParams(rect18.right, rect11.top, Setting.Ratio(28), Setting.Ratio(26)));
        Rect rect19 = Setting.GetRect(btnBef);
        btnWave.setLayoutParams(Setting.CreateLayoutParams(rect19.right + Setting.Ratio(10), rect11.top + Setting.int10,
                Setting.Ratio(19), Setting.Ratio(20)));
        AbsoluteLayout.LayoutParams params1 = new AbsoluteLayout.LayoutParams(rect16.width, Setting.Ratio(10),
                rect16.left, rect16.top + ((rect16.height - Setting.Ratio(10)) / 2));
        seekBarVolume.setLayoutParams(params1);
    }

    @Override
    protected void onDetachedFromWindow() {//停止音量刷新并保存当前音量
        // Both loops are removed so no callbacks reach the views after detach. The raw stream
        // volume is saved as a string under "Volume", which getVolumePercent reads at the next
        // construction.
        handlerVolume.removeCallbacks(runnable);
        handler.removeMessages(UPDATE);
        Setting.SetConfig(context, "Volume", GetVolume() + "");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Counts lyric refreshes made while lyrics are loaded; its parity picks the blinking marker,
     * and it resets once it passes 1000.
     */
    private int iTickCount = 0;// 记录更新的次数

    public void StopPlay() {
        GetMusicPlayer().stop();
        SetWaitStatus();
    }

    /**
     * A separate Handler from the UPDATE loop, so the volume polling and the playback refresh can
     * be removed independently.
     */
    private Handler handlerVolume = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Every second the bar and speaker icon are synced with the actual stream volume,
            // which picks up changes made outside this panel. The Runnable then schedules itself
            // again 1000 ms later.
            seekBarVolume.setProgress(getRealVolumePercent());
            btnWave.setImageBitmap(Setting.readBitMap(context, GetVolume() == 0 ? R.drawable.player_wave_over : R.drawable.player_wave));
            handlerVolume.postDelayed(runnable, 1000);
        }
    };

    // ////////////////
    // 下面是控制系统声音的代码
    // ////////////////
    private void SetVolume(int volumePercent) {
        // The tenths level is scaled to the stream's range by integer division: with a max of 15,
        // a level of 7 gives 105 / 10 = 10. Flags 0 changes the volume without showing the system
        // volume UI.
        int maxVolume = GetMaxVolume();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * volumePercent / 10, 0);
    }

    private int GetMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private int GetVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The config holds a raw stream volume, not tenths, and defaults to the current stream volume;
     * for example, a saved 9 with a max of 15 gives 90 / 15 = 6. An empty stored string yields 0.
     */
    private int getVolumePercent() {
        String strVolume = Setting.GetConfig(context, "Volume", GetVolume() + "");
        if (!strVolume.equals(""))
            return Setting.parseInt(strVolume) * 10 / GetMaxVolume();
        else
            return 0;
    }

    private int getRealVolumePercent() {
        // Converts the live stream volume to tenths by integer division; for example, 10 of 15
        // gives 100 / 15 = 6.
        return GetVolume() * 10 / GetMaxVolume();
    }

    private void ShowLRC() {
        // Reads the parent's arrSongWord and writes its CurrentSongWord, so the lyric state lives
        // on the MusicPlayer, not on this view.
        MusicPlayer musicPlayer = (MusicPlayer) this.getParent();
        String str = "";
        if (iTickCount > 1000)
            iTickCount = 0;
        try {
            // The position is formatted as mm:ss, and the first lyric line containing that text is
            // taken as the current one; for example, 65400 ms gives "01:05". If no line contains
            // the current second, CurrentSongWord keeps its previous value and the earlier window
            // stays on screen.
            int iPosition = getPosition();
            str = makeTimeString(iPosition);
            if (musicPlayer.arrSongWord != null) {
                iTickCount++;
                int iCount = -1;
                for (String line : musicPlayer.arrSongWord) {
                    iCount++;
                    if (line.indexOf(str) != -1) {
                        String str1 = "", str2 = "", str3 = "", str4 = "", str5 = "";
                        // Builds a window of up to five lines, two before and two after the match,
                        // and the index checks drop neighbours that fall off either end.
                        // Neighbours are prefixed "☆", and the current line gets the "[dot]"
                        // placeholder.
                        if ((iCount - 2) >= 0)
                            str1 = GetSongWord(musicPlayer.arrSongWord[iCount - 2], "☆");
                        if ((iCount - 1) >= 0)
                            str2 = GetSongWord(musicPlayer.arrSongWord[iCount - 1], "☆");
                        str3 = GetSongWord(musicPlayer.arrSongWord[iCount], "[dot]");
                        if ((iCount + 1) < musicPlayer.arrSongWord.length)
                            str4 = GetSongWord(musicPlayer.arrSongWord[iCount + 1], "☆");
                        if ((iCount + 2) < musicPlayer.arrSongWord.length)
                            str5 = GetSongWord(musicPlayer.arrSongWord[iCount + 2], "☆");
                        musicPlayer.CurrentSongWord = str1 + str2 + str3 + str4 + str5;
                        break;
                    }
                }
                // The last line from GetSongWord ends in a newline, which is removed so the label
                // shows no empty trailing line.
                if (musicPlayer.CurrentSongWord.endsWith("\n"))
                    musicPlayer.CurrentSongWord = musicPlayer.CurrentSongWord.substring(0,
                            musicPlayer.CurrentSongWord.length() - 1);
                // The "[dot]" placeholder is replaced on each refresh, so the marker on the
                // current line alternates between ★ and ☆.
                txtSongWord.setText(musicPlayer.CurrentSongWord.replace("[dot]", GetDot()));
            } else {
                // When the parent has no lyric lines, a failure message is shown instead.
                txtSongWord.setText(context.getString(R.string.FindLrcFailure));
            }
        } catch (Exception err) {
        }
    }

    /**
     * Takes the text after the last "]", strips CR and LF, trims it and prefixes the marker; for
     * example, "[01:05.20]Hello\r\n" with "☆" becomes "☆Hello\n". A line with only a tag becomes
     * the marker plus the PlaySongSpan text between "=====" runs, and a line with no "]" becomes
     * "".
     */
    private String GetSongWord(String songline, String star) {
        String songWord = "";
        if (songline.lastIndexOf("]") != -1) {
            songWord = songline.substring(songline.lastIndexOf("]") + 1).replace("\r", "").replace("\n", "").trim();
            if (songWord.length() > 0)
                songWord += "\n";
            else
                songWord = "=====" + context.getString(R.string.PlaySongSpan) + "=====\n";
            songWord = star + songWord;
        }
        return songWord;
    }

    private String GetDot() {
        // Even tick counts give ★ and odd ones ☆, so with a 600 ms refresh the marker changes on
        // every tick.
        return iTickCount % 2 == 0 ? "★" : "☆";
    }

    /**
     * This Handler has no Looper argument, so it uses the looper of the thread that builds the
     * view. It acts only on UPDATE messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE) {
                update();
            }
        }
    };
    /**
     * The code only identifies refresh messages on this view's own handler.
     */
    private final int UPDATE = 22;

    private void update() {
        // The label shows the duration first and then the current position, for example "03:20 |
        // 01:05".
        txtTime.setText(makeTimeString(getDuration()) + " | " + makeTimeString(getPosition()));
        seekBarSong.setProgress(getPosition());
        ShowLRC();
        // The refresh reschedules itself every 600 ms. It runs until SetPlayStatus removes pending
        // messages to restart it or onDetachedFromWindow removes them.
        handler.sendMessageDelayed(handler.obtainMessage(UPDATE), 600);
    }

    /**
     * Splits milliseconds into zero-padded minutes and seconds and drops the remainder: 125000
     * gives "02:05". Minutes are not capped, so 6000000 gives "100:00".
     */
    private static String makeTimeString(long milliSecs) {
        StringBuffer sb = new StringBuffer();

        long m = milliSecs / (60 * 1000);
        sb.append(m < 10 ? "0" + m : m);
        sb.append(":");

        long s = (milliSecs % (60 * 1000)) / 1000;
        sb.append(s < 10 ? "0" + s : s);

        return sb.toString();
    }

    /**
     * Sets the idle look: the still animation and the prompts to pick a song. Any exception from
     * the views is ignored.
     */
    private void SetWaitStatus() {
        try {
            ShowMovie(false);
            txtSongWord.setText(context.getString(R.string.SelectMediaTips));
            txtSongName.SetText(context.getString(R.string.SelectMediaListTips));
            txtSongName.stopScroll();
        } catch (Exception err) {
        }
    }

    /**
     * The song path is shown both as the scrolling name and in the title with the lyric suffix.
     * The seek bar's max becomes the duration in ms, and pending UPDATE messages are removed first
     * so repeated calls do not start parallel refresh loops.
     */
    public void SetPlayStatus(String SongPath) {
        try {
            ShowMovie(true);
            txtSongName.SetText(SongPath);
            txtSongNameTop.setText(SongPath + " - " + context.getString(R.string.SongWord));
            seekBarSong.setMax(getDuration());
            handler.removeMessages(UPDATE);
            handler.sendMessage(handler.obtainMessage(UPDATE));// 开始动态显示文字
        } catch (Exception err) {
        }
    }

    private void ShowMovie(boolean isShow) {
        // One animation is made visible and the other invisible, so true shows the moving one and
        // false the still one.
        gfStatic.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        gfMove.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * MediaPlayer must be prepared again after stop() before start() will work, hence stop, then
     * prepare and start. Any exception is swallowed, and if prepare or start throws,
     * ShowMovie(true) is skipped because it is inside the same try block.
     */
    public void StartPlay() {
        try {
            MediaPlayer player = GetMusicPlayer();
            if (player != null)
                player.stop();
            if (player != null && !player.isPlaying()) {
                player.prepare();
                player.start();
            }
            ShowMovie(true);
        } catch (Exception err) {

        }
    }

    /**
     * The player is read from the parent on every call rather than cached, so it follows whatever
     * player the MusicPlayer currently holds. It returns null when the parent is missing or not a
     * MusicPlayer, because the cast or field access throws.
     */
    private MediaPlayer GetMusicPlayer() {
        try {
            MusicPlayer musicPlayer = (MusicPlayer) this.getParent();
            return musicPlayer.player;
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * Returns 0 when there is no player; otherwise the MediaPlayer duration in ms.
     */
    public int getDuration() {
        return GetMusicPlayer() == null ? 0 : GetMusicPlayer().getDuration();
    }

    /**
     * Returns 0 when there is no player; otherwise the current playback position in ms, the same
     * unit as the seek bar progress.
     */
    public int getPosition() {
        return GetMusicPlayer() == null ? 0 : GetMusicPlayer().getCurrentPosition();
    }

    /**
     * The position in ms is narrowed to int for seekTo. The method returns the requested position,
     * or 0 without seeking when no player is available.
     */
    private long seek(long whereto) {
        if (GetMusicPlayer() == null)
            return 0;
        GetMusicPlayer().seekTo((int) whereto);
        return whereto;
    }
}
