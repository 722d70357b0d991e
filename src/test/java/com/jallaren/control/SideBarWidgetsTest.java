package com.jallaren.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetor.control.CommonDialog;
import com.jallaren.Setting;
import com.jallaren.WeatherCity;
import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The desktop's weather, notes (with note history) and user-status widgets, a tap on a desktop widget,
 * and the desktop's side bars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-port-xhdpi")
public class SideBarWidgetsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Launcher launcher;

	@Before
	public void setUp() {
		StubServer.start();
		Setting.InitSettingPara(app);
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		launcher.doLogoff();
		StubServer.stop();
	}

	private static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> find(View v, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(v))
			found.add((T) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}

	private static boolean shows(View root, String text) {
		for (TextView tv : find(root, TextView.class))
			if (tv.getText().toString().equals(text))
				return true;
		return false;
	}

	/** A widget made by its code, as the desktop makes a stored one. */
	private CustomWidgetView addWidget(String code, String id) {
		CustomWidgetView w = new CustomWidgetView(launcher, code, id, 2, 2);
		launcher.al.addView(w);
		shadowOf(Looper.getMainLooper()).idle();
		return w;
	}

	/** Taps the open menu's entry of that command (a submenu opens in its own panel). */
	private void menu(String command) {
		for (MenuButton b : find(launcher.al, MenuButton.class))
			if (b.menuName.equals(command)) {
				b.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no menu entry " + command);
	}

	private BaseWindow window(String name) {
		for (BaseWindow bw : find(launcher.al, BaseWindow.class))
			if (bw.Name.equals(name))
				return bw;
		return null;
	}

	private WeatherCity pickCityWindow(CustomWidgetView w, String list, String name) {
		w.onClick();
		menu("RegionSetting");
		menu(list);
		BaseWindow bw = window(name);
		assertNotNull(bw);
		return (WeatherCity) bw.getSuperWindow();
	}

	@Test
	public void weatherOfAPickedCityShowsTheServersForecast() throws Exception {
		CustomWidgetView w = addWidget("SideBarWeather", "901");
		assertTrue(shows(w, Setting.GetText(app, "NotSetWeatherCity")));

		WeatherCity picker = pickCityWindow(w, "ChinaCitys", "Wnd_WeatherCity_Para_1");
		ListView list = find(picker, ListView.class).get(0);
		int shanghai = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).equals("上海"))
				shanghai = i;
		list.performItemClick(null, shanghai, shanghai);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(window("Wnd_WeatherCity_Para_1"));

		await("the forecast", () -> shows(w, "小雨"));
		assertTrue(shows(w, "上海"));
		assertTrue(shows(w, "东风3级"));
		assertTrue(shows(w, "8~12℃"));
		assertEquals("weather_xiaoyu", Setting.WeatherImage);

		// the day menu shows the next day's record of the same answer
		w.onClick();
		menu("NextTodayWeather");
		assertTrue(shows(w, "阴"));
		assertTrue(shows(w, "7~11℃"));
	}

	@Test
	public void weatherOfACityTheServerDoesNotKnowLeavesTheWidgetUnset() throws Exception {
		CustomWidgetView w = addWidget("SideBarWeather", "902");
		WeatherCity picker = pickCityWindow(w, "WorldCitys", "Wnd_WeatherCity_Para_2");
		// nothing typed: the picker says so and stays open
		ShadowToast.reset();
		find(picker, WindowButton.class).get(0).performClick();
		assertNotNull(ShadowToast.getLatestToast());
		assertNotNull(window("Wnd_WeatherCity_Para_2"));

		find(picker, EditText.class).get(0).setText("Atlantis");
		find(picker, WindowButton.class).get(0).performClick();
		assertNull(window("Wnd_WeatherCity_Para_2"));
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shows(w, Setting.GetText(app, "NotSetWeatherCity")));
		assertEquals("Atlantis", Setting.GetConfig(app, "WeatherCity_id902", ""));
	}

	/** The desktop's own weather widget, placed by its default layout. */
	private CustomWidgetView desktopWeatherWidget() throws Exception {
		List<CustomWidgetView> placed = new ArrayList<>();
		await("the weather widget", () -> {
			for (CustomWidgetView v : find(launcher.getWorkspace(), CustomWidgetView.class))
				if (v.code.equals("SideBarWeatherStyle1"))
					placed.add(v);
			return !placed.isEmpty();
		});
		return placed.get(0);
	}

	@Test
	public void weatherStyle1FetchesThePickedCitysForecastOverHttps() throws Exception {
		CustomWidgetView w = desktopWeatherWidget();
		assertTrue(shows(w, Setting.GetText(app, "NotSetWeatherCity")));
		// updating before a city is picked only says to pick one
		ShadowToast.reset();
		w.onClick();
		menu("UpdateWeather");
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(shows(w, Setting.GetText(app, "NotSetWeatherCity")));

		WeatherCity picker = pickCityWindow(w, "ChinaCitys", "Wnd_WeatherCity_Para_1");
		ListView list = find(picker, ListView.class).get(0);
		int beijing = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).equals("北京"))
				beijing = i;
		list.performItemClick(null, beijing, beijing);
		// the widget's https:// request reaches the stand-in's TLS listener
		await("the forecast", () -> shows(w, "晴"));
		assertTrue(shows(w, "北京"));
		assertTrue(shows(w, "-5~6℃"));
		assertEquals("北京", Setting.GetConfig(app, "WeatherCity_id" + w.id, ""));
	}

	@Test
	public void tappedDesktopWidgetRunsItsOwnClick() throws Exception {
		CustomWidgetView w = desktopWeatherWidget();
		launcher.getWorkspace().setCurrentPage(launcher.getWorkspace().indexOfChild((View) w.getParent()));
		shadowOf(Looper.getMainLooper()).idle();
		// a finger down and up on the widget: its own click opens its menu
		int[] at = new int[2];
		w.getLocationOnScreen(at);
		View screen = launcher.getWindow().getDecorView();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long t = SystemClock.uptimeMillis();
			MotionEvent ev = MotionEvent.obtain(t, t, action, at[0] + w.getWidth() / 2, at[1] + w.getHeight() / 2, 0);
			screen.dispatchTouchEvent(ev);
			ev.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		menu("UpdateWeather");
	}

	@Test
	public void sideBarsChosenInTheirSettingShowOnTheDesktop() {
		assertTrue(find(launcher.al, SideBars.class).isEmpty());
		launcher.showSystemMenu(launcher.getSettingMenu());
		menu("SettingSideBar");
		BaseWindow bw = window("Wnd_SettingSideBar");
		bw.findViewWithTag("CheckBoxSideBarCalendar").performClick();
		bw.findViewWithTag("CheckBoxSideBarLockScreen").performClick();
		find(bw, WindowButton.class).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(window("Wnd_SettingSideBar"));
		SideBars bars = find(launcher.al, SideBars.class).get(0);
		assertTrue(bars.GetSideBar("SideBarCalendar") instanceof SideBarCalendar);
		assertTrue(bars.GetSideBar("SideBarLockScreen").isShown());
		assertNull(bars.GetSideBar("SideBarMonitor"));
	}

	private CommonDialog notesDialog(CustomWidgetView w) {
		w.onClick();
		menu("SetContent");
		return (CommonDialog) ShadowDialog.getLatestDialog();
	}

	private void confirm(CommonDialog dlg) {
		for (TextView tv : find(dlg.getWindow().getDecorView(), TextView.class))
			if (tv.getText().toString().equals(Setting.GetText(app, "Confirm"))) {
				tv.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no confirm button");
	}

	@Test
	public void notesAreKeptPerWidgetAndAnEmptyNoteIsRefused() throws Exception {
		CustomWidgetView w = addWidget("SideBarNotesStyle1", "903");
		CommonDialog dlg = notesDialog(w);
		find(dlg.getWindow().getDecorView(), EditText.class).get(0).setText("  ");
		ShadowToast.reset();
		confirm(dlg);
		assertTrue(dlg.isShowing());
		assertNotNull(ShadowToast.getLatestToast());

		find(dlg.getWindow().getDecorView(), EditText.class).get(0).setText("Buy milk\nCall Bob");
		confirm(dlg);
		assertTrue(shows(w, "Buy milk\nCall Bob"));
		// another notes widget keeps its own text; this one's text comes back with it
		assertTrue(!shows(addWidget("SideBarNotesStyle1", "904"), "Buy milk\nCall Bob"));
		launcher.al.removeView(w);
		assertTrue(shows(addWidget("SideBarNotesStyle1", "903"), "Buy milk\nCall Bob"));
	}

	@Test
	public void noteHistoryListsTheUsersNotesAndDeletesThem() throws Exception {
		signIn();
		ServerState.User demo = StubServer.state().user("demo");
		for (String text : new String[] { "Dentist at 9", "Pay the rent" }) {
			ServerState.Note n = new ServerState.Note();
			n.id = StubServer.state().nextId();
			n.message = text;
			n.time = System.currentTimeMillis();
			demo.notes.add(n);
		}
		NoteHistory history = new NoteHistory(launcher, new AbsoluteLayout.LayoutParams(600, 900, 0, 0));
		launcher.al.addView(history);
		ListView list = find(history, ListView.class).get(0);
		await("the notes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(shows(row, "Dentist at 9"));

		find(row, ImageView.class).stream().filter(v -> v.getId() == com.jallaren.R.id.iv_delete).findFirst().get()
				.performClick();
		await("the deletion", () -> list.getAdapter().getCount() == 1);
		assertEquals(1, demo.notes.size());
		assertEquals("Pay the rent", demo.notes.get(0).message);

		history.findViewById(com.jallaren.R.id.btn_delete_all).performClick();
		confirm((CommonDialog) ShadowDialog.getLatestDialog());
		await("the window closing", () -> history.getParent() == null);
		assertTrue(demo.notes.isEmpty());
	}

	private void signIn() {
		Setting.SetConfig(app, "LoginUser", android.util.Base64.encodeToString("demo".getBytes(), 2));
		Setting.SetConfig(app, "LoginPass", android.util.Base64.encodeToString("demo123".getBytes(), 2));
		Setting.SetConfig(app, "LoginNick", android.util.Base64.encodeToString("Demo".getBytes(), 2));
		Setting.InitSettingPara(app);
	}

	@Test
	public void userStatusShowsTheSignedInUser() throws Exception {
		CustomWidgetView out = addWidget("SideBarUserStatus", "905");
		assertTrue(shows(out, "    " + Setting.GetText(app, "AddUserCenter")));

		signIn();
		CustomWidgetView in = addWidget("SideBarUserStatus", "906");
		assertTrue(shows(in, "Demo"));
		// a tap opens the user's menu; signing out there clears the name
		in.onClick();
		menu("Logoff");
		in.refresh();
		assertTrue(shows(in, "    " + Setting.GetText(app, "AddUserCenter")));
	}
}
