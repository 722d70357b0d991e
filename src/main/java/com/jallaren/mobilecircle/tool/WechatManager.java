/*
 * Packs a product's price, name, type and id into the attach string that PayUtils expects, then
 * starts a WeChat payment through PayUtils. The attach string joins the encode value, the flag and
 * the price with '^'. When no encode value is given, it is built from the logged-in user name, the
 * type and the channel. type is static, so each constructor overwrites it for all instances.
 */
package com.jallaren.mobilecircle.tool;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.Setting;

public class WechatManager {
    private String attchParameter = "";
    private String name;
    private String price;
    private String encodeValue;
    private Context context;
    private String url;
    public int flag;
    private String payTitle = "";
    private int payMoney = 0;
    /**
     * Static and shared. getEncodeValue reads it, so the constructors assign it before building
     * the attach string.
     */
    public static int type;
    private WebPayUtils mWebPayUtils;

    /**
     * 微信支付
     *
     * @param price         　价格
     * @param name          　商品名
     * @param type          　标识类型
     * @param encodeValue   　加密值 　（加密值的组成 username^type^channelid。）不传用默认的
     * @param url           　扣款地址
     * @param context       　activity
     * @param flag          　商品唯一标识 如主题Id 资讯Id
     */
    public WechatManager(String price, String name, String encodeValue, String url, int type, Context context, int flag) {
        this.name = name;
        WechatManager.type = type;
        this.price = price;
        this.encodeValue = encodeValue;
        this.context = context;
        this.url = url;
        this.flag = flag;
        // Example: with an empty encode value, user "u1", type 3, channel "c1", flag 12 and price
        // "6", the string is "u1^3^c1^12^6".
        attchParameter = getEncodeValue() + "^" + flag + "^" + price;
        payTitle = name;
        payMoney = Setting.parseInt(price);
    }

    /**
     * 微信支付
     *
     * @param price       价格
     * @param name        　商品名
     * @param type        　标识类型
     * @param context     　activity
     * @param flag        　商品唯一标识 如主题Id 资讯Id
     */
    public WechatManager(String price, String name, int type, Context context, int flag) {
        this.name = name;
        WechatManager.type = type;
        this.price = price;
        this.context = context;
        this.flag = flag;
        // This constructor never sets encodeValue or url. They stay null, so the default encode
        // value is always used.
        attchParameter = getEncodeValue() + "^" + flag + "^" + price;
        payTitle = name;
        payMoney = Setting.parseInt(price);
    }


    /**
     * Each call builds a new PayUtils from the values fixed at construction.
     */
    public void payByWeichat() {
        PayUtils payUtils = new PayUtils(context);

        payUtils.payByWeichat(attchParameter, payTitle, payMoney, flag);

    }

    /**
     * Returns digit decimal characters, or an empty string for zero or a negative count.
     */
    public static String GenerateCheckCode(int digit) {

        // 根据密码位数生成验证码
        String checkCode = "";
        for (int i = 0; i < digit; i++) {
            // 得到随机数的值,考虑ASCII码
            char temp = (char) (Math.random() * 50 + 50);
            // The remainder mod 10 is 0 to 9, and adding 48 maps it to '0' to '9', so 68 becomes
            // '8'. The 50 possible values cover each digit five times.
            temp = (char) (temp % 10 + 48);
            // 生成checkCode
            checkCode += String.valueOf(temp);
        }
        return checkCode;
    }

    /**
     * A supplied non-empty value is returned unchanged. Otherwise the value is rebuilt on each
     * call from the current user, the static type and the channel.
     */
    private String getEncodeValue() {
        if (TextUtils.isEmpty(encodeValue))
            return Setting.getUserInfo().getUserName() +
                    "^" + type + "^" + com.jallaren.Setting.initChannel(context);
        else return encodeValue;
    }
}
