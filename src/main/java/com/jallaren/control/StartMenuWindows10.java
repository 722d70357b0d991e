/*
 * Builds a tiled start-menu panel with three parts: a left column of system actions, an
 * alphabetical app list with letter headers and a jump grid, and a grid of resizable, draggable
 * tiles on the right. Making the panel visible animates it in and then calls UpdateData. On a pool
 * thread, that reads installed apps, sorts them, inserts header rows and common apps, and loads or
 * builds the tile list; it then posts the adapter refresh and tile creation to the launcher's
 * handler. Tile records live in magnetDatas, and each tile view carries its PInfo as its tag, so
 * drags and resizes edit that same list. saveToLocalFileMagnet serialises the list after each
 * change, and the placement helpers read cell occupancy from the tile container and grow its row
 * count.
 */
package com.jallaren.control;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.PinYinCharacterParser;
import com.jallaren.PinyinComparator;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.StartMenuExpandListAdapter;
import com.jallaren.launcher.CellLayout;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.widget.MagnetImageView;
import com.jallaren.widget.ShortcutAndWidgetContainer;
import com.jallaren.control.EventPool;
import com.garnetor.control.FavorApplication;
import com.miraria.control.FontedTextView;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.BitmapLoader;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;
import com.garnetor.mobiletool.SystemInfo.PInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Children are placed absolutely from lp: the app panel takes the left lp.width/2.2, and the title
 * and tile container start at that same x.
 */
public class StartMenuWindows10 extends StartMenu
{
	private Context context;
	/**
	 * Size of the whole panel; each child's size and offset is a fraction of lp.width or
	 * lp.height, e.g. the menu column is lp.width/10.
	 */
	private AbsoluteLayout.LayoutParams lp;
	private PinyinComparator pinyinComparator;
	private PinYinCharacterParser characterParser;
	/** 待排序的数据 */
	private List<PInfo> SourceDateList;
	/**
	 * Sort letters that have a header row in the app list, plus the common-apps title; the jump
	 * grid enables only titles found here. Filled by fillData and addCommonApps, cleared on
	 * detach.
	 */
	private List<String> sortPinyinList;// 字符
	private ListView mLvApps;
	/**
	 * Tile records in creation order; null until initDefaultMagnet loads the saved file or builds
	 * defaults, and set back to null on detach or restore-to-default.
	 */
	private List<PInfo> magnetDatas;// 磁贴
	ImageView mImageMenu;
	ListView mLvMenu;
	private StartMenuExpandListAdapter mStartMenuExpandListAdapter;
	private ShortcutAndWidgetContainer mShortcutAndWidgetContainer;
	private FontedTextView mTitleRightText;
	/**
	 * Tile backgrounds picked by list index mod 8, so the tile at index 9 uses colors[1];
	 * createMagnetViews overwrites the first three with sThemeColor.
	 */
	int[] colors =
	{ 0xff2675ec, 0xff2675ec, 0xff2675ec, 0xff107c0f, 0xffdc3c00, 0xff80397b, 0xfffdd116, 0xff505050 };
	/**
	 * Parallel to menu_strs: row n shows menu_ids[n] with menu_strs[n], and the menu click handler
	 * in InitSortApps dispatches on the same positions 0 to 4.
	 */
	private int[] menu_ids = { R.drawable.icon_startmenu11, R.drawable.icon_startmenu4, R.drawable.icon_startmenu3,
			R.drawable.icon_startmenu2, R.drawable.icon_startmenu1 };
	private String[] menu_strs;
	MyImageView mBgImage;
	MenuAdapter mMenuAdapter;
	/**
	 * Static, so shared by every instance; createMagnetViews treats 0 as unset and puts this blue
	 * back.
	 */
	public static int sThemeColor = 0xff2675ec;

	/**
	 * Takes the menu window from the launcher when one exists. The background image is added first
	 * so it stays beneath the panels added by InitSortApps and InitMagnets. No app or tile data is
	 * loaded here; that waits for UpdateData.
	 */
	public StartMenuWindows10(Context context,
			AbsoluteLayout.LayoutParams lp)
	{
		super(context);
		this.lp = lp;
		if (Launcher.getInstance(context) != null)
		{
			menuWnd = Launcher.getInstance(context).al;
		}
		this.context = context;
		mBgImage = new MyImageView(context);
		addView(mBgImage, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		mBgImage.setImageResource(R.drawable.bg_startmenu);
		menu_strs = new String[] { context.getString(R.string.MenuUserCenter),
				context.getString(R.string.DeskConfig), context.getString(R.string.menu_help),
				context.getString(R.string.menu_app_settings), context.getString(R.string.MenuReboot) };
		InitSortApps();
		InitMagnets(context, lp);
		adjustEffect();
	}

	/**
	 * Same setup as above with the menu window passed in; menu_strs is filled before InitSortApps
	 * so MenuAdapter can read labels whenever rows are drawn.
	 */
	public StartMenuWindows10(Context context,
			AbsoluteLayout.LayoutParams lp, ViewGroup menuWnd)
	{
		super(context);
		this.menuWnd = menuWnd;
		this.context = context;
		this.lp = lp;
		menu_strs = new String[] { context.getString(R.string.MenuUserCenter),
				context.getString(R.string.DeskConfig), context.getString(R.string.menu_help),
				context.getString(R.string.menu_app_settings), context.getString(R.string.MenuReboot) };
		mBgImage = new MyImageView(context);
		addView(mBgImage, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		mBgImage.setImageResource(R.drawable.bg_startmenu);
		InitSortApps();
		InitMagnets(context, lp);
		adjustEffect();
	}

	/**
	 * Overlays a three-column letter grid on the app list. The titles are the common-apps title,
	 * '#', then A to Z, 28 in all. A title is enabled only if sortPinyinList holds it; when that
	 * list is null every title stays disabled, since has defaults to false.
	 */
	private void showPinyinGridView()
	{
		final String[] title =
		{ context.getString(R.string.common_tips), "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
				"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		final ArrayList<Pinyin> list = new ArrayList<Pinyin>();
		for (int i = 0; i < title.length; i++)
		{
			Pinyin py = new Pinyin();
			py.letter = title[i];

			if (sortPinyinList != null)
			{
				if (sortPinyinList.contains(py.letter))
				{
					py.has = true;
				} else
				{
					py.has = false;
				}
			}
			list.add(py);
		}
		SortTitleAdapter adapter = new SortTitleAdapter(context, list);
		final GridView mGrid = new GridView(context);
		mGrid.setNumColumns(3);

		mGrid.setSelector(R.color.translucent);// 不用背景色

		mGrid.setAdapter(adapter);
		// The grid is Ratio(155) by Ratio(426), placed just right of the menu column at x =
		// lp.width/10, i.e. 60 for a 600-wide panel.
		addView(mGrid, new AbsoluteLayout.LayoutParams(Setting.Ratio(155), Setting.Ratio(426),
				(int) (lp.width / 10), Setting.int10));
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Disabled titles do nothing and leave the grid open. For an enabled one, the
				// first header row (appname "Letter") with that sort letter is selected, which
				// scrolls the list there, and then the grid animates out.
				if (list != null && list.size() > position)
				{
					if (list.get(position).has)
					{
						String str = list.get(position).letter;
						for (int i = 0; i < mStartMenuExpandListAdapter.getCount(); i++)
						{
							PInfo p = (PInfo) mStartMenuExpandListAdapter.getItem(i);
							if (p != null && !TextUtils.isEmpty(p.getSortLetters()))
							{
								if (str.equals(p.getSortLetters()))
								{
									if ("Letter".equals(p.appname))
									{
										mLvApps.setSelection(i);
										break;
									}
								}
							}
						}
						animPinyin(mGrid, false);
					}
				}
			}
		});
		// Each call adds a new grid; it is removed only by the hide animation after an enabled
		// title is picked.
		animPinyin(mGrid, true);
	}

