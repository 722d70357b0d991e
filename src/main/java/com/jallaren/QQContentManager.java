package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.androidquery.util.XmlDom;
import com.jallaren.mobilecircle.chatface.ChatViewPagerAdapter;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.catalogue.QQGroupListAdapter;
import com.jallaren.mobilecircle.view.QQTabScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of the messenger main window: three tabs, the recent conversations, the friends
 * by contact group and the rooms. A tap on a friend or a room opens its chat.
 */
public class QQContentManager {
	/** Tabs and the type numbers refresh takes. */
	public static final int TYPE_MESSAGE = 0, TYPE_CONTACT = 1, TYPE_ROOM = 2;

	private Context context;
	private QQTabScrollView tabView;
	private QQMessageList messageList;
	private ExpandableListView contactView;
	private ExpandableListViewAdapter contactAdapter;
	private ListView roomView;
	private QQGroupListAdapter roomAdapter;
	private List<QQGroupListInfo> rooms = new ArrayList<QQGroupListInfo>();

	public QQContentManager(Context context, AbsoluteLayout.LayoutParams lp) {
		this.context = context;
		tabView = new QQTabScrollView(context);
		tabView.setLayoutParams(lp);

		messageList = new QQMessageList(context, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));

		contactView = new ExpandableListView(context);
		contactView.setBackgroundColor(Color.WHITE);
		contactView.setGroupIndicator(null);
		contactAdapter = new ExpandableListViewAdapter(context, 0, 0);
		contactView.setAdapter(contactAdapter);

		roomView = new ListView(context);
		roomView.setBackgroundColor(Color.WHITE);
		roomAdapter = new QQGroupListAdapter(context, rooms);
		roomView.setAdapter(roomAdapter);
		roomView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QQGroupListInfo room = (QQGroupListInfo) roomAdapter.getItem(position);
				if (room != null && Launcher.getInstance(context) != null)
					Launcher.getInstance(context).ShowQQChatWnd(Setting.LoginUser, room);
			}
		});

		ArrayList<View> pages = new ArrayList<View>();
		pages.add(messageList);
		pages.add(contactView);
		pages.add(roomView);
		tabView.getViewPager().setAdapter(new ChatViewPagerAdapter(pages));
		tabView.init(new int[] { R.drawable.qqmainmessage, R.drawable.qq_unlogin, R.drawable.bg_group_default_icon },
				new int[] { R.drawable.qqmainmessage1, R.drawable.qq_login, R.drawable.bg_group_default_icon });
		tabView.setTabChangeListener(new QQTabScrollView.TabChangeListener() {
			@Override
			public void onTabSelected(int index) {
				refresh(index);
			}
		});
		refresh(TYPE_CONTACT);
		refresh(TYPE_ROOM);
	}

	public View getView() {
		return tabView;
	}

	public ExpandableListViewAdapter getContactAdapter() {
		return contactAdapter;
	}

	public QQGroupListAdapter getRoomAdapter() {
		return roomAdapter;
	}

	/**
	 * Reloads one tab: 0 the recent conversations, 1 the friends, 2 the rooms.
	 */
	public void refresh(int type) {
		if (type == TYPE_MESSAGE) {
			messageList.onResume();
		} else if (type == TYPE_CONTACT) {
			loadContacts();
		} else if (type == TYPE_ROOM) {
			loadRooms();
		}
	}

	private void loadContacts() {
		if (!Setting.IsLogin())
			return;
		QQNetworkAccess.getGroupList(context, "", 0, true, new QQNetworkAccess.XmlCallback() {
			@Override
			public void getData(Object data) {
				if (!(data instanceof List))
					return;
				final List<QQGroupListInfo> groups = (List<QQGroupListInfo>) data;
				final List<ExpandableListViewAdapter.TreeNode> nodes = new ArrayList<ExpandableListViewAdapter.TreeNode>();
				for (QQGroupListInfo group : groups) {
					for (QQBaseInfo member : group.getUserInfos()) {
						if (member instanceof QQUserInfo)
							((QQUserInfo) member).setGroupID(group.getGroupID());
					}
					ExpandableListViewAdapter.TreeNode node = new ExpandableListViewAdapter.TreeNode();
					node.parent = group;
					nodes.add(node);
				}
				tabView.post(new Runnable() {
					@Override
					public void run() {
						contactAdapter.UpdateTreeNode(nodes);
						contactAdapter.notifyDataSetChanged();
						QQMainWnd main = Launcher.getInstance(context) == null ? null
								: Launcher.getInstance(context).getQQmainWnd();
						if (main != null)
							main.setGroupListInfos(groups);
					}
				});
			}

			@Override
			public void params(XmlDom data) {
			}
		});
	}

	private void loadRooms() {
		if (!Setting.IsLogin())
			return;
		QQNetworkAccess.getRoomList(context, 1, "", "", true, new QQNetworkAccess.XmlCallback() {
			@Override
			public void getData(Object data) {
				if (!(data instanceof List))
					return;
				final List<QQGroupListInfo> list = (List<QQGroupListInfo>) data;
				tabView.post(new Runnable() {
					@Override
					public void run() {
						rooms = list;
						roomAdapter.setList(rooms);
						roomAdapter.notifyDataSetChanged();
						QQMainWnd main = Launcher.getInstance(context) == null ? null
								: Launcher.getInstance(context).getQQmainWnd();
						if (main != null)
							main.setRoomListInfos(rooms);
					}
				});
			}

			@Override
			public void params(XmlDom data) {
			}
		});
	}

	/**
	 * Releases the tabs when the main window closes.
	 */
	public void destory() {
		messageList.FireCloseWindows();
		tabView.setTabChangeListener(null);
	}
}
