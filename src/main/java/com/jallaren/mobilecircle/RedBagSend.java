/*
 * Lists the red packets the user has sent or had returned, fetched a page at a time from
 * MobileCircleDataHelper.recoveryList for the current user name. onCreate inflates the layout,
 * starts a progress dialog with a request for page 0, then attaches pull-to-refresh and item click
 * listeners. A pull down restarts at page 0, a pull up requests the following page, and every
 * result lands in listData, which the adapter reads directly. Tapping a record opens its detail
 * window through the Launcher, and the remaining lifecycle hooks are empty.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.QQRedbagDetail;
import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.RedbagSendAdapter;
import com.jallaren.mobilecircle.entity.RedBagEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.Setting;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 红包记录（发送/回收）
 * 
 */
public class RedBagSend implements MobileCircleBasePageInterface {
	private ProgressHelper mProgressHelper;
	private View mRootView;
	private Context context;
	private PullToRefreshListView mPlContent;
	private RedbagSendAdapter adapter;
	/**
	 * Size of each requested page; page holds the index last requested, beginning at 0.
	 */
	private int pageSize = 20;
	private int page = 0;
	private ArrayList<RedBagEntity> listData = new ArrayList<RedBagEntity>();
	private TextView mTvEmpty;

	public RedBagSend(Context context) {
		this.context = context;
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void onCreate() {
		mRootView = FrameLayout
				.inflate(context, R.layout.recovery_redbag, null);
		initView();
		// Has to follow initView, which finds the mPlContent that the listeners attach to.
		initEvent();
	}

	private void initView() {
		mRootView = FrameLayout
				.inflate(context, R.layout.recovery_redbag, null);
		mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
		mPlContent = (PullToRefreshListView) mRootView
				.findViewById(R.id.pl_content);
		// Starts in the empty state; only a result with at least one record swaps in the list.
		mTvEmpty.setVisibility(View.VISIBLE);
		mTvEmpty.setText(context.getString(R.string.redbag_never_send));
		mPlContent.setVisibility(View.GONE);
		if (mProgressHelper == null) {
			mProgressHelper = new ProgressHelper();
		}
		mProgressHelper.showProgress(context, true);
		getData(page, pageSize);
	}

	private void getData(int pageIndex, int size) {
		MobileCircleDataHelper.recoveryList(context,
				Setting.getUserInfo(context).UserName, pageIndex, size,
				new MobileCircleDataHelper.Callback() {

					@Override
					public void onSuccess(Object result) {
						refreshData((ArrayList<RedBagEntity>) result);
					}

					@Override
					public void onStop(String msg) {
						// Only the first load has a helper, since it is nulled here; later pulls
						// rely on the refresh indicator finished just below.
						if (mProgressHelper != null) {
							mProgressHelper.hideProgress();
							mProgressHelper = null;
						}
						mPlContent.onRefreshComplete();
					}

					@Override
					public void onStart(String msg) {
					}

					@Override
					public void onFail(String msg) {
						// Undoes the increment of a failed pull-up, so retrying asks for that page
						// again; a failure on page 3 sets page back to 2, while page 0 stays at 0.
						if (page != 0) {
							page--;
						}
					}
				});
	}

	private void initEvent() {
		mPlContent
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 0;
						getData(page, pageSize);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						getData(page, pageSize);
					}
				});
		mPlContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one from listData, so position 1 is the first record.
				if (listData.get(position - 1) == null) {
					return;
				}
				RedBagEntity entity = listData.get(position - 1);
				if (Launcher.getInstance(context) != null) {
					// The context must itself be the Launcher for this cast, and the packet id
					// goes over as a string.
					QQRedbagDetail qRedbagDetail = new QQRedbagDetail(context,
							((Launcher) context).getWindowLp(), entity.getRedBagId() + "");
					Launcher.getInstance(context).CreateWindow(qRedbagDetail, "QQRedbagDetail",
							context.getString(R.string.qq_redbag_detail), "");
				}
			}
		});
	}

	protected void refreshData(ArrayList<RedBagEntity> result) {
		if (result != null && result.size() != 0) {
			mPlContent.setVisibility(View.VISIBLE);
			mTvEmpty.setVisibility(View.GONE);
		}
		// The adapter is made once, over listData itself, so later results just update the list
		// and notify it.
		if (adapter == null) {
			listData.addAll(result);
			adapter = new RedbagSendAdapter(context, listData);
			mPlContent.setAdapter(adapter);
		} else {
			// A page 0 result is a pull down and replaces everything; any other page appends, so
			// after pages 0, 1 and 2 of 20 records each the list holds 60 records.
			if (page == 0) {
				listData.clear();
			}
			listData.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreView() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean isBack() {
		return false;
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {

	}

	@Override
	public void onBackPressed() {

	}

}
