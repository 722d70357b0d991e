/*
 * Shows a wallpaper browser window with a top menu bar and a content area below it. The content
 * area holds one of three views: a paged network wallpaper grid, a local wallpaper view or an
 * album view. showType records which view is attached; setType, changeToLocal and changeToAlbum
 * swap the attached view, and AdjustPosition resizes whichever one is current. The grid reads the
 * shared infos list through its adapter: initGetData reloads from page 0 and getMoreData appends
 * the next page, and both finish in onStop, which hides progress and ends the pull-to-refresh.
 * Picking or taking a photo goes through a launcher callback and the handler before the detail
 * page opens.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.MyWallpaperItemAdapter;
import com.jallaren.mobilecircle.local.WallPaperAlbum;
import com.jallaren.mobilecircle.local.WallPaperLocal;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.WallPaperTopMenuBar;
import com.fenravan.DecorCenter;
import com.jallaren.Setting;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;

public class MobileWallpaperCenter extends SuperWindow {
	private WallPaperTopMenuBar tmb;
	public Resources mResources;
	public int wallpaperItemWidth;
	private View mRootView;
	public int wallpaperItemHeight;
	private ProgressHelper mProgressHelper;
	private Context context;
	private AbsoluteLayout.LayoutParams layoutParams;
	/**
	 * The three showType codes. Each mode-switching method checks and updates showType, and
	 * AdjustPosition sizes only the view matching the current code.
	 */
	private static final int LOCAL=1000;
	private static final int NET=1001;
	private static final int ALBUM=1002;
	private WallPaperLocal wallPaperLocal;
	private WallPaperAlbum wallPaperAlbum;
	/**
	 * When true, tapping a grid item downloads the image for the launcher's random wallpaper and
	 * closes the window instead of opening the detail page.
	 */
	private boolean isRandomWall = false;
	String type;
	/**
	 * Starts as NET because init builds the network grid first.
	 */
	private int showType = NET;
	private boolean isWindowBg = false;
	private boolean isMax = false;
	public MobileWallpaperCenter(Context context,
			android.widget.AbsoluteLayout.LayoutParams layoutParams) {
		super(context);
		this.context = context;
		init(context, layoutParams);
	}

	public MobileWallpaperCenter(Context context,
			android.widget.AbsoluteLayout.LayoutParams layoutParams, String type) {
		super(context);
		this.context = context;
		this.type = type;
		init(context, layoutParams);
	}
	
	/**
	 * type takes the category id and dir takes the subject URL. A non-null dir makes paging use
	 * the subject image list URL instead of the category list, and pDir and dir are also passed to
	 * the list parser.
	 */
	public MobileWallpaperCenter(Context context,
			AbsoluteLayout.LayoutParams layoutParams, String cpcId,
			String cpId, String subMobileUrl) {
		super(context);
		this.context = context;
		this.type = cpcId;
		this.dir = subMobileUrl;
		this.pDir = cpId;
		init(context, layoutParams);
	}
	
	public MobileWallpaperCenter(Context context,
			AbsoluteLayout.LayoutParams layoutParams,boolean isWindowBg) {
		super(context);
		this.context = context;
		this.isWindowBg = isWindowBg;
		init(context, layoutParams);
	}

	public void isRandomWall(boolean isRandomWall) {
		this.isRandomWall = isRandomWall;
	}
		
	/**
	 * Stores the new category and returns to the network grid. If the grid is already showing, the
	 * list reloads from page 0 with a progress dialog. Otherwise initView rebuilds the grid (which
	 * itself loads page 0), the local and album views are removed, and the new grid is added in
	 * the content area below the menu bar.
	 */
	public void setType(String type)
	{
		this.type = type;
		if (NET == showType) {
			initGetData(true);
		}
		else if (LOCAL == showType ||ALBUM == showType) {
			initView();
			if(wallPaperLocal!=null)
			{
				removeView(wallPaperLocal.getView());
			}
			if(wallPaperAlbum!=null)
			{
				removeView(wallPaperAlbum.getView());
			}
			addView(mRootView,layoutParams);
		}
		showType = NET;
	}
	
	/**
	 * Does nothing if the local view is already showing. Otherwise a fresh WallPaperLocal is built
	 * on every call and replaces the grid and the album view.
	 */
	public void changeToLocal()
	{
		if (NET == showType ||ALBUM == showType) {
			wallPaperLocal = new WallPaperLocal(context);
			if(mRootView!=null)
			{
				removeView(mRootView);
			}
			if(wallPaperAlbum!=null)
			{
				removeView(wallPaperAlbum.getView());
			}
			addView(wallPaperLocal.getView(),layoutParams);
			showType = LOCAL;
		}
	}
	
	/**
	 * Works like changeToLocal for the album view. showType is set to ALBUM even when the album is
	 * already showing, which leaves it unchanged.
	 */
	public void changeToAlbum()
	{
		if (NET == showType ||LOCAL == showType) {
			wallPaperAlbum = new WallPaperAlbum(context);
			if(mRootView!=null)
			{
				removeView(mRootView);
			}
			if(wallPaperLocal!=null)
			{
				removeView(wallPaperLocal.getView());
			}
			addView(wallPaperAlbum.getView(),layoutParams);
		}
		showType = ALBUM;
	}
	
	/**
	 * Order matters here. initView must run first so that mRootView and pullGridView exist, and
	 * the menu bar must be added before its rectangle is read to size the content area.
	 */
	private void init(Context context,
			android.widget.AbsoluteLayout.LayoutParams layoutParams) {
		setLayoutParams(layoutParams);
		setIsBackClose(true);
		if (infos == null) {
			infos = new ArrayList<DecorCenter.DecorWallpaperInfo>();
		}
        initView();
        
        // The menu bar spans the window width at the top and is Setting.int40 high.
        tmb = new WallPaperTopMenuBar(context,new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
        addView(tmb);
        
        com.jallaren.Setting.Rect r = Setting.GetRect(tmb);
        // The content area sits directly below the bar. For a 600-high window and a bar rect with
        // height 40 and bottom 40, it is 560 high starting at y 40. setType and the change methods
        // reuse this field.
        this.layoutParams = new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height -r.height, 0, r.bottom);
        if(wallPaperLocal!=null)
		{
			removeView(wallPaperLocal.getView());
		}
		if(wallPaperAlbum!=null)
		{
			removeView(wallPaperAlbum.getView());
		}
        addView(mRootView,this.layoutParams);
        
	}

	/**
	 * Reapplies the window size and shrinks the bar to zero height when isMax is set. It then
	 * places only the currently attached content view below the bar, with the remaining height.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
		setLayoutParams(layoutParams);
		rcWnd = Setting.GetRect(layoutParams);
		tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, isMax?0:Setting.int40, 0, 0));
		com.jallaren.Setting.Rect r = Setting.GetRect(tmb);
		if(NET == showType)
		{
			mRootView.setLayoutParams(Setting.CreateLayoutParams(0, r.bottom, layoutParams.width, layoutParams.height - r.height));
		}
		else if (LOCAL == showType) {
			wallPaperLocal.getView().setLayoutParams(Setting.CreateLayoutParams(0, r.bottom, layoutParams.width, layoutParams.height - r.height));
		}
		else if (ALBUM == showType) {
			wallPaperAlbum.getView().setLayoutParams(Setting.CreateLayoutParams(0, r.bottom, layoutParams.width, layoutParams.height - r.height));
		}
	}

	PullToRefreshGridView pullGridView;
	MyWallpaperItemAdapter adapter;
	String pDir, dir;

	/**
	 * Resets showType to NET and inflates a new grid root. It then wires the adapter to the shared
	 * infos list and starts loading page 0 with a progress dialog.
	 */
	public void initView() {
		showType = NET;
		mResources = context.getResources();
		// Horizontal spacing counts the content padding and the item padding on both sides.
		int horizontalSpacing = mResources
				.getDimensionPixelSize(R.dimen.decor_content_padding) * 2
				+ mResources
						.getDimensionPixelSize(R.dimen.decor_item_padding) * 2;
		// Gives the column width. For an item width of 126 px, content padding 8 and item padding
		// 4, the spacing is 24 and the column is 150 px wide; getColumn turns this width into the
		// column count. The height uses the raw item width without spacing, so 126 px gives 126 /
		// 63 * 47 = 94 px.
		wallpaperItemWidth = mResources
				.getDimensionPixelSize(R.dimen.decor_wallpaper_item_width)
				+ horizontalSpacing;
		// thumbnails keep a 63:47 aspect ratio
		wallpaperItemHeight = (int) (mResources
				.getDimensionPixelSize(R.dimen.decor_wallpaper_item_width)
				/ 63f * 47);
		mRootView = FrameLayout.inflate(context,
				R.layout.fos_decor_theme_item, null);
		initAQuery(mRootView);
		adapter = new MyWallpaperItemAdapter(context,
				infos, wallpaperItemWidth, wallpaperItemHeight);
		pullGridView = (PullToRefreshGridView) mRootView
				.findViewById(R.id.gridbase);

		pullGridView.getRefreshableView().setNumColumns(
				getColumn(wallpaperItemWidth));
		// A transparent selector hides the default highlight on tapped cells.
		pullGridView.getRefreshableView().setSelector(
				new ColorDrawable(Color.TRANSPARENT));
		pullGridView.setAdapter(adapter);
		// Any exception inside is swallowed, including one from a position beyond infos, so a tap
		// never propagates an error out of the listener.
		pullGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
				if (infos != null) {
					DecorCenter.DecorWallpaperInfo info = infos.get(position);
					if (isRandomWall) {
						if(mProgressHelper==null)
						{
							mProgressHelper = new ProgressHelper();
						}
						mProgressHelper.showProgress(context, true);
						// Downloads the full image into decorWallpaperPath as photoName plus .png,
						// showing the progress view with id progress.
						aq.progress(R.id.progress).download(info.oImageUrl, new File(Setting.decorWallpaperPath,info.photoName+".png"),
								new AjaxCallback<File>() {

									@Override
									public void callback(String url,
											File object, AjaxStatus status) {
										// The random wallpaper is applied only on HTTP 200 with an
										// existing file. The progress dialog is hidden and the
										// window closed whatever the outcome.
										if(status.getCode()==200&&object!=null&&object.exists())
										{
											Launcher.getInstance(context).setRandomWallPaper();
										}
										if(mProgressHelper!=null)
										{
											mProgressHelper.hideProgress();
											mProgressHelper=null;
										}
										Close();
									}
								});
						 
					} else {
						MobileDecorWallpaperDetail.go_WallpaperDetail(context,
								info,isWindowBg);
					}
				}} catch (Exception e) {
				}
			}
		});
		// Pulling down reloads from page 0 and pulling up appends the next page. Both pass
		// isLoading false, so no progress dialog is shown.
		pullGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Setting.showToast(context);
						initGetData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Setting.showToast(context);
						getMoreData(false);
					}
				});
		initGetData(true);
	}

	/**
	 * The shared list the adapter displays. A refresh parses straight into it, while getMoreData
	 * parses into a separate list and appends that list to it.
	 */
	ArrayList<DecorCenter.DecorWallpaperInfo> infos = new ArrayList<DecorCenter.DecorWallpaperInfo>();
	/**
	 * Cleared before each request and set in onStop, so verifyGetInfoComplete ends the pull only
	 * after a request has finished.
	 */
	boolean isGetInfo = false;
	/**
	 * Index of the next page to request. It advances only after a full page arrives, and
	 * initGetData resets it to 0.
	 */
	int page = 0;

	/**
	 * Restores both pull modes, because a short earlier result may have switched the grid to
	 * pull-from-start only.
	 */
	public void initGetData(boolean isLoading) {
		isGetInfo = false;
		page = 0;
		pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
		if (dir == null) {
			parserRefreshListCache(
					DecorCenter.DectorTool.getWallpaperListURL(type, page,
							wllpaperPageSize), isLoading);
		} else {
			parserRefreshListCache(
					DecorCenter.DectorTool.getGetWallPaperSubjectImageListURL(dir, page,
							wllpaperPageSize), isLoading);
		}
	}

	/**
	 * Requests the current page value, which the last full response already advanced, so a page is
	 * not fetched twice.
	 */
	public void getMoreData(boolean isLoading) {
		isGetInfo = false;
		if (dir == null) {
			parserAddListCache(
					DecorCenter.DectorTool.getWallpaperListURL(type, page,
							wllpaperPageSize), isLoading);
		} else {
			parserAddListCache(
					DecorCenter.DectorTool.getGetWallPaperSubjectImageListURL(dir, page,
							wllpaperPageSize), isLoading);
		}
	}
	
	/**
	 * A network failure leaves the list unchanged. Progress is still hidden and the pull finished,
	 * because onStop runs either way.
	 */
	public void parserRefreshListCache(String url,boolean isLoading) {
		if (isLoading) {
			if (mProgressHelper == null) {
				mProgressHelper = new ProgressHelper();
			}
			mProgressHelper.showProgress(context, true);
		}
		NetworkUtils.goNetWork(context,url, null, String.class, !isLoading, true, new NetworkUtils.NetworkResult<String>() {
			
			@Override
			public void onSuccess(String response, String url) {
				try {
					XmlDom data = new XmlDom(response);
					parseData(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			private void parseData(XmlDom xml)
			{
				if (xml != null) {
					DecorCenter.DectorTool.parserWallpaperList(xml, infos, pDir, dir);
					// A result with fewer items than the page size means there are no further
					// pages, so pull-up is disabled. A full page advances page so the next
					// getMoreData asks for the following one.
					if (infos.size() < wllpaperPageSize)
						pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					else
						page++;
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFail(NetworkUtils.NetworkFialEnum failEnum, String url,
					String response) {
			}
			
			@Override
			public void onStart(String url) {
			}
			
			@Override
			public void onStop(String url) {
				 if (mProgressHelper != null) {
				mProgressHelper.hideProgress();
				mProgressHelper = null;}
				isGetInfo = true;
				verifyGetInfoComplete(true);
			}
		});
	}

	/**
	 * Parses the next page into a temporary list and appends it, so earlier items keep their
	 * places. No progress dialog is opened here, but onStop still hides one if present.
	 */
	public void parserAddListCache(String url,final boolean isLoading) {
		
		NetworkUtils.goNetWork(context,url, null, String.class, !isLoading, true, new NetworkUtils.NetworkResult<String>() {
				
				@Override
				public void onSuccess(String response, String url) {
					try {
						XmlDom data = new XmlDom(response);
						parseData(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				private void parseData(XmlDom xml)
				{
					if (xml != null) {
						ArrayList<DecorCenter.DecorWallpaperInfo> infos = new ArrayList<DecorCenter.DecorWallpaperInfo>();
						DecorCenter.DectorTool.parserWallpaperList(xml, infos, pDir, dir);
						// Only the new page's count is compared with the page size, so a short
						// page ends pull-up.
						if (infos.size() < wllpaperPageSize)
							pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else
							page++;
						addInfos(infos);
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onFail(NetworkUtils.NetworkFialEnum failEnum, String url,
						String response) {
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
					isGetInfo = true;
					verifyGetInfoComplete(true);
				}
			});
	}
	
	/**
	 * The parameter shadows the field, so the outer list must be named through
	 * MobileWallpaperCenter.this.
	 */
	void addInfos(ArrayList<DecorCenter.DecorWallpaperInfo> infos) {
		for (DecorCenter.DecorWallpaperInfo decorAppInfo : infos) {
			MobileWallpaperCenter.this.infos.add(decorAppInfo);
		}
	}

	/**
	 * Stamps the current date and time, abbreviated, on the header label when isFromTop is true
	 * and on the footer label otherwise. It then ends the refresh animation.
	 */
	void verifyGetInfoComplete(Boolean isFromTop) {
		if (isGetInfo && pullGridView != null) {
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			if (isFromTop) {
				pullGridView
						.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(
								mResources
										.getString(R.string.decor_last_update)
										+ " " + label);
			} else {
				pullGridView
						.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel(
								mResources
										.getString(R.string.decor_last_update)
										+ " " + label);
			}
			pullGridView.onRefreshComplete();
		}
	}

	/**
	 * Both picture methods register the callback first, so the path returned by the launcher's
	 * picker or camera reaches this window.
	 */
	public void getAlbum() {
		setCallBack();
		Launcher.getInstance(context).choosePictrue(true, 1600, 1280);
	}

	public void takePicture() {
		setCallBack();
		Launcher.getInstance(context).takePicture(true, 1600, 1280);
	}

	/**
	 * Forwards the returned path as a message with what 1, so the handler opens the detail page on
	 * the thread that created it.
	 */
	private void setCallBack() {
		Launcher.getInstance(context).setCallback(new CallBack() {

			@Override
			public void callBack(Object object) {
				String path = (String) object;
				Message msg = handler.obtainMessage();
				msg.obj = path;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Returns the network grid root even while the local or album view is attached.
	 */
	@Override
	public View getRootView() {
		return mRootView;
	}

	/**
	 * Code 1 is the only message handled. It wraps the chosen image path in a new info as dirName
	 * and opens the wallpaper detail page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				DecorCenter.DecorWallpaperInfo info = new DecorCenter.DecorWallpaperInfo();
				info.dirName = (String) msg.obj;
				MobileDecorWallpaperDetail.go_WallpaperDetail(context, info);
				break;
			}
		};
	};

	/**
	 * Detaches the launcher callback and removes queued messages, so a picture delivered after
	 * closing cannot open a detail page. The views, the list and any progress dialog are released
	 * as well.
	 */
	@Override
	public void Close() {
		super.Close();
		Launcher.getInstance(context).setCallback(null);
		if(adapter!=null)
			adapter = null;
		if(infos!=null)
			infos.clear();
		pullGridView=null;
		mRootView = null;
		tmb = null;
		layoutParams = null;
		if(mProgressHelper!=null)
		{
			mProgressHelper.hideProgress();
			mProgressHelper = null;
		}
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		handler = null;
	}
}