	/**
	 * Runs six 200 ms animations together. Showing: the grid goes from scale 1.8 and alpha 0 to
	 * scale 1 and alpha 1, while the app list shrinks to 0.2 and fades out. Hiding reverses both,
	 * and the grid view is removed when the set ends.
	 */
	private void animPinyin(final GridView mGrid, final boolean isShow)
	{
		float gx = 1.0f;
		float gy = 1.0f;
		float ga = 0.0f;
		float lsx = 1.0f;
		float lsy = 1.0f;
		float la = 1.0f;
		if (isShow)
		{
			gx = 1.0f;
			gy = 1.0f;
			ga = 1.0f;
			lsx = 0.2f;
			lsy = 0.2f;
			la = 0.0f;

			// Start values are set only when showing; hiding animates from whatever scale and
			// alpha the views currently hold.
			mGrid.setScaleX(1.8f);
			mGrid.setScaleY(1.8f);
			mGrid.setAlpha(0);
		} else
		{
			gx = 1.8f;
			gy = 1.8f;
			ga = 0.0f;
			lsx = 1.0f;
			lsy = 1.0f;
			la = 1.0f;
		}

		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(mGrid, "scaleX", new float[]
		{ gx });
		scaleX1.setDuration(200);
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(mGrid, "scaleY", new float[]
		{ gy });
		scaleY1.setDuration(200);
		ObjectAnimator alpha1 = ObjectAnimator.ofFloat(mGrid, "alpha", new float[]
		{ ga });
		alpha1.setDuration(200);
		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(mLvApps, "scaleX", new float[]
		{ lsx });
		scaleX2.setDuration(200);
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(mLvApps, "scaleY", new float[]
		{ lsy });
		scaleY2.setDuration(200);
		ObjectAnimator alpha2 = ObjectAnimator.ofFloat(mLvApps, "alpha", new float[]
		{ la });
		alpha2.setDuration(200);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(scaleX1).with(scaleY1).with(alpha1).with(scaleX2).with(scaleY2).with(alpha2);
		animatorSet.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (!isShow)
				{
					removeView(mGrid);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}
		});

		animatorSet.start();
	}

	/**
	 * Adapter for the letter grid; each cell is a single centred text view that is also its own
	 * holder's tag.
	 */
	private class SortTitleAdapter extends MyBaseAdapter
	{
		private ArrayList<Pinyin> list;

		public SortTitleAdapter(Context context, ArrayList<Pinyin> list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int id)
		{
			return id;
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = null;
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				holder.txtName = new FontedTextView(context);
				holder.txtName.setGravity(Gravity.CENTER);
				holder.txtName.setSingleLine();
				holder.txtName.setTextSize(Setting.RatioFont(11));
				holder.txtName.setPadding(0, Setting.int8, 0, Setting.int8);
				holder.txtName.setBackgroundResource(R.drawable.startmenu_listview_item_click_selector);
				holder.txtName.setTag(holder);
				v = holder.txtName;
			} else
			{
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			// Titles without a header are drawn at alpha 0x60 out of 0xff so they read as
			// disabled; the grid's click handler ignores them as well.
			Pinyin py = list.get(position);
			if (py.has)
			{
				holder.txtName.setTextColor(0xffffffff);
			} else
			{
				holder.txtName.setTextColor(0x60ffffff);
			}

			holder.txtName.setText(py.letter);
			return v;
		}

		private class ViewHolder
		{
			public FontedTextView txtName;
		}
	}

	/**
	 * One grid title: its text and whether the app list has a header row for it.
	 */
	private class Pinyin
	{
		String letter;
		boolean has;
	}

	/**
	 * Adapter for the left menu column. isShow records whether the column is expanded to show
	 * labels; showMenuName flips it and animates the width.
	 */
	private class MenuAdapter extends MyBaseAdapter
	{
		private boolean isShow = false;
		private int[] list;

		public MenuAdapter(Context context, int[] list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.length;
		}

		@Override
		public Object getItem(int position)
		{
			return list[position];
		}

		@Override
		public long getItemId(int id)
		{
			return id;
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		public boolean isShowName()
		{
			return isShow;
		}

		public void showName(boolean isShow)
		{
			this.isShow = isShow;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = null;
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();

				LinearLayout layout = new LinearLayout(context);
				v = layout;
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				holder.icon = new MyImageView(context);
				holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The icon is lp.width/15 square, and the row pads it left by half of what remains
				// of a lp.width/10 column, so it sits centred in the collapsed column: for
				// lp.width 600 the icon is 40, the column 60 and the padding 10.
				LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(lp.width / 15, lp.width / 15);
				iconLp.gravity = Gravity.CENTER_VERTICAL;
				holder.icon.setLayoutParams(iconLp);
				layout.setPadding((lp.width / 10 - lp.width / 15) / 2, Setting.int12, 0, Setting.int12);
				layout.addView(holder.icon);

				holder.txtName = new FontedTextView(context);
				holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER);
				holder.txtName.setTextColor(0xFFFFFFFF);
				holder.txtName.setSingleLine();
				holder.txtName.setTextSize(Setting.RatioFont(12));
				holder.txtName.setPadding(Setting.int10, 0, 0, 0);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER_VERTICAL;
				holder.txtName.setLayoutParams(param);
				layout.addView(holder.txtName);

				layout.setBackgroundResource(R.drawable.startmenu_listview_item_click_selector);
				v.setTag(holder);
			} else
			{
				v = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			if (list != null)
			{
				holder.icon.setImageResource(list[position]);
			}
			// Row 0 shows the logged-in nickname in place of its fixed label.
			if (position == 0 && Setting.isLogined(context))
			{
				holder.txtName.setText(Setting.LoginNick);
			} else
			{
				holder.txtName.setText(menu_strs[position]);
			}
			if (isShow)
			{
				v.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
						ListView.LayoutParams.MATCH_PARENT));
			} else
			{
				v.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
						ListView.LayoutParams.MATCH_PARENT));
			}
			return v;
		}

		private class ViewHolder
		{
			MyImageView icon;
			public FontedTextView txtName;
		}
	}

	/**
	 * Inflates the left panel (menu column, toggle icon, app list), sizes it and wires its
	 * listeners. The panel is lp.width/2.2 wide and starts lp.height/71 from the top, e.g. 272
	 * wide and 10 down for a 600 by 710 panel. The apps adapter is built with SourceDateList,
	 * which is still null here; the real list arrives through updateListView after UpdateData.
	 */
	private void InitSortApps()
	{
		View view = View.inflate(context, R.layout.layout_windows10_startmenu, null);
		mImageMenu = (ImageView) view.findViewById(R.id.iv_menu);
		mLvMenu = (ListView) view.findViewById(R.id.lv_menu);
		mLvApps = (ListView) view.findViewById(R.id.lv_apps);
		mStartMenuExpandListAdapter = new StartMenuExpandListAdapter(context, SourceDateList);
		mMenuAdapter = new MenuAdapter(context, menu_ids);
		addView(view, new AbsoluteLayout.LayoutParams((int) (lp.width / 2.2f), lp.height - lp.height / 71, 0,
				lp.height / 71));

		mLvApps.setAdapter(mStartMenuExpandListAdapter);
		mLvMenu.setAdapter(mMenuAdapter);

		mImageMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMenuName(mMenuAdapter, mLvMenu);
			}
		});
		// Every touch on the panel background is consumed; if the menu column is expanded, the
		// touch collapses it.
		view.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (mMenuAdapter.isShowName())
				{
					showMenuName(mMenuAdapter, mLvMenu);
					return true;
				} else
				{
					return true;
				}
			}
		});

		// The menu column width and the app list's left margin are both lp.width/10, so the list
		// starts where the collapsed column ends.
		ViewGroup.LayoutParams menuLp = mLvMenu.getLayoutParams();
		menuLp.width = lp.width / 10;
		mLvMenu.setLayoutParams(menuLp);

		FrameLayout.LayoutParams appsLp = (FrameLayout.LayoutParams) mLvApps.getLayoutParams();
		appsLp.leftMargin = lp.width / 10;
		mLvApps.setLayoutParams(appsLp);

		// The toggle icon uses the same size and centring as the row icons in MenuAdapter, so they
		// line up in one column.
		FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) mImageMenu.getLayoutParams();
		iconLp.width = lp.width / 15;
		iconLp.height = lp.width / 15;
		iconLp.topMargin = Setting.int8;
		iconLp.leftMargin = (lp.width / 10 - lp.width / 15) / 2;
		mImageMenu.setLayoutParams(iconLp);

		mLvApps.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				PInfo p = (PInfo) mStartMenuExpandListAdapter.getItem(position);

				if (p != null)
				{
					// view type 1 is an app row, anything else is a letter header
					if (mStartMenuExpandListAdapter.getItemViewType(position) == 1)
					{
						Execute.ExcuteApp(context, p.pname, p.cname);
					} else
					{
						// Tapping a header row opens the letter grid.
						showPinyinGridView();
					}
				} else
				{
					showPinyinGridView();
				}
			}
		});

		// Only app rows (view type 1) open the app menu, but the long press is always consumed, so
		// no click follows it.
		mLvApps.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				PInfo p = (PInfo) parent.getItemAtPosition(position);
				if (p != null)
				{
					if (mStartMenuExpandListAdapter.getItemViewType(position) == 1)
					{
						showAppMenu(p);
					}
				}
				return true;
			}
		});

		// Positions follow menu_strs: user centre (launcher logo menu when logged in, otherwise
		// login), desktop config, help, app settings, reboot. Launcher calls are skipped when no
		// instance exists.
		mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == 0)
				{
					if (Setting.IsLogin())
					{
						if (Launcher.getInstance(context) != null)
						{
							Launcher.getInstance(context).ShowLogoMenu();
						}
					} else
					{
						MobileCircleTools.toLogin(context);
					}
				} else if (position == 1)
				{
					if (Launcher.getInstance(context) != null)
					{
						Launcher.getInstance(context).toMobileConfigWind();
					}
				} else if (position == 2)
				{
					showAboutMenu();
				} else if (position == 3)
				{
					if (Launcher.getInstance(context) != null)
					{
						Launcher.getInstance(context)
								.showSystemMenu(Launcher.getInstance(context).getSystemMenu());
					}
				} else if (position == 4)
				{
					if (Launcher.getInstance(context) != null)
					{
						Launcher.getInstance(context).Reboot();
					}
				}
			}
		});

	}

	/**
	 * Toggles the menu column between one column (lp.width/10) and five columns wide. The width
	 * animates over 200 ms from its current layout value, so a toggle during an animation starts
	 * from wherever it is. For lp.width 600 it goes from 60 to 300.
	 */
	private void showMenuName(final MenuAdapter mMenuAdapter, final ListView mLvMenu)
	{
		mMenuAdapter.showName(!mMenuAdapter.isShowName());
		// Brought to the front so the expanded column covers the app list.
		mLvMenu.bringToFront();
		int menuWidth = lp.width / 10;
		final ViewGroup.LayoutParams menuLp = mLvMenu.getLayoutParams();
		if (mMenuAdapter.isShowName())
		{
			// On expand, the dark background and labels are applied before the width grows. On
			// collapse they are cleared only when the shrink ends, so labels never show without a
			// background.
			mLvMenu.setBackgroundColor(0xFF222222);
			menuWidth = 5 * menuWidth;
			mMenuAdapter.notifyDataSetChanged();
		}
		ValueAnimator va = ValueAnimator.ofFloat(menuLp.width, menuWidth);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{

			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float u = (Float) animation.getAnimatedValue();
				menuLp.width = (int) u;
				mLvMenu.setLayoutParams(menuLp);
			}
		});
		va.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (!mMenuAdapter.isShowName())
				{
					mLvMenu.setBackgroundColor(0x00000000);
					mMenuAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}
		});
		va.setDuration(200);
		va.start();

	}

	/**
	 * Creates the sort helpers used by filledData and InitStartMenuList, a title text, and the
	 * tile container, all right of the left panel at x = lp.width/2.2. The container's top is the
	 * bottom of the rect Setting.GetRect gives for the title plus lp.height/71, so the title must
	 * be added first.
	 */
	private void InitMagnets(Context context, AbsoluteLayout.LayoutParams lp)
	{
		this.context = context;
		pinyinComparator = new PinyinComparator();
		characterParser = PinYinCharacterParser.getInstance();

		mTitleRightText = new FontedTextView(context);
		mTitleRightText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mTitleRightText.setPadding(0, Setting.int5, 0, 0);
		mTitleRightText.setTextColor(0xffffffff);
		mTitleRightText.setTextSize(Setting.RatioFont(11));
		mTitleRightText.setText(R.string.title_life);
		addView(mTitleRightText, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, Setting.int30, (int) (lp.width / 2.2), Setting.int8));
		com.jallaren.Setting.Rect rv = Setting.GetRect(mTitleRightText);

		mShortcutAndWidgetContainer = new ShortcutAndWidgetContainer(context);
		mShortcutAndWidgetContainer.setCellDimensions(lp.width / 6, lp.width / 6, Setting.int4, Setting.int4, 3, 18);
		addView(mShortcutAndWidgetContainer,
				new AbsoluteLayout.LayoutParams((int) (lp.width / 1.5), lp.height, (int) (lp.width / 2.2), rv.bottom
						+ lp.height / 71));

		this.setPadding(0, 0, 0, 1);
	}

	/**
	 * Releases the lists when the panel leaves the window. With magnetDatas null, addMagnet and
	 * the tile menu need UpdateData to run again first; initDefaultMagnet then reloads from the
	 * saved file.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (SourceDateList != null)
		{
			SourceDateList.clear();
			SourceDateList = null;
		}
		if (sortPinyinList != null)
		{
			sortPinyinList.clear();
			sortPinyinList = null;
		}
		if (magnetDatas != null)
		{
			magnetDatas.clear();
			magnetDatas = null;
		}
	}

	/**
	 * Record builder. For custom tiles, pname holds an intent URI and iconName a drawable name;
	 * for app tiles, pname and cname name the activity.
	 */
	private PInfo createMagnetItem(int cellX, int cellY, int spanX, int spanY, String appname, String pname,
			String cname, String type, String iconName)
	{
		PInfo pinfo = new PInfo();
		pinfo.cellX = cellX;
		pinfo.cellY = cellY;
		pinfo.spanX = spanX;
		pinfo.spanY = spanY;
		pinfo.appname = appname;
		pinfo.pname = pname;
		pinfo.cname = cname;
		pinfo.iconName = iconName;
		pinfo.type = type;
		return pinfo;
	}

	/**
	 * Builds one tile view for info and adds it to the container at info's cell and span. The
	 * view's tag is the same PInfo object, so drags and resizes write straight into the stored
	 * record. i only picks the colour.
	 */
	private void createMagnet(final PInfo info, int i)
	{
		if (info == null)
		{
			return;
		}
		final MagnetImageView myImageView = new MagnetImageView(context);
		myImageView.setBackgroundColor(colors[(i % colors.length)]);
		// Custom tiles get their icon from the drawable named iconName, cached by BitmapLoader
		// under that name; other tiles are loaded by package and class.
		if (info.type.equals("custom"))
		{
			myImageView.setImageBitmap(BitmapLoader.getInstance(context).showCacheBitmap(info.iconName,
					new BitmapLoader.OnBitmapLoaderListener()
					{
						@Override
						public Bitmap onImageLoader()
						{
							int temp = context.getResources().getIdentifier(info.iconName, "drawable",
									context.getPackageName());
							return com.garnetor.mobiletool.SystemInfo.getStyledIcon(context, info.pname,
									new BitmapDrawable(Setting.readBitMap(context, temp)));
						}
					}));
		} else
		{
			myImageView.setImageBitmap(BitmapLoader.getInstance(context).showCacheBitmap(info.pname, info.cname));
		}
		myImageView.setTag(info);
		myImageView.setSize(info.spanY);
		myImageView.setOnClickIntent(new MagnetImageView.OnViewClick()
		{
			@Override
			public void onClick()
			{
				// Custom tiles go through the launcher's desktop-icon handler with the intent URI
				// and then hide the menu; app tiles are launched by package.
				if (info.type.equals("custom"))
				{
					Launcher.getInstance(context).ClickDesktopIcon(null, null, info.pname);
					HideFloatBarStartMenu();
				} else
				{
					Execute.ExcuteApp(context, info.pname);
				}
			}
		});

		myImageView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				showMagnetMenu(info, myImageView);
				return true;
			}
		});

		// Drag start closes the menu and begins a system drag with the tile as local state. The
		// tile is hidden with alpha 0 until ACTION_DROP or ACTION_DRAG_ENDED restores it.
		myImageView.setDragCallback(new CallBack()
		{
			@Override
			public void callBack(Object obj)
			{
				Launcher.getInstance(context).CloseMenu();
				ClipData data = ClipData.newPlainText("", "");
				myImageView.startDrag(data, new View.DragShadowBuilder(myImageView), myImageView, 0);
				dragSource = myImageView;
				dragSource.setAlpha(0);
			}
		});

		myImageView.setText("" + info.appname);
		myImageView.setLayoutParams(new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY));
		mShortcutAndWidgetContainer.addView(myImageView);
		// Every tile listens for drags, so the listener runs with v as the tile under the pointer.
		myImageView.setOnDragListener(new MyDragListener());
	}

	/**
	 * Sets the container's row count to the lowest tile bottom, the maximum of cellY + spanY. A 1
	 * by 1 tile at row 3 and a 2 by 2 at row 1 give max(4, 3) = 4; an empty list gives 0.
	 */
	private void resumeCountY()
	{
		int countY = 0;
		for (int i = 0; i < magnetDatas.size(); i++)
		{
			PInfo in = magnetDatas.get(i);
			if (in != null)
			{
				if (countY < (in.cellY + in.spanY))
				{
					countY = in.cellY + in.spanY;
				}
			}
		}
		mShortcutAndWidgetContainer.setCountY(countY);
	}

	/**
	 * Compacts all tiles. The container is emptied, then each record in list order takes the first
	 * gap that fits its span and is re-added, so earlier records fill gaps first. With three
	 * columns, four 1 by 1 tiles land at (0,0), (1,0), (2,0), (0,1). The row count becomes the
	 * lowest bottom, and the new positions are saved.
	 */
	private void resize()
	{
		mShortcutAndWidgetContainer.removeAllViews();
		mShortcutAndWidgetContainer.setIsAnimAddView(true);
		int countX = 0;
		for (int i = 0; i < magnetDatas.size(); i++)
		{
			PInfo in = magnetDatas.get(i);
			if (in != null)
			{
				int[] r = findEmptyPosition(in.spanX, in.spanY);
				in.cellX = r[0];
				in.cellY = r[1];
				if (countX < (in.cellY + in.spanY))
				{
					countX = in.cellY + in.spanY;
				}
				createMagnet(in, i);
			}
		}
		mShortcutAndWidgetContainer.setIsAnimAddView(false);
		mShortcutAndWidgetContainer.setCountY(countX);
		saveToLocalFileMagnet();
	}

	/**
	 * Moves the 1 by 1 tile found first when scanning rows from the bottom and columns from the
	 * right into the first empty cell. Nothing moves if there is no gap or the gap is already in
	 * the last row.
	 */
	private void resizeItem()
	{
		int[] r = findEmptyPosition(false);
		if (r != null)
		{
			if(r[1]>=mShortcutAndWidgetContainer.getCountY()-1)
			{
				return ;
			}
		} else
		{
			return;
		}
		search: for (int y = mShortcutAndWidgetContainer.getCountY() - 1; y >= 0; y--)
		{
			for (int x = mShortcutAndWidgetContainer.getCountX() - 1; x >= 0; x--)
			{
				View view = mShortcutAndWidgetContainer.getChildAt(x, y);
				if (view != null)
				{
					CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
					if (lp.cellHSpan == 1 && lp.cellVSpan == 1)
					{
						PInfo in = (PInfo) view.getTag();
						in.cellX = lp.cellX = r[0];
						in.cellY = lp.cellY = r[1];
						view.setLayoutParams(lp);
						break search;
					}
				}
			}
		}
	}

	/**
	 * Same idea for tiles spanning x by y. The first free region of that size is found without
	 * asking for an appended row; it must lie above the last row. The first tile of exactly that
	 * span found from the bottom-right that sits below the gap is moved into it, e.g. a 2 by 1
	 * from row 4 into a gap at (0,1). Only one tile moves per call.
	 */
	private void resizeItem(int x, int y)
	{
		int[] r = findEmptyPosition(x, y, false);
		if (r != null)
		{
			if(r[1]>=mShortcutAndWidgetContainer.getCountY()-1)
			{
				return ;
			}
		} else
		{
			return;
		}
		
		search: for (int a = mShortcutAndWidgetContainer.getCountY() - 1; a >= 0; a--)
		{
			for (int b = mShortcutAndWidgetContainer.getCountX() - 1; b >= 0; b--)
			{
				View view = mShortcutAndWidgetContainer.getChildAt(b, a);
				if (view != null)
				{
					CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
					if (lp.cellHSpan == x && lp.cellVSpan == y)
					{
						if(lp.cellY>r[1])
						{
							PInfo in = (PInfo) view.getTag();
							if (in!=null)
							{
								in.cellX = lp.cellX = r[0];
								in.cellY = lp.cellY = r[1];
								view.setLayoutParams(lp);
							}
							break search;
						}
					}
				}
			}
		}
	}

	/**
	 * Tile currently being dragged, set by its drag callback. ACTION_DRAG_ENDED restores and
	 * clears it, compacts the grid and saves.
	 */
	MagnetImageView dragSource;

	class MyDragListener implements View.OnDragListener
	{
		@Override
		public boolean onDrag(View v, DragEvent event)
		{
			switch (event.getAction())
			{
			// When the drag enters another tile, the two trade places by their bottom-right cells.
			// The dragged record moves to the hovered tile's bottom-right cell, and the hovered
			// record to the dragged tile's old one. E.g. a hovered 2 by 1 at (1,0) gives (2,0); a
			// dragged 1 by 1 at (0,1) gives (0,1).
			case DragEvent.ACTION_DRAG_ENTERED:
				View drag = (View) event.getLocalState();
				if (v != null && v != drag)
				{
					MagnetImageView originView = (MagnetImageView) v; // 被悬停的控件
					PInfo info = (PInfo) originView.getTag();
					if (info != null)
					{
						int x = info.cellX + info.spanX - 1;
						int y = info.cellY + info.spanY - 1;
						if (drag != null)
						{
							int tempX = 0;
							int tempY = 0;
							PInfo temp = (PInfo) drag.getTag();
							if (temp != null)
							{
								tempX = temp.cellX + temp.spanX - 1;
								tempY = temp.cellY + temp.spanY - 1;
								temp.cellX = x;
								temp.cellY = y;
							}
							info.cellX = tempX;
							info.cellY = tempY;
							// A record whose new x pushes past the right edge is pulled back one
							// column: with three columns, a 2-wide tile at x 2 (2 + 2 > 3) moves
							// to x 1.
							if (temp != null)
							{
								if (temp.cellX + temp.spanX > mShortcutAndWidgetContainer.getCountX())
								{
									temp.cellX--;
								}
							}
							// Views under the two new areas are collected, excluding the dragged
							// one. Small views under the dragged record's area go to lastList and
							// those under the hovered record's area to arrayList; any view
							// spanning 2 goes to bigList.
							ArrayList<View> arrayList = new ArrayList<View>();
							ArrayList<View> lastList = new ArrayList<View>();
							ArrayList<View> bigList = new ArrayList<View>();
							if (temp != null)
							{
								for (int k = temp.cellX; k < (temp.cellX + temp.spanX); k++)
								{
									for (int l = temp.cellY; l < (temp.cellY + temp.spanY); l++)
									{
										View tmp = mShortcutAndWidgetContainer.getChildAt(k, l);
										if (tmp != null)
										{
											if (tmp != drag)
											{
												CellLayout.LayoutParams lp = (CellLayout.LayoutParams) tmp.getLayoutParams();
												if (lp.cellVSpan == 2 || lp.cellHSpan == 2)
												{
													bigList.add(tmp);
												} else
												{
													lastList.add(tmp);
												}
											}
										}
									}
								}
							}
							if (info != null)
							{
								if (info.cellX + info.spanX > mShortcutAndWidgetContainer.getCountX())
								{
									info.cellX--;
								}
								for (int k = info.cellX; k < (info.cellX + info.spanX); k++)
								{
									for (int l = info.cellY; l < (info.cellY + info.spanY); l++)
									{
										View tmp = mShortcutAndWidgetContainer.getChildAt(k, l);
										if (tmp != null)
										{
											if (tmp != drag)
											{
												CellLayout.LayoutParams lp = (CellLayout.LayoutParams) tmp.getLayoutParams();
												if (lp.cellVSpan == 2 || lp.cellHSpan == 2)
												{
													bigList.add(tmp);
												} else
												{
													arrayList.add(tmp);
												}
											}
										}
									}
								}

								// The dragged view is placed first. The collected views then each
								// take the first gap that fits, small ones before big ones, so big
								// tiles take what is left, with rows added when nothing fits.
								drag.setLayoutParams(new CellLayout.LayoutParams(temp.cellX, temp.cellY, temp.spanX,
										temp.spanY));
								for (View vv : arrayList)
								{
									PInfo pi = (PInfo) vv.getTag();
									int[] r = findEmptyPosition(pi.spanX, pi.spanY);
									pi.cellX = r[0];
									pi.cellY = r[1];
									vv.setLayoutParams(new CellLayout.LayoutParams(pi.cellX, pi.cellY, pi.spanX, pi.spanY));
								}
								for (View vv : lastList)
								{
									PInfo pi = (PInfo) vv.getTag();
									int[] r = findEmptyPosition(pi.spanX, pi.spanY);
									pi.cellX = r[0];
									pi.cellY = r[1];
									vv.setLayoutParams(new CellLayout.LayoutParams(pi.cellX, pi.cellY, pi.spanX, pi.spanY));
								}

								for (View vv : bigList)
								{
									PInfo pi = (PInfo) vv.getTag();
									int[] r = findEmptyPosition(pi.spanX, pi.spanY);
									pi.cellX = r[0];
									pi.cellY = r[1];
									vv.setLayoutParams(new CellLayout.LayoutParams(pi.cellX, pi.cellY, pi.spanX, pi.spanY));
								}
								resumeCountY();
							}
						}
					}
				}
				break;
			// Returning true on ACTION_DRAG_STARTED is what lets this view receive the later
			// events of the same drag.
			case DragEvent.ACTION_DRAG_STARTED:
				return true;
			case DragEvent.ACTION_DRAG_LOCATION:
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				return true;
			// A drop only shows the dragged tile again; placement already happened during
			// ACTION_DRAG_ENTERED.
			case DragEvent.ACTION_DROP:
				if (dragSource != null)
				{
					dragSource.setAlpha(1);
				}
				return true;
			// ACTION_DRAG_ENDED reaches every listening tile, but the first one clears dragSource,
			// so compaction and saving run once per drag. Wide 2 by 1 tiles are pulled up first,
			// then 2 by 2 ones.
			case DragEvent.ACTION_DRAG_ENDED:
				if (dragSource != null)
				{
					resizeItem(2, 1);
					resizeItem(2, 2);
					resumeCountY();
					dragSource.setAlpha(1);
					dragSource = null;
					saveToLocalFileMagnet();
				}
				break;
			default:
				break;
			}

			return false;
		}
	}

	/**
	 * Shows a tile's long-press menu in the launcher's window. Each entry is a label followed by a
	 * key after the colon, and the listener compares the event parameter with these keys. The
	 * nested arrays hold the resize entry and its three size keys.
	 */
	private void showMagnetMenu(final PInfo info, final MagnetImageView myImageView)
	{
		if (info == null)
		{
			return;
		}
		Object[] menuItems =
		{ context.getString(R.string.menu_remove_magnet) + ":menu_remove_magnet",// 删除
				context.getString(R.string.startmenu_resize) + ":startmenu_resize",
				context.getString(R.string.MenuRestoreToDefault) + ":MenuRestoreToDefault", new Object[]
				{ context.getString(R.string.menu_resize) + ":menu_resize",
				new Object[]
				{ context.getString(R.string.menu_resize_small) + ":menu_resize_small",
						context.getString(R.string.menu_resize_in) + ":menu_resize_in",
						context.getString(R.string.menu_big) + ":menu_big" } } };
		final MenuPanel mMenu = new MenuPanel(context, menuItems);
		mMenu.setTag("MenuPanel_1");
		mMenu.setOnMenuItemClickListener(new EventPool().new OperateEventListener()
		{
			@Override
			public void Operate(EventPool.OperateEvent e)
			{
				String sMenu = e.getPara().toString();
				// The size keys set the span and the view's size mode: menu_big gives 2 by 2 and
				// mode 2, menu_resize_in gives 2 by 1 and mode 1, menu_resize_small gives 1 by 1
				// and mode 0. The tile keeps its cell.
				if (sMenu.equals("menu_big"))
				{
					info.spanX = 2;
					info.spanY = 2;
					myImageView.setSize(2);
					refreshMagnetsView(myImageView, info);
				} else if (sMenu.equals("menu_resize_small"))
				{
					info.spanX = 1;
					info.spanY = 1;
					myImageView.setSize(0);
					refreshMagnetsView(myImageView, info);
				} else if (sMenu.equals("menu_resize_in"))
				{
					info.spanX = 2;
					info.spanY = 1;
					myImageView.setSize(1);
					refreshMagnetsView(myImageView, info);
				} else if (sMenu.equals("menu_remove_magnet"))
				{
					// Removal drops the record from the list and the view from the container, then
					// saves; other tiles stay where they are.
					mShortcutAndWidgetContainer.setIsAnimAddView(true);
					magnetDatas.remove(info);
					mShortcutAndWidgetContainer.removeView(myImageView);
					saveToLocalFileMagnet();
					mShortcutAndWidgetContainer.setIsAnimAddView(false);
				} else if (sMenu.equals("startmenu_resize"))
				{
					resize();
				} else if (sMenu.equals("MenuRestoreToDefault"))
				{
					// Restore drops both the in-memory list and the saved file, so
					// initDefaultMagnet, reached through UpdateData, finds neither and builds the
					// default tiles.
					magnetDatas.clear();
					magnetDatas = null;
					String fileName = Setting.decorConfigPath + "startmenu_magnets_file";
					File file = new File(fileName);
					file.delete();
					UpdateData();
				}
			}
		});
		// The menu is added only when a launcher exists; errors while adding it are ignored.
		try
		{
			if (Launcher.getInstance(context) != null)
			{
				Launcher.getInstance(context).al.addView(mMenu);
			}
		} catch (Exception ex)
		{
		}
	}

	/**
	 * Applies info's current cell and span to the view, redraws the container and saves the list.
	 */
	private void refreshMagnetsView(MagnetImageView v, PInfo info)
	{
		if (info == null)
		{
			return;
		}
		v.setLayoutParams(new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY));
		mShortcutAndWidgetContainer.invalidate();
		saveToLocalFileMagnet();
	}

	/**
	 * Adds a new 1 by 1 tile at the first free cell, appending a row when the grid is full. It
	 * requires magnetDatas, which is null before the first UpdateData and after detach.
	 */
	public void addMagnet(String appname, String pname, String cname, String type, String native_name)
	{
		// The stored PInfo is the same object given to the view, so later changes to the view's
		// tag (drag, resize) reach magnetDatas.
		int[] cellInfo = findEmptyPosition();
		// The container's add animation flag is on only while this one view is added.
		mShortcutAndWidgetContainer.setIsAnimAddView(true);
		PInfo item = createMagnetItem(cellInfo[0], cellInfo[1], 1, 1, appname, pname, cname, type, native_name);
		magnetDatas.add(item);

		createMagnet(item, magnetDatas.size() - 1);
		resumeCountY();
		saveToLocalFileMagnet();
		mShortcutAndWidgetContainer.setIsAnimAddView(false);
	}

	private int[] findEmptyPosition()
	{
		return findEmptyPosition(true);
	}

	/**
	 * Scans rows top to bottom and columns left to right for the first cell with no child. If
	 * every cell is taken and append is true, one row is added and its first cell returned: a full
	 * 3 by 2 grid becomes 3 rows and gives (0, 2). Otherwise the result is null.
	 */
	private int[] findEmptyPosition(boolean append)
	{
		for (int y = 0; y < mShortcutAndWidgetContainer.getCountY(); y++)
		{
			for (int x = 0; x < mShortcutAndWidgetContainer.getCountX(); x++)
			{
				View cell = mShortcutAndWidgetContainer.getChildAt(x, y);
				if (cell == null)
				{
					return new int[]
					{ x, y };
				}
			}
		}
		if (append)
		{
			mShortcutAndWidgetContainer.setCountY(mShortcutAndWidgetContainer.getCountY() + 1);
			return new int[]
			{ 0, mShortcutAndWidgetContainer.getCountY() - 1 };
		}
		return null;
	}

	private int[] findEmptyPosition(int spanX, int spanY)
	{
		return findEmptyPosition(spanX, spanY, true);
	}

	/**
	 * Same scan for a spanX by spanY region, skipping starts where the span would cross the right
	 * edge (x 2 for a 2-wide tile in 3 columns). When nothing fits, the grid grows by spanY rows,
	 * and only with append is the first cell of those rows returned: from 5 rows, a 2 by 2 tile
	 * gets (0, 5) and the grid has 7 rows.
	 */
	private int[] findEmptyPosition(int spanX, int spanY, boolean append)
	{
		for (int y = 0; y < mShortcutAndWidgetContainer.getCountY(); y++)
		{
			for (int x = 0; x < mShortcutAndWidgetContainer.getCountX(); x++)
			{
				View cell = mShortcutAndWidgetContainer.getChildAt(x, y, spanX, spanY);
				if (cell == null)
				{
					if ((x + spanX) > mShortcutAndWidgetContainer.getCountX())
					{
						continue;
					}
					return new int[]
					{ x, y };
				}
			}
		}
		mShortcutAndWidgetContainer.setCountY(mShortcutAndWidgetContainer.getCountY() + spanY);
		if (append)
		{
			return new int[]
			{ 0, mShortcutAndWidgetContainer.getCountY() - spanY };
		}
		return null;
	}

	@Override
	public void setVisibility(int visibility)
	{
		// Hiding collapses an expanded menu column, so the panel always reopens collapsed.
		if (visibility == View.INVISIBLE)
		{
			if (mMenuAdapter != null && mMenuAdapter.isShowName())
			{
				showMenuName(mMenuAdapter, mLvMenu);
			}
		} else if (visibility == View.VISIBLE)
		{
			// Start pose: Ratio(476) lower, transparent and stretched 1.7 times vertically. pivotY
			// is in pixels, so 0.7 keeps the stretch anchored at the top edge.
			setTranslationY(Setting.Ratio(476));
			setAlpha(0);
			setScaleY(1.7f);
			setPivotY(0.7f);
			ObjectAnimator PropertyAnimator_TY = ObjectAnimator.ofFloat(this, "translationY", new float[]
			{ 0 });
			PropertyAnimator_TY.setDuration(200);
			PropertyAnimator_TY.setInterpolator(new DecelerateInterpolator());
			ObjectAnimator PropertyAnimator_alpha = ObjectAnimator.ofFloat(this, "alpha", new float[]
			{ 1.0f });
			PropertyAnimator_alpha.setDuration(200);

			ObjectAnimator PropertyAnimator_sy = ObjectAnimator.ofFloat(this, "scaleY", new float[]
			{ 1.0f });
			// The scale runs 350 ms with an overshoot, so it settles after the 200 ms slide and
			// fade have finished.
			PropertyAnimator_sy.setInterpolator(new OvershootInterpolator());
			PropertyAnimator_sy.setDuration(350);

			AnimatorSet set = new AnimatorSet();
			set.play(PropertyAnimator_TY).with(PropertyAnimator_sy).with(PropertyAnimator_alpha);
			set.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Data reloads each time the open animation ends, so the app list and tiles
					// reflect current installs and the saved tile file.
					UpdateData();
					if (Setting.IsPlaySystemSound)
					{
						Setting.playSound(context, "startmenu");
					}
					if (Launcher.getInstance(context) != null)
					{
						Launcher.getInstance(context).ShowRotateAd(false);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{

				}
			});
			set.start();
		}
		// Called for both hide and show; on show, the animation above has already started before
		// the view becomes visible.
		super.setVisibility(visibility);
	}

	/**
	 * Writes magnetDatas with Java serialization to startmenu_magnets_file under
	 * Setting.decorConfigPath, deleting and recreating the file first. PInfo must be Serializable
	 * for writeObject to succeed. Errors are printed and not rethrown.
	 */
	public void saveToLocalFileMagnet()
	{
		String fileName = Setting.decorConfigPath + "startmenu_magnets_file";
		File file = new File(fileName);
		try
		{
			if (file.exists())
			{
				file.delete();
			}
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(magnetDatas);
			oos.close();
			fos.close();
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		} catch (StreamCorruptedException e2)
		{
			e2.printStackTrace();
		} catch (Exception e3)
		{
			e3.printStackTrace();
		}
	}

	/**
	 * Reads the list saved above. It returns null when the file is missing or cannot be read as a
	 * list, for example when it is empty; initDefaultMagnet then builds the defaults.
	 */
	@SuppressWarnings("resource")
	public static List<PInfo> getToLocalFileMagnet(File file)
	{
		List<PInfo> apps = null;
		if (!file.exists())
		{
			return apps;
		}
		try
		{
			FileInputStream fis = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fis);
			apps = (ArrayList<PInfo>) ois.readObject();
			ois.close();
			fis.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return apps;
	}

	/**
	 * Runs on a pool thread via UpdateData. Installed packages become rows with sort letters
	 * (filledData), are sorted by pinyin, and get header rows and common apps (fillData); then the
	 * tile list is loaded. The adapter refresh and tile views are posted to the launcher's
	 * handler, so view changes leave the pool thread. Without a launcher nothing is posted, and
	 * errors in the tile step are ignored.
	 */
	private void InitStartMenuList()
	{
		List<PInfo> appList = filledData(com.garnetor.mobiletool.SystemInfo.listPackagesList(context));
		SourceDateList = appList;
		if (SourceDateList == null)
		{
			return;
		}

		// 根据a-z进行排序源数据
		try
		{
			// If the comparator throws, the list keeps its current order.
			Collections.sort(SourceDateList, pinyinComparator);
		} catch (Exception e)
		{
		}
		SourceDateList = fillData(SourceDateList);
		try
		{
			initDefaultMagnet();
			if (Launcher.getInstance(context) != null)
			{
				Launcher.getInstance(context).getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						mStartMenuExpandListAdapter.updateListView(SourceDateList);
						createMagnetViews();
					}
				});
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * Rebuilds every tile view from magnetDatas and sets the row count to the lowest bottom.
	 * createMagnet gets list indexes, so colours follow list order after the theme colour fills
	 * the first three slots.
	 */
	private void createMagnetViews()
	{
		mShortcutAndWidgetContainer.removeAllViews();
		if (sThemeColor == 0)
		{
			sThemeColor = 0xff2675ec;
		}
		colors[0] = sThemeColor;
		colors[1] = sThemeColor;
		colors[2] = sThemeColor;
		int yCount = 0;
		if (magnetDatas != null)
		{
			for (int i = 0; i < magnetDatas.size(); i++)
			{
				PInfo info = magnetDatas.get(i);
				if (info != null)
				{
					if (yCount < (info.cellY + info.spanY))
					{
						yCount = info.cellY + info.spanY;
					}
					createMagnet(info, i);
				}
			}
		}
		mShortcutAndWidgetContainer.setCountY(yCount);
	}

	/**
	 * Loads the tile list when none is in memory. If there is no saved file, it builds eight fixed
	 * custom tiles in rows 0 to 3 and a row 4 of favourite apps. The add animation flag is set on
	 * for a fresh load and off otherwise; the views themselves are created later on the handler.
	 */
	private void initDefaultMagnet()
	{
		if (magnetDatas == null)
		{
			mShortcutAndWidgetContainer.setIsAnimAddView(true);
			String fileName = Setting.decorConfigPath + "startmenu_magnets_file";
			magnetDatas = getToLocalFileMagnet(new File(fileName));
		} else
		{
			mShortcutAndWidgetContainer.setIsAnimAddView(false);
		}

		if (magnetDatas == null)
		{
			FavorApplication f;
			magnetDatas = new ArrayList<PInfo>();
			// Indexes 0 to 6 of this array are read below, so ex_ar_recom needs at least seven
			// entries.
			String[] native_name_rids = context.getResources().getStringArray(R.array.ex_ar_recom);
			for (int i = 0; i < 8; i++)
			{
				if (i == 0)
				{
					// A custom tile's pname is an intent URI built from an action string, "##",
					// and a label with any "##" removed; createMagnet's click hands it to the
					// launcher.
					Intent intent = new Intent("android.wincustome.DeskMyComputer##"
							+ context.getString(R.string.DeskMyComputer).replace("##", ""));
					// Fixed layout over three columns. Row 0 has a 1 by 1 at x 0 and a 2 by 1 at x
					// 1. Rows 1 and 2 have a 2 by 2 at x 0 and 1 by 1 tiles at (2,1) and (2,2).
					// Row 3 has three 1 by 1 tiles.
					magnetDatas.add(createMagnetItem(0, 0, 1, 1, native_name_rids[0], intent.toUri(0).toString(), "",
							"custom", "desktop_mycomputer"));

				} else if (i == 1)
				{
					Intent intent1 = new Intent("android.wincustome.MenuApplist##"
							+ context.getString(R.string.MenuApplist).replace("##", ""));
					magnetDatas.add(createMagnetItem(1, 0, 2, 1, native_name_rids[3], intent1.toUri(0).toString(), "",
							"custom", "desktop_applist"));

				} else if (i == 2)
				{
					Intent intent2 = new Intent("android.wincustome.DeskPhone##"
							+ Setting.GetTextEx(context, "DeskPhone").replace("##", ""));
					magnetDatas.add(createMagnetItem(0, 1, 2, 2, Setting.GetTextEx(context, "DeskPhone"),
							intent2.toUri(0).toString(), "", "custom", "desktop_phone"));

				} else if (i == 3)
				{
					Intent intent3 = new Intent("android.wincustome.classic_game##"
							+ context.getString(R.string.classic_game).replace("##", ""));
					magnetDatas.add(createMagnetItem(2, 1, 1, 1, native_name_rids[6], intent3.toUri(0).toString(), "",
							"custom", "icon_game"));

				} else if (i == 4)
				{
					Intent intent4 = new Intent("android.wincustome.group_search##"
							+ context.getString(R.string.group_search).replace("##", ""));
					magnetDatas.add(createMagnetItem(2, 2, 1, 1, native_name_rids[1], intent4.toUri(0).toString(), "",
							"custom", "search"));
				} else if (i == 5)
				{
					Intent intent5 = new Intent("android.wincustome.downloadwnd##"
							+ context.getString(R.string.downloadwnd).replace("##", ""));
					magnetDatas.add(createMagnetItem(0, 3, 1, 1, native_name_rids[2], intent5.toUri(0).toString(), "",
							"custom", "icon_download"));
				} else if (i == 6)
				{
					Intent intent6 = new Intent("android.wincustome.DeskIE##"
							+ context.getString(R.string.DeskIE).replace("##", ""));
					magnetDatas.add(createMagnetItem(1, 3, 1, 1, context.getString(R.string.DeskIE), intent6.toUri(0)
							.toString(), "", "custom", "desktop_ie"));

				} else if (i == 7)
				{
					Intent intent7 = new Intent("android.wincustome.DeskThemeCenter##"
							+ context.getString(R.string.DeskThemeCenter).replace("##", ""));
					magnetDatas.add(createMagnetItem(2, 3, 1, 1, native_name_rids[4], intent7.toUri(0).toString(), "",
							"custom", "desktop_themecenter"));

				}
			}
			// Favourites fill row 4 from cellX 0 in favourite-list order. Camera and music tiles
			// are added as they are met. The other two types share one record held in elseTemp,
			// which is added last.
			f = FavorApplication.getInstance(context);
			if (f != null)
			{
				FavorApplication.AppsType finTemp = null;
				PInfo elseTemp = null;
				int cellX = 0;
				for (int i = 0; i < f.sFavorApplication.size(); i++)
				{
					finTemp = (FavorApplication.AppsType) f.sFavorApplication.get(i);
					// A weixin entry replaces any held record, stepping cellX back one before
					// taking its index.
					if (finTemp.type == FavorApplication.TYPE_WEIXIN)
					{
						if (elseTemp != null)
						{
							cellX = cellX - 1;
						}
						elseTemp = createMagnetItem(cellX, 4, 1, 1, context.getString(R.string.comm_weixin),
								finTemp.packageName, finTemp.className, "app", "");
						cellX++;
						continue;
					}
					// A QQ entry is taken only while nothing is held yet.
					if (finTemp.type == FavorApplication.TYPE_QQ)
					{
						if (elseTemp == null)
						{
							elseTemp = createMagnetItem(cellX, 4, 1, 1, "QQ", finTemp.packageName, finTemp.className,
									"app", "");
							cellX++;
						}
						continue;
					}
					if (finTemp.type == FavorApplication.TYPE_CAMERA)
					{
						magnetDatas.add(createMagnetItem(cellX, 4, 1, 1, context.getString(R.string.comm_camera),
								finTemp.packageName, finTemp.className, "app", ""));
						cellX++;
						continue;
					}
					if (finTemp.type == FavorApplication.TYPE_MUSIC)
					{
						magnetDatas.add(createMagnetItem(cellX, 4, 1, 1, context.getString(R.string.music),
								finTemp.packageName, finTemp.className, "app", ""));
						// A music tile at cellX 3 ends the scan.
						if (cellX == 3)
						{
							break;
						} else
						{
							cellX++;
							continue;
						}
					}
				}
				// With no 17/18 favourite, a control panel tile is used, placed in row 4.
				if (elseTemp == null)
				{
					Intent intent = new Intent("android.wincustome.DeskControlPanel##"
							+ context.getString(R.string.DeskControlPanel).replace("##", ""));
					elseTemp = createMagnetItem(cellX, 4, 1, 1, context.getString(R.string.DeskControlPanel),
							intent.toUri(0).toString(), "", "custom", "desktop_controlpanel");
				}
				// Added after all the others, so the held record has the last list index and
				// colour.
				magnetDatas.add(elseTemp);
			}
		}
	}

	/**
	 * 插入常用应用
	 */
	private ArrayList<PInfo> addCommonApps()
	{
		// Reads the comma-separated StartMenuAppList config. An entry containing ^ is matched, by
		// the text before its first ^, against "pname:cname" of installed apps: "p:c^x" picks the
		// app whose pname is p and cname is c. Entries without ^ are skipped.
		try
		{
			NoSortHashtable sAppMap = SystemInfo.listPackages(context);
			ArrayList<PInfo> mCommonAppList = new ArrayList<PInfo>();
			String basePath = "StartMenuAppList";
			String UserCommonApps = Setting.GetConfig(context, basePath, "");
			String[] Apps = UserCommonApps.split(",");
			for (int i = 0; i < Apps.length; i++)
			{
				String s = Apps[i];
				if (s.contains("^"))
				{
					String[] p = s.split("\\^");
					String name = p[0];
					for (int k = 0; k < sAppMap.size(); k++)
					{
						PInfo p1 = (PInfo) sAppMap.get(k);
						if (p1 != null)
						{
							if (name.equals(p1.pname + ":" + p1.cname))
							{
								mCommonAppList.add(p1);
								break;
							}
						}
					}
				}
			}
			// With no configured matches, keys from Execute.getAppExecuteList are matched against
			// pname in order. At most seven apps are taken, since the loop stops once count passes
			// 6.
			if (mCommonAppList.size() <= 0)
			{
				Map.Entry[] temp = Execute.getAppExecuteList(context);
				if (temp != null)
				{
					int count = 0;
					for (int i = 0; i < temp.length; i++)
					{
						if (count > 6)
						{
							break;
						}
						search: {
							String name = temp[i].getKey().toString();
							for (int k = 0; k < sAppMap.size(); k++)
							{
								PInfo p1 = (PInfo) sAppMap.get(k);
								if (p1 != null)
								{
									if (name.equals(p1.pname))
									{
										mCommonAppList.add(p1);
										count++;
										break search;
									}
								}
							}
						}
					}
				}
			}
			// Common apps go to the front, and a header carrying the common_tips title is then put
			// before them. That title is registered in sortPinyinList, so the grid's first title
			// is enabled. Any exception returns null and leaves SourceDateList as it was at that
			// point.
			this.SourceDateList.addAll(0, mCommonAppList);

			PInfo commonApps = new PInfo();
			commonApps.setSortLetters(context.getString(R.string.common_tips));
			commonApps.appname = "Letter";
			this.SourceDateList.add(0, commonApps);
			sortPinyinList.add(commonApps.getSortLetters());
			return mCommonAppList;
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Inserts a header row (appname "Letter") before each run of equal sort letters and records
	 * each letter in sortPinyinList. Trace [Apple A, Ant A, Bee B]: a header A goes to the front.
	 * At i 2 the last pair Ant and Bee differs, so header B is inserted before Bee, giving [hA,
	 * Apple, Ant, hB, Bee]. Empty or null input is returned as it is.
	 */
	private List<PInfo> fillData(List<PInfo> sortedArray)
	{
		if (sortedArray == null || sortedArray.size() <= 0)
		{
			return sortedArray;
		}

		int i = 0;
		if (sortPinyinList == null)
		{
			sortPinyinList = new ArrayList<String>();
		}

		// The first item always gets a header, since nothing precedes it.
		PInfo pi = sortedArray.get(i);
		if (pi != null)
		{
			PInfo per = new PInfo();
			per.setSortLetters(pi.getSortLetters());
			per.appname = "Letter";
			sortedArray.add(i, per);
			sortPinyinList.add(per.getSortLetters());
		}

		while (i < sortedArray.size())
		{
			PInfo home = sortedArray.get(i);
			// Once i + 1 is the last index, only the final pair is checked and the loop ends.
			if ((i + 1) == (sortedArray.size() - 1))
			{
				PInfo per = sortedArray.get(i + 1);
				if (home != null && per != null)
				{
					if (!home.getSortLetters().equals(per.getSortLetters()))
					{
						PInfo temp = new PInfo();
						temp.setSortLetters(per.getSortLetters());
						temp.appname = "Letter";
						sortedArray.add(i + 1, temp);
						sortPinyinList.add(temp.getSortLetters());
					}
				}
				break;
			}

			PInfo home1 = sortedArray.get(i);
			PInfo home2 = sortedArray.get(i + 1);
			if (home1 != null && home2 != null)
			{
				if (!home1.getSortLetters().equals(home2.getSortLetters()))
				{
					PInfo per = new PInfo();
					per.setSortLetters(home2.getSortLetters());
					per.appname = "Letter";
					sortedArray.add(i + 1, per);
					sortPinyinList.add(per.getSortLetters());
					// The extra step skips over the header just inserted.
					i++;
				}
			}
			i++;
		}
		// Common apps are added after the header pass, so they sit before the first letter group
		// without breaking the letter comparisons.
		addCommonApps();

		return sortedArray;
	}

	/**
	 * Gives each app a sort letter from the first character of characterParser's spelling of its
	 * name, uppercased. A spelling starting with "m" gives "M"; a digit or other non-letter, an
	 * empty spelling, or a null name gives "#". Null entries are dropped.
	 */
	private List<PInfo> filledData(ArrayList<PInfo> list)
	{
		if (list == null)
		{
			return null;
		}
		List<PInfo> mSortList = new ArrayList<PInfo>();
		for (int i = 0; i < list.size(); i++)
		{
			PInfo pinfo = list.get(i);
			if (pinfo == null)
			{
				continue;
			}

			String name = null;
			if (pinfo != null)
			{
				if (pinfo.appname != null)
				{
					name = characterParser.getSelling(pinfo.appname.toString());
				}
			}
			if (pinfo != null && !TextUtils.isEmpty(name))
			{
				String sortString = name.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]"))
				{
					pinfo.setSortLetters(sortString.toUpperCase());
				} else
				{
					pinfo.setSortLetters("#");
				}
			} else
			{
				pinfo.setSortLetters("#");
			}
			mSortList.add(pinfo);
		}
		return mSortList;
	}

	/**
	 * Runs the whole load on a pool thread; view updates come back through the launcher's handler
	 * in InitStartMenuList.
	 */
	@Override
	public void UpdateData()
	{
		ThreadManager.getThreadProxyPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				InitStartMenuList();
			}
		});
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * Background opacity is Setting.AppBarAlpha when the start-menu adjustment is on, otherwise
	 * 255, fully opaque.
	 */
	@Override
	public void adjustEffect()
	{
		mBgImage.setAlpha(Setting.IsAdjustStartMenu ? Setting.AppBarAlpha : 255);
	}
}
