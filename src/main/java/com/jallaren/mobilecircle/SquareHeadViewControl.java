/*
 * Builds and drives the header of the circle square page: a paged grid of the user's shortcut
 * channels with dot indicators, a rewarded-video row, a top ad for non-golden members, and theme
 * and video-wallpaper tiles. The constructor inflates the layout and shows the channels already
 * stored in the local database. getData may then fetch the shortcut menu over the network.
 * parseChannelItemList splits the reply into selected and other channels, saveChannel replaces the
 * stored rows, and showPageViews rebuilds the pager. The channel lists and pageViews are shared
 * state that the pager adapter reads, so they must be rebuilt before the adapter is set.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserLogin;
import com.jallaren.ad.AdVideoManager;
import com.jallaren.ad.InsertAdManager;
import com.jallaren.ad.RewardMoneyDialog;
import com.jallaren.ad.SizeLabel;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.ChannelAdapter;
import com.jallaren.mobilecircle.entity.ChannelItem;
import com.jallaren.mobilecircle.entity.ChannelManage;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.StringUtils;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.MobileTool.VedioUtil;
import com.fenravan.DecorCenter;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.data.VideoInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.garnetor.mobiletool.SystemInfo;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareHeadViewControl implements MobileCircleBasePageInterface{
	private LinearLayout mHeadLayout;
	private TextView mTv_more_wallpaper,mTv_more_theme,tv_more_article;
	private Context context;
	private LinearLayout ll_scrollgroupsale;
	private ViewPager myGallery;
	private RadioGroup gallery_points;
	private AdVideoManager adVideoManager;

	private LinearLayout mRl_wallpapers, mRl_themes;
	private RelativeLayout rl_more_theme, rl_more_wallpaper, rl_more_article;
	private LinearLayout mWallpapers1, mWallpapers2, mWallpapers3,
			mWallpapers4, mWallpapers5, mWallpapers6;
	private LinearLayout mTheme1, mTheme2, mTheme3, mTheme4, mTheme5, mTheme6;
	private ImageView mTheme1_img, mTheme2_img, mTheme3_img, mTheme4_img,
			mTheme5_img, mTheme6_img;
	private TextView mTheme1_tv, mTheme2_tv, mTheme3_tv, mTheme4_tv,
			mTheme5_tv, mTheme6_tv;
	private ImageView mWallpapers1_img, mWallpapers2_img, mWallpapers3_img,
			mWallpapers4_img, mWallpapers5_img, mWallpapers6_img;
	private TextView mWallpapers1_tv, mWallpapers2_tv, mWallpapers3_tv,
			mWallpapers4_tv, mWallpapers5_tv, mWallpapers6_tv;
	private MyPagerAdapter myPagerAdapter;
	private AbsoluteLayout.LayoutParams lp;
	/**
	 * Pages shown by the pager, one GridView per block of ten channels. MyPagerAdapter reads this
	 * field directly, so changing its contents changes what the adapter serves.
	 */
	private ArrayList<View> pageViews=new ArrayList<View>();
	/**
	 * Indicator dots, one per page. Each dot's view id is set to its page index, so
	 * RadioGroup.check with a position selects the matching dot.
	 */
	private RadioButton[] gallery_point;
	/**
	 * Channels whose Isselected value is 1, in the order received; they fill the pager.
	 */
	private ArrayList<ChannelItem> userChanneList = new ArrayList<ChannelItem>();
	/**
	 * Channels that are not selected; they are kept so they can be saved alongside the selected
	 * ones.
	 */
	private ArrayList<ChannelItem> otherChanneList = new ArrayList<ChannelItem>();
	private  ArrayList<DecorCenter.DecorThemeInfo> themeInfoList;
	private List<VideoInfo.VideoBean> videoList;
	/**
	 * Order matters: initView must run first because showPageViews uses the pager and indicator
	 * group it looks up. Stored channels are shown right away, so the header is not empty while
	 * getData waits on the network.
	 */
	public SquareHeadViewControl(Context context,AbsoluteLayout.LayoutParams lp){
		this.context=context;
		this.lp=lp;
		initView();
		userChanneList = (ArrayList<ChannelItem>)ChannelManage.getManage(Setting.getApp().getSQLHelper()).getUserChannel();
		showPageViews();
		getData();
	}


	public void onCreate(){
	}
	public boolean isBack(){
		return false;
	}
	public void onBackPressed(){
	}
	public void onPause(){
	}
	public void onResume(){
	}
	/**
	 * Clears and nulls every list, then closes the shared SQL helper. Unlike destroy, this nulls
	 * the lists, so the null guards in showPageViews and parseChannelItemList matter afterwards.
	 */
	public void onDestroy(){
		if(userChanneList!=null){
			userChanneList.clear();
			userChanneList = null;
		}
		if(otherChanneList!=null){
			otherChanneList.clear();
			otherChanneList = null;
		}
		if(themeInfoList!=null){
			themeInfoList.clear();
			themeInfoList = null;
		}
		if(videoList!=null){
			videoList.clear();
			videoList = null;
		}
		if(pageViews!=null){
			pageViews.clear();
			pageViews = null;
		}
		Setting.getApp().closeSQLHelper();
	}
	public LinearLayout getView(){ 
		return mHeadLayout;
	}
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp){
	}
	public LinearLayout getHeadView(){
		return mHeadLayout;
	}



	/**
	 * Re-reads the selected channels from the database and rebuilds the pages, with no network
	 * request.
	 */
	public void refreView() {
		userChanneList = (ArrayList<ChannelItem>)ChannelManage.getManage(Setting.getApp().getSQLHelper()).getUserChannel();
		showPageViews();
	}


	/**
	 * Lighter teardown than onDestroy: the lists are emptied but kept, the pager reference and
	 * indicator dots are dropped, and the SQL helper stays open.
	 */
	public void destroy() {
		myGallery=null;
		if(userChanneList!=null){
			userChanneList.clear();
		}
		if(otherChanneList!=null){
			otherChanneList.clear();
		}
		if(pageViews!=null){
			pageViews.clear();
		}
		if(gallery_point!=null){
			gallery_point=null;
		}
	}
	
	/** 按是否设置了背景选择分隔线样式 */
	private void setLine(View v) {
		if (Setting.hasSetBackground) {
			v.setBackgroundResource(R.drawable.line_backgroud_home_theme);
		}else{
			v.setBackgroundResource(R.drawable.line_backgroud_home);
		}
	}
	/**
	 * Serves the prebuilt pages from pageViews. Pages are never removed in destroyItem, so
	 * instantiateItem detaches a page that still has a parent before adding it again. Android lets
	 * a view have only one parent, and addView would otherwise throw.
	 */
	class MyPagerAdapter extends PagerAdapter
	{
		public MyPagerAdapter(List<View> views,Context context) {
			super();
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(pageViews.get(position).getParent()!=null){
				myGallery.removeView(pageViews.get(position));
			}
			container.addView(pageViews.get(position));			 
			return pageViews.get(position);
		}
	}
	public LinearLayout getScrollgroupsaleRootView() {
		return ll_scrollgroupsale;
	}
	private void initView(){
		// Inflated with no parent, so the caller must attach the returned head layout; every
		// findViewById below looks inside it.
		mHeadLayout =(LinearLayout)LayoutInflater.from(context).inflate(R.layout.squareheadview, null);
		myGallery = (ViewPager)mHeadLayout.findViewById(R.id.home_myGallery);
		ll_scrollgroupsale = (LinearLayout)mHeadLayout.findViewById(R.id.ll_scrollgroupsale);

		gallery_points = (RadioGroup)mHeadLayout.findViewById(R.id.home_galleryRaidoGroup);
		rl_more_article = (RelativeLayout) mHeadLayout.findViewById(R.id.rl_more_article);
		LinearLayout topAdLayout = (LinearLayout) mHeadLayout.findViewById(R.id.topAd);
		// Golden members see neither the top ad nor the separator line11.
		topAdLayout.setVisibility( Setting.getUserInfo().isGoldenMember() ? View.GONE : View.VISIBLE);
		mHeadLayout.findViewById(R.id.line11).setVisibility( !Setting.getUserInfo().isGoldenMember() ? View.VISIBLE : View.GONE);
		setLine(mHeadLayout.findViewById(R.id.line1));

		// Row inviting the user to watch a rewarded video. It is added to the scrolling group, and
		// tapping it starts the ad through adVideoManager.
		RelativeLayout rl =(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.item_news_watch_vedio_ad, null);
		FontedTextView ftv = (FontedTextView)rl.findViewById(R.id.tv_topic);
		ftv.setText(Html.fromHtml("<font color= '#000000'><strong><size>观看广告视频 </size></strong></font>"+
				"<font color= '#FF0000'><strong><size>最高获得100金币</size></strong></font>"+
				"<br>浏览广告赢更多金币",null, new SizeLabel(20)));
		ll_scrollgroupsale.addView(rl);
		adVideoManager = new AdVideoManager(context,new AdVideoManager.AdVideoCallBack() {
			@Override
			public void onloadSuccess(TTRewardVideoAd videoAd, boolean isEnd) {

			}

			@Override
			public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
				if (!Setting.isLogined(context)){
					new CommonDialog(context)
							.setTitle(StringUtils.getString(R.string.Tips))
							.setMessage(StringUtils.getString(R.string.viewVideoTips))
							.setIconId(R.drawable.icon_question)
							.setPositiveButton(StringUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// When Launcher has no instance, confirming the dialog does
									// nothing.
									if(Launcher.getInstance(context)!=null){
										Launcher.getInstance(context).CreateWindow(new UserLogin(context,Launcher.getInstance(context).getWindowLp(),""),
												"UserLogin", 
												context.getString(R.string.WndUserLogin),"");
									}
								}
							}).setNegativeButton(StringUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
				}else {

					String s = Setting.getUserInfo().getUserName();
					Map<String, String> map = new HashMap<>();
					map.put("UserName", s);
					map.put("FingerPrint", UserInfo.getFingerPrint(s));
					NetworkUtils.goNetWork(context, MobileCircleDataHelper.sUrlGetVideoAward, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
						@Override
						public void onStart(String s) {

						}

						@Override
						public void onStop(String s) {

						}

						@Override
						public void onSuccess(String result, String s) {
							// Only a JSON reply with result equal to 1 shows the reward dialog
							// with the Coins value and refreshes the circle page with 1. Other
							// results, network failures and malformed JSON pass silently.
							if(result != null){
								try {
									JSONObject json = new JSONObject(result);
									int r = json.optInt("result");
									int c = json.optInt("Coins");
									String tips = json.optString("Tips");
									if(r == 1){
										String Des = "金币增加<font color= '#D5434E'>+"+c+"金币</font>";
										new RewardMoneyDialog(context).setTitle("观看视频奖励领取成功").setTitleDes(Des).show();
										Launcher.getInstance(context).refreshMobileCircle(1);
									}
								} catch (JSONException e) {
								}
							}
						}

						@Override
						public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String e, String s) {

						}
					});
				}
			}

			@Override
			public void onError(int code, String message, boolean isLoad) {

			}

			@Override
			public void onAdClose() {

			}
		});
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The outcome of showing the ad comes back through the callbacks registered above.
				adVideoManager.createAdView(true,true,null);
			}
		});
		TextView tv_modular = (TextView) mHeadLayout.findViewById(R.id.tv_modular);
		TextView my_category_text = (TextView) mHeadLayout.findViewById(R.id.my_category_text);

		tv_more_article = (TextView) mHeadLayout.findViewById(R.id.tv_more_article);
		MobileCircle.setViewSize(myGallery, 0, 0, 160, new int[] { 0, 0, 0, 0 },
				new int[] { 0, 15, 0, 0 });
		MobileCircle.setViewSize(gallery_points, 0, 0, 12, new int[] { 0, 0, 0, 0 },
				new int[] { 0, 0, 0, 0 });
		MobileCircle.setViewSize(rl_more_article, 0, 0, 60, new int[] { 0, 0, 0, 0 },
				new int[] { 0, 0, 0, 0 });
		MobileCircle.setViewSize2(tv_modular, 0, 5, 32, new int[] { 0, 0, 0, 0 },
				new int[] { 10, 0, 0, 0 });
		tv_more_article.setTextSize(Setting.RatioFont(12));
	    my_category_text.setTextSize(Setting.RatioFont(14));
	    my_category_text.setPadding(Setting.int10, 0, 0, 0);
	    tv_more_article.setPadding(0, 0, Setting.int5, 0);
		// Tapping the more-articles label opens the circle section through MenuBarBase.
		tv_more_article.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				MenuBarBase.toQuanzi(context);

			}
		});

		// The ad view replaces whatever the top ad container held. If the manager returns no view,
		// the container keeps its inflated content.
		View view = new InsertAdManager(context,"YOUR_AD_SLOT_ID").getView();
		if(topAdLayout != null && view!= null){
			topAdLayout.removeAllViews();
			topAdLayout.addView(view);
		}
	}
	
	/**
	 * Binds one theme tile. The image loads through Glide with a placeholder and a failure
	 * drawable. Tapping the image opens the theme detail by id, and tapping the title tries to
	 * apply the theme.
	 */
	public void setTheme(final DecorCenter.DecorThemeInfo themeInfo, final TextView page_tv,
			ImageView page_iv) {
		GlideUtil.loadImage(context, themeInfo.imgUrl, R.color.bg_line, R.drawable.icon_picture_fail, page_iv);
		page_tv.setText(themeInfo.title);
		page_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobileDecorThemeDetail.go_Detail(context, themeInfo.id);
			}
		});
		page_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: for package abc the URL is WebRoot followed by themefile/abc/abc.zip.
				// The local path derived from that URL under the theme folder decides the second
				// branch below.
				String url = com.jallaren.Setting.WebRoot
						+ "themefile/" + themeInfo.packageName + "/"
						+ themeInfo.packageName + ".zip";
				File file = new File(DownloadUtil.getLocalFile(context, url,
						"theme"));
				// Checked in order. An installed package is passed to InstallTheme with a trailing
				// bar after its name. Otherwise, an existing downloaded zip goes through
				// deleteFile and zipApk on its path before applyTransTheme is called with the
				// title. Otherwise, getThmemPrice is called and a Buy_Theme analytics event is
				// recorded.
				if (SystemInfo.hasInstalled(context, themeInfo.packageName)) {
					Execute.InstallTheme(context, themeInfo.packageName
							+ "|", themeInfo.title);
				} else if (file.exists()) {
					Execute.deleteFile(file.getAbsolutePath());
					Execute.zipApk(file.getAbsolutePath());
					Execute.applyTransTheme(context, themeInfo.title);
				} else {

					MobileCircleTools.getThmemPrice(context, themeInfo);
					MobclickAgent.onEvent(context, "Buy_Theme");

				}
			}

		});

	}
	
	/**
	 * Binds one video wallpaper tile, and the image and the title share the same tap handling.
	 * With a non-empty preview the detail page opens; otherwise the video path is passed straight
	 * to setVedioWallpaperPath.
	 */
	public void setWallpaper(final VideoInfo.VideoBean videoInfo, final TextView page_tv,
			ImageView page_iv) {
		GlideUtil.loadImage(context, videoInfo.getPic(), R.color.bg_line, R.drawable.icon_picture_fail, page_iv);
		page_tv.setText(videoInfo.getName());
		page_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					String preview = videoInfo.getPreview();

					if (!TextUtils.isEmpty(preview)) {
						MenuBarBase.toMobileVedioWallpaperDetail(context, videoInfo);
					} else {
						VedioUtil.setVedioWallpaperPath(context, videoInfo.getVideo());
					}

			}
		});
		page_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String preview = videoInfo.getPreview();

				if (!TextUtils.isEmpty(preview)) {
					MenuBarBase.toMobileVedioWallpaperDetail(context, videoInfo);
				} else {
					VedioUtil.setVedioWallpaperPath(context, videoInfo.getVideo());
				}
			}
		});
	}
	
	
	/**
	 * Binds at most six themes and six videos to the fixed tiles in list order. Items past the
	 * sixth are stored but not shown, and shorter lists leave the later tiles as they were. A null
	 * list throws NullPointerException on size().
	 */
	public void setFootViews(ArrayList<DecorCenter.DecorThemeInfo> themeInfoList, List<VideoInfo.VideoBean> videoList) {
		this.themeInfoList = themeInfoList;
		this.videoList = videoList;
		for (int i = 0; i < this.themeInfoList.size(); i++) {
			DecorCenter.DecorThemeInfo themeInfo = this.themeInfoList.get(i);

			if (i == 0) {
				setTheme(themeInfo, mTheme1_tv, mTheme1_img);
			} else if (i == 1) {
				setTheme(themeInfo, mTheme2_tv, mTheme2_img);
			} else if (i == 2) {
				setTheme(themeInfo, mTheme3_tv, mTheme3_img);
			} else if (i == 3) {
				setTheme(themeInfo, mTheme4_tv, mTheme4_img);
			} else if (i == 4) {
				setTheme(themeInfo, mTheme5_tv, mTheme5_img);
			} else if (i == 5) {
				setTheme(themeInfo, mTheme6_tv, mTheme6_img);
			}
		}

		for (int i = 0; i < this.videoList.size(); i++) {
			VideoInfo.VideoBean videoInfo = this.videoList.get(i);

			if (i == 0) {
				setWallpaper(videoInfo, mWallpapers1_tv, mWallpapers1_img);
			} else if (i == 1) {
				setWallpaper(videoInfo, mWallpapers2_tv, mWallpapers2_img);
			} else if (i == 2) {
				setWallpaper(videoInfo, mWallpapers3_tv, mWallpapers3_img);
			} else if (i == 3) {
				setWallpaper(videoInfo, mWallpapers4_tv, mWallpapers4_img);
			} else if (i == 4) {
				setWallpaper(videoInfo, mWallpapers5_tv, mWallpapers5_img);
			} else if (i == 5) {
				setWallpaper(videoInfo, mWallpapers6_tv, mWallpapers6_img);
			}
		}

	}
	/**
	 * Requests the shortcut menu from the server when the user is logged in or no channels are
	 * stored; otherwise it reloads the stored channels. An unparsable reply is printed and leaves
	 * the current pages in place, and request failures are ignored.
	 */
	private void getData() {
		if (Setting.isLogined(context)||userChanneList == null||userChanneList.size() <= 0) {
			MobileCircleDataHelper.getShortcutMenu(context,Setting.getUserInfo(context).UserName,new MobileCircleDataHelper.Callback() {

				@Override
				public void onSuccess(Object object) {

					try {
						XmlDom d = new XmlDom(object.toString());
						parseChannelItemList(context, d);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onStart(String str) {

				}

				@Override
				public void onStop(String str) {

				}

				@Override
				public void onFail(String str) {

				}
			});

		} else {
			userChanneList = (ArrayList<ChannelItem>) ChannelManage.getManage(Setting.getApp().getSQLHelper()).getUserChannel();
			showPageViews();
		}
	}
	private void showPageViews() {

		if (userChanneList == null) {
			return;
		}
		int slipNumber = userChanneList.size();
		// 10个一页
		int maxSize = 10;

		// Ten channels per page. Example: 23 channels give 23 / 10 + 1 = 3 pages and three dots.
		// Each page's ChannelAdapter receives the whole list plus its page index.
		int pageNumber = (slipNumber / maxSize) + 1;
		if (pageViews != null) {
			pageViews.clear();
		} else
			pageViews = new ArrayList<View>();

		for (int i = 0; i < pageNumber; i++) {
			GridView gv = (GridView) LayoutInflater.from(context)
					.inflate(R.layout.channel_gridview, null);
			gv.setAdapter(new ChannelAdapter(context, userChanneList, i));
			pageViews.add(gv);
		}
		if (pageViews != null && pageViews.size() > 0) {
			// A fresh adapter is set on each call so the pager picks up the rebuilt page list.
			myPagerAdapter = new MyPagerAdapter(pageViews, context);
			myGallery.setAdapter(myPagerAdapter);
			myGallery.requestLayout();
			myGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					// The dot array is built below before this listener can fire for a user swipe,
					// and the modulo keeps the index inside the array.
					gallery_points.check(gallery_point[position%gallery_point.length].getId());
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {	
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {		
				}
			});
			
			// Dots are rebuilt to match the new page count. removeAllViews drops the old set
			// first, so dots do not pile up across calls.
			gallery_point = new RadioButton[pageViews.size()];
			gallery_points.removeAllViews();
			for (int i = 0; i < gallery_point.length; i++) {
				LinearLayout galleryinfo = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gallery_icon, null);
				gallery_point[i] = (RadioButton)galleryinfo.findViewById(R.id.gallery_radiobutton);
				gallery_point[i].setId(i);
				gallery_point[i].setBackgroundResource(R.drawable.gallery_icon_bg2);
				// The margins are set on this params object after it is assigned to the button;
				// they still apply because the button keeps the same object.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Setting.int8, Setting.int8);
				gallery_point[i].setLayoutParams(params);
				params.setMargins(Setting.Ratio(4), 0, Setting.Ratio(4), 0);
				gallery_point[i].setClickable(false); 
				// Each dot is taken out of its inflated wrapper, because a view that already has a
				// parent cannot be added to the group.
				galleryinfo.removeView(gallery_point[i]);
				gallery_points.addView(gallery_point[i]);
			}
			// A single page hides the indicator.
			if(pageViews.size()>1){
				gallery_points.setVisibility(View.VISIBLE);
			}else{
				gallery_points.setVisibility(View.GONE);
			}
			
			// Posted to the current thread's looper with a half-second delay, so the first dot is
			// checked after this pass finishes. The ids set to page indexes make check(0) pick the
			// first page's dot.
			new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gallery_points.check(0);
					}
				}, 500);
		}
	}
	
	/**
	 * Turns the Shortcut tags of the menu reply into channel items. A reply without Shortcut tags
	 * leaves both lists untouched.
	 */
	private void parseChannelItemList(Context mContext, XmlDom d) {
		if (d == null) {
			return;
		}
		List<XmlDom> shortcuts = d.tags("Shortcut");
		if (shortcuts != null && shortcuts.size() > 0) {
			if (userChanneList != null) {
				userChanneList.clear();
			} else {
				userChanneList = new ArrayList<ChannelItem>();
			}
			if (otherChanneList != null) {
				otherChanneList.clear();
			} else {
				otherChanneList = new ArrayList<ChannelItem>();
			}
			// Ids count only kept items, because a skipped item continues before id++, while each
			// list numbers its own order from 1. Example: flags 1, 0, 1 give ids 1, 2, 3, user
			// orders 1 and 2, and other order 1.
			int id = 1;
			int orderUserId = 1,orderOtherId = 1;
			for (XmlDom asxItem : shortcuts) {
				ChannelItem channel = new ChannelItem();
				channel.setId(id);
				String en_code=StringUtil.none(asxItem.text("Code"));
				// MemberType 为 5 时跳过升级菜单
				if(Setting.getUserInfo(mContext).MemberType ==5&&"MemberUpgrade".equals(en_code)){
					continue;
				}
				channel.setCode(en_code);
				channel.setName(StringUtil.none(asxItem.text("Title")));
				
				channel.setImage(StringUtil.none(asxItem.text("Image")));	
				// Any Isselected value other than 1 puts the channel in the other list.
				int isSelected = StringUtil.toInt(asxItem.text("Isselected"));
				channel.setSelected(isSelected);
				if (isSelected==1) {
					channel.setOrderId(orderUserId);
					userChanneList.add(channel);	
					id++;	
					orderUserId++;
				}else{
					channel.setOrderId(orderOtherId);
					otherChanneList.add(channel);
					id++;
					orderOtherId++;
				}			

			}
			
			// When no channel is selected, nothing is saved or shown and the stored menu is kept,
			// although the in-memory lists have already been replaced.
			if(userChanneList != null && userChanneList.size() > 0){
				saveChannel();
				showPageViews();
			}

		}
	}


	
	/**
	 * Replaces the stored channels. All rows are deleted before both lists are written, so
	 * repeated saves do not add duplicates, and the helper is closed once done.
	 */
	private void saveChannel() {
		ChannelManage.getManage(Setting.getApp().getSQLHelper()).deleteAllChannel();
		ChannelManage.getManage(Setting.getApp().getSQLHelper()).saveUserChannel(userChanneList);
		ChannelManage.getManage(Setting.getApp().getSQLHelper()).saveOtherChannel(otherChanneList);
		Setting.getApp().closeSQLHelper();
	}

}
