/*
 * Shows a paged, pull-to-refresh list of users in one of four modes chosen by the constructor's
 * type: friends, fans, suggested friends or friend search. The constructor builds the views, reads
 * the logged-in user name and requests page 0. Network callbacks store each page in dataList and
 * post SUCCESS to the handler, which replaces or extends data, the list the adapter renders.
 * Pulling down reloads page 0 and pulling up asks for the next page. The search button switches
 * the mode to search, after which pulls repeat the search with the current text. Closing takes two
 * back presses and releases the views.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.FriendsAndFansAdapter;
import com.jallaren.mobilecircle.entity.UserEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.Setting;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FriendsAndFans extends SuperWindow {

	private LinearLayout mLlSearch;
	private EditText mEtSearch;
	private TextView mTvSearch;
	private RelativeLayout mRlFans;
	private TextView mTvRecommend;
	private TextView tv_getfans;
	private PullToRefreshListView mLvContent;
	private ProgressHelper mProgressHelper;
	
	private FriendsAndFansAdapter adapter;
	
	/**
	 * 我的好友
	 */
	public static final int FRIENDS=1;
	/**
	 * 我的粉丝
	 */
	public static final int FANS=2;
	/**
	 * 推荐好友
	 */
	public static final int SUGGEST_FIRENDS=3;
	public static final int SEARCHFRIENDS=4;
	
	private Context context;
	/**
	 * Selects the layout and the data source; set by the constructor and overwritten with
	 * SEARCHFRIENDS by the search button, which the pull handlers then check.
	 */
	private int type=FRIENDS;
	/**
	 * 我的用户名
	 */
	private String mUserName;
	
	private View mRootView;
	/**
	 * Zero-based page of the last request: pull-up advances it, pull-down, search and refresh
	 * reset it to 0, and a failure steps it back. The handler treats 0 as replace rather than
	 * append.
	 */
	private int dataPage=0;
	private int pageSize=10;
	
	/**
	 * Latest page from a network callback, passed to the handler through this field rather than
	 * inside the message.
	 */
	private ArrayList<UserEntity> dataList;
	/**
	 * The same list instance is handed to the adapter, so clearing or adding here and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	private ArrayList<UserEntity> data=new ArrayList<>();
	public FriendsAndFans(Context context, AbsoluteLayout.LayoutParams lp,final int type) {
		super(context);
		this.context = context;
		this.type=type;
		setLayoutParams(lp);
		this.setIsBackClose(true);
		if(data==null){
			data=new ArrayList<UserEntity>();
		}
		// initView must run before initData because it sets mUserName, which the first request
		// sends.
		initView();
		initData();
		this.addView(mRootView);
	}
	
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		// Keeps the window rect in step with the new params and stretches the root view to fill
		// them from the origin.
		this.rcWnd = Setting.GetRect(lp);
		mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,lp.height));
	}
	
	private void initView() {
		mRootView = LinearLayout.inflate(context, R.layout.friends_fans_list_layout, null);
		this.mLlSearch = mRootView.findViewById(R.id.ll_search);
		this.mEtSearch = mRootView.findViewById(R.id.et_search);
		this.mTvSearch = mRootView.findViewById(R.id.tv_search);
		this.mRlFans = mRootView.findViewById(R.id.rl_fans);
		this.mLvContent = mRootView.findViewById(R.id.lv_content);
		this.mTvRecommend = mRootView.findViewById(R.id.tv_recommend_friends);
		tv_getfans=mRootView.findViewById(R.id.tv_getfans);
		// Only friends mode shows the search bar; fans and suggestion modes show the header row
		// instead, and search mode changes neither visibility.
		if(FRIENDS==type){
			mLlSearch.setVisibility(View.VISIBLE);
			mRlFans.setVisibility(View.GONE);
		}else if(FANS==type||SUGGEST_FIRENDS==type){
			mLlSearch.setVisibility(View.GONE);
			mRlFans.setVisibility(View.VISIBLE);
			if(FANS==type){
				mTvRecommend.setText(context.getString(R.string.my_fans));
			}else if(SUGGEST_FIRENDS==type){
				mTvRecommend.setText(context.getString(R.string.att_getbean));
				tv_getfans.setText(context.getString(R.string.red_packets_name)+">>");
				tv_getfans.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv_getfans.getPaint().setAntiAlias(true);
				tv_getfans.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (Setting.IsLogin()) {
							// Casts context to Launcher, so this window must be created with the
							// launcher as its context.
							SendRedPacket redPacket = new SendRedPacket(context, ((Launcher) context).getWindowLp());
							Launcher.getInstance(context).CreateWindow(redPacket,
									"SendRedPacket", context.getString(R.string.send_red_packet), "");
						}else {
							MobileCircleTools.toLogin(context);
						}

					}
				});
			}
		}
		//获取用户信息
		UserInfo userInfo = Setting.getUserInfo(context);
		if(userInfo!= null){
			mUserName = userInfo.UserName;
		}
		initEvent();
	}

	private void initEvent() {
		mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (Setting.IsLogin()) {
					// Row positions are one ahead of data, so position i shows data.get(i-1); the
					// size check skips positions past the end. Tapping your own entry opens
					// nothing.
					if (data!=null&&data.size() > i-1) {
						UserInfo userInfo = Setting.getUserInfo(context);
						if (!userInfo.UserName.equals(data.get(i-1).getName())) {
							FriendViewControl friendViewControl = new FriendViewControl(context, data.get(i-1).getName(), ((Launcher) context).getWindowLp());
							Launcher.getInstance(context).CreateWindow(friendViewControl,
									"FriendViewControl", context.getString(R.string.personal_homepage), "");
						}
					}
				}else {
					MobileCircleTools.toLogin(context);
				}

			}

		});
		mLvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 0 from whichever source the current mode uses.
				if(type!=SEARCHFRIENDS){
					dataPage=0;
					getDataFromNet(dataPage,false);
				}else{
					dataPage=0;
					String key = mEtSearch.getText().toString();
					getSearchFromNet(key,dataPage);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances before requesting; if the request fails, onFail steps it back so the
				// next pull-up asks for the same page again.
				dataPage++;
				if(type!=SEARCHFRIENDS){
					getDataFromNet(dataPage,false);
				}else{
					String key = mEtSearch.getText().toString();
					getSearchFromNet(key,dataPage);
				}
			}
		});
		
		mTvSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before the key is validated, so later pulls search even when this click is
				// rejected for an empty key.
				type=SEARCHFRIENDS;
				String key = mEtSearch.getText().toString();
				if(StringUtil.isEmpty(key)){
					ToastUtils.showLongToast("关键字不能为空");
					return;
				}
				dataPage=0;
				if(mProgressHelper==null){
					mProgressHelper=new ProgressHelper();
				}
				// The progress shown here is hidden and discarded in the search callback's onStop.
				mProgressHelper.showProgress(context,true);
				getSearchFromNet(key,dataPage);
			}
		});
	}
	
	private void initData() {
		getDataFromNet(dataPage,true);
	}
	private void getSearchFromNet(String key,int page){
		MobileCircleDataHelper.SearchFriends(context, mUserName, key,page, pageSize, new MobileCircleDataHelper.Callback() {
			@Override
			public void onStart(String url) {

			}

			@Override
			public void onStop(String url) {
				if(mProgressHelper!=null){
					mProgressHelper.hideProgress();
					mProgressHelper = null;
				}
				if(mLvContent!=null){
					mLvContent.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(Object obj) {
				// Unlike getDataFromNet, an empty result still posts SUCCESS, so an empty page-0
				// search clears the list.
				dataList = (ArrayList<UserEntity>) obj;
				Message msg=new Message();
				msg.what=SUCCESS;
				handler.sendMessage(msg);

			}

			@Override
			public void onFail(String failMsg) {
				dataPage--;
			}
		});
	}
	private void getDataFromNet(int page,boolean isShowPrgess){
		// Passes the current mode so the helper knows which list to load.
		MobileCircleDataHelper.getFriendsAndFans(context, mUserName, type, page, pageSize,isShowPrgess, new MobileCircleDataHelper.Callback() {
			@Override
			public void onStart(String url) {

			}

			@Override
			public void onStop(String url) {
				if(mLvContent!=null){
					mLvContent.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(Object obj) {
				dataList = (ArrayList<UserEntity>) obj;
				// Empty pages post nothing and leave data as it was; onStop still ends the refresh
				// animation.
				if (dataList.size()>0) {
					Message msg=new Message();
					msg.what=SUCCESS;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFail(String failMsg) {
				dataPage--;
			}
		});
	}

	private final static int SUCCESS = 100;
	/**
	 * Bound to the looper of the thread that builds the window, so list updates run there rather
	 * than on the callback's thread.
	 */
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==SUCCESS&&mLvContent!=null&&data!=null){
				if(dataList!=null){
					// The first result creates the adapter over data with the mode at that moment;
					// later results reuse it. Example: page 0 returns 10 users, giving 10 rows;
					// pull-up fetches page 1 with 10 more, appended for 20; a pull-down then
					// replaces all 20 with page 0.
					if(adapter==null){
						data.clear();
						data.addAll(dataList);
						adapter=new FriendsAndFansAdapter(context,data,type);
						mLvContent.setAdapter(adapter);
					}else if (dataPage == 0) {
						data.clear();
						data.addAll(dataList);
						adapter.notifyDataSetChanged();
					} else {
						data.addAll(dataList);
						adapter.notifyDataSetChanged();
					}
				}
				mLvContent.onRefreshComplete();
			}
		}
	};
	
	/**
	 * Public so code outside the window can force a reload of page 0 in the current mode.
	 */
	public void refresh(){
		dataPage=0;
		getDataFromNet(0,false);
	}
	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		// Calls addCoins for the current user under the key FriendsAndFans only when
		// isCompleteNovice returns true for that key.
		if(MobileCircleDataHelper.isCompleteNovice(context, "FriendsAndFans")){
			MobileCircleDataHelper.addCoins(context,com.jallaren.Setting.getUserInfo(context).UserName, "FriendsAndFans");
		}
		
	}
	
	@Override
	public void FireSpecialOperate() {
		// The first back press only warns and sets isCanclose; the second closes the window and
		// drops its state.
		if (isCanclose) {
			Close();
			// Pending SUCCESS messages are removed so none runs after data and the views are set
			// to null.
			handler.removeCallbacksAndMessages(null);
			if(data!=null){
				data.clear();
				data=null;
			}
			if(dataList!=null){
				dataList.clear();
				dataList=null;
			}
			mRootView =null;
			mLlSearch=null;
			mEtSearch=null;
			mTvSearch=null;
			mRlFans=null;
			mLvContent=null;
			adapter=null;
			if(mProgressHelper!=null){
				mProgressHelper.hideProgress();
				mProgressHelper=null;
			}
		} else {
			ToastUtils.showLongToast(R.string.wnd_back_again);
			isCanclose = true;
		}

	}
}
