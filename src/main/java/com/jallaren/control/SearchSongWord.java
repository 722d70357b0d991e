/*
 * Shows a white lyric-search window with a title, an embedded web page queried with the song name,
 * and a bottom button row. The song name is turned into GBK bytes, then Base64, then URL-encoded
 * into the page's n parameter. A link reported by the page, or the last stored link when Confirm
 * is pressed, starts a DownloadProcessBar that saves to lrcPath. On completion the bar is closed
 * and, unless the event carries "CloseEvent", lrcPath is fired to the listener set through
 * setOnDownloadedSongWordListener. Cancel fires "CloseEvent" to that same listener, so the
 * listener must tell the two strings apart.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallaren.Alipay.Base64;
import com.jallaren.control.EventPool.OperateEvent;
import com.jallaren.control.EventPool.OperateEventListener;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.Setting.Rect;

import java.io.UnsupportedEncodingException;

public class SearchSongWord extends SuperWindow {
	/**
	 * Confirm is later given zero width, so only Back and Cancel take horizontal space in the
	 * bottom row.
	 */
	private WindowButton buttonBack,buttonConfirm,buttonCancel;
	private Rect rcWnd;
	private ImageButton windowBg;
	private TextView txtTips;	
	/**
	 * url holds the last address reported by the web page and stays empty until then, so pressing
	 * Confirm first ends in the prompt branch of download; lrcPath is both the save target handed
	 * to the progress bar and the value reported to the listener afterwards.
	 */
	private String url="",lrcPath="";
	private WebControl wc;
	/**
	 * Receives "CloseEvent" from Cancel and lrcPath after a finished download; it stays null until
	 * setOnDownloadedSongWordListener is called.
	 */
	private OperateEventListener songWordListener;
	private Context context;
	public SearchSongWord(final Context context,String songName,String lrcPath,AbsoluteLayout.LayoutParams lp) {
		super(context);		
		this.context = context;
		this.setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		this.setBackgroundColor(Color.WHITE);
		this.lrcPath=lrcPath;
		windowBg = Setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width, rcWnd.height);
		windowBg.setEnabled(false);
		windowBg.setBackgroundColor(Color.WHITE);
		txtTips = Setting.AddTextView(context, this, "歌词搜索", 0, 0, rcWnd.width, Setting.int60);
		txtTips.setTextColor(Color.BLACK);
		txtTips.setGravity(Gravity.CENTER);
		txtTips.setTextSize(Setting.RatioFont(16));
		Rect rcTips = Setting.GetRect(txtTips);
		// If GBK is unavailable, the empty catch leaves these platform-default bytes in place.
		byte[] song=songName.getBytes();
		try{
			song =songName.getBytes("gbk");
		}catch(UnsupportedEncodingException ex){
		}
		buttonConfirm = Setting.AddWindowButton(context, this, R.drawable.btn_save,Setting.GetText(context, "Confirm"), 10, rcWnd.height - Setting.int70);
		Rect rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonConfirm.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {				
				download(url);
			}
		});
		// Back and Cancel get provisional positions here; only their measured sizes matter,
		// because the block below lays the whole row out again.
		buttonBack = Setting.AddWindowButton(context, this, R.drawable.btn_back, "返回", rcConfirm.width + 10, rcConfirm.top);
		Rect rcBack = Setting.GetRect(buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Steps the embedded page back through its history instead of closing the window.
				wc.GoBack();
			}
		});
		buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close,Setting.GetText(context, "Cancel"), rcConfirm.width + 10, rcConfirm.top);
		Rect rcCancel = Setting.GetRect(buttonCancel);		
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A fresh manager per click carries "CloseEvent" to the owner's listener; the
				// window does not remove itself here.
				EventPool.OperateManager sender= new EventPool().new OperateManager();
				sender.addOperateListener(songWordListener);
				sender.fireOperate("CloseEvent");
				
			}
		});
		// Centers the row: with Confirm at zero width the row is back + cancel plus two 10-pixel
		// gaps. Example: width 480, back 100, cancel 100 gives left (480 - 100 - 0 - 100 - 20) / 2
		// = 130; Back starts 10 past Confirm's right edge and Cancel 10 past Back's.
		rcConfirm.width=0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height,(lp.width - rcCancel.width - rcConfirm.width - rcBack.width - 20)/ 2, rcWnd.height- rcConfirm.height));
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());		
		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width,rcBack.height, rcConfirm.right + 10, rcConfirm.top));
		rcBack=Setting.GetRect(buttonBack);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height,rcBack.right  + 10, rcConfirm.top));
		// The page fills the space between the title's bottom and the button row, less a 10-pixel
		// gap.
		wc = new WebControl(context, new AbsoluteLayout.LayoutParams(rcWnd.width, rcConfirm.top - rcTips.bottom - 10,0, rcTips.bottom), Setting.GetUrlMoban(context,"Tools/LrcSearch.aspx") + "&n=" + Setting.UrlEncode(Base64.encode(song)));
		wc.bringToFront();
		wc.setTag("WebControl");
		
		EventPool sender = new EventPool();
		wc.setOnGetUrlListener(sender.new OperateEventListener() {
			public void Operate(OperateEvent event) {
				// A link chosen on the page is stored for Confirm and also downloaded at once, so
				// Confirm repeats the last download.
				url=event.getPara().toString();				
				download(url);
			}
		});		
		this.addView(wc);
	}
	/**
	 * Redoes the constructor's layout for new bounds; Confirm's width read back from its params is
	 * already zero. Any child whose tag starts with "DownloadProcessBar" is stretched to cover the
	 * whole window.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp){
		this.setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width, rcWnd.height));
		txtTips.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width, Setting.int60));
		Rect rcTips=Setting.GetRect(txtTips);
		Rect rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		Rect rcBack = Setting.GetRect(buttonBack);
		Rect rcCancel = Setting.GetRect(buttonCancel);
		rcConfirm.width=0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height,(lp.width - rcCancel.width - rcConfirm.width - rcBack.width - 20)/ 2, rcWnd.height- rcConfirm.height));
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());		
		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width,rcBack.height, rcConfirm.right + 10, rcConfirm.top));
		rcBack=Setting.GetRect(buttonBack);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height,rcBack.right  + 10, rcConfirm.top));		
		wc.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcConfirm.top - rcTips.bottom - 10,0, rcTips.bottom));
		for(int ctrlIndex=0;ctrlIndex<this.getChildCount();ctrlIndex++){
			if(this.getChildAt(ctrlIndex).getTag()!=null&&this.getChildAt(ctrlIndex).getTag().toString().startsWith("DownloadProcessBar"))
			{
				((DownloadProcessBar)this.getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height, 0, 0));
			}
		}
	}
	/**
	 * An empty address, or one containing "undefined" in any letter case, only shows a prompt.
	 * Otherwise the first four characters are dropped before the address goes to a progress bar
	 * that covers the whole window and is brought to the front.
	 */
	private void download(String url) {		
		if (!(url.equals("")||url.toLowerCase().indexOf("undefined")>-1)) {
			DownloadProcessBar dpb = new DownloadProcessBar(context, url.substring(4), lrcPath,new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height,0, 0));
			dpb.setTag("DownloadProcessBar");			
			EventPool sender = new EventPool();
			dpb.setOnDownloadCompleteListener(sender.new OperateEventListener() {
				public void Operate(OperateEvent event) {
					String apkPath = event.getPara().toString();
					// The bar is closed before the result is checked; a para of "CloseEvent"
					// reports nothing, and any other value sends lrcPath, not the para, to the
					// listener.
					CloseWindow("DownloadProcessBar");
					if(!apkPath.equals("CloseEvent")){
						EventPool.OperateManager sender= new EventPool().new OperateManager();
						sender.addOperateListener(songWordListener);
						sender.fireOperate(lrcPath);
					}
				}
			});
			this.addView(dpb);
			dpb.bringToFront();
		} else {
			Setting.ShowMessage(context, "请先从列表中选择歌词");
		}
	}
	public void setOnDownloadedSongWordListener(OperateEventListener songWordListener){
		this.songWordListener=songWordListener;
	}
	
}
