/*
 * Builds a horizontal menu bar of text buttons placed at absolute coordinates, meant to sit inside
 * a WindowsIE, since the click handlers cast getParent() to that type. The File, Favorites, Tool
 * and Share buttons first store a position in the static Setting.MouseX and Setting.MouseY, then
 * build a MenuPanel from "label:key" items and add it to the Launcher's al layout. The panel's
 * listener maps the chosen key to a call on the parent WindowsIE or on the Launcher. Each button's
 * x is taken from the rect of the button before it, so layout must run in a fixed order. Favorites
 * are read from the "IEFavorate" config string, which a network fetch can replace before the menu
 * is shown again.
 */
package com.jallaren.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.IEFavEditWnd;
import com.jallaren.NewsOrderSettingWnd;
import com.jallaren.QQGroupListInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.WindowsIE;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.MobileTool.CommonConfig;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedTextView;
import com.jallaren.Setting.Rect;

import java.util.List;

public class IETopMenuBar extends AbsoluteLayout {
	
	private FontedTextView btnFile;
	private FontedTextView btnFavorate;
	private FontedTextView btnTool;
	private Context context;
	private FontedTextView btnShare;
	private FontedTextView btnFullScreen;

	/**
	 * Offset added to the File button's x and y. It stays 0 here, so the File button sits at
	 * (Setting.int4, 0) and every other button is chained from it.
	 */
	private int padding = 0;
	
