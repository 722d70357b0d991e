/*
 * Sends a user's profile, the login way and a fingerprint derived from the user's ID to the
 * third-party login endpoint, passing the response to the caller's callback. rechargeRequset
 * stores the ID and login way in fields first, and getParms then reads those fields while building
 * the request map.
 */
package com.fenravan.app.component;

import android.app.Activity;

import com.jallaren.MobileTool.CommonConfig;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ThridLogin {
	
	private Activity mActivity;
	private String mInfgerPriont;
	private String mLoginWay;
	public ThridLogin(Activity activity) {
		mActivity = activity;
	}
	
	public void rechargeRequset(UserInfo info,NetworkUtils.NetworkResult<String> networkResult,String loginWay) {
		mInfgerPriont = info.ID;
		// This must be set before getParms runs because getParms reads mLoginWay, so otherwise the
		// previous call's value would be sent.
		mLoginWay = loginWay;
		NetworkUtils.goNetWork(mActivity, CommonConfig.sURLSendThridLogin, getParms(info), String.class, true, true, networkResult);
	}
	
	private Map<String,Object> getParms(UserInfo info)
	{
		Map<String,Object> Parm = new HashMap<String, Object>();
		
		Parm.put("headPath", info.HeadIMG);
		Parm.put("NickName", info.NickName);  
		Parm.put("PartID", info.ID);
		Parm.put("Sex", info.Sex);
		Parm.put("Signature", info.mSign);
		Parm.put("Area",info.Area);
		Parm.put("BirthDay", info.Birthday);
		Parm.put("Email", info.Email);
		Parm.put("QQ", info.QQ);
		Parm.put("WeiXin", info.WeiXin);
		Parm.put("CellPhoneNumber", info.CellphoneNum);
		Parm.put("Area", info.Area);
		Parm.put("LoginWay", mLoginWay);
		
		Parm.put("FingerPrint", UserInfo.getFingerPrint(mInfgerPriont));
		
		return Parm;
	}
	
	
	
}
