/*
 * Builds a signed payment order from the price, product name and an encoded value, hands it to the
 * Alipay SDK's PayTask off the main thread, and reacts to the outcome on the main thread.
 * PayByAlipay drives the flow: it calls getEncodeValue for one order field and uses the order
 * helper for the parameter map and signature. An Rx chain then runs payV2 on an IO thread. On
 * success it posts any pending EventBusAction.Current_Action once and clears it; otherwise it
 * toasts the result text.
 */
package com.jallaren.mobilecircle.tool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jallaren.Setting;
import com.jallaren.MobileTool.EventBusAction;
import com.jallaren.Alipay.Base64;
import com.garnetor.mobiletool.PayResult;
import com.jallaren.ad.ToastUtils;
import com.jallaren.MobileTool.UrlEncode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 阿里支付管理类
 */
public class AlipayManager {

    public static final String APPID = "";
    public static final String RSA2_PRIVATE = "";
    public static final String RSA_PRIVATE = "";

    private String name;
    private String price;
    private String url;
    private int type;
    private Context context;
    private String encodeValue;

    /**
     * Short form without url or encodeValue, so the order payload is always built from the user
     * name, type and channel in getEncodeValue.
     */
    public AlipayManager(String price, String name, int type, Context context) {
        // Appending an empty string turns a null name into the text null instead of keeping null.
        this.name = name + "";
        this.type = type;
        this.price = price;
        this.context = context;
    }

    /**
     * When encodeValue is non-empty it is sent as given and type is never read during payment.
     */
    public AlipayManager(String price, String name, String encodeValue, String url, int type, Context context) {
        this.name = name + "";
        this.url = url;
        this.type = type;
        this.price = price;
        this.context = context;
        this.encodeValue = encodeValue;
    }

    public void PayByAlipay() {
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, name, price, getEncodeValue(), true, url);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        //签名
        String sign = OrderInfoUtil2_0.getSign(params, RSA2_PRIVATE, true);
        // The signature string follows an ampersand, so orderInfo is the exact text handed to
        // payV2.
        final String orderInfo = orderParam + "&" + sign;

        Observable.just(orderInfo).flatMap(new Func1<String, Observable<Map<String, String>>>() {
            @Override
            public Observable<Map<String, String>> call(String s) {
                // The cast requires context to be an Activity. payV2 blocks until the payment
                // ends, which is why the chain subscribes on the IO scheduler and observes on the
                // main thread.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                return Observable.just(result);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Map<String, String>>() {
            @Override
            public void call(Map<String, String> result) {
                PayResult payResult = new PayResult(result);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showLongToast("");
                    // Clearing after the post keeps the same action from being delivered again by
                    // a later successful payment.
                    if (EventBusAction.Current_Action != null) {
                        EventBus.getDefault().post(EventBusAction.Current_Action);
                        EventBusAction.Current_Action = null;
                    }

                } else {
                    Toast.makeText(context, "" + resultInfo, Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Appends a random int, which may be negative, to the formatted current time and keeps only
     * the first 15 characters.
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);// 取前15个字符作为商户订单号
        return key;
    }

    /**
     * The constructor-supplied value wins when non-empty. Otherwise user name, type and channel
     * are joined as text, Base64-encoded, then URL-encoded so characters such as plus, slash and
     * equals survive inside the order parameters.
     */
    private String getEncodeValue() {
        if (!TextUtils.isEmpty(encodeValue)) {
            return encodeValue;
        }

        String str = Setting.getUserInfo().getUserName() + "" + type + "" + com.jallaren.Setting.initChannel(context);
        return UrlEncode.encode(Base64.encode(str.getBytes()));
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
