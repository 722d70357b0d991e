/*
 * Static helpers that submit a game's score, open one of three game windows, and open the user's
 * own records window. saveScore maps the type to a GameType string and signs the request with a
 * fingerprint. It reports the server's Tips text, or null on failure, through the CallBack. goGame
 * rejects a non-vertical screen and then dispatches by type to goSaolei, go2048 or goTetris. Each
 * of these finds an existing window by tag and refreshes it with the new info, or asks Launcher to
 * create one. goMine opens the records window when logged in and otherwise offers a login dialog.
 */
package com.jallaren.game;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserLogin;
import com.jallaren.control.BaseWindow;
import com.jallaren.game.clearance.ClearanceWnd;
import com.jallaren.game.game2048.NumberGameWnd;
import com.jallaren.game.tetris.GameTetris;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GameUtil {
    /**
     * Built on WebRoot, unlike the rank URLs in GameRankControl, which use WebRootTools.
     */
    private static final String sUrlSaveGameInfo = Setting.WebRoot + "api/DaLong/CommitMessageGame.aspx";

    public static void saveScore(final Context context, final GameInfo info, final CallBack call) {
        Map<String, Object> testParamsMap = new HashMap<>();
        testParamsMap.put("UserName", Setting.LoginUser);
        testParamsMap.put("OtherUserId", info.otherUserId);
        String gameType = "";
        if (info.type == GameInfo.TYPE_SAOLEI) {
            gameType = "MineClearance";
        } else if (info.type == GameInfo.TYPE_TETRIS) {
            gameType = "Tetris";
        } else if (info.type == GameInfo.TYPE_2048) {
            gameType = "2048";
        }
        // The fingerprint input is the plain concatenation of user, opponent id, game type, score
        // and coins. For example, "u", "-1", "Tetris", "120" and "5" give "u-1Tetris1205", so the
        // server must join the same fields in the same order.
        testParamsMap.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser + info.otherUserId + gameType + info.score + info.coins));
        testParamsMap.put("GameType", gameType);
        testParamsMap.put("Score", info.score);
        testParamsMap.put("Coins", info.coins);
        testParamsMap.put("describe", info.describe);
        NetworkUtils.goNetWork(context, sUrlSaveGameInfo, testParamsMap, String.class, false, new NetworkUtils.NetworkResult<String>() {
            int refreshCount = 0;

            @Override
            public void onStart(String url) {
            }

            @Override
            public void onStop(String url) {
            }

            @Override
            public void onSuccess(String contents, String url) {
                try {
                    XmlDom xmlDom = new XmlDom(contents);
                    xmlDom.text("Status");
                    xmlDom.text("curModou");
                    // Any otherUserId other than "-1" posts the string event "RERESHUSERINFO", and
                    // subscribers must match that exact spelling. A null otherUserId throws here,
                    // so the exception is printed and the callback is never called.
                    if (!info.otherUserId.equals("-1")) {
                        EventBus.getDefault().post("RERESHUSERINFO");
                    }
                    String savePointMsg = xmlDom.text("Tips");
                    // The callback receives whatever text Tips holds in the response.
                    if (call != null) {
                        call.callBack(savePointMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String strMsg, String url) {
                // Failure is reported as null, which is how callers tell it apart from a
                // successful response.
                if (call != null) {
                    call.callBack(null);
                }
            }
        });
    }

    /**
     * Logs an analytics event and does nothing when no Launcher exists. An open window tagged
     * "ClearanceWnd" is reused by refreshing it with info and bringing it forward.
     */
    public static void goSaolei(Context context, GameInfo info) {
        MobclickAgent.onEvent(context, "Classic_Game_mineclearance");
        if (Launcher.getInstance(context) == null) {
            return;
        }
        BaseWindow baseWindow = MenuBarBase.hasWndExis(context, "ClearanceWnd");
        ClearanceWnd clearanceWnd = null;
        if (baseWindow != null) {
            clearanceWnd = (ClearanceWnd) baseWindow.getSuperWindow();
        }
        if (clearanceWnd != null) {
            clearanceWnd.refresh(info);
            baseWindow.bringToFront();
            baseWindow.setVisibility(View.VISIBLE);
        } else {
            // Launcher is checked again before the new window is created with the same
            // "ClearanceWnd" tag used for the lookup.
            if (Launcher.getInstance(context) != null)
                Launcher
                        .getInstance(context)
                        .CreateWindow(new ClearanceWnd(context, Launcher.getInstance(context).getWindowLp(), info),
                                "ClearanceWnd", context.getString(R.string.wnd_saolei), "");
        }
    }

    /**
     * When logged in, opens GameMineControl with a title of the "mine" text, a dash and the game's
     * name. An unknown type leaves the title empty. Otherwise the dialog's yes button opens the
     * login window and its no button cancels.
     */
    public static void goMine(Context context, int type) {
        if (Setting.isLogined(context)) {
            String title = "";
            if (type == GameInfo.TYPE_SAOLEI) {
                title = context.getString(R.string.mobilecircle_mine) + "-" + context.getString(R.string.wnd_saolei);
            } else if (type == GameInfo.TYPE_TETRIS) {
                title = context.getString(R.string.mobilecircle_mine) + "-" + context.getString(R.string.wnd_tetris);
            } else if (type == GameInfo.TYPE_2048) {
                title = context.getString(R.string.mobilecircle_mine) + "-" + context.getString(R.string.header);
            }
            Launcher.getInstance(context)
                    .CreateWindow(new GameMineControl(context, Launcher.getInstance(context).getWindowLp(), type),
                            "GameMineControl", title, "");
        } else {
            CommonDialog commonDialog = new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getResources().getString(R.string.ex_task_need_login))
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Launcher.getInstance(context) != null) {
                                Launcher
                                        .getInstance(context)
                                        .CreateWindow(new UserLogin(context, Launcher.getInstance(context).getWindowLp()), "UserLogin",
                                                context.getString(R.string.WndUserLogin), "");
                            }

                        }
                    }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            commonDialog.show();
        }
    }

    /**
     * Games start only in vertical orientation. Otherwise a toast is shown and nothing opens. An
     * unknown type falls through all branches and opens nothing.
     */
    public static void goGame(Context context, GameInfo info) {
        if (!Setting.isVertical()) {
            ToastUtils.showLongToast(R.string.vertical_game_tips);
            return;
        }
        if (info.type == GameInfo.TYPE_SAOLEI) {
            goSaolei(context, info);
        } else if (info.type == GameInfo.TYPE_2048) {
            GameUtil.go2048(context, info);
        } else if (info.type == GameInfo.TYPE_TETRIS) {
            GameUtil.goTetris(context, info);
        }
    }

    /**
     * Follows the same find-or-create pattern as goSaolei, using the tag "GameTetris" for both the
     * lookup and the new window.
     */
    public static void goTetris(Context context, GameInfo info) {
        MobclickAgent.onEvent(context, "Classic_Game_Tetris");
        if (Launcher.getInstance(context) == null) {
            return;
        }
        BaseWindow baseWindow = MenuBarBase.hasWndExis(context, "GameTetris");
        GameTetris nowPage = null;
        if (baseWindow != null) {
            nowPage = (GameTetris) baseWindow.getSuperWindow();
        }
        if (nowPage != null) {
            nowPage.refresh(info);
            baseWindow.bringToFront();
            baseWindow.setVisibility(View.VISIBLE);
        } else {
            if (Launcher.getInstance(context) != null)
                Launcher
                        .getInstance(context)
                        .CreateWindow(new GameTetris(context, Launcher.getInstance(context).getWindowLp(),info), "GameTetris",
                                context.getString(R.string.wnd_tetris), "");
        }
    }

    /**
     * Uses the tag "2048" for both the lookup and the creation, so the two strings must stay
     * identical or a second window would be opened each time.
     */
    public static void go2048(Context context,GameInfo info) {
        MobclickAgent.onEvent(context, "Classic_Game_2048");
        if (Launcher.getInstance(context) == null) {
            return;
        }
        BaseWindow baseWindow = MenuBarBase.hasWndExis(context, "2048");
        NumberGameWnd nowPage = null;
        if (baseWindow != null) {
            nowPage = (NumberGameWnd) baseWindow.getSuperWindow();
        }
        if (nowPage != null) {
            nowPage.refresh(info);
            baseWindow.bringToFront();
            baseWindow.setVisibility(View.VISIBLE);
        } else {
            if (Launcher.getInstance(context) != null)
                Launcher
                        .getInstance(context)
                        .CreateWindow(new NumberGameWnd(context, Launcher.getInstance(context).getWindowLp(),info), "2048",
                                context.getString(R.string.header), "");
        }
    }
}
