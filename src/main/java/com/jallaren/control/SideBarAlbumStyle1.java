/*
 * Shows a sidebar album tile: a cropped thumbnail under a frame image, both read from per-widget
 * PNG files under Setting.CurrentAppPath, with bundled drawables as fallback. The widget id is
 * only known once the tile is attached, because it comes from the parent CustomWidgetView, and the
 * images are loaded right after it is set. A click or long click opens a menu that hands photo,
 * delete, media-library and web-search actions to other classes. Its style entry opens a web
 * dialog; the chosen image is downloaded, copied over the frame file, and the tile reloads.
 */
package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.control.EventPool.OperateEvent;
import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.R;
import com.jallaren.Setting;

import java.io.File;
import java.io.IOException;

@SuppressLint("DefaultLocale") public class SideBarAlbumStyle1 extends AbsoluteLayout implements RootWiget {
	private Context context;	
	private ImageView imgThumb,imgFrame;
	private String id;
	private LayoutParams lp;
	/**
	 * Static, so every instance shares it; set to this tile's id just before the web-album search
	 * starts.
	 */
	public static String control_id="";
	/**
	 * Thumbnail bitmap owned by this view; recycled before each replacement and on detach.
	 */
	private Bitmap bmp;
	/**
	 * Text after the "cmd:setalbumbg:" prefix of the last matching page link; empty means nothing
	 * chosen, and it is cleared after a confirmed download.
	 */
	private String selectedPara="";
	private Drawable drawThemeSkin=null;
	@Override
	protected void onDetachedFromWindow() {		
		// Only the thumbnail bitmap is tracked and recycled; frame bitmaps are not held in a
		// field.
		if (bmp != null) {
			bmp.recycle();		
		}
		super.onDetachedFromWindow();
	}
	public String GetControlId() {
		return id;
	}

	@Override
	protected void onAttachedToWindow() {
		// The parent must be a CustomWidgetView or the cast throws; id must be set before
		// ShowLoginInfo, which builds file names from it.
		id="_id" + ((CustomWidgetView) this.getParent()).id;
		ShowLoginInfo();
		super.onAttachedToWindow();
	}

	public SideBarAlbumStyle1(Context context, LayoutParams lp) {
		super(context);		
		this.lp=lp;
		this.context=context;
		this.setLayoutParams(lp);	
		// The thumbnail spans 10% to 80% of the height, e.g. height 200 gives y 20 and height 140;
		// the frame added after it covers the whole tile and sits on top.
		imgThumb=Setting.AddImageView(context, this, R.drawable.album_nopic, 0, (int) (lp.height* 0.1),lp.width,(int) (lp.height* 0.7));
		imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgFrame=Setting.AddImageView(context, this, R.drawable.sidebar_allbum, 0, 0, lp.width, lp.height);
		adjustEffect();
	}
	
