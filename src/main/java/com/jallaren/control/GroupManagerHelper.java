/*
 * Sends one group-management request for a user and a friend and reports the outcome, plus a
 * helper that sends a preset chat message. GroupManager shows a progress indicator on the
 * launcher's UI thread, builds a URL with encoded parameters and a fingerprint, and hands a result
 * listener to NetworkUtils; the listener hides the progress when the request stops, toasts any
 * tips text from the XML reply, calls the optional callback and, for code 3, sends the default
 * message to the friend.
 */
package com.jallaren.control;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.jallaren.QQBaseInfo;
import com.jallaren.QQChatWnd;
import com.jallaren.QQGroupListInfo;
import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;

public class GroupManagerHelper {
    /**
     * Same request without a completion callback.
     */
    public static void GroupManager(final Context context, final String userName, final String FriendUserName, final String groupId, final String groupName, final int code) {
        GroupManager(context, userName, FriendUserName, groupId, groupName, code, null);
    }
    public static void GroupManager(final Context context, final String userName,final String FriendUserName,final String groupId,final String groupName,final int code, final CallBack callback)
    {
        final ProgressHelper mProgressHelper = new ProgressHelper();
        Launcher.getInstance(context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHelper.showProgress(context,true);
            }
        });
        // Text parameters are URL-encoded but code is appended as a plain number; the fingerprint
        // input joins userName, groupId and code with no separator, so "u1", "7" and 3 give
        // "u173".
        String url = "http://www.im-service.example/api/im/GroupManage.aspx?UserName=" + Setting.UrlEncode(userName) + "&FriendUserName=" + Setting.UrlEncode(FriendUserName) + "&GroupId=" + Setting.UrlEncode(groupId) + "&Name=" + Setting.UrlEncode(groupName) + "&Code=" + code +
                    "&FingerPrint=" + UserInfo.getFingerPrint(userName + groupId + code);
        NetworkUtils.NetworkResult<String> listener = new NetworkUtils.NetworkResult<String>() {

            @Override
            public void onStop(String url) {
                Launcher.getInstance(context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                           mProgressHelper.hideProgress();
                    }
                });
            }

            @Override
            public void onSuccess(String mResult, String url) {
                // Any parse or callback error is printed and dropped, so later steps in this block
                // are skipped.
                try {
                    XmlDom dom=new XmlDom(mResult);
                String message=dom.text("tips");
                if(!TextUtils.isEmpty(message))
                {
                    ToastUtils.showLongToast(context,message);
                }
                // The callback runs only on success and always receives null; onFail leaves it
                // uncalled.
                if(callback != null){
                    callback.callBack(null);
                }
                if(code ==3){
                    sendDefaultMsg(FriendUserName,context,false);
                }

                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum fialEnum, String url, String mResult) {
                // Failures show one generic network-error toast and ignore the server text.
                ToastUtils.showLongToast(context, R.string.net_error);
            }

            @Override
            public void onStart(String url) {

            }
        };
        NetworkUtils.goNetWork(context, url, null, String.class, false, listener);
    }

    /**
     * 发送默认消息
     *
     * @param id
     * @param context
     * @param isGroup
     */
    public static void sendDefaultMsg(String id, Context context, boolean isGroup) {
        QQBaseInfo info;
        // For groups the id becomes the group id, otherwise the user name, and the message is sent
        // as group or single chat to match.
        if (isGroup) {
            info = new QQGroupListInfo();
            ((QQGroupListInfo) info).setGroupID(id);
        } else {
            info = new QQUserInfo();
            ((QQUserInfo) info).setUserName(id);
        }

        String message = context.getString(R.string.default_message);
        QQMsg aMsg = new QQMsg();
        // Friend key joins the logged-in user and the target id, so "u1" and "42" give "u1_42".
        aMsg.setFriend(Setting.LoginUser + "_" + id);
        aMsg.setContent(message);
        aMsg.setTime(System.currentTimeMillis() + "");
        aMsg.setNickName(isGroup ? null : ((QQUserInfo) info).getNickName());
        aMsg.setType(13);
        aMsg.setMessageBubble(Setting.getUserInfo(context).QQBubble);
        aMsg.setMsgSendSuccess(3);
        // The text goes both as the plain string and inside aMsg.
        QQChatWnd.sendMimc(context, info, message, aMsg, isGroup);
    }
}
