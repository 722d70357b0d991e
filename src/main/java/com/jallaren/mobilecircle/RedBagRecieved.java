/*
 * Lists the red packets the user has received, loaded page by page from
 * MobileCircleDataHelper.recievedList for the current user name. onCreate inflates the layout,
 * shows a progress dialog and requests page 0, then wires up pull-to-refresh and item clicks.
 * Pulling down reloads from page 0 and pulling up asks for the next page. Results go into
 * listData, which the adapter shares, and a tap opens that packet's detail window through the
 * Launcher. The other page lifecycle hooks do nothing.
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
import com.jallaren.mobilecircle.adapter.RedbagRecievedAdapter;
import com.jallaren.mobilecircle.entity.RedBagEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.Setting;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 红包记录（领取）
 * 
 */
public class RedBagRecieved implements MobileCircleBasePageInterface {
	private ProgressHelper mProgressHelper;
	private View mRootView;
	private Context context;
	private PullToRefreshListView mPlContent;
	private RedbagRecievedAdapter adapter;
	/**
	 * Records requested per call; page is the index of the last page asked for and starts at 0.
	 */
	private int pageSize = 20;
	private int page = 0;
	private ArrayList<RedBagEntity> listData = new ArrayList<RedBagEntity>();
	private TextView mTvEmpty;
	
	public RedBagRecieved(Context context){
		this.context = context;
	}
	
	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void onCreate() {
		mRootView = FrameLayout.inflate(context, R.layout.recovery_redbag, null);
		if (listData == null) {
			listData = new ArrayList<RedBagEntity>();
		}
		initView();
		// initEvent uses mPlContent, which initView looks up, so this order is required.
		initEvent();
	}
	
	private void initView() {
		mRootView = FrameLayout.inflate(context, R.layout.recovery_redbag, null);
		mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
		mPlContent = (PullToRefreshListView) mRootView.findViewById(R.id.pl_content);
		// The empty message shows and the list stays hidden until a non-empty result arrives.
		mTvEmpty.setVisibility(View.VISIBLE);
		mTvEmpty.setText(context.getString(R.string.redbag_never_recieved));
		mPlContent.setVisibility(View.GONE);
		if (mProgressHelper == null) {
			mProgressHelper = new ProgressHelper();
		}
		mProgressHelper.showProgress(context, true);
		getData(page, pageSize);
	}
	
	private void getData(int pageIndex, int size) {
		MobileCircleDataHelper.recievedList(context, Setting.getUserInfo(context).UserName, pageIndex, size, new MobileCircleDataHelper.Callback() {

			@Override
			public void onSuccess(Object result) {
				refreshData((ArrayList<RedBagEntity>) result);
			}

			@Override
			public void onStart(String msg) {
			}

			@Override
			public void onFail(String msg) {
				// Rolls back a failed pull-up so the next pull-up asks for the same page again;
				// for example, a failed page 2 leaves page at 1. Page 0 is never decremented.
				if (page != 0) {
					page--;
				}
			}

			@Override
			public void onStop(String msg) {
				// The helper is dropped after the first load, so later refreshes show no progress
				// dialog, only the pull-to-refresh indicator that is ended below.
				if (mProgressHelper != null) {
					mProgressHelper.hideProgress();
					mProgressHelper = null;
				}
				mPlContent.onRefreshComplete();
			}
		});
	}
	
	private void initEvent() {
		mPlContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getData(page, pageSize);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page ++;
				getData(page, pageSize);
			}
		});
		mPlContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions run one ahead of listData, so position 1 maps to the first
				// record.
				if (listData.get(position - 1) == null) {
					return;
				}
				RedBagEntity entity = listData.get(position - 1 );
				if (Launcher.getInstance(context) != null) {
					// The cast requires the context to be the Launcher itself; the packet id is
					// passed as text.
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
		// The first result creates the adapter over listData itself, so later changes only need
		// notifyDataSetChanged.
		if (adapter == null) {
			listData.addAll(result);
			adapter = new RedbagRecievedAdapter(context, listData);
			mPlContent.setAdapter(adapter);
		} else {
			// Page 0 only comes from a pull down, so it replaces the records while other pages
			// append; after pages 0 and 1 with 20 records each, a pull down leaves just the 20
			// from the new page 0.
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
