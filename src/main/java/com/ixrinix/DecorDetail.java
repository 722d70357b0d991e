/*
 * Shows one item from DecorCenter: its two previews, author, counters, size and price, plus a
 * paged comment list, and offers ding, download or apply, favourite, comment and share actions.
 * onCreate reads the id and package from the Intent, builds the views and calls refreshComments,
 * which sends a detail request and a comment-page request side by side. DetailInfoCallback fills
 * the static decorInfo and bindDetail paints it, while CommentListCallback appends to commentList
 * behind CommentAdapter. Every listener and callback is a static nested class holding this
 * activity, and most actions read decorInfo, so they return early until the detail answer has
 * arrived.
 */
package com.ixrinix;
import com.jallaren.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.XmlDom;
import com.ixrinix.onekeyshare.ShareBuilder;
import com.miraria.R;
import com.miraria.control.AdHelper;
import com.miraria.control.MessageDialog;
import com.garnetor.control.MyImageView;
import com.miraria.data.User;
import com.miraria.mobiletool.ActivityLookup;
import com.miraria.mobiletool.HttpHelper;
import com.miraria.mobiletool.RequestHelper;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.MobileTool.CommonConfig;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DecorDetail extends FragmentActivity
{
	/**
	 * Shared by every instance and by all the nested classes. onCreate sets it to null and only
	 * DetailInfoCallback fills it, so handlers that need it return early while it is null;
	 * SaveClickListener writes the favourite flag back into it.
	 */
	public static DecorCenter.DecorInfo decorInfo;
	
	AQuery query;
	Resources resources;
	int previewWidth;
	Context context;
	TextView titleText;
	MyImageView titleLeft;
	MyImageView titleRight;
	View progressView;
	View contentView;
	MyImageView noneImage;
	View dingView;
	Bitmap defaultBitmap;
	/**
	 * Both come from the Intent extras, and onCreate closes the screen when either is absent.
	 * decorId keys every server request, and packageName decides the apply path and the center
	 * mark.
	 */
	String decorId;
	String packageName;
	/**
	 * When true, closing this screen reopens the center; see returnToCenter.
	 */
	boolean backToCenter;
	PullToRefreshScrollView refreshScrollView; 
	
	private TextView downloadText;
	
	int startPage = 2;
	/**
	 * Zero-based comment page. refreshComments and a comment result reset it to 0, and each
	 * pull-up raises it by one.
	 */
	int pageIndex = 0;
	int pageSize = 10;
	/**
	 * loaded is set by the detail answer and loadingMore by the comment answer. updateRefreshTime
	 * only ends the pull once both are true, so whichever answer comes second stamps the label.
	 */
	boolean loaded = false;
	boolean loadingMore = false;
	boolean refreshing = false;
	
	private ListView listView;
	/**
	 * Copy of the last text passed to submitComment, cleared once the server accepts it.
	 */
	String lastComment = "";
	
	CommentAdapter commentAdapter;
	/**
	 * Filled only by prependComments; the list the adapter shows is commentList.
	 */
	ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
	/**
	 * Two decimals for the size in megabytes; onCreate sets HALF_UP rounding where the platform
	 * allows it.
	 */
	DecimalFormat sizeFormat = new DecimalFormat("0.00");
	boolean firstLoad = true;
	/**
	 * Set when a page comes back shorter than pageLimit; refreshComments clears it.
	 */
	boolean noMoreData = false;
	boolean busy = false;
	/**
	 * Rows asked for per comment page, and the size below which a page counts as the last one.
	 */
	int pageLimit = 9;
	public Handler messageHandler = new DetailHandler(this);
	/**
	 * Backing list of commentAdapter. Callbacks append pages at the end and put a newly posted
	 * comment at index 0.
	 */
	ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case 10000:
			
			
			break;
		// Request 200 carries a posted comment in the "comment" extra. The list is cleared and
		// paging reset before it is submitted, so if the server accepts it, only the new comment
		// shows until the next refresh.
		case 200:
			
			if(data != null)
			{
				this.pageIndex = 0;
				if(this.commentList != null
					&& this.commentAdapter != null)
				{
					this.commentList.clear();
					this.commentAdapter.notifyDataSetChanged();
				}
				
				String comment = data.getStringExtra("comment");
				submitComment(comment);
			}
			
			break;
		}
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		
		// Runs only once the detail has loaded. The downloaded archive is looked for at
		// storagePath/theme_res/rarfile/<resName>.zip, the same path DownloadClickListener checks.
		if(decorInfo != null)
		{
			File localFile = new File(Setting.storagePath+"/theme_res/rarfile/"+decorInfo.resName+".zip");
			if(ActivityLookup.isInstalled(context, packageName) == false
				&& localFile.exists() == false)
			{
				query.id(R.id.detail_download)
				.text(canApply()?R.string.decor_detail_apply_title:R.string.decor_detail_apply_title);
			}
			else
			{
				query.id(R.id.detail_download).text(R.string.decor_detail_apply_title);
			}
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
      	if (intent == null) 
      	{
      		finish();
      	}
		else
		{
			// Any exception while reading the extras leaves the fields null, and the check below
			// turns that into finish.
			try
			{
				decorId = intent.getStringExtra("DECORDETAIL_ID");
				packageName = intent.getStringExtra("DECORDETAIL_PNAME");
				backToCenter = intent.getBooleanExtra("DECORDETAIL_BACKCENTER", false);
			}
			catch(Exception er){}
			
			// startDetailWithBackCenter leaves null values out of the Intent, so a null id or
			// package arrives here as absent and the screen closes. finish also runs
			// returnToCenter.
			if(decorId == null
				|| packageName == null)
			{
				finish();
				return;
			}
			// Drops the item left by an earlier detail screen, so no handler acts on it before
			// this item's answer arrives.
			decorInfo = null;
			
			// An inflation failure, including an Error such as running out of memory, closes the
			// screen instead of crashing it.
			try
			{
				setContentView(R.layout.fos_decor_main_detail);
			}
			catch(Error e)
			{
				finish();
				return;
			}
			catch(Exception e)
			{
				finish();
				return;
			}
			query = new AQuery(this);
			context = this;		
			resources = context.getResources();
			
			progressView = findViewById(R.id.progress);
			noneImage = (MyImageView)findViewById(R.id.none);
			contentView = findViewById(R.id.content);
			dingView = findViewById(R.id.detail_ding);
			// Posted so it runs after the first layout, when the ding button has a window position
			// and a width to measure.
			dingView.post(new DingViewRunnable(this));
			dingView.setOnClickListener(new DingClickListener(this));
			
			titleText = (TextView)findViewById(R.id.title);
			downloadText = (TextView)findViewById(R.id.detail_download);
			
			// 标题
			titleText.setText(resources.getString(R.string.decor_detail_title));
			titleLeft = (MyImageView)findViewById(R.id.title_left);
			titleRight = (MyImageView)findViewById(R.id.title_right);
			titleRight.setVisibility(View.GONE);
			// The button always starts out labelled as apply; DownloadClickListener decides at
			// click time whether to apply or download.
			query.id(R.id.detail_download).text(R.string.decor_detail_apply_title);
			query.id(R.id.detail_download).clickable(true).clicked(new DownloadClickListener(this));
			query.id(R.id.detail_add).clickable(true).clicked(new AddClickListener(this));
			query.id(R.id.detail_save).clickable(true).clicked(new SaveClickListener(this));
			query.id(R.id.detail_share).clickable(true).clicked(new ShareClickListener(this));
			
			// Index 0 is the preview width and index 1 its height. Both previews get the same box,
			// and previewWidth is later the target width for the image downloads.
			int[] sizeArray = DecorCenter.getPreviewSize(this);
			
			View previewView1 = query.id(R.id.detail_preview1).getView();
			ViewGroup.LayoutParams params = previewView1.getLayoutParams();
			params.width = sizeArray[0];
			previewWidth = sizeArray[0];
			params.height = sizeArray[1];
			previewView1.setLayoutParams(params);
			
			View previewView2 = query.id(R.id.detail_preview2).getView();
			params = previewView2.getLayoutParams();
			params.width = sizeArray[0];
			params.height = sizeArray[1];
			previewView2.setLayoutParams(params);
			
			try
			{
				// DecimalFormat.setRoundingMode is only present from API level 9, so it is guarded
				// by the platform level and any failure is swallowed.
				if(Setting.sdkVersion >= 9)
				{
					this.sizeFormat.setRoundingMode(RoundingMode.HALF_UP);
				}
			}
			catch(Exception er){}
			
			this.titleLeft.setClickable(true);
			this.titleLeft.setOnClickListener(new DetailBackClickListener(this));
			
			this.refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
			this.refreshScrollView.setOnRefreshListener(new DetailRefreshListener(this));
			
			this.setupBackButton();
			
			// 加载客户端默认图片
			defaultBitmap = Setting.loadBitmap(context, R.drawable.fos_dc_none);
	
			FaceManager.getInstance().init(this, 15, false, Setting.scale);
			
			// 下拉列表
			this.commentAdapter = new CommentAdapter(this, this.commentList);
			this.listView = (ListView)findViewById(R.id.mood_listview_detail);
			this.listView.setAdapter(this.commentAdapter);
			this.listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
			
			// Keeps the list from taking focus when it is filled inside the scroll view.
			this.contentView.setFocusable(false);
			this.listView.setFocusable(false);
			
			// true here and false from pull-down; the flag reaches RequestHelper inverted. The
			// content is shown at once, before either answer arrives.
			refreshComments(true);
			
			showContent();
			
			Setting.getActivityManager().addActivity(this);
		}
    }
	
	public void share(final Activity activity, final String title, final java.io.File imgFile) 
	{ 
        ShareSDK.initSDK(activity);
        
        ShareBuilder oks = new ShareBuilder();
        
        oks.prepare();
        oks.setNotification(R.drawable.notify_icon, activity.getString(R.string.ProductName));

        // The same link from getShareUrl serves as title link, page URL and site URL. The text
        // holding the title and the link is used both as text and as comment, and the outcome
        // comes back to ShareCallback.
        oks.setTitle(activity.getString(R.string.decor_share_title, decorInfo.title));

        oks.setTitleUrl(getShareUrl());
        
        String shareText = activity.getString(R.string.decor_share_content, decorInfo.title, getShareUrl()); 
        oks.setText(shareText);
        
        oks.setImagePath(imgFile.getAbsolutePath());
        
        oks.setUrl(getShareUrl());
        
        oks.setComment(shareText);
        
        oks.setSite(activity.getString(R.string.ProductName));
        
        oks.setSiteUrl(getShareUrl());
         
		oks.setCallback(new ShareCallback(this, shareText, activity));

        // 启动分享

        oks.show(activity);
 }
	
	/**
	 * The fingerprint is built from the user name followed by styleId and sent along with both.
	 * DownloadActionCallback only proceeds if the answer echoes it, and decorInfo must already be
	 * loaded.
	 */
	void requestDownloadAction()
	{
		final User user = Setting.getUser(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserName", user.userName);
		String fingerPrint = User.getFingerPrint(user.userName+decorInfo.styleId);
		params.put("FingerPrint", fingerPrint);
		params.put("StyleId", decorInfo.styleId);
		RequestHelper.request(context, ApiUrls.downloadThemeUrl, 
				params, XmlDom.class, true, false, 
				new DownloadActionCallback(this, fingerPrint));
	}
	
	/**
	 * Same request shape as the download one, sent to the apply endpoint and checked by
	 * ApplyActionCallback.
	 */
	void requestApplyAction()
	{
		final User user = Setting.getUser(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserName", user.userName);
		String fingerPrint = User.getFingerPrint(user.userName+decorInfo.styleId);
		params.put("FingerPrint", fingerPrint);
		params.put("StyleId", decorInfo.styleId);
		RequestHelper.request(context, ApiUrls.applyThemeUrl, 
				params, XmlDom.class, true, false, 
				new ApplyActionCallback(this, fingerPrint));
	}
	
	boolean canApply()
	{
		return true;
	}
	
	void setupBackButton()
	{
		this.titleLeft.setImageResource(R.drawable.fos_dc_back);
		titleLeft.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A null styleId or packageName is left out of the Intent, which makes the new screen close at
	 * once.
	 */
	public static void startDetailWithBackCenter(Context context, String styleId, String packageName, boolean backToCenter)
	{
		Intent intent = new Intent();
		if(styleId != null)
			intent.putExtra("DECORDETAIL_ID", styleId);
		if(packageName != null)
			intent.putExtra("DECORDETAIL_PNAME", packageName);
		intent.putExtra("DECORDETAIL_BACKCENTER", backToCenter);
		intent.setClass(context, DecorDetail.class);
		context.startActivity(intent);
	}
	
	/**
	 * A screen opened this way never reopens the center when it closes.
	 */
	public static void startDetail(Context context, String styleId, String packageName)
	{
		startDetailWithBackCenter(context, styleId, packageName, false);
	}
	
	//刷新评论
	public void refreshComments(boolean refresh)
	{
		// Resets paging and both arrival flags and empties the list. It also sets the pull mode
		// back to BOTH, so pull-up works again after an earlier short page. It then sends the
		// detail and first-page requests together, and their answers may arrive in either order.
		this.refreshing = true;
		this.loaded = false;
		this.pageIndex = 0;
		
		if(this.commentList != null
			&& this.commentAdapter != null)
		{
			this.commentList.clear();
			this.commentAdapter.notifyDataSetChanged();
		}
		
		this.noMoreData = false;
		this.refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		RequestHelper.request(this, 
				DecorCenter.Api.getDetailUrl(this.decorId,context), 
				null, XmlDom.class, !refresh, true, 
				new DetailInfoCallback(this));
		//解析评论数据
		loadComments(refresh);
	}
	
	// 解析评论数据
	void loadComments(boolean refresh)
	{
		// Cleared before the request. CommentListCallback sets it again, which tells
		// updateRefreshTime that this page has arrived.
		this.loadingMore = false;
		
		// Asks for page pageIndex with pageLimit rows, nine by default.
		String requestUrl = DecorCenter.Api.getCommentListUrl(this.decorId, this.pageIndex, this.pageLimit);
		RequestHelper.request(this, requestUrl, null, XmlDom.class, !refresh, true, 
				new CommentListCallback(this));
	}
	
	void prependComments(ArrayList<CommentItem> listData)
	{
		// Each item goes to index 0 in turn, so the batch ends up reversed ahead of the existing
		// items: [a, b, c] makes the list start c, b, a.
		Iterator<CommentItem> iterator = listData.iterator();
		while(iterator.hasNext())
		{
			this.comments.add(0, iterator.next());
		}
	}
	
	void bindDetail()
	{
		// 加载预览图
		query.id(R.id.detail_preview1).image(
				DecorCenter.Api.getPreviewUrl(decorInfo.resName), 
				false, true, 
				this.previewWidth, 0, 
				new PreviewImageCallback(this));
		
		query.id(R.id.detail_preview2).image(
				DecorCenter.Api.getSecondPreviewUrl(decorInfo.resName), 
				false, true, 
				this.previewWidth, 0, 
				new SecondPreviewImageCallback(this));
		
		// AD 
		LinearLayout adLayout;
		// Any exception in this block, such as a null or non-numeric size, skips every remaining
		// line of it, so later fields keep their layout defaults.
		try
		{
			adLayout = (LinearLayout)findViewById(R.id.detail_ad);
			if(Setting.showAd)
			{
				AdHelper.loadAd(context, adLayout);
				
			}
			else
			{
				adLayout.setVisibility(View.GONE);
			}	
			
			
			query.id(R.id.detail_author).text(decorInfo.author);
			query.id(R.id.detail_cue).text(decorInfo.cue);
			
			query.id(R.id.detail_dingcount).visibility(View.VISIBLE);
			query.id(R.id.detail_dingcount).text(decorInfo.dingCount);
			
			query.id(R.id.detail_downed).text(resources.getString(R.string.decor_detail_downed, decorInfo.downloadCount));
			
			// The size arrives in bytes: 2621440 / 1048576 = 2.5, shown as 2.50M.
			query.id(R.id.detail_size).text(sizeFormat.format(((float)Integer.parseInt(decorInfo.size))/(1024*1024))+"M");
			query.id(R.id.detail_title).text(decorInfo.title);
			
			// favorite 0 means not saved, and any other value shows the saved icon;
			// SaveClickListener flips the same flag.
			if(decorInfo.favorite == 0)
			{
				query.id(R.id.detail_save).background(R.drawable.fos_dc_save);
			}
			else
			{
				query.id(R.id.detail_save).background(R.drawable.fos_dc_save_already);
			}
			
			// A bought item shows the bought label whatever its price. Otherwise price 0 and
			// non-zero prices get separate labels, and the latter has the number filled in.
			if(decorInfo.buyState != null
					&& decorInfo.buyState.equals("buy"))
			{
				//购买的主题
				((AQuery)query.id(R.id.detail_money)).text(R.string.new_task_app_modou_buy);
			}
			else
			{
				if(decorInfo.price == 0)
				{
					((AQuery)query.id(R.id.detail_money)).text(R.string.new_task_app_modou_0);
				}
				else
				{
					((AQuery)query.id(R.id.detail_money)).text(this.getString(R.string.new_task_app_modou, decorInfo.price));
				}
			}
			
			
			
			// With no author picture URL the default header is shown. With one, the default serves
			// as the fallback image for that download.
			if(TextUtils.isEmpty(decorInfo.authorHeader))
			{
				query.id(R.id.de_header).image(R.drawable.fos_dt_default_header);
			}
			else
			{
				query.id(R.id.de_header).image(decorInfo.authorHeader, false, true, 0, R.drawable.fos_dt_default_header);
			}
				
			query.id(R.id.de_panel).clicked(new AuthorPanelClickListener(this));
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Called by CommentListCallback after each page is added; it does nothing here.
	 */
	void onCommentsLoaded(ArrayList<CommentItem> listData)
	{
	}
	
	void showContent()
	{
		progressView.setVisibility(View.GONE);
		noneImage.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}
 
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	void updateRefreshTime()
	{
		// Runs after each answer and only ends the pull when the detail (loaded) and the current
		// comment page (loadingMore) have both arrived. On a pull-down both were cleared, so the
		// second answer ends it. On a pull-up, loaded is still true from before, so the comment
		// page alone ends it.
		if(this.loaded)
		{
			if(this.loadingMore)
			{
				String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				this.refreshScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(resources.getString(R.string.decor_last_update)+" "+label);
				this.refreshScrollView.onRefreshComplete();
			}
		}
	}
	
	// 发表评论
	private void submitComment(String comment)
	{
		// Falls back to the no-name string when no nickname is set.
		String nick = "";
		if(TextUtils.isEmpty(Setting.nickName))
		{
			nick = resources.getString(R.string.decor_detail_nonename);
		}
		else
		{
			nick = Setting.nickName;
		}
		
		// Login comes first: without a user id a dialog offers login, and nothing is checked or
		// sent.
		if(Setting.getUser(this).getUserId() == null)
		{
			new MessageDialog(context)
			.setTitle(context.getString(R.string.Tips))
			.setMessage(context.getResources().getString(R.string.ex_task_need_login))
			.setPositiveButton(context.getString(R.string.Confirm), new LoginConfirmListener(this))
			.setNegativeButton(context.getString(R.string.Cancel), new LoginCancelListener(this)).show();
			return;
		}
		
		// Stored before the length check, so a refused text is still remembered.
		if(comment != null)
			this.lastComment = new String(comment);
		
		// Ten characters or fewer is refused with the hint toast: 10 characters is rejected, 11 is
		// sent.
		if (TextUtils.isEmpty(comment)
			||  comment.length() <= 10) 
		{
			Setting.showToast(getApplicationContext(), R.string.decor_detail_rev_hint);
			return;
		}
		
		// Nick, text and user id are encoded for the URL. AddCommentCallback gets the raw nick and
		// text to show the new entry.
		String submitUrl = DecorCenter.Api.getCommentActionUrl("AddThemeComment",	
				this.decorId, 
				Setting.encode(nick), 
				Setting.encode(comment), 
				Setting.encode(Setting.getUser(this).getUserId()));
		this.query.ajax(submitUrl, XmlDom.class, -1L, new AddCommentCallback(this, nick, comment));
	}
	
	String getShareUrl()
	{
		// For example, decorId 42 gives serverUrl followed by
		// ThemeCenter/ThemeWebDetail.aspx?ThemeID=42.
		return Setting.serverUrl+"ThemeCenter/ThemeWebDetail.aspx?ThemeID="+this.decorId;
	}

	@Override
	public void finish()
	{
		// Every close passes through returnToCenter before the activity ends, including the back
		// button and the early exits in onCreate.
		returnToCenter();
		super.finish();
	}
	
	/**
	 * When backToCenter is set, the center opens again. Favourite-style packages open the
	 * center with mark 2 and all others, or a null packageName, with mark 1.
	 */
	void returnToCenter()
	{
		if(this.backToCenter)
		{
			// 切换回配置和收藏的主界面
			int styleMark = 1;
			if(this.packageName != null
				&& this.packageName.startsWith("com.ixrinix.theme.favorstyle"))
			{
				styleMark = 2;
			}
			
			DecorCenter.startCenter(this, styleMark);
		}
	}
	
	/**
	 * Holds the activity and adds no message handling of its own.
	 */
	static class DetailHandler extends Handler
	{
		final DecorDetail detail;
		
		DetailHandler(DecorDetail detail)
		{
			this.detail = detail;
		}
	}
	
	/**
	 * Centres the ding count over the ding button once the button has its place.
	 */
	static class DingViewRunnable implements Runnable
	{
		final DecorDetail detail;
		
		DingViewRunnable(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void run()
		{
			View countView = detail.findViewById(R.id.detail_dingcount);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)countView.getLayoutParams();
			// getLocationInWindow fills x then y. The count's left margin becomes the button's
			// horizontal midpoint: a button at x 100 with width 60 gives 130.
			int[] location = new int[2];
			detail.dingView.getLocationInWindow(location);
			lp.leftMargin = location[0] + detail.dingView.getWidth() / 2;
			countView.setLayoutParams(lp);
		}
	}
	
	/**
	 * Sends one "ding" (support) for the item; the server answers the new count.
	 */
	static class DingClickListener implements View.OnClickListener
	{
		final DecorDetail detail;
		
		DingClickListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onClick(View v)
		{
			// The answer's whole text is taken as the new count; an empty or absent answer shows
			// the failure toast.
			String url = DecorCenter.Api.getCommentActionUrl("AddThemeSurpportNum", detail.decorId, "1", null,
					Setting.encode(Setting.getUser(detail).userName));
			detail.query.ajax(url, XmlDom.class, -1L, new AjaxCallback<XmlDom>()
			{
				@Override
				public void callback(String url, XmlDom xml, AjaxStatus status)
				{
					String count = xml == null ? null : xml.text();
					if(TextUtils.isEmpty(count))
					{
						Setting.showToast(detail, R.string.decor_detail_ding_fail);
						return;
					}
					detail.query.id(R.id.detail_dingcount).text(count);
					Setting.showToast(detail, R.string.decor_detail_ding_success);
				}
			});
		}
	}
	
	/**
	 * Applies the item when it is installed or already downloaded, else downloads it.
	 */
	static class DownloadClickListener implements View.OnClickListener
	{
		final DecorDetail detail;
		
		DownloadClickListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onClick(View v)
		{
			// Nothing happens before the detail answer. An installed package and a present archive
			// both lead to apply; only when neither is there does it download.
			if(decorInfo == null)
				return;
			File localFile = new File(Setting.storagePath+"/theme_res/rarfile/"+decorInfo.resName+".zip");
			if(ActivityLookup.isInstalled(detail, detail.packageName) || localFile.exists())
				detail.requestApplyAction();
			else
				detail.requestDownloadAction();
		}
	}
	
	/**
	 * Asks for a comment and submits it.
	 */
	static class AddClickListener implements View.OnClickListener
	{
		final DecorDetail detail;
		
		AddClickListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onClick(View v)
		{
			// The typed text goes through submitComment, so the login and length rules apply;
			// Cancel just closes the dialog.
			final EditText input = new EditText(detail);
			input.setHint(R.string.decor_detail_rev_hint);
			new AlertDialog.Builder(detail)
				.setView(input)
				.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						detail.submitComment(input.getText().toString());
					}
				})
				.setNegativeButton(R.string.Cancel, null)
				.show();
		}
	}
	
	/**
	 * Adds the item to the user's favourites, or removes it when it is one already. The answer must
	 * echo the fingerprint sent.
	 */
	static class SaveClickListener implements View.OnClickListener
	{
		final DecorDetail detail;
		
		SaveClickListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onClick(View v)
		{
			if(decorInfo == null)
				return;
			User user = Setting.getUser(detail);
			Map<String, String> params = new HashMap<String, String>();
			params.put("UserName", user.userName);
			final String fingerPrint = User.getFingerPrint(user.userName+decorInfo.styleId);
			params.put("FingerPrint", fingerPrint);
			params.put("StyleId", decorInfo.styleId);
			// The direction is fixed at click time from favorite. The stored flag and the icon
			// only change when the answer echoes the fingerprint and success is 1; any other
			// answer leaves both unchanged without a message.
			final boolean add = decorInfo.favorite == 0;
			RequestHelper.request(detail, add ? CommonConfig.sURLCollectStyle : CommonConfig.sURLCancelCollectStyle,
					params, XmlDom.class, false, true, new HttpHelper.Callback<XmlDom>()
			{
				@Override
				public void callback(String url, XmlDom xml, HttpHelper.Status status)
				{
					if(xml == null || !fingerPrint.equals(xml.text("FingerPrint")) || !"1".equals(xml.text("success")))
						return;
					decorInfo.favorite = add ? 1 : 0;
					detail.query.id(R.id.detail_save).background(add ? R.drawable.fos_dc_save_already : R.drawable.fos_dc_save);
				}
			});
		}
	}
	
	/**
	 * Shares the first preview picture once it is in the cache.
	 */
	static class ShareClickListener implements View.OnClickListener
	{
		final DecorDetail detail;
		
		ShareClickListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onClick(View v)
		{
			if(decorInfo == null)
				return;
			// Uses the first preview's cached download; while it is not cached, the click does
			// nothing.
			File imgFile = detail.query.getCachedFile(DecorCenter.Api.getPreviewUrl(decorInfo.resName));
			if(imgFile != null)
				detail.share(detail, decorInfo.title, imgFile);
		}
	}
	
	static class DetailBackClickListener implements View.OnClickListener
	{
		final DecorDetail detail;
		
		DetailBackClickListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onClick(View v)
		{
			// Goes through the overridden finish, so backToCenter applies.
			detail.finish();
		}
	}
	
	/**
	 * Pulling down reloads detail and comments; pulling up loads the next comment page.
	 */
	static class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView>
	{
		final DecorDetail detail;
		
		DetailRefreshListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
		{
			// Passes false, unlike the first load from onCreate.
			detail.refreshComments(false);
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
		{
			// The page number is raised before the request and not lowered if the request fails.
			detail.refreshing = false;
			detail.pageIndex++;
			detail.loadComments(false);
		}
	}
	
	/**
	 * Tells how the share ended.
	 */
	static class ShareCallback implements PlatformActionListener
	{
		final DecorDetail detail;
		final String shareText;
		final Activity activity;
		
		ShareCallback(DecorDetail detail, String shareText, Activity activity)
		{
			this.detail = detail;
			this.shareText = shareText;
			this.activity = activity;
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res)
		{
			Setting.showToast(activity, R.string.operation_success);
		}
		
		@Override
		public void onError(Platform platform, int action, Throwable throwable)
		{
			Setting.showToast(activity, R.string.operation_fail);
		}
		
		/**
		 * A cancelled share shows no message.
		 */
		@Override
		public void onCancel(Platform platform, int action)
		{
		}
	}
	
	/**
	 * A granted download (the fingerprint echoed and success 1) installs the item.
	 */
	static class DownloadActionCallback implements HttpHelper.Callback<XmlDom>
	{
		final DecorDetail detail;
		final String fingerPrint;
		
		DownloadActionCallback(DecorDetail detail, String fingerPrint)
		{
			this.detail = detail;
			this.fingerPrint = fingerPrint;
		}
		
		@Override
		public void callback(String url, XmlDom xml, HttpHelper.Status status)
		{
			// A null answer, a different fingerprint or a success value other than 1 is all
			// reported as a network error.
			if(xml == null || !fingerPrint.equals(xml.text("FingerPrint")) || !"1".equals(xml.text("success")))
			{
				Setting.showToast(detail, R.string.net_error);
				return;
			}
			Execute.InstallTheme(detail, decorInfo.resName + "|", decorInfo.styleId);
		}
	}
	
	/**
	 * A granted apply (the fingerprint echoed and success 1) applies the item.
	 */
	static class ApplyActionCallback implements HttpHelper.Callback<XmlDom>
	{
		final DecorDetail detail;
		final String fingerPrint;
		
		ApplyActionCallback(DecorDetail detail, String fingerPrint)
		{
			this.detail = detail;
			this.fingerPrint = fingerPrint;
		}
		
		@Override
		public void callback(String url, XmlDom xml, HttpHelper.Status status)
		{
			if(xml == null || !fingerPrint.equals(xml.text("FingerPrint")) || !"1".equals(xml.text("success")))
			{
				Setting.showToast(detail, R.string.net_error);
				return;
			}
			Execute.applyTransTheme(detail, decorInfo.title, decorInfo.resName);
		}
	}
	
	/**
	 * Reads the detail answer into decorInfo and shows it.
	 */
	static class DetailInfoCallback implements HttpHelper.Callback<XmlDom>
	{
		final DecorDetail detail;
		
		DetailInfoCallback(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void callback(String url, XmlDom xml, HttpHelper.Status status)
		{
			// Set even when the answer is null, so updateRefreshTime can still close the pull.
			detail.loaded = true;
			if(xml != null)
			{
				// A fresh DecorInfo replaces the shared one, so a favourite flag flipped earlier
				// is overwritten by the server's IsFavorites. price and favorite go through
				// StringUtil.toInt, and the other fields stay strings.
				DecorCenter.DecorInfo info = new DecorCenter.DecorInfo();
				info.styleId = xml.text("id");
				info.resName = xml.text("package");
				info.title = xml.text("title");
				info.cue = xml.text("content");
				info.author = xml.text("NickName");
				info.authorHeader = xml.text("FilePath");
				info.dingCount = xml.text("Attention");
				info.downloadCount = xml.text("DownloadNum");
				info.size = xml.text("FileSize");
				info.buyState = xml.text("status");
				info.price = StringUtil.toInt(xml.text("mobi"));
				info.favorite = StringUtil.toInt(xml.text("IsFavorites"));
				decorInfo = info;
				detail.bindDetail();
			}
			detail.updateRefreshTime();
		}
	}
	
	/**
	 * Appends one page of comments; a short page means there are no more.
	 */
	static class CommentListCallback implements HttpHelper.Callback<XmlDom>
	{
		final DecorDetail detail;
		
		CommentListCallback(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void callback(String url, XmlDom xml, HttpHelper.Status status)
		{
			// Marks this page as arrived even when the answer is null.
			detail.loadingMore = true;
			if(xml != null)
			{
				ArrayList<CommentItem> listData = new ArrayList<CommentItem>();
				for(XmlDom dom : xml.tags("comment"))
				{
					CommentItem item = new CommentItem();
					item.id = dom.text("id");
					item.userName = dom.text("UserName");
					item.nickName = dom.text("NickName");
					item.header = dom.text("FilePath");
					item.date = dom.text("CommentDate");
					item.content = com.fenravan.DecorCenter.DectorTool.filterHtml(StringUtil.none(dom.text("ContentText")));
					listData.add(item);
				}
				detail.commentList.addAll(listData);
				detail.commentAdapter.notifyDataSetChanged();
				// With pageLimit 9, a page of 4 ends paging and leaves only pull-down. A full page
				// of exactly 9 keeps pull-up, so the next pull may fetch an empty page.
				if(listData.size() < detail.pageLimit)
				{
					detail.noMoreData = true;
					detail.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				detail.onCommentsLoaded(listData);
			}
			detail.updateRefreshTime();
		}
	}
	
	static class PreviewImageCallback extends BitmapAjaxCallback
	{
		final DecorDetail detail;
		
		PreviewImageCallback(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
		{
			// A failed download shows defaultBitmap instead of leaving the slot empty.
			iv.setImageBitmap(bm != null ? bm : detail.defaultBitmap);
		}
	}
	
	/**
	 * Gives the second preview the same fallback behaviour.
	 */
	static class SecondPreviewImageCallback extends PreviewImageCallback
	{
		SecondPreviewImageCallback(DecorDetail detail)
		{
			super(detail);
		}
	}
	
	/**
	 * Shows the author's name and header in a dialog.
	 */
	static class AuthorPanelClickListener implements View.OnClickListener
	{
		final DecorDetail detail;
		
		AuthorPanelClickListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onClick(View v)
		{
			if(decorInfo == null || TextUtils.isEmpty(decorInfo.author))
				return;
			// The dialog's message is decorInfo.cue.
			new MessageDialog(detail).setTitle(decorInfo.author).setMessage(decorInfo.cue)
				.setPositiveButton(detail.getString(R.string.Confirm), null).show();
		}
	}
	
	/**
	 * Opens the login.
	 */
	static class LoginConfirmListener implements DialogInterface.OnClickListener
	{
		final DecorDetail detail;
		
		LoginConfirmListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			MobileCircleTools.toLogin(detail);
		}
	}
	
	static class LoginCancelListener implements DialogInterface.OnClickListener
	{
		final DecorDetail detail;
		
		LoginCancelListener(DecorDetail detail)
		{
			this.detail = detail;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * A non-empty answer means the comment was taken: it goes on top of the list.
	 */
	static class AddCommentCallback extends AjaxCallback<XmlDom>
	{
		final DecorDetail detail;
		final String nick;
		final String comment;
		
		AddCommentCallback(DecorDetail detail, String nick, String comment)
		{
			this.detail = detail;
			this.nick = nick;
			this.comment = comment;
		}
		
		@Override
		public void callback(String url, XmlDom xml, AjaxStatus status)
		{
			// Any non-empty answer counts as accepted, and its content is not read further.
			if(xml == null || TextUtils.isEmpty(xml.text()))
			{
				Setting.showToast(detail, R.string.decor_detail_rev_fail);
				return;
			}
			// Only nick, text and the current time are set; the entry has no id, user name or
			// header until the list is loaded again.
			CommentItem item = new CommentItem();
			item.nickName = nick;
			item.content = comment;
			item.date = DateUtils.formatDateTime(detail, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
			detail.commentList.add(0, item);
			detail.commentAdapter.notifyDataSetChanged();
			// Clearing lastComment marks the text as posted.
			detail.lastComment = "";
			Setting.showToast(detail, R.string.decor_detail_rev_success);
		}
	}
}
