/*
 * Builds the key/value parameter maps for an Alipay app payment and for an Alipay account
 * authorization, then turns a map into a request string and a signature. buildOrderParam joins
 * entries with URL-encoded values in the map's own iteration order. getSign instead sorts the
 * keys, joins the raw values and hands that text to SignUtils.sign. The caller passes the same map
 * to both methods to get the parameter part and the "sign=" part of the request.
 */
package com.jallaren.mobilecircle.tool;

import android.text.TextUtils;

import com.jallaren.Setting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class OrderInfoUtil2_0 {

	/**
	 * 构造支付订单参数列表
	 * 
	 * @param app_id
	 * @param subject
	 * @param totalAmmount
	 * @param body
	 * @param rsa2
	 * @param notify_url 为空时使用默认回调地址
	 * @return
	 */
	public static Map<String, String> buildOrderParamMap(String app_id, String subject, String totalAmmount, String body,
														 boolean rsa2, String notify_url) {

		Map<String, String> keyValues = new HashMap<String, String>();

		// A null or empty notify_url falls back to the default payment callback page under
		// Setting.WebRootPayment.
		if (TextUtils.isEmpty(notify_url)) {
			notify_url = Setting.WebRootPayment + "api/alipay/alipay_notify_url_MobileCoins.aspx";
		}

		keyValues.put("app_id", app_id);

		// biz_content is a JSON text built by concatenation, with a 30-minute timeout and a fresh
		// out_trade_no from getOutTradeNo, so two calls with the same arguments yield different
		// order numbers.
		keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"" + totalAmmount + "\",\"subject\":\"" + subject + "\",\"body\":\"" + body + "\",\"out_trade_no\":\"" + getOutTradeNo() + "\"}");

		keyValues.put("charset", "utf-8");

		keyValues.put("method", "alipay.trade.app.pay");

		keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");

		Date now = new Date();

		// The timestamp uses the device's default time zone, formatted to the second.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		keyValues.put("timestamp", dateFormat.format(now));

		keyValues.put("version", "1.0");

		keyValues.put("notify_url", notify_url);

		return keyValues;
	}

	/**
	 * 构造授权参数列表
	 *
	 * @param pid
	 * @param app_id
	 * @param rsa2
	 * @return
	 */
	public static Map<String, String> buildAuthInfoMap(String pid, String app_id, String target_id, boolean rsa2) {
		Map<String, String> keyValues = new HashMap<String, String>();

		// 商户签约拿到的app_id
		keyValues.put("app_id", app_id);

		// 商户签约拿到的pid
		keyValues.put("pid", pid);

		// 服务接口名称， 固定值
		keyValues.put("apiname", "com.alipay.account.auth");

		// 商户类型标识， 固定值
		keyValues.put("app_name", "mc");

		// 业务类型， 固定值
		keyValues.put("biz_type", "openservice");

		// 产品码， 固定值
		keyValues.put("product_id", "APP_FAST_LOGIN");

		// 授权范围， 固定值
		keyValues.put("scope", "kuaijie");

		// 商户唯一标识
		keyValues.put("target_id", target_id);

		// 授权类型， 固定值
		keyValues.put("auth_type", "AUTHACCOUNT");

		// 签名类型
		keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");

		return keyValues;
	}

	/**
	 * Produces "k1=v1&k2=v2..." with each value URL-encoded, in HashMap iteration order, which
	 * need not match the sorted order used by getSign. An empty map throws
	 * IndexOutOfBoundsException at keys.get(-1).
	 */
	public static String buildOrderParam(Map<String, String> map) {
		List<String> keys = new ArrayList<String>(map.keySet());

		StringBuilder sb = new StringBuilder();
		// The loop stops one short of the end so the last pair is appended without a trailing "&".
		for (int i = 0; i < keys.size() - 1; i++) {
			String key = keys.get(i);
			sb.append(buildKeyValue(key, map.get(key), true));
			sb.append("&");
		}

		String tailKey = keys.get(keys.size() - 1);
		sb.append(buildKeyValue(tailKey, map.get(tailKey), true));

		return sb.toString();
	}

	/**
	 * 拼接键值对
	 * 
	 * @param key
	 * @param value
	 * @param isEncode
	 * @return
	 */
	private static String buildKeyValue(String key, String value, boolean isEncode) {
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		sb.append("=");
		// With isEncode, URLEncoder turns a space into "+" and "/" into "%2F". If UTF-8 were
		// unsupported, the raw value is appended instead.
		if (isEncode) {
			try {
				sb.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(value);
			}
		} else {
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * 对支付参数信息进行签名
	 * 
	 * @param map
	 *            待签名授权信息
	 * 
	 * @return
	 */
	public static String getSign(Map<String, String> map, String rsa_Private, boolean rsa2) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// key排序
		Collections.sort(keys);

		StringBuilder authInfo = new StringBuilder();
		for (int i = 0; i < keys.size() - 1; i++) {
			String key = keys.get(i);
			authInfo.append(buildKeyValue(key, map.get(key), false));
			authInfo.append("&");
		}

		String tailKey = keys.get(keys.size() - 1);
		authInfo.append(buildKeyValue(tailKey, map.get(tailKey), false));

		// The signature text is then URL-encoded, since characters such as "+", "/" and "=" would
		// otherwise change meaning inside the request string.
		String oriSign = SignUtils.sign(authInfo.toString(), rsa_Private, rsa2);
		String encodedSign = "";

		try {
			encodedSign = URLEncoder.encode(oriSign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// If encoding fails, encodedSign stays empty and the result is just "sign=".
		return "sign=" + encodedSign;
	}

	/**
	 * 要求外部订单号必须唯一。
	 * 
	 * @return
	 */
	private static String getOutTradeNo() {
		// Example: a time of "0315142530" plus nextInt() of -123456789 gives
		// "0315142530-123456789". This is cut to 15 characters, "0315142530-1234", and returned as
		// "zm_0315142530-1234". Only five characters of the random part survive, and a negative
		// number contributes a "-".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = "zm_" + key.substring(0, Math.min(15, key.length()));
		return key;
	}
}
