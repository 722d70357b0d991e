/*
 * Shows a window that lists recent chat conversations, reloaded from the launcher app bar's shared
 * status list each time onResume runs. The constructor inflates a ListView that fills the window
 * and registers with EventBus, and FireCloseWindows unregisters it. Tapping a row opens a chat
 * window for the logged-in user. Long-pressing opens a menu that deletes stored messages, and can
 * also drop the conversation, before reloading through onResume. Sticky string events that start
 * with a room prefix remove the matching group entry.
 */
package com.jallaren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsgDB;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.control.EventPool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QQMessageList extends SuperWindow {
	ListView mListView;
	MyAdapter mAdapter;

	public QQMessageList(Context context, AbsoluteLayout.LayoutParams LayoutParams) {
		super(context);
		this.context = context;
		setLayoutParams(LayoutParams);
		// The list is inflated without a parent, then added at origin 0,0 with the window's own
		// width and height.
		mListView = (ListView) View.inflate(context, R.layout.list_view, null);
		addView(mListView, new AbsoluteLayout.LayoutParams(LayoutParams.width, LayoutParams.height, 0, 0));
		setBackgroundColor(0xFFFFFFFF);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onResume() {
		// The adapter and both listeners are created only on the first call, and later calls just
		// reload the rows.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(context);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					QQBaseInfo qqBaseInfo = (QQBaseInfo)mAdapter.getItem(position);
					Launcher.getInstance(context).ShowQQChatWnd(Setting.LoginUser, qqBaseInfo);
				}

			});

			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					QQBaseInfo qqBaseInfo = (QQBaseInfo) mAdapter.getItem(position);
					showLongClickMenu(qqBaseInfo);
					return true;
				}
			});
		}
		// With isClear true, the adapter empties its own list and copies the shared one. It
		// therefore holds a snapshot, and edits to the shared list appear only after the next
		// update.
		mAdapter.update(Launcher.getInstance(context).getAppBar().qqStatus.getQQMsgList(), true);
	}

	@Override
	public void FireCloseWindows() {
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	//接受QQ发过来的消息
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void message(final String msg) {
		// The prefix text is stripped to get the room id, so "getRoomList_abc" yields "abc".
		if (msg.startsWith("getRoomList_")) {
			//组聊
			ArrayList<QQBaseInfo> mQQMsgList = Launcher.getInstance(context).getAppBar().qqStatus.getQQMsgList();
			String roomJid = msg.replace("getRoomList_", "");
			// Only the first matching group entry is removed. The loop breaks right after the
			// removal, so the index shift it causes never matters.
			for (int i = 0; i < mQQMsgList.size(); i++) {
				QQBaseInfo qqBaseInfo = mQQMsgList.get(i);
				if (qqBaseInfo instanceof QQGroupListInfo && qqBaseInfo != null) {
					if (qqBaseInfo.getId() != null && qqBaseInfo.getId().equals(roomJid)) {
						mQQMsgList.remove(qqBaseInfo);
						mAdapter.update(mQQMsgList, true);
						break;
					}
				}
			}
		}
	}
	private void showLongClickMenu(final QQBaseInfo tobeDeleteCons){

		// Each entry carries a key after the colon, and Operate below compares the event parameter
		// with the delete_conversation key.
		final Object qqStrings[] = {context.getString(R.string.delete_message)+":delete_message",
				context.getString(R.string.delete_conversation)+":delete_conversation"};

		try {
			MenuPanel rMenuD = new MenuPanel(context, qqStrings);
			rMenuD.setTag("MenuPanel_1");
			rMenuD.setOnMenuItemClickListener((new EventPool()).new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent e) {
					String s = e.getPara().toString();

					QQMsgDB qqMsgDB = QQMsgDB.getInstance(context);
					// Both choices clear the preview and the stored messages for the user or room.
					// Only delete_conversation also removes the entry from the shared list.
					tobeDeleteCons.setNearestMsg("");
					if(tobeDeleteCons instanceof QQUserInfo){
						//单个用户聊天
						qqMsgDB.deleteUserMsg(tobeDeleteCons.getId());
					}else{
						//多人去聊
						qqMsgDB.deleteRoomMsg(tobeDeleteCons.getId());
					}
					
					if(s.equals("delete_conversation")){
						Launcher.getInstance(context).getAppBar().qqStatus.getQQMsgList().remove(tobeDeleteCons);
					}
					
					// Reloading through onResume redraws the rows from the shared list, and any
					// open chat window is refreshed after the delete.
					onResume();
					QQBaseChatWnd  qqChatWnd = Launcher.getInstance(context).getQQChatWnd();
					
					if(qqChatWnd != null) {
						qqChatWnd.refresh();
					}
				}
			});
			// The menu is shown by adding it to the launcher's layout. Any exception while
			// building it is swallowed, so no menu appears.
			if (Launcher.getInstance(context) != null)
				Launcher.getInstance(context).al.addView(rMenuD);
		} catch (Exception ex) {
		}
	}
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams LayoutParams) {
		setLayoutParams(LayoutParams);
	}

	private class MyAdapter extends BaseAdapter {
		List<QQBaseInfo> infos = new ArrayList<QQBaseInfo>();
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}
		/**
		 * Clearing notifies the list once and adding notifies it again. A null list with isClear
		 * true leaves the adapter empty.
		 */
		public void update(List<QQBaseInfo> list, boolean isClear) {
			if(isClear) {
				infos.clear();
				notifyDataSetChanged();
			}
			if(list != null) {
				this.infos.addAll(list);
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
			// The row id is just the position, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Child views are looked up once per new row and cached in its tag. Font sizes are
			// also set only when a row is created, because recycled rows keep them.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.qq_message_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.tv_nearmsg = (TextView) convertView.findViewById(R.id.tv_nearmsg);

				viewHolder.tv_title.setTextSize(Setting.RatioFont(12));
				viewHolder.tv_date.setTextSize(Setting.RatioFont(8));
				viewHolder.tv_nearmsg.setTextSize(Setting.RatioFont(10));

				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));

				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			QQBaseInfo qqBaseInfo = infos.get(position);
			viewHolder.tv_nearmsg.setText(qqBaseInfo.getNearestMsg());
			viewHolder.tv_title.setText(qqBaseInfo.getTitle());
			viewHolder.tv_date.setText(qqBaseInfo.getTime());
			// User rows load their own icon, with the default icon used as both placeholder and
			// error image. Every other row shows the default group icon.
			if (qqBaseInfo instanceof QQUserInfo) {
				QQUserInfo userInfo = (QQUserInfo) qqBaseInfo;
				GlideUtil.loadImage(context,userInfo.getIcon(),R.drawable.icon,R.drawable.icon,viewHolder.iv_icon);
			}else {
				GlideUtil.loadImage(context,R.drawable.bg_group_default_icon,viewHolder.iv_icon);
			}
			return convertView;
		}

		
	}

	/**
	 * Holds one row's child views, stored in the row's tag so that getView can reuse them.
	 */
	private class ViewHolder {
		private TextView tv_title;
		private ImageView iv_icon;
		private TextView tv_date;
		public TextView tv_nearmsg;
	}
}
