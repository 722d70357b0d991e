/*
 * A window for choosing group members, with two lists: the left list shows members fetched page by
 * page from a web service, and the right list holds the chosen ones. Tapping a row moves it to the
 * other list. getGroupMemberListData uses isLoading to block overlapping requests. For the
 * unfiltered first page it also shows a cached copy while the request runs. Both cached and fresh
 * XML go to parseGroupMemberList, which fills the left adapter and advances page only for network
 * data. Scrolling to the bottom loads the next page while hasMoreData is true, search restarts at
 * page 0 with a new key, and confirm passes the chosen user names, joined by commas, to the
 * callback.
 */
package com.jallaren;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.MemberInfo;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.tool.StringUtils;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class SelectMemberWnd extends SuperWindow {

	private View mRootView;
	private Context context;
	private ProgressHelper mProgressHelper;

	/**
	 * Zero-based index of the next page to fetch. The URL builder sends it, and
	 * parseGroupMemberList compares responses against it.
	 */
	private int page = 0;
	/**
	 * A response with fewer rows than this marks the last page.
	 */
	private int pageSize = 40;
	private boolean hasMoreData = true;
	private String result = "";
	private String key = "";
	/**
	 * Set when a request starts and cleared in onStop, so only one request is in flight at a time.
	 */
	private boolean isLoading = false;
	
	private ListView listView_left;
	private ListView listView_right;
	private final EditText et_search;
	private final TextView tv_search;

	private AbsoluteLayout.LayoutParams lp;
	private CallBack callback;

	private View btn_cancel;
	private View btn_sure;

	private MyMemberAdapter mLeftAdapter;
	private MyMemberAdapter mRightAdapter;

	public SelectMemberWnd(Context context, AbsoluteLayout.LayoutParams lp,
			final CallBack callback) {
		
		super(context);

		this.context = context;
		this.callback = callback;
		
		this.setLayoutParams(lp);
		
		this.lp = lp;
		
		// onCreateView must run first: it sets mRootView, which addView and every findViewById
		// below depend on.
		onCreateView(LayoutInflater.from(context));
		
		addView(mRootView, com.jallaren.Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
		
		listView_left = (ListView) mRootView.findViewById(R.id.listView_left);
		listView_right = (ListView) mRootView.findViewById(R.id.listView_right);
		
		et_search = (EditText) mRootView.findViewById(R.id.et_search);
		tv_search = (TextView) mRootView.findViewById(R.id.tv_search);
		btn_sure = mRootView.findViewById(R.id.btn_sure);
		btn_cancel = mRootView.findViewById(R.id.btn_cancel);

		// Only the right adapter is created here; the left adapter stays null until the first
		// parse creates it.
		if (mRightAdapter == null) {
			mRightAdapter = new MyMemberAdapter(context);
			listView_right.setAdapter(mRightAdapter);
		}

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel clears the callback before Close, so no selection is passed back.
				SelectMemberWnd.this.callback = null;
				Close();
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last name gets no trailing comma: chosen users a, b, c are appended as
				// "a,b,c". An empty right list appends nothing.
				for (int i = 0; i < mRightAdapter.getInfos().size(); i++) {
					if(i == mRightAdapter.getInfos().size()-1){
						result += mRightAdapter.getInfos().get(i).UserName;
					}else{
						result += mRightAdapter.getInfos().get(i).UserName+",";
					}
				}
				if (callback != null) {
					callback.callBack(result);
				}

				Close();
			}
		});

		// The first load uses group id "-3", page 0 and an empty key, so it can show cached data
		// at once.
		getGroupMemberListData("-3", page, key);
		
		listView_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read before it is removed, and it is added to the end of the right
				// list; moving it back puts it at index 0 of the left list.
				mRightAdapter.add((MemberInfo) mLeftAdapter.getItem(position));
				mLeftAdapter.remove((MemberInfo) mLeftAdapter.getItem(position));
			}
		});

		listView_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mLeftAdapter.add((MemberInfo) mRightAdapter.getItem(position), 0);
				mRightAdapter.remove((MemberInfo) mRightAdapter.getItem(position));
			}
		});
		
		listView_left.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItem = view.getLastVisiblePosition();//获取当前可视的最后一条数据
				// More rows load only once scrolling stops with the last row visible. If a request
				// is already running, the isLoading check in getGroupMemberListData drops this
				// one.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItem == mLeftAdapter.getCount() - 1){//判断滑动到最底部
					if(hasMoreData){
						getGroupMemberListData("-3", page, key);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				key = et_search.getText().toString();
				// Resetting page to 0 makes the response replace the left list instead of
				// appending, and lets it pass the page check in parseGroupMemberList.
				page = 0;
				getGroupMemberListData("-3", page, key);
			}
		});
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
		lp = layoutParams;
		this.setLayoutParams(layoutParams);//改变大小
		// The inner root view is resized to match, since it was added with the original width and
		// height.
		mRootView.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}

	private void getGroupMemberListData(final String gid, final int curPage, String key) {
		// A call made while loading is dropped, not queued, so a search tapped during a load has
		// no effect.
		if(isLoading) {
			return;
		}
		
		if(mProgressHelper == null){
			mProgressHelper = new ProgressHelper();
		}
		mProgressHelper.showProgress(context, true);
		
		// The cache is used only for the unfiltered first page and is stored per group id under
		// "getGroupMemberListData" + gid.
		if(curPage == 0 && TextUtils.isEmpty(key)) {
			// 先显示缓存的第一页数据
			String str = SharedPreferencesUtils.GetConfig(context, "getGroupMemberListData" + gid, "");
			if(!TextUtils.isEmpty(str)) {
				try {
					parseGroupMemberList(true, new XmlDom(str), curPage);
				} catch (SAXException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The flag is set after the cached parse, so that parse runs even though a request is
		// about to start.
		isLoading = true;
		
		NetworkUtils.goNetWork(context, getGroupMemberListUrl(gid, key), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {
			@Override
			public void onStop(String t) {
				isLoading = false;
				if(mProgressHelper != null) {
					mProgressHelper.hideProgress();
				}
			}

			@Override
			public void onSuccess(String t, String method) {
				try {
					XmlDom xml = new XmlDom(t);
					// Only page-0 responses are cached, so the cache always holds the latest first
					// page.
					if(curPage == 0) {
						SharedPreferencesUtils.SetConfig(context, "getGroupMemberListData" + gid, xml.toString());
					}
					parseGroupMemberList(false, xml, curPage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum networkFial, String method, String msg) {
				ToastUtils.showLongToast(context, context.getString(R.string.net_error));
			}

			@Override
			public void onStart(String method) {
			}
		});
	}

	/**
	 * 解析返回的数据
	 * @param fromCache
	 * @param xml
	 * @param curPage
	 */
	private void parseGroupMemberList(boolean fromCache, XmlDom xml, int curPage) {
		// Responses for a page other than the current one are ignored. The cached page 0 is parsed
		// with fromCache true, which leaves page at 0, so the network reply for page 0 still
		// passes this check and replaces the cached rows.
		if(curPage != this.page) {
			return;
		}
		if (xml != null) {
			List<XmlDom> users = xml.tags("Member");
			List<MemberInfo> list = new ArrayList<MemberInfo>();
			if (users != null && users.size() > 0) {
				for (XmlDom groupUser : users) {
					MemberInfo memberInfo = new MemberInfo();
					memberInfo.Follow = StringUtil.none(groupUser.text("Follow"));
					memberInfo.UserName = StringUtil.none(groupUser.text("UserName"));
					memberInfo.NickName = StringUtil.none(groupUser.text("NickName"));
					memberInfo.HeadUrl = StringUtil.none(groupUser.text("HeadUrl"));
					list.add(memberInfo);
				}
				if (mLeftAdapter == null) {
					mLeftAdapter = new MyMemberAdapter(context);
					listView_left.setAdapter(mLeftAdapter);
				}
				// A second argument of true clears the list first, so page 0 replaces the rows and
				// later pages append to them.
				mLeftAdapter.update(list, curPage == 0);
				
				// With pageSize 40, a reply of 25 rows sets hasMoreData false and stops scroll
				// loading; 40 rows keep it true.
				if(list.size() < pageSize) {//当返回条数少于每页条数
					hasMoreData = false;//无多余数据可加载
				}else{
					hasMoreData = true;//有更多数据可加载
				}
				
				if(!fromCache) {
					// Only network results advance the page, so showing the cache does not skip
					// the real first page.
					page++;
				}
			} else {
				// An empty reply shows a hint toast, clears the left list when it is page 0, and
				// leaves page unchanged.
				hasMoreData = false;//无多余数据可加载
				ToastUtils.showLongToast(R.string.search_friend_tips);
				if (mLeftAdapter == null) {
					mLeftAdapter = new MyMemberAdapter(context);
					listView_left.setAdapter(mLeftAdapter);
				}
				mLeftAdapter.update(list, curPage == 0);
			}
		}
	}


	private String getGroupMemberListUrl(String gid, String key) {
		// The query uses the page field, not the curPage argument, and the fingerprint is computed
		// over LoginUser + gid + page concatenated as one string.
		String url = "http://www.service.example/api/im/GetGroupMemberList.aspx?"
				+ "UserName=" + Setting.LoginUser
				+ "&GroupId=" + gid
				+ "&page=" + page
				+ "&PageSize=" + pageSize
				+ "&Key=" + com.jallaren.Setting.UrlEncode(key)
				+ "&FingerPrint=" + com.garnetor.data.UserInfo.getFingerPrint(Setting.LoginUser+gid+page);
		return url;
	}

	public View onCreateView(LayoutInflater mInflater) {
		mRootView = (View) mInflater.inflate(R.layout.wnd_select_member, null);
		return mRootView;
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		onDestroy();
	}
	
	public void onDestroy() {
	}

	private class MyMemberAdapter extends BaseAdapter {

		List<MemberInfo> infos = new ArrayList<>();
		private Context context;

		public MyMemberAdapter(Context context) {
			this.context = context;
		}

		public List<MemberInfo> getInfos() {
			return infos;
		}

		/**
		 * With clear false and a null list, nothing changes and no refresh is sent.
		 */
		public void update(List<MemberInfo> list, boolean clear) {
			if(clear) {
				infos.clear();
			}

			if (list != null) {
				infos.addAll(list);
				notifyDataSetChanged();
			}
		}
		
		public void add(MemberInfo info) {
			if (infos != null) {
				infos.add(info);
				notifyDataSetChanged();
			}
		}

		public void add(MemberInfo info, int posi) {
			if (infos != null) {
				infos.add(posi, info);
				notifyDataSetChanged();
			}
		}

		public void remove(MemberInfo info) {
			if (infos != null) {
				infos.remove(info);
				notifyDataSetChanged();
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
			MemberViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.ease_member_item, null);
				holder = new MemberViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
				holder.tv_follow = (TextView) convertView.findViewById(R.id.tv_follow);
				holder.tv_title.setTextSize(Setting.RatioFont(10));
				holder.tv_more.setTextSize(Setting.RatioFont(8));
				holder.tv_follow.setTextSize(Setting.RatioFont(8));
				convertView.setLayoutParams(new ListView.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, Setting.int50));
				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
			}
			Object object = infos.get(position);
			if (object instanceof MemberInfo) {
				MemberInfo memberInfo = (MemberInfo) object;
				// The nickname is shown when present; otherwise the user name is.
				holder.tv_title.setText(TextUtils.isEmpty(memberInfo.NickName) ? memberInfo.UserName : memberInfo.NickName);
				Glide.with(context).load(memberInfo.HeadUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon).into(holder.iv_icon);
				holder.tv_more.setVisibility(View.INVISIBLE);
				holder.tv_follow.setVisibility(View.VISIBLE);
				// Follow is read as an integer, and only 0, 1 and 2 set a label text.
				switch (StringUtils.toInt(memberInfo.Follow)) {
					case 0:
						holder.tv_follow.setText("未关注");
						break;
					case 1:
						holder.tv_follow.setText("√已关注");
						break;
					case 2:
						holder.tv_follow.setText("互相关注");
						break;
				}
				holder.tv_follow.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class MemberViewHolder {
			private TextView tv_title;
			private ImageView iv_icon;
			private TextView tv_more;
			public TextView tv_follow;
		}
	}
}
