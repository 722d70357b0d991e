/*
 * Manages a video live wallpaper's playback volume and current video path, each kept as a text
 * file under Setting.decorCachePath, and asks the system to apply the wallpaper.
 * setVedioWallpaperPath is the entry point. On first use it shows the volume dialog and calls
 * setWallpaper only after that dialog is confirmed or cancelled; later calls go straight to
 * setWallpaper. The stored volume is a float from 0 to 1, and the seek bar shows it as 0 to 100.
 */
package com.jallaren.MobileTool;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.garnetor.data.FileUtils;
import com.jallaren.MobileTool.AudioService;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.velneno.newmobiletool.VideoLiveWallpaper;

import java.io.File;
import java.io.IOException;

public class VedioUtil {
    //设置音量
    public static void setVoice(float PlayerVoice) {
        // The file is created if absent, then written. A creation failure is only printed, and the
        // write is still attempted.
        File file = new File(Setting.decorCachePath + "vediowallpaper_voice");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stores the float as text, e.g. 0.35f becomes "0.35".
        FileUtils.writeFile(Setting.decorCachePath + "vediowallpaper_voice", PlayerVoice + "");
    }

    //获取音量
    public static float getVoice() {
        File file = new File(Setting.decorCachePath + "vediowallpaper_voice");
        if (!file.exists()) {
            // With no saved file, the volume defaults to full (1).
            return 1F;
        }
        return StringUtil.toFloat(FileUtils.readSDcard(Setting.decorCachePath + "vediowallpaper_voice"));
    }

    /**
     * Same dialog with no finish callback.
     */
    public static void ShowVoiceSeekBar(final Context context, CallBack call) {
        ShowVoiceSeekBar(context, call, null);
    }

    //设置拖动条
    public static void ShowVoiceSeekBar(final Context context, CallBack call, final CallBack finishCall) {
        // Copied into a final local so the anonymous listener can use it.
        final CallBack Refreshcall = call;
        View view = View.inflate(context, R.layout.com_seekbar, null);
        final SeekBar bar = (SeekBar) view.findViewById(R.id.seek);
        bar.setMax(100);
        bar.setMinimumHeight(Setting.int4);
        // Maps the stored fraction to the bar, e.g. 0.35 gives progress 35.
        bar.setProgress((int) (getVoice() * 100));
        SeekBar.OnSeekBarChangeListener listen = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A live preview while dragging. With a callback, the fraction goes to it. Without
                // one, AudioService plays close.mp3 at that volume, or gets "close" if the file is
                // missing. Dragging alone never saves the value.
                if (Refreshcall != null) {
                    Refreshcall.callBack(progress / 100F);
                } else {
                    String FilePath = Setting.CurrentAppPath + "close.mp3";
                    Intent intent = new Intent();
                    intent.putExtra("FilePath", new File(FilePath).exists() ? FilePath : "close");
                    intent.putExtra("BakFilePath", "close");
                    intent.putExtra("PlayerVoice", progress / 100F);
                    intent.setClass(context, AudioService.class);
                    context.startService(intent);
                }
            }
        };
        bar.setOnSeekBarChangeListener(listen);
        CommonDialog dialog = new CommonDialog(context).setIconId(R.drawable.icon_notify).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.SetVoiceTips)).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only confirm saves the volume, e.g. progress 70 stores 0.7.
                setVoice(bar.getProgress() / 100F);
                if (finishCall != null) {
                    finishCall.callBack(null);
                }
            }
        }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Cancel leaves the stored volume alone but still runs finishCall, so a pending
                // wallpaper setup goes ahead either way.
                if (finishCall != null) {
                    finishCall.callBack(null);
                }
            }
        });
        dialog.setView(view);
        dialog.setHeight(Setting.int200);
        dialog.show();
        dialog.setOnDialogCloseListener(new EventPool().new OperateEventListener() {

            @Override
            public void Operate(EventPool.OperateEvent event) {
            }
        });
    }

    public static boolean setVedioWallpaperPath(final Context context, final String path) {
        // The flag records whether the volume dialog has been shown before.
        boolean vedio_voice_first = StringUtil.toBool(com.jallaren.Setting.GetConfig(context, "vedio_voice_first", "false"));
        if (!vedio_voice_first) {
            // The flag is set before the dialog appears, so the dialog shows at most once even if
            // the app stops before the user answers.
            com.jallaren.Setting.SetConfig(context, "vedio_voice_first", "true");
            ShowVoiceSeekBar(context, null, new CallBack() {
                @Override
                public void callBack(Object obj) {
                    setWallpaper(context, path);
                }
            });
        } else {
            setWallpaper(context, path);
        }
        // Returns true whichever branch runs.
        return true;
    }

    private static boolean setWallpaper(Context context, final String path) {
        // The path is saved before any intent is tried, so it stays stored even if both launch
        // attempts fail.
        setCurVedioPath(path);
        try {
            Intent intent = new Intent();
            // Above API 15, the request targets this app's VideoLiveWallpaper component directly;
            // older versions open the generic live wallpaper chooser.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context.getPackageName(), VideoLiveWallpaper.class.getCanonicalName()));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            ((Activity) context).startActivityForResult(intent, 1990);
        } catch (Exception e) {
            // Reached when the first launch throws. If context is not an Activity the cast throws
            // here too, and the toast path is taken.
            try {
                Intent intent = new Intent();
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                ((Activity) context).startActivityForResult(intent, 1990);
            } catch (Exception e2) {
                ToastUtils.showLongToast("设置失败，安卓动态壁纸组件丢失");
                // true marks this failure path; success falls through and returns false.
                return true;
            }
        }
        // The launcher instance may be absent, so its custom wallpaper is removed only when one
        // exists.
        if (Launcher.getInstance(context) != null) {
            // 如果设置了用户的壁纸，就移除了桌面上的自定义壁纸
            Launcher.getInstance(context).mWorkspace.removeWallpaper();
        }
        // Coins are granted under the key new_VideoWallpaper when isCompleteNovice reports true
        // for it.
        if (MobileCircleDataHelper.isCompleteNovice(context, "new_VideoWallpaper")) {
            MobileCircleDataHelper.addCoins(context, Setting.getUserInfo(context).UserName, "new_VideoWallpaper");
        }
        return false;
    }

    //设置通话视频
    public static boolean setCallPhoneVedio(Context context) {
        // A toggle: each call flips the stored flag and returns the new state, e.g. stored "false"
        // returns true and stores "true".
        boolean usedCallPhoneVedio = !StringUtil.toBool(Setting.GetConfig(context, "cur_vedio_callphone", "false"));
        Setting.SetConfig(context, "cur_vedio_callphone", usedCallPhoneVedio + "");
        return usedCallPhoneVedio;
    }

    //获取当前视频路径
    public static String getCurVedioPath() {
        // Unlike getVoice, this does not check that the file exists first.
        return FileUtils.readSDcard(Setting.decorCachePath + "setCurVedioPath_file");
    }

    //设置当前视频路径
    public static void setCurVedioPath(String path) {
        // The outer catch silently swallows any failure from the write.
        try {
            File file = new File(Setting.decorCachePath + "setCurVedioPath_file");
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileUtils.writeFile(Setting.decorCachePath + "setCurVedioPath_file", path);
        } catch (Exception ex) {

        }
    }
}
