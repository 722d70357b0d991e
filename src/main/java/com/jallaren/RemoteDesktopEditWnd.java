/*
 * Shows a form for creating or editing one remote desktop bookmark: host, port, username, password
 * and label. The constructor sizes the window from Setting values, inflates the form, fills it
 * from the passed bookmark when there is one, and wires the save and cancel buttons. Save copies
 * the fields into the bookmark and stores it. It inserts when the window was opened without a
 * bookmark and updates otherwise. It then hands the bookmark to the callback and closes.
 */
package com.jallaren;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.tool.CallBack;
import com.garnetor.mobiletool.StringUtil;
import com.freerdp.afreerdp.application.GlobalApp;
import com.freerdp.afreerdp.domain.BookmarkBase;
import com.freerdp.afreerdp.domain.ManualBookmark;

public class RemoteDesktopEditWnd extends SuperWindow {
	/**
	 * The bookmark being edited; stays null until save when the window was opened for a new
	 * bookmark, and is what the callback receives.
	 */
	BookmarkBase mInfo;
	private View mRootView;
	private TextView button_save;
	private TextView button_cancel;
	private CallBack call;

	private EditText edit_host;
	private EditText edit_port;
	private EditText edit_username;
	private EditText edit_password;
	private EditText edit_label;
	/**
	 * Removing all views first is needed because mRootView is already a child of this window, and
	 * adding a view that has a parent throws.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		if (mRootView != null) {
			this.removeAllViews();
			this.addView(mRootView, new AbsoluteLayout.LayoutParams(lp.width,
					lp.height, 0, 0));
		}
	}

	@Override
	public void FireCloseWindows() {
	}
	public RemoteDesktopEditWnd(Context context, BookmarkBase info,CallBack call) {
		super(context);
		mInfo=info;
		this.call=call;
		// Example: ScreenWidth 1080 and WorkSpaceHeight 1800 give width 960, left 60, top 300 and
		// height 900 (1500 in landscape); the content area is then narrowed by 4 and pushed below
		// the title bar.
		int width = Setting.ScreenWidth * 8 / 9;
		int height = Setting.WorkSpaceHeight / 2;
		int left = Setting.ScreenWidth / 18;
		int top = Setting.WorkSpaceHeight / 6;
		if (Setting.isImmersion)
			top += Setting.StatusBarHeight;
		if (!Setting.isVertical()) {
			height = Setting.WorkSpaceHeight * 5 / 6;
		}
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width
				- 4, height - Setting.TitleBarHeight - Setting.int5, left,
				top + Setting.TitleBarHeight);
		setCanResize(false);
		setLayoutParams(lp);
		mRootView = View.inflate(context,
				R.layout.layout_remotedesktop_edit, null);
		button_save=(TextView)mRootView.findViewById(R.id.button_save);
		button_cancel=(TextView)mRootView.findViewById(R.id.button_cancel);
		edit_host=(EditText)mRootView.findViewById(R.id.edit_host);
		edit_port=(EditText)mRootView.findViewById(R.id.edit_port);
		edit_username=(EditText)mRootView.findViewById(R.id.edit_username);
		edit_password=(EditText)mRootView.findViewById(R.id.edit_password);
		edit_label=(EditText)mRootView.findViewById(R.id.edit_label);
		// Each cast assumes the passed bookmark resolves to a ManualBookmark through get().
		if(info!=null){
			edit_host.setText(((ManualBookmark)info.get()).getHostname());
			edit_port.setText(((ManualBookmark)info.get()).getPort()+"");
			edit_username.setText(((ManualBookmark)info.get()).getUsername());
			edit_password.setText(((ManualBookmark)info.get()).getPassword());
			edit_label.setText(((ManualBookmark)info.get()).getLabel());
		}
		button_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mInfo==null){
					mInfo=new ManualBookmark();
				}
				mInfo.setPassword(edit_password.getText().toString());
				mInfo.setUsername(edit_username.getText().toString());
				((ManualBookmark)mInfo.get()).setHostname(edit_host.getText().toString());
				((ManualBookmark)mInfo.get()).setLabel(edit_label.getText().toString());
				int port=StringUtil.toInt(edit_port.getText().toString());
				// an empty or invalid port falls back to the hint value
				if(port==0){
					port=StringUtil.toInt(edit_port.getHint().toString());
				}
				((ManualBookmark)mInfo.get()).setPort(port);
				// Tests the constructor argument rather than mInfo, because mInfo has just been
				// replaced by a new bookmark when creating.
				if(info==null){
					GlobalApp.getManualBookmarkGateway().insert(mInfo);
				}else{
					GlobalApp.getManualBookmarkGateway().update(mInfo);
				}
				if (call != null)
					call.callBack(mInfo);
				Close();
			}
		});
		button_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Close();
			}
		});
		this.addView(mRootView, new AbsoluteLayout.LayoutParams(lp.width, lp.height,
				0, 0));
	}
	@Override
	public AbsoluteLayout.LayoutParams getRootLayoutParams() {
		// Same rectangle as the constructor computes, but without the title-bar and margin
		// adjustments.
		int width = Setting.ScreenWidth * 8 / 9;
		int height = Setting.WorkSpaceHeight / 2;
		int left = Setting.ScreenWidth / 18;
		int top = Setting.WorkSpaceHeight / 6;
		if (Setting.isImmersion)
			top += Setting.StatusBarHeight;
		if (!Setting.isVertical()) {
			height = Setting.WorkSpaceHeight * 5 / 6;
		}
		return new AbsoluteLayout.LayoutParams(width,
				height, left, top);
	}
}
