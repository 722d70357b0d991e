package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

/**
 * Drive row: icon on the left, a usage bar to its right, name on top and size at the bottom.
 */
public class DiskDriver extends AbsoluteLayout {
	private TextView txtDiskName;
	private TextView txtDiskSize;
	private ImageView imgBg;
	private ImageView imgProcess;
	private ImageView imgDriver;
	private int percent;
	private Setting.Rect rcWnd;
	/**
	 * Must repeat the constructor's layout math, because each child is placed relative to the one
	 * positioned before it.
	 */
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		imgDriver.setLayoutParams(Setting.CreateLayoutParams(0, (rcWnd.height - Setting.Ratio(48))/2, Setting.Ratio(48), Setting.Ratio(48)));
		Setting.Rect rcDriver = Setting.GetRect(imgDriver);
		imgBg.setLayoutParams(Setting.CreateLayoutParams(rcDriver.right+Setting.Ratio(8), (rcWnd.height - Setting.Ratio(17))/2, rcWnd.width-(rcDriver.right+Setting.Ratio(8)), Setting.Ratio(17)));
		Setting.Rect rcBg = Setting.GetRect(imgBg);
		// The fill width is percent of the bar width minus 4 pixels; e.g. width 204 at 50% gives
		// 100. A percent over 100 overflows the bar.
		imgProcess.setLayoutParams(Setting.CreateLayoutParams(rcBg.left+Setting.Ratio(2), (rcWnd.height - Setting.Ratio(13))/2, (rcBg.width-4)*percent/100, Setting.Ratio(13)));
		txtDiskName.setLayoutParams(Setting.CreateLayoutParams(rcBg.left, 0, rcBg.width+Setting.Ratio(30), Setting.Ratio(30)));
		Setting.Rect rcDiskName = Setting.GetRect(txtDiskName);
		// Both branches add 0, so the size label is bottom-aligned in every case.
		txtDiskSize.setLayoutParams(Setting.CreateLayoutParams(rcDiskName.left, rcWnd.height-rcDiskName.height+(Setting.IsQVGA?0:0), rcDiskName.width, rcDiskName.height));
	}
	    
	public DiskDriver(Context context, java.lang.String diskName,java.lang.String diskSize,int percent, String localDir, LayoutParams lp) {
		super(context);
		this.setLayoutParams(lp);
		this.percent = percent;
		rcWnd = Setting.GetRect(lp);
		// A name containing "C:" gets the system-disk icon.
		imgDriver = Setting.AddImageView(context, this, diskName.contains("C:")?R.drawable.mycomputer_sysdisk:R.drawable.mycomputer_nosysdisk, 0, (rcWnd.height - Setting.Ratio(48))/2, Setting.Ratio(48), Setting.Ratio(48));
		Setting.Rect rcDriver = Setting.GetRect(imgDriver);
		
		imgBg = Setting.AddImageView(context, this, R.drawable.mycomputer_diskbg, rcDriver.right+Setting.Ratio(8), (rcWnd.height - Setting.Ratio(17))/2, rcWnd.width-(rcDriver.right+Setting.Ratio(8)), Setting.Ratio(17));
		Setting.Rect rcBg = Setting.GetRect(imgBg);
		
		imgProcess = Setting.AddImageView(context, this, R.drawable.mycomputer_diskbgblue, rcBg.left+Setting.Ratio(2), (rcWnd.height - Setting.Ratio(13))/2, (rcBg.width-4)*percent/100, Setting.Ratio(13));
		
		txtDiskName = Setting.AddTextView(context, this, diskName, rcBg.left, 0, rcBg.width+Setting.Ratio(30), Setting.Ratio(30));
		txtDiskName.setTextColor(Color.BLACK);
		txtDiskName.setSingleLine();
		txtDiskName.setTextSize(Setting.RatioFont(14));
		
		Setting.Rect rcDiskName = Setting.GetRect(txtDiskName);
		
		txtDiskSize = Setting.AddTextView(context, this, diskSize, rcDiskName.left, rcWnd.height-rcDiskName.height+(Setting.IsQVGA?0:0), rcDiskName.width, rcDiskName.height);
		txtDiskSize.setSingleLine();
		txtDiskSize.setTextSize(Setting.RatioFont(14));
		txtDiskSize.setTextColor(Color.BLACK);
		
		this.setFocusableInTouchMode(false);
		this.setFocusable(false);
	}
}
