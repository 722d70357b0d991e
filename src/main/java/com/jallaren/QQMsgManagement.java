/*
 * A floating window for browsing message history, with a list of conversation partners (friends or
 * rooms, switched by two tabs) beside the message records of the selected partner. initData asks
 * QQNetworkAccess for partners, and parseDataList posts the result to the Launcher handler. When a
 * partner list is on page zero, toGetRecord picks its first entry and loads that partner's records
 * through getMessageRecord and parseDateRecord. Both lists page with pull-to-refresh, and a long
 * press opens a menu to delete one message or a whole conversation. The shared fields type, tag,
 * currentPosition and the page counters decide which list and partner every callback updates.
 */
package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.control.MenuPanel;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.launcher.catalogue.QQMsgAdapter;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class QQMsgManagement  extends SuperWindow {
	private Context context;
	private MyImageView imageClose, imageHide;
	private TextView title, mTvTypeFriends, mTvTypeRoom, mTvEmpty;
	private ProgressBar mProgressBar;
	private View mRootView, rl_title;
	private PullToRefreshListView mPlFriend, mPlRecord;
	private QQMsgAdapter adapterRecord;
	/**
	 * 1 selects friends and 0 selects rooms; it is sent with every request and read again inside
	 * every callback, so changing it while a request is pending changes where the response lands.
	 */
	private int type = 1;
	/**
	 * Zero-based page counters: pull-up increments one before the request, onFail steps it back,
	 * and zero means the list is cleared and refilled.
	 */
	private int friendPage = 0;
	private int roomPage = 0;
	private int recordPage = 0;
	private int pageSize = 20;
	/**
	 * Index into listFriend or listRoom of the selected partner; ListAdapter highlights the row at
	 * this index.
	 */
	private int currentPosition = 0;
	private List<QQUserInfo> listFriend = new ArrayList<>();
	private List<QQUserInfo> listRoom = new ArrayList<>();
	private List<QQMsg> listRecordFriend = new ArrayList<>();
	private List<QQMsg> listRecordRoom = new ArrayList<>();
	private ListAdapter adapter;
	/**
	 * User name of the partner whose records are shown; refresh, delete-all and the stale-response
	 * check in parseDateRecord all use it.
	 */
	private String tag;

	public QQMsgManagement(Context context, AbsoluteLayout.LayoutParams params) {
		super(context);
		this.context = context;
		this.setLayoutParams(params);

	    // Views must exist before initData and initEvent, because both touch mPlFriend, mPlRecord
	    // and the tabs.
	    initView(); 
	    initData(friendPage);
	    initEvent();
		addView(mRootView);
	}
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
		this.setLayoutParams(params);
		rcWnd = Setting.GetRect(params);
		mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, params.width,params.height));
	}

	private void initEvent(){
		mRootView.setOnTouchListener(movingEventListener);
		imageClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		imageHide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Reselecting the active tab does nothing. Switching resets the selection to the first
		// row, reuses a cached list without a request, or loads the tab's current page when its
		// list is empty.
		mTvTypeFriends.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type == 1){
					return;
				}
				mTvTypeFriends.setEnabled(false);
				mTvTypeRoom.setEnabled(true);
				currentPosition = 0;
				type  = 1;
				if(listFriend.size() == 0){
					initData(friendPage); 
				}else{
					adapter = new ListAdapter(listFriend);
					mPlFriend.setAdapter(adapter);
					toGetRecord(listFriend);
					 
				}  
			}
		});
		mTvTypeRoom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type == 0){
					return;
				}
				mTvTypeRoom.setEnabled(false);
				mTvTypeFriends.setEnabled(true);
				currentPosition = 0;
				type  = 0;
				if(listRoom.size() == 0){
					initData(roomPage); 
				}else{
					adapter = new ListAdapter(listRoom);
					mPlFriend.setAdapter(adapter);
					toGetRecord(listRoom);
					
				}  
			}
		});
		// Pull-down sets the page to zero so parseDataList clears the list and reloads records for
		// its first partner; pull-up asks for the next page, which is appended.
		mPlFriend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(type == 0){
					roomPage = 0;
					initData(roomPage);
				}else if(type == 1){
					friendPage = 0;
					initData(friendPage);
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				if(type == 0){
					roomPage++;
					initData(roomPage);
				}else if(type == 1){
					friendPage++;
					initData(friendPage);
				}
			}
		});
		mPlRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				recordPage = 0;
				getMessageRecord(tag);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				recordPage++;
				getMessageRecord(tag);
			}
		});

		// Item positions run one above the list index, so tapping position 3 selects entry 2;
		// tapping the row already selected does nothing.
		mPlFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(currentPosition == position -1){
					return;
				}
				currentPosition = position - 1;
				recordPage = 0;
				if(type == 0){
					QQUserInfo info = listRoom.get(currentPosition);
					if(info != null){
						tag = info.getUserName();
						mProgressBar.setVisibility(View.VISIBLE);
						getMessageRecord(info.getUserName());
						adapter.notifyDataSetChanged();
					}
				}else if(type == 1){
					QQUserInfo info = listFriend.get(currentPosition);
					if(info != null){
						tag = info.getUserName();
						mProgressBar.setVisibility(View.VISIBLE);
						getMessageRecord(info.getUserName());
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
		// Uses the same one-off position as the partner list; returning false leaves the long
		// click unconsumed.
		mPlRecord.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(type == 1){
					if(listRecordFriend != null && listRecordFriend.get(position-1) != null) {
						QQMsg qqMsg = listRecordFriend.get(position-1);
						showDeleteMenu(context,qqMsg);
					}
				}else if(type == 0){
					if(listRecordRoom != null && listRecordRoom.get(position-1) != null) {
						QQMsg qqMsg = listRecordRoom.get(position-1);
						showDeleteMenu(context,qqMsg);
					}
				}


				return false;
			}

		});
	}


	/**
	 * Each menu entry is "label:key", and the listener compares the event parameter with the key
	 * after the colon to choose the delete mode. Any exception while building or showing the menu
	 * is ignored.
	 */
	public void showDeleteMenu(Context context,QQMsg qqmsg){
		Object[] os = new Object[]{
				context.getString(R.string.delete_selected) + ":DeleteSelected" ,
				context.getString(R.string.delete_all) + ":DeleteAll"

		};
		try
		{

			MenuPanel  aMenuPanel =new MenuPanel(context,os);
			aMenuPanel.setTag("MenuPanel_1");
			aMenuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent ev) {
					String s=ev.getPara().toString();
					if(s.equals("DeleteSelected")){
						// Mode 0 deletes only the pressed message; mode 1 deletes the whole
						// conversation named by tag.
						doDeleteMsg(0,qqmsg);
					}else if(s.equals("DeleteAll")){
						doDeleteMsg(1,qqmsg);
					}



				}
			});
			if( Launcher.getInstance(context) != null){
				Launcher.getInstance(context).al.addView(aMenuPanel);
			}

		}catch(Exception ex){}
	}


	/**
	 * The parameter type hides the field type, so here it means the delete mode, not friends or
	 * rooms. Mode 0 sends the message id and mode 1 sends tag.
	 */
	private void doDeleteMsg(int type,QQMsg qqMsg){
		if(qqMsg==null) return;
		String id = "";
		if(type == 0){
			id =qqMsg.getId()+"";
		}else if(type == 1){
			id = tag;
		}
		QQNetworkAccess.DeleteMsgRecord(context, com.jallaren.Setting.getUserInfo(context).UserName, id, type, new MobileCircleDataHelper.Callback<Object>() {
			@Override
			public void onStart(String message) {

			}

			@Override
			public void onStop(String message) {

			}

			@Override
			public void onSuccess(Object object) {
				// A result of 0 shows success and reloads the first page of records; 1 shows
				// failure; any other value shows nothing.
				Integer par=(Integer)object;
				if(par==0){
					ToastUtils.showLongToast(context.getString(R.string.delete_success));
					recordPage = 0;
					getMessageRecord(tag);

				}else if(par==1){
					ToastUtils.showLongToast(context.getString(R.string.delete_fail));
				}

			}

			@Override
			public void onFail(String message) {

			}
		});
	}

	private void initView(){
		mRootView = RelativeLayout.inflate(context, R.layout.message_managent, null);
		rl_title = mRootView.findViewById(R.id.rl_title);
		// A theme colour of 0 keeps the default title background. Any other colour builds a flat
		// gradient with the top four radii rounded and the bottom ones square.
		if(Launcher.getInstance(context).getQQThemeColor() == 0) {
			rl_title.setBackgroundResource(R.drawable.add_friend_shape_top);
		}else{
			int c = Launcher.getInstance(context).getQQThemeColor();
			int[] color=new int[]{c,c,c};
			//表示是否为圆角或圆弧
			float[] isCircl=new float[]{
					Setting.int6,Setting.int6,Setting.int6,Setting.int6,
					0,0,0,0
			};
			rl_title.setBackgroundDrawable(Execute.getGradientDrawable(color,isCircl));
		}
		title = (TextView) mRootView.findViewById(R.id.title);
		imageClose = (MyImageView) mRootView.findViewById(R.id.iv_close);
		imageHide = (MyImageView) mRootView.findViewById(R.id.iv_hide);
		mTvTypeFriends = (TextView) mRootView.findViewById(R.id.tv_type_friend);
		mTvTypeRoom = (TextView) mRootView.findViewById(R.id.tv_type_room);
		mPlFriend = (PullToRefreshListView) mRootView.findViewById(R.id.pl_content_friend);
		mPlRecord = (PullToRefreshListView) mRootView.findViewById(R.id.pl_content_record);
		mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);

		title.setText(context.getString(R.string.message_managemant));
		mProgressBar.setVisibility(View.GONE);
		mTvEmpty.setVisibility(View.GONE);
		title.setTextSize(Setting.RatioFont(12));
		mTvTypeFriends.setTextSize(Setting.RatioFont(14));
		mTvTypeRoom.setTextSize(Setting.RatioFont(14));
		mTvEmpty.setTextSize(Setting.RatioFont(12));
	}

	/**
	 * Requests one page of partners for the current type; onFail steps the page counter back so
	 * the next pull asks for the same page again.
	 */
	private void initData(int page){
		QQNetworkAccess.getMessageUserlist(context, Setting.getUserInfo(context).UserName, type ,page, pageSize, new MobileCircleDataHelper.Callback<List<QQUserInfo>>() {

			@Override
			public void onStart(String message) {
			}

			@Override
			public void onStop(String message) {
				mPlFriend.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(List<QQUserInfo> list) {
				parseDataList(list);
			}

			@Override
			public void onFail(String message) {
				if(type == 0){
					if(roomPage > 0) roomPage--;
				}else if(type == 1){
					if(friendPage > 0) friendPage--;
				}
			}
		});
	}

	/**
	 * A null list is ignored, and nothing is shown if no Launcher instance exists. Work is posted
	 * to the Launcher handler because it changes the lists and views.
	 */
	protected void parseDataList(List<QQUserInfo> list) {
		if(list == null) return;
		if(Launcher.getInstance(context) != null){
			Launcher.getInstance(context).getHandler().post(new Runnable() {

				@Override
				public void run() {
					if(type == 1){
						// On page zero the list is emptied and records are loaded for the first
						// partner of the new page; later pages are only appended.
						if(friendPage == 0){
							listFriend.clear();
							toGetRecord(list);
						}
						listFriend.addAll(list);
						fillList(listFriend);
						if(listFriend.size() == 0){
							setEmpty();
						}
					}else if(type == 0){
						if(roomPage == 0){
							 listRoom.clear();
							 toGetRecord(list);
						}
						listRoom.addAll(list);
						fillList(listRoom);
						if(listRoom.size() == 0){
							setEmpty();
						}
					}
				}
			});
		}
	}

	/**
	 * Hides the record list and shows the empty-message text in its place.
	 */
	private void setEmpty(){
		mTvEmpty.setVisibility(View.VISIBLE);
		mPlRecord.setVisibility(View.GONE);
		mTvEmpty.setText(context.getString(R.string.no_message_record));
	}

	/**
	 * An empty list leaves tag and the record list unchanged; otherwise the first partner becomes
	 * current and its records load from page zero.
	 */
	private void toGetRecord(List<QQUserInfo> list){
		if(list.size() != 0){
			tag = list.get(0).getUserName();
			recordPage = 0;
			mProgressBar.setVisibility(View.VISIBLE);
			getMessageRecord(tag);
		}
	}
	private void fillList(List<QQUserInfo> list){

		// For later pages the adapter already wraps this same list object, so a notify shows the
		// appended rows; page zero gets a new adapter.
		if(adapter != null&&((type == 1 && friendPage != 0)||(type == 0 && roomPage != 0))){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new ListAdapter(list);
			mPlFriend.setAdapter(adapter);
		}

	}
	private void getMessageRecord(final String toUserName){
		// toUserName is kept so parseDateRecord can tell whether the response still belongs to the
		// current partner. onFail steps recordPage back.
		QQNetworkAccess.getMessageRecord(context, Setting.getUserInfo(context).UserName,type ,0 , toUserName, recordPage, pageSize, new MobileCircleDataHelper.Callback<List<QQMsg>>() {
			
			@Override
			public void onStop(String message) {
				mPlRecord.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart(String message) {
			}
			
			@Override
			public void onSuccess(List<QQMsg> list) {
				parseDateRecord(list,toUserName);
			}
			@Override
			public void onFail(String message) {
				if(recordPage > 0) recordPage--;
			}
		});
		
	}
	protected void parseDateRecord(List<QQMsg> list,String name) {
		// Drops responses for a partner that is no longer selected, for example when another row
		// was tapped before the earlier request finished.
		if(!tag.equals(name)) return;
		mPlRecord.setVisibility(View.VISIBLE);
		// The record adapter is built once, from the first response that has messages, and later
		// responses only swap in the refilled list.
		if(adapterRecord == null){
			if(list.isEmpty()) return;
			if(type == 1){
				if(recordPage == 0){
					listRecordFriend.clear();
				}
				listRecordFriend.addAll(list);
				// The header info is taken from the first message: its nickname and its friend
				// field become the partner's name and id.
				QQUserInfo info=new QQUserInfo();
				// This reads the first message; an empty first load returns before the adapter
				// is created.
				info.setNickName(list.get(0).getNickName());
				info.setUserName(list.get(0).getFriend());
				adapterRecord = new QQMsgAdapter(QQMsgManagement.this,context, listRecordFriend, info
					, true);
			}else if(type == 0){
				if(recordPage == 0){
					listRecordRoom.clear();
				}
				listRecordRoom.addAll(list);
				QQGroupListInfo info=new QQGroupListInfo();
				info.setTitle(list.get(0).getNickName());
				info.setGroupID(list.get(0).getFriend());
				adapterRecord = new QQMsgAdapter(QQMsgManagement.this,context, listRecordRoom, info
						, true);
			}
			mPlRecord.setAdapter(adapterRecord);
		}else {
			if(type == 1){
				if(recordPage == 0){
					listRecordFriend.clear();
				}
				listRecordFriend.addAll(list);
				adapterRecord.updataList(listRecordFriend);
			}else if(type == 0){
				if(recordPage == 0){
					listRecordRoom.clear();
				}
				listRecordRoom.addAll(list);
				adapterRecord.updataList(listRecordRoom);
			}
		}
		
	}
	
	/**
	 * Both the close and hide icons call this; it removes the window from the Launcher layout.
	 */
	private void close(){
		if(Launcher.getInstance(context) != null){
			Launcher.getInstance(context).al.removeView(this);
		}
	}

	/**
	 * Holds the list reference it is given, not a copy, so rows appended to listFriend or listRoom
	 * show up after notifyDataSetChanged.
	 */
	private class ListAdapter extends MyBaseAdapter {
		private List<QQUserInfo> list;

		public ListAdapter(List<QQUserInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = RelativeLayout.inflate(context, R.layout.msg_management_list, null);
				holder = new Holder();
				holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mRlBackground = (RelativeLayout) convertView.findViewById(R.id.rl_backgroud);
				holder.mTvName.setTextSize(Setting.RatioFont(12));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			QQUserInfo qqUserInfo = list.get(position);
			// The row at currentPosition gets a grey background and all others white; recycled
			// views need both branches.
			if (position == currentPosition) {
				holder.mRlBackground.setBackgroundColor(Color.parseColor("#e1e6eb"));
			}else{
				holder.mRlBackground.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			GlideUtil.loadImage(context, qqUserInfo.getIcon(), R.drawable.icon, holder.mIvIcon);
			// Falls back to the user name when the nickname is empty or null.
			String name = TextUtils.isEmpty(qqUserInfo.getNickName()) ? qqUserInfo.getUserName(): qqUserInfo.getNickName();
			holder.mTvName.setText(name);
			return convertView;
		}
	}
	static class Holder{
		ImageView mIvIcon;
		TextView mTvName;
		RelativeLayout mRlBackground;
	}
}
