/*
 * A desktop-style "my computer" window with two modes, switched by ChangeViewMode: a root view
 * with a settings list and one button per storage drive, and a paged browser over one folder.
 * Navigation goes through browseTo(String), which turns "", "." or ".." into a target;
 * browseTo(File) then records history and posts runnable, which hands the listing to fill. fill
 * and MessageFileListHandler build and sort IconifiedText entries, and initViews turns them into
 * one GridView per page inside a ScrollLayout. After construction, MessageHandler finds extra
 * drives and stores their letter-to-path pairs in hsDisk and in the "DiskList" config that
 * VisitDir reads back. Copy, move, zip and unzip pick a target through a SelectDir child, work on
 * a thread, and report through the shared boolProcessRes flag.
 */
package com.jallaren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetor.control.AlwaysMarqueeTextView;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.CustomCheckBox;
import com.jallaren.control.CustomTextView;
import com.jallaren.control.DiskDriver;
import com.jallaren.control.EventPool;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.MyComputerMenuBar;
import com.jallaren.control.MyComputerNavigateBar;
import com.jallaren.control.PostionShower;
import com.jallaren.control.ScrollLayout;
import com.jallaren.control.SearchFiles;
import com.jallaren.control.SelectDir;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.MobileTool.CompressFile;
import com.garnetor.mobiletool.Execute;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.MobileTool.MemoryStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Children are placed absolutely from the window rect rcWnd. Several of them are found again later
 * only by their string tags ("Disk…", "SelectDir"), so those tag prefixes must not change.
 */
