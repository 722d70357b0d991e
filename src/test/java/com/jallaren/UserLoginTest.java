package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.control.BaseWindow;
import com.jallaren.control.TextEditView;
import com.jallaren.control.WindowButton;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobilCircleReplyDetail;
import com.jallaren.newmobiletool.MessageLists;
import com.jallaren.stubserver.StubServer;
import com.xiaomi.mimc.MIMCUser;

import java.util.ArrayList;
import java.util.List;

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

/** The sign-in window opened on the desktop, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class UserLoginTest {
	private Launcher launcher;
	private UserLogin wnd;

	@Before
	public void openSignIn() {
		StubServer.start();
		Setting.InitSettingPara(RuntimeEnvironment.getApplication()); // a fresh start: nobody signed in
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		wnd = (UserLogin) launcher.CreateWindow("UserLogin", "", "").getSuperWindow();
	}

	@After
	public void signOutAndStopServer() {
		launcher.doLogoff(); // later tests in this sandbox start signed out
		UserManager.getInstance().logout();
		StubServer.stop();
	}

	@Test
	public void wrongPasswordIsToldOnceAndSignsNobodyIn() throws Exception {
		assertEquals(Setting.GetText(launcher, "LoginPassError") + Setting.GetText(launcher, "LoginFailure"),
				signIn("alice", "alice124"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(Setting.IsLogin());
	}

	@Test
	public void signInIsStoredAndTheDesktopShowsTheUser() throws Exception {
		assertEquals(String.format(Setting.GetText(launcher, "LoginSuccess"), "Alice"), signIn("alice", "alice123"));
		assertTrue(Setting.IsLogin());
		assertEquals("alice", Setting.LoginUser);
		assertEquals("alice", new String(android.util.Base64.decode(Setting.GetConfig(launcher, "LoginUser", ""), 0)));
		launcher.DisplayStartMenu(true);
		ListView menu = (ListView) launcher.findViewById(R.id.lv_menu);
		assertEquals("Alice", ((TextView) find(menu.getAdapter().getView(0, null, menu), TextView.class).get(0)).getText());
	}

	@Test
	public void userWithoutANicknameSignsIn() throws Exception {
		StubServer.state().addUser("dave", "dave123", "");
		assertEquals(String.format(Setting.GetText(launcher, "LoginSuccess"), ""), signIn("dave", "dave123"));
		assertTrue(Setting.IsLogin());
		assertEquals("dave", Setting.LoginUser);
	}

	@Test
	public void signedInUserHasCoinsFavouritesOnTheServerAndAFriendsMessage() throws Exception {
		Setting.isQQOnline = true; // the messenger was left online
		UserManager.getInstance().logout(); // nobody at the IM service
		MessageLists.unreadMessages.clear();
		MIMCUser demo = MIMCUser.newInstance(0, "demo", "");
		demo.login();
		await(demo::isOnline);
		demo.sendMessage("alice", "{\"msg\":{\"NickName\":\"Demo\",\"Content\":\"Hi Alice\"}}".getBytes("UTF-8"));
		launcher.DisplayStartMenu(true); // the start menu, where sign-in is, shows nobody signed in
		signIn("alice", "alice123");
		await(() -> MessageLists.unreadMessages.containsKey("demo_alice"));
		demo.logout();

		MobilCircleReplyDetail center = new MobilCircleReplyDetail(launcher, launcher.getWindowLp(), 0);
		launcher.CreateWindow(center, "MobilCircleReplyDetail", launcher.getString(R.string.Task_Center), "");
		TextView coins = (TextView) center.findViewById(R.id.tv_beannum_head);
		await(() -> coins.getText().toString().endsWith(":300"));

		launcher.ShowIEMenu();
		WindowsIE ie = (WindowsIE) ((BaseWindow) launcher.GetWindow("WindowsIE")).getSuperWindow();
		ie.OpenUrl("http://api.launcher.example/");
		ie.AddtoFavorate();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) find(dialog, EditText.class).get(0)).setText("Home");
		for (View b : find(dialog, TextView.class))
			if (launcher.getString(R.string.yes).equals(((TextView) b).getText().toString()))
				b.performClick();
		await(() -> StubServer.state().user("alice").ieUrls.contains("http://api.launcher.example/"));
	}

	private static void await(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Fills the form as a user does, taps "sign in" and returns the message the app shows. */
	private String signIn(String user, String pass) throws Exception {
		List<View> fields = find(wnd, TextEditView.class);
		((TextEditView) fields.get(0)).SetText(user);
		((TextEditView) fields.get(1)).SetText(pass);
		((TextEditView) fields.get(3)).SetText(((TextEditView) fields.get(2)).GetText());
		find(wnd, WindowButton.class).get(1).performClick();
		for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<View> texts = find(ShadowToast.getLatestToast().getView(), TextView.class);
		return ((TextView) texts.get(texts.size() - 1)).getText().toString();
	}

	private static List<View> find(View v, Class<?> type) {
		List<View> found = new ArrayList<>();
		if (type.isInstance(v))
			found.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}
}
