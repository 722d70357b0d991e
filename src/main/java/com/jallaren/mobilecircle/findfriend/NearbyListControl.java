/*
 * Shows a pull-to-refresh list of nearby users below a header that holds the signed-in user's
 * avatar, name and last known coordinates. A pull down reloads page 0 and a pull up asks for the
 * next page. getData requests the current page from MobileCircleDataHelper and posts the result to
 * handler, which replaces or extends LocationList and hands it to the adapter. Each row shows
 * avatar, name, distance, location text and an action button whose label and outline follow the
 * row's relationship code. Tapping the button opens a chat or sends a friend request. The list
 * stays empty until refreView or a pull first calls getData.
 */
package com.jallaren.mobilecircle.findfriend;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.jallaren.mobilecircle.entity.LocationInfo;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NearbyListControl implements MobileCircleBasePageInterface {
	private Context context;
	private View mView;
	private PullToRefreshListView mLv_post;
	private View mHeaderView;
	private ImageView mIv_head;
	private TextView mTv_head;

	private MyAdapter myAdapter;
	private TextView text_nodata;
	private static final int REFRESH_LIST = 20170210;
	/**
	 * Rows gathered across pages; created lazily by handler, cleared when page is 0, and the same
	 * instance is always passed to the adapter.
	 */
	private ArrayList<LocationInfo> LocationList;
	/**
	 * Zero-based page index, shared by the refresh listener, the failure path of getData and
	 * handler, which clears on 0 and appends otherwise.
	 */
	private int page = 0;
	private int pageSize = 10;
	private AbsoluteLayout.LayoutParams lp;
	private TextView mTv_location2;

	public NearbyListControl(Context context, AbsoluteLayout.LayoutParams lp) {
		this.context = context;
		this.lp = lp;
		// The header is attached to the inner ListView before setAdapter is called, which older
		// ListView versions require.
		mView = LayoutInflater.from(context).inflate(R.layout.view_list, null);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.list_nearby_header, null);
		mIv_head = (ImageView) mHeaderView.findViewById(R.id.iv_head);
		mTv_head = (TextView) mHeaderView.findViewById(R.id.tv_head);
		MobileCircle.setViewSize2(mTv_head, 16, 0, 0, new int[] { 0, 0, 0, 0 }, new int[] { 0, 0, 0, 0 });
		mTv_location2=(TextView)mHeaderView.findViewById(R.id.tv_location2);
		MobileCircle.setViewSize2(mTv_location2, 12, 0, 0, new int[] { 0, 0, 0, 0 }, new int[] { 0,8, 0, 0 });
		
		// Runs only after the three header views are looked up, since it and getMyLocation write
		// into them.
		setHeadData();

		mLv_post = (PullToRefreshListView) mView.findViewById(R.id.lv_post);
		mLv_post.getRefreshableView().addHeaderView(mHeaderView);
		text_nodata = (TextView) mView.findViewById(R.id.text_nodata);

		myAdapter = new MyAdapter(context);
		mLv_post.setAdapter(myAdapter);
		mLv_post.setOnRefreshListener(new MyOnRefreshListener());
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		// The parameters are only stored; redrawing the rows is all this does with them.
		this.lp = lp;

		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Loads the avatar only when a URL is set, otherwise the layout's image stays; the name falls
	 * back to UserName when NickName is empty.
	 */
	private void setHeadData() {
		UserInfo info = Setting.getUserInfo(context);

		if (!TextUtils.isEmpty(info.HeadIMG)) {
			GlideUtil.loadImage(context, info.HeadIMG, R.drawable.icon, mIv_head);
		}

		if (!StringUtil.isEmpty(info.NickName)) {
			mTv_head.setText(info.NickName);
		} else {
			mTv_head.setText(info.UserName);
		}
		getMyLocation();
	}

	class MyAdapter extends MyBaseAdapter {
		private Context context;
		private ArrayList<LocationInfo> content;

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * A null list is ignored and the previous rows stay; the list is kept by reference, so
		 * later additions to LocationList show after the next notify.
		 */
		public void setContent(ArrayList<LocationInfo> content) {
			if (content != null) {
				this.content = content;

				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			if (content == null) {
				return 0;
			} else {
				return content.size();
			}
		}

		/**
		 * Returns the position itself, not the LocationInfo at it.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows keep their ViewHolder in the tag, so lookups and sizing happen once
			// per inflated row.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_nearby, null);
				holder.mIv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				MobileCircle.setViewSize2(holder.mIv_icon, 0, 60, 60, new int[] { 0, 0, 0, 0 },
						new int[] { 10, 10, 10, 10 });
				holder.mTv_distance = (FontedTextView) convertView.findViewById(R.id.tv_distance);
				MobileCircle.setViewSize(holder.mTv_distance, 12, 0, 0, new int[] { 0, 0, 0, 0 },
						new int[] { 0, 0, 8, 0 });
				holder.mTv_name = (FontedTextView) convertView.findViewById(R.id.tv_name);
				MobileCircle.setViewSize2(holder.mTv_name, 16, 0, 0, new int[] { 0, 0, 0, 0 },
						new int[] { 0, 0, 5, 0 });			

				holder.mTv_sign = (FontedTextView) convertView.findViewById(R.id.tv_sign);
				MobileCircle.setViewSize2(holder.mTv_sign, 12, 0, 0, new int[] { 0, 0, 0, 0 },
						new int[] { 0, 8, 5, 0 });
				holder.mTv_add = (FontedTextView) convertView.findViewById(R.id.tv_add_friend);
				MobileCircle.setViewSize(holder.mTv_add, 12, 0, 0, new int[] { 5, 0, 5, 0 }, new int[] { 0, 0, 0, 0 });

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				holder.mTv_distance.setVisibility(View.VISIBLE);			

			final LocationInfo info = content.get(position);

			// With an empty head URL no load starts, so the default image is set instead.
			if (!TextUtils.isEmpty(info.getHeadImg())) {
				GlideUtil.loadImage(context, info.getHeadImg(), R.drawable.icon, holder.mIv_icon);
			} else {
				holder.mIv_icon.setImageResource(R.drawable.icon);
			}

			if (!StringUtil.isEmpty(info.getNickName())) {
				holder.mTv_name.setText(info.getNickName());
			} else {
				holder.mTv_name.setText(info.getUserName());
			}
                  // Sets label and outline for codes 1 to 4; any other code leaves the button
                  // unchanged.
                  setClickText(holder, info.getRelationship());				
			
			// The distance string is parsed as whole metres and throws NumberFormatException if
			// not numeric. Above 1000 it shows kilometres with at most two decimals: 1534 becomes
			// 1.534 and is shown as "1.53km", 2500 as "2.5km", while exactly 1000 stays "1000m".
			int distance = Integer.valueOf(info.getDistance());
			if (distance > 1000) {
				DecimalFormat df = new DecimalFormat(".##");
				holder.mTv_distance.setText(df.format(distance / 1000.0) + "km");
			} else {
				holder.mTv_distance.setText(distance + "m");
			}
			holder.mTv_sign.setText(info.getLocation());
			// Opens a web map marker at the row's latitude and longitude, titled with the nickname
			// or, when empty, the user name, with the row's location text as address.
			holder.mTv_sign.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {								
					Execute.VisitUrl(context, "http://apis.map.qq.com/tools/poimarker?type=0&marker=coord:"
							+ info.getLatitude() + "," + info.getLontitude() + ";"
							+ "title:" + (TextUtils.isEmpty(info.getNickName())?info.getUserName():info.getNickName()) + ";" + "addr:"
							+ info.getLocation() + "&key="
							+ "YOUR_MAP_API_KEY&referer=装酷神器", "nobar");			
					
				}
			});

			// Opens the user's homepage window; the cast requires context to be the Launcher.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Launcher.getInstance(context).CreateWindow(
							new FriendViewControl(context, info.getUserName(), ((Launcher) context).getWindowLp()),
							"FriendViewControl", context.getString(R.string.personal_homepage), "");
				}
			});
			holder.mTv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on the signed-in user's own row do nothing.
					if (!info.getUserName().equals(Setting.getUserInfo(context).UserName)) {
						doClick(holder, info);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView mIv_icon;
			private TextView mTv_distance;
			private TextView mTv_name;			
			private TextView mTv_sign;
			private TextView mTv_add;
		}
	}

	/**
	 * Requests page number page of size pageSize; success goes through handler, a Handler built on
	 * the thread that created this control, so the list update runs on that thread.
	 */
	public void getData() {
		MobileCircleDataHelper.getNearbyList(context, page, pageSize, new MobileCircleDataHelper.Callback() {
			@Override
			public void onStart(String flag) {
			}

			@Override
			public void onSuccess(Object object) {
				Message msg = new Message();
				msg.what = REFRESH_LIST;
				msg.obj = object;
				handler.sendMessage(msg);
			}

			@Override
			public void onFail(String error) {
				// Undoes the increment from a pull up, so the next pull up asks for the same page
				// again; page never drops below 0.
				if (page > 0) {
					page--;
				}
				mLv_post.onRefreshComplete();
			}

			@Override
			public void onStop(String flag) {
			}
		});
	}

	/**
	 * Page 0 replaces the rows, later pages append: 10 rows from page 0 plus 10 from page 1 give
	 * 20. Any exception, such as msg.obj not being an ArrayList, is swallowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == REFRESH_LIST) {
				try {
					if (LocationList == null) {
						LocationList = new ArrayList<>();
					}
					if (page == 0) {
						LocationList.clear();
					}

					ArrayList<LocationInfo> tempList = (ArrayList<LocationInfo>) msg.obj;

					LocationList.addAll(tempList);
					myAdapter.setContent(LocationList);
					mLv_post.onRefreshComplete();
				} catch (Exception error) {

				}
			}
		}

	};

	/**
	 * Tries each enabled provider in order and saves the first non-null last known fix; a missing
	 * location permission raises SecurityException, which is ignored. Whatever coordinates the
	 * config then holds, possibly from an earlier run, are shown as "lat,lng"; if either is empty
	 * the text is left as is.
	 */
	public void getMyLocation() {
		// The device's last known position is kept in the config, from where the nearby list and
		// the shake send it.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					Setting.SetConfig(context, "Latitude", String.valueOf(location.getLatitude()));
					Setting.SetConfig(context, "Longitude", String.valueOf(location.getLongitude()));
					break;
				}
			}
		} catch (SecurityException e) {
		}
		String latitude = Setting.GetConfig(context, "Latitude", "");
		String longitude = Setting.GetConfig(context, "Longitude", "");
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			mTv_location2.setText(latitude + "," + longitude);
		}
	}

	/**
	 * Code 3 opens a chat window, codes 2 and 4 send a friend request, and code 1 asks for
	 * confirmation first; nothing happens when not logged in or for other codes. Null name,
	 * nickname or avatar become empty strings for the chat window.
	 */
	private void doClick(final MyAdapter.ViewHolder holder, final LocationInfo userEntity) {
		if (userEntity.getRelationship() == 3) {
			if (Setting.IsLogin()) {
				QQUserInfo userInfo = new QQUserInfo();
				userInfo.setUserName(userEntity.getUserName() == null ? "" : userEntity.getUserName());
				userInfo.setNickName(userEntity.getNickName() == null ? "" : userEntity.getNickName());
				userInfo.setIcon(userEntity.getHeadImg() != null ? userEntity.getHeadImg() : "");
				if (Launcher.getInstance(context) != null) {
					Launcher.getInstance(context).ShowQQChatWnd(Setting.LoginUser, userInfo);
				}
			}
		} else if (userEntity.getRelationship() == 2 || userEntity.getRelationship() == 4
				|| userEntity.getRelationship() == 1) {// 加好友
			if (Setting.IsLogin()) { // 加好友
				if (userEntity.getRelationship() == 1) { // 曾是好友
					String message = context.getString(R.string.add_again
							);
					CommonDialog cd = new CommonDialog(context);
					cd.setTitle(context.getString(R.string.Tips)).setMessage(message)
							.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									addFriends(holder, userEntity);
								}
							}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
				} else {
					addFriends(holder, userEntity);
				}
			}
		}
	}

	/**
	 * Whatever the request returns, code 2 moves to 3 and 4 to 1 (1 stays 1), the button is
	 * relabelled and the user's NotifiedOthersCount goes up by one. The code is changed on the
	 * LocationInfo in the list, so a redraw keeps the new label.
	 */
	private void addFriends(final MyAdapter.ViewHolder holder, final LocationInfo userEntity) {
		Execute.addFriend(context, userEntity.getUserName(), new CallBack() {
			@Override
			public void callBack(Object result) {
				UserInfo myInfo = Setting.getUserInfo(context);
				if (userEntity.getRelationship() == 2) {
					userEntity.setRelationship(3);
				} else if (userEntity.getRelationship() == 4) {
					userEntity.setRelationship(1);
				}
				setClickText(holder, userEntity.getRelationship());
				myInfo.setNotifiedOthersCount(myInfo.NotifiedOthersCount + 1L);
			}
		});
	}

	/**
	 * Code 3 shows send message, 2 and 4 show follow, 1 shows already followed, each with its own
	 * text colour and a 2-pixel stroke of that colour. The button background must be a
	 * GradientDrawable, or the cast throws.
	 */
	private void setClickText(final MyAdapter.ViewHolder holder, int relationship) {
		if (relationship == 3) {// 发私信
			int color = Color.parseColor("#01a8f0");
			GradientDrawable myGrad = (GradientDrawable) holder.mTv_add.getBackground();
			myGrad.setStroke(2, color);
			holder.mTv_add.setText(context.getString(R.string.send_message));
			holder.mTv_add.setTextColor(color);
		} else if (relationship == 2 || relationship == 4) {// 加关注
			holder.mTv_add.setText(context.getString(R.string.attention_add));
			int color = Color.parseColor("#17bc1b");
			GradientDrawable myGrad = (GradientDrawable) holder.mTv_add.getBackground();
			myGrad.setStroke(2, color);
			holder.mTv_add.setTextColor(color);
		} else if (relationship == 1) {// 已关注
			holder.mTv_add.setText(context.getString(R.string.attention_had));
			int color = Color.parseColor("#808080");
			GradientDrawable myGrad = (GradientDrawable) holder.mTv_add.getBackground();
			myGrad.setStroke(2, color);
			holder.mTv_add.setTextColor(color);
		}
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull down resets to the first page, so handler replaces the rows.
			page = 0;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull up moves to the next page before loading; onFail moves it back if the load
			// fails.
			page++;
			getData();
		}
	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		// Drops the adapter, clears Glide's memory cache and removes queued handler messages so a
		// pending result is not delivered after teardown.
		if (myAdapter != null) {
			myAdapter = null;
		}
		Glide.get(context).clearMemory();

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void refreView() {
		// Loads with page as it stands, without resetting it.
		getData();
	}

	@Override
	public boolean isBack() {
		// Always false.
		return false;
	}

	@Override
	public void onBackPressed() {

	}
}
