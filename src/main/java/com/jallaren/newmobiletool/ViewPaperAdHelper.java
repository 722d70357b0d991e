/*
 * Builds a self-scrolling ad banner: the constructor inflates a layout holding a ViewPager and a
 * RadioGroup of indicator dots, then fetches an XML ad list over HTTP through AQuery. The response
 * callback turns each Ad element into an AdInfo, makes one image page per entry, and wires a
 * ViewpagerAdapter, a shrink-and-fade page transformer and a listener that keeps the checked dot
 * in step with the page. If the response has no Ad tag, one empty placeholder page is shown
 * instead. After a parsed list with more than one page, a Handler message advances the pager every
 * 5000 ms and reposts itself until destroy() clears the handler; callers place the banner through
 * getView().
 */
package com.jallaren.newmobiletool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.garnetor.mobiletool.Execute;
import com.jallaren.Setting;
import com.jallaren.download.DownloadUtil;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.control.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ViewPaperAdHelper {
	/**
	 * Ad entries in page order; the adapter holds this same list object, so clearing and refilling
	 * it on a response changes what the adapter reports.
	 */
	private ArrayList<AdInfo> mAdScrollList = new ArrayList<ViewPaperAdHelper.AdInfo>();
	/**
	 * One MyImageView per ad, looked up by pager position in the adapter, so it must be at least
	 * as long as mAdScrollList.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * Tick counter for auto-scroll; the shown page is index modulo the ad count, e.g. with 3 ads
	 * index 4 selects page 1. It is reset to 0 only when the adapter is first built.
	 */
	private int index =0;
	private ViewpagerAdapter mViewPageAdapter;
	private  ViewPager myGallery;
	private static final int SCROLL_AD_CHANG = 1001;
	/**
	 * Indicator dots whose view ids equal their positions; the array length is fixed by the ad
	 * count of the first response that reaches it.
	 */
	private RadioButton[] gallery_point;
	private RadioGroup gallery_points;
	private Context context;
	private LinearLayout  mLinearLayout;
	/**
	 * Created with the no-argument Handler, so it is bound to the looper of the thread that
	 * constructs the helper. Each SCROLL_AD_CHANG tick moves one page and schedules the next; the
	 * null check stops the loop once destroy() has nulled the handler.
	 */
	private Handler handler  = new Handler() {        
		@Override
		public void handleMessage(Message msg) {        
			super.handleMessage(msg);    
			switch(msg.what){    
			case SCROLL_AD_CHANG:
				if(mAdScrollList != null && mAdScrollList.size() > 0) {
					index++;
					myGallery.setCurrentItem(index%(mAdScrollList.size()));
				}
				if(handler!=null){
					handler.sendEmptyMessageDelayed(SCROLL_AD_CHANG, 5000); 
				}    
				break;  
			}              
		}              
	};        
	/**
	 * showScrollAd() must run before getData(), because the response callback uses myGallery and
	 * gallery_points.
	 */
	public ViewPaperAdHelper(Context mContext) {
		context=mContext;
		showScrollAd();
		getData(false);
	}
	public LinearLayout  getView(){
		return mLinearLayout;
	}
	/**
	 * Pending ticks are removed first, so no queued message reaches the pager after it is
	 * released.
	 */
	public void destroy(){
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		myGallery=null;
		if(mAdScrollList!=null){
			mAdScrollList.clear();
		}
		if (pageViews != null) {
			pageViews.clear();
		}
		if (gallery_point != null) {
			gallery_point=null;
		}
		if(myGallery!=null){
			myGallery.removeAllViews();
			myGallery=null;
		}
		// Detaches the pager and dots from the layout that getView() handed out.
		mLinearLayout.removeAllViews();
		gallery_points=null;
	}
	/**
	 * Inflates with a null parent; the caller supplies one when adding getView() to its hierarchy.
	 */
	private void showScrollAd() {
		mLinearLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.title_viewpage, null);
		myGallery = (ViewPager) mLinearLayout
				.findViewById(R.id.home_myGallery);
		gallery_points = (RadioGroup) mLinearLayout
				.findViewById(R.id.home_galleryRaidoGroup);

	}

	/**
	 * hasShowUpdate selects the cache expiry passed to AQuery: -1 when false, which is the
	 * constructor's case, and 0 when true.
	 */
	private void getData(boolean hasShowUpdate) {
		AQuery aQuery = new AQuery(context);
		long cacheTime = -1;
		if (hasShowUpdate) {
			cacheTime = 0;
		}
		String url = "https://www.adlist.example/tools/getadlist.aspx";
		aQuery.ajax(url, String.class, cacheTime, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				try {
					// Any exception from parsing or from building the pages is caught below and
					// only printed, leaving the banner without pages.
					XmlDom xml = new XmlDom(result);
					super.callback(url, result, status);
					// No Ad tag falls through to a single AdInfo with all fields null;
					// instantiateItem then fills that page with R.color.bg_line, and its click
					// does nothing unless Setting.DealNull turns the null link into non-blank
					// text.
					if (xml.tag("Ad") != null) {
						refreshOtherExchangeList(xml);
					} else {
						mAdScrollList.clear();
						// 网络请求失败或者网络不通显示默认界面
						AdInfo adInfo = new AdInfo();
						mAdScrollList.add(adInfo);
						if (mAdScrollList != null && mAdScrollList.size() > 0) {
							ArrayList<View> PageViews = new ArrayList<View>();
							for (int i = 0; i < mAdScrollList.size(); i++) {
								MyImageView imageView = new MyImageView(context);
								imageView
										.setScaleType(ImageView.ScaleType.CENTER_CROP);
								PageViews.add(imageView);
							}

							pageViews.addAll(PageViews);
							// Only the first response builds the adapter, transformer and
							// listener; later responses just hand the refreshed lists to the
							// existing adapter.
							if (mViewPageAdapter == null) {
								index =0;
								mViewPageAdapter = new ViewpagerAdapter(pageViews,
										mAdScrollList,context);
								myGallery.setAdapter(mViewPageAdapter);
								myGallery.requestLayout();
								// position is the page's offset from the centre: 0 is centred, -1
								// one page to the left, 1 one page to the right.
								ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
									private final float MIN_SCALE = 0.85f;
									private final float MIN_ALPHA = 0.5f;

									public void transformPage(View view, float position) {
										int pageWidth = view.getWidth();
										int pageHeight = view.getHeight();
										if (position < -1) { // [-Infinity,-1)
											// This page is way off-screen to the left.
											view.setAlpha(0);
										} else if (position <= 1) { // [-1,1]
											// Modify the default slide transition to shrink the page as
											// well
											float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
											// Example: on a 400 by 200 page at position 0.5,
											// scaleFactor is 0.85, so vertMargin is 15 and
											// horzMargin is 30.
											float vertMargin = pageHeight * (1 - scaleFactor) / 2;
											float horzMargin = pageWidth * (1 - scaleFactor) / 2;
											if (position < 0) { //左滑出去的
												// Shifts the shrunken page back toward the centre so
												// neighbouring pages close the gap the scaling
												// leaves; with the numbers above the shift is 22.5.
												view.setTranslationX(horzMargin - vertMargin / 2);
											} else {
												view.setTranslationX(-horzMargin + vertMargin / 2); //右滑出来的
											}

											// Scale the page down (between MIN_SCALE and 1)
											view.setScaleX(scaleFactor);
											// Alpha runs from MIN_ALPHA up to 1 as the scale
											// grows; e.g. at position 0.1 the scale is 0.9 and
											// alpha is 0.5 + (0.05 / 0.15) * 0.5, about 0.67.
											view.setScaleY(scaleFactor);

											// Fade the page relative to its size.
											view.setAlpha(MIN_ALPHA +
													(scaleFactor - MIN_SCALE) /
															(1 - MIN_SCALE) * (1 - MIN_ALPHA));

										} else { // (1,+Infinity]
											// This page is way off-screen to the right.
											view.setAlpha(0);
										}
									}
								};
								// true asks ViewPager to draw pages in reverse order while the
								// transformer applies.
								myGallery.setPageTransformer(true, pageTransformer);

								myGallery
										.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
											@Override
											public void onPageSelected(int position) {
												// Modulo keeps the dot index inside the array even
												// if the page count exceeds the number of dots.
												gallery_points
														.check(gallery_point[position
																% gallery_point.length]
																.getId());

											}

											@Override
											public void onPageScrolled(
													int arg0, float arg1, int arg2) {
											}

											@Override
											public void onPageScrollStateChanged(
													int arg0) {
											}
										});
							} else {
								mViewPageAdapter.setAlbumInfos(mAdScrollList,pageViews);
							}

							// Allocated once; a later response with a different ad count keeps the
							// old length.
							if (gallery_point == null) {
								gallery_point = new RadioButton[mAdScrollList
										.size()];

							}

							gallery_points.removeAllViews();

							// Each dot is inflated from gallery_icon and then removed from its
							// inflated parent, because a view already attached to a parent cannot
							// be added to the RadioGroup.
							for (int i = 0; i < gallery_point.length; i ++) {
								LinearLayout layout = (LinearLayout) LayoutInflater
										.from(context).inflate(
												R.layout.gallery_icon, null);
								gallery_point[i] = (RadioButton) layout
										.findViewById(R.id.gallery_radiobutton);
								gallery_point[i].setId(i);
								DisplayMetrics dm = context.getResources()
										.getDisplayMetrics();
								// Converts 6 dp to pixels with rounding, e.g. density 2.0 gives
								// 12.5, truncated to 12 px.
								int sizes = (int) (6 * dm.density + 0.5f);
								RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
										sizes, sizes);
								gallery_point[i].setLayoutParams(params);
								// These margins are raw pixels, not dp; they take effect because
								// params is the same object already set on the dot.
								params.setMargins(4, 0, 4, 0);
								gallery_point[i]
										.setClickable(false);
								layout.removeView(gallery_point[i]);
								gallery_points.addView(gallery_point[i]);
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Fills mAdScrollList from the Ad elements, storing "" for any missing Title, Href,
			// ImageUrl or Package child, then builds pages and dots exactly as the placeholder
			// path does.
			private void refreshOtherExchangeList(XmlDom xml) {
				if (xml != null) {
					List<XmlDom> adsDom = xml.tags("Ad");
					if (adsDom != null && adsDom.size() > 0) {
						AdInfo adInfo = null;
						// The old list is emptied only when the new response has at least one Ad
						// element.
						if (!mAdScrollList.isEmpty()) {
							mAdScrollList.clear();
						}
						for (XmlDom xmlDom : adsDom) {
							adInfo = new AdInfo();
							adInfo.setName(xmlDom.text("Title") == null ? ""
									: xmlDom.text("Title"));
							adInfo.setLink(xmlDom.text("Href") == null ? ""
									: xmlDom.text("Href"));
							adInfo.setIcon(xmlDom.text("ImageUrl") == null ? ""
									: xmlDom.text("ImageUrl"));
							adInfo.setPkg(xmlDom.text("Package") == null ? ""
									: xmlDom.text("Package"));
							mAdScrollList.add(adInfo);
						}
					}
					if (mAdScrollList != null && mAdScrollList.size() > 0) {
						ArrayList<View> PageViews = new ArrayList<View>();
						for (int i = 0; i < mAdScrollList.size(); i++) {
							MyImageView imageView = new MyImageView(context);
							imageView
									.setScaleType(ImageView.ScaleType.CENTER_CROP);
							PageViews.add(imageView);
						}

						pageViews.addAll(PageViews);
						if (mViewPageAdapter == null) {
							index =0;
							mViewPageAdapter = new ViewpagerAdapter(pageViews,
									mAdScrollList,context);
							myGallery.setAdapter(mViewPageAdapter);
							myGallery.requestLayout();
							ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
								private final float MIN_SCALE = 0.85f;
								private final float MIN_ALPHA = 0.5f;

								public void transformPage(View view, float position) {
									int pageWidth = view.getWidth();
									int pageHeight = view.getHeight();
									if (position < -1) { // [-Infinity,-1)
										// This page is way off-screen to the left.
										view.setAlpha(0);
									} else if (position <= 1) { // [-1,1]
										// Modify the default slide transition to shrink the page as
										// well
										float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
										float vertMargin = pageHeight * (1 - scaleFactor) / 2;
										float horzMargin = pageWidth * (1 - scaleFactor) / 2;
										if (position < 0) { //左滑出去的
											view.setTranslationX(horzMargin - vertMargin / 2);
										} else {
											view.setTranslationX(-horzMargin + vertMargin / 2); //右滑出来的
										}

										// Scale the page down (between MIN_SCALE and 1)
										view.setScaleX(scaleFactor);
										view.setScaleY(scaleFactor);

										// Fade the page relative to its size.
										view.setAlpha(MIN_ALPHA +
												(scaleFactor - MIN_SCALE) /
														(1 - MIN_SCALE) * (1 - MIN_ALPHA));

									} else { // (1,+Infinity]
										// This page is way off-screen to the right.
										view.setAlpha(0);
									}
								}
							};
							myGallery.setPageTransformer(true, pageTransformer);

							myGallery
									.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
										@Override
										public void onPageSelected(int position) {
											gallery_points
													.check(gallery_point[position
															% gallery_point.length]
															.getId());

										}

										@Override
										public void onPageScrolled(
												int arg0, float arg1, int arg2) {
										}

										@Override
										public void onPageScrollStateChanged(
												int arg0) {
										}
									});
						} else {
							mViewPageAdapter.setAlbumInfos(mAdScrollList,
									pageViews);
						}
						if (gallery_point == null) {
							gallery_point = new RadioButton[mAdScrollList
									.size()];

						}
						gallery_points.removeAllViews();


						for (int i = 0; i < gallery_point.length; i ++) {
							LinearLayout layout = (LinearLayout) LayoutInflater
									.from(context).inflate(
											R.layout.gallery_icon, null);
							gallery_point[i] = (RadioButton) layout
									.findViewById(R.id.gallery_radiobutton);
							gallery_point[i].setId(i);
							DisplayMetrics dm = context.getResources()
									.getDisplayMetrics();
							int sizes = (int) (6 * dm.density + 0.5f);
							RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
									sizes, sizes);
							gallery_point[i].setLayoutParams(params);
							params.setMargins(4, 0, 4, 0);
							gallery_point[i]
									.setClickable(false);
							layout.removeView(gallery_point[i]);
							gallery_points.addView(gallery_point[i]);
						}
					}
					// Auto-scroll starts only from this path and only when there is more than one
					// page, since a single page has nowhere to move.
					if(pageViews!=null&&pageViews.size()>1){
						handler.sendEmptyMessageDelayed(SCROLL_AD_CHANG, 5000);
					}
				}
			}
		});
	}
	/**
	 * Serves the pages straight from pageViews, without creating them; the count comes from
	 * albumInfos, so both lists must line up by position.
	 */
	private class ViewpagerAdapter extends PagerAdapter{
		private ArrayList<AdInfo> albumInfos;
		private List<View> pageViews;
		private Context context;
		/**
		 * Replaces both lists and makes the pager re-query the count and pages.
		 */
		public void setAlbumInfos(ArrayList<AdInfo> albumInfos,List<View> pageViews){
			this.albumInfos=albumInfos;
			this.pageViews=pageViews;
			this.notifyDataSetChanged();
		}
		public ViewpagerAdapter(List<View> pageViews,ArrayList<AdInfo> albumInfos,Context context){
			this.albumInfos=albumInfos;
			this.pageViews=pageViews;
			this.context = context;
		}
		@Override
		public int getCount() {
			return albumInfos.size();
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the same view that instantiateItem added for that position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(View container, final int position) {

			// The view object itself is the page key, which isViewFromObject checks by identity.
			final View view = pageViews.get(position);
			((ViewPager) container).addView(view);
			if(albumInfos!=null){
				AdInfo adInfo = albumInfos.get(position);
				if ((adInfo.getIcon() != null) && (!"".equals(adInfo.getIcon()))) {
					// With a real image URL the pager's own background is cleared and Glide loads
					// the icon into the page.
					myGallery.setBackgroundDrawable(null);

					GlideUtil.loadImage(context,adInfo.getIcon(), (ImageView) view);

				} else {
						GlideUtil.loadImage(context,R.color.bg_line, (ImageView) view);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads albumInfos at click time, so the link reflects the list current when
					// the page is tapped.
					AdInfo adInfo = albumInfos.get(position);
					String strLink = Setting.DealNull(adInfo.getLink());
					// Only a non-blank link opens anything; the untrimmed link is what gets passed
					// to showAdByUrl.
					if (!strLink.trim().equals("")) {
						com.jallaren.Setting.showAdByUrl(context, adInfo.getLink());
					}
				}
			});
			return view;
		}
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
	/**
	 * Holder for one ad; parsed entries carry "" for missing fields, while the fallback
	 * placeholder keeps them all null.
	 */
	public class AdInfo {

		private String mName;

		private String mIcon;
		
		private String mLink;

		private String mPkg;

		public void setName(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}

		public void setIcon(String icon) {
			mIcon = icon;
		}

		public String getIcon() {
			return mIcon;
		}

		public void setLink(String link) {
			mLink = link;
		}

		public String getLink() {
			return mLink;
		}

		public void setPkg(String pkg) {
			mPkg = pkg;
		}

		public String getPkg() {
			return mPkg;
		}

	}
	/**
	 * Tries each way of opening the ad in turn and stops at the first that applies:
	 * MobileCircleTools.goCharge, then launching the installed package, then downloading or
	 * visiting the url.
	 */
	private void openAd(String url, String pkg) {

		if (MobileCircleTools.goCharge(context, url)) {
			return;
		}
		// An empty or null pkg skips the launch step.
		if (!TextUtils.isEmpty(pkg)) {
			if (Execute.hasInstalled(context, pkg)) {
				Execute.ExcuteApp(context, pkg);
				return;
			}
		}
		// The ".apk" test matches anywhere in the url, including its query string, and selects a
		// download instead of a page visit.
		if (url.contains(".apk")) {
			DownloadUtil.startDownload(url, "", true, context);
		} else {
			Execute.VisitUrl(context, url, "nobar");
		}
	}
}
