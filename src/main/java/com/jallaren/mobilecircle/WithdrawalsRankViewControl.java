/*
 * A window showing a paged coin ranking list, plus the current user's rank and avatar. The
 * constructor builds the views and then requests page 0 for `range`. Pull-down resets `page2` and
 * reloads, while pull-up advances `page2`. Each response parses the XML rank list, replaces
 * `apprentices2` on page 0 or appends to it otherwise, and hands the list to the adapter.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.ApprenticeViewAdapter;
import com.jallaren.mobilecircle.entity.Apprentice;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现排行界面
 *
 */
public class WithdrawalsRankViewControl extends SuperWindow {
	private Context context;
	private View mRootView;

	//用户头像
	private ImageView mIv_head;
	//我的排名
	private TextView mTv_rank,mTv_promote_rank;
	//布局文件LayoutParams
	private AbsoluteLayout.LayoutParams lp;
	//排行列表
	private PullToRefreshListView mLv2;
	//排行数据
	private ArrayList<Apprentice> apprentices2;
	/**
	 * Range type passed to every request; nothing in this class changes it.
	 */
	private int range = 1;
	/**
	 * Zero-based page index. It is moved by the pull listeners and stepped back on failure.
	 */
	private int page2 = 0;
	private int pageSize = 10;
	private ApprenticeViewAdapter adapter2;
	private String myRank2;
	/**
	 * Views must exist before `getData`, since its callbacks write to `mTv_rank` and `mLv2`.
	 */
	public WithdrawalsRankViewControl(Context context,
									  AbsoluteLayout.LayoutParams lp1) {
		super(context);
		this.context=context;
		lp=lp1;
		setLayoutParams(lp1);
		initView();
		initEvent();
		getData(range);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		// Keeps `rcWnd` in step with the new layout so it matches the window's bounds.
		rcWnd=Setting.GetRect(lp);
		mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}

	private void initView() {
		// The guard makes a repeat call a no-op, so views are never inflated or added twice.
		if (mRootView==null) {
			mRootView = View.inflate(context,R.layout.view_withdrawals_rank, null);
			mIv_head=mRootView.findViewById(R.id.iv_head);
			mTv_rank=mRootView.findViewById(R.id.tv_rank);
			mTv_promote_rank=mRootView.findViewById(R.id.tv_promote_rank);
			mLv2=mRootView.findViewById(R.id.lv);

			// A centered "no data" label that the list shows when its adapter is empty.
			TextView emptyView = new TextView(context);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			emptyView.setText(R.string.no_data);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextSize(com.jallaren.Setting.RatioFont(16));
			emptyView.setVisibility(View.GONE);
			mLv2.setEmptyView(emptyView);

			mLv2.getRefreshableView().setSelector(R.color.transparent);
			mLv2.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.line_backgroud_home));
			mLv2.getRefreshableView().setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_1));

			adapter2=new ApprenticeViewAdapter(context);
			mLv2.setAdapter(adapter2);
			mLv2.setOnRefreshListener(new MyOnRefreshListener());

			mTv_rank.setText("NO:"+myRank2);
			mTv_promote_rank.setText(context.getString(R.string.my_rank3));
			UserInfo userInfo = Setting.getUserInfo(context);
			if (!TextUtils.isEmpty(userInfo.HeadIMG)) {
				GlideUtil.loadImage(context, userInfo.HeadIMG, R.drawable.icon, mIv_head);
			}

			addView(mRootView);
		}
	}

	/**
	 * 加载数据
	 */
	private void getData(int rangeType){
		// `onStop` ends the pull animation whether the request succeeded or failed.
		MobileCircleDataHelper.GetCoinRankInfos(context, rangeType, page2, pageSize, new MobileCircleDataHelper.Callback() {
			@Override
			public void onStart(String s) {

			}

			@Override
			public void onStop(String s) {
				mLv2.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object o) {
				XmlDom parser = (XmlDom) o;
				// The user's rank is refreshed on every response, even when the list part is
				// empty.
				myRank2 = StringUtil.none(parser.text("MyRank"));
				mTv_rank.setText("NO:"+myRank2);
				mTv_promote_rank.setText(context.getString(R.string.my_rank3));
				XmlDom tag4 = parser.tag("RankList");
				ArrayList<Apprentice> apprentices = new ArrayList<Apprentice>();
				if (tag4 != null) {
					List<XmlDom> ts = tag4.tags("User");
					if (ts != null) {
						Apprentice a;
						for (XmlDom t : ts) {
							a = new Apprentice();
							a.setCoin(StringUtil.none(t.text("Coin")));
							a.setUserName(StringUtil.none(t.text("UserName")));
							a.setUserNick(StringUtil.none(t.text("UserNick")));
							a.setHeadUrl(StringUtil.none(t.text("HeadUrl")));
							apprentices.add(a);
						}
					}
				}
				// An empty page leaves the existing list and `page2` untouched, so the next
				// pull-up asks for the following page again.
				if (apprentices.size()==0) return;
				// Page 0 replaces the data; a later page appends to the list built so far.
				if (page2 == 0) {
					if (apprentices2==null) {
						apprentices2=new ArrayList<>();
					}else {
						apprentices2.clear();
					}
				}
				//放入所有apprentices2中
				apprentices2.addAll(apprentices);
				// Passes the accumulated list with mode 2 to the adapter.
				adapter2.setContent(apprentices2, 2);
			}

			@Override
			public void onFail(String s) {
				// Undoes the pull-up increment so the failed page is requested again; page 0 stays
				// at 0.
				if(page2!=0){
					page2--;
				}
				ToastUtils.showLongToast(R.string.net_error);
			}
		});
	}
	private void initEvent() {

	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener() {
		}
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page2 = 0;
			getData(range);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page2 += 1;
			getData(range);
		}
	}
}
