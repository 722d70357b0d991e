package com.jallaren.mobilecircle.httphelper;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.NetworkUtils.NetworkFialEnum;
import com.garnetor.mobiletool.NetworkUtils.NetworkResult;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.entity.ArticleEntity;
import com.jallaren.mobilecircle.entity.NoteEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mobile circle's server calls: articles and replies, friends and fans, ranks, tasks and
 * coins, red packets, drift bottles, verification codes and account bindings. Each call posts
 * its parameters to {@link Setting#WebRoot} + an .aspx path named after the action, parses the
 * answer and reports through a {@link Callback} on the main thread.
 * <p>
 * Answers are XML with a {@code success} element (1 = done) and the echoed {@code FingerPrint},
 * unless the method says JSON. A call the server refuses ends in {@link Callback#onFail} with the
 * server's {@code Message}.
 */
public class MobileCircleDataHelper {

	/** Rules page of the mobile circle. */
	public static final String sUrlRule = Setting.WebRoot + "api/MobileCircle/help/rule.aspx";
	/** Rules for publishing, shown before a post is made. */
	public static final String sUrlPublishRule = Setting.WebRoot + "api/MobileCircle/help/publishrule.aspx";
	/** Reward for watching a video, posted with UserName and FingerPrint. */
	public static final String sUrlGetVideoAward = Setting.WebRoot + "api/makemoney/GetVideoAward.aspx";
	/** Share-and-sign video list; the caller appends UserName, Page and FingerPrint. */
	public static final String GetVideoShareSignInfoURL = Setting.WebRoot + "api/makemoney/GetVideoShareSignInfo.aspx";
	/** Share-and-sign for today; the caller appends UserName and FingerPrint. */
	public static final String VideoShareSignURL = Setting.WebRoot + "api/makemoney/VideoShareSign.aspx";

	private static final String CIRCLE = Setting.WebRoot + "api/MobileCircle/";
	private static final String MAKEMONEY = Setting.WebRoot + "api/makemoney/";

	/** Callbacks of one call, all on the main thread. */
	public interface Callback<T> {
		void onStart(String message);

		void onSuccess(T result);

		void onFail(String message);

		void onStop(String message);
	}

	/** A {@link Callback} that also hears upload progress, from 0 to 1. */
	public interface Callback2<T> extends Callback<T> {
		void onLoading(double progress);
	}

	/** Turns the answer text into what the callback receives; throws to report a failure. */
	private interface Parser {
		Object parse(Context c, String text) throws Exception;
	}

	/** A refusal by the server, carrying its message. */
	private static class ServerRefusal extends Exception {
		ServerRefusal(String message) {
			super(message);
		}
	}

	// ------------------------------------------------------------------ plumbing

	private static Map<String, Object> params(String userName) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (userName != null) {
			map.put("UserName", userName);
			map.put("FingerPrint", UserInfo.getFingerPrint(userName));
		}
		return map;
	}

	private static String loginUser(Context c) {
		UserInfo u = Setting.getUserInfo(c);
		return u == null ? "" : StringUtil.none(u.UserName);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void request(final Context context, final String url, Map<String, Object> params,
			boolean cache, final Callback callback, final Parser parser) {
		NetworkUtils.goNetWork(context, url, params, String.class, cache, true, new NetworkResult<String>() {
			@Override
			public void onStart(String u) {
				if (callback != null)
					callback.onStart(u);
			}

			@Override
			public void onSuccess(String result, String u) {
				Object value;
				try {
					value = parser == null ? result : parser.parse(context, result);
				} catch (Exception e) {
					if (callback != null)
						callback.onFail(e.getMessage());
					return;
				}
				if (callback != null)
					callback.onSuccess(value);
			}

			@Override
			public void onFail(NetworkFialEnum failEnum, String u, String message) {
				if (callback != null)
					callback.onFail(message);
			}

			@Override
			public void onStop(String u) {
				if (callback != null)
					callback.onStop(u);
			}
		});
	}

	/** Parses XML and refuses unless success is 1. */
	private static XmlDom accepted(String text) throws Exception {
		XmlDom dom = new XmlDom(text);
		if (StringUtil.toInt(dom.text("success")) != 1)
			throw new ServerRefusal(StringUtil.none(dom.text("Message")));
		return dom;
	}

	private static final Parser XML = new Parser() {
		@Override
		public Object parse(Context c, String text) throws Exception {
			return accepted(text);
		}
	};

	private static final Parser TEXT = null;

	// ------------------------------------------------------------------ user

	/** Another user's profile as seen by the signed-in user; JSON answer, delivers a UserInfo. */
	public static void getUserInfo(Context context, final String userName, Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("ToUserName", userName);
		request(context, CIRCLE + "GetUserInfo.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.parseUserInfo(c, text, userName, null, true);
			}
		});
	}

	/** Sends a verification code to a phone; pageType 2 change password, 3 forgotten, 4 bind. JSON. */
	public static void sendVerifyCode(Context context, String phone, int pageType, Callback callback) {
		Map<String, Object> p = params(null);
		p.put("Phone", phone);
		p.put("PageType", pageType);
		p.put("UserName", loginUser(context));
		p.put("FingerPrint", UserInfo.getFingerPrint(phone));
		request(context, Setting.WebRoot + "api/sms/SendVerifyCode.aspx", p, false, callback, TEXT);
	}

	/** Checks a code sent by {@link #sendVerifyCode}. JSON. */
	public static void verifyCode(Context context, String phone, String code, int pageType, Callback callback) {
		Map<String, Object> p = params(null);
		p.put("Phone", phone);
		p.put("Code", code);
		p.put("PageType", pageType);
		p.put("UserName", loginUser(context));
		p.put("FingerPrint", UserInfo.getFingerPrint(phone + code));
		request(context, Setting.WebRoot + "api/sms/VerifyCode.aspx", p, false, callback, TEXT);
	}

	/** Sets the password of the account on that phone after verification. JSON. */
	public static void setPwd(Context context, String phone, String password, int pageType, Callback callback) {
		Map<String, Object> p = params(null);
		p.put("Phone", phone);
		p.put("PassWord", password);
		p.put("PageType", pageType);
		p.put("UserName", loginUser(context));
		p.put("FingerPrint", UserInfo.getFingerPrint(phone));
		request(context, Setting.WebRoot + "api/sms/SetPassword.aspx", p, false, callback, TEXT);
	}

	/** Binds a login (platform 1 phone with password, others an open id) to the signed-in user. JSON. */
	public static void bindSSoLogin(Context context, String openId, String password, int platform, Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("OpenId", openId);
		p.put("PassWord", password);
		p.put("Platform", platform);
		request(context, Setting.WebRoot + "api/sso/BindSSoLogin.aspx", p, false, callback, TEXT);
	}

	/** The signed-in user's login and payment bindings. JSON. */
	public static void getSSOLoginList(Context context, Callback callback) {
		request(context, Setting.WebRoot + "api/sso/GetSSoLoginList.aspx", params(loginUser(context)), false,
				callback, TEXT);
	}

	// ------------------------------------------------------------------ articles

	/**
	 * A page of articles: type 1 all, 2 recommended, 4 a video list (id = the list), 5 one user's
	 * articles (id = the user name), 7 the square, 8 buddy trends. Delivers a list of ArticleEntity.
	 */
	public static void getArticleList(Context context, String userName, int type, String id, int page, int pageSize,
			Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("Type", type);
		p.put("ID", id);
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, CIRCLE + "GetArticleList.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.parseArticleList(c, accepted(text));
			}
		});
	}

	/** One article by id; delivers a list of ArticleEntity. */
	public static void getArticleDetail(Context context, String userName, String articleId, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("ArticleID", articleId);
		request(context, CIRCLE + "GetArticleDetail.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.parseArticleList(c, accepted(text));
			}
		});
	}

	/** A page of an article's replies, merged into the entity, which is delivered. */
	public static void getReplyList(Context context, final ArticleEntity entity, final int page, final int pageSize,
			Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("ArticleID", entity.getmID());
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, CIRCLE + "GetReplyList.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.parseReplyList(c, accepted(text), entity, page * pageSize);
			}
		});
	}

	/**
	 * An operation on an article: type 1 praise, 2 reply (para = the user replied to, content =
	 * the text), 3 delete, higher types move it to a range or make it private (para = value).
	 * Delivers the new reply's id (empty for other types).
	 */
	public static void articleOperate(Context context, String userName, String articleId, int type, String para,
			String content, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("ArticleID", articleId);
		p.put("Type", type);
		p.put("Para", para);
		p.put("Content", content);
		request(context, CIRCLE + "ArticleOperate.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return StringUtil.none(accepted(text).text("ReplyID"));
			}
		});
	}

	/** Deletes one reply; delivers the Integer result, 0 when deleted. */
	public static void deleteReply(Context context, String articleId, String userName, String replyId,
			Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("ArticleID", articleId);
		p.put("ReplyID", replyId);
		request(context, CIRCLE + "DeleteReply.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return Integer.valueOf(StringUtil.toInt(new XmlDom(text).text("Result")));
			}
		});
	}

	/**
	 * Publishes a post: type 1 text and pictures, 2 voice, 3 video; files are uploaded with it.
	 * Delivers "success,articleId".
	 */
	public static void PublishArticle2(Context context, String userName, int type, String content, String ext,
			List<String> files, int rangeType, int infoType, int infoId, String location, String longitude,
			String latitude, final Callback2 callback) {
		Map<String, Object> p = params(userName);
		p.put("Type", type);
		p.put("Content", content);
		p.put("Ext", ext);
		p.put("RangeType", rangeType);
		p.put("InfoType", infoType);
		p.put("InfoID", infoId);
		p.put("Location", location);
		p.put("Longitude", longitude);
		p.put("Latitude", latitude);
		if (files != null) {
			for (int i = 0; i < files.size(); i++)
				p.put("File" + i, new File(files.get(i)));
		}
		request(context, CIRCLE + "PublishArticle.aspx", p, false, uploading(callback), new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				XmlDom dom = new XmlDom(text);
				return StringUtil.toInt(dom.text("success")) + "," + StringUtil.none(dom.text("ArticleID"));
			}
		});
	}

	/** Publishes a video post; delivers the Integer success code (1 = published). */
	public static void PublishVideo(Context context, String userName, String title, String filePath,
			final Callback2 callback) {
		Map<String, Object> p = params(userName);
		p.put("Type", 3);
		p.put("Content", title);
		if (!TextUtils.isEmpty(filePath))
			p.put("File0", new File(filePath));
		request(context, CIRCLE + "PublishArticle.aspx", p, false, uploading(callback), new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return Integer.valueOf(StringUtil.toInt(new XmlDom(text).text("success")));
			}
		});
	}

	/** Reports upload progress as 0 when the upload starts and 1 when it has been sent. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static Callback uploading(final Callback2 callback) {
		return new Callback() {
			@Override
			public void onStart(String message) {
				if (callback != null) {
					callback.onStart(message);
					callback.onLoading(0);
				}
			}

			@Override
			public void onSuccess(Object result) {
				if (callback != null) {
					callback.onLoading(1);
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(String message) {
				if (callback != null)
					callback.onFail(message);
			}

			@Override
			public void onStop(String message) {
				if (callback != null)
					callback.onStop(message);
			}
		};
	}

	/** Posts that mention or answer the user; delivers a list of AboutMe. */
	public static void getAboutMeList(Context context, String userName, int page, int pageSize, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, CIRCLE + "GetAboutMeList.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getAboutMeList(c, accepted(text));
			}
		});
	}

	/** The ranges a post can be published to; stored in Setting.rangeList and delivered. */
	public static void getRangeList(Context context, String userName, Callback callback) {
		request(context, CIRCLE + "GetRangeList.aspx", params(userName), false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				Setting.rangeList = MobileCircleDataParser.parseToRangeList(c, accepted(text));
				return Setting.rangeList;
			}
		});
	}

	// ------------------------------------------------------------------ friends and ranks

	/** Type 1 following, 2 fans, 3 suggested; delivers a list of UserEntity. */
	public static void getFriendsAndFans(Context context, String userName, final int type, int page, int pageSize,
			boolean showProgress, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("Type", type);
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, CIRCLE + "GetFriendsAndFans.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getFriendsAndFans(c, accepted(text), type);
			}
		});
	}

	/** Users whose name or nick contains the key; delivers a list of UserEntity. */
	public static void SearchFriends(Context context, String userName, String key, int page, int pageSize,
			Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("Key", key);
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, CIRCLE + "SearchFriends.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getSearchFriends(c, accepted(text));
			}
		});
	}

	/** Follows (type 1) or stops following (type 4) a user; delivers an AttentationResultEntity. */
	public static void cancleAttention(Context context, String userName, String toUserName, int type,
			Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("ToUserName", toUserName);
		p.put("Type", type);
		request(context, CIRCLE + "Attention.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getAttentationResultEntity(c, new XmlDom(text));
			}
		});
	}

	/** The three rank boards; delivers a RankListEntity. */
	public static void getRankList(Context context, String userName, boolean fromCache, Callback callback) {
		request(context, CIRCLE + "GetRankList.aspx", params(userName), fromCache, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getRankList(c, accepted(text));
			}
		});
	}

	/** A page of one rank board; delivers a list of UserEntity. */
	public static void getRankItemList(Context context, String userName, final int type, int page, int pageSize,
			boolean showProgress, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("Type", type);
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, CIRCLE + "GetRankItemList.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getRankItemList(c, accepted(text), type);
			}
		});
	}

	// ------------------------------------------------------------------ tasks and coins

	/** The task center of the user; delivers a TaskListEntity. */
	public static void getTaskList(Context context, String userName, boolean showProgress, Callback callback) {
		request(context, MAKEMONEY + "GetTaskList.aspx", params(userName), false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getTaskCenter(c, accepted(text));
			}
		});
	}

	private static String doneKey(Context context, String taskCode) {
		return "TaskDone_" + taskCode + "_" + loginUser(context);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** True when a user is signed in and the daily task has not been rewarded today. */
	public static boolean isCompleteToday(Context context, String taskCode) {
		if (!Setting.isLogined(context))
			return false;
		return !today().equals(Setting.GetConfig(context, doneKey(context, taskCode), ""));
	}

	/** True when a user is signed in and the beginner task has never been rewarded. */
	public static boolean isCompleteNovice(Context context, String taskCode) {
		if (!Setting.isLogined(context))
			return false;
		return TextUtils.isEmpty(Setting.GetConfig(context, doneKey(context, taskCode), ""));
	}

	/**
	 * Asks the server to reward a task. The JSON answer's success is 1 when rewarded, 2 when it
	 * was already rewarded; either way the task is marked done for today.
	 */
	public static void addCoins(final Context context, String userName, final String taskCode) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("UserName", userName);
		p.put("TaskCode", taskCode);
		p.put("FingerPrint", UserInfo.getFingerPrint(userName + taskCode));
		request(context, Setting.WebRoot + "api/AddCoins.aspx", p, false, null, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				org.json.JSONObject json = new org.json.JSONObject(text);
				int success = json.optInt("success");
				if (success == 1 || success == 2) {
					Setting.SetConfig(c, doneKey(c, taskCode), today());
					UserInfo u = Setting.getUserInfo(c);
					if (u != null && json.has("CurrentCoins"))
						u.CoinsCurrentNum = json.optLong("CurrentCoins");
				}
				return text;
			}
		});
	}

	/** Income, coins and banners of the make-money page; delivers the XmlDom. */
	public static void GetMakeMoneyInfos(Context context, Callback callback) {
		request(context, MAKEMONEY + "GetMakeMoneyInfos.aspx", params(loginUser(context)), false, callback, XML);
	}

	/** The invite code and invite banners; delivers the XmlDom. */
	public static void GetInviteInfo(Context context, Callback callback) {
		request(context, MAKEMONEY + "GetInviteInfo.aspx", params(loginUser(context)), false, callback, XML);
	}

	/** Apprentices and their tribute; period 0 today, 1 yesterday, 2 all. Delivers the XmlDom. */
	public static void GetApprenticeTributeInfos(Context context, int period, int page, int pageSize,
			Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("Type", period);
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, MAKEMONEY + "GetApprenticeTributeInfos.aspx", p, false, callback, XML);
	}

	/** The coin rank of a range; delivers the XmlDom. */
	public static void GetCoinRankInfos(Context context, int rangeType, int page, int pageSize, Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("RangeType", rangeType);
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, MAKEMONEY + "GetCoinRankInfos.aspx", p, false, callback, XML);
	}

	/** The make-money pages: 1 income overview, 2 withdrawal, 3 invitation. */
	public static String getComprehensiveUrl(Context context, int type) {
		String userName = loginUser(context);
		return MAKEMONEY + "Comprehensive.aspx?Type=" + type + "&UserName=" + userName + "&FingerPrint="
				+ UserInfo.getFingerPrint(userName);
	}

	// ------------------------------------------------------------------ red packets

	/**
	 * Sends red packets from the user's coins: num packets of bean coins each (isGiveType 1) or one
	 * packet (0); type 1 to a friend, 2 to a room (roomId). Delivers "success;coins;packetId" (the
	 * sender puts the third field, the packet's id, into the chat message).
	 */
	public static void sendRedPacket(Context context, String userName, int num, int bean, String message,
			int isGiveType, int type, String roomId, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("Num", num);
		p.put("Bean", bean);
		p.put("Message", message);
		p.put("IsGiveType", isGiveType);
		p.put("Type", type);
		p.put("RoomId", roomId);
		request(context, CIRCLE + "SendRedPacket.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				XmlDom dom = accepted(text);
				return "1;" + StringUtil.none(dom.text("Coins")) + ";" + StringUtil.none(dom.text("RedBagId"));
			}
		});
	}

	/** One red packet and who received it; delivers a RedBagEntity. */
	public static void redbagDetail(Context context, String userName, String redBagId, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("RedBagId", redBagId);
		request(context, CIRCLE + "GetRedBagDetail.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getRedBagDetai(c, new XmlDom(text));
			}
		});
	}

	/** Red packets the user received; delivers a list of RedBagEntity. */
	public static void recievedList(Context context, String userName, int page, int pageSize, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, CIRCLE + "GetRecievedRedBagList.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getRecievedList(c, accepted(text));
			}
		});
	}

	/** Red packets the user sent; delivers a list of RedBagEntity. */
	public static void recoveryList(Context context, String userName, int page, int pageSize, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, CIRCLE + "GetSendRedBagList.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.getRcoveryList(c, accepted(text));
			}
		});
	}

	/** Takes back what is left of a sent red packet; delivers the Integer result, 0 when done. */
	public static void recoveryRedbag(Context context, String userName, String redBagId, Callback callback) {
		Map<String, Object> p = params(userName);
		p.put("RedBagId", redBagId);
		request(context, CIRCLE + "RecoveryRedBag.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return Integer.valueOf(StringUtil.toInt(new XmlDom(text).text("Result")));
			}
		});
	}

	// ------------------------------------------------------------------ find friends

	/** Shakes; delivers the LocationInfo of another user who shook, or fails when nobody did. */
	public static void savaShake(Context context, Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("Latitude", Setting.GetConfig(context, "Latitude", ""));
		p.put("Longitude", Setting.GetConfig(context, "Longitude", ""));
		request(context, Setting.WebRoot + "api/FindFriend/SaveShake.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.parseLocationInfo2(c, accepted(text));
			}
		});
	}

	/** Other users near the kept position, nearest first; delivers a list of LocationInfo. */
	public static void getNearbyList(Context context, int page, int pageSize, Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("Page", page);
		p.put("PageSize", pageSize);
		p.put("Latitude", Setting.GetConfig(context, "Latitude", ""));
		p.put("Longitude", Setting.GetConfig(context, "Longitude", ""));
		request(context, Setting.WebRoot + "api/FindFriend/GetNearbyList.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.parseLocationInfo(c, accepted(text));
			}
		});
	}

	/** Picks up a bottle thrown by someone else; delivers a Bottle, or fails when none is left. */
	public static void findDriftBottle(Context context, Callback callback) {
		request(context, Setting.WebRoot + "api/FindFriend/FindDriftBottle.aspx", params(loginUser(context)), false,
				callback, new Parser() {
					@Override
					public Object parse(Context c, String text) throws Exception {
						return MobileCircleDataParser.parseBottle(c, accepted(text));
					}
				});
	}

	/** The user's own bottles; delivers a list of Bottle. */
	public static void getMyDriftBottle(Context context, int page, int pageSize, Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("Page", page);
		p.put("PageSize", pageSize);
		request(context, Setting.WebRoot + "api/FindFriend/GetMyDriftBottle.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				return MobileCircleDataParser.parseBottleList(c, accepted(text));
			}
		});
	}

	/** Throws a new bottle: type 1 text (content), 2 voice (file). */
	public static void publishDriftBottle(Context context, int type, String content, String file, Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("Type", type);
		p.put("Content", content);
		if (!TextUtils.isEmpty(file))
			p.put("File", new File(file));
		request(context, Setting.WebRoot + "api/FindFriend/PublishDriftBottle.aspx", p, false, callback, XML);
	}

	/** Throws a picked-up bottle back into the sea. */
	public static void throwDriftBottle(Context context, String bottleId, Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("ID", bottleId);
		request(context, Setting.WebRoot + "api/FindFriend/ThrowDriftBottle.aspx", p, false, callback, XML);
	}

	// ------------------------------------------------------------------ notes and browser

	/** The user's saved notes; delivers a list of NoteEntity. */
	public static void getNoteHistory(Context context, Callback callback) {
		request(context, Setting.WebRoot + "api/Note/GetNoteList.aspx", params(loginUser(context)), false, callback,
				new Parser() {
					@Override
					public Object parse(Context c, String text) throws Exception {
						XmlDom dom = accepted(text);
						List<NoteEntity> list = new ArrayList<NoteEntity>();
						XmlDom listDom = dom.tag("NoteList");
						if (listDom != null && listDom.tags("Note") != null) {
							for (XmlDom n : listDom.tags("Note")) {
								NoteEntity e = new NoteEntity();
								e.setNoteId(StringUtil.toInt(n.text("ID")));
								e.setNoteMessage(StringUtil.none(n.text("Message")));
								e.setNoteTime(StringUtil.none(n.text("Time")));
								list.add(e);
							}
						}
						return list;
					}
				});
	}

	/** Deletes all notes (type 0) or the one with the id (type 1); delivers "result,message", 0 when done. */
	public static void deleteNote(Context context, int type, String id, Callback callback) {
		Map<String, Object> p = params(loginUser(context));
		p.put("Type", type);
		p.put("ID", id);
		request(context, Setting.WebRoot + "api/Note/DeleteNote.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				XmlDom dom = new XmlDom(text);
				return StringUtil.toInt(dom.text("Result")) + "," + StringUtil.none(dom.text("Message"));
			}
		});
	}

	/** The browser favourites kept for the user; delivers the stored text. */
	public static void getIEUrl(Context context, Callback callback) {
		request(context, Setting.WebRoot + "api/GetIEUrl.aspx", params(loginUser(context)), false, callback,
				new Parser() {
					@Override
					public Object parse(Context c, String text) throws Exception {
						return StringUtil.none(accepted(text).text("Url"));
					}
				});
	}

	/** Clears the browser favourites kept for the user. */
	public static void clearIEUrl(Context context, Callback callback) {
		request(context, Setting.WebRoot + "api/ClearIEUrl.aspx", params(loginUser(context)), false, callback, XML);
	}

	// ------------------------------------------------------------------ search, menus, ads

	/** Hot news keywords of a vendor; delivers the XML text (keyword elements). */
	public static void getHotNews(Context context, String vendor, String count, Callback callback) {
		Map<String, Object> p = params(null);
		p.put("Vendor", vendor);
		p.put("PageSize", count);
		request(context, Setting.WebRoot + "tools/GetHotNews.aspx", p, false, callback, TEXT);
	}

	/** Hot search keys (keyword elements); delivers a list of String. */
	public static void getSearchKey(Context context, String count, Callback callback) {
		Map<String, Object> p = params(null);
		p.put("PageSize", count);
		request(context, Setting.WebRoot + "tools/GetHotSearchKey.aspx", p, false, callback, new Parser() {
			@Override
			public Object parse(Context c, String text) throws Exception {
				List<String> keys = new ArrayList<String>();
				List<XmlDom> list = new XmlDom(text).tags("keyword");
				if (list != null)
					for (XmlDom k : list)
						keys.add(StringUtil.none(k.text()));
				return keys;
			}
		});
	}

	/** The square's shortcut channels; delivers the XML text. */
	public static void getShortcutMenu(Context context, String userName, Callback callback) {
		request(context, CIRCLE + "GetShortcutMenu.aspx", params(userName), false, callback, TEXT);
	}

	/** The app's own ad lists, stored in Setting by the parser. */
	public static void getAllCustomAdLists(Context context, Callback callback) {
		request(context, Setting.WebRoot + "api/GetCustomAdList.aspx", params(loginUser(context)), false, callback,
				new Parser() {
					@Override
					public Object parse(Context c, String text) throws Exception {
						MobileCircleDataParser.parseCustomAdList(c, text);
						return Setting.appDetailAds;
					}
				});
	}

	/** Same lists as {@link #getAllCustomAdLists}. */
	public static void getCustomAdLists(Context context, Callback callback) {
		getAllCustomAdLists(context, callback);
	}

	/** Ads of the video wallpaper center; delivers the JSON text. */
	public static void geAdListData(Context context, Callback callback) {
		request(context, Setting.WebRoot + "api/GetVideoAdList.aspx", params(loginUser(context)), false, callback,
				TEXT);
	}

	/** Counts one download of a video wallpaper. */
	public static void SetVideoDownCount(Context context, int videoId) {
		Map<String, Object> p = params(null);
		p.put("ID", videoId);
		request(context, Setting.WebRoot + "api/SetVideoDownCount.aspx", p, false, null, TEXT);
	}
}
