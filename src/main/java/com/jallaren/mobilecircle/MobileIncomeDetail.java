/*
 * Shows the user's income records in three tabs (today, yesterday and total), each a
 * pull-to-refresh list paged from the GetIncomeDetail web API. init builds the three lists with
 * createItem and gives them to a pager. Selecting a tab loads it only while its list has no
 * adapter. getData attaches a MyAdapter on first use and builds the URL from that tab's own page
 * counter. On success it fills the list and advances the counter, and for tab 0's first page it
 * also writes coin totals into all three tab titles. Pull-down resets the tab's page to 0 before
 * reloading, and pull-up loads the next page.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.TextUtils;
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
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MobileIncomeDetail extends SuperWindow {
	private View mRootView;
	public CommonTabScrollView mTabScrollView;
	private ArrayList<View> viewContainter = new ArrayList<View>();
	private MyPagerAdapter mPagerAdapter;
	/**
	 * Set to the tab index on each selection; uses the same 0, 1, 2 numbering as the tabs.
	 */
	private int type = 0;//0是今天，1是昨天，2是总计
	private AbsoluteLayout.LayoutParams lp;
	/**
	 * One page counter per tab so each list pages independently; they are read and written only
	 * through getPage and setPage.
	 */
	private int page1 = 0;
	private int page2 = 0;
	private int page0 = 0;

	public MobileIncomeDetail(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.lp = lp;
		this.init(context,lp);
	}
	
	private void init(Context context,AbsoluteLayout.LayoutParams lp){
		this.setLayoutParams(lp);
		setIsBackClose(true);
		mRootView = View.inflate(context, R.layout.layout_common_tab, null);
		addView(mRootView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		mTabScrollView = (CommonTabScrollView) mRootView.findViewById(R.id.tabview);
		// Each title starts as "0", a newline and the label, until tab 0's first page supplies
		// real totals.
		mTabScrollView.initTitle(new String[] { "0\n" + context.getString(R.string.income_today),
                "0\n" + context.getString(R.string.income_yesterday), "0\n" + context.getString(R.string.income_total) }, lp.width);
		// The list order must match tab indexes 0, 1, 2, because getData and the tab listener look
		// lists up by index.
		viewContainter.add(createItem(0));
		viewContainter.add(createItem(1));
		viewContainter.add(createItem(2));
		mPagerAdapter = new MyPagerAdapter(viewContainter);
		mTabScrollView.getViewPager().setAdapter(mPagerAdapter);
		mTabScrollView.setTabChangeListener(new CommonTabScrollView.TabChangeListener() {
			@Override
			public void onTabSelected(int index) {
				type = index;
				PullToRefreshListView item = (PullToRefreshListView) viewContainter.get(index);
				// A null adapter means the list was never loaded, so returning to a loaded tab
				// does not refetch.
				if(item.getRefreshableView().getAdapter() == null){
					getData(index);
				}
			}
		});

	}
	
	/**
	 * Maps the tab to the server's Date code: tab 0 gives 1, tab 1 gives 2, tab 2 gives 0, and any
	 * other index keeps 1. For user "u" on tab 1 at page 3, the URL carries Date=2&Page=3 and the
	 * fingerprint of "u23".
	 */
	private String getUrl(int index){
		int page = getPage(index);
		int Date = 1;
		switch (index) {
		case 0:
			Date = 1;//今天
			break;
		case 1:
			Date = 2;//昨天
			break;
        case 2:
			Date = 0;//总计
			break;
		}
		String url = Setting.WebRoot + "api/makemoney/GetIncomeDetail.aspx?UserName="
                + Setting.getUserInfo(context).getUserName() + "&Date=" + Date
                + "&Page=" + page + "&PageSize=20&"
                + "FingerPrint="
                + UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + Date + page);
		return url;
	}
	
	private int getPage(int index){
		// Any index other than 0 to 2 reads as page 0.
		return index == 0 ? page0: (index == 1 ? page1 : (index == 2 ? page2: 0));
	}
	
	/**
	 * Any index other than 0 to 2 is ignored.
	 */
	private void setPage(int index, int page){
		if(index == 0){
			page0 = page;
		}else if(index == 1){
			page1 = page;
		}else if(index == 2){
			page2 = page;
		}
	}
	
	/**
	 * Loads one page for the tab at index into its list, using that tab's current page counter.
	 */
	private void getData(int index){
		final int position = index;
		final PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) viewContainter.get(index);
		// The success handler casts the list's adapter to MyAdapter, so the adapter must be set
		// before any response arrives.
		if(pullToRefreshListView.getRefreshableView().getAdapter() == null) {
		    pullToRefreshListView.setAdapter(new MyAdapter(context));
        }
		NetworkUtils.<String>goNetWork(context, getUrl(index), null, String.class, false, true,
                new NetworkUtils.NetworkResult<String>() {

			@Override
			public void onStart(String url) {

			}

			@Override
			public void onSuccess(String response, String url) {
				try {
					XmlDom dom = new XmlDom(response);
					try {
						// Totals are read only on tab 0's first page, and the titles change only
						// when TotalCoin is non-empty.
						if(position == 0 && getPage(position) == 0){
						    String total = StringUtil.none(dom.text("TotalCoin"));
						    String today = StringUtil.none(dom.text("TodayCoin"));
						    String yesterday = StringUtil.none(dom.text("YesterdayCoin"));
						    if(!TextUtils.isEmpty(total)){
						        mTabScrollView.setTexts(new String[] { today + "\n" + context.getString(R.string.income_today),
					                    yesterday + "\n" + context.getString(R.string.income_yesterday),
					                    total + "\n" + context.getString(R.string.income_total) });
						    }
						}
						XmlDom listDom = dom.tag("IncomeList");
                        if (listDom != null) {
                            List<XmlDom> data = listDom.tags("Income");
                            // An empty or missing page leaves the list as it is and does not
                            // advance the counter.
                            if (data != null && data.size() > 0) {
                                ArrayList<IncomeInfo> datas = new ArrayList<>();
                                IncomeInfo info;
                                for (XmlDom child : data) {
                                    info = new IncomeInfo();
                                    info.title = StringUtil.none(child.text("Title"));
                                    info.des = StringUtil.none(child.text("Describe"));
                                    info.date = StringUtil.none(child.text("Date"));
                                    info.coin = StringUtil.none(child.text("Coin"));
                                    datas.add(info);
                                }
                                ((MyAdapter) pullToRefreshListView.getAdapter()).update(datas, getPage(position) == 0 ? true : false);
                                setPage(position, getPage(position) + 1);
                            }
                        }
                        // If nothing has loaded, the loading tip in the empty view becomes the
                        // no-data text.
                        if(((MyAdapter) pullToRefreshListView.getAdapter()).getCount() == 0 && pullToRefreshListView.getEmptyView() != null){
                            ((TextView)pullToRefreshListView.getEmptyView()).setText(R.string.no_data);
                        }

					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum nfe, String url, String errorMsg) {
                // A failure shows the same no-data text and a network-error toast; the page
                // counter is left unchanged.
                if(pullToRefreshListView.getEmptyView() != null){
                    ((TextView)pullToRefreshListView.getEmptyView()).setText(R.string.no_data);
                }
                ToastUtils.showLongToast(context, context.getString(R.string.net_error));
			}

			@Override
			public void onStop(String response) {
				// Ends the pull animation.
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * One income row, taken from the Title, Describe, Date and Coin elements.
	 */
	private class IncomeInfo{
		String title;
		String des;
		String date;
		String coin;
	}
	
	private class MyAdapter extends BaseAdapter{
		ArrayList<IncomeInfo> infos = new ArrayList<MobileIncomeDetail.IncomeInfo>();
		private Context context;
        String gold_coin;

        /**
         * With isRefresh true, earlier rows are cleared first. A non-null list is appended and the
         * view notified; a null list adds nothing and sends no notification.
         */
        public void update(ArrayList<IncomeInfo> list, boolean isRefresh) {
            if (isRefresh)
                infos.clear();
            if (list != null) {
                infos.addAll(list);
                notifyDataSetChanged();
            }
        }

        public MyAdapter(Context context) {
            this.context = context;
            gold_coin =context.getString(R.string.gold_coin);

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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_income_detail_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.tv_coin = (TextView) convertView.findViewById(R.id.tv_coin);
                viewHolder.tv_title.setTextSize(Setting.RatioFont(14));
                viewHolder.tv_coin.setTextSize(Setting.RatioFont(14));
                viewHolder.tv_des.setTextSize(Setting.RatioFont(10));
                viewHolder.tv_date.setTextSize(Setting.RatioFont(10));
                viewHolder.tv_date.setPadding(0, Setting.int10, 0, 0);
                viewHolder.tv_des.setPadding(0, Setting.int10, 0, 0);
                convertView.setPadding(Setting.int20, Setting.int20, Setting.int20, Setting.int20);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            IncomeInfo item = infos.get(position);
            // Shown as a plus sign, the coin value and then the gold coin label, for example "+50"
            // followed by the label.
            viewHolder.tv_coin.setText("+"+item.coin + gold_coin);
            viewHolder.tv_title.setText(item.title);
            viewHolder.tv_des.setText(item.des);
            viewHolder.tv_date.setText(item.date);
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tv_title;
        private TextView tv_des;
        private TextView tv_date;
        private TextView tv_coin;
    }
	
	/**
	 * Builds the list for one tab: it starts hidden with a loading tip as its empty view, has
	 * one-pixel dividers, and uses pull listeners bound to this tab's index.
	 */
	private View createItem(final int position) {
		final PullToRefreshListView mLv = (PullToRefreshListView) View.inflate(context, R.layout.layout_refreshlist, null);
        final TextView mEmptyView = new TextView(context);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView.setText(R.string.DataLoadingTips);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextSize(com.jallaren.Setting.RatioFont(16));
        mEmptyView.setVisibility(View.GONE);
        mLv.setEmptyView(mEmptyView);
        mLv.getRefreshableView().setDividerHeight(1);
        mLv.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.bg_line_normal));
        mLv.getRefreshableView().setSelector(R.drawable.touch_bg);

        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新从第一页重新加载
                setPage(position, 0);
                getData(position);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page the counter reached after the last non-empty response.
                getData(position);
            }
        });
        return mLv;
	}
	
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
		lp = layoutParams;
		this.setLayoutParams(lp);
		mRootView.setLayoutParams(new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height, 0, 0));
	}

}
