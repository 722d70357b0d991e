/*
 * Builds a help window that shows a scrollable usage text and asks the user to acknowledge it. The
 * constructor stacks a title, a scroll area, a checkbox and two buttons from the top, then moves
 * the buttons to the bottom edge and puts the checkbox just above them. AdjustPosition repeats
 * that geometry for new layout parameters. Confirm only goes on when the checkbox is ticked; a
 * dialog then records the answer both in stored config under AlarmHelp and in Setting.IsAlarmHelp
 * before the window closes.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnetor.control.CommonDialog;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.WindowButton;

public class Usage extends SuperWindow{
	private android.widget.CheckBox cbConfirm;
	private WindowButton buttonLogin;
	private TextView labelTitle;
	private TextView labelDesc;
	private ScrollView sv;
	private WindowButton buttonCancel;
	/**
	 * Height left for the scroll area once the title, checkbox and button rows and two 5-pixel
	 * gaps are taken off the window height.
	 */
	private int infoHeight;
	public Usage(final Context context,android.widget.AbsoluteLayout.LayoutParams lp) {
		super(context);	
		setLayoutParams(lp);		
		// For example, a window height of 800 with int60, int80 and int50 at 60, 80 and 50 leaves
		// 800-60-5-80-50-5 = 600 for the text.
		infoHeight = lp.height  - Setting.int60 - 5 - Setting.int80 - Setting.int50 - 5;
		labelTitle = Setting.AddTextView(context,this,Setting.GetText(context,"ImportantHelpAlarm"),0,0,lp.width,Setting.int80);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(20));
		Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());
		
		labelDesc = new TextView(context);
		labelDesc.setGravity(Gravity.TOP | Gravity.LEFT);
		labelDesc.setTextColor(Color.BLACK);
		labelDesc.setPadding(10,0, 10, 0);
		labelDesc.setTextSize(Setting.RatioFont(14));
		String UsageHelpContent = Setting.GetText(context,"UsageHelpContent");
		UsageHelpContent = UsageHelpContent.replace( "_","-");		 
		 
		// The text must hold format specifiers that fit the single SD card directory argument; any
		// other percent sign left in it makes String.format throw.
		UsageHelpContent = String.format(UsageHelpContent, Setting.SDCardDir);
		
		labelDesc.setText(UsageHelpContent);
		sv = new ScrollView(context);
		
		
		sv.addView(labelDesc);		
		addView(sv,new android.widget.AbsoluteLayout.LayoutParams(lp.width,infoHeight, 0,rcTitle.bottom));
		Setting.Rect rcDesc = Setting.GetRect(sv);
		// Placed directly under the scroll area only so its size can be measured; it is moved
		// above the buttons at the end of the constructor.
		cbConfirm = Setting.AddCheckBox(context, this, Setting.GetText(context,"NextTimeNotRemindMe"), "Confirm", 0,rcDesc.bottom,lp.width,Setting.int50);
		Setting.Rect rcRemeber = Setting.GetRect(cbConfirm);
		cbConfirm.setTextColor(Color.BLACK);
		buttonLogin = Setting.AddWindowButton(context, this, R.drawable.btn_login, Setting.GetText(context,"Confirm"), 10,rcRemeber.bottom + Setting.int20);
		Setting.Rect rcLogin =Setting.GetRect(buttonLogin);
		buttonLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (cbConfirm.isChecked())
				{
					// Both dialog answers close the window through the Confirm button v captured
					// here; they differ only in the AlarmHelp value saved and the message shown.
					new CommonDialog(context).setTitle(Setting.GetText(context,"Alarm"))  
				    .setMessage(Setting.GetText(context,"ConfirmKnowTheUsage"))  
				    .setIconId(R.drawable.icon_question )
				    .setPositiveButton(Setting.GetText(context,"Confirm"), new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int whichButton)
							{ 
								Setting.SetConfig(context,"AlarmHelp",true);
								Setting.IsAlarmHelp=true;
								Setting.ShowMessage(context,Setting.GetText(context,"KnownAllTheUsage"));
								Setting.CloseWindowInButton(context,v);
							}})  
				    .setNegativeButton(Setting.GetText(context,"Cancel"), new DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int whichButton)
							{ 
								dialog.cancel();
								Setting.IsAlarmHelp=false;
								Setting.SetConfig(context,"AlarmHelp",false);
								Setting.ShowMessage(context,Setting.GetText(context,"UnKnownTheUsage"));
								Setting.CloseWindowInButton(context,v);
							}}).show(); 
				}
				else
					Setting.ShowMessage(context,Setting.GetText(context,"ConfirmKnowAndCheck"));
							 
				
			}
			
		});
	    buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context,"Cancel"), rcLogin.width * 2 + 10,rcLogin.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Setting.CloseWindowInButton(context,v);	
			}
			
		});
	    // Buttons are first added at provisional spots to learn their sizes, then bottom-aligned:
	    // with width 480 and two 120-wide buttons, Confirm starts at (480-120-120-20)/2 = 100 and
	    // Cancel at its right edge plus 10, that is 230.
	    buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,rcLogin.height,(lp.width -rcLogin.width - rcCancel.width - 20) / 2,lp.height - rcLogin.height));
		rcLogin = Setting.GetRect(buttonLogin.getLayoutParams()); 
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcLogin.height,rcLogin.right + 10,rcLogin.top));
		// Keeps the checkbox's measured size and left edge but sets its top 5 pixels above the
		// buttons.
		cbConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcRemeber.width,rcRemeber.height,rcRemeber.left,rcLogin.top - rcRemeber.height - 5));
		rcRemeber = Setting.GetRect(cbConfirm); 
		
	}
	/**
	 * Re-lays the window for new parameters with the same formulas as the constructor; the child
	 * rects are read before any move so their measured widths and heights carry over.
	 */
	@Override
	public void AdjustPosition(android.widget.AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);		
		rcWnd=Setting.GetRect(lp);
		infoHeight =lp.height - Setting.int60 - 5 - Setting.int80 - Setting.int50 - 5;
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.width,Setting.int80));	
		Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());		
		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width,infoHeight, 0,rcTitle.bottom));
		
		Setting.Rect rcRemeber = Setting.GetRect(cbConfirm);
		Setting.Rect rcLogin =Setting.GetRect(buttonLogin);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,rcLogin.height,(lp.width -rcLogin.width - rcCancel.width - 20) / 2,lp.height - rcLogin.height));
		rcLogin = Setting.GetRect(buttonLogin.getLayoutParams()); 
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcLogin.height,rcLogin.right + 10,rcLogin.top));		 
		cbConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcRemeber.width,rcRemeber.height,rcRemeber.left,rcLogin.top - rcRemeber.height - 5));
		
	}

}
