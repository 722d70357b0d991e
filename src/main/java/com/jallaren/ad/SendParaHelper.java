/*
 * Reports a finished task to the rewards server, at most once per calendar day for each task and
 * user pair. The shorter overloads pass a null callback and direct set to false. A guard runs
 * first: with no network the callback gets null, and when the user is not logged in or this task
 * has already been sent today the method returns without calling back. A parsed reply is sent to
 * the callback on the main thread. Result codes 0, 2 and 3 also post event 7 with the task code
 * and save the current time, which blocks repeat sends until the next day.
 */
package com.jallaren.ad;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.Setting;
import com.jallaren.mobilecircle.tool.TimeUtil;
import com.jallaren.launcher.UIUtils;
import com.miraria.mobiletool.LogUtil;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class SendParaHelper {
    public static void sendShareSuccessMsg(String taskcode, String s, Context context) {
        sendTaskMsg(taskcode, s, context);
    }
    /**
     * A null callback means the caller gets no result, and direct stays false.
     */
    public static void sendTaskMsg(String taskcode, String s, Context context) {
        sendTaskMsg(taskcode, s, context, null);
    }
    public static void sendTaskMsg(String taskcode, String s, Context context, Callback call) {
        sendTaskMsg(taskcode, s, context, call, false);
    }
    public static void sendTaskMsg(final String taskcode, String s, final Context context, final Callback call, boolean direct) {
        // Only the no-network case calls back here; the login and same-day checks below return
        // without calling back.
        if (!NetworkUtils.isNetworkAvailable(UIUtils.getContext())) {
            if (call != null) {
                call.call(null);
            }
            return;
        }
        if (!Setting.isLogined(context)) {
            return;
        }
        // The stored value is the time of the last final reply for this task and user; the key is
        // "sendTaskMsg" plus the task code plus the user name. An empty value goes through
        // StringUtil.toLong before the same-day comparison.
        if (TimeUtil.isSameDayOfMillis(System.currentTimeMillis(), StringUtil.toLong(Setting.GetConfig(UIUtils.getContext(), "sendTaskMsg" + taskcode + Setting.getUserInfo(context).getUserName(), "")))) {
            return;
        }

        try {
            // The fingerprint is built from the user name joined with the task code, for example
            // user "amy" and task "T1" give the input "amyT1".
            String url = "http://api.rewards.example/api/AddCoins.aspx?UserName="
                    + Setting.getUserInfo(context).getUserName() + "&TaskCode=" + taskcode + "&FingerPrint="
                    + UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + taskcode);
            // Adds a flag asking the server to credit the reward directly.
            if (direct) {
                url += "&IsDirectReceive=1";
            }
            LogUtil.log("addCointaskurl", url);
            NetworkUtils.goNetWork(context, url, null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {
                @Override
                public void onSuccess(String back, String displayError) {
                    LogUtil.log("addCointaskresult", back);
                    if (!TextUtils.isEmpty(back)) {
                        final TaskResult result = Execute.parseJson(TaskResult.class, back);
                        // The callback is posted to the main thread, so the code after it runs
                        // before the caller sees the result.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (call != null) {
                                    call.call(result);
                                }
                            }
                        });
                        // Code 1 neither posts an event nor saves a time, so the same task can be
                        // sent again on the same day.
                        if (result.getSuccess() == 1) {
                        } else if (result.getSuccess() == 2) {
                            // Saving the time after the event makes the guard above skip this task
                            // for the rest of the day.
                            EventBus.getDefault().post(new MessageEvent<String>(7, taskcode));
                            Setting.SetConfig(UIUtils.getContext(), "sendTaskMsg" + taskcode + Setting.getUserInfo(context).getUserName(), "" + System.currentTimeMillis());
                        } else if (result.getSuccess() == 0) {
                            EventBus.getDefault().post(new MessageEvent<String>(7, taskcode));
                            Setting.SetConfig(UIUtils.getContext(), "sendTaskMsg" + taskcode + Setting.getUserInfo(context).getUserName(), "" + System.currentTimeMillis());
                        } else if (result.getSuccess() == 3) {
                            EventBus.getDefault().post(new MessageEvent<String>(7, taskcode));
                            Setting.SetConfig(UIUtils.getContext(), "sendTaskMsg" + taskcode + Setting.getUserInfo(context).getUserName(), "" + System.currentTimeMillis());
                        }
                    } else {
                        // An empty reply counts as no result and reaches the callback as null.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (call != null) {
                                    call.call(null);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFail(NetworkUtils.NetworkFialEnum errorEnum, String error, String displayError) {
                    // Unlike the success path, failure calls back with null without switching to
                    // the main thread.
                    if (call != null) {
                        call.call(null);
                    }
                }

                @Override
                public void onStart(String displayMsg) {

                }

                @Override
                public void onStop(String displayMsg) {

                }
            });
        } catch (Exception e) {
            // Any exception while building or starting the request also reaches the callback as
            // null.
            if (call != null) {
                call.call(null);
            }
        }
    }
}
