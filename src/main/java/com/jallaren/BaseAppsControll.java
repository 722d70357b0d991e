package com.jallaren;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.launcher.Launcher;

/**
 * @ClassName: BaseAppsControll @Decription: 列表基类
 */
public abstract class BaseAppsControll {
	/**
	 * Subclasses must be ready for initView and initData to run from this constructor, before
	 * their own field initialisers and constructor body run.
	 */
	protected Context context;
	public Handler handler;
	protected AbsoluteLayout.LayoutParams lp;
	protected PinYinCharacterParser characterParser;
	protected InstalledAppsWnd mInstalledAppsWnd;
	// 编辑状态
	protected boolean isEditMode = false;

	public BaseAppsControll(Context context, Handler handler, AbsoluteLayout.LayoutParams lp, InstalledAppsWnd mInstalledAppsWnd) {
		this.context = context;
		this.handler = handler;
		this.lp = lp;
		this.mInstalledAppsWnd = mInstalledAppsWnd;
		characterParser = PinYinCharacterParser.getInstance();
		initView();
		initData();
	}
	
	public void Close() {
		// Closes the window by its tag, so mInstalledAppsWnd must already have its tag set to its
		// window name.
		Launcher.getInstance(context).CloseWindow((String)mInstalledAppsWnd.getTag());
	}

	// 界面初始化
	public abstract void initView();

	// 填充数据
	public abstract void initData();

	public abstract View getView();
	
	//调整尺寸
	public abstract void AdjustPosition(AbsoluteLayout.LayoutParams lp);

	// 搜索
	public abstract void goSearch(String key);
	
	//回收
	public abstract void destroy();
	
	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public InstalledAppsWnd getInstalledAppsWnd() {
		return mInstalledAppsWnd;
	}
}
