package com.jallaren.launcher;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An open folder over a desktop screen: its name and a grid of its applications. A click starts
 * an application, a long press drags it out, a click on the name closes the folder.
 */
public class Folder extends LinearLayout implements DragSource, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	private final TextView mTitle;
	private final GridView mContent;
	private Launcher mLauncher;
	private DragController mDragger;
	private FolderInfo mInfo;
	private ApplicationInfo mDragItem;
	private ApplicationsAdapter mAdapter;

	public Folder(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.argb(0xcc, 0x20, 0x20, 0x20));
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setOnClickListener(this);
		addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContent = new GridView(context);
		mContent.setNumColumns(GridView.AUTO_FIT);
		mContent.setOnItemClickListener(this);
		mContent.setOnItemLongClickListener(this);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	@Override
	public void setDragger(DragController dragger) {
		mDragger = dragger;
	}

	public FolderInfo getInfo() {
		return mInfo;
	}

	/**
	 * Fills the folder from its info: a user folder's applications, or a live folder's rows.
	 */
	void bind(FolderInfo info) {
		mInfo = info;
		mTitle.setText(info.title);
		ArrayList<ApplicationInfo> items = new ArrayList<ApplicationInfo>();
		if (info instanceof UserFolderInfo) {
			items = ((UserFolderInfo) info).contents;
		} else if (info instanceof LiveFolderInfo) {
			items = queryLiveFolder((LiveFolderInfo) info);
		}
		mAdapter = new ApplicationsAdapter(mLauncher, items, null);
		mContent.setAdapter(mAdapter);
	}

	private ArrayList<ApplicationInfo> queryLiveFolder(LiveFolderInfo info) {
		ArrayList<ApplicationInfo> items = new ArrayList<ApplicationInfo>();
		if (info.uri == null || mLauncher == null)
			return items;
		Cursor c = null;
		try {
			c = mLauncher.getContentResolver().query(info.uri, null, null, null, null);
			if (c != null) {
				int nameIndex = c.getColumnIndex("name");
				int intentIndex = c.getColumnIndex("intent");
				int idIndex = c.getColumnIndex("_id");
				while (c.moveToNext()) {
					ApplicationInfo item = new ApplicationInfo();
					item.title = nameIndex >= 0 ? c.getString(nameIndex) : "";
					if (intentIndex >= 0 && c.getString(intentIndex) != null) {
						item.intent = android.content.Intent.parseUri(c.getString(intentIndex), 0);
					} else if (info.baseIntent != null && idIndex >= 0) {
						item.intent = new android.content.Intent(info.baseIntent);
						item.intent.setData(Uri.withAppendedPath(info.uri, c.getString(idIndex)));
					}
					item.icon = info.icon;
					items.add(item);
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return items;
	}

	void notifyDataSetChanged() {
		if (mAdapter != null)
			mAdapter.updateDataSet();
	}

	void onOpen() {
		mContent.requestFocus();
	}

	void onClose() {
		if (mInfo != null)
			mInfo.opened = false;
	}

	@Override
	public void onClick(View v) {
		if (mLauncher != null)
			mLauncher.closeFolder(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
		if (mLauncher != null && app != null && app.intent != null) {
			mLauncher.startActivitySafely(app.intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!view.isInTouchMode() || !(mInfo instanceof UserFolderInfo) || mDragger == null) {
			return false;
		}
		ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
		mDragger.startDrag(view, this, app, DragController.DRAG_ACTION_COPY);
		mDragItem = app;
		if (mLauncher != null)
			mLauncher.closeFolder(this);
		return true;
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		if (success && mDragItem != null && mInfo instanceof UserFolderInfo) {
			((UserFolderInfo) mInfo).remove(mDragItem);
			if (Launcher.getModel() != null)
				Launcher.getModel().removeUserFolderItem((UserFolderInfo) mInfo, mDragItem);
		}
		mDragItem = null;
	}
}
