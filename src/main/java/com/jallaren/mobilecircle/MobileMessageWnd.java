/*
 * Shows a two-tab message window with notices and announcements, each tab a pull-to-refresh list.
 * Selecting a tab whose list has no adapter yet calls getData, which attaches a MyAdapter,
 * requests one page of XML from the server and appends the parsed messages. Each tab keeps its own
 * page counter in page0 or page1. Pull-down resets that counter to 0 and reloads, so the adapter
 * clears its list. Pull-up requests the next page, which is appended.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.view.CommonTabScrollView;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The window holds exactly two list views in viewContainter, where index 0 is notices and index 1
 * is announcements. That same index is sent as the Type parameter and selects the page counter.
 */
public class MobileMessageWnd extends SuperWindow {

	private View mRootView;
	public CommonTabScrollView mTabScrollView;
	private MyPagerAdapter mPagerAdapter;
	private android.widget.AbsoluteLayout.LayoutParams lp;
	
	private ArrayList<View> viewContainter = new ArrayList<View>();
 
	/**
	 * The next page to request for each tab. It starts at 0 and rises by one after each response
	 * that contains messages.
	 */
	private int page1 = 0;
	private int page0 = 0;
    
	
	public MobileMessageWnd(Context context, android.widget.AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.lp = lp;
		init(context, lp);
	}

	/**
	 * The root layout is placed at offset (0,0) with the window's own size, so it fills the
	 * window. The tab titles and the two pages must be created before the adapter is set on the
	 * ViewPager.
	 */
	private void init(Context context, android.widget.AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		setIsBackClose(true);
		mRootView = View.inflate(context, R.layout.layout_common_tab, null);
		this.addView(mRootView, new android.widget.AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		mTabScrollView = (CommonTabScrollView) mRootView.findViewById(R.id.tabview);
		String[] title = new String[] { context.getString(R.string.notice), context.getString(R.string.announcement) };
		mTabScrollView.initTitle(title, lp.width);
		viewContainter.add(createItem(0));
		viewContainter.add(createItem(1));
		
		mPagerAdapter = new MyPagerAdapter(viewContainter);
		mTabScrollView.getViewPager().setAdapter(mPagerAdapter);
		mTabScrollView.setTabChangeListener(new CommonTabScrollView.TabChangeListener() {
			@Override
			public void onTabSelected(int position) {
				// A tab whose list already has an adapter has been loaded at least once, so
				// returning to it does not fetch again. Fresh data then comes only from pull
				// gestures.
				PullToRefreshListView pull = (PullToRefreshListView) viewContainter.get(position);
				if (pull.getRefreshableView().getAdapter() == null) {
					getData(position);
				}
			}
		});

	}

	/**
	 * The fingerprint is computed over the user name followed by the type and the page, so it
	 * changes with every page. For example, type 1 and page 2 fingerprint userName + "1" + "2".
	 * The page size is fixed at 20.
	 */
	private String getUrl(int pos) {
		int page = this.getPage(pos);
		return Setting.WebRoot + "api/makemoney/GetMessages.aspx?UserName=" + Setting.getUserInfo(context).getUserName()
				+ "&Type=" + pos + "&Page=" + page + "&PageSize=20&FingerPrint="
				+ UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + pos + page);
	}

	/**
	 * Any type other than 0 or 1 reads as page 0, and setPage ignores it.
	 */
	private int getPage(int type) {
		if (type == 0) {
			return page0;
		} else if (type == 1) {
			return page1;
		} else {
			return 0;
		}
	}

	private void setPage(int type, int page) {
		if (type == 0) {
			this.page0 = page;
		} else if (type == 1) {
			this.page1 = page;
		}
	}

