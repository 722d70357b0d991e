/*
 * Shows pictures full screen as an overlay on the launcher's root layout, using a pager with one
 * prebuilt ImageView per entry and an "n/total" label. Touches on the pager are tracked alongside
 * paging: a tap closes the overlay, and a long press opens a menu to save the picture, scan it for
 * a code, or set it as the desktop or app-list wallpaper. Each show replaces popView, viewList and
 * mPosition, and the touch, menu and download callbacks read them later, so those callbacks act on
 * whatever overlay and page are current when they run. Closing detaches popView and sets it to
 * null; later callbacks check for that before acting.
 */
package com.jallaren.mobilecircle.picturebrowse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.MenuPanel;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.Article2FileEntity;
import com.velneno.mobilecircle.picturebrowse.PhotoViewAttacher;
import com.jallaren.mobilecircle.local.WallPaperLocal;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.garnetor.control.RuleViewPager;
import com.garnetor.favorstyle.util.MD5;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.ad.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowPictureHelper {
	private Context context;
	private List<ImageView> viewList;
	AQuery aq;
	File target;
	private View popView;
	private int mPosition;
    /**
     * Created on the thread that constructs the helper. Delayed long-press checks and scan results
     * are posted here, and hideImageView drops any that are still pending.
     */
    private Handler mHandler = new Handler(); 
	private ProgressBar loading;
	public ShowPictureHelper(Context context){
		this.context=context;
	}
	
	/**
	 * 显示一张图片
	 * @param url
	 */
	public void showImageOne(String url){
		// Wraps the single URL in a one-entry list so the pager path is reused; the label then
		// reads 1/1.
		List<Article2FileEntity> list = new ArrayList<>();
		Article2FileEntity articleFileInfoEntity = new Article2FileEntity();
		articleFileInfoEntity.setmUrl(url);
		list.add(articleFileInfoEntity);
		showImagePopupWindow(list, 0);
	}
	
	/**
	 * 隐藏
	 * @return 是否已隐藏
	 */
	public boolean hideImageView(){
		// Acts only when the overlay is attached. It detaches the overlay, nulls popView so
		// long-press runnables see no overlay, and closes the launcher menu. A second call returns
		// false.
		if(popView!=null&&popView.getParent()!=null){
			((ViewGroup) popView.getParent()).removeView(popView);
			popView=null;
			 if(Launcher.getInstance(context)!=null)
	        	 Launcher.getInstance(context).CloseMenu();
			 mHandler.removeCallbacksAndMessages(null);
			 return true;
		}
		return false;
	}
	
	/**
	 * 显示图片
	 * @param fileList
	 * @param mPosition
	 */
	public void showImagePopupWindow(List<Article2FileEntity> fileList,int mPosition){
		// A null list shows nothing. An empty list still builds an overlay with zero pages, and
		// position 0 gives the label 1/0.
		if(fileList==null) return;
		this.mPosition=mPosition;
		// Inflated without a parent. It becomes visible only if a launcher instance exists to
		// receive it just below.
		popView=LayoutInflater.from(context).inflate(R.layout.view_pop_showimg, null);
		RuleViewPager pager=(RuleViewPager) popView.findViewById(R.id.vp);
		final TextView tv_position=(TextView) popView.findViewById(R.id.tv_position);
		loading=(ProgressBar) popView.findViewById(R.id.loading);
		// Views are created up front, one per entry; the adapter never creates views and only
		// attaches these by index.
		viewList=new ArrayList<ImageView>();
		for(int i=0;i<fileList.size();i++){
			viewList.add(getImageView());
		}
		
		if(Launcher.getInstance(context)!=null)
       	 Launcher.getInstance(context).al.addView(popView);
		pager.setTouchCallback(new RuleViewPager.TouchCallback() {
			// Gesture state shared by the cases below; it is reset on each ACTION_DOWN.
			boolean isMove;
			float lastX;
			float lastY;
			long time = 0;
			boolean isLongClick = false;

			@Override
			public void onTouchCallback(MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					isLongClick = false;
					isMove = false;
					lastX = event.getRawX();
					lastY = event.getRawY();
					time = System.currentTimeMillis();
                    // Runs 500 ms after the press. It acts only if the finger has not moved and
                    // the latest recorded press began more than 400 ms earlier. A new ACTION_DOWN
                    // overwrites time, so with two taps 300 ms apart the first tap's runnable
                    // measures only 200 ms and does nothing.
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                        	if(isLongClick || isMove){
                        		return;
                        	}
                        	long atime = System.currentTimeMillis();
                        	if(atime - time > 400){
                        		if(popView!=null&&popView.getParent()!=null){
                        			isLongClick = true;
                        			// Guards against a page index outside the list, e.g. mPosition
                        			// 3 with 3 entries.
                        			if(ShowPictureHelper.this.mPosition < 0||fileList==null||fileList.size()<=ShowPictureHelper.this.mPosition){
                        				return;
                        			}
                        			showMenu(fileList.get(ShowPictureHelper.this.mPosition).getmUrl());
                        		}
                        	}
                        }
                    }, 500);
					break;
				case MotionEvent.ACTION_MOVE:
					// Distance is measured from the down point, not from the previous move, so
					// drifting back within 10 px on both axes clears isMove again.
					float moveX = event.getRawX() - lastX;
					float moveY = event.getRawY() - lastY;
					if(Math.abs(moveX) < 10 && Math.abs(moveY)<10){
						isMove = false;
					}else {
						isMove = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Only a tap closes the viewer; a release after a drag or a long press is
					// ignored.
					if(!isMove&&!isLongClick){
						isLongClick = false;
						hideImageView();
					}
					break;
				}
			}
		});
		// The adapter is set before setCurrentItem so the requested page exists. The page listener
		// is attached afterwards, so the initial label is written by hand: position 2 of 5 shows
		// 3/5.
		pager.setAdapter(new MyPagerAdapter(fileList, viewList));
		pager.setCurrentItem(mPosition);
		tv_position.setText(mPosition+1+"/"+fileList.size());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Kept in sync so the long-press menu and the code scan act on the visible page.
				ShowPictureHelper.this.mPosition = position;
			    tv_position.setText(position+1+"/"+fileList.size());
			}
			
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}

	/**
	 * 打开链接；apk 链接则启动已安装的应用或下载
	 * 
	 * @param url
	 */
	private void openAd(final String url,String appPkName) {
		// Any URL containing ".apk" anywhere takes the app path: launch the package if it is
		// installed, otherwise download. A null appPkName skips the install check and downloads.
		if(url.contains(".apk")){
			if(appPkName!=null&&Execute.hasInstalled(context,appPkName))
				Execute.ExcuteApp(context,appPkName);
			else
				DownloadUtil.startDownload(url, "",true, context);
		}else
			Execute.VisitUrl(context, url,"nobar");
	}
	
	private  ImageView getImageView(){
		ImageView imageView=new ImageView(context);
		// Each page image is sized to the full screen values in Setting and centred. MATRIX scale
		// type leaves the image's placement to its matrix.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(Setting.ScreenWidth, Setting.ScreenHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		return imageView;
	}
	
	 /**
	  * Menu items are built as "label:key" strings, and the click handler matches on the key after
	  * the colon. If MenuPanel construction throws, the menu is silently not shown.
	  */
	 private void showMenu(final String urlstr) {
	    	Object[] mMenuList = new Object[]{
	        		new Object[]{
	   		        		context.getString(R.string.SaveImagee) + ":SaveImagee",
	   		        		context.getString(R.string.findTwoDCode) + ":findTwoDCode",
	   		        		context.getString(R.string.set_Desktop_Wallpaper) + ":Desktop_Wallpaper",
	   		        		context.getString(R.string.set_wind_Wallpaper) + ":wind_Wallpaper"
	   		        	}
	
	  		        };
	        MenuPanel mMenu = null;
	        try {
	            mMenu = new MenuPanel(context, (Object[]) mMenuList[0]);
	            mMenu.setTag("MenuPanel_1");
	            mMenu.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {

	                @Override
	                public void Operate(EventPool.OperateEvent event) {
	                	String paraStr = event.getPara().toString();
		                if (paraStr.equals("SaveImagee")) {
		                	if(urlstr != null){
		                    	int start = urlstr.lastIndexOf("/");
		                    	String temp_name = "";
		                    	if(start >= 0){
		                    		temp_name = urlstr.substring(start);
		                    	}
		                    	int lastdotposition = urlstr.lastIndexOf(".");
		                    	String tempexpend = "";
		                    	if(lastdotposition >= 0){
		                    		tempexpend = urlstr.substring(lastdotposition);
		                    	}
		                    	String tempName = MD5.getMessageDigest(temp_name.getBytes()) + tempexpend;
		                		// The file is saved directly in the external storage root.
		                		final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+tempName;
		                		
		                		Download download = new Download(context, urlstr, context.getString(R.string.ex_downloading), savePath);
		                		
		                		EventPool ep = new EventPool();
		                		// This listener only shows a toast with the saved path once the
		                		// download reports completion.
		                		download.setOnDownloadedListener(ep.new OperateEventListener() {
		            						@Override
		            						public void Operate(EventPool.OperateEvent event) {
		            							ToastUtils.showToast(context.getString(R.string.save_picture_success) +savePath);
		            						}
		            					});
		                    }
		                }else if (paraStr.equals("findTwoDCode")) {
	                		// The scan runs on a pool thread against the ImageView of whichever
	                		// page is current when the thread runs. The result is posted back to
	                		// mHandler, so the toast and view removal happen on the handler's
	                		// thread.
	                		ThreadManager.getThreadProxyPool().execute(new Runnable() {

	        					@Override
	        					public void run() {
	        						final String url=MobileCircleTools.findTwoDCode(context,viewList.get(mPosition));
	        						mHandler.post(new Runnable() {
										@Override
										public void run() {
											// A non-empty result is opened, and then the overlay
											// is closed as in hideImageView, except that pending
											// handler callbacks are kept.
											if(!TextUtils.isEmpty(url)){
				        						openAd(url,"");
												if(popView!=null&&popView.getParent()!=null){
				        							((ViewGroup) popView.getParent()).removeView(popView);
				        							popView=null;
				        						}
				        						if(Launcher.getInstance(context)!=null)
						                        	 Launcher.getInstance(context).CloseMenu();
				        					}else{
				        						ToastUtils.showLongToast(context.getString(R.string.find_TwoDCode_fail));
				        					}
										}
									});
	        					}
	        				});
				        }else if(paraStr.equals("Desktop_Wallpaper")){
			         		// false targets the desktop wallpaper; true targets the app-list
			         		// background.
			         		setWallpaper(urlstr,false);
			         	}else if(paraStr.equals("wind_Wallpaper")){
			         		setWallpaper(urlstr,true);
			         	}
	                }
	            });
	            if (mMenu != null) {
	            	if(Launcher.getInstance(context)!=null)
			        	 Launcher.getInstance(context).al.addView(mMenu);
	            }
	        } catch (Exception ex) {
	        }
	    }

	   /**
	    * Turns off random wallpaper, then downloads through AQuery into one fixed temp file, so
	    * each download overwrites the last. The context must be an Activity because of the cast.
	    */
	   private void setWallpaper(final String url, final boolean flag) {
		    	Launcher.getInstance(context).setRandomWall(false);
				target=new File(com.jallaren.Setting.decorCachePath,"wallpaper_temp.png");
				aq = new AQuery((Activity) context);
				aq.progress(R.id.progress).download(url, target, new AjaxCallback<File>() {
				@Override
				public void callback(String imageurl, File object, AjaxStatus status) {
					// Only an HTTP 200 with an existing file is acted on; any other result leaves
					// the overlay open.
					if(status.getCode()==200){
						if(object!=null&&object.exists()){
							FileOperate fo = new FileOperate();
							try {
								if(target.exists()){
									if(flag){
										// App-list path: copy to wndbg.jpg, record it under
										// AppListBg, and broadcast flag 7.
										String fills = com.jallaren.Setting.CurrentAppPath+"wndbg.jpg";
										fo.copyFile(target, new File(fills));
										com.jallaren.Setting.SetConfig(context, "AppListBg", fills);
										
										setWallpaper(7);
									}else{
										// Desktop path: store under the URL's MD5 in
										// decorWallpaperPath and also as bg_v.jpg. Only if the
										// MD5-named copy exists is it recorded as current, added
										// to the local list, and broadcast with flag 6.
										String fileMD5=com.jallaren.Setting.getMD5Hex(imageurl);
										String filename =com.jallaren.Setting.decorWallpaperPath+fileMD5;
										final File file=new File(filename);
										
										File appdir = new File(com.jallaren.Setting.CurrentAppPath);
										if (!appdir.exists())
											appdir.mkdir();
										File file2=new File(com.jallaren.Setting.CurrentAppPath+"bg_v.jpg");
										if(!file2.exists())
											appdir.mkdir();
										
			        			    	fo.copyFile(target,new File(filename));
			        			    	fo.copyFile(target, file2);
			                			com.jallaren.Setting.SetConfig(context, "FAVOR_SET_WALLPAPER", "true");
										if(file.exists()){
											com.jallaren.Setting.SetConfig(context,"DecorCurrentWallpaper", filename);
											WallPaperLocal.addlist(context, filename);
											com.jallaren.launcher.Launcher.notifyUpdateData(context, 1);
											setWallpaper(6);
										}
									}
								}
							} catch (Exception e) {
							}
							// Reached after success or after a swallowed copy failure, so in both
							// cases the overlay closes.
							if(popView!=null&&popView.getParent()!=null){
								((ViewGroup) popView.getParent()).removeView(popView);
								popView=null;
							}
				         	if(Launcher.getInstance(context)!=null)
			                	 Launcher.getInstance(context).CloseMenu();
							
						}
					}
				}
				
			});
	    }

	   private void setWallpaper(int favorFlagUpdateData){
	    	// Sends the given number as FAVOR_FLAG_UPDATE_DATA; this class uses 6 after a desktop
	    	// wallpaper change and 7 after an app-list background change.
	    	Intent intent = new Intent("com.jallaren.ACTION.FAVOR_ACTION_UPDATE_DATA");
	        intent.putExtra("FAVOR_FLAG_UPDATE_DATA", favorFlagUpdateData);
	        context.sendBroadcast(intent);
	    }
	/**
	 * Page count follows viewList, which holds one view per fileList entry, so position indexes
	 * both lists alike.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<ImageView> viewList;
		private List<Article2FileEntity> fileList;
		public MyPagerAdapter(List<Article2FileEntity> fileList,List<ImageView> viewList) {
			this.fileList=fileList;
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view but keeps it in viewList, so the same view is re-added when the
			// page comes back.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView imageView = viewList.get(position);
			container.addView(imageView);
			if(fileList!=null){
				// The single shared progress bar is hidden as soon as any page is instantiated,
				// before its image loads.
				loading.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(fileList.get(position).getmUrl())){
					// Loads with a placeholder and a failure image. Zoom handling is attached once
					// the loader reports back.
					GlideUtil.loadImageCallBack(context,fileList.get(position).getmUrl(), R.color.bg_line,R.drawable.icon_picture_fail,imageView ,new CallBack() {
						@Override
						public void callBack(Object object) {
							loading.setVisibility(View.GONE);
							new PhotoViewAttacher(imageView);
							new PhotoViewAttacher(imageView).update();
						}
					});
				}else{
					loading.setVisibility(View.GONE);
					// Entries without a URL show the app icon instead.
					imageView.setImageResource(R.drawable.icon);
					new PhotoViewAttacher(imageView);
					new PhotoViewAttacher(imageView).update();
				}
			}
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}
	}
}
