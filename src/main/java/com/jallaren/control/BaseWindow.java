/*
 * Builds a desktop-style window frame as an AbsoluteLayout. The frame holds two backgrounds, nine
 * border images, a drag strip, an icon, a title, close, maximize and minimize buttons, and a
 * border view, with the content SuperWindow placed in a body area below the title. The content
 * class comes from the window name and is either added directly or wrapped in a ScrollView that
 * holds an AbsoluteLayout. The constructor measures the title's rectangle and uses its bottom to
 * size the border view, the grey background and the content or scroll view; AdjustPosition repeats
 * that layout for a new size. Data events from the content go to the listener set by
 * setOnDataPassListener, and visibility changes are mirrored onto the content.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.launcher.ApplicationInfo;
import com.jallaren.MyComputer;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserReg;
import com.jallaren.WindowsIE;

import java.io.File;

public class BaseWindow extends AbsoluteLayout {
	private Context context; // 上下文
	private AbsoluteLayout.LayoutParams lp;
	private int titleBarHeight;
	private int pad;
	/**
	 * Full window key: the name given to the constructor, plus "_Para_" and the parameter once
	 * content exists. It becomes the content's tag, is used to close or resize this window through
	 * the launcher, and is searched by ProcessPara.
	 */
	public String Name;
	public Object para; // 可传递参数，可是字符串，也可是控件类
	private String Title;
	private ImageView icon; // 窗口图标
	private TextView txtTitle; // 窗口标题
	private ImageButtonEx closeBtn; // 关闭按钮
	private ImageButtonEx maxBtn; // 最大化按钮
	private ImageButtonEx minBtn; // 最小化按钮
	private ImageButton windowBg, windowBg1; // 窗口背景、主体内容背景
	private ImageView titleimg; // 标题栏拖动区域
	private ImageView tl; // 左上角
	private ImageView tr; // 右上角
	private ImageView tm; // 顶边
	private ImageView bl; // 左下角
	private ImageView br; // 右下角
	private ImageView bm; // 底边
	private ImageView left; // 左边
	private ImageView right; // 右边
	private ImageView tblank; // 内部空白区
	
	/**
	 * Body background bitmap loaded by SetBackground; recycled before each reload and in
	 * FireCloseWindows.
	 */
	private Bitmap bmp;
	/**
	 * The one listener that receives data relayed from the content; while null, FireEvent drops
	 * the data.
	 */
	private EventPool.OperateEventListener micData = null;
	private SuperWindow wnd = null;
	private ScrollView sv = null;
	private AbsoluteLayout al;
	/**
	 * Held only for setIcon and getIcon; the icon view keeps its own drawable.
	 */
	public Drawable imgIcon = null;
	/**
	 * True when the content class is in the direct-add list; then the content sits straight in
	 * this layout, otherwise sv and al wrap it.
	 */
	private boolean hasScrollWnd;
	/**
	 * Border view over the body rectangle, raised last so it draws above the content.
	 */
	private TextView mBorder;

	/**
	 * 构造窗口
	 */
	public BaseWindow(Context context, String Name, String Title, Object param, LayoutParams lp) {
		// Passes null content so the other constructor creates it from the window name.
		this(context, null, Name, Title, param, lp);
	}

	/**
	 * 构造窗口，wnd 为已创建的窗口内容；为 null 时按窗口名创建
	 */
	public BaseWindow(Context context, SuperWindow wnd, String Name, String Title, Object param, LayoutParams lp) {
		super(context);

		para = param;
		this.setLayoutParams(lp);
		this.lp = lp;
		this.context = context;
		titleBarHeight = Setting.TitleBarHeight;
		pad = Setting.int5;
		this.Name = Name;
		this.Title = Title + (Setting.LoginNick == "" ? Setting.GetText(context, "UnRegTips") : "");
		// Disabled, transparent background covering the whole window; AdjustPosition resizes it to
		// the full size.
		windowBg = Setting.AddImageButton(context, this, 0, 0, 0, lp.width, lp.height);
		windowBg.setEnabled(false);
		windowBg.setScaleType(ImageView.ScaleType.FIT_XY);
		windowBg.setPadding(0, 0, 0, 0);
		windowBg.setBackgroundColor(Color.TRANSPARENT);

		// Grey body background; it later receives the configured bitmap and moves to the body
		// rectangle once the title has been measured.
		windowBg1 = Setting.AddImageButton(context, this, 0, 0, 0, lp.width, lp.height);
		windowBg1.setEnabled(false);
		windowBg1.setBackgroundColor(Color.parseColor("#E7E7E7"));
		windowBg1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		windowBg1.setPadding(0, 0, 0, 0);

		// 根据窗口名创建窗口内容
		String title = Name.substring(4);
		// The class name is the window name after its first four characters, cut at the first '#';
		// for example "abcdMyComputer#2" gives com.jallaren.MyComputer.
		if (title.contains("#"))
			title = title.substring(0, title.indexOf("#"));
		String classname = "com.jallaren." + title;
		// Content is created by class name only when none was passed, sized 2 px narrower than the
		// window and shorter by the title bar plus 1 px, at (1, titleBarHeight). If the result is
		// null, all content steps below are skipped.
		if (wnd == null)
			wnd = (SuperWindow) Setting.createWindowInstance(context, classname,
					new LayoutParams(lp.width - 2, lp.height - titleBarHeight - 1, 1, titleBarHeight));
		this.wnd = wnd;

		if (wnd != null) {
			wnd.hasSetBackground = hasSetBackground();
			// An ImageButtonEx parameter adds the part of its ApplicationInfo intent URI from
			// "CustomeFolder" onward; any other parameter adds its text unless that text is empty.
			// When content exists, param must be non-null because toString is called on it.
			if (param instanceof ImageButtonEx) {
				ImageButtonEx ibe = (ImageButtonEx) param;
				ApplicationInfo info = (ApplicationInfo) ibe.getTag();
				String intentStr = info.intent.toUri(0);
				intentStr = intentStr.substring(intentStr.indexOf("CustomeFolder"));
				this.Name += "_Para_" + intentStr;
			} else if (!param.toString().equals("")) {
				this.Name += "_Para_" + param.toString();
			}
			wnd.setTag(this.Name);
			// Content data events are relayed through FireEvent to this window's own listener.
			wnd.setOnDataPassListener(new EventPool().new OperateEventListener() {

				@Override
				public void Operate(EventPool.OperateEvent event) {
					FireEvent(event.getPara());
				}

			});

			// The list has a comma at each end, so only a whole class name matches. Listed classes
			// are added straight into this layout. All others are wrapped in an AbsoluteLayout inside
			// a ScrollView.
			hasScrollWnd = ",WebQQWnd,MapNavigator,UserPreRegist,LanguageMaster,SettingDesktopBg,FindPass,AboutUs,SettingShortCut,CustomShortCut,FindFiles,SettingTheme,SettingCustomMenu,WindowsIE,RandomChat,MusicPlayer,TaskManager,InstalledApps,MyComputer,UnInstalledApps,SettingDesktopIcon,SettingStartMenuIcon,SettingSideBar,Usage,WeatherCity,"
					.indexOf("," + title + ",") != -1;
			if (hasScrollWnd) {
				if (wnd != null)
					this.addView(wnd);
			} else {
				// The content goes into al with match-parent width and wrap-content height, so the
				// ScrollView scrolls when the content is taller. The ScrollView first spans the
				// window below the title bar.
				LinearLayout.LayoutParams layoutpar = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				al = new AbsoluteLayout(context);
				sv = new ScrollView(context);
				al.addView(wnd, layoutpar);
				sv.addView(al);
				this.addView(sv, new LayoutParams(lp.width, lp.height - titleBarHeight, 0, titleBarHeight));
			}
		}

		// 设置窗体
		int width = lp.width;
		int height = lp.height;
		// Corners are int9 squares, edge strips fill the space between them, and tblank fills the
		// middle. For example, width 400 with int9 of 9 puts tm at x 9 with width 382 and tr at x
		// 391.
		tl = Setting.AddImageView(context, this, R.drawable.tl, 0, 0, Setting.int9, Setting.int9);
		tr = Setting.AddImageView(context, this, R.drawable.tr, width - Setting.int9, 0, Setting.int9, Setting.int9);
		tm = Setting.AddImageView(context, this, R.drawable.tm, Setting.int9, 0, width - 2 * Setting.int9,
				Setting.int9);
		bl = Setting.AddImageView(context, this, R.drawable.bl, 0, height - Setting.int9, Setting.int9, Setting.int9);
		br = Setting.AddImageView(context, this, R.drawable.br, width - Setting.int9, height - Setting.int9,
				Setting.int9, Setting.int9);
		bm = Setting.AddImageView(context, this, R.drawable.bm, Setting.int9, height - Setting.int9,
				width - 2 * Setting.int9, Setting.int9);

		left = Setting.AddImageView(context, this, R.drawable.left, 0, Setting.int9, Setting.int9,
				height - 2 * Setting.int9);
		right = Setting.AddImageView(context, this, R.drawable.right, width - Setting.int9, Setting.int9,
				Setting.int9, height - 2 * Setting.int9);
		tblank = Setting.AddImageView(context, this, R.drawable.tblank, Setting.int9, Setting.int9,
				width - 2 * Setting.int9, height - 2 * Setting.int9);

		// The drag strip is inset by pad and is int100 tall. It carries the move listener, so a
		// window can only be dragged from here; the icon, title and buttons added later lie above
		// it.
		titleimg = Setting.AddImageView(context, this, R.drawable.trans_black, pad, pad, width - 2 * pad, Setting.int100);
		setClickable(true);
		setFocusable(true);

		titleimg.setOnTouchListener(movingEventListener);

		// 窗口图标及标题
		icon = Setting.AddImageView(context, this, R.drawable.window_icon, Setting.int9 * 2, Setting.int15,
				Setting.int16, Setting.int16);
		// Underscores in the title are shown as hyphens.
		String title1 = this.Title.replace("_", "-");
		txtTitle = Setting.AddTextView(context, this, title1, Setting.int9 * 3 + Setting.int16, Setting.int6, width,
				Setting.int30);
		txtTitle.setGravity(Gravity.CENTER_VERTICAL);
		txtTitle.setTextSize(Setting.RatioFont(14));
		txtTitle.setTextColor(Color.LTGRAY);
		// Its bottom sets the top of the body area used for the border, the grey background and
		// the content.
		Setting.Rect rcTitle = Setting.GetRect(txtTitle);

		// 设置关闭、最大化、最小化按钮
		closeBtn = new ImageButtonEx(context, "btnclose", new LayoutParams(Setting.Ratio(46), Setting.Ratio(26),
				width - Setting.Ratio(46) - Setting.int9, Setting.int9));
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 播放声音
				try {
					if (Setting.IsPlaySystemSound)
						Setting.playSound(context, "startmenu");
					// 得到Launcher
					Setting.GetLauncher(context).DesktopClick();
					// When the content reports isButtonClose false, only cancelClickClose runs and
					// the window stays open; otherwise the launcher closes it by its full Name.
					// Any exception, including one from sound playback, is swallowed.
					if (!BaseWindow.this.wnd.isButtonClose())
						BaseWindow.this.wnd.cancelClickClose();
					else
						Setting.GetLauncher(context).CloseWindow(BaseWindow.this.Name);
				} catch (Exception ex) {
				}
			}
		});
		this.addView(closeBtn);
		Setting.Rect rcBtn = Setting.GetRect(closeBtn);
		maxBtn = new ImageButtonEx(context, "btnmax",
				new LayoutParams(Setting.Ratio(26), rcBtn.height, rcBtn.left - Setting.Ratio(26), rcBtn.top));
		maxBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// 得到Launcher
					Setting.GetLauncher(context).DesktopClick();
					LayoutParams lp = (LayoutParams) BaseWindow.this.getLayoutParams();
					// lp here is the current layout, not the constructor's; ResizeWindow gets true
					// when the width differs from the screen width. IsShowMaxWnd is then toggled
					// and saved whichever value was passed.
					Setting.GetLauncher(context).ResizeWindow(Name, lp.width != Setting.ScreenWidth);
					Setting.IsShowMaxWnd = !Setting.IsShowMaxWnd;
					Setting.SetConfig(context, "IsShowMaxWnd", Setting.IsShowMaxWnd);
				} catch (Exception ex) {
				}
			}
		});
		this.addView(maxBtn);
		Setting.Rect rcMax = Setting.GetRect(maxBtn);
		minBtn = new ImageButtonEx(context, "btnmin",
				new LayoutParams(Setting.Ratio(27), rcBtn.height, rcMax.left - Setting.Ratio(27), rcBtn.top));
		minBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 播放声音
				if (Setting.IsPlaySystemSound)
					Setting.playSound(context, "minimuswnd");
				// 得到Launcher
				try {
					Setting.GetLauncher(context).DesktopClick();
				} catch (Exception ex) {
				}
				// 最小化实现
				if (BaseWindow.this.wnd != null)
					BaseWindow.this.wnd.setVisibility(INVISIBLE);
				// This only hides the frame and its content; the view stays attached, so
				// ShowWindow(true) can show it again.
				BaseWindow.this.setVisibility(INVISIBLE);
			}
		});
		this.addView(minBtn);

		// The body rectangle starts 3 below the title's bottom, pad in from each side. With height
		// 300, title bottom 36, pad 5, int6 6 and int3 3, the top is 39 and the height is
		// 300-36-5-6+3 = 256.
		mBorder = new BorderTextView(context, null);
		mBorder.setBackgroundColor(Color.TRANSPARENT);
		this.addView(mBorder, new AbsoluteLayout.LayoutParams(lp.width - pad * 2,
				lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, pad, rcTitle.bottom + Setting.int3));

		if (wnd != null) {
			// Taps on the content reach the launcher's DesktopClick; exceptions are ignored.
			wnd.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception ex) {
					}
				}
			});
		}
		SetBackground();
		windowBg1.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - pad * 2,
				lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, pad, rcTitle.bottom + Setting.int3));
		// The raising order sets the z-order: windowBg1 first, then the content or scroll view,
		// then mBorder. The grey background therefore stays behind the content and the border
		// stays on top.
		windowBg1.bringToFront();

		if (hasScrollWnd) {
			if (wnd != null) {
				wnd.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width - pad * 2,
						lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, pad,
						rcTitle.bottom + Setting.int3));
				wnd.bringToFront();
			}
		} else {
			if (sv != null) {
				sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - pad * 2,
						lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, pad,
						rcTitle.bottom + Setting.int3));
				sv.bringToFront();
			}
			if (wnd != null) {
				// Inside al the content sits at (0, 0), 2 px narrower than the scroll view.
				wnd.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width - pad * 2 - 2,
						lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, 0, 0));

			}
		}
		mBorder.bringToFront();
	}

	/**
	 * True only when the AppListBg setting names a file that exists on disk.
	 */
	public boolean hasSetBackground() {
		String fileName = Setting.GetConfig(context, "AppListBg", "");
		if (!fileName.equals("")) {
			File background = new File(fileName);
			if (background.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The previous bitmap is recycled before a new one, sized to the whole window, is loaded.
	 */
	private void SetBackground() {
		if (bmp != null)
			bmp.recycle();
		bmp = Setting.GetBitmapFromConfig(context, "AppListBg", "wndbg", lp.width, lp.height);
		if (windowBg1 != null)
			windowBg1.setImageBitmap(bmp);
	}

	/**
	 * 调整位置及大小
	 */
	public void AdjustPosition(LayoutParams lp) {
		// Repeats the constructor's layout for the new size. The background bitmap is not
		// reloaded, and the title rectangle is read from the title's current position.
		this.setLayoutParams(lp);
		this.lp = lp;
		windowBg.setLayoutParams(new LayoutParams(lp.width, lp.height, 0, 0));
		int width = lp.width;
		int height = lp.height;
		tl.setLayoutParams(Setting.CreateLayoutParams(0, 0, Setting.int9, Setting.int9));
		tr.setLayoutParams(Setting.CreateLayoutParams(width - Setting.int9, 0, Setting.int9, Setting.int9));
		tm.setLayoutParams(Setting.CreateLayoutParams(Setting.int9, 0, width - 2 * Setting.int9, Setting.int9));
		bl.setLayoutParams(Setting.CreateLayoutParams(0, height - Setting.int9, Setting.int9, Setting.int9));
		br.setLayoutParams(
				Setting.CreateLayoutParams(width - Setting.int9, height - Setting.int9, Setting.int9, Setting.int9));
		bm.setLayoutParams(Setting.CreateLayoutParams(Setting.int9, height - Setting.int9, width - 2 * Setting.int9,
				Setting.int9));

		left.setLayoutParams(
				Setting.CreateLayoutParams(0, Setting.int9, Setting.int9, height - 2 * Setting.int9));
		right.setLayoutParams(Setting.CreateLayoutParams(width - Setting.int9, Setting.int9, Setting.int9,
				height - 2 * Setting.int9));
		tblank.setLayoutParams(Setting.CreateLayoutParams(Setting.int9, Setting.int9, width - 2 * Setting.int9,
				height - 2 * Setting.int9));

		titleimg.setLayoutParams(Setting.CreateLayoutParams(pad, pad, width - 2 * pad, Setting.int100));

		icon.setLayoutParams(
				Setting.CreateLayoutParams(Setting.int9 * 2, Setting.int15, Setting.int16, Setting.int16));
		Setting.Rect rcTitle = Setting.GetRect(txtTitle);

		closeBtn.setLayoutParams(new LayoutParams(Setting.Ratio(46), Setting.Ratio(26),
				width - Setting.Ratio(46) - Setting.int9, Setting.int9));
		Setting.Rect rcBtn = Setting.GetRect(closeBtn);
		maxBtn.setLayoutParams(
				new LayoutParams(Setting.Ratio(26), rcBtn.height, rcBtn.left - Setting.Ratio(26), rcBtn.top));
		Setting.Rect rcMax = Setting.GetRect(maxBtn);
		minBtn.setLayoutParams(
				new LayoutParams(Setting.Ratio(27), rcBtn.height, rcMax.left - Setting.Ratio(27), rcBtn.top));

		mBorder.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - pad * 2,
				lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, pad, rcTitle.bottom + Setting.int3));
		windowBg1.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - pad * 2,
				lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, pad, rcTitle.bottom + Setting.int3));

		if (hasScrollWnd) {
			// Content is resized only when its width differs from the target, so a change of
			// height alone leaves it as it is.
			if (wnd != null && Setting.GetRect(wnd).width != width - pad * 2) {
				wnd.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width - pad * 2,
						lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, pad,
						rcTitle.bottom + Setting.int3));
				wnd.bringToFront();
			}
		} else {
			if (sv != null) {
				sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - pad * 2,
						lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, pad,
						rcTitle.bottom + Setting.int3));
				sv.bringToFront();
			}
			// The same width check, against the target that is 2 px narrower for wrapped content.
			if (wnd != null && Setting.GetRect(wnd).width != width - pad * 2 - 2) {
				wnd.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width - pad * 2 - 2,
						lp.height - rcTitle.bottom - pad - Setting.int6 + Setting.int3, 0, 0));
			}
		}
	}

	/**
	 * Each call builds a new manager holding only micData, so each event reaches exactly that
	 * listener.
	 */
	private void FireEvent(Object data) {
		if (micData != null) {
			EventPool.OperateManager manager = new EventPool().new OperateManager();
			manager.addOperateListener(micData);
			manager.fireOperate(data);
		}
	}

	public void setOnDataPassListener(EventPool.OperateEventListener OEL) {
		this.micData = OEL;
	}

	/**
	 * Touch handler for the drag strip; the moved view is the parent of the touched view, cached
	 * on the first move.
	 */
	private OnTouchListener movingEventListener = new OnTouchListener() {
		int lastX;
		int lastY; // 记录移动的最后的位置
		View vp; // 拖动的控件，即当前窗口
		public boolean onTouch(View v, MotionEvent event) {
			// 获取Action
			switch (event.getAction()) {
			// vp is only set by a move, so the first press on a fresh window does not raise it.
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				// 窗口置于上方
				if (vp != null)
					vp.bringToFront();
				break;
			case MotionEvent.ACTION_MOVE:
				// 计算偏移量
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				// 根据偏移量调整位置
				if (vp == null)
					vp = (View) v.getParent();
				int left = vp.getLeft() + dx;
				int top = vp.getTop() + dy;
				// 最大化时不移动窗口
				if (vp.getWidth() != Setting.ScreenWidth) {
					vp.setLayoutParams(new AbsoluteLayout.LayoutParams(vp.getWidth(), vp.getHeight(), left, top));
				}
				// 记录最后位置
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			default:
				break;
			}
			// Returning true for every action keeps the whole gesture on the strip.
			return true;
		}
	};

	/**
	 * The soft input is hidden when the frame leaves the window; launcher failures are ignored.
	 */
	protected void onDetachedFromWindow() {
		try {
			Setting.GetLauncher(context).showSoftInput(false);
		} catch (Exception ex) {
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Attaching also hides the soft input and redraws the app bar buttons.
	 */
	protected void onAttachedToWindow() {
		try {
			Setting.GetLauncher(context).showSoftInput(false);
			Setting.GetLauncher(context).DrawAppBarButton();
		} catch (Exception ex) {
		}
		super.onAttachedToWindow();
	}

	/**
	 * Routes a non-blank parameter by which class name appears in Name: a URL for WindowsIE, a
	 * URL-decoded path for MyComputer, or the raw text to processPaypal for UserReg. Other names
	 * ignore it. Each cast requires wnd to be of that class.
	 */
	public void ProcessPara(Object param) {
		// 处理传递过来的参数
		if (param != null) {
			String res = param.toString().trim();
			if (!res.equals("")) {
				// 是WindowsIE
				if (Name.indexOf("WindowsIE") != -1) {
					WindowsIE wi = (WindowsIE) wnd;
					wi.GotoUrl(res);
				} else if (Name.indexOf("MyComputer") != -1) {
					MyComputer wi = (MyComputer) wnd;
					String path = Setting.UrlDecode(res);
					wi.VisitDir(path);
				} else if (Name.indexOf("UserReg") != -1) {
					UserReg wi = (UserReg) wnd;
					wi.processPaypal(res);
				}
			}
		}
	}

	/**
	 * The content follows the frame's visibility; minimizing and ShowWindow both go through here.
	 */
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (wnd != null) {
			wnd.setVisibility(visibility);
		}
	}

	public void ShowWindow(boolean visible) {
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	/**
	 * 关闭窗口
	 */
	public void FireCloseWindows() {
		// The content cleans up first, then the background bitmap is recycled.
		if (wnd != null) {
			wnd.FireCloseWindows();
		}
		if (bmp != null)
			bmp.recycle();
	}

	/**
	 * 触发窗口内容的特殊操作
	 */
	public void FireSpecialOperate() {
		if (wnd != null) {
			wnd.FireSpecialOperate();
		}
	}

	/**
	 * New titles are drawn at font size 12 instead of the constructor's 14.
	 */
	public void setTitle(String newTitle) {
		txtTitle.setText(newTitle);
        txtTitle.setTextSize(Setting.RatioFont(12));
	}
	
	public SuperWindow getSuperWindow() {
		return wnd;
	}

	public void setIcon(Drawable newIcon){
		imgIcon = newIcon;
	}
	
	public Drawable getIcon(){
		return imgIcon;
	}

	/**
	 * Keeps the tag up to its first '|' and puts id after it; a tag without '|', or a null tag
	 * read as empty, gets "|id" appended. For example "w|3" with id 7 becomes "w|7", and "w"
	 * becomes "w|7".
	 */
	public void setNewTag(String id) {
		String tag = getTag()==null?"":getTag().toString();
		if (tag.contains("|")) {
			String[] params = tag.split("\\|");
			setTag(params[0] +"|" + id);
		}else
			setTag(tag +"|" + id);
	}
}
