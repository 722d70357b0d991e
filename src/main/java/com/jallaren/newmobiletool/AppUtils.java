/*
 * Static helpers used across the launcher UI. They show confirmation dialogs that lead to
 * recharge, phone binding or free play, and they provide the game-opening overloads, which all end
 * in the six-argument openGameApp once any ad or cost step is done. GoWebTask turns web-task
 * operation strings into rewards, sharing actions and launcher windows, and goLandActivity opens
 * landing URLs or downloads and installs APKs. A static Handler bound to the main looper lets any
 * thread post work to the UI. Free play (config 2) first needs a rewarded video when ads are on
 * and the user is not a golden member.
 */
package com.jallaren.newmobiletool;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.wechat.friends.Wechat;

import com.jallaren.R;
import com.garnetor.mobiletool.Execute;
import com.jallaren.ad.AdVideoManager;
import com.jallaren.ad.RewardMoneyDialog;
import com.jallaren.ad.TTAdManagerHolder;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.AccountListControl;
import com.jallaren.mobilecircle.NewSearchCenter;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.StringUtils;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.task.Constant;
import com.jallaren.task.DeviceUtils;
import com.garnetor.data.FileUtils;
import com.jallaren.task.FullScreenAdActivity;
import com.jallaren.task.IntegralActivity;
import com.jallaren.task.ShareImageUtil;
import com.jallaren.task.ShareUtil;
import com.jallaren.task.SharedPreferencesUtil;
import com.jallaren.task.WechatBindActivity;
import com.garnetor.control.CommonDialog;
import com.jallaren.Setting;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AppUtils {

    public static boolean sRefreshUserInfo = false;

    public static boolean isOpenGameApp = false;

    /**
     * Created with the main looper when the class loads, so runnables posted through runOnUI and
     * runOnUIDelayed run on the UI thread whichever thread posts them.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());


    private static AdVideoManager adVideoManager;


    public static final String Experience_service_code = "PRODUCT105";
    public static final String High_service_code = "PRODUCT104";
    public static final String Marking_service_code = "PRODUCT103";


    /**
     * 打开游戏
     *
     * @param context
     */
    public static void openGameApp(Context context,String iosGame) {
        // The stored CloudComputer_config is read as an int, defaulting to "0". With that default,
        // the three-argument overload takes the cost branch that sets amount to 30 or 50.
        int config = StringUtil.toInt(Setting.GetConfig(context, "CloudComputer_config", "0"));
        openGameApp(context, config, iosGame);
    }


    /**
     * Copies a raw resource byte for byte to filePath in 8 KB chunks. Failures are swallowed and
     * both streams are closed in finally, so a partly written file can remain after an error.
     */
    public static void copyImage2Data(Context context, Integer resId, String filePath) {

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getResources().openRawResource(resId);
            fos = new FileOutputStream(filePath);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ee) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * 获取cpl的url
     *
     * @param context
     * @return
     */
    public static String getGameCplUrl(Context context) {
        DeviceUtils.getIMEI(context);
        Setting.getUserInfo().getUserName();
        StringBuilder spbUrl = new StringBuilder();
        // Without ads the URL comes from Execute for the table-roll page. With ads it is a fixed
        // partner URL.
        if (!Setting.hasAd) {
            spbUrl.append(Execute.getLoginedUrl(Constant.sTableRoll));
        } else {
            spbUrl.append("http://s.partner-games.example/?flag=317");
        }
        return spbUrl.toString();
    }

    /**
     * 充值引导弹框
     *
     * @param context
     */
    public static void showDialgoRechargeOrFreePlay(final Context context) {
        // The positive button opens the recharge window, and the negative one starts free play
        // through config 2.
        CommonDialog alert = new CommonDialog(context);
        alert.setTitle(context.getString(R.string.Alarm))
                .setMessage(context.getResources().getString(R.string.coins_not_enough_tip))
                .setPositiveButton(context.getString(R.string.recharge_right_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRechargeWindow(context);
                    }
                }).setNegativeButton(context.getString(R.string.free_play), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openGameApp(context, 2, "2");
                dialog.cancel();
            }
        }).show();
    }

    /**
     * 余额不足时提示试玩或充值
     *
     * @param context
     */
    public static void goRecharge(final Context context) {
        // Users who are not logged in are sent to login and see no dialog.
        if (!com.jallaren.Setting.IsLogin()) {
            MobileCircleTools.toLogin(context);
            return;
        }
        CommonDialog alert = new CommonDialog(context);
        // Here the positive button is free play and the negative one is recharge, the reverse of
        // showDialgoRechargeOrFreePlay.
        alert.setTitle(context.getString(R.string.Alarm))
                .setMessage("您的酷币余额不足，充值后即可畅玩装酷神器，您想现在就充值吗？")
                .setPositiveButton("试玩", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openGameApp(context, 2, "2");
                        dialog.cancel();
                    }
                }).setNegativeButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MenuBarBase.toCharge(context, false);
                dialog.cancel();
            }
        }).show();
    }


    public static void showDialogRecharge(final Context context) {
        // Uses the default "not enough" string resource as the message.
        showDialogRecharge(context, context.getString(R.string.mobi_not_enough));
    }

    /**
     * @param context
     * @param content
     */
    public static void showDialogRecharge(final Context context, String content) {
        CommonDialog alert = new CommonDialog(context);
        alert.setTitle(context.getString(R.string.Alarm)).setMessage(content)
                .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRechargeWindow(context);
                    }
                }).setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }


    /**
     * @param context
     * @param config  2 为免费体验
     * @param iosGame
     */
    public static void openGameApp(final Context context, final int config, final String iosGame) {
        // Config 2 is the free experience path. It never reaches the cost calculation below
        // because of the return at its end.
        if (config == 2) {
            // With ads off, free play opens straight away, with zero cost and zero amount.
            if (!Setting.hasAd) {
                openGameApp(context, config, iosGame, false, 0, 0);
            } else {
                MobclickAgent.onEvent(context, "Free_experience");
                // Golden members skip the rewarded video.
                if (com.jallaren.Setting.getUserInfo(context).isGoldenMember()) {
                    openGameApp(context, config, iosGame, false, 0, 0);
                } else {
                    // The ad manager is built here, but the video is only requested when the user
                    // confirms the dialog. The game opens only from onRewardVerify, whatever its
                    // rewardVerify flag says. Closing the ad or an error does nothing.
                    final AdVideoManager adVideoManager = new AdVideoManager(context, new AdVideoManager.AdVideoCallBack() {
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            openGameApp(context, config, iosGame, false, 0, 0);
                        }

                        @Override
                        public void onAdClose() {
                        }

                        @Override
                        public void onError(int errorCode, String message, boolean isLoad) {
                        }

                        @Override
                        public void onloadSuccess(TTRewardVideoAd ttRewardVideoAd, boolean isShown) {
                        }
                    });

                    new CommonDialog(context).setTitleEx(context.getString(R.string.Alarm))
                            .setMessageEx("观看广告视频后即可免费体验游戏，现在要开始体验吗?")
                            .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    adVideoManager.createAdView(true, true, null);
                                    dialog.cancel();
                                }
                            }).setNegativeButton(context.getString(R.string.Cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
            return;

        }


        int amount = 0;

        int gold_cost = 0;

        // Config 1 sets gold_cost to 40 for upgraded users and 60 otherwise. Any other config sets
        // amount to 30 or 50 instead. For example, config 1 with grade status 1 passes gold_cost
        // 40 and amount 0.
        if (config == 1) {
            if (AppUtils.isUpgrade(context)) {
                gold_cost = 40;

            } else if (!AppUtils.isUpgrade(context)) {
                gold_cost = 60;
            }


        } else {
            if (AppUtils.isUpgrade(context)) {
                amount = 30;
            } else if (!AppUtils.isUpgrade(context)) {
                amount = 50;
            }
        }


        // iscplCheck is always passed as false from this overload.
        openGameApp(context, config, iosGame, false, gold_cost, amount);

    }


    /**
     * 可用时打开游戏页面，否则提示升级
     *
     * @param context
     * @param config
     * @param iosGame
     * @param iscplCheck
     * @param gold_cost
     * @param amount
     */
    public static void openGameApp(final Context context, final int config, final String iosGame, boolean iscplCheck, final int gold_cost, final int amount) {

        // Only Launcher's usable state decides the outcome here, and the other arguments are not
        // read. A usable launcher opens a fixed web game page with the "nobar" option; otherwise
        // Launcher is asked to prompt for an upgrade.
        if (Launcher.getInstance().isCanUse()) {
            Execute.VisitUrl(context,"https://h.4399.com/wap/","nobar");
            return;
        }
        Launcher.getInstance().notifyUpgrade();
    }


    /**
     * Balance check before login. Config 1 compares the user's MoBi with gold_cost, and any other
     * config except 2 compares it with amount. A shortfall shows the goRecharge dialog and stops.
     * Config 2 skips the check. The url and isShot arguments are not read.
     */
    private static void goGame(Context context, int config, String iosGame, String url, boolean isShot, int gold_cost, int amount) {
        if (config == 2) {
        } else {
            if (config == 1) {
                if (com.jallaren.Setting.getUserInfo(context).MoBi < gold_cost) {
                    goRecharge(context);
                    return;
                }
            } else {
                if (com.jallaren.Setting.getUserInfo(context).MoBi < amount) {
                    goRecharge(context);
                    return;
                }
            }
        }

        loginDL(context, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String urlString) {

            }

            @Override
            public void onStop(String urlString) {

            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFail(String error) {
                // The only reaction to the login callback is a network-error toast on failure.
                ToastUtils.showLongToast("网络错误，请重试");
            }
        });
    }

    public static void loginDL(Context context) {
        loginDL(context, null);
    }


    /**
     * Returns at once when the user is not logged in. Otherwise it reads the hasInitCloudComputer
     * preference, which defaults to false.
     */
    public static void loginDL(Context context, MobileCircleDataHelper.Callback callback) {
        if (!Setting.isLogined(context)) {
            return;
        }
        boolean isInit = SharedPreferencesUtil.getInstance().getBoolean("hasInitCloudComputer", false);
    }



    /**
     * The grade status is stored per user under "getUserGradeStatus" plus the user name,
     * defaulting to "0". Any parsed value of 1 or more counts as upgraded, so a stored "2" gives
     * true and the default gives false.
     */
    public static boolean isUpgrade(Context context) {
        String userName = Setting.getUserInfo().getUserName();
        String getUserGradeStatus = Setting.GetConfig(context, "getUserGradeStatus" + userName, "0");
        int gradeStatus = StringUtils.toInt(getUserGradeStatus);
        return gradeStatus >= 1;
    }

    public static void showDialogBindPhone(final Context context, String content) {
        CommonDialog alert = new CommonDialog(context);
        alert.setTitle(context.getString(R.string.Alarm)).setMessage(content)
                .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the context-taking getInstance, unlike the other Launcher calls in
                        // this class.
                        Launcher.getInstance(context).showBindphoneWindow();
                    }
                }).setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }




    public static void runOnUI(Runnable r) {
        sHandler.post(r);
    }

    public static void runOnUIDelayed(Runnable r, long delay) {
        // The delay is in milliseconds, counted from this call.
        sHandler.postDelayed(r, delay);
    }

    /**
     * 查看活动或奖励
     *
     * @param mContext
     * @param operate
     */
    public static void GoWebTask(final Activity mContext, final String operate) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (operate == null) {
                    return;
                }
                if ("ad1".equals(operate)) {
                    Execute.goActivity(mContext, FullScreenAdActivity.class);
                    return;
                }

                if (operate.startsWith("TurnTable")) {
                    // The text after "TurnTable" is the prize, for example "TurnTable5" gives 5
                    // and the coin key "day_playroll100_5". A prize of -1 first shows a
                    // full-screen ad and adds coins 2000 ms later. Any other prize adds coins
                    // through a zero-delay post.
                    final int prize = Setting.parseInt(operate.replace("TurnTable", ""));
                    if (prize == -1) {
                        TTAdManagerHolder.showFullAd(mContext, "");
                    }
                    AppUtils.runOnUIDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TTAdManagerHolder.addCoins(mContext, "day_playroll100_" + prize);
                        }
                    }, prize == -1 ? 2000 : 0);

                    return;
                }

                // For these prefixes the whole operate string is used as the coin key.
                if (operate.startsWith("OpenCase") || operate.startsWith("TodayFinish") || operate.startsWith("day_openchest")) {
                    TTAdManagerHolder.addCoins(mContext, operate);
                    return;
                }

                // "copy" is matched as a prefix, while every operation after it must match
                // exactly.
                if (operate.startsWith("copy")) {
                    String inviteCode = Setting.getUserInfo().getInviteCode();
                    if (!TextUtils.isEmpty(inviteCode)) {
                        // The clipboard gets a share text with the invite code. Without a code,
                        // only a toast asks the user to get one first.
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        String content = "填写我的邀请码：“" + inviteCode + "”,获取酷币，你也可以手机玩电脑游戏。下载链接：http://www.app-download.example";
                        cm.setText(content);
                        ToastUtils.showLongToast(R.string.Click_Copy_tip);
                    } else {
                        ToastUtils.showLongToast("请先获取邀请码");
                    }
                } else if ("sharefriend".equals(operate)) {
                    String inviteCode = Setting.getUserInfo().getInviteCode();
                    if (!TextUtils.isEmpty(inviteCode)) {
                        // A share image is built from the invite code and sent to WeChat friends.
                        String shareImage = ShareImageUtil.getShareImage(mContext, inviteCode);
                        ShareUtil.shareInvitationImage(mContext, Wechat.NAME, shareImage);
                    } else {
                        ToastUtils.showLongToast("请先获取邀请码");
                    }
                } else if ("bind_wechat".equals(operate)) {
                    Execute.goActivity(mContext, WechatBindActivity.class);
                } else if ("CPLGame".equals(operate)) {
                    MenuBarBase.toMobileCircle(Launcher.getInstance(), 3);
                } else if ("day_watchAD".equals(operate) || "rule_watchAD".equals(operate)) {
                    TTAdManagerHolder.showFullAd(mContext, operate);

                } else if ("recharge".equals(operate)) {
                    showRechargeWindow(mContext);
                } else if ("bindphone".equals(operate)) {
                    // Opens the account-binding window on the Launcher, then finishes the calling
                    // activity unless it is the Launcher itself.
                    Launcher.getInstance().CreateWindow(new
                            AccountListControl(
                            Launcher.getInstance(),
                            Launcher.getInstance().getWindowLp()),
                            "AccountListControl",
                            Launcher.getInstance().getString(R.string.account_bind), "");
                    if (!(mContext instanceof Launcher)) {
                        mContext.finish();
                    }
                } else if (("day_search").equals(operate)) {
                    // Same pattern as bindphone, but with the search center window.
                    Launcher.getInstance().CreateWindow(new
                            NewSearchCenter(
                            Launcher.getInstance(),
                            Launcher.getInstance().getWindowLp()),
                            "NewSearchCenter",
                            Launcher.getInstance().getString(R.string.search), "");
                    if (!(mContext instanceof Launcher)) {
                        mContext.finish();
                    }
                } else if (("day_linkPC").equals(operate)) {
                    MenuBarBase.toMobileCircle(Launcher.getInstance(), 4);
                    // Switches the launcher to tab 4 of the mobile circle and shows a hint about
                    // connecting to a PC game.
                    new RewardMoneyDialog(Launcher.getInstance()).setTitle("温馨提示").setTitleDes("点击桌面的电脑游戏，连接成功后，可能获得金币哦").show();
                } else {
                    new RewardMoneyDialog(mContext).setTitle("温馨提示").setTitleDes("您尚未获得任何奖励，请再接再厉").show();
                }
            }
        });
    }

    /**
     * 打开浏览器或者下载安装包本地直接安装
     *
     * @param context
     * @param url
     */
    public static void goLandActivity(Context context, String url, boolean singleWindow) {
        // Nothing happens when the URL is null or Setting has no instance.
        if (url == null || Setting.getInstance() == null) return;
        if (url.endsWith(".apk")) {
            // The local name is PATH_DATA plus the URL's last segment with its leading slash, so
            // ".../game.apk" maps to PATH_DATA + "/game.apk". An existing file is installed, and
            // otherwise DownloadService is started with the URL.
            String fileName = Constant.PATH_DATA + url.substring(url.lastIndexOf("/"));
            File file = new File(fileName);
            if (file.exists()) {
                FileUtils.installApk(context, fileName);
            } else {
                ToastUtils.showLongToast("正在下载，请稍等");
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("url", url);
                context.startService(intent);
            }
        } else {
            Intent intent = new Intent(context, IntegralActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("singleWindow", singleWindow);
            context.startActivity(intent);
        }
    }


    public static void showRechargeWindow(Context context) {
        MenuBarBase.toCharge(context);
    }
}
