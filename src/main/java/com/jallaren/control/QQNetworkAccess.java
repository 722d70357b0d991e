/*
 * Wraps the chat server's HTTP endpoints as static methods. Each method builds a parameter map,
 * usually holding the login user, the target user or room, and a FingerPrint computed by
 * UserInfo.getFingerPrint over a concatenation specific to that endpoint. It passes the map with
 * one of the URL constants to NetworkUtils.goNetWork and turns the XML reply into model objects
 * for a callback. Two callback shapes are used: the nested XmlCallback, whose getData receives
 * lists, status strings, XmlDom objects or a user object depending on the method, and
 * MobileCircleDataHelper.Callback with its onStart/onStop/onSuccess/onFail. The list fetchers
 * getGroupList, getRoomList and getRoomMemberList first replay an XML reply cached in preferences
 * and then go to the network, so their callbacks can be fed twice. The parse helpers are public so
 * that cached and live replies share one path.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.util.XmlDom;
import com.jallaren.QQGroupListInfo;
import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.QQMsg;
import com.jallaren.mobilecircle.entity.Validation;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper.Callback;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.newmobiletool.ThreadManager;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.NetworkUtils.NetworkFialEnum;
import com.garnetor.mobiletool.NetworkUtils.NetworkResult;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Holds no instance state; every member is static, and the only shared state it reads or writes is
 * the login identity in Setting and the preference caches keyed "cache_groupList", "getRoomList",
 * "getRoomMemberList<id>" and "sURLMsgManagement".
 */
public class QQNetworkAccess
{
	// 接口请求地址
	private static final String url_chatQQ = "http://api.launcher.example/api/im/uploadFile.aspx";
	/**
	 * The public endpoint constants can be used outside this class, while the private ones further
	 * down are reached only through the methods here.
	 */
	public static final String sURLGetBubble = "http://api.launcher.example/api/GetUserConfig.aspx";//获取消息泡泡背景
	public static final String sURLSaveBubble = "http://api.launcher.example/api/SavaUserConfig.aspx";//保存消息泡泡背景
	public static final String sURLBuyQQShow = "http://api.launcher.example/api/BuyQQShow.aspx";//购买QQ秀
	public static final String sURLSearchQQShow = "http://api.launcher.example/tools/SearchQQShow.aspx";//获取原创QQ秀的内容
	public static final String sURLBatchOperation = "http://api.launcher.example/tools/batchoperation.aspx";//批量操作
	public static final String sURLDeleteMsgRecord = "http://api.launcher.example/tools/qq/DeleTeMessage.aspx";//删除消息记录
	
	/**
	 * webroot is not final, but the URL constants below are concatenated from it once, when the
	 * class is initialised, so assigning webroot later would not change any of them.
	 */
	private static String webroot= "http://api.launcher.example/tools/qq/";
	private static final String url_friendmanage = webroot + "FriendManage.aspx";
	private static final String url_roomHandle = webroot + "RoomHandle.aspx";
	private static final String url_subgroup = webroot + "GroupManage.aspx";
	private static final String url_getetGroupList = webroot + "GetGroupList.aspx";
	private static final String url_changeNickName = webroot + "ChangeNickName.aspx";
	private static final String url_moveGroup = webroot + "MoveGroup.aspx";

	private static final String url_groupList = webroot + "RoomList.aspx";
	private static final String url_joingroup = webroot + "RoomManage.aspx";
	
	private static final String url_setOnlineState =  webroot + "SetOnlineStat.aspx";
	private static final String url_getUserInfo = webroot + "GetUserInfo.aspx";
	
	/**
	 * Used by getRoomMemberListNoCache; the reply also carries room-level fields that
	 * parseRoomMember copies onto the room object.
	 */
	private static final String url_getRoomMember = webroot + "QQRoomMemberList.aspx";
	/**
	 * All four room-send methods (text, image, file, video) post to this one endpoint and differ
	 * only in which parameters and file part they attach.
	 */
	private static final String url_sendRoomMsg = webroot + "SendRoomMessage.aspx";//发送讨论组消息

	private static final String url_updateRoomDetail = webroot + "QQUpdateRoomDetail.aspx";//更改群资料接口
	
	/**
	 * The public room endpoints are named with an sURL prefix and are used by createRoom,
	 * roomManage and getValidationlist respectively.
	 */
	public static final String sURLCreateRoom = webroot + "QQCreateRoom.aspx";//创建群组
	public static final String sURLQQRoomManage = webroot + "QQRoomManage.aspx";//群管理员操作
	public static final String sURL_validationlist = webroot + "validationlist.aspx";//获取验证消息
	
