package com.ixrinix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.garnetor.control.MyImageView;
import com.jallaren.Setting;
import com.miraria.R;

import java.util.ArrayList;

/**
 * Host screen of the decor pages (the DIY page): a title bar whose left and right buttons show
 * the page's back and menu button images, and the page below it. Also holds the item types, URL
 * builders and list adapter that the decor pages share.
 */
public class DecorCenter extends FragmentActivity {

	MyImageView backButton;
	MyImageView menuButton;
	int backVisibility = View.VISIBLE;
	int menuVisibility = View.VISIBLE;
	BaseFragment page;
	int contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int barHeight = Math.round(48 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout bar = new RelativeLayout(this);
		backButton = new MyImageView(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barHeight, barHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(backButton, lp);
		menuButton = new MyImageView(this);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.onMenuButtonClick(DecorCenter.this);
			}
		});
		lp = new RelativeLayout.LayoutParams(barHeight, barHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(menuButton, lp);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
		FrameLayout content = new FrameLayout(this);
		contentId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt("contentId");
		content.setId(contentId);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		page = (BaseFragment) getSupportFragmentManager().findFragmentById(contentId);
		if (page == null) {
			page = new StyleDiy(getSupportFragmentManager());
			getSupportFragmentManager().beginTransaction().add(content.getId(), page).commitNow();
		}
		refreshTitleBar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("contentId", contentId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		page.onAttachContext(this);
	}

	public void setBackButtonVisibility(int visibility) {
		backVisibility = visibility;
	}

	public void setMenuButtonVisibility(int visibility) {
		menuVisibility = visibility;
	}

	/**
	 * Shows the page's back button image on the left button and its menu button image on the right
	 * one; a page that gives 0 hides that button.
	 */
	public void refreshTitleBar() {
		showButton(backButton, page.getBackButtonImage(), backVisibility);
		showButton(menuButton, page.getMenuButtonImage(), menuVisibility);
	}

	private void showButton(MyImageView button, int res, int visibility) {
		if (res == 0) {
			button.setVisibility(View.GONE);
		} else {
			button.setImageResource(res);
			button.setVisibility(visibility);
		}
	}

	/**
	 * The mark (1 the style page, 2 the favourite styles) goes along as the "styleMark" extra.
	 */
	public static void startCenter(Context context, int styleMark) {
		Intent intent = new Intent(context, DecorCenter.class);
		intent.putExtra("styleMark", styleMark);
		context.startActivity(intent);
	}

	public static int[] getPreviewSize(Context context) {
		return com.fenravan.DecorCenter.getPreviewSize(context);
	}

	/** One theme as the detail screen shows it. */
	public static class DecorInfo {
		public String styleId;
		public String resName;
		public String title;
		public String author;
		public String authorHeader;
		public String cue;
		public String dingCount;
		public String downloadCount;
		public String size;
		public String buyState;
		public int price;
		public int favorite;
	}

	/** One font of the font grid. */
	public static class DecorItem {
		public String title;
		public String imageUrl;
		public int price;
	}

	/** One local wallpaper: a file path, or the key of a built-in entry. */
	public static class WallpaperItem {
		public String path;
	}

	public static class ImageUrlBuilder {
		/**
		 * A vertical cell holding one full-width image with the id image.
		 */
		public static LinearLayout createItemLayout(Context context) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			MyImageView image = new MyImageView(context);
			image.setId(R.id.image);
			layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return layout;
		}
	}

	/** The decor server's addresses, built as DectorTool builds them. */
	public static class Api {
		public static String getFontListUrl(int page, int pageSize) {
			return Setting.WebRootTools + "tools/GetFontList.aspx?page=" + page + "&pagesize=" + pageSize;
		}

		public static String getDetailUrl(String id, Context context) {
			return com.fenravan.DecorCenter.DectorTool.getDetailURL(id, context);
		}

		public static String getCommentListUrl(String id, int page, int pageSize) {
			return com.fenravan.DecorCenter.DectorTool.getReviewURL(id, page, pageSize);
		}

		public static String getPreviewUrl(String resName) {
			return com.fenravan.DecorCenter.DectorTool.getPreviewImageURL(resName);
		}

		public static String getSecondPreviewUrl(String resName) {
			return com.fenravan.DecorCenter.DectorTool.getPreviewImage1URL(resName);
		}

		public static String getCommentActionUrl(String function, String para1, String para2, String para3,
				String para4) {
			return com.fenravan.DecorCenter.DectorTool.getFunctionsURL(function, para1, para2, para3, para4);
		}
	}

	/**
	 * Grid of decor items: each cell is the item's image at the given size above its title.
	 */
	public static class DecorGridAdapter extends BaseAdapter {
		Context context;
		ArrayList<DecorItem> items;
		int itemWidth;
		int itemHeight;
		AQuery query;

		public DecorGridAdapter(Context context, ArrayList<DecorItem> items, int itemWidth, int itemHeight) {
			this.context = context;
			this.items = items;
			this.itemWidth = itemWidth;
			this.itemHeight = itemHeight;
			query = new AQuery(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = (LinearLayout) convertView;
			if (layout == null) {
				layout = ImageUrlBuilder.createItemLayout(context);
				layout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				View image = layout.findViewById(R.id.image);
				image.getLayoutParams().height = itemHeight;
				((ImageView) image).setScaleType(ImageView.ScaleType.FIT_XY);
				TextView title = new TextView(context);
				title.setGravity(Gravity.CENTER);
				layout.addView(title);
			}
			DecorItem item = items.get(position);
			((TextView) layout.getChildAt(1)).setText(item.title);
			query.recycle(layout).id(R.id.image).image(item.imageUrl, false, true, itemWidth, R.drawable.fos_dc_none);
			return layout;
		}
	}
}
