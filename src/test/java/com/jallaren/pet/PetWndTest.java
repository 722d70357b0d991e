package com.jallaren.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garnetor.data.UserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.stubserver.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The desktop pet window opened by MenuBarBase.toPet, its pages asking the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PetWndTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void petWindowShowsItsPagesFromTheServer() throws Exception {
		StubServer.start();
		UserInfo alice = new UserInfo(RuntimeEnvironment.getApplication());
		alice.UserName = "alice";
		alice.NickName = "Alice";
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), alice);
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		MenuBarBase.toPet(launcher);
		PetWnd wnd = (PetWnd) MenuBarBase.hasWndExis(launcher, "PetlWnd").getSuperWindow();
		assertEquals(0, wnd.getCurrentPage());
		// the pet page asked the server for alice's pet
		waitFor(() -> StubServer.state().games.pets.containsKey("alice"));

		wnd.getChildAt(3).performClick();
		assertEquals(3, wnd.getCurrentPage());
		waitFor(() -> StubServer.state().games.pets.size() == 3);
		TextView empty = (TextView) ((com.garnetor.pulltorefresh.library.PullToRefreshListView) wnd.getChildAt(wnd.getChildCount() - 1)).getEmptyView();
		waitFor(() -> launcher.getString(R.string.no_data).equals(empty.getText().toString()));

		// opening it again brings the same window forward
		MenuBarBase.toPet(launcher);
		assertTrue(MenuBarBase.hasWndExis(launcher, "PetlWnd").getSuperWindow() == wnd);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}
}
