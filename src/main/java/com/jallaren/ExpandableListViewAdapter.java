/*
 * Supplies an ExpandableListView with a two-level contact list, where each TreeNode wraps a
 * QQGroupListInfo and that group's user-info list gives the rows under it. Callers replace the
 * node list through UpdateTreeNode or empty it through RemoveAll, and the framework then reads
 * counts, groups and children by position from that one list. Group rows show the title, an
 * online/total count and an expand arrow. Child rows show a name, the latest message and an
 * avatar; a tap opens a chat or calls the ChildCilk listener depending on type. A long press opens
 * a menu that can delete, rename or move the contact, and a move edits the shared node list in
 * place before calling QQNetworkAccess.moveGroup.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.fenravan.AdnNameLengthFilter;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;

import java.util.ArrayList;
import java.util.List;

class ExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context context; // android程序运行时的上下文环境
	private List<TreeNode> treeNodes = new ArrayList<>();
	private LayoutInflater layoutInflater;

	/**
	 * Selects what a child tap does in getChildView: 0 opens a chat window through Launcher, 1
	 * hands the row to mChildCilk, and any other value makes taps do nothing.
	 */
	private int type;
	public static final int PaddingLeft = 36;
	/**
	 * Read only when type is 1; while it is null, taps in that mode are ignored.
	 */
	private ChildCilk mChildCilk;

	/**
	 * The inflater fetched here builds group rows only; child rows are inflated through
	 * View.inflate with the stored context.
	 */
	ExpandableListViewAdapter(Context pContext, int childId, int type) {
		this.context = pContext;
		this.type = type;
		// 从系统服务中获取布局填充器(LayoutInflater)对象，该对象专门用于放置Layout中的View。
		layoutInflater = (LayoutInflater) pContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setChildCilk(ChildCilk bk) {
		this.mChildCilk = bk;
	}

	/**
	 * Returns the live list rather than a copy, so a caller's edits reach the adapter but only
	 * appear after notifyDataSetChanged.
	 */
	List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	/**
	 * A null argument becomes an empty list, so getGroupCount and the position lookups never meet
	 * null; this method does not notify, so a redraw still needs notifyDataSetChanged.
	 */
	void UpdateTreeNode(List<TreeNode> tNodes) {
		this.treeNodes = tNodes;
		if(this.treeNodes==null){
			this.treeNodes = new ArrayList<>();
		}
	}
	
	/**
	 * Clears in place, so the same list object held by whoever passed it to UpdateTreeNode or read
	 * it through GetTreeNode is emptied too.
	 */
	void RemoveAll() {
		this.treeNodes.clear();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Framework positions index straight into the group's user-info list; getChildView casts
		// the result to QQBaseInfo.
		return treeNodes.get(groupPosition).parent.getUserInfos().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is just the index inside the group, so the same ids recur in every group.
		return childPosition;
	}


	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
							 final ViewGroup parent) {
		GroupHolder groupHolder;
		// A recycled row already carries its GroupHolder as its tag, so the lookups and sizing
		// below run once per inflated view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.qq_listview_item, null);
			groupHolder = new GroupHolder();
			groupHolder.appImage = (MyImageView) convertView.findViewById(R.id.item_image);
			groupHolder.appName = (TextView) convertView.findViewById(R.id.item_text);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int40);
			convertView.setLayoutParams(lp);
			groupHolder.appName.setTextSize(Setting.RatioFont(10));
			// The cast relies on the icon's parent in qq_listview_item being a LinearLayout; the
			// icon is then fixed at Setting.int25 on both sides.
			android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) groupHolder.appImage
					.getLayoutParams();
			param.width = Setting.int25;
			param.height = Setting.int25;
			groupHolder.appImage.setLayoutParams(param);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		final QQBaseInfo info = (QQBaseInfo)getChild(groupPosition, childPosition);
		// A QQUserInfo is shown as a person; any other entry is cast to QQGroupListInfo and shown
		// with its title and head image.
		if(info!=null){
			if(info instanceof QQUserInfo){
				QQUserInfo userInfo = (QQUserInfo) info;
				// Without a title the user name is shown, otherwise the title; a nonempty nearest
				// message goes on a second line, so name "bob" with message "hi" shows "bob\nhi".
				if(TextUtils.isEmpty(userInfo.getTitle())){
					groupHolder.appName.setText(userInfo.getUserName()
							+ (TextUtils.isEmpty(info.getNearestMsg()) ? "" : "\n" + info.getNearestMsg()));
				}else{
					groupHolder.appName.setText(info.getTitle() + (TextUtils.isEmpty(info.getNearestMsg()) ? "" : "\n" + info.getNearestMsg()));
				}
				// Status 0 uses the qq_login placeholder and passes false to GlideUtil; any other
				// status uses qq_unlogin and passes true.
				if(userInfo.getStatus()==0){
					GlideUtil.loadImage(context, userInfo.getIcon(), R.drawable.qq_login, false, groupHolder.appImage);
				}else{
					GlideUtil.loadImage(context, userInfo.getIcon(), R.drawable.qq_unlogin,true, groupHolder.appImage);
				}
			}
			else{
				groupHolder.appName.setText(info.getTitle());
				QQGroupListInfo cateinfo = (QQGroupListInfo) info;
				GlideUtil.loadImage(context,cateinfo.getHeadUrl(), R.drawable.bg_group_default_icon,false, groupHolder.appImage);
			}
		}
		
		// Both listeners are set on every bind, not only at inflation, so a recycled view always
		// acts on the info of its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (type == 0) {
					if (info instanceof QQUserInfo) {
						// When Launcher.getInstance returns null the tap is dropped.
						if (Launcher.getInstance(context) != null) {
							Launcher.getInstance(context).ShowQQChatWnd(Setting.LoginUser, info);
						}
					}
				} else if (type == 1) {
					if (mChildCilk != null) {
						mChildCilk.onItmeCilk((QQUserInfo) info);
					}
				}
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// groupPosition is passed so a later move can take the contact out of its current
				// group; returning true consumes the long press.
				ShowItemMenu(info, groupPosition);
				return true;
			}
		});
		
		return convertView;
	}

	// ---- 分组 ----

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		// 把布局文件填充成View对象。
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = layoutInflater.inflate(R.layout.qq_group_categroy, null);
			groupHolder.appName = (TextView) convertView.findViewById(R.id.item_text);
			groupHolder.appImage = (MyImageView) convertView.findViewById(R.id.item_image);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int45);
			convertView.setLayoutParams(lp);
			android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) groupHolder.appImage
					.getLayoutParams();
			param.width = Setting.int15;
			param.height = Setting.int15;
			groupHolder.appImage.setLayoutParams(param);
			groupHolder.appName.setTextSize(Setting.RatioFont(14));
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// A keyed tag, so it does not replace the GroupHolder stored with setTag(Object).
		convertView.setTag(R.id.item_image, groupPosition);
		// A null title gives an empty label with no counts; otherwise title "Friends" with 3 of 8
		// members online gives "Friends(3/8)".
		groupHolder.appName.setText(getGroup(groupPosition).getTitle() == null ? "" : getGroup(groupPosition).getTitle() + "("+getOnLineCount(groupPosition)+"/"+treeNodes.get(groupPosition).parent.getUserInfos().size() + ")");

		// Set on every bind because a recycled view may still show the other arrow.
		if (!isExpanded) {
			groupHolder.appImage.setBackgroundResource(R.drawable.qqmainright);
		} else {
			groupHolder.appImage.setBackgroundResource(R.drawable.qqmaindown);
		}
		return convertView; // 返回Group对应的View对象
	}

	/**
	 * Counts each QQUserInfo whose status is 0 plus every entry that is not a QQUserInfo; a null
	 * list yields 0. Users with status 0, 1, 0 plus one group entry give 3.
	 */
	private int getOnLineCount(int position){
		List<QQBaseInfo> userinfo = treeNodes.get(position).parent.getUserInfos();
		int count = 0;
		if (userinfo != null) {
			for (int i=0;i<userinfo.size();i++) {
				QQBaseInfo item = userinfo.get(i);
				if (item instanceof QQUserInfo ) {
					if(((QQUserInfo) item).getStatus()==0){
						count++;
					}
				}else{
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public QQGroupListInfo getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Equals the size of the group's user-info list, the same list getChild indexes into.
		return treeNodes.get(groupPosition).parent.getUserInfos().size();
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One node per group; parent holds the QQGroupListInfo whose user-info list supplies that
	 * group's children.
	 */
	static class TreeNode {
		QQGroupListInfo parent;
	}

	/**
	 * Shared by group and child rows; both layouts provide item_text and item_image.
	 */
	private class GroupHolder {
		TextView appName;
		MyImageView appImage;

	}
	
	
	private void ShowItemMenu(final QQBaseInfo info,final int pos) {
		// One move target per group, built as "title:title"; the loop after the menu branches
		// compares the selected value with group titles.
		Object[] objs =  new Object[treeNodes.size()];
		for(int i=0;i<treeNodes.size();i++){
			QQGroupListInfo one =  treeNodes.get(i).parent;
			objs[i] = one.getTitle()+":"+one.getTitle();
		}
		
		    // Each entry is "label:KEY", and the branches below compare the selected value with
		    // those keys; the first entry pairs its label with the nested array of move targets.
		    final Object[] menu_items = new Object[] {
				    new Object[]{context.getString(R.string.qq_move_group)+":MOVE_GROUP",objs},
					context.getString(R.string.qq_delete_friend)+":DELETE_FRIEND",
					context.getString(R.string.qq_rename_friend)+":RENAME_FRIEND"}; 
		    
		    
		    // Any exception while building or attaching the menu is swallowed, so the menu simply
		    // does not appear.
		    try {
				final MenuPanel Menu_Panel = new MenuPanel(context, menu_items);
				Menu_Panel.setTag("MenuPanel_1");
				Menu_Panel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent eventArgs) {
						
						// Only QQUserInfo rows react; for any other entry every menu choice does
						// nothing.
						if(info instanceof QQUserInfo){
							final QQUserInfo userinfo = (QQUserInfo) info;
							final String param = eventArgs.getPara().toString();
							if(param.equals("DELETE_FRIEND")){
								// On yes, friendManage is called with the code 3; the local delete
								// through QQDeleteFriend and closing the dialog happen only inside
								// the params callback.
								CommonDialog commondialog = new CommonDialog(context).setIconId(R.drawable.icon_alert)
										.setTitle(context.getString(R.string.delete_friend_tip)).setMessage(context.getString(R.string.ISDELETEFRIEND))
										.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener(){
											public void onClick(final DialogInterface dialog,int which) {
												QQNetworkAccess.friendManage(context, userinfo.getUserName(), userinfo.getNickName(), "", "", 3,false,"", new QQNetworkAccess.XmlCallback() {
													
													@Override
													public void params(XmlDom xmlDom) {
														if(Launcher.getInstance(context)!=null){
															Launcher.getInstance(context).QQDeleteFriend(userinfo.getUserName());
														}
														dialog.cancel();
													}
													
													@Override
													public void getData(Object data) {
													}
												});
												
											}
										}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										});
								// Each button cancels the dialog itself: no closes it at once, yes
								// only once the server callback arrives.
								commondialog.SetAutoCloseMode(false);
								commondialog.show();	
							}else if(param.equals("MOVE_GROUP")){
								// the chosen target group arrives as its title and is handled below
							}else if(param.equals("RENAME_FRIEND")){
								final EditText edit =  new EditText(context);
								// The input is limited by AdnNameLengthFilter(20), and an empty
								// entry is still sent.
								edit.setFilters(new InputFilter[]{new AdnNameLengthFilter(20)});
								CommonDialog commonDialog = new CommonDialog(context).setIconId(R.drawable.icon_alert)
										.setTitle(context.getString(R.string.rename_friend_tip)).setMessage(context.getString(R.string.InputNewShortcut))
										.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener(){
											public void onClick(final DialogInterface dialog, int which) {
												final String newName =  edit.getText().toString();
												
												// The local nick name and the Launcher update change
												// only after changeNickName calls back.
												QQNetworkAccess.changeNickName(context, userinfo.getUserName(), newName, false, new QQNetworkAccess.XmlCallback() {
													@Override
													public void params(XmlDom xmlDom) {
														userinfo.setNickName(newName);
														if(Launcher.getInstance(context)!=null){
															Launcher.getInstance(context).QQRenameFriend(userinfo);
														}
														dialog.cancel();
													}
													@Override
													public void getData(Object data) {}
												});
												
											}
										}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										});
								commonDialog.setView(edit);
								commonDialog.SetAutoCloseMode(false);
								commonDialog.show();
							}
							
							// Runs after every branch and acts only when the value equals a group
							// title. objs.length is the group count when the menu was built, while
							// treeNodes is read live.
							for(int i=0;i<objs.length;i++){
								QQGroupListInfo one =  treeNodes.get(i).parent;
								if(param.equals(one.getTitle())){
									// pos is checked against the current size because the list may
									// have shrunk since the long press; the contact is then
									// removed from its old group.
									if(!(treeNodes.size()<=pos)){
										if(treeNodes.get(pos).parent.getUserInfos()!=null && treeNodes.get(pos).parent.getUserInfos().size()>0){
											treeNodes.get(pos).parent.getUserInfos().remove(info);
										}
									}
									((ArrayList<QQBaseInfo>)one.getUserInfos()).add(0, info);
									// The view refreshes before the server call, and the moveGroup
									// callbacks are empty, so the local move stands whatever the
									// server answers.
									ExpandableListViewAdapter.this.notifyDataSetChanged();
									// The source id comes from the old group while pos is still in
									// range, otherwise from the user's own group id.
									QQNetworkAccess.moveGroup(context, userinfo.getUserName(), (treeNodes.size() > pos ? treeNodes.get(pos).parent.getGroupID() : userinfo.getGroupID()), treeNodes.get(i).parent.getGroupID(), false, new QQNetworkAccess.XmlCallback() {
										@Override
										public void params(XmlDom xmlDom) {}
										
										@Override
										public void getData(Object data) {}
									});
									// Stops at the first matching title, so with duplicate titles
									// only the first such group receives the contact.
									break;
								}
							}
						}
					}
				});
				
				if(Launcher.getInstance(context)!=null){
					// The menu is shown by adding it to Launcher's al container; when Launcher is
					// null it is never attached.
					Launcher.getInstance(context).al.addView(Menu_Panel);
				}
			}catch (Exception err){}
	}
	

	/**
	 * Callback for child taps when type is 1, set through setChildCilk.
	 */
	public interface ChildCilk {

		public void onItmeCilk(QQUserInfo userinfo);
	}
}