	public static final String sURLMsgManagement = webroot + "getMessageUserList.aspx";//消息管理
	public static final String sURLMessageRecord = webroot + "messagerecord.aspx";//消息记录
	public static final String sURLSearchFriend = webroot + "searchFriends.aspx";//好友查找
	/**
	 * 讨论组返回处理
	 * @param context 上下文
	 * @param validationUser 验证人用户名
	 * @param roomId 群组ID
	 * @param status 验证状态
	 * @param callback 回调
	 */
	public static void roomHandle(Context context, String validationUser, String roomId, String status, Callback callback){
		// The fingerprint input here is the login user followed by roomId, so both must already be
		// set when this is called; changing either value changes the fingerprint sent.
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser + roomId));
		param.put("UserName", Setting.LoginUser);
		//参数toUserName
		param.put("ToUserName", validationUser);
		param.put("RoomId", roomId);
		param.put("Status", status);
		
		// The reply is requested as a String and parsed as XML in onSuccess; the false argument is
		// what this method passes in the position where other methods pass their showDialog flag.
		NetworkUtils.goNetWork(context, url_roomHandle, param, String.class, false, new NetworkResult<String>() {

			@Override
			public void onStart(String message) {
				// onStart and onStop are forwarded to the callback unchanged so the caller can
				// show and hide its own progress UI.
				if(callback != null){
					callback.onStart(message);
				}
			}

			@Override
			public void onStop(String message) {
				if(callback != null){
					callback.onStop(message);
				}
			}

			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					// Parsing happens before the null checks on the next line, so a reply that
					// fails to parse ends in the catch below and the callback gets neither success
					// nor failure.
					XmlDom xml = new XmlDom(info);
					if(info != null&&callback!=null){
						// The element name is lower-case "success" here, whereas createRoom reads
						// "Success"; XML element names are case-sensitive, so each endpoint's
						// spelling must be kept.
						String msg = xml.text("success");
						int success = StringUtil.toInt(msg);
						// The numeric result is what reaches the caller, for example a reply whose
						// success text is "1" arrives as the int 1.
						callback.onSuccess(success);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback != null){
					callback.onFail(message);
				}
			}
		});
	}
	
	
	/**
	 * Adds, removes or otherwise manages a friend depending on operate, optionally with an
	 * invitation message and a red packet id; the parsed reply goes to callback.params, and a
	 * network failure goes to getData("onFail").
	 */
	public static void friendManage(Context context,String friendUserName,String friendNickName,String groupId,String message,int operate,boolean showDialog,final String redPacketId, final XmlCallback callback)
	{
		Map<String, Object> param = new HashMap<>();
		// The fingerprint is computed over the login user followed by the friend's user name.
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+friendUserName));
		param.put("UserName", Setting.LoginUser);
		param.put("NickName", Setting.LoginNick);
		param.put("FriendUserName", friendUserName);
		param.put("FriendNickName", friendNickName);
		param.put("GroupId", groupId);
		param.put("Operate", operate);
		// redPacketId and message are put into the map even when null, so what goes over the wire
		// for them depends on how goNetWork treats null values.
		param.put("RedbagId",redPacketId);
		param.put("InviteMessage",message);
		
		NetworkUtils.goNetWork(context, url_friendmanage, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					// On success the whole parsed document is handed over through params, leaving
					// the reading of status fields to the caller.
					XmlDom xml = new XmlDom(info);
					if(callback!=null)
						callback.params(xml);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				// Failure is signalled through getData with the literal "onFail", so a caller's
				// getData must tell this string apart from other payloads.
				if(callback!=null){
					callback.getData("onFail");
				}
			}
		});
		
	}
	
	/**
	 * Creates, renames or deletes a friend group (chosen by operate) and reports the server's
	 * success code; the fingerprint here covers only the login user.
	 */
	public static void subGroup(Context context,String groupId,String groupName,int operate,boolean showDialog,final XmlCallback callback)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser));
		param.put("UserName", Setting.LoginUser);
		param.put("GroupId", groupId);
		param.put("GroupName", groupName);
		param.put("Operate", operate);
		
		NetworkUtils.goNetWork(context, url_subgroup, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					String success = xml.text("success");
					// The callback runs only when a success value is present and is not "2": for
					// example "1" triggers getData("1") followed by params(xml), while "2", a
					// missing element or a network failure produce no callback at all.
					if(callback!=null&&success!=null&&!"2".equals(success) ){
						callback.getData(success);
						callback.params(xml);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
			}
		});
		
	}
	
	
	/**
	 * 发送消息
	 * @param context
	 * @param friendUserName
	 * @param message
	 * @param imageFile
	 * @param IsGetCommand
	 * @param callback
	 */
	public static void sendMessage(Context context, String friendUserName, String message,
										   File imageFile, int IsGetCommand,boolean showDialog, final XmlCallback callback)
	{
		// One-to-one chat send: the type code IsGetCommand and the target friend go with every
		// request, and the fingerprint is the login user followed by the friend's name.
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+friendUserName));
		param.put("UserName", Setting.LoginUser);
		param.put("Type", IsGetCommand);
		param.put("FriendUserName", friendUserName);

		// Text and attachment are independent: an empty message omits "Message", a null file omits
		// the upload part, and with both absent the request still goes out with only the base
		// fields.
		if(!TextUtils.isEmpty(message)){
			param.put("Message", message);
		}
		if(imageFile!=null){
			// The part name "File" is what distinguishes this upload from sendImageMessage
			// ("Image") and sendFileMessage ("file_file") on the same endpoint.
			param.put("File", imageFile);	
		}
		
		// The reply body is not parsed; the callback only learns "onSuccess" or "onFail" through
		// getData.
		NetworkUtils.goNetWork(context, url_chatQQ, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(callback!=null)
					callback.getData("onSuccess");
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.getData("onFail");
			}
		});
		
	}
	/**
	 * Same request as sendMessage except that the attachment is sent under the part name "Image".
	 */
	public static void sendImageMessage(Context context, String friendUserName, String message,
										   File imageFile, int IsGetCommand,boolean showDialog, final XmlCallback callback)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+friendUserName));
		param.put("UserName", Setting.LoginUser);
		param.put("Type", IsGetCommand);
		param.put("FriendUserName", friendUserName);

		if(!TextUtils.isEmpty(message)){
			param.put("Message", message);
		}
		if(imageFile!=null){
			param.put("Image", imageFile);	
		}
		
		NetworkUtils.goNetWork(context, url_chatQQ, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(callback!=null)
					callback.getData("onSuccess");
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.getData("onFail");
			}
		});
		
	}
	
	/**
	 * 上传文件
	 * @param context
	 * @param imageFile
	 * @param callback
	 */
	public static void sendFileMessage(Context context,File imageFile, final CallBack callback)
	{
		// Uploads a file on its own, with no user name or fingerprint in the request; the only
		// parameter is the "file_file" part, and only when a file is given.
		Map<String, Object> param = new HashMap<>();
		if(imageFile!=null)
			param.put("file_file", imageFile);	
		NetworkUtils.goNetWork(context, url_chatQQ, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(info!=null){
					try {
						XmlDom data = new XmlDom(info);
						// The returned address prefers the thumbnail: a reply with Url
						// "a/full.jpg" and Thumb "a/small.jpg" yields "a/small.jpg", while an
						// empty Thumb leaves the full Url.
						String url = data.text("Url");
						String thumb = data.text("Thumb");
						if(!TextUtils.isEmpty(thumb)){
							url = thumb;
						}
						// callBack is reached only when the reply is non-null and parses; onFail
						// is empty, so on a network failure this callback receives nothing.
						if(callback!=null)
							callback.callBack(url);
					} catch (SAXException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
			}
		});
		
	}
	/**
	 * Sends a video file together with a JPEG frame extracted from it, which is written next to
	 * the video and attached as the "image" part; a null videoPath sends the request without
	 * either file.
	 */
	public static void sendVideo(Context context, String friendUserName,String videoPath, int IsGetCommand, boolean showDialog, final XmlCallback callback)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+friendUserName));
		param.put("UserName", Setting.LoginUser);
		param.put("Type", IsGetCommand);
		param.put("FriendUserName", friendUserName);
		if(videoPath!=null){
			param.put("video", new File(videoPath));	
			
			//获取视频的第一帧图片
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			//根据传入的路径创建MediaMetadataRetriever
			retriever.setDataSource(videoPath);

			//获取到第一帧
			Bitmap map = retriever.getFrameAtTime();
			//创建缩略图路径
			String path = videoPath.replace(".mp4", ".jpg");
			// String.replace changes every ".mp4" in the path, so "/v/clip.mp4" becomes
			// "/v/clip.jpg"; a path without ".mp4", such as "/v/clip.3gp", is unchanged, so ".jpg"
			// is appended to give "/v/clip.3gp.jpg" and the video itself is never overwritten.
			if(path.equals(videoPath)){
				path = videoPath + ".jpg";
			}
			// An existing image file at that path is reused and overwritten by the stream below;
			// creation failures are only printed, and the stream opened next creates the file
			// anyway if it can.
			File imageFile = new File(path);
			if(!imageFile.exists()){
				try {
					imageFile.createNewFile();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			try {
				// The frame is compressed as JPEG at quality 80 and flushed before close; an
				// exception here is printed and the (possibly empty) image file is still attached.
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
				//保存JPG图片
				map.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The thumbnail is attached whether or not writing it succeeded, because this line
			// runs after the try/catch.
			param.put("image", imageFile);
		}
		
		// As with the other send methods, only the outcome is reported: getData("onSuccess") or
		// getData("onFail").
		NetworkUtils.goNetWork(context, url_chatQQ, param, String.class, showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(callback!=null)
					callback.getData("onSuccess");
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.getData("onFail");
			}
		});
		
	}

	/**
	 * Builds the same request as sendMessage, including the "File" part name, and reports its
	 * outcome in the same way.
	 */
	public static void sendVideoMessage(Context context, String friendUserName, String message,
									   File imageFile, int IsGetCommand,boolean showDialog, final XmlCallback callback)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+friendUserName));
		param.put("UserName", Setting.LoginUser);
		param.put("Type", IsGetCommand);
		param.put("FriendUserName", friendUserName);

		if(!TextUtils.isEmpty(message)){
			param.put("Message", message);
		}
		if(imageFile!=null){
			param.put("File", imageFile);	
		}
		
		NetworkUtils.goNetWork(context, url_chatQQ, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(callback!=null)
					callback.getData("onSuccess");
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.getData("onFail");
			}
		});
		
	}
	
	
	
	/**
	 * 发送群消息
	 * @param context
	 * @param message
	 * @param imageFile
	 * @param roomId
	 * @param IsGetCommand
	 * @param callback
	 */
	public static void sendRoomMessage(Context context,  String message,
			   File imageFile, String roomId, int IsGetCommand,boolean showDialog, final XmlCallback callback) {
		
		// Room text send: the fingerprint is the login user followed by roomId, and the sender's
		// nick name is included for the room; no "Type" field is added in this method.
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+roomId));
		param.put("UserName", Setting.LoginUser);
		param.put("NickName", Setting.LoginNick);
		param.put("RoomId", roomId);
		if(!TextUtils.isEmpty(message)){
			param.put("Message", message);
		}
		if(imageFile!=null){
			param.put("File", imageFile);	
		}
		
		// Replies are not parsed; getData receives "onSuccess" or "onFail".
		NetworkUtils.goNetWork(context, url_sendRoomMsg, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(callback!=null)
					callback.getData("onSuccess");
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.getData("onFail");
			}
		});
		
	}
	
	
	/**
	 * Differs from sendRoomMessage in that it also sends the "Type" code; the attachment still
	 * uses the part name "File".
	 */
	public static void sendRoomImageMessage(Context context,  String message,
									   File imageFile, String roomId, int IsGetCommand,boolean showDialog, final XmlCallback callback)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+roomId));
		param.put("UserName", Setting.LoginUser);
		param.put("NickName", Setting.LoginNick);
		param.put("Type", IsGetCommand);
		param.put("RoomId", roomId);
		if(!TextUtils.isEmpty(message)){
			param.put("Message", message);
		}
		if(imageFile!=null){
			param.put("File", imageFile);	
		}
		NetworkUtils.goNetWork(context, url_sendRoomMsg, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(callback!=null)
					callback.getData("onSuccess");
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.getData("onFail");
			}
		});
		
	}
	
	/**
	 * Room counterpart of a file upload: the attachment goes under "file_file" together with the
	 * "Type" code and the room fields.
	 */
	public static void sendRoomFileMessage(Context context,  String message,
			   File imageFile, String roomId, int IsGetCommand,boolean showDialog, final XmlCallback callback)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+roomId));
		param.put("UserName", Setting.LoginUser);
		param.put("Type", IsGetCommand);
		param.put("NickName", Setting.LoginNick);
		param.put("RoomId", roomId);
		if(!TextUtils.isEmpty(message)){
			param.put("Message", message);
		}
		if(imageFile!=null){
			param.put("file_file", imageFile);	
		}
		NetworkUtils.goNetWork(context, url_sendRoomMsg, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(callback!=null)
					callback.getData("onSuccess");
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.getData("onFail");
			}
		});
		
	}
	
	/**
	 * Unlike sendVideo, no thumbnail is generated here; the given file is sent as the "video"
	 * part, and a null file sends only the base fields.
	 */
	public static void sendRoomVideo(Context context,  File f,
			   String roomId, int IsGetCommand,boolean showDialog, final XmlCallback callback)
	{
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+roomId));
		param.put("UserName", Setting.LoginUser);
		param.put("NickName", Setting.LoginNick);
		param.put("Type", IsGetCommand);
		param.put("RoomId", roomId);
		if(f!=null){
			param.put("video", f);	
		}
		
		NetworkUtils.goNetWork(context, url_sendRoomMsg, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(callback!=null)
					callback.getData("onSuccess");
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.getData("onFail");
			}
		});
		
	}
	
	
	
	//******获取好友组列表
	public static void getGroupList(Context context,String nullStr, final int isShowOnline,final boolean use_cache, final XmlCallback callback) {
		
		// With caching on, a stored reply is parsed and delivered first so the list can be shown
		// at once; an empty cache or a parse error is silently skipped.
		if (use_cache) {
			String key = "cache_groupList";
			String cache = Setting.GetConfig(context, key, "");
			if (!TextUtils.isEmpty(cache)) {
				try {
					XmlDom temp = new XmlDom(cache);
					List<QQGroupListInfo> list = QQNetworkAccess.parseGroupList(temp);
					if (callback != null) {
						callback.getData(list);
					}
				} catch (Exception e) {
				}
			}
		}
		
		 // The network request is made whether or not the cache produced a list, so with caching
		 // on the callback's getData usually receives two lists, the cached one and then the fresh
		 // one.
		 getGroupListNoCache(context,nullStr,isShowOnline,use_cache,callback);
		
	}
	/**
	 * Fetches the friend groups with their members, stores the raw reply under "cache_groupList"
	 * and delivers the parsed list through getData.
	 */
	private static void getGroupListNoCache(final Context context,String nullStr,int isShowOnline,boolean use_cache,final XmlCallback callback) {
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser));
		param.put("UserName", Setting.LoginUser);
		param.put("IsShowOnline", isShowOnline);
		// nullStr is sent as "RoomId" only when it is non-empty; otherwise the parameter is left
		// out.
		if(!TextUtils.isEmpty(nullStr)){
			param.put("RoomId", nullStr);
		}
		
		// The use_cache flag is also what is passed in goNetWork's fourth position, the slot the
		// send methods fill with showDialog.
		NetworkUtils.goNetWork(context, url_getetGroupList, param, String.class, use_cache, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try {
					XmlDom xml = new XmlDom(info);
                    String key = "cache_groupList";
                    // The reply is cached before it is parsed, so a reply that parses as XML but
                    // yields no groups still replaces the previous cache.
                    Setting.SetConfig(context, key, xml.toString());
					List<QQGroupListInfo> list = parseGroupList(xml);
					if(callback!=null)
						callback.getData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				// onStop reaches the caller as getData("Stop"), so the same getData receives both
				// the List result and this string.
				if(callback!=null)
					callback.getData("Stop");
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
			}
		});
	}
	
	//解析分组列表
	public static List<QQGroupListInfo> parseGroupList(XmlDom xml)
	{
		// Never returns null: a null document or one without Group elements gives an empty list,
		// and each Group becomes one entry even if it has no members.
		List<QQGroupListInfo> groupList = new ArrayList<>();
		if (xml != null)
		{
			List<XmlDom> Groups = xml.tags("Group");
			if (Groups != null && Groups.size() > 0)
			{
				for (int i = 0; i < Groups.size(); i++)
				{
					XmlDom dom = Groups.get(i);
					if (dom != null)
					{
						String groupName = dom.text("GroupName");
						String groupId = dom.text("GroupId");
						List<XmlDom> users = dom.tags("Member");
						List<QQUserInfo> memberList = new ArrayList<>();
						if (users != null && users.size() > 0)
						{
							for (int j = 0; j < users.size(); j++)
							{
								XmlDom dom2 = users.get(j);
								QQUserInfo userInfo = new QQUserInfo();
								userInfo.setUserName(dom2.text("UserName"));
								userInfo.setTitle(dom2.text("NickName"));
								userInfo.setNickName(dom2.text("NickName"));
								userInfo.setSex(dom2.text("Sex"));
								// The golden flag is compared case-insensitively after DealNull,
								// so "True" and "TRUE" both count as true and any other text as
								// false.
								userInfo.setIsGoden(Setting.DealNull(dom2.text("IsGolden")).toLowerCase(Locale.getDefault()).equals("true"));
								userInfo.setIcon(dom2.text("Icon"));
								try {
									// A missing or non-numeric Status leaves the value the new
									// QQUserInfo started with.
									userInfo.setStatus(Integer.parseInt(dom2.text("Status")));
								} catch (Exception e) {

								}
								// Status 0 members are inserted at the front, which reverses their
								// relative order: members A(1), B(0), C(0), D(2) end up as C, B,
								// A, D.
								if(userInfo.getStatus() == 0){
									memberList.add(0,userInfo);
								}else {
									memberList.add(userInfo);
								}
							}
						}
						// The second constructor argument is always an empty string here, and
						// groupId comes last.
						QQGroupListInfo group = new QQGroupListInfo(groupName, "",memberList,groupId);
						groupList.add(group);
					}
				}
			}
		}
		
		return groupList;
	}
	
	/**
	 * Sets the remark name for a friend: the remark is sent as "NickName" and the parsed reply
	 * goes to callback.params.
	 */
	public static void changeNickName(Context context,String friendUserName, String remark, boolean showDialog, final XmlCallback callback) {
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+friendUserName));
		param.put("UserName", Setting.LoginUser);
		param.put("FriendUserName", friendUserName);
		param.put("NickName", remark);
		
		NetworkUtils.goNetWork(context, url_changeNickName, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
						// The callback is used without a null check, so callers must pass one; a
						// null callback throws inside the try and the exception is only printed.
						callback.params(xml);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
			}
		});
		
	}
	/*
	 * originGroupId 好友所在分组id， currentGroId 好友现在分组id
	 */
	public static void moveGroup(Context context,String friendUserName,String originGroupId,String currentGroId, boolean showDialog, final XmlCallback callback) {
		// Moves a friend between groups; the fingerprint is the login user followed by the
		// friend's name, and both the original and the target group ids are sent.
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+friendUserName));
		param.put("UserName", Setting.LoginUser);
		param.put("FriendUserName", friendUserName);
		param.put("OriginGroupId", originGroupId);
		param.put("CurrentGroupId", currentGroId);
		
		NetworkUtils.goNetWork(context, url_moveGroup, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
			}
		});
		
	}
	
	//获取群组列表
	public static void getRoomList(Context context,final int isHosted, final String roomKey, final String createrKey, boolean use,final XmlCallback callback) {
		// Uses the "getRoomList" entry of SharedPreferencesUtils, a different store and key from
		// getGroupList's cache; a cached reply is parsed and delivered before the network call
		// below.
		if (use) {
			String key = "getRoomList";
			String cache = SharedPreferencesUtils.GetConfig(context,key);
			if (!TextUtils.isEmpty(cache)) {
				try {
					XmlDom xml = new XmlDom(cache);
					parseRoomList(context,callback, xml);
				} catch (Exception e) {
				}
			}
		}
		
		// Runs on every call, so with caching on getData can receive the cached list and then the
		// live one.
		getRoomListNoCache(context,isHosted, roomKey, createrKey, use, callback);
	}
	
	private static void getRoomListNoCache(final Context context, final int isHosted, String roomKey, String createrKey, boolean use, final XmlCallback callback) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser));
		param.put("UserName", Setting.LoginUser);
		// isHosted, roomKey and createrKey are sent as given and act as the server-side filters
		// for the room list.
		param.put("IsHosted", isHosted);
		param.put("RoomNameKey", roomKey);
		param.put("CreaterKey", createrKey);
		
		NetworkUtils.goNetWork(context, url_groupList, param, String.class, use, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					// Live replies go through the same parseRoomList as the cached ones, which
					// also writes the reply back to the cache.
					parseRoomList(context, callback, xml);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				// onStop and onFail arrive as getData("Stop") and getData("Fail"), alongside the
				// List delivered on success.
				if(callback!=null)
					callback.getData("Stop");
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.getData("Fail");
			}
		});
	}
	
	/**
	 * Parses Room elements into QQGroupListInfo entries, delivers the list through getData and
	 * returns it; it returns null when the document is null or has no Room list, and then the
	 * callback is not called.
	 */
	public static List<QQGroupListInfo> parseRoomList(Context context,final XmlCallback callback, XmlDom xml) {
		if (xml != null) {
			String key = "getRoomList";
			// The cache is written on every parse, including when parsing the cached copy itself,
			// which rewrites the same text.
			SharedPreferencesUtils.SetConfig(context,key, xml.toString());
			List<XmlDom> rooms = xml.tags("Room");
			if (rooms != null) {
				List<QQGroupListInfo> roomList = new ArrayList<QQGroupListInfo>();
				for (int i = 0; i < rooms.size(); i++) {
					XmlDom dom = rooms.get(i);
					
					//群名称
					String Groupname = StringUtil.none(dom.text("RoomName"));
					//群ID
					String GroupID = StringUtil.none(dom.text("RoomId"));
					//群简介＋（最新消息）
					String GroupRemark = StringUtil.none(dom.text("RoomMemo"));
					// 身份
					String UserType =StringUtil.none(dom.text("UserType"));
					//******是否管理员
					String IsHosted = StringUtil.none(dom.text("IsHosted"));
					String headUrl = StringUtil.none(dom.text("RoomHeadUrl"));
					QQGroupListInfo room = new QQGroupListInfo();
					room.setTitle(Groupname);
					room.setGroupID(GroupID);
					// RoomScale becomes the total capacity; UserType is converted to an int for
					// setIdEntity, while IsHosted stays a string.
					int totalCount =  StringUtil.toInt(dom.text("RoomScale"));
					room.setTotalCount(totalCount);
					// RoomMemo feeds both the latest-message preview and the memo, so the two show
					// the same text.
					room.setNearestMsg(GroupRemark);
					room.setMemo(GroupRemark);
					room.setIdEntity(StringUtil.toInt(UserType));
					room.setIsHosted(IsHosted);
					room.setHeadUrl(StringUtil.none(headUrl));
					roomList.add(room);
				}
				if (callback != null) {
					callback.getData(roomList);
				}
				return roomList;
			}
		}
		
		return null;
	}
	
	/**
	 * Loads a room's member list and also fills the room object passed in with the room's details;
	 * the cache is keyed by room id, for example "getRoomMemberList1001" for room 1001.
	 */
	public static void getRoomMemberList(final Context context,QQGroupListInfo uid,final int isShowOnline,final int pageNum, final int pageSize, boolean use_cache, String keyword, final Callback callback) {
			
		if (use_cache) {
			String cache = SharedPreferencesUtils.GetConfig(context, "getRoomMemberList"+uid.getGroupID());
			if (!TextUtils.isEmpty(cache)) {
				try {
					XmlDom xml = new XmlDom(cache);
					parseRoomMember(uid, callback, xml);
				} catch (Exception e) {
				}
			}
		}
		
		// The network request follows unconditionally, so with caching on callback.onSuccess can
		// run twice, once with cached members and once with fresh ones.
		getRoomMemberListNoCache(context, uid, isShowOnline, pageNum, pageSize, use_cache, keyword, callback);
	}
	private static void getRoomMemberListNoCache(final Context context,final QQGroupListInfo toUser, final int isShowOnline,final int pageNum, final int pageSize, boolean use_cache, String keyword, final Callback callback) {

		Map<String, Object> param = new HashMap<>();
		// The fingerprint is the login user followed by the room id taken from the room object.
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser+toUser.getGroupID()));
		param.put("UserName", Setting.LoginUser);
		param.put("RoomId", toUser.getGroupID());
		param.put("IsShowOnline", isShowOnline);
		// Page, PageSize and keyword select which slice of members is returned.
		param.put("Page", pageNum);
		param.put("keyword", keyword);
		param.put("PageSize", pageSize);
		
		NetworkUtils.goNetWork(context, url_getRoomMember, param, String.class, use_cache, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try {
					XmlDom xml = new XmlDom(info);
					// Only page 0 replies are cached, so the cache always holds the first page;
					// later pages pass through without replacing it.
					if(pageNum == 0){
						String key = "getRoomMemberList"+toUser.getGroupID();
						SharedPreferencesUtils.SetConfig(context,key, xml.toString());
					}
					// The parse mutates toUser, including its group id, before delivering the
					// member list.
					parseRoomMember(toUser,callback, xml);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
			    callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
				callback.onFail(info);
			}
		});
	}
	/**
	 * Copies room-level fields (counts, name, memo, rule, role, head URL, status, gag state) from
	 * the reply onto uid and then passes the parsed members to callback.onSuccess; a null document
	 * changes nothing and produces no callback.
	 */
	public static void parseRoomMember(QQGroupListInfo uid,Callback callback, XmlDom xml) {
		if (xml != null) {
			int AllCount = StringUtil.toInt(xml.text("AllCount"));//群总人数
			int OnlineCount = StringUtil.toInt(xml.text("OnlineCount"));//当前在线人数
			String ghname = StringUtil.none(xml.text("RoomName"));//群名称
			String groupIntroduction = StringUtil.none(xml.text("RoomMemo"));//群简介
			String groupId = StringUtil.none(xml.text("RoomId"));
			int groupSize = StringUtil.toInt(xml.text("RoomScale"));
			uid.setCurrentCount(AllCount);
			uid.setOnLineCount(OnlineCount);
			uid.setTitle(ghname);
			uid.setMemo(groupIntroduction);
			// The room id from the reply overwrites the one already on uid, so the object
			// afterwards reflects the server's id.
			uid.setGroupID(groupId);
			uid.setTotalCount(groupSize);
			// 群聊天规则
			uid.setRoomRule(StringUtil.toInt(xml.text("RoomRule")));
			//身份
			uid.setIdEntity(StringUtil.toInt(xml.text("UserType")));
			//头像地址
			uid.setHeadUrl(StringUtil.none(xml.text("RoomHeadUrl")));
			
			uid.setStatus(StringUtil.toInt(xml.text("Status")));
			
			// 禁言状态
			uid.setGag(StringUtil.toInt(xml.text("Gag")));
			// Members are kept in reply order, unlike parseGroupList, which moves status 0 entries
			// to the front.
			List<XmlDom> roomMember = xml.tags("Member");
			List<QQUserInfo> list = new ArrayList<QQUserInfo>();
			
			if(roomMember!=null && roomMember.size()>0){
				for (int i=0; i<roomMember.size(); i++)
				{
					XmlDom dom = roomMember.get(i);
					QQUserInfo member = new QQUserInfo();
					member.setUserName(dom.text("UserName"));
					member.setTitle(dom.text("NickName"));
					member.setNickName(dom.text("NickName"));
					member.setSex(dom.text("Sex"));
					member.setEmail(dom.text("Email"));
					String isgolden = dom.text("IsGolden");
					// The golden flag is true only for the text "true" in any letter case.
					member.setIsGoden(isgolden.toLowerCase().equals("true"));
					member.setIdEntity(StringUtil.toInt(dom.text("UserType")));
					//判断成员是否禁言
					member.setGag(StringUtil.toInt(dom.text("Gag")));
					member.setIcon(StringUtil.none(dom.text("Icon")));
					member.setRid(StringUtil.none(dom.text("RoomId")));
					try {
						// A missing or non-numeric Status keeps the new member's initial status
						// instead of failing the whole parse.
						member.setStatus(Integer.parseInt(dom.text("Status")));
					} catch (Exception e) {

					}
					list.add(member);
				}
			}
			
			// The list may be empty when the reply has no Member elements; the callback still
			// receives it.
			if (callback != null) {
				callback.onSuccess(list);
			}
		}
	}
	
	//******讨论组管理
	public static void RoomManager(Context context,int type, String toUser, boolean showDialog, final XmlCallback callback) {
		
		// Joins or leaves a room according to type, sent as "Flag"; the fingerprint here covers
		// only the login user.
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser));
		param.put("UserName", Setting.LoginUser);
		param.put("Flag", type);
		param.put("RoomId", toUser);

		NetworkUtils.goNetWork(context, url_joingroup, param, String.class,showDialog, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(info!=null){
					try {
						// The parsed document itself is passed to getData, so this method's
						// callers receive an XmlDom rather than a list or status string.
						if(callback!=null)
							callback.getData(new XmlDom(info));
					} catch (SAXException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
			}
		});
		
	}
	
	/**
	 * Fetches a user's profile and hands a populated QQUserInfo to getData; unlike most methods,
	 * the fingerprint and UserName use the username argument rather than the login user.
	 */
	public static void getUserInfo(Context context,final String username, boolean showDialog, final XmlCallback callback){
		Map<String, Object> param = new HashMap<>();
		param.put("FingerPrint", UserInfo.getFingerPrint(username));
		param.put("UserName", username);
		String url = url_getUserInfo;
		// Logs the request URL with the user name appended as a query string.
		Log.i("qqnet", "QQ_getUserInfo="+url+"?UserName="+username);
		NetworkUtils.goNetWork(context, url, param, String.class, showDialog, new NetworkResult<String>() {
			@Override
			public void onStart(String info) {

			}

			@Override
			public void onStop(String info) {

			}

			@Override
			public void onSuccess(String info, String message) {
				try {
					XmlDom xml = new XmlDom(info);
					QQUserInfo userInfo = new QQUserInfo();
					userInfo.setUserName(username);
					userInfo.setNickName(StringUtil.none(xml.text("NickName")));
					userInfo.setSex(StringUtil.none(xml.text("Sex")));
					// Age is set only when present; otherwise the QQUserInfo keeps its initial
					// age.
					if (!TextUtils.isEmpty(xml.text("Age"))) {
						userInfo.setAge(StringUtil.toInt(xml.text("Age")));
					}
					userInfo.setRegion(StringUtil.none(xml.text("Region")));
					userInfo.setIcon(StringUtil.none(xml.text("Icon")));

					userInfo.setLocation(StringUtil.none(xml.text("Location")));
					userInfo.setLatitude(StringUtil.none(xml.text("Latitude")));
					userInfo.setLontitude(StringUtil.none(xml.text("Lontitude")));
					// Failures and empty onStart/onStop mean the callback hears only about
					// successful parses.
					if(callback!=null)
						callback.getData(userInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {

			}
		});
	}



	/**
	 * 群主修改群资料
	 * @param  	context
	 * userName     群主
	 * roomInfo	需要修改的数据信息
	 * @param callback	回调函数
	 * 
	 */
	public static void updateRoomDetail(Context context, String userName, QQGroupListInfo roomInfo, final XmlCallback callback) {
		// Sends a room's edited details, including an optional new head image; the fingerprint is
		// userName followed by the room id.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("FingerPrint", UserInfo.getFingerPrint(userName + roomInfo.getGroupID()));
		param.put("UserName", userName);
		param.put("RoomId", roomInfo.getGroupID());
		// Name and memo are URL-encoded with Setting.UrlEncode before being added, whereas the
		// other parameters go in as they are.
		param.put("RoomName", Setting.UrlEncode(roomInfo.getTitle()));
		param.put("RoomMemo",  Setting.UrlEncode(roomInfo.getMemo()));
		param.put("RoomScale", roomInfo.getTotalCount());
		param.put("RoomRule", roomInfo.getRoomRule());
		// The head URL is treated as a local file path: only when that file exists is it
		// compressed through CompressBimapToFile and attached as "HeadFile", so a remote URL or a
		// missing file sends no image.
		File image = new File(roomInfo.getHeadUrl());
		if (image.exists()) {
			com.jallaren.Setting.CompressBimapToFile(image, null);
			param.put("HeadFile", image);
		}
		//创建连接，获取结果
		NetworkUtils.goNetWork(context, url_updateRoomDetail, param, String.class, false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if (info != null) {
					try {
						// The reply is parsed from its bytes; a non-empty Tips text is shown as a
						// long toast before the callback runs.
						XmlDom dom = new XmlDom(info.getBytes());
						String Tips = dom.text("Tips");
						String Success = StringUtil.none(dom.text("Success"));
						if(!TextUtils.isEmpty(Tips)){
							ToastUtils.showLongToast(Tips);
						}
						if(callback!=null){
							// getData receives the Success text normalised by StringUtil.none,
							// which the caller interprets.
							callback.getData(Success);
						}
					} catch (Exception e) {}
				}else {
					// A null reply shows the generic network-error toast and skips the callback.
					ToastUtils.showLongToast(R.string.net_error);
				}
			}
			@Override
			public void onStop(String info) {
				
			}
			
			@Override
			public void onStart(String info) {
				
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
			}
		});
	}

	/**
	 *创建群组
	 * @param context
	 * @param userName 用户名
	 * @param roomName 群名称
	 * @param roomScale 群人数
	 * @param roomRule 聊天规则
	 * @param callback　回调
	 */
	public static void createRoom(Context context,String userName, String roomName, int roomScale, int roomRule,final Callback callback) {
		
		// Creates a room and reports the outcome as one formatted string through
		// callback.onSuccess.
		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("UserName", userName);
		param.put("RoomName", roomName);
		param.put("RoomScale", roomScale);
		param.put("RoomRule", roomRule);
		// The fingerprint is userName followed by roomName, so it changes with the requested name.
		param.put("FingerPrint", UserInfo.getFingerPrint(userName+roomName));

		NetworkUtils.goNetWork(context,sURLCreateRoom, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					if(callback!=null&&info!=null){
						//执行结果 success
						int success = StringUtil.toInt(xml.text("Success"));
						//群号
						long roomId = StringUtil.toLong(xml.text("RoomId"));
						//提示
						String tip = StringUtil.none(xml.text("Tips"));
						// Success, room id and tips are flattened into one string; for example
						// Success 1, RoomId 12345 and Tips "ok" give
						// "success=1,roomId=12345,tips=ok", which the caller must split again.
						String msg = "success="+success+",roomId="+roomId+",tips="+tip;
						callback.onSuccess(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback != null){
					callback.onStop(info);
				}
			}
			
			@Override
			public void onStart(String info) {
				if(callback != null){
					callback.onStart(info);
				}
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null)
					callback.onFail(message);
			}
		});
	}
	
	
	/**
	 * 群管理员操作
	 * @param context
	 * @param toUserName 被操作人的用户名
	 * @param roomId  群号
	 * @param type  操作类型
	 * @param time 禁言时间
	 * @param callback
	 */
	public static void roomManage(Context context,String toUserName,String roomId,String type,String time,final Callback callback){
		
		// Runs an administrator action on a room member; the fingerprint is the login user
		// followed by roomId.
		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("UserName", Setting.LoginUser);
		param.put("ToUserName", toUserName);
		param.put("RoomId", roomId);
		// type selects the action and time is sent as "GagTime"; both are passed through as
		// strings.
		param.put("Type", type);
		param.put("GagTime", time);
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser + roomId));

		NetworkUtils.goNetWork(context,sURLQQRoomManage, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					if(info!=null&&callback!=null){
						// The lower-case "success" value is converted to an int and passed on, as
						// in roomHandle.
						String msg = xml.text("success");
						int success = StringUtil.toInt(msg);
						callback.onSuccess(success);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onStop(String info) {
				if(callback != null){
					callback.onStop(info);
				}
			}
			
			@Override
			public void onStart(String info) {
				if(callback != null){
					callback.onStart(info);
				}
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
		
	}
	
	
	/**
	 * 获取验证消息
	 * @param context 上下文
	 * @param type 类型
	 * @param page 当前页
	 * @param pageSize 每页显示数据的数量
	 * @param callback 回调
	 */
	public static void getValidationlist(Context context,int type,int page,int pageSize,final Callback callback){
		
		// Fetches one page of verification requests; the fingerprint covers only the login user.
		Map<String, Object> param = new HashMap<String, Object>();
		
		//用户名，密钥，状态
		param.put("UserName", Setting.LoginUser);
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser));
		param.put("Type", type);
		param.put("Page", page);
		param.put("PageSize", pageSize);
		
		NetworkUtils.goNetWork(context,sURL_validationlist, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					if(info!=null&&callback!=null){
						String msg = xml.text("success");
						int success = StringUtil.toInt(msg);
						List<Validation> list = new ArrayList<>();
						// Each Validation element becomes one entry; without any such elements an
						// empty list is still delivered.
						List<XmlDom> valis = xml.tags("Validation");
						if(valis!=null){
							for (XmlDom xmlDom : valis) {
								Validation vali = new Validation();
								vali.setBirthday(StringUtil.none(xmlDom.text("Birthday")));
								vali.setGroupId(StringUtil.none(xmlDom.text("GroupId")));
								vali.setGroupNickName(StringUtil.none(xmlDom.text("GroupNickName")));
								vali.setGroupType(StringUtil.none(xmlDom.text("GroupType")));
								vali.setHeadImg(StringUtil.none(xmlDom.text("HeadImg")));
								vali.setMessage(StringUtil.none(xmlDom.text("Message")));
								vali.setNickName(StringUtil.none(xmlDom.text("NickName")));
								vali.setOperateTime(StringUtil.none(xmlDom.text("OperateTime")));
								vali.setSex(StringUtil.none(xmlDom.text("Sex")));
								vali.setStatus(StringUtil.toInt(xmlDom.text("Status")));
								vali.setUserName(StringUtil.none(xmlDom.text("UserName")));
								// Every entry starts with its checked flag set to 1.
								vali.setShowChecked(1);
								list.add(vali);
							}
						}
						// Only the list reaches the caller; the parsed success code is not passed
						// on.
						callback.onSuccess(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback != null){
					callback.onStop(info);
				}
			}
			
			@Override
			public void onStart(String info) {
				if(callback != null){
					callback.onStart(info);
				}
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
		
	}
	/**
	 * 获取消息记录
	 * @param context 上下文
	 * @param userName 用户名
	 * @param type 类型
	 * @param messageType 信息类型
	 * @param toUserName 群ID或用户名
	 * @param page   第几页
	 * @param pageSize 分页时单页显示数据数量
	 * 
	 * @param callback 回调
	 */
	public static void getMessageRecord(Context context,String userName,int type,int messageType,String toUserName,int page,int pageSize,final Callback callback){
		
		// Fetches one page of chat history with a user or room and converts each record into a
		// QQMsg.
		Map<String, Object> param = new HashMap<String, Object>();
		
		//用户名，密钥，类型，信息类型，消息
		param.put("UserName", userName);
		param.put("type", type);
		param.put("messageType", messageType);
		param.put("toUserName", toUserName);
		param.put("PageIndex", page);
		param.put("PageSize", pageSize);
		// The fingerprint is userName, toUserName and messageType concatenated; for example "u1",
		// "r9" and 3 give "u1r93".
		param.put("FingerPrint", UserInfo.getFingerPrint(userName+toUserName+ messageType));
		String url = sURLMessageRecord;
		// Logs the request as a GET-style URL with every parameter, for debugging.
		Log.i("qqnet","getMessageRecord = "+url+"?UserName="+userName+"&type="+type+"&messageType="+messageType+"&toUserName="+toUserName+"&PageIndex="
				+page+"&PageSize="+pageSize);
		NetworkUtils.goNetWork(context,url, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					if(info!=null){
						List<QQMsg> msgs = new ArrayList<>();
						List<XmlDom> msgXml = xml.tags("MessageInfo");
						if(msgXml!=null){
							for (XmlDom xmlDom : msgXml) {
								QQMsg msg = new QQMsg();
								msg.setContent(StringUtil.none(xmlDom.text("Message")));
								msg.setNickName(StringUtil.none(xmlDom.text("NickName")));
								msg.setTime(StringUtil.none(xmlDom.text("SendTime")));
								msg.setFriend(StringUtil.none(xmlDom.text("UserName")));
								msg.setFileName(StringUtil.none(xmlDom.text("FileName")));
								msg.setId(StringUtil.toLong(xmlDom.text("ID")));
								// 服务端消息类型转换为本地显示类型
								int type = StringUtil.toInt(xmlDom.text("MessType"));
								// Server MessType codes are mapped to local display types: 0, 1
								// and 5 become 10, 2 becomes 11, 4 becomes 7, and 3 depends on the
								// requested messageType.
								switch (type) {
								case 0:
								case 1:
									msg.setType(10);
									break;
								case 2:
									msg.setType(11);
									break;
								case 3:
									// Code 3 becomes 12 only when the caller asked for messageType
									// 3; for any other request it falls back to 10.
									if(messageType == 3){
										msg.setType(12);
									}else {
										msg.setType(10);
									}
									break;
								case 4:
									msg.setType(7);
									break;
								case 5:
									msg.setType(10);
									break;

								// An unknown code leaves the message with the type it was created
								// with.
								default:
									break;
								}
								msgs.add(msg);
							}
						}
						// callback is not null-checked here, so callers of this method must pass
						// one.
						callback.onSuccess(msgs);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback!= null){
					callback.onStop(info);
				}
			}
			
			@Override
			public void onStart(String info) {
				if(callback!= null){
					callback.onStart(info);
				}
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
		
	}
	/**
	 * 获取消息管理列表
	 * @param context 上下文
	 * @param userName 用户名
	 * @param messageType 信息类型
	 * @param page   当前页数
	 * @param pageSize  每面显示的条数
	 * @param callback 回调
	 */
	public static void getMessageUserlist(final Context context,final String userName,final int messageType,final int page,final int pageSize,final Callback callback){
		
		// Fetches the list of conversations for message management and caches the raw reply under
		// "sURLMsgManagement".
		Map<String, Object> param = new HashMap<String, Object>();
		
		//用户名，密钥，类型
		param.put("UserName", userName);
		param.put("MesageType", messageType);
		param.put("Page", page);
		param.put("PageSize", pageSize);
		// The fingerprint concatenates the user name, messageType and page: "u1" with 2 and 0
		// gives "u120".
		param.put("FingerPrint", UserInfo.getFingerPrint(userName+ messageType+page));
		
		NetworkUtils.goNetWork(context,sURLMsgManagement, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, final String message) {
				try 
				{
					final XmlDom xml = new XmlDom(info);
					if(info!=null ){
						// Caching and parsing are moved onto the ThreadManager pool, so
						// callback.onSuccess runs on that worker thread and not on the thread that
						// delivered onSuccess; the caller must switch threads before touching
						// views.
						ThreadManager.getThreadProxyPool().execute(new Runnable(){
							@Override
							public void run(){
								//使用缓存
								String key="sURLMsgManagement";
								// The cache is written before the parse, on the worker thread.
								SharedPreferencesUtils.SetConfig(context,key, xml.toString());
								List<QQUserInfo> uis = parseMsg(xml);
								if(callback!=null){
									callback.onSuccess(uis);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
				callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
	}

	/**
	 * Reads the UserList/UserInfo elements; a missing UserList yields an empty list, never null.
	 */
	public static List<QQUserInfo> parseMsg(XmlDom xml){
		List<QQUserInfo> list = new ArrayList<>();
		// The document must not be null, because tag is called on it directly.
		XmlDom xdUserList = xml.tag("UserList");
		if(xdUserList != null){
			List<XmlDom> volist = xdUserList.tags("UserInfo");
			if(volist!=null){
				for(XmlDom info : volist){
					QQUserInfo user = new QQUserInfo();
					user.setUserName(StringUtil.none(info.text("UserName")));
					user.setNickName(StringUtil.none(info.text("NickName")));
					user.setIcon(StringUtil.none(info.text("HeadImg")));
					// HeadImg becomes the icon and MesageType, spelled as the server sends it,
					// becomes the entry's type.
					user.setType(StringUtil.toInt(info.text("MesageType")));

					list.add(user);
				}
			}
		}
		return list;
	}

	/**
	 * 好友查找
	 * @param context 上下文
	 * @param online 在线状态
	 * @param sex 性别
	 * @param keyWords 关键字
	 * @param callback 回调
	 */
	public static void getSearchFriend(Context context,String online,String sex,String keyWords,final Callback callback){
		
		// Searches for users by online state, sex and keywords; the user name and fingerprint come
		// from Setting.getUserInfo(context) rather than Setting.LoginUser.
		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("UserName", Setting.getUserInfo(context).UserName);
		param.put("Online", online);
		param.put("Sex", sex);
		param.put("KeyWords", keyWords);
		param.put("FingerPrint", UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName));
		
		NetworkUtils.goNetWork(context,sURLSearchFriend, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					if(info!=null){

						List<QQUserInfo> users = new ArrayList<>();
						XmlDom xdUserList = xml.tag("UserList");
						if(xdUserList != null){
							List<XmlDom> volist = xdUserList.tags("UserInfo");
							if(volist!=null){
								for(XmlDom userInfo : volist){
									QQUserInfo user = new QQUserInfo();
									user.setUserName(StringUtil.none(userInfo.text("UserName")));
									user.setNickName(StringUtil.none(userInfo.text("NickName")));
									// This endpoint's avatar element is UserHead, while parseMsg
									// reads HeadImg, so the two parsers cannot be swapped.
									user.setIcon(StringUtil.none(userInfo.text("UserHead")));
									user.setSex(StringUtil.none(userInfo.text("Sex")));
									users.add(user);
								}
							}
						}

						// An empty list is delivered when nothing matches; callback is not
						// null-checked on this path.
						callback.onSuccess(users);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
				callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
		
	}

	/**
	 * 批量操作
	 * @param context 上下文
	 * @param operate 操作
	 * @param type 类型
	 * @param groupId 群ID或用户名
	 * @param callback 回调
	 */
	public static void batchOperation(Context context,int operate,int type,String groupId,final Callback callback){
		
		// Applies one operation of a given type to a group or user in bulk and reports the success
		// code.
		Map<String, Object> param = new HashMap<String, Object>();
		
		String userName = Setting.getUserInfo(context).UserName;
		param.put("UserName", userName);
		param.put("operate", operate);
		param.put("type", type);
		param.put("GroupId", groupId);
		// The fingerprint concatenates the name and both ints as text: "u1" with operate 2 and
		// type 1 gives "u121".
		param.put("FingerPrint", UserInfo.getFingerPrint(userName + operate + type));

		NetworkUtils.goNetWork(context,sURLBatchOperation, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					if(info!=null && callback!=null){
						int success = StringUtil.toInt(xml.text("success"));
						
						callback.onSuccess(success);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
				callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
		
	}

	/**
	 * 购买qq秀
	 * @param context 上下文
	 * @param showId QQ秀ID
	 * @param callback 回调
	 */
	public static void buyQQShow(Context context,String showId,final Callback callback){
		
		// Buys the item identified by showId; the fingerprint is the user name followed by showId.
		Map<String, Object> param = new HashMap<String, Object>();
		
		String userName = Setting.getUserInfo(context).UserName;
		param.put("UserName", userName);
		param.put("ShowID", showId);
		param.put("FingerPrint", UserInfo.getFingerPrint(userName + showId));
		
		NetworkUtils.goNetWork(context,sURLBuyQQShow, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				if(info!=null && callback!=null){
					// The raw reply string is passed on unparsed, leaving interpretation to the
					// caller.
					callback.onSuccess(info);
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
				callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
		
	}
	/**
	 * 删除消息记录
	 * @param context 上下文
	 * @param userName 用户名
	 * @param toUserName 为用户名或者组ID
	 * @param isAll 是否删除该聊天的全部消息记录
	 * @param callback 回调
	 */
	public static void DeleteMsgRecord(Context context,String userName,String toUserName,int isAll,final Callback callback){
		
		// Deletes chat history with a user or room; isAll chooses between all records and the
		// server's default scope.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("UserName", userName);
		param.put("IsAll", isAll);
		param.put("ToUserName", toUserName);
		// The fingerprint is userName followed by toUserName.
		param.put("FingerPrint", UserInfo.getFingerPrint(userName + toUserName));
		String url = sURLDeleteMsgRecord;
		Log.i("qqnet", "DeleteMsgRecord="+url+"?UserName="+userName+"&IsAll="+isAll+"&ToUserName="+toUserName);
		NetworkUtils.goNetWork(context,url, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					if(info!=null && callback!=null){
						int success = StringUtil.toInt(xml.text("success"));
						callback.onSuccess(success);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
				callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
		
	}
	
	/**
	 * 获取消息泡泡背景
	 * @param context 上下文
	 * @param userName 用户名
	 * @param type 类型
	 * @param callback 回调
	 */
	public static void GetMessageBubble(Context context,String userName,String type,final Callback callback){
		// Fetches the bubble background for a user and type, delivering the "UrlConnection" text,
		// or its StringUtil.none form when absent.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("UserName", userName);
		param.put("Type", type);
		// The fingerprint is userName followed by type.
		param.put("FingerPrint", UserInfo.getFingerPrint(userName+type));
		String url = sURLGetBubble;
		Log.i("qqnet", "GetMessageBubble="+url+"?UserName="+userName+"&Type="+type);
		NetworkUtils.goNetWork(context,url, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				XmlDom xml;
				try {
					xml = new XmlDom(info);
					if(info!=null && callback!=null){
						String url = StringUtil.none(xml.text("UrlConnection"));
						callback.onSuccess(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
				callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
	}

	/**
	 * 保存消息泡泡背景
	 * @param context 上下文
	 * @param userName 用户名
	 * @param type 类型
	 * @param messageUrl 泡泡资源（图片地址）
	 * @param callback 回调
	 */
	public static void SaveMessageBubble(Context context,String userName,String type,String messageUrl,final Callback callback){
		
		// Saves the bubble background address for a user and type and returns the server's success
		// code.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("UserName", userName);
		param.put("Type", type);
		param.put("messageUrl", messageUrl);
		// The fingerprint covers user name, type and the bubble address, so each different address
		// yields a different fingerprint.
		param.put("FingerPrint", UserInfo.getFingerPrint(userName +type+ messageUrl));
		String url = sURLSaveBubble;
		Log.i("qqnet", "SaveMessageBubble="+url+"?UserName="+userName+"&Type="+type+"&messageUrl="+messageUrl);
		NetworkUtils.goNetWork(context,url, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					if(info!=null && callback!=null){
						int success = StringUtil.toInt(xml.text("success"));
						callback.onSuccess(success);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
				callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {
				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
	}
	
	/**
	 * 上传匹配号码
	 * @param context
	 * @param userName 用户名
	 * @param Numbers 匹配号码
	 * @param callback 回调
	 */
	public static void uploadPhone (Context context,String userName,String Numbers,final Callback callback){
		// An empty number list returns at once, with no request and no callback.
		if (TextUtils.isEmpty(Numbers)) {
			return;
		}
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("UserName", userName);
		param.put("Numbers", Numbers);
		param.put("FingerPrint", UserInfo.getFingerPrint(userName));
		Setting.UrlEncode(Numbers);
		UserInfo.getFingerPrint(userName);
		String url = "http://api.launcher.example/api/im/UploadPhone.aspx";
		
		NetworkUtils.goNetWork(context,url, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					if(info!=null&&callback!=null){
						XmlDom xml = new XmlDom(info);
						int success = StringUtil.toInt(xml.text("success"));
						// Only a success value of 1 counts as success; any other value, including
						// a missing one, reaches onFail with the request's message text.
						if(success==1){
							callback.onSuccess(success);
						}else {
							callback.onFail(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
				callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {

				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
		
		
	}
	/**
	 * 短信邀请
	 * @param context 事例
	 * @param userName 用户名
	 * @param number 要邀请的人的号码
	 * @param callback 回调
	 */
	public static void sendMessage (Context context,String userName,String number,final Callback callback){
		
		// Overload of sendMessage with a different parameter list: it sends an invitation to a
		// phone number rather than a chat message.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("UserName", userName);
		param.put("Number", number);
		param.put("FingerPrint", UserInfo.getFingerPrint(userName+number));
		String url = "http://api.launcher.example/api/im/SendMessage.aspx";
		
		NetworkUtils.goNetWork(context,url, param, String.class,false, new NetworkResult<String>() {
			
			@Override
			public void onSuccess(String info, String message) {
				try 
				{
					XmlDom xml = new XmlDom(info);
					if(info!=null&&callback!=null){
						// This reply uses lower-case "tips", unlike the "Tips" read in
						// updateRoomDetail and createRoom, and the text is passed on as is.
						String tip = xml.text("tips");
						callback.onSuccess(tip);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onStop(String info) {
				if(callback!=null)
				callback.onStop(info);
			}
			
			@Override
			public void onStart(String info) {
				if(callback!=null)
				callback.onStart(info);
			}
			
			@Override
			public void onFail(NetworkFialEnum networkFialEnum, String info, String message) {

				if(callback!=null){
					callback.onFail(message);
				}
			}
		});
	}
	
	//*******回调
	public  interface XmlCallback{
		/**
		 * Receives whatever the calling method chooses: a parsed list, a status string such as
		 * "onSuccess", "onFail", "Stop" or "Fail", an XmlDom, or a QQUserInfo; implementations
		 * must check the runtime type.
		 */
		void getData(Object data);
		/**
		 * Receives the parsed reply document from friendManage, subGroup and changeNickName so the
		 * caller can read fields itself.
		 */
		void params(XmlDom data);
	}
	
		
}