public class MyComputer extends SuperWindow {
    /**
     * Root of the drive being browsed. It is "/" for drive C and ends with "/" for the drives
     * found later. browseTo("..") returns to the root view once the current folder matches it.
     */
    private String rootPath;
    /**
     * Folder that the delayed runnable lists; browseTo(File) sets it together with
     * currentDirectory.
     */
    private File curDirectory;
    /**
     * fill clears both lists. MessageFileListHandler sorts each one, then appends the files after
     * the folders, so this list ends up holding the whole listing.
     */
    private List<IconifiedText> directoryEntries=new ArrayList<IconifiedText>();
    private List<IconifiedText> fileEntries=new ArrayList<IconifiedText>();
    /**
     * Base for resolving "." and "..", and the parent folder used by NewFolder; it starts at "/".
     */
    private File currentDirectory = new File("/");
    private boolean isShowExtName=false;
    private Context context;
    private boolean isShowDirStatusBar;
    private boolean isShowDirNavigateBar;
    private boolean boolProcessRes=false;
    /**
     * Keys run from 1 upward with no gaps, because each opened folder is put at size()+1. Key 1
     * holds "", which browseTo treats as the root view.
     */
    public Hashtable<Integer, String> hsHistory = new Hashtable<Integer, String>();
    /**
     * Position in hsHistory; PreDir steps it and clamps it to the history size.
     */
    private int curHistory;
    private MyComputerNavigateBar mcnb;
    private Setting.Rect rcMCNB;
    public MyComputerMenuBar tmb;
    private Setting.Rect rcTmb;
    private ImageView imgSplit;
    private Setting.Rect rcSplit;
    private TextView txtInfo;
    private Setting.Rect rcInfo;
    private long availableSize;
    private long totalSize;
    /**
     * Candidate mount folders from GetDiskFile; MessageHandler checks them one by one.
     */
    private List<File> diskFile=new ArrayList<File>();
    /**
     * Total sizes already accepted, kept as strings. A later path with the same byte total is
     * treated as the same drive and skipped.
     */
    private List<String> lstSize=new ArrayList< >();
    private List<FileOperate.CardInfo> diskLst = new ArrayList<FileOperate.CardInfo>();
    private String diskName;
    private String diskSize;
    private int diskPercent;
    private DiskDriver driverC;
    private Setting.Rect rcDriverC;
    /**
     * Drive letter to root path with a trailing "/". "C" maps to "/" only when the data partition
     * reports a nonzero total.
     */
    private Hashtable<String,String> hsDisk=new Hashtable<String, String>();
    /**
     * "letter=path;" pairs, for example "C=/;D=/mnt/sdcard/;". The string is saved as the
     * "DiskList" config and parsed by VisitDir.
     */
    private String strDiskList="";
    private AbsoluteLayout.LayoutParams lpDriverC;
    /**
     * Set by VisitDir. While it is non-empty, drive buttons that MessageHandler creates start
     * invisible.
     */
    private String initPath="";
    private ScrollLayout mScrollLayout=null;
    /**
     * One GridView per page, at most 50.
     */
    private GridView appPage[];
    /**
     * Entries per page (rows × columns). initViews recomputes it, and each FileExplorerAdapter
     * reads it when it takes its slice.
     */
    private int APP_PAGE_SIZE=16;           
    private PostionShower ps;
    private String diskChar;
    private TextView txtCtrl;
    private GridView gvSettings;
    private boolean isSelectMode=false;
    /**
     * Holds a checkbox only for row views created in select mode. initViews clears it, and the
     * selection commands read checked state and tags from it.
     */
    private List<CheckBox> checkBoxs=new ArrayList<CheckBox>();
    private List<IconifiedText> listApp;
    private int currentPage = 0;
    /**
     * Page that was shown in the parent folder, kept per screen orientation. initViews restores it
     * when the user comes back with "..".
     */
    private int parentVPage=0,parentHPage=0;
    private String lastRootPath,lastDiskChar,listType;
    /**
     * Static because IconifiedText.compareTo reads them for every comparison during a sort.
     */
    static String sortType,sortSequcenceType;
    /**
     * True for 1500 ms after a settings item is opened; Refresh and FireSpecialOperate do nothing
     * while it is set.
     */
    private boolean isExeSetting=false;
    public SearchFiles search;
    /**
     * Set only while the last navigation was "..".
     */
    public boolean isCanForward=false;
    public boolean isInRoot=true;
    /**
     * Last argument given to browseTo(String); initViews checks it for ".." to decide which page
     * to show.
     */
    private String currentBrowseTo = "";
    private ProgressDialog mypDialog;
    private AbsoluteLayout.LayoutParams lp;
    private Setting.Rect rcWnd;
    private Handler messageHandler;
    private MessageFileListHandler messageFileListHandler;
    /**
     * Listing handed from fill to MessageFileListHandler.
     */
    private File[] files;
    private int PageCount;
    private Setting.Rect rcGrid;
    /**
     * Builds the layout from top to bottom: navigate bar, menu bar, vertical divider, drive C and
     * the settings panel. Each child's rect sets where the next one goes.
     */
    public MyComputer(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context=context;
		setLayoutParams(lp);
		this.lp=lp;
		this.rcWnd=Setting.GetRect(lp);
		// Must run before the bars are sized, because isShowDirNavigateBar decides whether the
		// navigate bar is Ratio(34) tall or 0.
		InitSettings();
		// Seeds history with the root view, so curHistory starts at 1.
		hsHistory.put(1, "");
		curHistory = hsHistory.size();
		diskFile=GetDiskFile();
		// When the navigate bar is hidden its height is 0, so rcMCNB.bottom is 0 and the menu bar
		// moves to the top.
		mcnb=new MyComputerNavigateBar(context,new AbsoluteLayout.LayoutParams(rcWnd.width,isShowDirNavigateBar?Setting.Ratio(34):0,0,0));
		this.addView(mcnb);
		rcMCNB=Setting.GetRect(mcnb);
		tmb=new MyComputerMenuBar(context, new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, rcMCNB.bottom));
		addView(tmb);	
		rcTmb=Setting.GetRect(tmb);
		// Vertical divider at x = Ratio(150), just below the menu bar. rcSplit.right becomes the
		// width of the left settings panel and the left edge of the drive column.
		imgSplit=Setting.AddImageView(context, this, Setting.GetWindowsDrawableId(context, "trans_black"),Setting.Ratio(150), rcTmb.bottom,Setting.int2, rcWnd.height-rcMCNB.height);
		rcSplit=Setting.GetRect(imgSplit);
		imgSplit.setAlpha(50);
		// Status bar int56 tall at the bottom of the window. It stays hidden in the root view.
		txtInfo=Setting.AddTextView(context, this,Setting.IsQVGA?Setting.GetText(context, "MyComputerTipsShort"):Setting.GetText(context, "MyComputerTips"), 0, rcWnd.height-Setting.int56, rcWnd.width, Setting.int56);
		txtInfo.setTextColor(Color.BLACK);	
		txtInfo.setVisibility(TextView.INVISIBLE);
		txtInfo.setGravity(Gravity.TOP|Gravity.LEFT);
		txtInfo.setBackgroundDrawable(new BitmapDrawable(Setting.readBitMap(context, R.drawable.computer_bottom_bar)));
		rcInfo=Setting.GetRect(txtInfo);
		FileOperate fo=new FileOperate();
        // Drive C shows the size of the data partition, yet clicking it browses "/".
        FileOperate.CardInfo ci = fo.GetCardInfo(Environment.getDataDirectory().getPath());
        availableSize = ci.FreeSize;
        totalSize = ci.TotalSize;
        // With a zero total there is no drive C button and rcDriverC stays null. Extra drives are
        // then stacked from the menu bar instead.
        if(totalSize!=0){
        	diskName=Setting.GetText(context, "DiskC");
			diskSize=String.format(Setting.GetText(context, "DiskSize"),MemoryStatus.formatSize(availableSize),MemoryStatus.formatSize(totalSize));
			// Used percentage. Example: 2 GB free of 8 GB gives (1 - 0.25) × 100 = 75.
			diskPercent=(int) ((1-availableSize/(double)totalSize)*100); //取整
			// Width is the window width minus the divider's right edge and Ratio(10). The button
			// starts Ratio(5) right of the divider and Ratio(10) below the menu bar.
			lpDriverC=new AbsoluteLayout.LayoutParams(rcWnd.width-rcSplit.right-Setting.Ratio(10), Setting.Ratio(80),rcSplit.right+Setting.Ratio(5),rcTmb.bottom+Setting.Ratio(10));
			driverC=new DiskDriver(context, diskName, diskSize, diskPercent,"\\", lpDriverC);
			addView(driverC);
			rcDriverC=Setting.GetRect(driverC);
			hsDisk.put("C","/");
			strDiskList+="C=/;";		
			// Also stores C as the last drive, so Refresh from the root view reopens it.
			driverC.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					diskChar="C";
					rootPath="/";
					lastRootPath=rootPath;
					lastDiskChar=diskChar;
					browseTo(rootPath);
				}				
			});
        }
		// Queues the scan for extra drives; the buttons appear after the constructor returns.
		UpdateData();	
		//设置面板
		gvSettings=new GridView(context);
		gvSettings.setNumColumns(1);
		// Each settings item is a String[]: [0] is the label shown by SettingsAdapter, and [1] is
		// passed to Execute.OpenSettingDlg.
		gvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				isExeSetting=true;
				String[] item = (String[]) parent.getItemAtPosition(position);
				Execute.OpenSettingDlg(context, item[1]);
				// Blocks Refresh and FireSpecialOperate for 1500 ms while the settings screen
				// opens.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						isExeSetting=false;						
					}					
				}, 1500);
				
			}
		});
		gvSettings.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch-down first lets the launcher handle a desktop click, with errors
				// ignored. Returning false lets the grid still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					try{Launcher.getInstance(context).DesktopClick();}catch(Exception ex){}
				}
				return false;
			}
		});
		// Heading over the settings list, as wide as the left panel and int34 tall.
		txtCtrl=Setting.AddTextView(context, this, "  "+Setting.GetText(context, "MyComputerCtrlPanel"), 0, rcTmb.bottom,rcSplit.right, Setting.int34);
		txtCtrl.setTextColor(Color.rgb(5, 43, 44));
		txtCtrl.setVisibility(TextView.VISIBLE);
		txtCtrl.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		txtCtrl.setTextSize(Setting.RatioFont(17));
		Setting.Rect rcCtrl=Setting.GetRect(txtCtrl);		
		// The settings list runs from below the heading to int10 above the window bottom.
		addView(gvSettings,new AbsoluteLayout.LayoutParams(rcSplit.right, lp.height-rcCtrl.bottom-Setting.int10,0, rcCtrl.bottom));
		gvSettings.setAdapter(new SettingsAdapter(context,Setting.GetSettings(context)));
		this.addStatesFromChildren();
		// isInRoot is still true here, so an enabled status bar starts hidden.
		if(isShowDirStatusBar)txtInfo.setVisibility(isInRoot?TextView.INVISIBLE:TextView.VISIBLE);
		mcnb.setVisibility(isShowDirNavigateBar?TextView.VISIBLE:TextView.INVISIBLE);
		// Operate menu entries start disabled.
		tmb.enableOperateMenu(false);
	}
	
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		this.lp=lp;
		this.rcWnd=Setting.GetRect(lp);
		mcnb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,isShowDirNavigateBar?Setting.Ratio(34):0,0,0));
		rcMCNB=Setting.GetRect(mcnb);
		tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, rcMCNB.bottom));
		rcTmb=Setting.GetRect(tmb);
		imgSplit.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int3, rcWnd.height-rcMCNB.height, Setting.Ratio(150), rcTmb.bottom));
		rcSplit=Setting.GetRect(imgSplit);
		txtInfo.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int56, 0, rcWnd.height-Setting.int56));
		if(driverC!=null)driverC.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width-rcSplit.right-Setting.Ratio(10), Setting.Ratio(80),rcSplit.right+Setting.Ratio(5),rcTmb.bottom+Setting.Ratio(10)));
		// In browser mode the pages are rebuilt, since rows and columns depend on the new size.
		if(!isInRoot)Refresh();
		txtCtrl.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSplit.right, Setting.Ratio(34),0, rcTmb.bottom));
		Setting.Rect rcCtrl=Setting.GetRect(txtCtrl);
		gvSettings.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSplit.right, lp.height-rcCtrl.bottom-Setting.int10,0, rcCtrl.bottom));
		// Restacks the drive buttons in child order. The first sits at rcDriverC.bottom, the next
		// one height lower, and so on. Example: with bottom 200 and height 80, pos 0 goes to y=200
		// and pos 1 to y=280.
		int pos=-1;
		for(int ctrlIndex=0;ctrlIndex<getChildCount();ctrlIndex++){
			if(getChildAt(ctrlIndex).getTag()!=null){
				String wndName=getChildAt(ctrlIndex).getTag().toString();
				if(wndName.startsWith("Disk")){
					pos++;
					try{
						((DiskDriver)getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width-rcSplit.right-Setting.Ratio(10), Setting.Ratio(80),rcSplit.right+Setting.Ratio(5),rcDriverC!=null?rcDriverC.bottom+rcDriverC.height*pos:rcTmb.bottom+Setting.Ratio(10)+Setting.Ratio(80)*pos));
					}
					catch(Exception ex){}
				}
				else if(wndName.startsWith("SelectDir")){
					((SelectDir)getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
					((SelectDir)getChildAt(ctrlIndex)).bringToFront();
				}
			}
		}
		// An open search panel covers everything below the menu bar and is kept on top.
		if(search!=null){
			search.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height-rcTmb.bottom, 0,rcTmb.bottom));
			search.bringToFront();
		}
	}
	
	/**
	 * Candidate roots are the entries under /mnt and /mnt/sdcard, those two folders themselves,
	 * a few fixed mount points and the app's storage root. Paths that do not exist are filtered
	 * out later by the disk scan.
	 */
	private List<File> GetDiskFile(){
		// Folders that return null from listFiles (missing or unreadable) add no entries, but the
		// folder itself is still added.
		List<File> l=new ArrayList<File>();
		File disk=new File("/mnt/");
		if (disk != null && disk.listFiles()!= null){
			for(File dk:disk.listFiles()){
				l.add(dk);
			}
		}
		l.add(disk);
		disk=new File("/mnt/sdcard/");
		if (disk != null && disk.listFiles()!= null){
			for(File dk:disk.listFiles()){
				l.add(dk);
			}
		}
		l.add(disk);
		l.add(new File("/sdcard/"));
		l.add(new File(Setting.SDCardDir));
		l.add(new File("/usb1/"));
		l.add(new File("/mnt/usb/system_usb/"));
		l.add(new File("/mnt/usb/docking_usb/"));
		return l;
	}
	
	/**
	 * Message 1 dismisses the loading dialog and clears mypDialog, so the next fill can show a new
	 * one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mypDialog != null) {
					mypDialog.dismiss();
					mypDialog = null;
				}
				break;
			}
		}
	};

	/**
	 * Lists curDirectory, then queues the dismiss message with no delay as soon as fill returns.
	 * fill has only started the listing by then.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			fill(curDirectory.listFiles());
			mHandler.sendEmptyMessageDelayed(1, 0);
		}
	};
	
    /**
     * The handler is bound to the calling thread's looper, and the new thread only sends it an
     * empty message. The drive scan in MessageHandler therefore runs on the calling thread once
     * its queue reaches that message.
     */
    private void UpdateData(){	
		Looper looper = Looper.myLooper();		
		messageHandler = new MessageHandler(looper);
		new Thread(){
			@Override
			public void run() {
				messageHandler.sendMessage(Message.obtain());
			}			
		}.start();
    }
	
    /**
     * Scans the candidate folders, keeps the real volumes, and adds one DiskDriver per kept volume
     * below drive C. It also registers each volume's letter and root path.
     */
    class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			FileOperate fo=new FileOperate();
			// Only existing, non-hidden directories are measured.
			if(diskFile!=null){
				for(File disk:diskFile){
					if(disk.exists()&&disk.isDirectory()&&!disk.isHidden()){
						FileOperate.CardInfo ci = fo.GetCardInfo(disk.getPath());
				        // Keeps volumes over 250 MB. The integer division truncates, so 250.9 MB
				        // counts as 250 and is dropped. Two paths reporting the same byte total
				        // count as one drive.
				        if(ci.TotalSize/1024/1024>250&&!lstSize.contains(ci.TotalSize+"")){
				        	diskLst.add(ci);
				        	lstSize.add(ci.TotalSize+"");
				        }
					}
				}
			}
			// Starts at -1 so the first drive shown gets letter D.
			int pos=-1;
			for(FileOperate.CardInfo ci:diskLst){
				// Computed before pos++, so pos+'D'+1 is the letter the drive gets after the
				// increment. Example: first drive, pos = -1, gives 'D', and its tag after pos++ is
				// "DiskD".
				diskName=String.format(Setting.GetText(context, "DiskD"),(char)(pos + 'D' + 1));
				diskSize=String.format(Setting.GetText(context, "DiskSize"),MemoryStatus.formatSize(ci.FreeSize),MemoryStatus.formatSize(ci.TotalSize));
				diskPercent=(int) ((1-ci.FreeSize/(double)ci.TotalSize)*100); //取整
				// A volume with nothing used is skipped before pos advances, so the letters stay
				// consecutive over the drives actually shown.
				if(ci.FreeSize==ci.TotalSize)continue;
				pos++;
				// Stacks each extra disk below drive C, or from drive C's slot when there is none. It
				// sits pos full button heights down, plus one int10 gap per button so far.
				lpDriverC=new AbsoluteLayout.LayoutParams(rcWnd.width-rcSplit.right-Setting.Ratio(10), Setting.Ratio(80),rcSplit.right+Setting.Ratio(5),rcDriverC!=null?rcDriverC.bottom+rcDriverC.height*pos+(pos+1)*Setting.int10:rcTmb.bottom+Setting.Ratio(10)+(Setting.Ratio(80)+Setting.int10)*pos);
				DiskDriver driverD=new DiskDriver(context, diskName, diskSize, diskPercent,"\\", lpDriverC);
				addView(driverD);
				// The "Disk"+letter tag is how ShowDisk, AdjustPosition and the click handler find
				// drive buttons; the click handler reads the letter from the tag's last character.
				driverD.setTag("Disk"+(char)(pos+'D'));
				driverD.setVisibility(initPath.equals("")?View.VISIBLE:View.INVISIBLE);
				// Reassigned for each drive. After the loop, rootPath, lastRootPath and
				// lastDiskChar describe the last drive added.
				rootPath=ci.Path;
				
				// The trailing "/" lets the root test in browseTo("..") and the prefix test in
				// VisitDir compare paths in one form.
				if(!rootPath.endsWith("/"))rootPath+="/";
				String diskName=(char)(pos+'D')+"";
				hsDisk.put(diskName,rootPath);
				strDiskList+=diskName+"="+rootPath+";";
				lastRootPath=rootPath;
				lastDiskChar=diskName;
				driverD.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						diskChar=v.getTag().toString();
						diskChar=diskChar.substring(diskChar.length()-1);
						// Uses the CardInfo captured for this button, not the loop's final values.
						rootPath=ci.Path;
						if(!rootPath.endsWith("/"))rootPath+="/";
						browseTo(rootPath);
					}				
				});
			}
			//写入配置
			Setting.SetConfig(context,"DiskList",strDiskList);
		}
	}
	//接受参数
	public void VisitDir(String path){
		initPath=path;
		String[] arrDiskList=Setting.GetConfig(context,"DiskList","").split(";");
		boolean isFindDisk=false;
		for(String diskInfo:arrDiskList){
			if(diskInfo==null)break;
			// Entries without "=", such as the empty piece after the final ";", are skipped.
			if(diskInfo.contains("=")){
				String[] arrInfo=diskInfo.split("=");
				String diskName=arrInfo[0];
				String diskPath=arrInfo[1];
				if(path.startsWith(diskPath)&&!diskPath.equals("/")){
					diskChar=diskName;
					rootPath=diskPath;
					isFindDisk=true;
					break;
				}
			}
		}
		if(!isFindDisk){
			diskChar="C";
			rootPath="/";
		}
		browseTo(path);
	}
	//显示磁盘
	public void ShowDisk(boolean show){
		// The argument means "browser is shown": true hides every child tagged Disk… and false
		// shows it. Drive C has no tag; ChangeViewMode handles it separately.
		for (int i = 0; i < getChildCount(); i++) {
			if(getChildAt(i).getTag()!=null&&getChildAt(i).getTag().toString().startsWith("Disk")){
				try{getChildAt(i).setVisibility(show?View.INVISIBLE:View.VISIBLE);}catch(Exception ex){}
			}
		}
	}
	
	public void BackDir(){
		// At the drive root this returns to the root view instead of going higher.
		browseTo("..");
	}
	
	public void PreDir(){
		// Steps forward one history entry, clamped to the last one. browseTo(File) appends each
		// folder it opens, so this call also adds a new entry. Example: {1:"", 2:"/a"} with
		// curHistory 2 stays at 2, reopens "/a" and stores it as 3.
		if(this.hsHistory.size()>0){
			curHistory++;
			if(curHistory>this.hsHistory.size())
				curHistory=this.hsHistory.size();
			browseTo(this.hsHistory.get(curHistory));
		}
	}
	//显示文件夹菜单
	private void ShowContextMenu(final IconifiedText item) {
		// No menu for "." or "..", or for anything on drive C.
		if(item.getText().equals(".")||item.getText().equals("..")||diskChar.equals("C"))return;
		// An item with empty text gets the folder menu; any other item gets the file menu. Each
		// entry is "label:command", and the command part comes back as the event parameter. The
		// zip entry appears only for names not ending in .zip or .rar, the unzip entry only for
		// those, and the other slot is an empty string.
		Object[] menuArr = item.getText().equals("")?new Object[]{Setting.GetText(context, "MenuCreateFolder")+"-:CreateFolderInCurrentDir",Setting.GetText(context, "MenuRefresh") + ":FolderRefresh",Setting.GetText(context, "MenuBack") + ":FolderBack"}
				:new Object[]{Setting.GetText(context, "MenuCopyToFolder") + ":CopyToFolder",
					Setting.GetText(context, "MenuMoveToFolder") + ":MoveToFolder",
					Setting.GetText(context, "MenuDeleteFile") + ":DeleteFile",
					Setting.GetText(context, "MenuRenameFile") + "-:RenameFile",
					Setting.GetText(context, "MenuCreateDesktopShortCut")+":CreateDesktopShortCut",
					!item.getText().toLowerCase().endsWith(".zip")&&!item.getText().toLowerCase().endsWith(".rar")?(Setting.GetText(context, "MenuAddZipFile") + ":AddZipFile"):"",
					item.getText().toLowerCase().endsWith(".zip")||item.getText().toLowerCase().endsWith(".rar")?(Setting.GetText(context, "MenuUnZipFile") + "..:UnZipFile"):""};
		// The panel is added to the launcher's layout, not to this window; failures are ignored.
		MenuPanel mp=new MenuPanel(context, menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {				
				String menuName=event.getPara().toString();
				// Single-item list so the list-based Copy, Move, Delete and Zip can be reused.
				final List<String> file=new ArrayList<String>();
				file.add(item.getText());
				if(menuName.equals("CopyToFolder")){
					Copy(file);
				}
				else if(menuName.equals("MoveToFolder")){
					Move(file);
				}	
				else if(menuName.equals("DeleteFile")){
					Delete(file);
				}	
				else if(menuName.equals("RenameFile")){
					Rename(item.getText());
				}	
				else if(menuName.equals("CreateFolderInCurrentDir")){
					CreateDir(item,true);
				}	
				else if(menuName.equals("CreateFolderInSubDir")){
					CreateDir(item,false);	
				}		
				else if(menuName.equals("FolderRefresh")){
					browseTo(".");
				}	
				else if(menuName.equals("FolderBack")){
					browseTo("..");
				}		
				else if(menuName.equals("AddZipFile")){
					Zip(file);
				}	
				else if(menuName.equals("CreateDesktopShortCut")){
					// fixPath adds a trailing "/" when the item is a folder.
					Launcher.getInstance(context).createFileFolder(fixPath(new File(item.getText())));
				}	
				else if(menuName.equals("UnZipFile")){
					UnZip(item.getText());
				}
			}
		});
		try{Launcher.getInstance(context).al.addView(mp);}catch(Exception e){}
	}
		
	public void RemoveSelectDir(){
		// Removes every child whose tag starts with "SelectDir", which is how the pickers opened
		// by the file operations are closed.
		for (int i = 0; i < getChildCount(); i++) {
			if(getChildAt(i).getTag()!=null&&getChildAt(i).getTag().toString().startsWith("SelectDir"))
				removeViewAt(i);
		}	
	}
	
	private void Move(final List<String> files){
		// The folder picker starts at Setting.SDCardDir. Its listener gets either the chosen
		// folder or "CloseEvent".
		SelectDir sd=new SelectDir(context,"MoveDir", Setting.GetText(context, "SelectMoveFoler"), Setting.SDCardDir, SelectDir.SelectMode.Dir, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
		sd.bringToFront();
		sd.setTag("SelectDir");
		sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				final String orgDescPath=event.getPara().toString();
				// The picker is removed in both outcomes before the result is checked.
				RemoveSelectDir();
				if(orgDescPath.equals("CloseEvent"))return;
				final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"),Setting.GetText(context, "MoveFileTips"), true);
				// Created on the UI thread, so the worker's completion message is handled there.
				// There it can dismiss the dialog and browse into the target.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						dialog.dismiss();
						if(boolProcessRes){
							browseTo(orgDescPath);	
							Setting.ShowMessage(context,Setting.GetText(context, "MoveFileSuccess"));
						}				
						else
							Setting.ShowMessage(context,Setting.GetText(context, "MoveFileFailure"));					
					}
				};
				new Thread() {
					@Override
					public void run() {
						// boolProcessRes is overwritten for each file, so the message shown
						// reflects only the last file processed. Each file is copied first and
						// deleted only after its copy returns without an exception. One that is
						// already in the chosen folder is left where it is.
						for(String filePath:files){
							File file = new File(filePath);
							try{						
								FileOperate fo = new FileOperate();
								if(file.isDirectory()){
									// A folder lands inside the target under its own name.
									// Example: moving "/sdcard/a" into "/sdcard/b" gives
									// "/sdcard/b/a".
									File descDir=new File(orgDescPath+(file.isDirectory()?"/"+FileOperate.getFileName(filePath):""));
									// Canonical paths catch a target equal to the source, even
									// through "." or links.
									if(!descDir.getCanonicalPath().equals(file.getCanonicalPath())){
										fo.copyDirectory(file, descDir);
										fo.deleteDir(file);
									}
								}
								else{
									String descPath=orgDescPath;
									if(!descPath.endsWith("/"))descPath+="/";
									// The name keeps its leading "/" after the "/" already added.
									// The doubled slash is collapsed when java.io.File normalizes
									// the path.
									descPath+=file.getPath().substring(file.getPath().lastIndexOf("/"));
									File descFile=new File(descPath);
									if(!descFile.getCanonicalPath().equals(file.getCanonicalPath())){
										fo.copyFile(file, descFile);
										file.delete();
									}
								}			
								boolProcessRes=true;
							}
							catch (Exception e){
								boolProcessRes=false;
							}	
						}
						// One message is sent after all files are done, however many there were.
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		});
		addView(sd);
	}
	
	/**
	 * Same flow as Move, but nothing is deleted. As in Move, the last file processed decides the
	 * success message.
	 */
	private void Copy(final List<String> files){
		SelectDir sd=new SelectDir(context,"CopyDir", Setting.GetText(context, "SelectCopyFoler"), Setting.SDCardDir, SelectDir.SelectMode.Dir, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
		sd.bringToFront();
		sd.setTag("SelectDir");
		sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				final String orgDescPath=event.getPara().toString();
				RemoveSelectDir();
				if(orgDescPath.equals("CloseEvent"))return;
				final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"),Setting.GetText(context, "CopyTips"), true);
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						dialog.dismiss();
						if(boolProcessRes){
							browseTo(orgDescPath);	
							Setting.ShowMessage(context,Setting.GetText(context, "CopyFileSuccess"));
						}				
						else
							Setting.ShowMessage(context,Setting.GetText(context, "CopyFileFailure"));					
					}
				};
				new Thread() {
					@Override
					public void run() {
						for(String filePath:files){
							File file = new File(filePath);
							try{					
								FileOperate fo = new FileOperate();
								if(file.isDirectory()){
									// A folder is copied inside the target under its own name.
									File descDir=new File(orgDescPath+(file.isDirectory()?"/"+FileOperate.getFileName(filePath):""));
									if(!descDir.getCanonicalPath().equals(file.getCanonicalPath()))
										fo.copyDirectory(file, descDir);
								}
								else{
									String descPath=orgDescPath;
									if(!descPath.endsWith("/"))descPath+="/";
									// The destination path is built as in Move.
									descPath+=file.getPath().substring(file.getPath().lastIndexOf("/"));
									File descFile=new File(descPath);
									if(!descFile.getCanonicalPath().equals(file.getCanonicalPath()))
										fo.copyFile(file, descFile);
								}			
								boolProcessRes=true;
							}
							catch (Exception e){
								boolProcessRes=false;
							}
													
						}
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		});
		addView(sd);
	}
	
	/**
	 * Asks for confirmation, then deletes each path with deleteDir, whether file or folder. An
	 * exception stops the remaining deletions and shows the failure message instead.
	 */
	private void Delete(final List<String> files){		
		new CommonDialog(context).setTitle(Setting.GetText(context, "Tips")).setMessage(Setting.GetText(context, "ConfirmDeleteFile")).setIconId(R.drawable.icon_question)
		.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				try{				
					for(String filePath:files){
						File file = new File(filePath);								
					    FileOperate fo = new FileOperate();
					    fo.deleteDir(file);
					}	
					// Reloads the current folder to drop the deleted entries.
					browseTo(".");
					Setting.ShowMessage(context,Setting.GetText(context, "DeleteFileSuccess"));								
					if(Setting.IsPlaySystemSound) {
						Setting.playSound(context,"delete");
					}
				}
				catch(Exception ex){
					Setting.ShowMessage(context,Setting.GetText(context, "DeleteFileFailure"));
				}
			}
		})
		.setNegativeButton(Setting.GetText(context, "Cancel"),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();	
	}
	
	private void Zip(final List<String> files){	
		// Default archive is the last selected path plus ".zip". Example: "/sdcard/doc" gives
		// "/sdcard/doc.zip".
		String rarFileName=files.get(files.size()-1)+".zip";		
		// DirFile mode lets the picker return a file path for the archive rather than a folder.
		SelectDir sd=new SelectDir(context,"SetZipDir", Setting.GetText(context, "SetZipDirTips"),rarFileName, SelectDir.SelectMode.DirFile, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
		sd.bringToFront();
		sd.setTag("SelectDir");
		sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				final String orgDescPath=event.getPara().toString();
				RemoveSelectDir();
				if(orgDescPath.equals("CloseEvent"))return;
				final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"),Setting.GetText(context, "SelectZipDirTips"), true);
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						dialog.dismiss();
						if(boolProcessRes){
							// On success the view opens the folder that holds the new archive.
							browseTo(Setting.GetFilePathFromUrl(orgDescPath));	
							Setting.ShowMessage(context,Setting.GetText(context, "ZipSuccess"));
						}				
						else
							Setting.ShowMessage(context,Setting.GetText(context, "ZipFailure"));					
					}
				};
				new Thread() {
					@Override
					public void run() {	
						try{
							File[] file=new File[files.size()];
							for(int i=0;i<files.size();i++)file[i]=new File(files.get(i));
							File zip=new File(orgDescPath);
							// Passes the archive file, a title derived from the chosen path, and
							// every selected file.
							CompressFile.ZipFiles(zip,Setting.GetFileTitleFromUrl(orgDescPath), file);
							boolProcessRes=true;
						}
						catch(Exception ex){
							boolProcessRes=false;
						}
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		});
		addView(sd);
	}
	
	private void UnZip(final String files){
		// Target folder picker, starting at Setting.SDCardDir; on success the view opens that
		// folder.
		SelectDir sd=new SelectDir(context,"SetZipDir", Setting.GetText(context, "SetUnZipDirTips"),Setting.SDCardDir, SelectDir.SelectMode.Dir, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
		sd.bringToFront();
		sd.setTag("SelectDir");
		sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				final String orgDescPath=event.getPara().toString();
				RemoveSelectDir();
				if(orgDescPath.equals("CloseEvent"))return;
				final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"),Setting.GetText(context, "UnZipProcessTips"), true);
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						dialog.dismiss();
						if(boolProcessRes){
							browseTo(orgDescPath);	
							Setting.ShowMessage(context,Setting.GetText(context, "UnZipSuccess"));
						}				
						else
							Setting.ShowMessage(context,Setting.GetText(context, "UnZipFailure"));					
					}
				};
				new Thread() {
					@Override
					public void run() {
						try{
							File zipFile = new File(files);
							CompressFile.unZipFiles(zipFile, orgDescPath);
							boolProcessRes=true;
						}
						catch(Exception ex){
							boolProcessRes=false;
						}
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		});
		addView(sd);	
	}
	
	private void CreateDir(final String dirPath,final boolean isInCurrentDir){
		// Base folder for the new directory: the current folder when dirPath is empty, otherwise
		// FileOperate.getFilePath of dirPath.
		final String s=dirPath.equals("")?currentDirectory.getPath():FileOperate.getFilePath(dirPath);
		final File file=new File(dirPath);
		final EditText edit=new EditText(context);
		CommonDialog builder=new CommonDialog(context).setIconId(R.drawable.icon_notify).setTitle(
			Setting.GetText(context, "InputTips")).setMessage(Setting.GetText(context, "CreateDirTips")).setPositiveButton(
			Setting.GetText(context, "Confirm"),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// If dirPath is neither empty nor an existing folder, the name is appended to
					// s as is. Otherwise it goes under s (current folder) or under dirPath itself,
					// after a "/". Example: dirPath "" with current folder "/sdcard" and name
					// "new" gives "/sdcard/new".
					String dir=(!file.isDirectory()&&!dirPath.equals(""))?s+edit.getText().toString():(isInCurrentDir?s:dirPath) + "/" + edit.getText().toString();
					File newFile = new File(dir);
					// An existing path only shows a message; nothing is created.
					if (newFile.exists()){
						Setting.ShowMessage(context, String.format(Setting.GetText(context, "CreatDirExists"), dir));
					}
					else{
						try{
							// mkdirs also creates missing parent folders.
							newFile.mkdirs();
							browseTo(isInCurrentDir?".":dirPath);
							Setting.ShowMessage(context,Setting.GetText(context, "CreatDirSuccess"));
						}
						catch (Exception e) {
							Setting.ShowMessage(context,Setting.GetText(context, "CreatDirFailure"));
						}
					}
					// Closed explicitly in every branch of the confirm handler.
					dialog.cancel();
				}
			}).setNegativeButton(Setting.GetText(context, "Cancel"),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
		builder.setView(edit);	
		builder.SetAutoCloseMode(false);
		builder.show();	
	}
	
	/**
	 * The item's text is its full path.
	 */
	private void CreateDir(final IconifiedText item,final boolean isInCurrentDir){
		CreateDir(item.getText(),isInCurrentDir);
	}
	
	/**
	 * fixPath gives folders a trailing "/" before the string overload runs.
	 */
	private void CreateDir(final File file,final boolean isInCurrentDir){		
		CreateDir(fixPath(file),isInCurrentDir);
	}
	
	private void Rename(final String fileToRename){
		// The new path is this folder part plus the typed name; the old name is pre-filled.
		final String filePath=FileOperate.getFilePath(fileToRename);
		final String fileName=FileOperate.getFileName(fileToRename);
		final File file=new File(fileToRename);	
		// Word "folder" or "file", inserted into every message.
		final String s=file.isDirectory()?Setting.GetText(context, "Foler"):Setting.GetText(context, "File");		
		final EditText edit=new EditText(context);
		edit.setText(fileName);
		CommonDialog builder=new CommonDialog(context).setIconId(R.drawable.icon_notify).setTitle(
			Setting.GetText(context, "InputTips")).setMessage(String.format(Setting.GetText(context, "RenameFileTips"),s)).setPositiveButton(
			Setting.GetText(context, "Confirm"),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					final File newFile = new File(filePath + edit.getText().toString());
					// An existing target needs a second confirmation before renameTo is tried.
					if (newFile.exists()){
						new CommonDialog(context).setTitle(Setting.GetText(context, "Alarm")).setMessage(String.format(Setting.GetText(context, "RenameFileExists"),s,filePath+edit.getText().toString())).setIconId(R.drawable.icon_question)
						.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {	
								try{				
									file.renameTo(newFile);
									browseTo(".");
									Setting.ShowMessage(context,String.format(Setting.GetText(context, "RenameFileSuccess"),s));
								}
								catch(Exception ex){
									Setting.ShowMessage(context,String.format(Setting.GetText(context, "RenameFileFailure"),s));
								}
								dialog.cancel();
							}
						})
						.setNegativeButton(Setting.GetText(context, "Cancel"),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).show();	
					}
					else{
						try{
							file.renameTo(newFile);
							browseTo(".");
							Setting.ShowMessage(context,String.format(Setting.GetText(context, "RenameFileSuccess"),s));
						}
						catch(Exception ex){
							Setting.ShowMessage(context,String.format(Setting.GetText(context, "RenameFileFailure"),s));
						}
					}						
					dialog.cancel();
				}
			}).setNegativeButton(Setting.GetText(context, "Cancel"),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
		builder.setView(edit);
		builder.SetAutoCloseMode(false);
		builder.show();
	}
	
	/**
	 * A tap opens the item: folders are browsed and files are opened by Execute.openFile. The
	 * status bar text is then updated.
	 */
	private void SetFileInfo(final IconifiedText item){
		String filePath = item.getText();
		if (filePath.equals(""))return;
		browseTo(item.getText());
		// ".", ".." and " " show the usage text instead of file details.
		if(filePath.equals(".")||filePath.equals("..")||filePath.equals(" ")){
			txtInfo.setText(Setting.IsQVGA?Setting.GetText(context, "MyComputerUsageShort"):Setting.GetText(context, "MyComputerUsage"));
			return;
		}
		// Folders show name and modified time; files also show their formatted size.
		final File file=new File(filePath);
		if(file.isDirectory())
			txtInfo.setText(String.format(Setting.GetText(context, "DirDesc"), file.getName(),Setting.FormatTime(file.lastModified())));
		else
			txtInfo.setText(String.format(Setting.GetText(context, "FileDesc"), file.getName(),MemoryStatus.formatSize(file.length()),Setting.FormatTime(file.lastModified())));
	}
	
	private void ChangeViewMode(boolean showBrowser){
		// isInRoot is the inverse of showBrowser. Root-view parts and the page layout swap
		// visibility together.
		isInRoot=!showBrowser;
		imgSplit.setVisibility(showBrowser?View.INVISIBLE:View.VISIBLE);
		txtCtrl.setVisibility(showBrowser?View.INVISIBLE:View.VISIBLE);
		gvSettings.setVisibility(showBrowser?View.INVISIBLE:View.VISIBLE);
		if(driverC!=null)driverC.setVisibility(showBrowser?View.INVISIBLE:View.VISIBLE);
		ShowDisk(showBrowser);
		if(mScrollLayout!=null)mScrollLayout.setVisibility(showBrowser?View.VISIBLE:View.INVISIBLE);
		if(isShowDirStatusBar)txtInfo.setVisibility(isInRoot?TextView.INVISIBLE:TextView.VISIBLE);
		// The old page indicator is removed; initViews adds a new one.
		if(ps!=null)this.removeView(ps);
	}
	
	public void browseTo(final String aDirectory){
		// Without a launcher instance, navigation does nothing.
		if(Launcher.getInstance(context)==null)return;
		isCanForward=false;
		Launcher.getInstance(context).CloseMenu();
		// Any navigation closes an open search panel.
		if(search!=null){
			removeView(search);
			search=null;
		}
		isExeSetting=false;
		currentBrowseTo=aDirectory;
		try{
			// "" means the root view.
			if(aDirectory.equals("")){
				ChangeViewMode(false);
				mcnb.ReloadNavigateBar("");
				return;
			}
			File file=null;
			if(aDirectory.equals(".")){
				file=currentDirectory;
			}
			else if(aDirectory.equals("..")){
				isCanForward=true;
				String currentPath=currentDirectory.getPath();
				// A trailing "/" is added so "/mnt/sdcard" matches rootPath "/mnt/sdcard/". The
				// match ignores case, and at "/" or the drive root ".." goes back to the root
				// view.
				if(!currentPath.endsWith("/"))currentPath+="/";
				if(currentPath.equals("/")||currentPath.toLowerCase().equals(rootPath.toLowerCase())){
					ChangeViewMode(false);
					mcnb.ReloadNavigateBar("");
					return;
				}
				file=currentDirectory.getParentFile();
			}
			else{
				// Any other string is taken as a path.
				file=new File(aDirectory);
			}
			browseTo(file);
		}
		catch(Exception ex){		
		}
	}
	
	private void browseTo(File aDirectory){
		try{
			// Browser mode is set before the type check, so opening a file also leaves the root
			// view.
			ChangeViewMode(true);
			if(aDirectory.isDirectory()){
				// A folder that cannot be listed (null) changes nothing further.
				if(aDirectory.listFiles() != null) {
					currentDirectory = aDirectory;
					this.hsHistory.put(this.hsHistory.size() + 1, currentDirectory.getPath());
					curHistory = this.hsHistory.size();	
					mcnb.ReloadNavigateBar(currentDirectory.getPath(),rootPath,diskChar);							
					curDirectory=aDirectory;
					// Remembers the page of the folder being left, so initViews can restore it on
					// "..". Only one level is kept. Example: on page 2 of "/sdcard", opening
					// "/sdcard/a" stores 2.
					if(Setting.IsVertical()){
						parentVPage=currentPage;
						parentHPage=0;
					}
					else{
						parentHPage=currentPage;
						parentVPage=0;
					}
					// The listing runs 100 ms later through runnable.
					mHandler.postDelayed(runnable, 100);
				}			
			}
			else
				Execute.openFile(context, aDirectory);
		}
		catch (Exception e) {
		}		
	}
	
	private void fill(File[] files) {
		directoryEntries.clear();
		fileEntries.clear();
		this.files=files;
		// A null listing shows only the "." and ".." entries that initViews adds, without a
		// dialog.
		if (files == null){
			initViews(directoryEntries);
			return;
		}
		//显示进度条
		if(mypDialog==null){
			boolean isFoundImg=false;
			for(File currentFile:files){
				if(currentFile.isFile()&&Setting.checkEndsWithInStringArray(currentFile.getPath(), new String[]{"png","gif","jpg","jpeg","bmp"})){
					String thumbDirName=currentFile.getParent()+"/.thumb/";
					String thumbFileName=thumbDirName+currentFile.getName()+".png";
					File thumbFile=new File(thumbFileName);
					if(thumbFile.exists()==false){
						isFoundImg=true;
						break;
					}
				}
			}
			if(isFoundImg){
				try{
					// A non-indeterminate, cancelable dialog. Errors from showing it are ignored
					// and loading goes on.
					mypDialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), Setting.GetText(context, "LoadingFileTips"), false, true);
				}
				catch(Error err){}
				catch(Exception ex){}
			}
		}	
		// Same pattern as UpdateData: the worker thread only sends a message, and the entries are
		// built on this looper.
		Looper looper = Looper.myLooper();		
	    messageFileListHandler = new MessageFileListHandler(looper);
		new Thread(){
			@Override
			public void run() {
				messageFileListHandler.sendMessage(Message.obtain());
			}			
		}.start();		
	}

	/**
	 * Turns the raw listing into entries. Hidden folders are skipped, but hidden files are kept.
	 */
	class MessageFileListHandler extends Handler {
		public MessageFileListHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			for(File currentFile:files) {
				if (currentFile.isDirectory()) {
					if(currentFile.isHidden()==false)
						directoryEntries.add(new IconifiedText(currentFile.getPath(), currentFile.lastModified(),FileOperate.getFolderSize(currentFile)));
				} else {
					fileEntries.add(new IconifiedText(currentFile.getPath(), currentFile.lastModified(),currentFile.length()));
				}
			}		
			// Each group is sorted with IconifiedText.compareTo, so folders come before files
			// whatever the sort key.
			Collections.sort(directoryEntries);
			Collections.sort(fileEntries);
			for (int i = 0; i < fileEntries.size(); i++)
				directoryEntries.add(fileEntries.get(i));
			fileEntries.clear();
			initViews(directoryEntries);
		}
	}
	
	/**
	 * The extension is stripped only when extensions are hidden and the last dot is past the first
	 * character of the last segment. Then only the last segment is kept. Example: "/a/b.txt" has
	 * dot at 4 > 3, giving "b"; "/a/.hidden" has dot at 3, not > 3, giving ".hidden".
	 */
	private String GetDisplayTitle(String fileName) {
		if (!isShowExtName && fileName.lastIndexOf(".") > fileName.lastIndexOf("/") + 1 && !fileName.equals(".."))
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		if (fileName.indexOf("/") != -1) {
			String[] temp = fileName.split("/");
			fileName = temp[temp.length - 1];
		}
		return fileName;
	}
	
	@Override
	public void FireSpecialOperate() {
		if(!isExeSetting){
			if(isInRoot)
				Close();
			else{
				browseTo("");
			}
		}
	}
	
	//刷新
	public void Refresh(){
		if(!isExeSetting){
			String path=".";
			// From the root view this opens the last drive clicked or found; in the browser it
			// reloads the current folder.
			if(isInRoot){
				this.diskChar=lastDiskChar;
				this.rootPath=lastRootPath;
				path=rootPath;
			}
			browseTo(path);
		}
	}
	
	//显示扩展名
	public void IsShowExtName() {
		// The setting is toggled, saved to config, and the listing is rebuilt.
		isShowExtName=!isShowExtName;
		Setting.setMenuStatus("IsShowExtName", isShowExtName);
		Setting.SetConfig(context, "IsShowExtName", isShowExtName);
		Refresh();
	}
	
	public void NewFolder(){
		CreateDir(currentDirectory,true);
	}
	
	public boolean isInRoot(){
		return isInRoot;
	}
	
	private String fixPath(File file){
		// Folders get a trailing "/"; files and missing paths are returned unchanged.
		String dirPath=file.getPath();
		if(!dirPath.endsWith("/")&&file.isDirectory())dirPath+="/";
		return dirPath;
	}
	
	public void IsShowDirStatusBar(){
		isShowDirStatusBar=!isShowDirStatusBar;
		Setting.setMenuStatus("IsShowDirStatusBar", isShowDirStatusBar);
		Setting.SetConfig(context, "IsShowDirStatusBar", isShowDirStatusBar);
		txtInfo.setVisibility(isShowDirStatusBar?TextView.VISIBLE:TextView.INVISIBLE);
		// Refresh rebuilds the pages, since initViews subtracts the status bar height when it is
		// on.
		Refresh();
	}
	
	public void IsShowDirNavigateBar(){
		isShowDirNavigateBar=!isShowDirNavigateBar;
		Setting.setMenuStatus("IsShowDirNavigateBar", isShowDirNavigateBar);
		Setting.SetConfig(context, "IsShowDirNavigateBar", isShowDirNavigateBar);
		mcnb.setVisibility(isShowDirNavigateBar?TextView.VISIBLE:TextView.INVISIBLE);
		// Everything is re-laid out because the navigate bar height switches between Ratio(34) and
		// 0.
		AdjustPosition(lp);
	}
	
	public void SetListType(String menuName){
		this.listType=menuName;
		Setting.SetConfig(context, "ListType", listType);
		Setting.setMenuStatus("ShowBigIcon,ShowSmallIcon,ShowDirList", listType);
		// Select mode is turned off. While it is on, rows use the list layout whatever listType
		// says.
		CacelSelectMode();
		Refresh();
	}
	
	public void SetSortType(String menuName){
		// Sets the static sort key read by every IconifiedText comparison.
		this.sortType=menuName;
		Setting.SetConfig(context, "SortType", sortType);
		Setting.setMenuStatus("SortByName,SortByDate,SortBySize", sortType);
		Refresh();
	}
	
	public void SetSortSequenceType(String menuName){
		this.sortSequcenceType=menuName;
		Setting.SetConfig(context, "SortSequcenceType", sortSequcenceType);
		Setting.setMenuStatus("SortASC,SortDESC", sortSequcenceType);
		Refresh();
	}
	
	private void InitSettings(){
		//初始化设置
		isShowExtName=Setting.GetConfig(context, "IsShowExtName", "true").equals("true");
		Setting.setMenuStatus("IsShowExtName", isShowExtName);
		isShowDirStatusBar=Setting.GetConfig(context, "IsShowDirStatusBar", "true").equals("true");
		Setting.setMenuStatus("IsShowDirStatusBar", isShowDirStatusBar);
		isShowDirNavigateBar=Setting.GetConfig(context, "IsShowDirNavigateBar", "true").equals("true");
		Setting.setMenuStatus("IsShowDirNavigateBar", isShowDirNavigateBar);
		listType=Setting.GetConfig(context,"ListType","ShowDirList");
		Setting.setMenuStatus("ShowBigIcon,ShowSmallIcon,ShowDirList", listType);
		sortType=Setting.GetConfig(context,"SortType","SortByName");
		Setting.setMenuStatus("SortByName,SortByDate,SortBySize", sortType);
		sortSequcenceType=Setting.GetConfig(context,"SortSequcenceType","SortASC");
		Setting.setMenuStatus("SortASC,SortDESC", sortSequcenceType);
		CacelSelectMode();
	}
	
	/**
	 * Rebuilds the whole paged view. It decides the page size from the layout type, creates one
	 * grid per page (at most 50) and lazily fills pages when there are more than five.
	 */
	public void initViews(List<IconifiedText> listAppData) {
		listApp = listAppData;
		if(listApp==null)listApp=new ArrayList<IconifiedText>();
		// Inserted at the front in this order, so the list reads ".", "..", folders, files. The
		// passed list itself is changed.
		listApp.add(0,new IconifiedText("..", 0, 0));
		listApp.add(0,new IconifiedText(".", 0, 0));
		int widthSpace=Setting.int110;
		int heightSpace=Setting.int110;
		checkBoxs.clear();
		if(mScrollLayout!=null){
			mScrollLayout.removeAllViews();
			removeView(mScrollLayout);
			mScrollLayout=null;
		}
		int adjustHeight=0;
		// The page area shrinks by the status bar's height while the bar is enabled.
		if(isShowDirStatusBar)adjustHeight=rcInfo.height;
		mScrollLayout = new ScrollLayout(context,null);
		addView(mScrollLayout,new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height-rcTmb.bottom-adjustHeight, 0, rcTmb.bottom));
		rcGrid=Setting.GetRect(mScrollLayout);
		// List or select mode gives one full-width column of int50-tall rows.
		if(listType.equals("ShowDirList")||isSelectMode){
			widthSpace=Setting.ScreenWidth;
			heightSpace=Setting.int50;
		}
		else if(listType.equals("ShowBigIcon")){
			widthSpace=Setting.int150;
			heightSpace=Setting.int150;
		}
		else if(listType.equals("ShowSmallIcon")){
			widthSpace=Setting.int110;
			heightSpace=Setting.int110;
		}
		// Example: width 480 with int110 gives 4 columns; a 600-high grid gives 5 rows, so 20
		// entries per page.
		int cols=Setting.ScreenWidth/widthSpace;
		int rows=rcGrid.height/heightSpace;			
		APP_PAGE_SIZE=rows*cols;
		// Example: 45 entries at 20 per page gives ceil(2.25) = 3 pages.
		PageCount = (int) Math.ceil(listApp.size() / (float)APP_PAGE_SIZE);
		// Up to five pages all get adapters now. With more, each page gets its adapter only when
		// shown.
		mScrollLayout.setNotNeedRefresh(PageCount<=5);
		if(ps!=null)this.removeView(ps);
		ps=new PostionShower(context,new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int16, 0, rcWnd.height-Setting.int28),PageCount);
		ps.setOnClickPositionListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {			
				// A tap on the indicator jumps to that page, filling its adapter first when pages
				// are lazy.
				String page=event.getPara().toString();
				currentPage=Integer.parseInt(page);
				if(PageCount>5&&currentPage<appPage.length){				
					appPage[currentPage].setAdapter(new FileExplorerAdapter(context, listApp, currentPage));
				}
				mScrollLayout.setToScreen(currentPage);
				if (ps != null) ps.switchToPage(currentPage);	
			}
		});	
		addView(ps);	
		// Hidden when there is only one page.
		ps.setVisibility(PageCount==1?TextView.INVISIBLE:TextView.VISIBLE);
		ps.bringToFront();
		// At most 50 pages are built; entries beyond page 50 get no page.
		if(PageCount>50)PageCount=50;
		try{
			appPage = new GridView[PageCount];
		}
		catch(java.lang.OutOfMemoryError ex){
			// Out of memory leaves the view with no pages.
			return;
		}
		int curPage=0;
		// The parent's page is restored only when arriving by "..". Otherwise page 0 is shown; an
		// out-of-range page also falls back to 0.
		if(currentBrowseTo.equals("..")){
			if(Setting.IsVertical())
				curPage=parentVPage;
			else
				curPage=parentHPage;
			if(curPage>PageCount-1)
				curPage=0;
		}
		for (int i = 0; i < PageCount; i++) {
			appPage[i] = new GridView(context);
			if(i==curPage||PageCount<=5)
				appPage[i].setAdapter(new FileExplorerAdapter(context, listApp, i));
			appPage[i].setNumColumns(cols);
			appPage[i].setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
					IconifiedText item = (IconifiedText) parent.getItemAtPosition(position);
					// A tap opens the item and updates the status bar.
					SetFileInfo(item);
				}
			});
			appPage[i].setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			 	     @Override
			 	     public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
			 	    	IconifiedText item = (IconifiedText) parent.getItemAtPosition(pos);
			 	    	ShowContextMenu(item);
			 	        // Returning true consumes the long press, so no tap follows the context
			 	        // menu.
			 	        return true;
			 	    }
			 	});
			appPage[i].setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						// Stores raw touch coordinates in Setting before the launcher's desktop
						// click handling.
						Setting.MouseX=(int)event.getRawX();
						Setting.MouseY=(int)event.getRawY();
						try{Launcher.getInstance(context).DesktopClick();}catch(Exception ex){}
					}					
					return false;
				}
			});		  
			// Set again for each page, each replacing the last with the same behaviour. On a swipe
			// it fills the page when pages are lazy and moves the indicator.
			mScrollLayout.setOnSwichedPage(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					currentPage= Integer.parseInt(event.getPara().toString());
					if(PageCount>5){
						appPage[currentPage].setAdapter(new FileExplorerAdapter(context, listApp,currentPage));
					}
					if (ps != null)	ps.switchToPage(currentPage);						
				}
			});
			mScrollLayout.addView(appPage[i]);
		}
		// Page 0 is the layout's default, so only a restored page needs a jump.
		if(curPage>0){
			mScrollLayout.setToScreen(curPage);
			if(ps!=null) ps.switchToPage(curPage);
		}
		// Removes any folder picker still open once the listing is rebuilt.
		for(int ctrlIndex=0;ctrlIndex<getChildCount();ctrlIndex++){
			if(getChildAt(ctrlIndex).getTag()!=null){
				String wndName=getChildAt(ctrlIndex).getTag().toString();
				if(wndName.startsWith("SelectDir")){
					removeViewAt(ctrlIndex);
				}
			}
		}
	}
	//文件浏览适配器
	private class FileExplorerAdapter extends BaseAdapter {
		private class ViewHolder{
	        ImageView icon;
	        AlwaysMarqueeTextView txtName;
	        TextView txtDate;
	        TextView txtSize;
	    	CheckBox cbSelect;
	    }
		private List<IconifiedText> list=new ArrayList<IconifiedText>();
		
		public FileExplorerAdapter(Context c, List<IconifiedText> fileList, int page) {
			if(page!=-1){
				int i=page*APP_PAGE_SIZE;
				int iEnd=i+APP_PAGE_SIZE;	
				for (; i < fileList.size()&&i<iEnd; i++) list.add(fileList.get(i));
			}
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is built only when no recycled view is given. Its layout follows listType
			// and select mode at that moment.
			if (convertView == null) {
				LinearLayout myLayout = new LinearLayout(context);
				holder = new ViewHolder();
				holder.icon = new ImageView(context);
				// Icon size: int40 in list or select mode, int120 for big icons, int72 otherwise.
				if(listType.equals("ShowDirList")||isSelectMode)	
					holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int40, Setting.int40));
				else if(listType.equals("ShowBigIcon"))
					holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int120,Setting.int120));
				else
					holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int72,Setting.int72));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, 0);
				myLayout.addView(holder.icon);
				holder.txtName = Setting.AddAlwaysMarqueeTextView(context,myLayout,"", 0, 0, 0, 0);
				holder.txtName.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setPadding(Setting.int8, Setting.int8, 0, 0);
				if(listType.equals("ShowDirList")||isSelectMode){
					myLayout.setOrientation(LinearLayout.HORIZONTAL);
					myLayout.setGravity(Gravity.LEFT);
					// The name takes the window width minus the date column (int130), the size
					// column (int80) and another int80.
					holder.txtName.setWidth(lp.width-Setting.int130-Setting.int80-Setting.int80);
					holder.txtName.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					holder.txtName.setHeight(Setting.int50);
					holder.txtName.setPadding(Setting.int8,Setting.int8, 0, 0);
					holder.txtDate=Setting.AddTextView(context,myLayout, "", 0, 0, 0, 0);
					holder.txtDate.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					holder.txtDate.setTextColor(Color.BLACK);
					holder.txtDate.setTextSize(Setting.RatioFont(14));
					holder.txtDate.setPadding(Setting.int8, 0, 0, 0);
					holder.txtDate.setSingleLine();
					holder.txtDate.setWidth(Setting.int130);
					holder.txtDate.setHeight(Setting.int50);					
					holder.txtSize=Setting.AddTextView(context,myLayout, "", 0, 0, 0, 0);
					holder.txtSize.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					holder.txtSize.setTextColor(Color.BLACK);
					holder.txtSize.setTextSize(Setting.RatioFont(14));
					holder.txtSize.setPadding(Setting.int8, 0, 0, 0);
					holder.txtSize.setWidth(Setting.int80);
					holder.txtSize.setHeight(Setting.int50);
					holder.txtSize.setSingleLine();
					// Only select-mode rows get a checkbox. Each one is added to checkBoxs, which
					// the selection commands read.
					if(isSelectMode){
						holder.cbSelect=new CustomCheckBox(context);
						holder.cbSelect.setFocusable(false);
						holder.cbSelect.setFocusableInTouchMode(false);
						holder.cbSelect.setTextColor(Color.BLACK);					
						holder.cbSelect.setSingleLine();
						holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(Setting.int30, Setting.int50));
						// The checkbox's tag is first set from the entry that created this row,
						// and is set again below whenever the row view is reused.
						final IconifiedText dp = list.get(position);
						holder.cbSelect.setTag(dp.mText);
						myLayout.addView(holder.cbSelect);
						checkBoxs.add(holder.cbSelect);
					}
				}
				else{
					myLayout.setOrientation(LinearLayout.VERTICAL);
					myLayout.setGravity(Gravity.CENTER);
				}
				myLayout.addStatesFromChildren();
				convertView = myLayout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final IconifiedText dp = list.get(position);
			holder.icon.setImageBitmap(Setting.GetFileIcon(context, dp.mText));
			// The tag follows the entry now shown, so getSelectedFiles reads the right path.
			if(holder.cbSelect!=null)holder.cbSelect.setTag(dp.mText);
			holder.txtName.setText(GetDisplayTitle(dp.mText));
			if(holder.cbSelect!=null&&isSelectMode)
				if(dp.mText.equals(".")||dp.mText.equals(".."))holder.cbSelect.setVisibility(View.INVISIBLE);			
			// Date and size are shown only in list rows, and not for "." or "..".
			if((listType.equals("ShowDirList")||isSelectMode)&&!dp.mText.equals(".")&&!dp.mText.equals("..")){	
			    try{
			    	holder.txtDate.setText(Setting.formatDate(dp.modifyDate));
			    	holder.txtSize.setText(Setting.formatFileSize(dp.fileSize));
			    }
			    catch(Exception ex){}
			}	
			return convertView;
		}	
	}
	
	/**
	 * One listing entry: the full path plus date and size stored as zero-padded strings, ordered
	 * by the current static sort settings.
	 */
	private class IconifiedText implements Comparable<IconifiedText> {
		private String mText = "";
		private String modifyDate="";
		private String fileSize="";
		private boolean mSelectable = true;

		private IconifiedText(String text, long modifyDate, long fileSize) {
			// Padded to 15 digits, so comparing the strings orders non-negative numbers correctly.
			// Example: 987 becomes "000000000000987", which sorts before "000000000001024".
			this.fileSize=String.format("%015d",fileSize);
			this.modifyDate=String.format("%015d", modifyDate);
			mText = text;
		}
		
		public boolean isSelectable() {
			return mSelectable;
		}

		public void setSelectable(boolean selectable) {
			mSelectable = selectable;
		}

		public String getText() {
			return mText;
		}
		private String getFileSize(){
			return fileSize;
		}
		private String getModifyDate(){
			return modifyDate;
		}
		public void setText(String text) {
			mText = text;
		}

		@Override
		public int compareTo(IconifiedText other) {
			return sortType.equals("SortByDate")?(sortSequcenceType.equals("SortASC")?getModifyDate().compareTo(other.getModifyDate()):other.getModifyDate().compareTo(getModifyDate())):
				sortType.equals("SortBySize")?(sortSequcenceType.equals("SortASC")?getFileSize().compareTo(other.getFileSize()):other.getFileSize().compareTo(getFileSize())):
				(sortSequcenceType.equals("SortASC")?mText.toLowerCase().compareTo(other.getText().toLowerCase()):other.mText.toLowerCase().compareTo(getText().toLowerCase()));
		}
	}
	//检查选择模式	
	private void checkSelectMode(){
		new CommonDialog(context).setTitle(Setting.GetText(context, "Tips")).setMessage(Setting.GetText(context, "MustSwitchSelectMode")).setIconId(R.drawable.icon_question)
		.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				// Confirming only turns select mode on and refreshes; the command that asked is
				// not run again.
				SelectMode();
			}
		})
		.setNegativeButton(Setting.GetText(context, "Cancel"),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();	
	}
	
	public void CopyToDir() {
		// Every selection command follows this pattern: outside select mode it asks to switch;
		// with nothing checked it shows a tip; otherwise it acts on the checked paths.
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			List<String> selectedDirs=getSelectedFiles();
			if(selectedDirs.size()<=0){
				showSelectFilesTips();
			}
			else{
				Copy(selectedDirs);
			}
		}		
	}
	//获取选择文件
	private List<String> getSelectedFiles(){
		// Collects the tags of checked boxes, skipping "." and "..", and then unchecks every box.
		List<String> selectedDirs=new ArrayList<String>();
		for(CheckBox cb : checkBoxs){
			if (cb.isChecked()){
				String path=cb.getTag().toString();
				if(path.equals(".")||path.equals(".."))continue;
				selectedDirs.add(path);
			}
		}
		// Select mode is on here, so this only unchecks and shows no dialog.
		DeSelectAll();
		return selectedDirs;
	}
	//显示选择文件提示
	private void showSelectFilesTips(){
		Setting.ShowMessage(context,Setting.GetText(context, "SelectDirFirst"));
		// From the root view, Refresh opens the last drive.
		if(isInRoot)Refresh();
	}
	
	public void MoveToDir() {
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			List<String> selectedDirs=getSelectedFiles();
			if(selectedDirs.size()<=0){
				showSelectFilesTips();
			}
			else{
				Move(selectedDirs);
			}
		}
				
	}
	
	public void DeleteIt() {	
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			List<String> selectedDirs=getSelectedFiles();
			if(selectedDirs.size()<=0){
				showSelectFilesTips();
			}
			else{
				Delete(selectedDirs);
			}
		}		
	}
	//创建桌面快捷方式
	public void CreateDesktopShortCut(){
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			List<String> selectedDirs=getSelectedFiles();
			if(selectedDirs.size()<=0){
				showSelectFilesTips();
			}
			else{
				for(String file:selectedDirs){
					// One desktop shortcut per selected path; folders get a trailing "/".
					Launcher.getInstance(context).createFileFolder(fixPath(new File(file)));
				}
			}
		}
	}
	
	public void RenameIt() {
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			List<String> selectedDirs=getSelectedFiles();
			if(selectedDirs.size()<=0){
				showSelectFilesTips();
			}
			else if(selectedDirs.size()>1){
				Setting.ShowMessage(context,Setting.GetText(context, "MustSelectOneDir"));
			}
			else{
				Rename(selectedDirs.get(0));
			}
		}
	}	
	
	/**
	 * Needs exactly one path. Whether it is an archive is not checked here; isSelectZipFile
	 * answers that.
	 */
	public void UnZip(){
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			List<String> selectedDirs=getSelectedFiles();
			if(selectedDirs.size()<=0){
				showSelectFilesTips();
			}
			else if(selectedDirs.size()>1){
				Setting.ShowMessage(context,Setting.GetText(context, "MustSelectOneDir"));
			}
			else{
				UnZip(selectedDirs.get(0));
			}
		}
	}	
	
	public void SelectAll(){
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			for(CheckBox box : checkBoxs){
				box.setChecked(true);
			}
		}
	}
	
	public void DeSelectAll(){
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			for(CheckBox box : checkBoxs){
				box.setChecked(false);
			}
		}
	}
	
	public void CacelSelectMode(){
		// Does not refresh; callers that need new rows call Refresh themselves.
		isSelectMode=false;
		Setting.setMenuStatus("SelectMode", isSelectMode);
	}
	
	public void SelectMode(){
		isSelectMode=!isSelectMode;
		Setting.setMenuStatus("SelectMode", isSelectMode);
		// Refresh rebuilds the rows with or without checkboxes.
		Refresh();
	}
	
	public void ReverseSelect(){
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			for(CheckBox cb : checkBoxs){
				cb.setChecked(!cb.isChecked());
			}
		}
	}
	//检查所选文件是否为压缩类型
	public boolean isSelectZipFile(){
		// True only when exactly one box is checked and its path ends in .zip or .rar, ignoring
		// case. A second checked box returns false at once.
		String path="";
		for(CheckBox cb : checkBoxs){
			if(!cb.isChecked())continue;
			if(!path.equals(""))return false;
			path=cb.getTag().toString().toLowerCase();			
		}
		return !path.equals("")&&(path.endsWith(".zip")||path.endsWith(".rar"));
	}
	
	public void AddZipFile(){	
		if(!isSelectMode){
			checkSelectMode();
		}
		else{
			List<String> selectedDirs=getSelectedFiles();
			if(selectedDirs.size()<=0){
				showSelectFilesTips();
			}
			else{
				Zip(selectedDirs);
			}
		}
	}
	
	public void beginSearch(final String key){
		// A keyword needs at least two characters.
		if(key.length()<=1){
			Setting.ShowMessage(context,Setting.GetText(context, "KeywordLessTwo"));
		}
		else{
			if(isInRoot){
				new CommonDialog(context).setTitle(Setting.GetText(context, "Tips")).setMessage(context.getString(R.string.mycomputer_search_inroot)).setIconId(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {	
						// From the root view, after confirmation, the search covers drive D. If no
						// D is registered, search gets null and shows the hint.
						search(key,hsDisk.get("D"),"D");
					}
				})
				.setNegativeButton(Setting.GetText(context, "Cancel"),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}
			else{
				search(key,rootPath,diskChar);
			}
		}
	}
	
	public void search(String key,String rootPath,String diskChar){
		// The root must exist and be listable, or only a hint is shown.
		if(rootPath==null||rootPath.equals("")){
			Setting.ShowMessage(context,Setting.GetText(context, "InitialDirHint"));
			return;
		}	
		File[] all_file = new File(rootPath).listFiles();
		if(all_file==null){
			Setting.ShowMessage(context,Setting.GetText(context, "InitialDirHint"));
		}
		else{
			// The search panel is reused if one is open. browseTo removes it on the next
			// navigation.
			if(search==null){
				search=new SearchFiles(context, new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height-rcTmb.bottom,0,rcTmb.bottom));
				addView(search);				
			}	
			search.bringToFront();
			search.QueryFiles(key,rootPath,diskChar);
		}
	}
	
	/**
	 * Rows for the settings panel: a fixed icon and the label from element [0] of each String[].
	 */
	private class SettingsAdapter extends BaseAdapter {
    	private List<String[]> list;
		public SettingsAdapter(Context c,List<String[]> list) {
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private class ViewHolder{
	        ImageView icon;
	        TextView txtName;
	    }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;		
			if (convertView == null) {
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.HORIZONTAL);
				myLayout.setGravity(Gravity.CENTER_VERTICAL);
				holder = new ViewHolder();
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int32,Setting.int32));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, Setting.int8);
				holder.txtName=new CustomTextView(context);
				holder.txtName.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setSingleLine();
				holder.txtName.setTextSize(Setting.RatioFont(14));
				// The label is the divider's left edge minus int40 wide and int28 tall.
				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(rcSplit.left-Setting.int40, Setting.int28));
				myLayout.addView(holder.icon);
				myLayout.addView(holder.txtName);
				convertView = myLayout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String[] dp = (String[])list.get(position);
			holder.icon.setImageBitmap(Setting.readBitMap(context, R.drawable.explorer_ball));
			holder.txtName.setText(dp[0]);
			return convertView;
		}	
	}
}
