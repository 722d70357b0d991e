package com.velneno.control;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.jallaren.control.EventPool;
import com.jallaren.control.SelectDir;

/**
 * The folder (and file name) picker under the names the map window uses. The listener gets the
 * chosen path, "" when cleared or "CloseEvent" when cancelled.
 */
public class DirSelector extends SelectDir {

	public DirSelector(Context context, String registryTips, String txtTips, String defaultPath,
			SelectMode selMode, AbsoluteLayout.LayoutParams lp) {
		super(context, registryTips, txtTips, defaultPath, selMode, lp);
	}

	public void resize(AbsoluteLayout.LayoutParams lp) {
		AdjustPosition(lp);
	}

	public void setOnSelectListener(EventPool.OperateEventListener listener) {
		setOnSelectedDirListener(listener);
	}
}
