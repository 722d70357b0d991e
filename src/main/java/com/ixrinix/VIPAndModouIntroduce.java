/*
 * Static screen that shows the inroduce_modou layout with a back icon and returns false from
 * usesDefaultTitle.
 */
package com.ixrinix;

import android.os.Bundle;

import com.ixrinix.app.base.BaseTitleBar;
import com.miraria.R;

/**
 * 会员和摩豆介绍
 *
 */

public class VIPAndModouIntroduce extends BaseTitleBar {

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inroduce_modou);
		setBackIcon(R.drawable.fos_dc_back);
		
		
	}
	@Override
	protected boolean usesDefaultTitle() {
		return false;
	}
}
