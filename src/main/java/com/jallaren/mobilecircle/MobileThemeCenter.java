/*
 * Shows a window of themes: a top menu bar at the top and, below it, either a paged
 * pull-to-refresh grid of themes loaded from the network or a local theme view, as the showType
 * flag selects. initView builds the grid, then initGetData resets paging and ajax_get fetches one
 * page, parses the XML into themeInfos and updates the adapter, the empty-state label and the next
 * page number. The adapter holds the same themeInfos list the requests fill, so notifying it is
 * enough to redraw. Changing type or style reloads from page zero, and closing the window drops
 * the list, views and progress helper.
 */
package com.jallaren.mobilecircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.MyThemeItemAdapter;
import com.jallaren.mobilecircle.local.ThemeLocal;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.ThemeCenterTopMenuBar;
import com.fenravan.DecorCenter;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.Setting;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MobileThemeCenter extends SuperWindow{

	public Resources mResources;
	public int themeWidth;
	public int themeHeight;
	String style="windows";
	String  type="";
	/**
	 * Shared with themeAdapter, which is built on this same list, so it is filled in place.
	 * FireCloseWindows sets it to null, and initView rebuilds it when it finds null.
	 */
	public ArrayList<DecorCenter.DecorThemeInfo> themeInfos=new ArrayList<DecorCenter.DecorThemeInfo>();
	MyThemeItemAdapter themeAdapter;
	PullToRefreshGridView pullGridView;
	boolean isGetThemeInfo=false;
	/**
	 * Number of the next page to request. It only advances after a full page arrives, and
	 * initGetData resets it to zero.
	 */
	int page=0;
	private FrameLayout mRootView;
	private TextView emptyView;
	private UserInfo info;
	private ProgressHelper mProgressHelper;
	private boolean isMax = false;
	/**
	 * Either "net" or "local". It decides which view fills the area under the menu bar and which
	 * one AdjustPosition resizes.
	 */
	private String showType = "net";
	private ThemeLocal themeLocal;
	private ThemeCenterTopMenuBar tmb;
	private Setting.Rect  rcTmb;
	private  AbsoluteLayout.LayoutParams layoutParams;
	String username;
	/**
	 * initView runs before the menu bar exists, so the first request starts before the grid is
	 * placed. The content area then sits under the bar: with a height of 800 and a bar 40 tall at
	 * y 0, it is 760 tall at y 40.
	 */
	public MobileThemeCenter(Context context,AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		MobclickAgent.onEvent(context, "Theme_Center");
		setIsBackClose(true);
		setLayoutParams(lp);
		username=com.jallaren.Setting.getUserInfo(context).UserName;
		initView();
		tmb = new ThemeCenterTopMenuBar(context,new AbsoluteLayout.LayoutParams(rcWnd.width, com.jallaren.Setting.int40, 0, 0));
		addView(tmb);
		Setting.Rect rect=com.jallaren.Setting.GetRect(tmb);
		layoutParams=new AbsoluteLayout.LayoutParams(lp.width, lp.height-rect.height, 0,rect.bottom);

		if(themeLocal != null){
			removeView(themeLocal.getView());
		}
		addView(mRootView,layoutParams);
	}
	
	
	public MobileThemeCenter(Context context, AbsoluteLayout.LayoutParams lp, String type,String username) {
		super(context);
		this.context = context;
		this.type = type;
		this.username=username;
		setIsBackClose(true);
		setLayoutParams(lp);
		tmb = new ThemeCenterTopMenuBar(context,new AbsoluteLayout.LayoutParams(rcWnd.width, com.jallaren.Setting.int40, 0, 0));
		addView(tmb);
		rcTmb=com.jallaren.Setting.GetRect(tmb);
		layoutParams=new AbsoluteLayout.LayoutParams(lp.width, lp.height-rcTmb.height, 0,rcTmb.bottom);
		// In local mode no grid is built and nothing is fetched; only the ThemeLocal view is
		// placed under the bar.
		if(type.equals("local")){
			showType = "local";
			themeLocal = new ThemeLocal(context, style);
			if(mRootView!=null)
			removeView(mRootView);
			addView(themeLocal.getView(),layoutParams);
		}else{
			showType = "net";
			initView();
			if(themeLocal != null){
				removeView(themeLocal.getView());
			}
		addView(mRootView,layoutParams);}	
	}
	
	String key;
	String color;
	/**
	 * key and color are kept as fields because every later ajax_get passes them into the theme
	 * list URL as filters.
	 */
	public MobileThemeCenter(Context context,AbsoluteLayout.LayoutParams lp,String style,String type,String key,String color){
		super(context);
		this.context=context;
		this.style=style;
		this.type=type;
		this.key=key;
		this.color=color;
		username=com.jallaren.Setting.getUserInfo(context).UserName;
		setIsBackClose(true);
		setLayoutParams(lp);
		initView();
		tmb = new ThemeCenterTopMenuBar(context,new AbsoluteLayout.LayoutParams(rcWnd.width, com.jallaren.Setting.int40, 0, 0));
		addView(tmb);
		Setting.Rect rect=com.jallaren.Setting.GetRect(tmb);
		layoutParams=new AbsoluteLayout.LayoutParams(lp.width, lp.height-rect.height, 0,rect.bottom);
		if (themeLocal != null) {
			removeView(themeLocal.getView());
		}
		addView(mRootView,layoutParams);
		
	}
	
	public void setType(String type){
	   	// A user who is not logged in is sent to the login flow for personal lists (self, save,
	   	// buy, friends), and the type stays unchanged.
	   	if(!com.jallaren.Setting.IsLogin()){
	   		if(type.equals("self") || type.equals("save") || type.equals("buy") || type.equals("friends")){
				MobileCircleTools.toLogin(context);
	   			return;
	   		}
	   	}
		this.type=type;
		// "new" is mapped to an empty type, which the URL builder receives as the default newest
		// listing.
		if(this.type.equals("new")){//最新展示
			this.type="";
		}
		username=com.jallaren.Setting.getUserInfo(context).UserName;
		// In net mode only the data is reloaded from page zero, with a progress dialog. In local
		// mode the grid is rebuilt and swapped back in.
		if(showType.equals("net")){
			initGetData(true);
		}else if(showType.equals("local")){
			initView();
			if (themeLocal != null) {
				removeView(themeLocal.getView());
			}
			addView(mRootView,layoutParams);
		}
	}
	
	public void setStyle(String style){
		this.style=style;
		if(showType.equals("net")){
			initGetData(true);
		}else if(showType.equals("local")){
			initView();
			if (themeLocal != null) {
				removeView(themeLocal.getView());
			}
			addView(mRootView,layoutParams);
		}
	}
	
	/**
	 * Does nothing unless the grid is showing. It builds a fresh ThemeLocal with the current style
	 * and puts its view in place of the grid.
	 */
	public void changeToLocal(){
		if(showType.equals("net")){
			themeLocal = new ThemeLocal(context, style);
			if (mRootView != null) {
				removeView(mRootView);
			}
			addView(themeLocal.getView(),layoutParams);
			showType = "local";
		}
	}
	
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = com.jallaren.Setting.GetRect(lp);
		// When isMax is set, the bar gets zero height, so the content takes the whole window
		// height.
		tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, isMax?0:com.jallaren.Setting.int40, 0, 0));
		Setting.Rect rect=com.jallaren.Setting.GetRect(tmb);
		if(showType.equals("net")) {
			mRootView.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, rect.bottom, lp.width, lp.height-rect.height));
		} else if (showType.equals("local")) {
			themeLocal.getView().setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, rect.bottom, lp.width, lp.height-rect.height));
		}
	}
	
	ThemeGetSuccessCallback callback;
	
		

	public void setCallback(ThemeGetSuccessCallback callback) {
		this.callback = callback;
	}



	
	private Context context;
	/**
	 * Sets showType from type, then builds the grid and starts the first fetch. Example: item
	 * padding 5, content padding 10 and item width 180 give a cell 20+10+180 = 210 wide and a
	 * thumbnail 180/9*16 = 320 tall, a 9:16 portrait ratio.
	 */
	@SuppressLint("InflateParams") public void initView(){
		if(TextUtils.isEmpty(type)){
			showType = "net";
		}else{
			if(type.equals("local")){
				showType = "local";
			}else{
				showType = "net";
			}
		}
		mResources=context.getResources();
		themeWidth=mResources.getDimensionPixelSize(R.dimen.decor_content_padding)*2+mResources.getDimensionPixelSize(R.dimen.decor_item_padding)*2+mResources.getDimensionPixelSize(R.dimen.decor_theme_item_width);
		themeHeight=(int) (mResources.getDimensionPixelSize(R.dimen.decor_theme_item_width)/9f*16);
		mRootView=(FrameLayout) FrameLayout.inflate(context, R.layout.fos_decor_theme_item, null);
		initAQuery(mRootView);
		// After FireCloseWindows the list is null, so a new one is made before the adapter is
		// given it.
		if(themeInfos==null){
			themeInfos=new ArrayList<DecorCenter.DecorThemeInfo>();
		}
		themeAdapter=new MyThemeItemAdapter(context, themeInfos,themeWidth, themeHeight);
		pullGridView=(PullToRefreshGridView) mRootView.findViewById(R.id.gridbase);
		emptyView = new FontedTextView(context);
		emptyView.setText(context.getString(R.string.no_theme));
		emptyView.setTextSize(16);
		emptyView.setTextColor(Color.BLACK);
		emptyView.setGravity(Gravity.CENTER);
		// The empty label covers the whole frame and stays hidden until a response or failure
		// leaves the list empty.
		mRootView.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		pullGridView.getRefreshableView().setNumColumns(getColumn(themeWidth));
		pullGridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		pullGridView.setAdapter(themeAdapter);
		pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				com.jallaren.Setting.showToast(context);
				// Pull down reloads from page zero without the progress dialog, and pull up
				// appends the next page.
				initGetData(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				com.jallaren.Setting.showToast(context);
				getMoreData(false);
			}
		});
		
		initGetData(true);
	}	
	
	

	/**
	 * Resets paging and turns pull-up back on in case an earlier short page had turned it off,
	 * then replaces the list rather than appending to it.
	 */
	public void initGetData(boolean isProcess){
		showType = "net";
		isGetThemeInfo=false;
		page=0;
		if(pullGridView!=null){
			pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		ajax_get(style,type,key,color,page, false,isProcess);
	}
	
	public void getMoreData(boolean isProcess){
		isGetThemeInfo=false;
		ajax_get(style,type,key,color,page, true,isProcess);
	}

	/**
	 * isAdd chooses between parsing into the shared list or into a temporary one that is then
	 * appended. isProcess shows the progress dialog.
	 */
	void ajax_get(String style,String type,String key,String color,int page,boolean isAdd,boolean isProcess){
		if (isProcess) {
			if (mProgressHelper == null) {
				mProgressHelper = new ProgressHelper();
			}
			mProgressHelper.showProgress(context, true);
		}
		String url=DecorCenter.DectorTool.getThemeListURL(type, color, key, page,themePageSize,style,username);
		NetworkUtils.goNetWork(context, url, null, String.class,!isProcess, true, new NetworkUtils.NetworkResult<String>() {

			@Override
			public void onSuccess(String result, String tag) {
				try {
					XmlDom dom=new XmlDom(result);
					if(!isAdd){
						DecorCenter.DectorTool.parserThemeList(dom, themeInfos);
						// A page shorter than themePageSize means there is nothing more, so
						// pull-up is turned off and the page number stays. Otherwise the page
						// number advances for the next getMoreData.
						if(themeInfos.size()<themePageSize){
							pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else {
							MobileThemeCenter.this.page++;
						}
						themeAdapter.notifyDataSetChanged();
						
					}else{
						ArrayList<DecorCenter.DecorThemeInfo> tempthemeInfos=new ArrayList<DecorCenter.DecorThemeInfo>();
						DecorCenter.DectorTool.parserThemeList(dom, tempthemeInfos);
						if(tempthemeInfos.size()<themePageSize){
							pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else {
							MobileThemeCenter.this.page++;
						}
						addThemeInfos(tempthemeInfos);
						themeAdapter.notifyDataSetChanged();
					}
					// The callback always gets the whole accumulated list, not just the new page.
					if(callback!=null){
						callback.callback(themeInfos);
					}
					
					if(emptyView != null){
						if(themeInfos == null || themeInfos.size() == 0){
							emptyView.setVisibility(View.VISIBLE);
						}else{
							emptyView.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onStart(String url) {
				
			}

			@Override
			public void onStop(String url) {
				if (mProgressHelper != null) {
					mProgressHelper.hideProgress();
					mProgressHelper = null;
				}
				// onStop marks the load as finished and always reports it as a pull-down, so the
				// time stamp is written to the header label.
				isGetThemeInfo=true;
				verifyGetInfoComplete(true);
			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum nfe, String url, String result) {

				if(emptyView != null){
					// On failure, items already shown are kept, and the empty label appears only
					// if there are none.
					if(themeInfos == null || themeInfos.size() == 0){
						emptyView.setVisibility(View.VISIBLE);
					}
				}

			}
		});
	}

	/**
	 * 判断ajax调用当前是否请求网络数据，还是使用缓存数据
	 * @param status
	 * @param url
	 * @param callbackMethoderName
	 * @return true:使用了缓存数据
	 */
	boolean ajax_useCache(AjaxStatus status,String url,String callbackMethoderName){
		// When the response status has these values, the request is sent again through aq with a
		// -1 expiry so the callback named by callbackMethoderName gets a new result.
		if (status.getSource() == 1&&status.getCode()==-101) {
			
			aq.ajax(url, String.class, -1L, this,callbackMethoderName);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Appends in server order after the items already there, so the grid grows at the bottom.
	 */
	void addThemeInfos(ArrayList<DecorCenter.DecorThemeInfo> thmInfos){
		for(DecorCenter.DecorThemeInfo info:thmInfos){
			themeInfos.add(info);
		}
	}
	
	/**
	 * 数据返回后更新刷新时间并结束刷新
	 * @param isPullDown 是否为下拉刷新
	 */
	void verifyGetInfoComplete(Boolean isPullDown) {
		// Does nothing until onStop has set isGetThemeInfo, or after close has nulled the grid.
		// onRefreshComplete stops the pull animation.
		if (isGetThemeInfo && pullGridView != null) {
			CharSequence time = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
			if (isPullDown) {
				pullGridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
						mResources.getString(R.string.decor_last_update) + " " + time);
			} else {
				pullGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
						mResources.getString(R.string.decor_last_update) + " " + time);
			}
			pullGridView.onRefreshComplete();
		}
	}
	
	interface ThemeGetSuccessCallback {
		void callback(ArrayList<DecorCenter.DecorThemeInfo> thmInfos);
	}
	
	@Override
	public void FireSpecialOperate(){
		// The first back press only shows a hint and arms isCanclose, and the next one closes the
		// window.
		if(isCanclose){//关闭窗体
			Close();
		}else{
			ToastUtils.showLongToast(R.string.wnd_back_again);
			isCanclose=true;
		}
	}
	
	@Override
	public void FireCloseWindows() {
		// The references are dropped after the base close, so any later initView has to rebuild
		// the list and views.
		super.FireCloseWindows();
		if(themeInfos != null){
			themeInfos.clear();
			themeInfos=null;
		}
		if(themeAdapter !=null){
			themeAdapter = null;
		}
		pullGridView = null;
		emptyView = null;
		mRootView = null;
		tmb = null;
		if (null != mProgressHelper) {
			mProgressHelper.hideProgress();
			mProgressHelper = null;
		}
		removeAllViews();
	}

}