	/**
	 * Lays out the buttons and hooks their clicks. It then passes the voice and background-music
	 * keys, with the saved choice for each, to Setting.setMenuStatus.
	 */
	public IETopMenuBar(Context context,AbsoluteLayout.LayoutParams lp) {
		super(context);
		
		this.setLayoutParams(lp);
		
		//背景
		this.context = context;
		this.setBackgroundResource(R.drawable.menubg);
		//文件
		btnFile = new FontedTextView(this.context);
		btnFile.setText(this.context.getString(R.string.BtnFile));
		btnFile.setGravity(Gravity.CENTER_VERTICAL);
		btnFile.setTextSize(Setting.RatioFont(14));
		// Both branches of the ternary give Setting.int80, so the File button is int80 by int40 in
		// either language.
		this.addView(btnFile,new AbsoluteLayout.LayoutParams(Setting.IsEnglish?Setting.int80:Setting.int80, Setting.int40, Setting.int4 + padding, padding));
		// The File rect sets the height and top for every later button and the x of Favorites, so
		// it must be read before those buttons are added.
		final Rect rectFile = Setting.GetRect(btnFile);
		btnFile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetMousePosition(v);
				ShowFileMenu();
			}
		});
		//收藏夹
		btnFavorate = new FontedTextView(this.context);
		btnFavorate.setText(this.context.getString(R.string.BtnFavorate));
		btnFavorate.setGravity(Gravity.CENTER_VERTICAL);
		btnFavorate.setTextSize(Setting.RatioFont(14));
		// Favorites starts Setting.int4 past File's right edge and is wider (int100) when
		// Setting.IsEnglish is set.
		this.addView(btnFavorate,new AbsoluteLayout.LayoutParams(Setting.IsEnglish?Setting.int100:Setting.int80,rectFile.height, rectFile.right + Setting.int4, rectFile.top));
		Setting.GetRect(btnFavorate);
		btnFavorate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetMousePosition(v);
				ShowFavorateMenu();
			}
		});
		// Tool and Share both start at rectFav.right + int4, so they share one slot and only one
		// of them is meant to be visible.
		final Rect rectFav = Setting.GetRect(btnFavorate);
		//工具
		btnTool = new FontedTextView(this.context);
		btnTool.setText(this.context.getString(R.string.BtnTool));
		btnTool.setGravity(Gravity.CENTER_VERTICAL);
		btnTool.setTextSize(Setting.RatioFont(14));
		this.addView(btnTool,new AbsoluteLayout.LayoutParams(Setting.IsEnglish?Setting.int80:Setting.int80,rectFile.height, rectFav.right + Setting.int4, rectFile.top));
		btnTool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetMousePosition(v);
				ShowToolMenu();
			}
		});
		// FullScreen is chained from this rect, so Tool must be laid out before FullScreen.
		final Rect rectTool = Setting.GetRect(btnTool);
		
		btnShare = new FontedTextView(this.context);
		btnShare.setText(this.context.getString(R.string.ie_share_menu));
		btnShare.setTextSize(Setting.RatioFont(14));
		btnShare.setGravity(Gravity.CENTER_VERTICAL);
		// Share copies File's size and starts INVISIBLE; showShareButton is what reveals it.
		this.addView(btnShare,new AbsoluteLayout.LayoutParams(rectFile.width,rectFile.height, rectFav.right + Setting.int4, rectFile.top));
		btnShare.setVisibility(View.INVISIBLE);
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetMousePosition(v);
				ShowShareMenu();
			}
		});
		
		btnFullScreen = new FontedTextView(this.context);
		btnFullScreen.setText(this.context.getString(R.string.fullscreen));
		btnFullScreen.setTextSize(Setting.RatioFont(14));
		btnFullScreen.setGravity(Gravity.CENTER_VERTICAL);
		// FullScreen's x comes from Tool's right edge at layout time. Hiding Tool later does not
		// move FullScreen, because positions here are absolute.
		this.addView(btnFullScreen,new AbsoluteLayout.LayoutParams(rectFile.width,rectFile.height, rectTool.right + Setting.int4, rectFile.top));
		// Unlike the other buttons, this one sets no mouse position and opens no menu; it calls
		// fullScreen on the parent window directly.
		btnFullScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				((WindowsIE)getParent()).fullScreen();
			}
		});
		
		//语音
		String sVoice = "";
		// VoiceEngines is a comma-separated list of "a:b" entries, and each entry must contain a
		// ':' because element [1] is read. For example, "X:mary,Y:tom" builds
		// "voice_mary,voice_tom,".
		String[] listEngine = this.context.getString(R.string.VoiceEngines).split(",");
		for(int i=0;i<listEngine.length;i++){
			sVoice += "voice_" + listEngine[i].split(":")[1] + ",";
		}
		// The "voice_" prefix matches the one the Tool menu listener strips off before it calls
		// SetVoice. The saved speaker defaults to "mary" in English and to
		// CommonConfig.sVoiceSpeaker otherwise.
		Setting.setMenuStatus(sVoice, "voice_" + Setting.GetConfig(this.context, "VoiceSpeaker", Setting.IsEnglish?"mary":CommonConfig.sVoiceSpeaker));
		//背景音乐
		Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", Setting.GetConfig(this.context, "BgMusicSetting", "NoBgMusicSetting"));
	}
	
	/**
	 * Reapplies the constructor's layout in the same order. Each rect is read right after its
	 * button gets new params, because the next button's x depends on it.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp){
		//背景
		this.setLayoutParams(lp);
		//文件
		btnFile.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.IsEnglish?Setting.int80:Setting.int80, Setting.int40, Setting.int4 + padding, padding));
		final Rect rectFile = Setting.GetRect(btnFile);
		//收藏夹
		btnFavorate.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.IsEnglish?Setting.int100:Setting.int80,rectFile.height, rectFile.right + Setting.int4, rectFile.top));
		final Rect rectFav = Setting.GetRect(btnFavorate);
		//工具
		btnTool.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.IsEnglish?Setting.int80:Setting.int80,rectFile.height, rectFav.right + Setting.int4, rectFile.top));
		final Rect rectTool = Setting.GetRect(btnTool);
		//分享
		btnShare.setLayoutParams(new AbsoluteLayout.LayoutParams(rectFile.width, rectFile.height, rectFav.right + Setting.int4, rectFile.top));
		//全屏按钮
		btnFullScreen.setLayoutParams(new AbsoluteLayout.LayoutParams(rectFile.width, rectFile.height, rectTool.right + Setting.int4, rectFile.top));
		
	}
	
	/**
	 * Shows Share in Tool's slot and sets Tool to GONE. FullScreen keeps its earlier x, and
	 * nothing in this class hides Share again.
	 */
	public void showShareButton(){
		btnShare.setVisibility(View.VISIBLE);
		btnTool.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a two-item menu. "ToQQ" carries a submenu with one entry per group, and "ToFree" uses
	 * a different label for common users.
	 */
	protected void ShowShareMenu() {
		// Stays null when the Launcher returns no groups or an empty list, so the ToQQ entry then
		// gets a null submenu.
		Object[] mItem = null;
		List<QQGroupListInfo> listRoomInfos = Launcher.getInstance(context).getRoomListInfos();
		if(listRoomInfos!=null&&listRoomInfos.size() > 0){
			Object[] mItemGroupName = new Object[listRoomInfos.size()];
			for(int i=0;i<listRoomInfos.size();i++){
				QQGroupListInfo info = listRoomInfos.get(i);
				// The key after the colon is "title_groupID". For a group titled Fans with ID 42
				// the item is "Fans:Fans_42", and "Fans_42" reaches ShareArticleToQQ.
				mItemGroupName[i] = info.getTitle() + ":" + (info.getTitle() + "_" + info.getGroupID());
			}
			mItem = mItemGroupName;
		}
		MenuPanel menu = null;
		Object[] mMenuItems = new Object[] {
				new Object[]{
						this.context.getString(R.string.ie_share_menu_toqq) + "..:ToQQ",mItem},
						this.context.getString(Setting.isCommonUser(context)?R.string.ie_share_menu_tofree:R.string.ie_share_menu_tofree1) + ":ToFree",
                  };
		// Any exception while building or attaching the panel is swallowed, so the user simply
		// sees no menu.
		try {
			menu = new MenuPanel(this.context,mMenuItems);
			menu.setTag("MenuPanel_1");
			menu.setOnMenuItemClickListener(new EventPool() .new OperateEventListener(){
				@Override
				public void Operate(EventPool.OperateEvent event) {
					// Every key other than "ToFree" is treated as a QQ group key and shared with
					// the current URL.
					String parameter = event.getPara().toString();
					//分享文章获取免费
					if(parameter.equals("ToFree")){
						if (Launcher.getInstance(context) != null) {
							Launcher.getInstance(context)
									.ShareArticleToGetFree(((WindowsIE) getParent()).getCurrentUrl());
						}
					}else{
						//分享文章到QQ群
						if (Launcher.getInstance(context) != null) {
							Launcher.getInstance(context)
									.ShareArticleToQQ(((WindowsIE) getParent()).getCurrentUrl(),parameter);
						}
					}
				}});
			// The panel is shown only when a Launcher instance exists; it is added to that
			// instance's al layout.
			if (Launcher.getInstance(this.context) != null) {
				Launcher.getInstance(this.context).al.addView(menu);
			}
		} catch (Exception e) {
			//
		}
	}
	
	/**
	 * Starts the network fetch, then shows the menu at once from the saved config. If the fetch
	 * succeeds, it closes that menu and builds it again from the new data.
	 */
	private void ShowFavorateMenu(){
		getUrlConnectionFromNet();
		showFavMenuLocal();
	}
    private void showFavMenuLocal(){
    	MenuPanel menu = null;
		// Entries are separated by "tesufengefu", and each entry holds a title and a target joined
		// by "tesudefengefu". For example, "Atesudefengefusite1tesufengefuBtesudefengefusite2"
		// gives items "A:site1" and "B-:site2".
		String sIeFav = Setting.GetConfig(this.context, "IEFavorate", "");
		// The "-" suffix is added to the label only when at least one favorite is saved.
		String sFav = this.context.getString(R.string.MenuAddtoFavorate) + (sIeFav.equals("")?"":"-") + ":AddtoFavorate";
		String[] arrFav = sIeFav.split("tesufengefu");
		// Slot 0 is the add item, slots 1 to n hold the entries, and the last slot holds edit. An
		// empty config splits to one empty string, so that case gives three slots with a null in
		// the middle.
		Object[] mFavorateItems = new Object[arrFav.length + 2];
		mFavorateItems[0] = sFav;
		for(int i=0;i<arrFav.length;i++){
			String sItem = arrFav[i].trim();
			if(sItem.contains("tesudefengefu")){
				String[] arrItem = sItem.split("tesudefengefu");
				// An entry that does not split into exactly two parts leaves its slot null.
				if(arrItem.length==2 && (mFavorateItems.length > (i+1))){
					// Only the last saved entry gets "-" before its colon.
					if((arrFav.length - 1) == i){
						mFavorateItems[(i+1)] = arrItem[0] + "-:" + arrItem[1];
					}else{
						mFavorateItems[(i+1)] = arrItem[0] + ":" + arrItem[1];
					}
				}
			}
		}
		mFavorateItems[arrFav.length + 1] = this.context.getString(R.string.favorite_btn_edit) + ":favorite_btn_edit";
		try {
			
			menu = new MenuPanel(this.context,mFavorateItems);
			menu.setTag("MenuPanel_1");
			menu.setOnMenuItemClickListener(new EventPool() .new OperateEventListener(){
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String parameter = event.getPara().toString();
					// Every choice, including opening a saved link, needs a login. Without one,
					// the user is sent to the login screen and the choice is dropped.
					if (!Setting.IsLogin()) {
						MobileCircleTools
						.toLogin(context);
						return;
					}
					if(parameter.equals("AddtoFavorate")){
						//收藏IE当前页
						((WindowsIE)getParent()).AddtoFavorate();
					}else if(parameter.equals("favorite_btn_edit")){
						IEFavEditWnd.OpenIEFavEditWnd(context);
					}else{
						((WindowsIE)getParent()).OpenUrl(parameter);
					}
				}});
			if(Launcher.getInstance(this.context)!=null){
				Launcher.getInstance(this.context).al.addView(menu);
			}
		} catch (Exception e) {
			//
		}
    }
    
    /**
     * A non-empty result replaces the saved "IEFavorate" string. An empty one keeps the old data,
     * but the menu is still closed and rebuilt.
     */
    private void getUrlConnectionFromNet() {
		MobileCircleDataHelper.getIEUrl(context, new MobileCircleDataHelper.Callback() {
			
			@Override
			public void onSuccess(Object result) {
				String word = (String) result;
				//存取IE数据
				if(!TextUtils.isEmpty(word))Setting.SetConfig(context, "IEFavorate", word);
				Launcher.getInstance(context).CloseMenu();
				showFavMenuLocal();
			}

			@Override
			public void onStop(String msg) {
			}
			
			@Override
			public void onStart(String msg) {
			}
			
			@Override
			public void onFail(String msg) {
			}
		});
	}
    
    /**
     * Opens the given URL in the parent WindowsIE; the Tool handler uses it for pages built by
     * Setting.GetUrl.
     */
    private void visit(String url){
		((WindowsIE)getParent()).OpenUrl(url);
	}
    private void ShowToolMenu() {
    	MenuPanel menu = null;
    	// Text-size submenu. The listener maps SMALLEST to SetTextSize(1) through LARGEST to
    	// SetTextSize(5), so NORMAL is 3.
    	Object[] Speed = new Object[]{
				context.getString(R.string.MenuTextSize_SMALLEST) + ":MenuTextSizeSMALLEST",
				context.getString(R.string.MenuTextSize_SMALLER) + ":MenuTextSizeSMALLER",				
				context.getString(R.string.MenuTextSize_NORMAL) + ":MenuTextSizeNORMAL",
				context.getString(R.string.MenuTextSize_LARGER) + ":MenuTextSizeLARGER",
				context.getString(R.string.MenuTextSize_LARGEST) + ":MenuTextSizeLARGEST"
		};
		
		//工具菜单
		final Object[] mMenuItems = new Object[]{
					context.getString(R.string.MenuSetAsHome) + ":SetAsHome",
					context.getString(R.string.MenuToFirstWebPage) + ":ToFirstWebPage",
					context.getString(R.string.MenuToHomeWebPage) + "-:ToHomeWebPage",
					context.getString(R.string.MenuRefresh) + ":RefreshIE",
					new Object[]{
							context.getString(R.string.MenuTextSize) + ":MenuTextSize",
							Speed
					}
		};
		
		// As in the other menus, a failure while building or attaching the panel is swallowed.
		try {
			menu = new MenuPanel(this.context,mMenuItems);
			menu.setTag("MenuPanel_1");
			menu.setOnMenuItemClickListener(new EventPool() .new OperateEventListener(){
				@Override
				public void Operate(EventPool.OperateEvent event) {
					// Dispatches on the key after the colon. Each branch forwards to the parent
					// window, opens a Setting.GetUrl page through visit, or opens a Launcher
					// window.
					String parameter = event.getPara().toString();
					if(parameter.equals("EnjoyFriends")){
						visit(Setting.GetUrl(context,"sns.aspx"));
					}else if(parameter.equals("EnjoyBoker")){
						visit(Setting.GetUrl(context,"boker.aspx"));
					}else if(parameter.equals("EnjoyGirl")){
						visit(Setting.GetUrl(context,"girl.aspx"));
					}else if(parameter.equals("EnjoyForum")){
						visit(Setting.GetUrl(context,"bbs.aspx"));
					}else if(parameter.equals("EnjoyNovel")){
						visit(Setting.GetUrl(context,"notes.aspx"));
					}else if(parameter.equals("EnjoyPicture")){
						visit(Setting.GetUrl(context,"Picture.aspx"));
					}else if(parameter.equals("EnjoyVideo")){
						visit(Setting.GetUrl(context,"video.aspx"));
					}else if(parameter.equals("EnjoyChat")){
						visit(Setting.GetUrl(context,"Chat.aspx"));
					}else if(parameter.equals("EnjoyFarm")){
						visit(Setting.GetUrl(context,"farmer.aspx"));
					}else if(parameter.equals("PreWebPage")){
						((WindowsIE)getParent()).GoForward();
					}else if(parameter.equals("BackWebPage")){
						((WindowsIE)getParent()).GoBack();
					}else if(parameter.equals("ToFirstWebPage")){
						((WindowsIE)getParent()).GoFirstPage();
					}else if(parameter.equals("ToHomeWebPage")){
						((WindowsIE)getParent()).GoHome();
					}else if(parameter.equals("VoiceInput")){
						Setting.ShowMessage(context, context.getString(R.string.VoiceInputTips));
					}else if(parameter.equals("RefreshIE")){
						 ((WindowsIE)getParent()).RefreshIE();
					}else if(parameter.equals("SetAsHome")){
						 ((WindowsIE)getParent()).SetHome();
					}else if(parameter.equals("Forum")){
						visit(Setting.GetUrl(context,"forum_bbs.aspx"));
					}else if(parameter.equals("Chat")){
						visit(Setting.GetUrl(context,"forum_chat.aspx"));
					}else if(parameter.equals("Info")){
						visit(Setting.GetUrl(context,"forum_info.aspx"));
					}
					else if(parameter.equals("ReadAloud")){
						//不做处理
					}else if(parameter.equals("VoiceInput")){
						Setting.ShowMessage(context, context.getString(R.string.VoiceInputTips));
					}else if(parameter.startsWith("voice_")){
						((WindowsIE)getParent()).SetVoice(parameter.substring(6));
					}else if(parameter.equals("HaveBgMusicSetting") || parameter.equals("NoBgMusicSetting")){
						((WindowsIE)getParent()).SetBgMusicSetting(parameter);
					}
					else if(parameter.equals("StopRead")){
						//不做处理
					}else if(parameter.equals("NewsSetting")){
						if (Launcher.getInstance(context) != null) {
							Launcher.getInstance(context)
							.CreateWindow(
									new NewsOrderSettingWnd(
											context,
											Launcher
													.getInstance(
															context)
													.getWindowLp()),
									"NewsWnd",
											context
													.getString(R.string.mews_wnd_name), "");
						}
					}else if(parameter.equals("MenuTextSizeSMALLEST")){
						((WindowsIE)getParent()).SetTextSize(1);
					}else if(parameter.equals("MenuTextSizeSMALLER")){
						((WindowsIE)getParent()).SetTextSize(2);
					}else if(parameter.equals("MenuTextSizeNORMAL")){
						((WindowsIE)getParent()).SetTextSize(3);
					}else if(parameter.equals("MenuTextSizeLARGER")){
						((WindowsIE)getParent()).SetTextSize(4);
					}else if(parameter.equals("MenuTextSizeLARGEST")){
						((WindowsIE)getParent()).SetTextSize(5);
					}
					
				}});
			if(Launcher.getInstance(this.context)!=null){
				Launcher.getInstance(this.context).al.addView(menu);
			}
		} catch (Exception e) {
			//
		}
    }
	
	
	/**
	 * Five fixed items. Each key maps to one method on the parent WindowsIE, and unknown keys are
	 * ignored.
	 */
	private void ShowFileMenu() {
		MenuPanel menu = null;
		//文件菜单
		final Object[] mMenuItems = new Object[]{
					context.getString(R.string.MenuOpenWeb) + "..:OpenWeb",
					context.getString(R.string.MenuNewIeWindow) + "..:NewIeWindow",
					context.getString(R.string.MenuSaveAsPic) + ":SaveAsPic",
					context.getString(R.string.MenuCreateWebShortCut) + "-:CreateWebShortCut",
					context.getString(R.string.MenuCloseMe) + ":CloseMe"
		};
		
		try {
			menu = new MenuPanel(this.context,mMenuItems);
			menu.setTag("MenuPanel_1");
			menu.setOnMenuItemClickListener(new EventPool() .new OperateEventListener(){
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String parameter = event.getPara().toString();
					if(parameter.equals("CreateWebShortCut")){
						//创建网页快捷方式
						((WindowsIE)getParent()).SetShortcut();
					}else if(parameter.equals("NewIeWindow")){
						//新建IE浏览器窗口
						((WindowsIE)getParent()).NewWindow();
					}else if(parameter.equals("OpenWeb")){
						//打开网页
						((WindowsIE)getParent()).OpenWeb();
					}else if(parameter.equals("SaveAsPic")){
						//保存为图片
						((WindowsIE)getParent()).SaveAsPic();
					}else if(parameter.equals("CloseMe")){
						//关闭IE浏览器窗口
						((WindowsIE)getParent()).Close();
					}
				}});
			if(Launcher.getInstance(this.context)!=null){
				Launcher.getInstance(this.context).al.addView(menu);
			}
		} catch (Exception e) {
			//
		}
	}
	
	/**
	 * Sets MouseX to Setting.int4 plus the button's left edge, and MouseY to the bar's bottom plus
	 * its height. The click handlers call it before building the menu, so the values are set
	 * before the panel exists.
	 */
	private void SetMousePosition(View view){
		try {
			// The button's parent must be this bar. If the cast or a rect lookup throws, the catch
			// leaves the previous MouseX and MouseY in place.
			Rect rectMenuBar = Setting.GetRect((IETopMenuBar) view.getParent());
			Rect rectBtn = Setting.GetRect(view);
			Setting.MouseX = Setting.int4 + rectBtn.left;
			Setting.MouseY = rectMenuBar.bottom + rectMenuBar.height;
		} catch (Exception e) {
			//
		}
		
	}
}
