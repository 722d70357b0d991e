/*
 * Handles task actions and turns ShareSDK login callbacks into handler messages.
 * mPlatformActionListener reacts only to user-info actions, sending complete, error or cancel
 * codes to a WeakHandler that has this helper as its IHandler. setIData reads the platform name
 * out of a completion message and passes it to getInfoData.
 */
package com.jallaren.mobilecircle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jallaren.ad.AdVideoManager;
import com.jallaren.ad.TaskInfo;
import com.jallaren.ad.WProgressDialog;
import com.garnetor.mobiletool.WeakHandler;

import java.util.HashMap;

/**
 * 任务转跳工具类
 */

public class DoTaskHelper implements WeakHandler.IHandler{
    //自定义
    private static final int MSG_AUTH_CANCEL = 2;
    /**
     * Message what codes sent by mPlatformActionListener; they must stay distinct from each other.
     */
    private static final int MSG_AUTH_ERROR= 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    //获取微信、QQ、微博、手机号登录
    private static final String Code_Wechat = "Wechat";
    private static final String Code_QQ = "QQ";
    private static final String Code_Weibo = "Weibo";
    private static final String Code_Phone = "Phone";
    private Activity activity;
    //异步处理
    public Handler handler = new WeakHandler(this);
    private WProgressDialog progressDialog;
    private AdVideoManager adVideoManager;

    @Override
    public void handleMsg(Message msg) {
    }


    public DoTaskHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 单击事件
     * @param info 任务信息
     */
    public void go(TaskInfo.TaskBean info) {
       // Same as the two-argument go with hideDialog false.
       go(info,false);
    }

    /**
     * 跳转 公共
     * @param info 任务信息
     * @param hideDialog 来自跳转
     */
    public void go(TaskInfo.TaskBean info, boolean hideDialog) {

    }
    /**
     * 第三方登录
     * @param code 登陆类型
     */
    private void goThirdLogin(String code) {

    }
    /**
     * 第三方登录：收集用户信息
     * @param code 登陆类型
     */
    private void getInfoData(String code) {
    }
    /**
     * 广告
     * @param infoBean 任务详细信息
     * @param hideDialog 来自跳转
     */
    private void watchVideo(final TaskInfo.TaskBean infoBean, boolean hideDialog) {

    }
    public PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Only the user-info action produces a message. Other actions are ignored, though
            // onError still prints the stack trace for any action.
            if (i == Platform.ACTION_USER_INFOR) {
                Message msg = new Message();
                msg.what = MSG_AUTH_COMPLETE;
                // Payload layout is [platform name, user-info map]; setIData depends on the name
                // being at index 0.
                msg.obj = new Object[] {platform.getName(), hashMap};
                handler.sendMessage(msg);
            }
        }
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (i == Platform.ACTION_USER_INFOR) {
                handler.sendEmptyMessage(MSG_AUTH_ERROR);
            }
            throwable.printStackTrace();
        }
        @Override
        public void onCancel(Platform platform, int i) {
            if (i == Platform.ACTION_USER_INFOR) {
                handler.sendEmptyMessage(MSG_AUTH_CANCEL);
            }
        }
    };
    /**
     * Only completion messages carry an Object[] in obj. Error and cancel codes are sent as empty
     * messages with no payload, so this is meant for MSG_AUTH_COMPLETE messages.
     */
    private void setIData(Message msg) {
        if (msg != null){
            Object[] objs = (Object[]) msg.obj;
           String platform = (String) objs[0];
           getInfoData(platform);
        }
    }

}
