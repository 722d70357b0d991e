/*
 * Builds the menu strip at the top of a MyComputer window: a background image plus two text
 * buttons, File and View, each of which stores a screen position and then opens a MenuPanel of
 * choices. Every menu is an array of "label:Key" strings, which can be nested, and its click
 * listener matches the key and forwards the call to the parent view. That parent must therefore be
 * a MyComputer. The panel is attached to the Launcher's al layout, not to this bar. The
 * constructor also seeds Setting's checked-menu state for the voice and background-music choices
 * from saved config.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.launcher.Launcher;
import com.jallaren.MyComputer;
import com.jallaren.R;
import com.jallaren.Setting;

public class MyComputerMenuBar extends AbsoluteLayout {
	private Context context;
	/**
	 * Added to every button offset; at 0 the File button sits at (int4, int8).
	 */
	private int padding = 0;
	/**
	 * Remembers the last enableOperateMenu state so AdjustPosition can apply it again after a
	 * resize.
	 */
	private boolean isShow=false;
	private ImageView imgBg;
	private ImageButtonEx btnFile;
	private ImageButtonEx btnTool;

	public MyComputerMenuBar(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.setLayoutParams(lp);

		this.context = context;
		// The background spans the full bar width taken from lp, with a fixed height of int56.
		imgBg=Setting.AddImageView(context,this, R.drawable.menubg, 0, 0,lp.width, Setting.int56);
		btnFile = new ImageButtonEx(context,Setting.GetText(context,"BtnFile"),R.drawable.clearbg,0,0,false);
		btnFile.SetTextColor(Color.BLACK);
		// Width is int120 when Setting.IsEnglish is set and int100 otherwise.
		this.addView(btnFile, new LayoutParams((Setting.IsEnglish ?Setting.int120 :Setting.int100), Setting.int32, padding + Setting.int4, padding + Setting.int8));
		// Read right after addView and used to give the View button the same size, placed int4 to
		// the right of File.
		Setting.Rect rcFile=Setting.GetRect(btnFile);
		btnFile.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The position is stored before the menu is built, so MouseX and MouseY are
				// current when ShowFileMenu runs.
				SetMousePosition(v);
				ShowFileMenu();
			}});
		
		btnTool=new ImageButtonEx(context,Setting.GetText(context,"BtnView"),R.drawable.clearbg,0,0,false);
		btnTool.SetTextColor(Color.BLACK);
		this.addView(btnTool, new LayoutParams(rcFile.width,rcFile.height, rcFile.right + Setting.int4, rcFile.top));
		btnTool.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SetMousePosition(v);
				ShowViewMenu();
			}});
		
		 // VoiceEngines is a comma list whose entries must each contain a colon; the part after
		 // the first colon becomes "voice_<name>". For example "A:mary,B:vixq" gives
		 // "voice_mary,voice_vixq,". An entry without a colon throws
		 // ArrayIndexOutOfBoundsException.
		 String[]  voice=Setting.GetText(context,"VoiceEngines").split(",");
		 String voices="";
		 for(int i=0;i<voice.length;i++)
		 {
			 String[] menuPara=voice[i].split(":");
			 voices+="voice_"+menuPara[1]+",";
		 }
		 // The saved speaker marks which voice_ entry in the group is selected. It defaults to
		 // mary in English and vixq otherwise.
		 String VoiceSpeaker = Setting.GetConfig(context,"VoiceSpeaker",Setting.IsEnglish?"mary":"vixq");
		 Setting.setMenuStatus(voices,"voice_"+VoiceSpeaker);
		 
		 String BgMusicSetting = Setting.GetConfig(context,"BgMusicSetting","NoBgMusicSetting");
		 // Same for the two background-music options, defaulting to NoBgMusicSetting.
		 Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting",BgMusicSetting);
		 
	}
	/**
	 * Applies the new bar size and stretches the background to the new width. It then lays out the
	 * buttons again through enableOperateMenu, using the stored state.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0,lp.width, Setting.int56));
		enableOperateMenu(isShow);
	}
	/**
	 * When shown, File is visible in its standard slot and View sits to its right. When hidden,
	 * File is invisible and View moves into File's slot, so only View appears at the left edge.
	 */
	public void enableOperateMenu(boolean isShow)
	{
		this.isShow=isShow;
		if(isShow)
		{
			btnFile.setVisibility(View.VISIBLE);
			btnFile.setLayoutParams(new LayoutParams((Setting.IsEnglish ?Setting.int120 :Setting.int100), Setting.int32, padding + Setting.int4, padding + Setting.int8));
			Setting.Rect rcFile=Setting.GetRect(btnFile);
			btnTool.setLayoutParams(new LayoutParams(rcFile.width,rcFile.height,rcFile.right + Setting.int4,rcFile.top));
		}else{
			btnFile.setVisibility(View.INVISIBLE);
			btnTool.setLayoutParams(new LayoutParams((Setting.IsEnglish ?Setting.int120 :Setting.int100), Setting.int32, padding + Setting.int4, padding + Setting.int8));
		}
	}
	protected void ShowEditMenu()
	{
		// The listener below tests keys with contains, so no key may contain another key's text.
		Object[] menuArr = { Setting.GetText(context,"MenuCopyToFolder")+":CopyToDir",
				Setting.GetText(context,"MenuMoveToFolder")+"-:MoveToDir",
				Setting.GetText(context,"MenuDeleteFile")+":DeleteIt",
				Setting.GetText(context,"MenuRenameFile")+":RenameIt",
				};
		MenuPanel mp = new MenuPanel(context, menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String menuName = event.getPara().toString();
				if ( menuName.contains("CopyToDir"))
				{
					((MyComputer) getParent()).CopyToDir();
				}else if ( menuName.contains("MoveToDir"))
				{
					((MyComputer) getParent()).MoveToDir();
				}else if ( menuName.contains("DeleteIt"))
				{
					((MyComputer) getParent()).DeleteIt();
				}else if ( menuName.contains("RenameIt"))
				{
					((MyComputer) getParent()).RenameIt();
				}else if ( menuName.contains("SelectAll"))
				{
					((MyComputer) getParent()).SelectAll();
				}else if ( menuName.contains("SelectMode"))
				{
					((MyComputer) getParent()).SelectMode();
				}else if ( menuName.contains("ReverseSelect"))
				{
					((MyComputer) getParent()).ReverseSelect();
				}
			}
		});
		// The panel is added to the Launcher's al layout, so it floats above the whole launcher
		// rather than inside this bar.
		try {
			 ((Launcher) Launcher.getInstance(context)).al.addView(mp);
		} catch (Exception e) {
			;
		}
	}
	protected void ShowViewMenu()
	{
		Object[] menuArr;
		// At the root only the navigate-bar toggle and Close are offered. Elsewhere the full set
		// appears, where a nested Object[] pairs a submenu label with its own item array.
		if(((MyComputer)getParent()).isInRoot)
		{
			menuArr = new Object[]
			{
					Setting.GetText(context,"MenuIsShowDirNavigateBar")+"-:IsShowDirNavigateBar",
					Setting.GetText(context,"ButtonClose")+":ButtonClose",
			};
		}else{
			menuArr = new Object[]
			{
					Setting.GetText(context,"MenuIsShowDirStatusBar")+":IsShowDirStatusBar",
					Setting.GetText(context,"MenuIsShowDirNavigateBar")+"-:IsShowDirNavigateBar",
					Setting.GetText(context,"MenuShowBigIcon")+":ShowBigIcon",
					Setting.GetText(context,"MenuShowSmallIcon")+":ShowSmallIcon",
					Setting.GetText(context,"MenuShowDirList")+"-:ShowDirList",
					new Object[]
					{Setting.GetText(context,"MenuDirSequence")+"-:DirSequence",new Object[]{	
							 Setting.GetText(context,"MenuSortByName")+":SortByName",
							 Setting.GetText(context,"MenuSortByDate")+":SortByDate",
							 Setting.GetText(context,"MenuSortBySize")+"-:SortBySize",
							 Setting.GetText(context,"MenuSortASC")+":SortASC",
							 Setting.GetText(context,"MenuSortDESC")+":SortDESC",
					}},												  
					Setting.GetText(context,"MenuRefresh")+":DirRefresh",
			};
		}
		MenuPanel mp = new MenuPanel(context, menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String menuName = event.getPara().toString();
				// Matching here uses exact equals. List-type and sort keys are passed unchanged to
				// SetListType, SetSortType or SetSortSequenceType.
				if (menuName.equals("IsShowDirStatusBar"))
				{
					((MyComputer)getParent()).IsShowDirStatusBar();
					
				}else if(menuName.equals("IsShowDirNavigateBar"))
				{
					((MyComputer)getParent()).IsShowDirNavigateBar();
				}else if(menuName.equals("ShowBigIcon"))
				{
					((MyComputer)getParent()).SetListType(menuName);
				}else if(menuName.equals("ShowSmallIcon"))
				{
					((MyComputer)getParent()).SetListType(menuName);
				}else if(menuName.equals("ShowDirList"))
				{
					((MyComputer)getParent()).SetListType(menuName);
				}else if(menuName.equals("SortByDate"))
				{
					((MyComputer)getParent()).SetSortType(menuName);
				}else  if(menuName.equals("SortByName"))
				{
					((MyComputer)getParent()).SetSortType(menuName);
				}else  if(menuName.equals("SortBySize"))
				{
					((MyComputer)getParent()).SetSortType(menuName);
				}else  if(menuName.equals("SortASC"))
				{
					((MyComputer)getParent()).SetSortSequenceType(menuName);
				}else  if(menuName.equals("SortDESC"))
				{
					((MyComputer)getParent()).SetSortSequenceType(menuName);
				}else if(menuName.equals("DirRefresh"))
				{
					((MyComputer)getParent()).Refresh(); 
				}else if(menuName.equals("ButtonClose"))
					((MyComputer)getParent()).Close(); 
			}
		});
		try {
			((Launcher) Launcher.getInstance(context)).al.addView(mp);
		} catch (Exception e) {
			;
		}
	}
	protected void ShowFileMenu()
	{
		// At the root the NewFolder entry becomes an empty string, so the array still has three
		// elements.
		Object[] menuArr = new Object[]
		{
				Setting.GetText(context,"MenuIsShowExtName")+":IsShowExtName",
				(((MyComputer)getParent()).isInRoot()?"":
				Setting.GetText(context,"MenuNewFolder")+"-:NewFolder"),
				Setting.GetText(context,"ButtonClose")+":Exit",
		};
		MenuPanel mp = new MenuPanel(context, menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String menuName = event.getPara().toString();
				// The close item is keyed Exit in this menu and maps to Close on the parent.
				if (menuName.equals("IsShowExtName"))
				{
					((MyComputer)getParent()).IsShowExtName();
					
				}else if(menuName.equals("NewFolder"))
				{
					((MyComputer)getParent()).NewFolder(); 
				}else if(menuName.equals("AddZipFile"))
				{
					((MyComputer)getParent()).AddZipFile(); 
				}else if(menuName.equals("UnZipFile"))
				{
					((MyComputer)getParent()).UnZip(); 
				}else if(menuName.equals("Exit"))
					((MyComputer)getParent()).Close(); 
				else if(menuName.equals("CreateDesktopShortCut"))
					((MyComputer)getParent()).CreateDesktopShortCut(); 
			}
		});
		try {
			 ((Launcher) Launcher.getInstance(context)).al.addView(mp);
		} catch (Exception e) {
			;
		}
	}
	
	/**
	 * X is the pressed button's left edge plus int4, and Y is the bar's bottom plus one more bar
	 * height. For a bar rect with bottom 56 and height 56, MouseY is 112. The cast needs v's
	 * parent to be this bar; if it fails, the previous mouse values remain.
	 */
	private void SetMousePosition(View v) {
		try {
			Setting.Rect rt=Setting.GetRect(((MyComputerMenuBar) v.getParent()));
			Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
			Setting.MouseY = rt.bottom+rt.height;

		} catch (Exception e) {
			;
		}
	}
}