	private void getData(final int position) {
		final PullToRefreshListView listview = (PullToRefreshListView) viewContainter.get(position);
		// The adapter is attached before the request starts. The success callback casts the list's
		// adapter to MyAdapter, and onTabSelected treats a non-null adapter as "already loaded".
		if (listview.getRefreshableView().getAdapter() == null) {
			listview.setAdapter(new MyAdapter(context));
		}
		NetworkUtils.goNetWork(context, getUrl(position), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {

			@Override
			public void onSuccess(String obj, String cookie) {
				try {
					XmlDom doc = new XmlDom(obj);
					try {
						XmlDom pageNode = doc.tag("MessageList");
						if (pageNode != null) {
							List<XmlDom> xmlrecords = pageNode.tags("Message");
							if (xmlrecords != null && xmlrecords.size() > 0) {
								ArrayList<MessageInfo> infos = new ArrayList<MessageInfo>();
								for (XmlDom dom : xmlrecords) {
									MessageInfo info = new MessageInfo();
									info.id = StringUtil.none(dom.text("ID"));
									info.title = StringUtil.none(dom.text("Title"));
									info.des = StringUtil.none(dom.text("Describe"));
									info.date = StringUtil.none(dom.text("Date"));
									infos.add(info);
								}
								((MyAdapter) listview.getAdapter()).update(infos, getPage(position) == 0);
								setPage(position, getPage(position) + 1);
							}
							// This runs even when the response has no Message elements. When the
							// list is still empty, the empty view's text changes from the loading
							// tip to "no data".
							if (((MyAdapter) listview.getAdapter()).getCount() == 0) {
								if (listview.getEmptyView() != null) {
									((TextView) listview.getEmptyView()).setText(R.string.no_data);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum reason, String called, String obj) {
				if (listview.getEmptyView() != null) {
					((TextView) listview.getEmptyView()).setText(R.string.no_data);
				}
				ToastUtils.showLongToast(context, context.getString(R.string.net_error));
			}

			@Override
			public void onStart(String url) {
			}

			@Override
			public void onStop(String url) {
				// This ends the pull indicator after each request finishes, whether it succeeded
				// or failed. Without it, the list would stay in its refreshing state.
				listview.onRefreshComplete();
			}
		});
	}

	private View createItem(final int position) {
		final PullToRefreshListView view = (PullToRefreshListView) View.inflate(context, R.layout.layout_refreshlist,
				null);
		// The empty view first shows the loading tip. getData later replaces that text with "no
		// data" when a load yields nothing or fails.
		TextView emptyView = new FontedTextView(context);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText(R.string.DataLoadingTips);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(com.jallaren.Setting.RatioFont(16));
		emptyView.setVisibility(View.GONE);
		view.setEmptyView(emptyView);
		view.getRefreshableView().setDividerHeight(1);
		view.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.bg_line_normal));
		view.getRefreshableView().setSelector(R.drawable.touch_bg);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setPage(position, 0);
				getData(position);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(position);
			}

		});


		return view;
	}

	/**
	 * Holds the message rows for one tab. update with clear set to false appends, and a null list
	 * changes nothing and sends no change notification.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;
		ArrayList<MessageInfo> infos = new ArrayList<MessageInfo>();

		public MyAdapter(Context context) {
			this.context = context;
		}

		public void update(ArrayList<MessageInfo> info, boolean clear) {
			if (clear) {
				infos.clear();
			}
			if (info != null) {
				infos.addAll(info);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused. Text sizes and padding are applied only when a row is first
			// inflated, and the text is rebound on every call.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_message_item, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_title.setTextSize(Setting.RatioFont(14));
				holder.tv_des.setTextSize(Setting.RatioFont(10));
				holder.tv_date.setTextSize(Setting.RatioFont(10));
				holder.tv_des.setPadding(0, Setting.int10, 0, 0);
				convertView.setPadding(Setting.int20, Setting.int20, Setting.int20, Setting.int20);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageInfo info = infos.get(position);
			holder.tv_title.setText(info.title);
			holder.tv_des.setText(info.des);
			holder.tv_date.setText(info.date);
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView tv_title, tv_des, tv_date;
	}

	/**
	 * Called when the window is resized. The root view is resized to match the window, and the tab
	 * widths and indicator are recomputed for the new width.
	 */
	@Override
	public void AdjustPosition(android.widget.AbsoluteLayout.LayoutParams lp) {
		this.lp = lp;
		this.setLayoutParams(lp);
		mRootView.setLayoutParams(new android.widget.AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		mTabScrollView.updateWidth(lp.width);
		mTabScrollView.updateIndicator();
	}
	
	private class MessageInfo {
		String title;
		String date;
		String des;
		String id;
	}
}
