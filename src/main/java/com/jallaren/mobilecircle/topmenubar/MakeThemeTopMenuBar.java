/*
 * Top bar of the theme maker with wallpaper, label, plugin and more buttons. Wallpaper and plugin
 * each build a MenuPanel popup and add it to the launcher's al layout. A choice maps to a
 * loadFrame number, or to getAlbum or takePicture, on the parent MakeTheme. The label button calls
 * loadFrame(2) directly. The bar must be a direct child of MakeTheme for these casts.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MakeTheme;
import com.jallaren.control.EventPool;

/*
 * 定制主题顶部菜单
 */
public class MakeThemeTopMenuBar extends CommonTopMenuBar {

	public MakeThemeTopMenuBar(Context context, AbsoluteLayout.LayoutParams topPositionPara) {
		super(context);
		setLayoutParams(topPositionPara);
	}

	/**
	 * Index order matches getTitles: wallpaper, label, plugin, more.
	 */
	private OnClickListener[] initEvent() {
		OnClickListener[] event = { new OnClickListener() {
			public void onClick(View view) {
				showChosePaper();
			}
		}, new OnClickListener() {
			public void onClick(View view) {
				((MakeTheme) getParent()).loadFrame(2);
			}
		}, new OnClickListener() {
			public void onClick(View v) {
				showPlug();
			}
		}, new OnClickListener() {
			public void onClick(View view) {
				MenuBarBase.showMoreMenu(context);
			}
		}

		};

		return event;
	}

	protected void showPlug() {
		// Each entry is a label, a colon and a key. The listener compares the event parameter with
		// the key after the colon, so a key must stay identical in both places.
		Object[] items = { context.getString(R.string.start_menu)
				+ ":StartMenu",
				context.getString(R.string.plug_calendar) + ":Calendar",
				context.getString(R.string.plug_note) + ":Note",
				context.getString(R.string.plug_album) + ":PlugAlbum",
				context.getString(R.string.plug_weather) + ":Weather", };
		try {

			MenuPanel menu = new MenuPanel(context, items);
			// All panels built in these top bars use the same tag string.
			menu.setTag("MenuPanel_1");
			menu.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
						@Override
						public void Operate(EventPool.OperateEvent Ex) {
							String flag = Ex.getPara().toString();
							// Plugin keys map to frames: StartMenu to 6, Calendar to 7, Note to 9,
							// PlugAlbum to 10 and Weather to 8. An unknown key does nothing.
							if (flag.equals("StartMenu")) {
								((MakeTheme) getParent()).loadFrame(6);
							} else if (flag.equals("Calendar")) {
								((MakeTheme) getParent()).loadFrame(7);
							} else if (flag.equals("Note")) {
								((MakeTheme) getParent()).loadFrame(9);
							} else if (flag.equals("PlugAlbum")) {
								((MakeTheme) getParent()).loadFrame(10);
							} else if (flag.equals("Weather")) {
								((MakeTheme) getParent()).loadFrame(8);
							}
						}
					});
			// The panel is shown only when a launcher instance exists. Any exception while
			// building it is swallowed, so on failure nothing appears.
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(menu);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Same pattern as showPlug for the wallpaper choices: online loads frame 1, while album and
	 * camera call methods on the parent.
	 */
	protected void showChosePaper() {
		Object[] items = {
				context.getString(R.string.wallpaper_online)
						+ "-:PaperOnline",
				context.getString(R.string.lancher_set_headpic_album)
						+ ":Album",
				context.getString(R.string.lancher_set_headpic_takephoto)
						+ ":TakePhoto", };
		try {

			MenuPanel menu = new MenuPanel(context, items);
			menu.setTag("MenuPanel_1");
			menu.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent Ex) {
						String flag = Ex.getPara().toString();
						if (flag.equals("PaperOnline")) {
							((MakeTheme) getParent()).loadFrame(1);
						} else if (flag.equals("Album")) {
							((MakeTheme) getParent()).getAlbum();
						} else if (flag.equals("TakePhoto")) {
							((MakeTheme) getParent()).takePicture();
						}
					}
				});
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(menu);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Four titles, paired by index with the four listeners from initEvent.
	 */
	public String[] getTitles() {
		String[] items = { context.getString(R.string.chose_wallpaper),
				context.getString(R.string.chose_lable),
				context.getString(R.string.chose_plug),
				context.getString(R.string.more_menu) };
		return items;
	}

	public OnClickListener[] getListeners() {
		return initEvent();
	}
}
