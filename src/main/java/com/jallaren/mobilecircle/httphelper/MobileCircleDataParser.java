/*
 * Turns server replies into the app's entity objects for article feeds, replies, rankings,
 * friends, tasks, goods, red bags, ads, payment offers, withdrawals, locations, bottles, themes
 * and exchanges. One JSON user record is parsed with Execute.parseJson; every other method reads
 * tags from an AQuery XmlDom. The methods are static and keep no state of their own, except that
 * parseCustomAdList writes ad lists into static fields on Setting and clearCustomAdList empties
 * and nulls those same fields. A few methods call others here: getTaskCenter uses
 * getShoppingCenter, and parseCustomAdList uses parseToHtmlAdInfoList, parseToList and
 * parseToList2. Most methods return null for a null dom and an empty list or empty entity when the
 * expected container tag is missing.
 */
package com.jallaren.mobilecircle.httphelper;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.catalogue.PayMemberEntity;
import com.jallaren.mobilecircle.entity.AboutMe;
import com.jallaren.mobilecircle.entity.Article2FileEntity;
import com.jallaren.mobilecircle.entity.Article2ReplyEntity;
import com.jallaren.mobilecircle.entity.Article2praisedEntity;
import com.jallaren.mobilecircle.entity.ArticleEntity;
import com.jallaren.mobilecircle.entity.AttentationResultEntity;
import com.jallaren.mobilecircle.entity.Bottle;
import com.jallaren.mobilecircle.entity.ExchangeInfo;
import com.jallaren.mobilecircle.entity.ExchangeRecord;
import com.jallaren.mobilecircle.entity.GoodsEntity;
import com.jallaren.mobilecircle.entity.HtmlAdInfo;
import com.jallaren.mobilecircle.entity.LocationInfo;
import com.jallaren.mobilecircle.entity.Range;
import com.jallaren.mobilecircle.entity.RankListEntity;
import com.jallaren.mobilecircle.entity.RedBagDetail;
import com.jallaren.mobilecircle.entity.RedBagEntity;
import com.jallaren.mobilecircle.entity.TaskEntity;
import com.jallaren.mobilecircle.entity.TaskListEntity;
import com.jallaren.mobilecircle.entity.UserEntity;
import com.jallaren.mobilecircle.entity.WebsiteInfo;
import com.jallaren.mobilecircle.entity.WithdrawalsDetailEntity;
import com.jallaren.mobilecircle.entity.WithdrawalsEntity;
import com.jallaren.mobilecircle.entity.WithdrawalsRecordEntity;
import com.jallaren.mobilecircle.show.MomoRoom;
import com.garnetor.mobiletool.Execute;
import com.fenravan.DecorCenter;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileCircleDataParser {
	/**
	 * Builds a UserInfo from a JSON string, then adjusts the credentials. A non-empty password
	 * argument always replaces the parsed one. A non-empty username argument fills UserName only
	 * when the JSON left it empty. Example: JSON with UserName "a" plus arguments ("b", "pw")
	 * keeps "a" and sets Password "pw". The method returns null only when the input string itself
	 * is null.
	 */
	public static UserInfo parseUserInfo(Context c, String userInfo, String username, String password, boolean isOthers) {
		if (userInfo == null)
			return null;
		UserInfo u = Execute.parseJson(UserInfo.class, userInfo);
		if (!TextUtils.isEmpty(password))
			u.Password = password;
		if (!TextUtils.isEmpty(username) && TextUtils.isEmpty(u.UserName))
			u.UserName = username;
		// This runs after the override, so Password stays empty only when both the JSON and the
		// argument lacked one, and callers then get "" instead of null.
		if(TextUtils.isEmpty(u.Password))
			u.Password = "";
		return u;
	}

	/**
	 * Reads the success value only when the reply echoes the request's fingerprint: the
	 * FingerPrint text must equal fingerPrint exactly, case included. With fingerPrint "x1" and a
	 * reply carrying "x1" and success "1", the result is 1. A mismatch, a null dom or a null
	 * fingerPrint all give 0, so 0 does not tell a failed request apart from a reply to some other
	 * request.
	 */
	public static int parseSuccess(XmlDom dom, String fingerPrint) {
		if (dom != null && fingerPrint != null
				&& fingerPrint.equals(StringUtil.none(dom.text("FingerPrint"))))
			return StringUtil.toInt(dom.text("success"));
		else
			return 0;
	}

	/**
	 * Maps each Article under ArticleList to an ArticleEntity, along with its files, praises and
	 * replies and two display strings built from them. It returns null for a null dom, a missing
	 * ArticleList or a missing Article list, and a list otherwise. The Context supplies the
	 * localized reply and more strings used in the reply text.
	 */
	public static List<ArticleEntity> parseArticleList(Context c, XmlDom dom) {
		if (dom == null)
			return null;

		List<ArticleEntity> res = new ArrayList<ArticleEntity>();

		XmlDom listDom = dom.tag("ArticleList");

		if (listDom == null)
			return null;

		// tags collects every matching element below the node, so each Article is found under
		// ArticleList whatever its nesting depth.
		List<XmlDom> articleDom = listDom.tags("Article");

		if (articleDom == null)
			return null;

		for (XmlDom art : articleDom) {
			ArticleEntity d = new ArticleEntity();
			d.setmID(StringUtil.none(art.text("ID")));
			d.setmInfoID(StringUtil.none(art.text("InfoID")));
			d.setmInfoType(StringUtil.none(art.text("InfoType")));
			d.setmUserName(StringUtil.none(art.text("UserName")));
			d.setmNickName(StringUtil.none(art.text("NickName")));
			d.setmHeadImg(StringUtil.none(art.text("HeadImg")));
			d.setmPublishTime(StringUtil.none(art.text("PublishTime")));
			d.setmRelationship(StringUtil.none(art.text("Relationship")));
			d.setmContent(StringUtil.none(art.text("Content")));
			d.setAdStr(StringUtil.none(art.text("AdInfo")));
			d.setmVisitCount(StringUtil.none(art.text("VisitCount")));
			// PraisedCount and ReplyCount are stored as numbers because ReplyCount is compared
			// below with the number of Reply tags, which decides whether the more marker is
			// appended.
			d.setPraisedCount(StringUtil.toLong(art.text("PraisedCount")));
			d.setReplyCount(StringUtil.toLong(art.text("ReplyCount")));
			d.setmMemberType(StringUtil.none(art.text("MemberType")));
			d.setRangeType(StringUtil.none(art.text("RangeType")));
			d.setLatitude(StringUtil.none(art.text("Latitude")));// 添加经纬度
			d.setLongitude(StringUtil.none(art.text("Longitude")));
			d.setLocation(StringUtil.none(art.text("Location")));
			if (Setting.IsLogin()) {
				d.setmIsPraised(StringUtil.none(art.text("IsPraised")));// 未登录不显示赞
			} else {
				d.setmIsPraised("0");
			}
			d.setmIsFavorite(StringUtil.none(art.text("IsFavorite")));
			d.setIsPublic(StringUtil.none(art.text("IsPublic")));
			d.setExpireTime(StringUtil.none(art.text("ExpireTime")));

			/*
			 * <FileList> <File> <Url></Url> <SmallUrl></SmallUrl>
			 * <FileSize></FileSize> <Ext></Ext> </File> </FileList>
			 */
			List<Article2FileEntity> files = new ArrayList<Article2FileEntity>();
			// setmFileList is called only when at least one File exists; otherwise the entity
			// keeps the file list it was built with. The praise and reply lists, by contrast, are
			// always set, possibly empty.
			XmlDom fileListDom = art.tag("FileList");
			if (fileListDom != null) {
				List<XmlDom> fileDomList = fileListDom.tags("File");
				if (fileDomList != null && fileDomList.size() > 0) {
					for (XmlDom fileD : fileDomList) {
						Article2FileEntity fu = new Article2FileEntity();
						fu.setmUrl(StringUtil.none(fileD.text("Url")));
						fu.setmSmallUrl(StringUtil.none(fileD.text("SmallUrl")));
						fu.setmFileSize(StringUtil.none(fileD
								.text("FileSize")));
						fu.setmExt(StringUtil.none(fileD.text("Ext")));
						files.add(fu);
					}
					d.setmFileList(files);// 加入到对象
				}
			}

			/*
			 * <PraisedList> <Praised> <UserName></UserName>
			 * <UserNick></UserNick> </Praised> </PraisedList>
			 */
			List<Article2praisedEntity> praiseds = new ArrayList<Article2praisedEntity>();
			XmlDom praisedListDom = art.tag("PraisedList");
			if (praisedListDom != null) {
				List<XmlDom> praisedDomList = praisedListDom.tags("Praised");
				if (praisedDomList != null) {
					// Nicknames are joined with "、" in list order, so nicks A, B and C give
					// "A、B、C". While str is still empty, the next nick replaces it instead of
					// being appended after a separator.
					String str = "";
					for (XmlDom fileD : praisedDomList) {
						Article2praisedEntity pu = new Article2praisedEntity();
						pu.setmUserName(StringUtil.none(fileD
								.text("UserName")));
						pu.setmUserNick(StringUtil.none(fileD
								.text("UserNick")));
						praiseds.add(pu);
						if (!TextUtils.isEmpty(str)) {
							str += "、" + pu.getmUserNick();
						} else {
							str = pu.getmUserNick();
						}
					}
					// StrPraised is set only when a PraisedList with a Praised list exists; the
					// entity list of praises is set in every case.
					d.setStrPraised(str);
				}
			}
			d.setmPraisedList(praiseds);
			/*
			 * <ReplyList> <Reply> <ID></ID> <UserName></UserName>
			 * <UserNick></UserNick> <ToUserName></ToUserName>
			 * <ToUserNick></ToUserNick> <Content></Content> </Reply>
			 */
			List<Article2ReplyEntity> replys = new ArrayList<Article2ReplyEntity>();
			// StrReply gets one line per reply: "nick: content", or nick + the localized reply
			// word + target nick + ": " + content when ToUserNick is present. A newline goes
			// between entries but not after the last one, because count equals the size only on
			// the final item. Example: A replying "hi" and then B replying "ok" to A give "A:
			// hi\nB" + reply word + "A: ok".
			XmlDom replyListDom = art.tag("ReplyList");
			if (replyListDom != null) {
				List<XmlDom> replyDomList = replyListDom.tags("Reply");
				String str = "";
				if (replyDomList != null) {
					int count = 0;
					for (XmlDom fileD : replyDomList) {
						count++;
						Article2ReplyEntity pu = new Article2ReplyEntity();
						pu.setmID(StringUtil.none(fileD.text("ID")));
						pu.setmUserName(StringUtil.none(fileD
								.text("UserName")));
						pu.setmUserNick(StringUtil.none(fileD
								.text("UserNick")));
						pu.setToUserName(StringUtil.none(fileD
								.text("ToUserName")));
						pu.setToUserNick(StringUtil.none(fileD
								.text("ToUserNick")));
						pu.setmContent(StringUtil.none(fileD.text("Content")));
						replys.add(pu);
						String tvUserName = pu.getmUserNick();
						String toWhoName = pu.getToUserNick();
						String replyType = pu.getmContent();
						// The resource lookup dereferences c, so a non-null Context is required
						// whenever any article has replies.
						String huifu = c.getString(R.string.reply);
						if (TextUtils.isEmpty(toWhoName)) {
							replyType = tvUserName + ": " + replyType;
						} else {
							replyType = tvUserName + huifu + toWhoName + ": "
									+ replyType;
						}
						if (count < replyDomList.size()) {
							replyType += "\n";
						}
						str += replyType;
					}
					// 还有未加载的回复时显示“更多”
					if (replyDomList.size() < d.getReplyCount()) {
						// Worked case: 3 Reply tags with ReplyCount 10 append "\n" + more + ">>>".
						// parseReplyList later removes exactly the text more + ">>>" when it
						// appends a page, so the two places must build the marker the same way.
						str += "\n" + c.getString(R.string.more) + ">>>";
					}
				}
				// StrReply is "" when a ReplyList exists with no Reply list, and it is not set at
				// all when the ReplyList tag is absent.
				d.setStrReply(str);
			}
			// The reply entity list is always set, even when empty, so callers can append to it as
			// parseReplyList does.
			d.setmReplyList(replys);

			res.add(d);
		}

		// <Reply><ID>回复ID</ID><UserName>回复人用户名</UserName><UserNick>回复人昵称</UserNick><ToUserName>回复给用户用户名</ToUserName><ToUserNick>回复给用户昵称</ToUserNick><Content>回复内容</Content></Reply>
		return res;
	}
	
	/**
	 * Loads one page of replies for an existing article and merges it into entity. When
	 * currentCount is 0 or the entity has no list yet, the new replies replace the old ones.
	 * Otherwise they are appended, and the old StrReply, with its more marker removed, is placed
	 * in front of the new text. The method returns the same entity, or null when dom or its
	 * ReplyList is missing, and in that case entity is left unchanged.
	 */
	public static ArticleEntity parseReplyList(Context c, XmlDom dom, ArticleEntity entity, int currentCount) {
		if (dom == null)
			return null;
		XmlDom replyListDom = dom.tag("ReplyList");
		if(replyListDom == null) 
			return null;
		/*
		 * <ReplyList> <Reply> <ID></ID> <UserName></UserName>
		 * <UserNick></UserNick> <ToUserName></ToUserName>
		 * <ToUserNick></ToUserNick> <Content></Content> </Reply>
		 */
		List<Article2ReplyEntity> replys = new ArrayList<Article2ReplyEntity>();
		if (replyListDom != null) {
			List<XmlDom> replyDomList = replyListDom.tags("Reply");
			String str = "";
			if (replyDomList != null) {
				int count = 0;
				for (XmlDom fileD : replyDomList) {
					count++;
					Article2ReplyEntity pu = new Article2ReplyEntity();
					pu.setmID(StringUtil.none(fileD.text("ID")));
					pu.setmUserName(StringUtil.none(fileD
							.text("UserName")));
					pu.setmUserNick(StringUtil.none(fileD
							.text("UserNick")));
					pu.setToUserName(StringUtil.none(fileD
							.text("ToUserName")));
					pu.setToUserNick(StringUtil.none(fileD
							.text("ToUserNick")));
					pu.setmContent(StringUtil.none(fileD.text("Content")));
					replys.add(pu);
					String tvUserName = pu.getmUserNick();
					String toWhoName = pu.getToUserNick();
					String replyType = pu.getmContent();
					String huifu = c.getString(R.string.reply);
					// The line format and the newline-between-entries rule match parseArticleList,
					// so merged text reads as one continuous list.
					if (TextUtils.isEmpty(toWhoName)) {
						replyType = tvUserName + ": " + replyType;
					} else {
						replyType = tvUserName + huifu + toWhoName + ": "
								+ replyType;
					}
					if (count < replyDomList.size()) {
						replyType += "\n";
					}
					str += replyType;
				}
			}
			// 点击更多回复的时候，在原先基础上进行添加
			if(entity.getmReplyList() == null || currentCount == 0) {
				entity.setmReplyList(replys);
			} else {
				entity.getmReplyList().addAll(replys);
				str = entity.getStrReply().replace(c.getString(R.string.more) + ">>>", "") + str;
			}
			// 还有未加载的回复时显示“更多”
			if (entity.getmReplyList().size() < entity.getReplyCount()) {
				str += "\n" + c.getString(R.string.more) + ">>>";
			}
			entity.setStrReply(str);
		}
		return entity;
	}

	/**
	 * Parses three ranking sections, StartList, CircleList and ThemeList, each holding the
	 * caller's own rank and its UserInfo entries. The three per-user blocks differ only in the
	 * count they read: BeanNum, PostNum or ThemeNum. All three lists are set on the result, empty
	 * when their section is missing. A missing section also leaves its rank field unset.
	 */
	public static RankListEntity getRankList(Context c, XmlDom dom) {
		if (dom == null)
			return null;
		RankListEntity rankListEntity = new RankListEntity();
		ArrayList<UserEntity> startList = new ArrayList<UserEntity>();
		ArrayList<UserEntity> circleList = new ArrayList<UserEntity>();
		ArrayList<UserEntity> themeList = new ArrayList<UserEntity>();
		XmlDom startListDom = dom.tag("StartList");
		if (startListDom != null) {
			// The caller's rank sits directly in the section tag, next to the UserInfo entries,
			// and not inside any of them.
			rankListEntity.setStartRank(StringUtil.toInt(StringUtil
					.none(startListDom.text("StartRank"))));
			List<XmlDom> startUserDoms = startListDom.tags("UserInfo");
			if (startUserDoms != null) {
				for (XmlDom userInfoDom : startUserDoms) {
					UserEntity userInfo = new UserEntity();
					userInfo.setHeadUrl(StringUtil.none(userInfoDom
							.text("HeadUrl")));
					userInfo.setUserId(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("UserID"))));
					userInfo.setName(StringUtil.none(userInfoDom
							.text("UserName")));
					userInfo.setNickName(StringUtil.none(userInfoDom
							.text("NickName")));
					userInfo.setBeanNum(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("BeanNum"))));
					userInfo.setFansNum(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("FansNum"))));
					userInfo.setRelationship(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("Relationship"))));
					// Modou is stored through setObtainBean and RedbagId through setRedPacketId.
					// Every user list in this class uses this mapping except getSearchFriends,
					// which reads neither tag.
					userInfo.setObtainBean(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("Modou"))));
					userInfo.setRedPacketId(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("RedbagId"))));
					userInfo.setSign(StringUtil
							.none(userInfoDom.text("Sign")));
					startList.add(userInfo);
				}
			}
		}

		XmlDom circleListDom = dom.tag("CircleList");
		if (circleListDom != null) {
			rankListEntity.setCircleRank(StringUtil.toInt(StringUtil
					.none(circleListDom.text("CircleRank"))));

			List<XmlDom> circleUserDoms = circleListDom.tags("UserInfo");
			if (circleUserDoms != null) {
				for (XmlDom userInfoDom : circleUserDoms) {
					UserEntity userInfo = new UserEntity();
					userInfo.setHeadUrl(StringUtil.none(userInfoDom
							.text("HeadUrl")));
					userInfo.setUserId(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("UserID"))));
					userInfo.setName(StringUtil.none(userInfoDom
							.text("UserName")));
					userInfo.setNickName(StringUtil.none(userInfoDom
							.text("NickName")));
					userInfo.setPostNum(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("PostNum"))));
					userInfo.setFansNum(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("FansNum"))));
					userInfo.setRelationship(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("Relationship"))));
					userInfo.setObtainBean(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("Modou"))));
					userInfo.setRedPacketId(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("RedbagId"))));
					userInfo.setSign(StringUtil
							.none(userInfoDom.text("Sign")));
					circleList.add(userInfo);
				}
			}
		}
		
		XmlDom themeListDom = dom.tag("ThemeList");
		if (themeListDom != null) {
			rankListEntity.setThemeRank(StringUtil.toInt(StringUtil
					.none(themeListDom.text("ThemeRank"))));

			List<XmlDom> themeUserDoms = themeListDom.tags("UserInfo");
			if (themeUserDoms != null) {
				for (XmlDom userInfoDom : themeUserDoms) {
					UserEntity userInfo = new UserEntity();
					userInfo.setHeadUrl(StringUtil.none(userInfoDom
							.text("HeadUrl")));
					userInfo.setUserId(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("UserID"))));
					userInfo.setName(StringUtil.none(userInfoDom
							.text("UserName")));
					userInfo.setNickName(StringUtil.none(userInfoDom
							.text("NickName")));
					userInfo.setThemeNum(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("ThemeNum"))));
					userInfo.setFansNum(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("FansNum"))));
					userInfo.setRelationship(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("Relationship"))));
					userInfo.setObtainBean(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("Modou"))));
					userInfo.setRedPacketId(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("RedbagId"))));
					userInfo.setSign(StringUtil
							.none(userInfoDom.text("Sign")));
					themeList.add(userInfo);
				}
			}
		}
		
		// The lists are attached after all parsing, so the entity never holds a half-built list.
		rankListEntity.setStartList(startList);
		rankListEntity.setCircleList(circleList);
		rankListEntity.setThemeList(themeList);
		return rankListEntity;
	}

	/**
	 * Parses one ranking's UserList. The shared Num tag goes into a field chosen by type: 1 sets
	 * BeanNum, 2 sets PostNum and 3 sets ThemeNum. Any other type stores Num nowhere. A missing
	 * UserList gives an empty list; a null dom gives null.
	 */
	public static ArrayList<UserEntity> getRankItemList(Context c, XmlDom dom, int type) {
		if (dom == null)
			return null;
		ArrayList<UserEntity> rankList = new ArrayList<UserEntity>();
		XmlDom userListDom = dom.tag("UserList");
		if (userListDom != null) {
			List<XmlDom> userInfoDoms = userListDom.tags("UserInfo");
			if (userInfoDoms != null) {
				for (XmlDom userInfoDom : userInfoDoms) {
					UserEntity rankItem = new UserEntity();
					rankItem.setUserId(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("UserID"))));
					rankItem.setHeadUrl(StringUtil.none(userInfoDom
							.text("HeadUrl")));
					rankItem.setNickName(StringUtil.none(userInfoDom
							.text("NickName")));
					rankItem.setName(StringUtil.none(userInfoDom
							.text("UserName")));
					rankItem.setFansNum(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("FansNum"))));
					rankItem.setRelationship(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("Relationship"))));
					// Example: type 2 with Num "15" leaves PostNum at 15 and does not touch
					// BeanNum or ThemeNum.
					if (type == 1) {
						rankItem.setBeanNum(StringUtil.toInt(StringUtil
								.none(userInfoDom.text("Num"))));
					} else if (type == 2) {
						rankItem.setPostNum(StringUtil.toInt(StringUtil
								.none(userInfoDom.text("Num"))));
					} else if (type == 3) {
						rankItem.setThemeNum(StringUtil.toInt(StringUtil
								.none(userInfoDom.text("Num"))));
					}
					rankItem.setObtainBean(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("Modou"))));
					rankItem.setRedPacketId(StringUtil.toInt(StringUtil
							.none(userInfoDom.text("RedbagId"))));
					rankItem.setSign(StringUtil
							.none(userInfoDom.text("Sign")));
					rankList.add(rankItem);
				}
			}
		}
		return rankList;
	}

	/**
	 * Parses the UserInfo entries under UserInfoList. The caller's type is stamped unchanged on
	 * every user, so the same parser serves each list the caller tells apart by that value. A
	 * missing UserInfoList gives an empty list.
	 */
	public static ArrayList<UserEntity> getFriendsAndFans(Context c, XmlDom dom, int type) {
		if (dom == null)
			return null;
		ArrayList<UserEntity> userInfo = new ArrayList<UserEntity>();
		XmlDom userInfoList = dom.tag("UserInfoList");
		if (userInfoList != null) {
			List<XmlDom> userInfoDom = userInfoList.tags("UserInfo");
			if (userInfoDom != null) {
				for (XmlDom userInfoDom2 : userInfoDom) {
					UserEntity user = new UserEntity();
					user.setUserId(StringUtil.toInt(StringUtil
							.none(userInfoDom2.text("UserID"))));
					user.setName(StringUtil.none(userInfoDom2
							.text("UserName")));
					user.setNickName(StringUtil.none(userInfoDom2
							.text("NickName")));
					user.setHeadUrl(StringUtil.none(userInfoDom2
							.text("HeadUrl")));
					user.setThemeNum(StringUtil.toInt(StringUtil
							.none(userInfoDom2.text("ThemeNum"))));
					user.setFansNum(StringUtil.toInt(StringUtil
							.none(userInfoDom2.text("FansNum"))));
					user.setRelationship(StringUtil.toInt(StringUtil
							.none(userInfoDom2.text("Relationship"))));
					user.setSign(StringUtil.none(userInfoDom2
							.text("Sign")));
					user.setObtainBean(StringUtil.toInt(StringUtil
							.none(userInfoDom2.text("Modou"))));
					user.setRedPacketId(StringUtil.toInt(StringUtil
							.none(userInfoDom2.text("RedbagId"))));
					user.setType(type);
					userInfo.add(user);
				}
			}
		}
		return userInfo;
	}

	/**
	 * Reads the same tags as getFriendsAndFans except Modou and RedbagId, and sets no type, so
	 * those fields keep UserEntity's defaults.
	 */
	public static ArrayList<UserEntity> getSearchFriends(Context c, XmlDom dom) {
		if (dom == null)
			return null;
		ArrayList<UserEntity> searchFriends = new ArrayList<UserEntity>();
		XmlDom searchFriendDom2 = dom.tag("UserInfoList");
		if (searchFriendDom2 != null) {
			List<XmlDom> searchFriendDom3 = searchFriendDom2
					.tags("UserInfo");
			if (searchFriendDom3 != null) {
				for (XmlDom searchFriendDom4 : searchFriendDom3) {
					UserEntity searchFriend = new UserEntity();
					searchFriend.setUserId(StringUtil.toInt(StringUtil
							.none(searchFriendDom4.text("UserID"))));
					searchFriend.setName(StringUtil.none(searchFriendDom4
							.text("UserName")));
					searchFriend.setNickName(StringUtil
							.none(searchFriendDom4.text("NickName")));
					searchFriend.setHeadUrl(StringUtil
							.none(searchFriendDom4.text("HeadUrl")));
					searchFriend.setThemeNum(StringUtil.toInt(StringUtil
							.none(searchFriendDom4.text("ThemeNum"))));
					searchFriend.setFansNum(StringUtil.toInt(StringUtil
							.none(searchFriendDom4.text("FansNum"))));
					searchFriend.setRelationship(StringUtil.toInt(StringUtil
							.none(searchFriendDom4.text("Relationship"))));
					searchFriend.setSign(StringUtil.none(searchFriendDom4
							.text("Sign")));
					searchFriends.add(searchFriend);
				}

			}
		}
		return searchFriends;
	}

	/**
	 * Builds the task screen. Beginner tasks and today tasks are each split by Status into two
	 * lists, HotExchangeList is parsed as goods, and IsOtherDoTask and CurrentCoins are copied
	 * from the top level of the reply. All four task lists are set even when their sections are
	 * missing.
	 */
	public static TaskListEntity getTaskCenter(Context c, XmlDom dom) {
		if (dom == null)
			return null;
		TaskListEntity list = new TaskListEntity();
		ArrayList<TaskEntity> bnConList = new ArrayList<TaskEntity>();
		ArrayList<TaskEntity> bnNotCon = new ArrayList<TaskEntity>();
		ArrayList<TaskEntity> tdConList = new ArrayList<TaskEntity>();
		ArrayList<TaskEntity> tdNotCon = new ArrayList<TaskEntity>();
		// IsOtherDoTask is read before any section, so it is set whenever dom is non-null.
		list.setIsOtherDoTask(StringUtil.toInt(dom.text("IsOtherDoTask")));
		XmlDom dom1 = dom.tag("BeginnerTaskList");
		if (dom1 != null) {
			List<XmlDom> dom2 = dom1.tags("BeginnerTask");
			if (dom2 != null) {
				for (XmlDom dom3 : dom2) {
					TaskEntity bnTask = new TaskEntity();
					bnTask.setTaskId(StringUtil.toInt(StringUtil.none(dom3
							.text("ID"))));
					bnTask.setTaskName(StringUtil.none(dom3.text("Name")));
					bnTask.setDetail(StringUtil.none(dom3.text("Detail")));
					bnTask.setRewardBean(StringUtil.toInt(StringUtil.none(dom3
							.text("Coins"))));
					bnTask.setTaskCode(StringUtil.none(dom3.text("TaskCode")));
					bnTask.setIconUrl(StringUtil.none(dom3.text("Icon")));
					bnTask.setTaskSort(StringUtil.none(dom3.text("TaskSort")));
					int status = StringUtil.toInt(StringUtil.none(dom3
							.text("Status")));
					bnTask.setStatus(status);
					// Status 0 goes to the not-completed list and 1 to the completed list. Any
					// other status is parsed but dropped from both, so a task with Status 2 never
					// appears.
					if (status == 0) {
						bnNotCon.add(bnTask);
					} else if (status == 1) {
						bnConList.add(bnTask);
					}
				}
			}
		}

		XmlDom dom4 = dom.tag("TodayTaskList");
		if (dom4 != null) {
			List<XmlDom> dom5 = dom4.tags("TodayTask");
			if (dom5 != null) {
				for (XmlDom dom6 : dom5) {
					TaskEntity tdTask = new TaskEntity();
					tdTask.setTaskId(StringUtil.toInt(StringUtil.none(dom6
							.text("ID"))));
					tdTask.setTaskName(StringUtil.none(dom6.text("Name")));
					tdTask.setDetail(StringUtil.none(dom6.text("Detail")));
					tdTask.setRewardBean(StringUtil.toInt(StringUtil.none(dom6
							.text("Coins"))));
					tdTask.setTaskCode(StringUtil.none(dom6.text("TaskCode")));
					tdTask.setIconUrl(StringUtil.none(dom6.text("Icon")));
					tdTask.setTaskSort(StringUtil.none(dom6.text("TaskSort")));
					int status = StringUtil.toInt(StringUtil.none(dom6
							.text("Status")));
					tdTask.setStatus(status);
					// The same split applies to today tasks, into their own pair of lists.
					if (status == 0) {
						tdNotCon.add(tdTask);
					} else if (status == 1) {
						tdConList.add(tdTask);
					}
				}
			}
		}
		list.setBnTaskConpleted(bnConList);
		list.setBnTaskNotConpleted(bnNotCon);
		list.setTdTaskConpleted(tdConList);
		list.setTdTaskNotConpleted(tdNotCon);
		
		// getShoppingCenter reads the Goods elements of the node it is given, so passing the
		// HotExchangeList node limits it to that section. Without the tag the hot exchange field
		// is not set.
		XmlDom dom7 = dom.tag("HotExchangeList");
		if(dom7 != null) {
			list.setHotExchange(MobileCircleDataParser.getShoppingCenter(c, dom7));
		}
				
		// CurrentCoins is kept as text and read from the top level, after the lists.
		list.setCurCoins(StringUtil.none(dom.text("CurrentCoins")));
		
		return list;
	}

	/**
	 * Maps every Goods element under dom to a GoodsEntity and keeps all values as text;
	 * numeric-looking fields such as Price and RemainNum are not converted here. It returns null
	 * for a null dom and an empty list when there are no Goods.
	 */
	public static ArrayList<GoodsEntity> getShoppingCenter(Context c, XmlDom dom) {
		if (dom == null)
			return null;
		ArrayList<GoodsEntity> goodsList = new ArrayList<GoodsEntity>();
		List<XmlDom> mdom = dom.tags("Goods");
		if (mdom != null) {
			for (XmlDom mdom2 : mdom) {
				GoodsEntity item = new GoodsEntity();
				item.setmId(StringUtil.none(mdom2.text("ID")));
				item.setmSortCode(StringUtil.none(mdom2.text("SortCode")));
				item.setmName(StringUtil.none(mdom2.text("Name")));
				item.setmPreviewFile(StringUtil.none(mdom2
						.text("PreviewFile")));
				item.setmMemo(StringUtil.none(mdom2.text("Memo")));
				item.setmAddTime(StringUtil.none(mdom2.text("AddTime")));
				item.setmRemainNum(StringUtil
						.none(mdom2.text("RemainNum")));
				item.setmPrice(StringUtil.none(mdom2.text("Price")));
				item.setmOrgPrice(StringUtil.none(mdom2.text("OrgPrice")));
				item.setmChargCount(StringUtil.none(mdom2
						.text("ChargCount")));
				item.setmValidTime(StringUtil.none(mdom2.text("ValidTime")));
				item.setmShelveTime(StringUtil.none(mdom2
						.text("ShelveTime")));
				item.setmType(StringUtil.none(mdom2.text("Type")));
				item.setmEarnMoney(StringUtil.none(mdom2.text("EarnMoney")));
				goodsList.add(item);
			}
		}

		return goodsList;
	}

	/**
	 * Copies success and FingerPrint into an entity without comparing the fingerprint;
	 * parseSuccess is the method that checks the reply against a request.
	 */
	public static AttentationResultEntity getAttentationResultEntity(Context c, XmlDom dom) {
		if (dom == null)
			return null;

		AttentationResultEntity entity = new AttentationResultEntity();
		entity.setSuccess(StringUtil.toInt(dom.text("success")));
		entity.setFingerPrint(StringUtil.none(dom.text("FingerPrint")));

		return entity;
	}

	/**
	 * Parses one red bag's summary and its draw list. Tag names are case-sensitive, so this
	 * reply's flag is read from Success with a capital S, not from the lowercase success used by
	 * parseSuccess.
	 */
	public static RedBagEntity getRedBagDetai(Context c, XmlDom dom) {
		if (dom == null)
			return null;

		RedBagEntity entity = new RedBagEntity();
		entity.setSuccess(StringUtil.toInt(dom.text("Success")));
		entity.setSendNickName(StringUtil.none(dom.text("SendNickName")));
		entity.setSendHeadUrl(StringUtil.none(dom.text("SendHeadUrl")));
		entity.setMessage(StringUtil.none(dom.text("Message")));
		// BeanNum is stored as text through setMyGetCoin, while the bag and bean totals below are
		// converted to int.
		entity.setMyGetCoin(StringUtil.none(dom.text("BeanNum")));
		entity.setTotalBagNum(StringUtil.toInt(dom.text("TotalRedBag")));
		entity.setSurplusBagNum(StringUtil.toInt(dom.text("SurplusRedBag")));
		entity.setTotalBean(StringUtil.toInt(dom.text("TotalBean")));
		entity.setSurplusBean(StringUtil.toInt(dom.text("SurplusBean")));
		entity.setSendUserName(StringUtil.none(dom.text("SendUserName")));

		ArrayList<RedBagDetail> redBagDetailList = new ArrayList<RedBagDetail>();
		XmlDom dom1 = dom.tag("RedbagInfo");
		if (dom1 != null) {
			List<XmlDom> dom2 = dom1.tags("UserInfo");
			if (dom2 != null && dom2.size() > 0) {
				for (XmlDom dom3 : dom2) {
					RedBagDetail item = new RedBagDetail();
					item.setUserNickName(StringUtil.none(dom3
							.text("UserNickName")));
					// Each draw's GetBeanNum is also kept as text, through setGetCoinNum.
					item.setHeadUrl(StringUtil.none(dom3.text("HeadUrl")));
					item.setGetCoinNum(StringUtil.none(dom3.text("GetBeanNum")));
					item.setDrawTime(StringUtil.none(dom3.text("DrawTime")));
					item.setUserName(StringUtil.none(dom3.text("UserName")));
					redBagDetailList.add(item);
				}
			}
		}
		// DrawInfo is always set, and is empty when RedbagInfo or its UserInfo entries are
		// missing.
		entity.setDrawInfo(redBagDetailList);

		return entity;
	}

	/**
	 * Maps each Article under ArticleList to an AboutMe holding the reply and the article it
	 * refers to. StrReply uses the same line format as parseArticleList, but with no more marker,
	 * since no reply total is read here. Missing containers give an empty list.
	 */
	public static ArrayList<AboutMe> getAboutMeList(Context c, XmlDom dom) {
		if (dom == null)
			return null;

		ArrayList<AboutMe> aList = new ArrayList<AboutMe>();
		XmlDom listDom = dom.tag("ArticleList");
		if (listDom != null) {
			List<XmlDom> articleDom = listDom.tags("Article");

			if (articleDom != null) {
				for (XmlDom art : articleDom) {
					AboutMe aboutMe = new AboutMe();
					aboutMe.setReplyID(StringUtil.none(art.text("ReplyID")));
					aboutMe.setReplyContent(StringUtil.none(art
							.text("ReplyContent")));
					aboutMe.setReplyUserHeadImg(StringUtil.none(art
							.text("ReplyUserHeadImg")));
					aboutMe.setReplyUserName(StringUtil.none(art
							.text("ReplyUserName")));
					aboutMe.setReplyUserNick(StringUtil.none(art
							.text("ReplyUserNick")));
					aboutMe.setArticleContent(StringUtil.none(art
							.text("ArticleContent")));
					aboutMe.setArticleId(StringUtil.none(art.text("ArticleId")));
					aboutMe.setArticleImageUrl(StringUtil.none(art
							.text("ArticleImageUrl")));
					aboutMe.setArticType(StringUtil.none(art.text("ArticType")));
					aboutMe.setPublishTime(StringUtil.none(art
							.text("PublishTime")));
					aboutMe.setNickName(StringUtil.none(art.text("NickName")));
					aboutMe.setUserName(StringUtil.none(art.text("UserName")));
					aboutMe.setToNickName(StringUtil.none(art.text("ToNickName")));

					List<Article2ReplyEntity> replys = new ArrayList<Article2ReplyEntity>();
					XmlDom replyListDom = art.tag("ReplyList");
					String str = "";
					if (replyListDom != null) {
						List<XmlDom> replyDomList = replyListDom.tags("Reply");
						if (replyDomList != null) {
							int count = 0;
							for (XmlDom fileD : replyDomList) {
								count++;
								Article2ReplyEntity pu = new Article2ReplyEntity();
								pu.setmID(StringUtil.none(fileD.text("ID")));
								pu.setmUserName(StringUtil.none(fileD
										.text("UserName")));
								pu.setmUserNick(StringUtil.none(fileD
										.text("UserNick")));
								pu.setToUserName(StringUtil.none(fileD
										.text("ToUserName")));
								pu.setToUserNick(StringUtil.none(fileD
										.text("ToUserNick")));
								pu.setmContent(StringUtil.none(fileD.text("Content")));
								replys.add(pu);
								String tvUserName = pu.getmUserNick();
								String toWhoName = pu.getToUserNick();
								String replyType = pu.getmContent();
								// As in parseArticleList, c is dereferenced for every reply, so it
								// must be non-null whenever replies are present.
								String huifu = c.getString(R.string.reply);
								if (TextUtils.isEmpty(toWhoName)) {
									replyType = tvUserName + ": " + replyType;
								} else {
									replyType = tvUserName + huifu + toWhoName + ": "
											+ replyType;
								}
								if (count < replyDomList.size()) {
									replyType += "\n";
								}
								str += replyType;
							}
						}
					}
					// StrReply is set on every entry, as "" when there are no replies;
					// parseArticleList instead leaves it unset when ReplyList is missing.
					aboutMe.setStrReply(str);
					aboutMe.setmReplyList(replys);
					aList.add(aboutMe);
				}
			}
		}
		return aList;
	}

	/**
	 * Parses the red bags the user sent. RecoveryBean is stored through setSurplusBean, and
	 * canRecovery, read with a lowercase c, is stored as an int flag. A missing RedbagList gives
	 * an empty list.
	 */
	public static ArrayList<RedBagEntity> getRcoveryList(Context c, XmlDom dom) {
		if (dom == null)
			return null;
		ArrayList<RedBagEntity> redBagList = new ArrayList<RedBagEntity>();
		XmlDom domParent = dom.tag("RedbagList");
		if (domParent != null) {
			List<XmlDom> domList = domParent.tags("RedbagInfo");
			if (domList != null && domList.size() > 0) {
				for (XmlDom domChild : domList) {
					RedBagEntity item = new RedBagEntity();
					item.setRedBagId(StringUtil.toInt(domChild
							.text("RedbagId")));
					item.setSurplusBean(StringUtil.toInt(domChild
							.text("RecoveryBean")));
					item.setRecievedBean(StringUtil.toInt(domChild
							.text("ReceivedBean")));
					item.setRedBagType(StringUtil.toInt(domChild
							.text("RedbagType")));
					item.setSendTime(StringUtil.none(domChild
							.text("SendTime")));
					item.setToWho(StringUtil.none(domChild.text("ToWho")));
					item.setCanRecovery(StringUtil.toInt(domChild
							.text("canRecovery")));
					redBagList.add(item);
				}
			}
		}
		return redBagList;
	}

	/**
	 * Parses the red bags the user received, reusing RedBagEntity. ReceivedTime is stored through
	 * setSendTime and ReceivedBeannum through setRecievedBean, so code reading this list must take
	 * the receive time from the send-time field.
	 */
	public static ArrayList<RedBagEntity> getRecievedList(Context c, XmlDom dom) {
		if (dom == null)
			return null;
		ArrayList<RedBagEntity> revRedBagList = new ArrayList<RedBagEntity>();
		XmlDom domParent = dom.tag("RedbagList");
		if (domParent != null) {
			List<XmlDom> domList = domParent.tags("RedbagInfo");
			if (domList != null && domList.size() > 0) {
				for (XmlDom domChild : domList) {
					RedBagEntity item = new RedBagEntity();
					item.setRedBagId(StringUtil.toInt(domChild
							.text("RedbagId")));
					item.setMessage(StringUtil.none(domChild
							.text("Message")));
					item.setRedBagType(StringUtil.toInt(domChild
							.text("RedbagType")));
					item.setSendTime(StringUtil.none(domChild
							.text("ReceivedTime")));
					item.setSendNickName(StringUtil.none(domChild
							.text("SendNickName")));
					item.setRecievedBean(StringUtil.toInt(domChild
							.text("ReceivedBeannum")));
					revRedBagList.add(item);
				}
			}
		}
		return revRedBagList;
	}

	// 自定义广告数据
	public static void parseCustomAdList(Context c, String msg) {
		// Parses one ad response into shared static fields on Setting. htmlAdList first gets the
		// HtmlAd entries, then in order the banner ads, the list-ad group, single ads and
		// search-download ads, and is finally shuffled. appDetailAds and sSearchDownloadAdList
		// also keep their own lists, so the same entity objects sit in two lists. An empty or null
		// msg returns before any field is touched, so earlier ads stay.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		try {
			XmlDom dom = new XmlDom(msg);
			// WapsGiveBean is read from the root before any section, so it is updated even when
			// every ad section is missing.
			Setting.wapsGiveBean = StringUtil.none(dom.text("WapsGiveBean"));
			// 横幅广告数据
			XmlDom bannerAdDom = dom.tag("BannerAd");
			// 列表广告栏数据
			XmlDom listAdDom = dom.tag("ListAd");
			// 独立广告数据
			XmlDom sigleAdDom = dom.tag("SigleAd");
			// html埋点广告数据
			XmlDom htmlAdDom = dom.tag("HtmlAd");

			// 搜索下载应用广告数据
			XmlDom searchAdDom = dom.tag("SearchAd");

			// 保存联系方式
			com.jallaren.Setting.SetConfig(c, "authority_group", StringUtil.none(dom.text("ContactUrl")));
			// html广告条
			Setting.htmlAdList = parseToHtmlAdInfoList(c, htmlAdDom, "7");

			// 横幅广告
			List<ArticleEntity> bannerAdList = parseToList(c, bannerAdDom, "8");
			// 广告列表
			ArticleEntity adList = parseToList2(c, listAdDom, "9");
			// 独立广告数据
			Setting.appDetailAds = parseToList(c, sigleAdDom, "10");
			// 搜索下载应用广告数据
			Setting.sSearchDownloadAdList = parseToList(c, searchAdDom, "11");

			// htmlAdList must be assigned before these merges because every other section is added
			// into it. Each source gets its own infoType string above, so entries still carry
			// their source after the shuffle mixes them.
			if (Setting.htmlAdList != null && bannerAdList != null && bannerAdList.size() > 0) {
				Setting.htmlAdList.addAll(bannerAdList);
			}
			// adList is a single ArticleEntity holding a whole group of WebsiteInfo and is added
			// as one element. It is null when fewer than three uninstalled apps remain, and then
			// nothing is added.
			if (Setting.htmlAdList != null && adList != null) {
				Setting.htmlAdList.add(adList);
			}
			
			if (Setting.htmlAdList != null && Setting.appDetailAds != null && Setting.appDetailAds.size() > 0) {
				Setting.htmlAdList.addAll(Setting.appDetailAds);
			}
			
			if (Setting.htmlAdList != null && Setting.sSearchDownloadAdList != null && Setting.sSearchDownloadAdList.size() > 0) {
				Setting.htmlAdList.addAll(Setting.sSearchDownloadAdList);
			}
			
			if(Setting.htmlAdList != null) {
				// Shuffling runs after all merges, so entries from the five sources are
				// interleaved instead of staying grouped by source.
				Collections.shuffle(Setting.htmlAdList);// 顺序随机
			}
		} catch (Exception e) {
			// Every exception is printed and swallowed. Fields assigned before the failure keep
			// their new values, so htmlAdList may hold the HtmlAd entries without the later
			// sections.
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears and nulls the three ad lists that parseCustomAdList fills. The lists are separate
	 * objects that share element objects, so each is cleared on its own. Setting.wapsGiveBean is
	 * not reset.
	 */
	public static void clearCustomAdList() {
		if(Setting.htmlAdList != null) {
			Setting.htmlAdList.clear();
			Setting.htmlAdList = null;
		}
		
		if (Setting.appDetailAds != null) {
			Setting.appDetailAds.clear();
			Setting.appDetailAds = null;
		}
		
		if (Setting.sSearchDownloadAdList != null) {
			Setting.sSearchDownloadAdList.clear();
			Setting.sSearchDownloadAdList = null;
		}
	}

	/**
	 * 	<app>
	 *	<bookname></bookname>  
	 *	<introuction></introuction>
	 *	<authorname></authorname>
	 *	<categoryname></categoryname>
	 *	<categoryurl></categoryurl>
	 *	<link></link>
	 *	<imgurl></imgurl>
	 *	<imagewidth></imagewidth>
	 *	<imageheight></imageheight>
	 *	<infotype></infotype>
	 *	<Coins></Coins>
	 *	</app>
	 */
	public static List<ArticleEntity> parseToHtmlAdInfoList(Context c, XmlDom dom, String infoType) {
		// Wraps each app tag in an ArticleEntity carrying an HtmlAdInfo and the given infoType. It
		// never returns null: a null dom or no app tags gives an empty list, so Setting.htmlAdList
		// is non-null once parseCustomAdList assigns it.
		List<ArticleEntity> dataList = new ArrayList<ArticleEntity>();
		
		if (dom != null) {
			List<XmlDom> list = dom.tags("app");
			if (list != null && list.size() > 0) {
				for (XmlDom app : list) {
					ArticleEntity entity = new ArticleEntity();
					HtmlAdInfo daInfo = new HtmlAdInfo();
					daInfo.setBookname(StringUtil.none(app.text("bookname")));
					daInfo.setIntrouction(StringUtil.none(app.text("introuction")));
					daInfo.setAuthorname(StringUtil.none(app.text("authorname")));
					daInfo.setCategoryname(StringUtil.none(app.text("categoryname")));
					daInfo.setCategoryurl(StringUtil.none(app.text("categoryurl")));
					daInfo.setLink(StringUtil.none(app.text("link")));
					daInfo.setImgurl(StringUtil.none(app.text("imgurl")));
					// imagewidth and imageheight are the only values converted to numbers here;
					// all others stay as text.
					daInfo.setImagewidth(StringUtil.toInt(app.text("imagewidth")));
					daInfo.setImageheight(StringUtil.toInt(app.text("imageheight")));
					daInfo.setInfotype(StringUtil.none(app.text("infotype")));
					daInfo.setCoins(StringUtil.none(app.text("Coins")));
					
					entity.setHtmlAdInfo(daInfo);
					entity.setmInfoType(infoType);
					dataList.add(entity);
				}
			}
		}
		
		return dataList;
	}
	
	/**
	 * Works like parseToHtmlAdInfoList but builds a WebsiteInfo per app, and skips any app whose
	 * package is already installed on the device. An app with no package tag is kept. The result
	 * is never null.
	 */
	public static List<ArticleEntity> parseToList(Context c, XmlDom dom, String infoType) {
		List<ArticleEntity> dataList = new ArrayList<ArticleEntity>();
		
		if (dom != null) {
			List<XmlDom> list = dom.tags("app");
			if (list != null && list.size() > 0) {
				for (XmlDom app : list) {
					// 添加广告的时候，去除已安装的应用
					String pkg = StringUtil.none(app.text("package"));
					if (!TextUtils.isEmpty(pkg) && Execute.hasInstalled(c, pkg))
						continue;
					
					ArticleEntity entity = new ArticleEntity();
					WebsiteInfo daInfo = new WebsiteInfo();
					daInfo.setId(StringUtil.none(app.text("id")));
					daInfo.setBean(StringUtil.none(app.text("Bean")));
					daInfo.setBanner(StringUtil.none(app.text("banner")));
					daInfo.setDowncount(StringUtil.none(app
							.text("downcount")));
					daInfo.setImageUrl(StringUtil.none(app.text("icon")));
					daInfo.setPkg(pkg);
					// InstallStatus is 1 or 0 according to Execute.hasInstalled for the same
					// package value stored just above.
					daInfo.setInstallStatus(Execute.hasInstalled(c, daInfo.getPkg()) ? 1 : 0);
					daInfo.setSize(StringUtil.none(app.text("size")));
					daInfo.setUrl(StringUtil.none(app.text("url")));
					daInfo.setTips(StringUtil.none(app.text("tips")));
					daInfo.setTitle(StringUtil.none(app.text("name")));
					daInfo.setDetail(StringUtil.none(app.text("detail")));
					// The SpecialImg tag feeds the download image URL, while icon feeds the
					// ordinary image URL.
					daInfo.setDownloadImgUrl(StringUtil.none(app.text("SpecialImg")));
					daInfo.setCoins(StringUtil.none(app.text("Coins")));
					
					entity.setWebsiteInfo(daInfo);
					entity.setmInfoType(infoType);
					dataList.add(entity);
				}
			}
		}
		
		return dataList;
	}

	/**
	 * Collects all uninstalled apps into the WebsiteInfos list of one ArticleEntity, instead of
	 * one entity per app. Unlike parseToList it reads no id, Bean or SpecialImg. It returns null
	 * for a null dom.
	 */
	public static ArticleEntity parseToList2(Context c, XmlDom dom, String infoType) {
		if (dom != null) {
			List<XmlDom> list = dom.tags("app");
			ArticleEntity entity = new ArticleEntity();
			List<WebsiteInfo> dataList = new ArrayList<WebsiteInfo>();
			if (list != null && list.size() > 0) {
				for (XmlDom app : list) {	
					// 添加广告的时候，去除已安装的应用
					String pkg = StringUtil.none(app.text("package"));
					if (!TextUtils.isEmpty(pkg) && Execute.hasInstalled(c, pkg))
						continue;
					
					WebsiteInfo daInfo = new WebsiteInfo();
					daInfo.setBanner(StringUtil.none(app.text("banner")));
					daInfo.setDowncount(StringUtil.none(app
							.text("downcount")));
					daInfo.setImageUrl(StringUtil.none(app.text("icon")));
					daInfo.setPkg(pkg);
					daInfo.setInstallStatus(Execute.hasInstalled(c, pkg) ? 1 : 0);
					daInfo.setSize(StringUtil.none(app.text("size")));
					daInfo.setUrl(StringUtil.none(app.text("url")));
					daInfo.setTips(StringUtil.none(app.text("tips")));
					daInfo.setTitle(StringUtil.none(app.text("name")));
					daInfo.setDetail(StringUtil.none(app.text("detail")));
					daInfo.setCoins(StringUtil.none(app.text("Coins")));					
					dataList.add(daInfo);
				}
			}
			// Worked case: five app tags with two packages installed leave three, so the entity is
			// returned. Four tags with two installed leave two, and the method falls through to
			// return null.
			if(dataList.size() > 2) {// 小于三个不显示
				entity.setWebsiteInfos(dataList);
				entity.setmInfoType(infoType);
				return entity;
			}
		}
		return null;
	}

	/**
	 * Parses the RangeInfo tags under dom, converting RangeType and BeanNumber to int and keeping
	 * content and time as text. It returns an empty list, never null, including for a null dom.
	 */
	public static List<Range> parseToRangeList(Context c, XmlDom dom) {
		List<Range> dataList = new ArrayList<Range>();

		if (dom != null) {
			List<XmlDom> list = dom.tags("RangeInfo");
			if (list != null && list.size() > 0) {
				for (XmlDom app : list) {
					Range item = new Range();
					item.setRangeType(StringUtil.toInt(app
							.text("RangeType")));
					item.setRangeContent(StringUtil.none(app
							.text("RangeContent")));
					item.setBeanNumber(StringUtil.toInt(app
							.text("BeanNumber")));
					item.setRangeTime(StringUtil.none(app
							.text("RangeTime")));
					dataList.add(item);
				}
			}
		}

		return dataList;
	}
	
	/**
	 * Maps each Room under RoomList to a MomoRoom, keeping every value as text. Unlike most list
	 * parsers here, it returns null rather than an empty list when RoomList or its Room list is
	 * absent.
	 */
	public static List<MomoRoom> parseMemeRoomlist(Context c, XmlDom dom) {		
		if (dom == null)
			return null;
		
		XmlDom listDom = dom.tag("RoomList");

		if (listDom == null)
			return null;

		List<XmlDom> roomListDom = listDom.tags("Room");

		if (roomListDom == null)
			return null;

		List<MomoRoom> roomList = new ArrayList<MomoRoom>();
		
		for(XmlDom mdom : roomListDom) {
			MomoRoom item = new MomoRoom();
			item.setStar_name(StringUtil.none(mdom.text("star_name")));
			item.setStar_id(StringUtil.none(mdom.text("star_id")));
			item.setAudience_num(StringUtil.none(mdom.text("audience_num")));
			item.setImage_url(StringUtil.none(mdom.text("image_url")));
			item.setLive_time(StringUtil.none(mdom.text("live_time")));
			roomList.add(item);
		}
		
		return roomList;
	}
	
	/**
	 * Parses MemberInfo offers into PayMemberEntity items. The counter i marks only the first item
	 * as checked, so exactly one offer starts selected whenever the list is non-empty.
	 */
	public static ArrayList<PayMemberEntity> parseMemberChargeInfo(Context c, XmlDom dom) {
		if(dom == null) return null;
		ArrayList<PayMemberEntity> memberList = new ArrayList<PayMemberEntity>();
		XmlDom memberInfoList = dom.tag("MemberInfoList");
		if(memberInfoList != null) {
			List<XmlDom> memberInfo = memberInfoList.tags("MemberInfo");
			if(memberInfo != null) {
				int i=0;
				for(XmlDom memberInfo2 : memberInfo) {
					PayMemberEntity member = new PayMemberEntity();
					member.setIconUrl(StringUtil.none(memberInfo2.text("IconUrl")));
					member.setMemberName(StringUtil.none(memberInfo2.text("Name")));
					member.setMemberDescribe(StringUtil.none(memberInfo2.text("MemberDescribe")));
					member.setPrice(StringUtil.none(memberInfo2.text("price")));
					member.setOriginalPrice(StringUtil.none(memberInfo2.text("OriginalPrice")));
					member.setGivenBean(StringUtil.none(memberInfo2.text("GiveBean")));
					member.setFlag(StringUtil.none(memberInfo2.text("Flag")));
					// Every item after the first is set to false explicitly, so no item keeps a
					// checked state from PayMemberEntity's defaults.
					if(i == 0) {
						member.setChecked(true);
					}else {
						member.setChecked(false);
					}
					memberList.add(member);
					i++;
				}
			}
		}
		return memberList;
	}
	
	/**
	 * Same as parseMemberChargeInfo, but it reads ModouInfoList and ModouInfo and also the Mome
	 * tag. Again only the first item starts checked.
	 */
	public static ArrayList<PayMemberEntity> parseModouChargeInfo(Context c, XmlDom dom) {
		if(dom == null) return null;
		ArrayList<PayMemberEntity> memberList = new ArrayList<PayMemberEntity>();
		XmlDom memberInfoList = dom.tag("ModouInfoList");
		if(memberInfoList != null) {
			List<XmlDom> memberInfo = memberInfoList.tags("ModouInfo");
			if(memberInfo != null) {
				int i=0;
				for(XmlDom memberInfo2 : memberInfo) {
					PayMemberEntity member = new PayMemberEntity();
					member.setIconUrl(StringUtil.none(memberInfo2.text("IconUrl")));
					member.setMemberName(StringUtil.none(memberInfo2.text("Name")));
					member.setMemberDescribe(StringUtil.none(memberInfo2.text("MemberDescribe")));
					member.setPrice(StringUtil.none(memberInfo2.text("price")));
					member.setOriginalPrice(StringUtil.none(memberInfo2.text("OriginalPrice")));
					member.setGivenBean(StringUtil.none(memberInfo2.text("GiveBean")));
					member.setMome(StringUtil.none(memberInfo2.text("Mome")));
					member.setFlag(StringUtil.none(memberInfo2.text("Flag")));
					if(i == 0) {
						member.setChecked(true);
					}else {
						member.setChecked(false);
					}
					memberList.add(member);
					i++;
				}
			}
		}
		return memberList;
	}
	
	/**
	 * Reads the single WithdrawalsInfo block. TotalExtractMoney is stored through
	 * setWithdrawalsMoney and ShowOnlineMoney through setShowMoney. Without that block an empty
	 * WithdrawalsEntity is returned, not null.
	 */
	public static WithdrawalsEntity parseWithdrawalsInfo(Context c, XmlDom dom) {
		if(dom == null) return null;
		WithdrawalsEntity withdrawInfo = new WithdrawalsEntity();
		XmlDom withdrawalsInfo = dom.tag("WithdrawalsInfo");
		if(withdrawalsInfo != null) {
			withdrawInfo.setTotalMoney(StringUtil.none(withdrawalsInfo.text("TotalMoney")));
			withdrawInfo.setSurplusMoney(StringUtil.none(withdrawalsInfo.text("SurplusMoney")));
			withdrawInfo.setMyInviteCode(StringUtil.none(withdrawalsInfo.text("MyInviteCode")));
			withdrawInfo.setSavePercent(StringUtil.none(withdrawalsInfo.text("SavePercent")));
			withdrawInfo.setDividedPercent(StringUtil.none(withdrawalsInfo.text("DividedPercent")));
			withdrawInfo.setWithdrawalsMoney(StringUtil.none(withdrawalsInfo.text("TotalExtractMoney")));
			withdrawInfo.setShowMoney(StringUtil.none(withdrawalsInfo.text("ShowOnlineMoney")));
		}
		return withdrawInfo;
	}
	
	/**
	 * Maps each WithdrawalsInfo under WithdrawalsList to a record. The tag name matches the
	 * summary block in parseWithdrawalsInfo but holds one record here. Status, show-online status
	 * and type become ints; money, time and the Prompt text stay strings.
	 */
	public static ArrayList<WithdrawalsRecordEntity> parseWithdrawalsRecord(Context c, XmlDom dom) {
		if(dom == null) return null;
		ArrayList<WithdrawalsRecordEntity> withdrawRecordList = new ArrayList<WithdrawalsRecordEntity>();
		XmlDom withdrawalsList = dom.tag("WithdrawalsList");
		if(withdrawalsList != null) {
			List<XmlDom> withdrawalsInfo = withdrawalsList.tags("WithdrawalsInfo");
			if(withdrawalsInfo != null && withdrawalsInfo.size() > 0) {
				for(XmlDom dom2 : withdrawalsInfo) {
					WithdrawalsRecordEntity entity = new WithdrawalsRecordEntity();
					entity.setId(StringUtil.none(dom2.text("ID")));
					entity.setWithdrawalsMoney(StringUtil.none(dom2.text("WithdrawalsMoney")));
					entity.setWithdrawalsTime(StringUtil.none(dom2.text("WithdrawalsTime")));
					entity.setWithdrawalsStatus(StringUtil.toInt(dom2.text("WithdrawalsStatus")));
					entity.setShowOnlineStatus(StringUtil.toInt(dom2.text("ShowOnlineStatus")));
					entity.setWithdrawalsType(StringUtil.toInt(dom2.text("WithdrawalsType")));
					entity.setWithdrawalsPrompt(StringUtil.none(dom2.text("Prompt")));
					withdrawRecordList.add(entity);
				}
			}
		}
		return withdrawRecordList;
	}
	
	/**
	 * Maps IncomeInfo entries to detail rows. AddTime becomes the date and MakeMoney the money,
	 * while ID, EarnWay and OrderID are converted to int. A missing IncomeList gives an empty
	 * list.
	 */
	public static ArrayList<WithdrawalsDetailEntity> parseWithdrawalsDetail(Context c, XmlDom dom) {
		if(dom == null) return null;
		ArrayList<WithdrawalsDetailEntity> withdrawDetailList = new ArrayList<WithdrawalsDetailEntity>();
		XmlDom incomeList = dom.tag("IncomeList");
		if(incomeList != null) {
			List<XmlDom> incomeInfo = incomeList.tags("IncomeInfo");
			if(incomeInfo != null && incomeInfo.size() > 0) {
				for(XmlDom dom2 : incomeInfo) {
					WithdrawalsDetailEntity entity = new WithdrawalsDetailEntity();
					entity.setDate(StringUtil.none(dom2.text("AddTime")));
					entity.setToUserName(StringUtil.none(dom2.text("ToUserName")));
					entity.setToNickName(StringUtil.none(dom2.text("ToNickName")));
					entity.setMoney(StringUtil.none(dom2.text("MakeMoney")));
					entity.setID(StringUtil.toInt(dom2.text("ID")));
					entity.setUserName(StringUtil.none(dom2.text("UserName")));
					entity.setEarnWay(StringUtil.toInt(dom2.text("EarnWay")));
					entity.setOrderID(StringUtil.toInt(dom2.text("OrderID")));
					withdrawDetailList.add(entity);
				}
			}
		}
		return withdrawDetailList;
	}
	
	/**
	 * Parses a LocationList of user positions, including Distance and Relationship. The longitude
	 * is read from the tag Lontitude, so the server must send that exact spelling.
	 */
	public static ArrayList<LocationInfo> parseLocationInfo(Context c,XmlDom dom) {
		if (dom == null)
			return null;
		
		ArrayList<LocationInfo> locationList = new ArrayList<LocationInfo>();
		XmlDom locationListDom = dom.tag("LocationList");
		if(locationListDom != null) {
			List<XmlDom> locationInfoList = locationListDom.tags("LocationInfo");
			if(locationInfoList != null && locationInfoList.size() > 0) {
				for(XmlDom locationInfo : locationInfoList) {
					LocationInfo locationInfo2 = new LocationInfo();
					locationInfo2.setUserName(StringUtil.none(locationInfo.text("UserName")));
					locationInfo2.setNickName(StringUtil.none(locationInfo.text("NickName")));
					locationInfo2.setHeadImg(StringUtil.none(locationInfo.text("HeadImg")));
					locationInfo2.setLatitude(StringUtil.none(locationInfo.text("Latitude")));
					locationInfo2.setLontitude(StringUtil.none(locationInfo.text("Lontitude")));
					locationInfo2.setRadius(StringUtil.none(locationInfo.text("Radius")));
					locationInfo2.setCountry(StringUtil.none(locationInfo.text("Country")));
					locationInfo2.setCity(StringUtil.none(locationInfo.text("City")));
					locationInfo2.setDistrict(StringUtil.none(locationInfo.text("District")));
					locationInfo2.setStreet(StringUtil.none(locationInfo.text("Street")));
					locationInfo2.setAddr(StringUtil.none(locationInfo.text("Addr")));
					locationInfo2.setLocation(StringUtil.none(locationInfo.text("Location")));
					locationInfo2.setDistance(StringUtil.none(locationInfo.text("Distance")));
					locationInfo2.setAddTime(StringUtil.none(locationInfo.text("AddTime")));
					// Relationship is the only value converted to a number; coordinates and
					// distance stay as text.
					locationInfo2.setRelationship(StringUtil.toInt(locationInfo.text("Relationship")));
					
					locationList.add(locationInfo2);
				}
			}
		}
		return locationList;
	}
	
	/**
	 * Parses one LocationInfo with the same tags as parseLocationInfo except Distance and
	 * Relationship. It returns an empty LocationInfo, not null, when the tag is missing.
	 */
	public static LocationInfo parseLocationInfo2(Context c,XmlDom dom) {
		if (dom == null)
			return null;
		LocationInfo locationInfo2 = new LocationInfo();
		XmlDom locationInfo = dom.tag("LocationInfo");
		if (locationInfo != null) {
			locationInfo2.setUserName(StringUtil.none(locationInfo
					.text("UserName")));
			locationInfo2.setNickName(StringUtil.none(locationInfo
					.text("NickName")));
			locationInfo2.setHeadImg(StringUtil.none(locationInfo
					.text("HeadImg")));
			locationInfo2.setLatitude(StringUtil.none(locationInfo
					.text("Latitude")));
			locationInfo2.setLontitude(StringUtil.none(locationInfo
					.text("Lontitude")));
			locationInfo2.setRadius(StringUtil.none(locationInfo
					.text("Radius")));
			locationInfo2.setCountry(StringUtil.none(locationInfo
					.text("Country")));
			locationInfo2.setCity(StringUtil.none(locationInfo.text("City")));
			locationInfo2.setDistrict(StringUtil.none(locationInfo
					.text("District")));
			locationInfo2.setStreet(StringUtil.none(locationInfo
					.text("Street")));
			locationInfo2
					.setAddr(StringUtil.none(locationInfo.text("Addr")));
			locationInfo2.setLocation(StringUtil.none(locationInfo
					.text("Location")));
			locationInfo2.setAddTime(StringUtil.none(locationInfo
					.text("AddTime")));
		}
		return locationInfo2;
	}
	
	/**
	 * Returns null both for a null dom and when no Bottle tag exists, so one null check covers
	 * both cases. Relationship is not read for a single bottle.
	 */
	public static Bottle parseBottle(Context c,XmlDom dom) {
		if (dom == null)
			return null;
		Bottle bottle = null;
		XmlDom bottleDom = dom.tag("Bottle");
		if (bottleDom != null) {
			bottle = new Bottle();
			bottle.setID(StringUtil.none(bottleDom.text("ID")));
			bottle.setUserName(StringUtil.none(bottleDom.text("UserName")));
			bottle.setNickName(StringUtil.none(bottleDom.text("NickName")));
			bottle.setHeadImg(StringUtil.none(bottleDom.text("HeadImg")));
			bottle.setContent(StringUtil.none(bottleDom.text("Content")));
			bottle.setFile(StringUtil.none(bottleDom.text("File")));
			bottle.setPublishTime(StringUtil.none(bottleDom.text("PublishTime")));
		}
		return bottle;
	}
	
	/**
	 * Reads the same fields as parseBottle plus Relationship for each Bottle under BottleList. It
	 * gives an empty list when the container is missing.
	 */
	public static ArrayList<Bottle> parseBottleList(Context c,XmlDom dom) {
		if (dom == null)
			return null;
		ArrayList<Bottle> bottleList = new ArrayList<Bottle>();
		XmlDom bottleListDom = dom.tag("BottleList");
		if (bottleListDom != null) {
			List<XmlDom> bottleDoms = bottleListDom.tags("Bottle");
			if (bottleDoms != null) {
				for (XmlDom bottleDom : bottleDoms) {
					Bottle bottle = new Bottle();
					bottle.setID(StringUtil.none(bottleDom.text("ID")));
					bottle.setUserName(StringUtil.none(bottleDom.text("UserName")));
					bottle.setNickName(StringUtil.none(bottleDom.text("NickName")));
					bottle.setHeadImg(StringUtil.none(bottleDom.text("HeadImg")));
					bottle.setContent(StringUtil.none(bottleDom.text("Content")));
					bottle.setFile(StringUtil.none(bottleDom.text("File")));
					bottle.setPublishTime(StringUtil.none(bottleDom.text("PublishTime")));
					bottle.setRelationship(StringUtil.toInt(bottleDom.text("Relationship")));
					bottleList.add(bottle);
				}
			}
		}
		return bottleList;
	}
	
	/**
	 * Each Task under TaskApp becomes a two-element array holding NickName at index 0 and Coins at
	 * index 1. For example, a task for nick A with Coins 5 yields {"A", "5"}.
	 */
	public static ArrayList<String[]> parseAppRedList(Context c, XmlDom dom) {
		if (dom == null)
			return null;
		ArrayList<String[]> redList = new ArrayList<String[]>();
		XmlDom taskAppDom = dom.tag("TaskApp");
		if (taskAppDom != null) {
			List<XmlDom> taskDoms = taskAppDom.tags("Task");
			if (taskDoms != null) {
				for (XmlDom taskDom : taskDoms) {
					String[] red = new String[2];
					red[0] = StringUtil.none(taskDom.text("NickName"));
					red[1] = StringUtil.none(taskDom.text("Coins"));
					redList.add(red);
				}
			}
		}
		return redList;
	}
	
	/**
	 * Builds theme entries for DecorCenter and takes no Context. Title, package, status, id and
	 * resource are stored as raw text without StringUtil.none, while the price and ratio fields go
	 * through it.
	 */
	public static ArrayList<DecorCenter.DecorThemeInfo> parserThemeList(XmlDom dom) {
		if(dom == null) {
			return null;
		}
		XmlDom dom2 = dom.tag("ThemeList");
		ArrayList<DecorCenter.DecorThemeInfo> mlList = new ArrayList<DecorCenter.DecorThemeInfo>();
		if(dom2 != null) {
			List<XmlDom> domlList = dom2.tags("Theme");
			for(XmlDom dom3 : domlList) {
				DecorCenter.DecorThemeInfo item = new DecorCenter.DecorThemeInfo();
				item.title = dom3.text("title");
				item.packageName = dom3.text("package");			
				item.status = dom3.text("status");
				item.id = dom3.text("id");
				item.path = dom3.text("resource");								
				// mobi is parsed only when non-empty, so a missing tag leaves the field at its
				// default. Integer.parseInt is called directly, so the text must be a plain
				// integer or a NumberFormatException leaves the method.
				String mobiText = dom3.text("mobi");
				item.price = StringUtil.none(dom3.text("Price"));
				if(!TextUtils.isEmpty(mobiText)){
					item.mobi = Integer.parseInt(mobiText);
				}
				item.favorablemobi = StringUtil.toInt(dom3.text("Favorablemobi"));
				item.favorablePrice = StringUtil.none(dom3.text("FavorablePrice"));
				item.goldRatio = StringUtil.none(dom3.text("GoldRatio"));
				item.diamondsRatio = StringUtil.none(dom3.text("DiamondsRatio"));
				// The preview image URL is derived from packageName, not read from the XML, so it
				// depends on the package tag being present.
				item.imgUrl = DecorCenter.DectorTool.getPreviewImageURL(item.packageName);
				mlList.add(item);
			}
		}
		return mlList;
	}
	
	/**
	 * Fills an ExchangeInfo with balance and account fields from the top level, plus two lists of
	 * exchange options. Each list field gets a new list only when its container tag exists;
	 * otherwise it is left as ExchangeInfo initialises it.
	 */
	public static ExchangeInfo parserExchangeInfos(XmlDom dom) {
		if(dom == null) {
			return null;
		}
		ExchangeInfo exchangeInfo = new ExchangeInfo();
		exchangeInfo.AllCoins = StringUtil.none(dom.text("AllCoins"));
		exchangeInfo.CurrentCoins = StringUtil.none(dom.text("CurrentCoins"));
		exchangeInfo.CurrentMoney = StringUtil.none(dom.text("CurrentMoney"));
		exchangeInfo.ChangedMoney = StringUtil.none(dom.text("ChangedMoney"));
		exchangeInfo.AlipayAccount = StringUtil.none(dom.text("AlipayAccount"));
		exchangeInfo.AlipayName = StringUtil.none(dom.text("AlipayName"));
		
		XmlDom moneyExchangeList = dom.tag("MoneyExchangeList");
		if(moneyExchangeList != null) {
			List<XmlDom> exchangeList = moneyExchangeList.tags("Exchange");
			// The list is created before the size check, so a container with no Exchange entries
			// still yields an empty, non-null list.
			exchangeInfo.MoneyExchangeList = new ArrayList<ExchangeInfo.Exchange>();
			if(exchangeList != null && exchangeList.size() > 0) {
				for(XmlDom dom2 : exchangeList) {
					ExchangeInfo.Exchange item = new ExchangeInfo.Exchange();
					item.ExchangeId = StringUtil.none(dom2.text("ExchangeId"));
					item.ExchangeTarget = StringUtil.none(dom2.text("ExchangeTarget"));
					item.ExchangeTypeTips = StringUtil.none(dom2.text("ExchangeTypeTips"));
					item.ExchangeCoin = StringUtil.none(dom2.text("ExchangeCoin"));
					exchangeInfo.MoneyExchangeList.add(item);
				}
			}
		}
		
		XmlDom coinsExchangeList = dom.tag("CoinsExchangeList");
		if(coinsExchangeList != null) {
			List<XmlDom> exchangeList = coinsExchangeList.tags("Exchange");
			// Coin exchanges use the same Exchange item format as money exchanges, but are read
			// from their own container.
			exchangeInfo.CoinsExchangeList = new ArrayList<ExchangeInfo.Exchange>();
			if(exchangeList != null && exchangeList.size() > 0) {
				for(XmlDom dom2 : exchangeList) {
					ExchangeInfo.Exchange item = new ExchangeInfo.Exchange();
					item.ExchangeId = StringUtil.none(dom2.text("ExchangeId"));
					item.ExchangeTarget = StringUtil.none(dom2.text("ExchangeTarget"));
					item.ExchangeTypeTips = StringUtil.none(dom2.text("ExchangeTypeTips"));
					item.ExchangeCoin = StringUtil.none(dom2.text("ExchangeCoin"));
					exchangeInfo.CoinsExchangeList.add(item);
				}
			}
		}
		
		return exchangeInfo;
	}
	
	/**
	 * Maps each Exchange under ExchangeList to an ExchangeRecord whose fields are all text. It
	 * returns an empty list when the container is missing, and null only for a null dom.
	 */
	public static ArrayList<ExchangeRecord> parserExchangeRecord(XmlDom dom) {
		if(dom == null) {
			return null;
		}
		XmlDom exchangeList = dom.tag("ExchangeList");
		ArrayList<ExchangeRecord> recordList = new ArrayList<ExchangeRecord>();
		if(exchangeList != null) {
			List<XmlDom> exchange = exchangeList.tags("Exchange");
			if(exchange != null && exchange.size() > 0) {
				for(XmlDom dom2 : exchange) {
					ExchangeRecord record = new ExchangeRecord();
					record.Title = StringUtil.none(dom2.text("Title"));
					record.Date = StringUtil.none(dom2.text("Date"));
					record.Status = StringUtil.none(dom2.text("Status"));
					record.Tips = StringUtil.none(dom2.text("Tips"));
					recordList.add(record);
				}
			}
		}
		return recordList;
	}
}
