/*
 * Shows a page of suggested users in a movable window, each row with a checkbox that starts
 * checked, and sends one friend request covering every checked user. initData fetches a batch into
 * listData, and initMap then maps every row index in isCheckMap to true. parseData creates the
 * adapter once and afterwards only notifies it. The change button advances page and replaces the
 * batch rather than adding to it. The add button reads isCheckMap against listData to build the
 * request strings, and sends the first known group as the target group for every user.
 */
package com.jallaren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.UserEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QQSuggestFriend extends SuperWindow {
	private RelativeLayout mRlBottom;
	private MyImageView imageClose;
	private MyImageView imageHide;
	private View mRootView;
	private Context context;
	private TextView mTvTitle;
	private ListView mLvContent;
	/** 分页 */
	private int page = 0;
	private int pageSize = 10;
	/** 数据源 **/
	private ArrayList<UserEntity> listData = new ArrayList<>();
	// 保存CB的状态
	Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	/**
	 * Static, so one value is shared by every instance and is overwritten on each add click.
	 */
	private static String curGroupId;

	private Button mBtnChange;
	private Button mBtnAdd;
  private View rl_top;

	/**
	 * Copied from Launcher's group list in the constructor; only its first entry is used, as the
	 * target group.
	 */
	private List<QQGroupListInfo> mQQGroupListInfo = new ArrayList<>();
	private MyAdapter adapter;

	public QQSuggestFriend(Context context, AbsoluteLayout.LayoutParams params) {
		super(context);
		this.context = context;
		this.setLayoutParams(params);
		initView();
		// The group list is copied when the window is built, so groups added later do not reach
		// this window.
		if (Launcher.getInstance(context) != null && Launcher.getInstance(context).getGroupListInfos() != null) {
			mQQGroupListInfo.addAll(Launcher.getInstance(context).getGroupListInfos());
		}
		initData();
		initEvent();
		this.addView(mRootView);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
		rcWnd = Setting.GetRect(params);// 得到控件的Rect
		mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, params.width, params.height));
	}

	private void initMap() {
		// Marks every row as checked, matching the adapter's default; for 10 users the keys 0 to 9
		// all map to true.
		if (listData != null && listData.size() != 0) {
			// CB设置状态
			for (int i = 0; i < listData.size(); i++) {
				isCheckMap.put(i, true);
			}
		}
	}

	private void initEvent() {
		mRootView.setOnTouchListener(movingEventListener);
		mBtnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page++;
				initData();
			}
		});
		mBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mQQGroupListInfo != null && mQQGroupListInfo.size() > 0) {
					// With no known groups, curGroupId keeps whatever value an earlier click left,
					// and stays null if there was none.
					curGroupId = mQQGroupListInfo.get(0).getGroupID();
				}
				StringBuffer memberUId = new StringBuffer();
				StringBuffer memberNickNames = new StringBuffer();
				StringBuffer groupIds = new StringBuffer();
				// Builds three parallel strings in a single pass; for checked users a and b in
				// group g this gives "a,b,", their nicknames each followed by "{", and "g,g,".
				for (Map.Entry<Integer, Boolean> entry : isCheckMap.entrySet()) {
					int index = entry.getKey();
					boolean isCheck = entry.getValue();
					// The size check skips keys left over for indexes that listData no longer
					// holds.
					if (isCheck && listData.size() > index && listData.get(index) != null) {
						UserEntity userEntity = listData.get(index);
						memberUId.append(userEntity.getName());
						memberUId.append(",");
						memberNickNames.append(userEntity.getNickName());
						memberNickNames.append("{");
						groupIds.append(curGroupId);
						groupIds.append(",");
					}
				}
				QQNetworkAccess.friendManage(context, memberUId.toString(), memberNickNames.toString(),groupIds.toString(), "", 0, false, "", new QQNetworkAccess.XmlCallback() {

					@Override
					public void params(XmlDom data) {
						// A success value of 1 closes the window, 2 shows a failure and leaves the
						// window open, and 3 shows a different failure and closes it.
						int result = StringUtil.toInt(data.text("success"));
						if (result == 1) {// 成功
							ToastUtils.showLongToast(R.string.send_add_request_success);
							close();
						} else if (result == 2) // 添加好友请求发送失败
							ToastUtils.showLongToast(R.string.send_add_request_fail);
						else if (result == 3) {
							ToastUtils.showLongToast(R.string.send_add_request_fail2);
							close();
						}
					}

					@Override
					public void getData(Object object) {
						// This callback is taken as the failure path, so only the generic failure
						// message is shown.
						ToastUtils.showLongToast(R.string.send_add_request_fail);
					}
				});
			}
		});

		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		imageHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	private void initData() {
		MobileCircleDataHelper.getFriendsAndFans(context,Setting.getUserInfo(context).UserName, 3, page, pageSize, false, new MobileCircleDataHelper.Callback() {

			@Override
			public void onSuccess(Object data) {
				if (data != null) {
					ArrayList<UserEntity> dataList = (ArrayList<UserEntity>) data;
					// The list and the check states are replaced together, so each row index in
					// isCheckMap points at a user in the new batch.
					listData.clear();
					isCheckMap.clear();
					listData.addAll(dataList);
					initMap();
					parseData();
				}
			}

			@Override
			public void onStop(String msg) {
				// The helper is dropped after hiding it, so onStart creates a new one for the next
				// fetch.
				if (mProgressHelper != null) {
					mProgressHelper.hideProgress();
					mProgressHelper = null;
				}
			}

			@Override
			public void onStart(String msg) {
				if (mProgressHelper == null) {
					mProgressHelper = new ProgressHelper();
				}
				mProgressHelper.showProgress(context, true);
			}

			@Override
			public void onFail(String msg) {

			}
		});
	}

	private ProgressHelper mProgressHelper;

	protected void parseData() {
		if (adapter == null) {
			adapter = new MyAdapter();
			mLvContent.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		mRootView = RelativeLayout.inflate(context, R.layout.suggest_friend, null);
		rl_top = mRootView.findViewById(R.id.rl_title);
		mRlBottom = (RelativeLayout)mRootView.findViewById(R.id.rl_button);
		if (Launcher.getInstance(context).getQQThemeColor() == 0) {
			rl_top.setBackgroundResource(R.drawable.add_friend_shape_top);
			mRlBottom.setBackgroundResource(R.drawable.add_friend_shape_bottom);
		} else {
			int color = Launcher.getInstance(context).getQQThemeColor();
			int[] colors = {color,color,color};
			float[] r = new float[] { Setting.int6, Setting.int6, Setting.int6, Setting.int6, 0, 0, 0, 0 };
			rl_top.setBackgroundDrawable(Execute.getGradientDrawable(colors, r));
			mRlBottom.setBackgroundDrawable(Execute.getGradientDrawable(colors,new float[]{0,0,0,0,Setting.int6,Setting.int6,Setting.int6,Setting.int6}));
		}
		mTvTitle = (TextView) mRootView.findViewById(R.id.title);
		imageClose = (MyImageView) mRootView.findViewById(R.id.iv_close);
		imageHide = (MyImageView) mRootView.findViewById(R.id.iv_hide);
		mLvContent = (ListView) mRootView.findViewById(R.id.lv_content);

		mBtnChange = (Button) mRootView.findViewById(R.id.btn_change);
		mBtnAdd = (Button) mRootView.findViewById(R.id.btn_add);

		mTvTitle.setText(context.getString(R.string.recommend_friends));
	}

	private void close() {
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).al.removeView(this);
		}
	}

	private class MyAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				view = RelativeLayout.inflate(context, R.layout.suggest_friend_item, null);
				holder.mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
				holder.mTvSign = (TextView) view.findViewById(R.id.tv_sign);
				holder.mCbCheck = (CheckBox) view.findViewById(R.id.cb_check);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) convertView.getTag();
			}
			final UserEntity dataInfo = listData.get(position);
			GlideUtil.loadImage(context, dataInfo.getHeadUrl(), R.drawable.icon, holder.mIvIcon);
			if (!StringUtil.isEmpty(dataInfo.getNickName())) {
				holder.mTvName.setText(dataInfo.getNickName());
			} else {
				holder.mTvName.setText(dataInfo.getName());
			}
			if (StringUtil.isEmpty(dataInfo.getSign())) {
				holder.mTvSign.setText(context.getString(R.string.no_sign));
			} else {
				holder.mTvSign.setText(dataInfo.getSign());
			}
			// A row with no entry is shown as checked, the same default that the click listener
			// assumes.
			if (isCheckMap != null && isCheckMap.containsKey(position)) {
				holder.mCbCheck.setChecked(isCheckMap.get(position));
			} else {
				holder.mCbCheck.setChecked(true);
			}
			// The listener is set again on every bind, so a recycled row toggles the state of its
			// current position and not the one it showed before.
			holder.mCbCheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A missing key counts as checked, so the first click stores false; after that
					// each click flips the stored value.
					if (!isCheckMap.containsKey(position)) {
						isCheckMap.put(position, false);

					} else {
						boolean isCheck = isCheckMap.get(position);
						isCheckMap.put(position, !isCheck);
					}
				}
			});

			return view;
		}

	}

	private static class Holder {
		private CheckBox mCbCheck;
		private ImageView mIvIcon;
		private TextView mTvName;
		private TextView mTvSign;

	}
}
