/*
 * Shows one ten-slot page of a shared channel list as icon-and-label cells, and routes a tapped
 * cell to a launcher window, web page or menu. getCount sizes the page from the full list. getView
 * turns each slot into an absolute index by adding page*10 and asks getItem for it, and getItem
 * fills any index past the list end with a placeholder that is drawn as the "more" cell. Taps on
 * ordinary cells go through doEvent, keyed by the channel code; the MakeFun code opens the nested
 * menu built by showMediaMenu. The context must be the Launcher, because several branches cast it.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.MenuPanel;
import com.jallaren.game.GameInfo;
import com.jallaren.game.GameUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.ChannelViewControl;
import com.jallaren.mobilecircle.GiftsExchangViewControl;
import com.jallaren.mobilecircle.InstallGetRedControl;
import com.jallaren.mobilecircle.MobilCircleReplyDetail;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCricleVideoList;
import com.jallaren.mobilecircle.ShareVideoCenter;
import com.jallaren.mobilecircle.entity.ChannelItem;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedTextView;
import com.jallaren.ad.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The whole list, not one page: this adapter reads only the slice that starts at page*10.
	 */
	public List<ChannelItem> channelList;
	/**
	 * Zero-based page index: page 0 covers indices 0–9 and page 1 covers 10–19.
	 */
	private int page;

	public ChannelAdapter(Context con, List<ChannelItem> list,int page) {
		this.context = con;
		this.channelList = list;
		this.page=page;
	}

	// 10 items per page; the last page gets one extra "more" entry
	@Override
	public int getCount() {
		if (channelList == null) {

			// A null list yields no slots at all.
			return 0;
		} else {
			// Worked example: 23 channels give pages = 3. Pages 0 and 1 return 10, and page 2
			// returns 23%10+1 = 4, which is three channels plus the "more" cell. With exactly 20
			// channels, pages is 3 and page 2 holds only the "more" cell. An empty list yields one
			// slot.
			int pages=channelList.size()/10+1;
			if (page+1 == pages) {
				return channelList.size()%10+1;
			}else {
				return 10;
			}
			
		}

	}

	/**
	 * Takes an absolute list index, not the adapter slot, because getView adds page*10 before
	 * calling. Any index at or past the list end gets a freshly built placeholder, so the last
	 * page's extra slot resolves to the "more" cell. A null or empty list returns null for every
	 * index.
	 */
	@Override
	public ChannelItem getItem(int position) {

		if (channelList != null&& channelList.size() != 0) {
			if (position>=channelList.size()) {
				ChannelItem more=new ChannelItem(100,"", 1, 2,"","");
				return more;
			}else {
			return channelList.get(position);
			}
		}
		return null;
	}

	/**
	 * Returns the slot within the page, so the same ids repeat on every page.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view = convertView;
		// Inflation and the setViewSize2 sizing happen only for a new row. A recycled row keeps
		// its sized children and reuses the Holder stored in its tag.
		if (convertView == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
			holder.text_item = view.findViewById(R.id.text_item);
			holder.iv_icon = view.findViewById(R.id.iv_icon);
			
			MobileCircle.setViewSize2(holder.text_item, 11, 0, 38, new int[] { 0, 5, 0, 5 },
					new int[] { 0, 0, 0, 0 });
		
			MobileCircle.setViewSize2(holder.iv_icon, 0, 40, 40, new int[] { 0, 0, 0, 0 },
					new int[] { 0, 0, 0, 0 });

			view.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Slot to absolute index: on page 2, slot 3 reads index 23, and with 23 channels that
		// index is past the end, so it yields the placeholder.
		final ChannelItem channel = getItem(position + page * 10);
		// When getItem returns null (empty list), nothing is bound and no listener is attached, so
		// the row is shown as inflated or as recycled.
		if (channel != null) {

			// getSelected() == 2 marks the "more" cell, which gets a fixed label and icon instead
			// of the channel's own.
			if (channel.getSelected() == 2) {
				holder.text_item.setText(context.getString(R.string.more));
				GlideUtil.loadImage(context, R.drawable.icon_more, holder.iv_icon);

			} else {
				if (channel.getName().equals(context.getResources().getString(R.string.MemberUpgrade))) {
					holder.text_item.setText(context.getResources().getString(R.string.active_windows));
				} else {
					holder.text_item.setText(channel.getName());
				}
				
				GlideUtil.loadImage(context, channel.getImage(), holder.iv_icon);
			}
			// The listener is set on every bind, which replaces the one a recycled row carried, so
			// it always acts on this binding's channel.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "more" cell opens the channel-management window instead of dispatching a
					// code.
					if (channel.getSelected() == 2) {
						ChannelViewControl channelView=new ChannelViewControl(context, ((Launcher)context).getWindowLp());
						((Launcher)context).CreateWindow(channelView , "ChannelViewControl", context.getString(R.string.Custom_management), "");
						
					}else {
						
						doEvent(channel.getCode());
					}
				
					
				}
			});
				
		
		
		
		}
		return view;
		
	}

	/**
	 * Maps a channel code to its action by exact string match; an unmatched or null code does
	 * nothing. MemberUpgrade, ModouCharge, Gifts and MakeTheme first check Setting.IsLogin() and
	 * send the user to login otherwise. Some branches reach the launcher through
	 * Launcher.getInstance and others by casting the context.
	 */
	private void doEvent(String code) {
		if ("MemberUpgrade".equals(code)) {
			if (Setting.IsLogin()) {
				MenuBarBase.toMembersIntroductionWindow(context);
			}else{
				MobileCircleTools.toLogin(context);
			}
		}else if ("ModouCharge".equals(code)) {
			if (Setting.IsLogin()) {
				MenuBarBase.toCharge(context);
			}else{
				MobileCircleTools.toLogin(context);
			}
		}else if ("ThemeCenter".equals(code)) {
			MenuBarBase.toThemeCenter(context);
		}else if ("FindFriend".equals(code)) {
			ToastUtils.showLongToast(context, R.string.FunctionUnSuport);
		}else if ("EarnModou".equals(code)) {
			MenuBarBase.toMobileCircle(context, 2);
		}else if ("RankList".equals(code)) {
			MobilCircleReplyDetail mcld=new MobilCircleReplyDetail(context, ((Launcher)context).getWindowLp(), 1);
			((Launcher)context).CreateWindow(mcld, "MobilCircleReplyDetail", context.getString(R.string.mobilecircle_rank), "");
		}else if ("MakeFun".equals(code)) {
			// MakeFun opens the nested media menu rather than a window.
			showMediaMenu(context);
		}else if ("DesktopSettings".equals(code)) {
			// DesktopSettings and SystemSettings both open the same desk control panel.
			if (Launcher.getInstance(context)!=null) {
				Launcher.getInstance(context).DeskControlPanel();
			}
		}else if ("BookStore".equals(code)) {
			Execute.VisitUrl(context, MobileCircleDataHelper.getComprehensiveUrl(context, 1), "nobar");
		}else if ("RedEnvelop".equals(code)) {
			InstallGetRedControl install=new InstallGetRedControl(context, ((Launcher)context).getWindowLp());
			((Launcher)context).CreateWindow(install, "InstallGetRedControl", context.getString(R.string.loop_get_red), "");
		}else if ("Games".equals(code)) {
			Execute.VisitUrl(context, MobileCircleDataHelper.getComprehensiveUrl(context, 3), "nobar");
		}else if ("Lottery".equals(code)) {
			Execute.VisitUrl(context, Setting.GetUrl(context, "http://www.launcher-site.example/Activity/RotatePan/RotateLot.aspx"), "nobar");
		}else if ("Task".equals(code)) {
		
			if (Launcher.getInstance(context)!=null) {
				Launcher.getInstance(context).OpenMobileTaskManager();
			}
		}else if ("Font".equals(code)) {
			MenuBarBase.toWordsCenter(context);
		}else if ("Gifts".equals(code)) {
			if (Setting.IsLogin()) {
				GiftsExchangViewControl gift=new GiftsExchangViewControl(context, ((Launcher)context).getWindowLp());
				((Launcher)context).CreateWindow(gift, "GiftsExchangViewControl", context.getString(R.string.exchang_gifts), "");
			}else {
				MobileCircleTools.toLogin(context);
			}
		}else if ("StyleChange".equals(code)) {
			
			if (Launcher.getInstance(context)!=null) {
				Launcher.getInstance(context).OpenThemeMenu();
			}
		}else if ("Applist".equals(code)) {
			if (Launcher.getInstance(context)!=null) {
				Launcher.getInstance(context).openAppList();
			}
		}else if ("SettingWizard".equals(code)) {
			if (Launcher.getInstance(context)!=null) {
				Launcher.getInstance(context).toMobileConfigWind();
			}
		}else if ("ImageWallpaper".equals(code)) {
			MenuBarBase.toImageWallPaper(context);
		}else if ("TodayTask".equals(code)) {
		
			MobilCircleReplyDetail mcld=new MobilCircleReplyDetail(context, ((Launcher)context).getWindowLp(), 0);
			((Launcher)context).CreateWindow(mcld, "MobilCircleReplyDetail", context.getString(R.string.Task_Center), "");
			
		}else if ("VideoWallpaper".equals(code)) {
			MenuBarBase.toVedioWallpaperCenter(context);
		}else if ("MakeTheme".equals(code)) {
			if (Setting.IsLogin()) {
				MenuBarBase.toMakeTheme(context);
			}else {
				MobileCircleTools.toLogin(context);
			}
			
		}else if ("News".equals(code)) {
			
			((Launcher)context).ShowIEMenu();
		}else if ("SystemSettings".equals(code)) {
			
			if (Launcher.getInstance(context)!=null) {
				Launcher.getInstance(context).DeskControlPanel();
			}
		}else if ("ActivitiesShareVideo".equals(code)) {
			
			
			
			ShareVideoCenter ssvc=new ShareVideoCenter(context, Launcher.getInstance(context).getWindowLp());
			Launcher.getInstance(context).CreateWindow(ssvc, "ShareVideoCenter", context.getString(R.string.share_video), "");
		}
	}
	
	
	/**
	 * Caches the two child views in the row's tag, so a recycled row skips findViewById.
	 */
	static class Holder {
		FontedTextView text_item;
		ImageView iv_icon;
		
	}
	
	
	/**
	 * Builds the entertainment menu as nested arrays and attaches it to the launcher's al
	 * container. Each entry is a "label:key" string. An array that holds a label string followed
	 * by another array groups that inner array's entries under the label. Only objects[0] is
	 * handed to MenuPanel.
	 */
	public static void showMediaMenu(final Context context){
    	Object[] objects = {new Object[]{
	    		 context.getString(R.string.video)+":MenuVideo",
	    		 context.getString(R.string.news)+":MenuNews",
	    		 new Object[]{context.getString(R.string.novel)+":MenuNovel",
	    				 new Object[]{context.getString(R.string.novel_home)+":MenuNovelHome",
	    						 context.getString(R.string.novel_history)+":MenuNovelHistory"}
	    		 },
	    		context.getString(R.string.girl_qq)+":MenuGirl",
	    		context.getString(R.string.online_game)+":OnlineGame",
	    		new Object[]{context.getString(R.string.classic_game)+":ClassicGame",
			    		 new Object []{context.getString(R.string.wnd_saolei)+":saolei",
			    				  context.getString(R.string.wnd_tetris)+":tetris",
			    				  context.getString(R.string.header) + ":2048"}
	    		}
	    		
        		
         	},
        	

		};
		
    	// Any exception while building or attaching the panel is caught and discarded.
    	try {
    		MenuPanel menuPanel=new MenuPanel(context,(Object[])objects[0]);
    		menuPanel.setTag("MenuPanel_1");
			menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {

				@Override
				public void Operate(EventPool.OperateEvent evt) {
					// The handler compares evt.getPara() with the keys listed above. The MenuNovel
					// and ClassicGame group keys have no branch, so nothing happens for them here.
					// Content branches also log a MobclickAgent event, and game branches set a
					// GameInfo type before launching.
					String str=evt.getPara().toString();
					if (str.equals("MenuVideo")) {
			    		MobclickAgent.onEvent(context, "Entertainment_Video");
						Launcher.getInstance(context).CreateWindow(new MobileCricleVideoList(context,Setting.getUserInfo(context).UserName,((Launcher)context).getWindowLp()), "MobileCricleVideoList", context.getString(R.string.recreation_center), "");
					}else if (str.equals("MenuNews")) {
			    		MobclickAgent.onEvent(context, "Entertainment_News");
						Execute.VisitUrl(context, "http://m.021.com/?mid=mbzm","nobar");
					}else if (str.equals("MenuNovelHome")) {
						Execute.VisitUrl(context, MobileCircleDataHelper.getComprehensiveUrl(context, 1), "nobar");
			    		MobclickAgent.onEvent(context, "Entertainment_Novel");
					}else if (str.equals("MenuNovelHistory")) {
						Execute.VisitUrl(context,MobileCircleDataHelper.getComprehensiveUrl(context, 2) ,"nobar");
			    		MobclickAgent.onEvent(context, "Entertainment_Novel");
					}else if (str.equals("MenuGirl")) {
			    		MobclickAgent.onEvent(context, "Entertainment_Beauty");
						Execute.VisitUrl(context, "http://mm.eastday.com/?qid=m021_mbzm","nobar");
					}else if (str.equals("OnlineGame")) {
			    		MobclickAgent.onEvent(context, "Online_Game");
			    		Execute.VisitUrl(context,MobileCircleDataHelper.getComprehensiveUrl(context, 3) ,"nobar");
					}else if (str.equals("saolei")) {
						GameInfo gameInfo = new GameInfo();
						gameInfo.type = 0;
						GameUtil.goSaolei(context, gameInfo);					
					}else if (str.equals("tetris")) {
						GameInfo gameInfo = new GameInfo();
						gameInfo.type = 1;
						GameUtil.goTetris(context, gameInfo);
					}else if (str.equals("2048")) {
						GameInfo gameInfo = new GameInfo();
						gameInfo.type = 2;
						GameUtil.go2048(context, gameInfo);
					}
					
				}
				
			});
			// The panel is attached only when a Launcher instance exists.
			if (Launcher.getInstance(context)!=null) {
				Launcher.getInstance(context).al.addView(menuPanel);
			}
    	}catch (Exception e)
		{

    	} 
		
	}

	
	
}
