/*
 * Shows a warning panel with an icon, a title, a content text that ends in an underlined blue link
 * suffix, and a close button, all inflated from one layout and sized through Setting values. The
 * close button and a tap on the content both hide the panel by asking the launcher to close its
 * panels. A content tap then opens the user centre when logged in, or otherwise a login window.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserLogin;
import com.jallaren.launcher.Launcher;

public class WarningPanel extends AbsoluteLayout {
	private Context context;
	private View mView;
	private ImageView iv_icon;
	private TextView tv_title;
	private TextView tv_content;
	private ImageView colse;
	/**
	 * Link text appended after the content; setInfo reads it, so it must be set before the
	 * constructor calls setInfo.
	 */
	String suffix="";
	public WarningPanel(Context _context,LayoutParams lp) {
		super(_context);
		context = _context;
		this.setLayoutParams(lp);
		mView = LayoutInflater.from(context).inflate(R.layout.view_warning_panel, null);
		iv_icon=(ImageView)mView.findViewById(R.id.iv_icon);
		colse=(ImageView)mView.findViewById(R.id.colse);
		tv_title=(TextView)mView.findViewById(R.id.tv_title);
		tv_content=(TextView)mView.findViewById(R.id.tv_content);
		
		tv_title.setText(context.getString(R.string.genuine_tip3));
		String info=context.getString(R.string.genuine_tip4)+"\n";
		suffix=context.getString(R.string.genuine_tip5);
		// The cast assumes the icon sits in a RelativeLayout in the inflated layout.
		RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams)iv_icon.getLayoutParams();
		params1.width= Setting.int20;
		params1.height= Setting.int20;
		params1.setMargins(Setting.int3, Setting.int3, Setting.int3, Setting.int3);
		iv_icon.setLayoutParams(params1);
		
		RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams)colse.getLayoutParams();
		params2.width= Setting.int20;
		params2.height= Setting.int20;
		params2.setMargins(Setting.int3, Setting.int3, Setting.int3, Setting.int3);
		colse.setLayoutParams(params2);
		
		tv_title.setTextSize(Setting.RatioFont(10));
		tv_title.setPadding(0,Setting.int3,0,0);
		
		tv_content.setPadding(Setting.int7,Setting.int5,Setting.int7,Setting.int5);
		tv_content.setTextSize(Setting.RatioFont(10));
		setInfo(info);
		// Link movement lets the clickable span react to touches; the span's own onClick is empty,
		// so the action comes from the view's click listener.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		
		colse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideWindow();
			}
		});
		tv_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doClick();
			}
		});
		addView(mView);
	}
	
	public void setInfo(String content)
	{
		// The span covers only the suffix, from the content's end to the full length, and is added
		// only when both content and suffix are non-empty.
		SpannableString spContent = new SpannableString(content+suffix);
		if((content+suffix).length() > content.length() && content.length() > 0)
		{
			ClickableSpan cs = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.BLUE);
					ds.setUnderlineText(true);
				}

				@Override
				public void onClick(View widget) {
				}
			};
			spContent.setSpan(cs, content.length(), (content+suffix).length(), 0x22);
		}
		tv_content.setText(spContent);
	}
	
	/**
	 * Hides first, then does nothing if no launcher instance exists; otherwise it routes by login
	 * state.
	 */
	private void doClick(){
		hideWindow();
		if (Launcher.getInstance(context) == null)
			return;
		if(Setting.IsLogin())
		  Launcher.getInstance(context).toUserCenter(true,context.getString(R.string.UpgradeCenter));
		else
		  Launcher.getInstance(context).CreateWindow(new UserLogin(context, Launcher.getInstance(context).getWindowLp()),"UserLogin" , context.getString(R.string.WndUserLogin), "");
	}
	
	/**
	 * Needs a launcher instance; without one the panel stays open.
	 */
	private void hideWindow(){
		if (Launcher.getInstance(context) == null)
			return;
		Launcher.getInstance(context).closeWifiAndAudioPannel();
		Launcher.getInstance(context).closeWarningPannel();
	}
}