	protected void SetAlbumStyles(){		
		// Height is three quarters of the screen minus a scaled margin, to fit inside the dialog
		// whose height is set to three quarters of the screen below.
		WebControl wc=new WebControl(context, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,Setting.ScreenHeight*3/4-Setting.Ratio(190), 0, 0),Setting.GetUrlMoban(context,"/Tools/GetClassicAlbum.aspx"));
		wc.bringToFront();
		wc.setTag("WebControl");
		EventPool sender = new EventPool();
		wc.setOnGetUrlListener(sender.new OperateEventListener() {
			public void Operate(OperateEvent event) {
				String url=event.getPara().toString();
				// Links without this prefix are ignored and leave the current selection unchanged.
				if(url.startsWith("cmd:setalbumbg:")){
					selectedPara=url.substring("cmd:setalbumbg:".length());					
				}
			}
		});
		wc.setBackgroundColor(Color.TRANSPARENT);
		wc.wv.setBackgroundColor(Color.TRANSPARENT);
		final CommonDialog builder = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(context.getString(R.string.ex_sidebaralbum_select0)).setMessage("").setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {				
				if(selectedPara.equals("")){
					Setting.ShowMessage(context, context.getString(R.string.ex_sidebaralbum_select1));
				}
				else
				{
					// Only the text before the first '|' is used as the image address, e.g.
					// "a.png|x" yields "a.png"; the handler cancels the dialog only on this
					// branch, so confirming with nothing chosen shows a prompt instead.
					String imgurl=selectedPara.split("\\|")[0];
					download(imgurl);	
					selectedPara="";
					dialog.cancel();
				}
			}
		}).setNegativeButton(Setting.GetText(context, "Cancel"),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.setView(wc);
		builder.SetAutoCloseMode(false);
		builder.setCancelable(true);
		builder.setHeight(Setting.ScreenHeight*3/4);
		builder.show();
	}
	private void download(String url){		
		Download down=new Download(context, url,context.getString(R.string.ex_sidebaralbum_download));
		EventPool sender = new EventPool();
		down.setOnDownloadedListener(sender.new OperateEventListener() {
			public void Operate(OperateEvent event) {
				String localfile=event.getPara().toString();				
				FileOperate fo = new FileOperate();
				try {
					// The downloaded file overwrites this tile's frame file and the tile reloads;
					// an IOException is swallowed, which leaves the old frame.
					fo.copyFile(new File(localfile), new File(Setting.CurrentAppPath + "sidebar_allbum_" + id + ".png"));
					refresh();
				} catch (IOException e) {
				}
			}
		});
	}
	/**
	 * The thumbnail is decoded at the tile width and 70% of its height, and the frame at a fixed
	 * scaled size of Ratio(210) by Ratio(217); a missing file falls back to the bundled drawable.
	 */
	public void ShowLoginInfo() {
		String thumbFile=Setting.CurrentAppPath+"albumthumb"+id+".png";		
		File thumb=new File(thumbFile);
		if(thumb.exists()){			
			// Frees the previous thumbnail's pixels before a new one is decoded.
			if(bmp!=null)bmp.recycle();
			bmp=Setting.getBmpFromFile(thumbFile, lp.width,(int) (lp.height* 0.7));
			imgThumb.setImageBitmap(bmp);
		}else{
			imgThumb.setImageBitmap(Setting.readBitMap(context, R.drawable.album_nopic));
		}
		String fileName=Setting.CurrentAppPath + "sidebar_allbum_"+id + ".png";
		File skinFile=new File(fileName);		
		if(skinFile.exists()){
			imgFrame.setImageBitmap(Setting.getBmpFromFile(Setting.CurrentAppPath + "sidebar_allbum_" + id + ".png", Setting.Ratio(210),Setting.Ratio(217)));
		}
		else{
			imgFrame.setImageBitmap(Setting.readBitMap(context, R.drawable.sidebar_allbum));
		}
	}
	@Override
	public void refresh(){
		ShowLoginInfo();
	}
	@Override
	public void adjustEffect(){
		// With IsAdjustSiderBar on, both images take the app-bar alpha and are multiplied by
		// AppBarColor; with it off, alpha resets to 255 and the filter is removed.
		imgThumb.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		imgFrame.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor,PorterDuff.Mode.MULTIPLY);		
		this.imgThumb.setColorFilter(Setting.IsAdjustSiderBar?colorMatrixFilter:null);
		this.imgFrame.setColorFilter(Setting.IsAdjustSiderBar?colorMatrixFilter:null);
	}
	public void onLongClick() {
		try {
			// Each entry joins label text and an action key with a colon, and the handler below
			// compares only against the key.
			Object[] menuArr={Setting.GetText(context, "ToAlbum")+"..:ToAlbum",
			Setting.GetText(context, "ToWebAlbum")+"..-:ToWebAlbum",
			Setting.GetText(context, "MenuSetPhoto")+"..:SetPhoto",
			Setting.GetText(context, "MenuDefaultIconSize")+"-:DefaultPhoto",
			context.getString(R.string.ex_view_style_switch)+":AlbumStyles",				
			context.getString(R.string.MenuButtonDelete)+":ButtonDelete"};
			MenuPanel mp=new MenuPanel(context,menuArr);
			mp.setTag("MenuPanel_1");
			EventPool sender = new EventPool();
			mp.setOnMenuItemClickListener(sender.new OperateEventListener() {
				public void Operate(OperateEvent event) {
					String menuName=event.getPara().toString();
					if(menuName.equals("SetPhoto")){
						Launcher.getInstance(context).SetPhoto(id);
					}else if(menuName.equals("DefaultPhoto")){
						Launcher.getInstance(context).DefaultPhoto(id);
					}
					else if(menuName.equals("AlbumStyles")){
						SetAlbumStyles();
					}
					else if(menuName.equals("ButtonDelete")){
						Launcher.getInstance(context).ButtonDelete();
					}
					else if(menuName.equals("ToAlbum")){
						Execute.OpenMediaLib(context);
					}
					else if(menuName.equals("ToWebAlbum")){
						// Stores this tile's id in the shared static field before the search is
						// launched.
						control_id=id;
						Execute.Search(context, "imagehome", Setting.UrlEncode("girl"));
					}
				}
			});
			// The menu is added to the launcher's layout; any exception while building or adding
			// it is ignored.
			Launcher.getInstance(context).al.addView(mp);
		} catch (Exception err) {

		}
	}
	@Override
	public void onClick() {
		// A plain click opens the same menu as a long click.
		onLongClick();
	}
}
