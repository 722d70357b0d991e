package com.jallaren.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetor.control.CommonDialog;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.jallaren.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;

/** The desktop's album, promo, monitor, lock-screen and mobile-circle side-bar widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-port-xhdpi")
public class SideBarMoreWidgetsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Launcher launcher;

	@Before
	public void setUp() {
		StubServer.start();
		Setting.InitSettingPara(app);
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		launcher.doLogoff();
	}

	@After
	public void tearDown() {
		launcher.doLogoff();
		StubServer.stop();
	}

	private CustomWidgetView addWidget(String code, String id) {
		CustomWidgetView w = new CustomWidgetView(launcher, code, id, 2, 2);
		launcher.al.addView(w);
		shadowOf(Looper.getMainLooper()).idle();
		return w;
	}

	private View inner(CustomWidgetView w) {
		return w.getChildAt(0);
	}

	private boolean hasWindow(String name) {
		return hasWindow(launcher.al, name);
	}

	private static boolean hasWindow(View v, String name) {
		if (v instanceof BaseWindow && name.equals(((BaseWindow) v).Name))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (hasWindow(((ViewGroup) v).getChildAt(i), name))
				return true;
		return false;
	}

	private static String picture(String name) throws Exception {
		String path = Setting.CurrentAppPath + name;
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	/** The file the shown picture was read from (null for the app's own picture). */
	private static String shownFile(View album, int layer) {
		ImageView iv = (ImageView) ((ViewGroup) album).getChildAt(layer);
		return shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	@Test
	public void albumsShowTheirOwnPicturesAndThePlaceholderWithout() throws Exception {
		String red = picture("albumthumb_id911.png");
		String blue = picture("albumthumb_id912.png");
		String skin = picture("sidebar_allbum__id912.png");
		View a = inner(addWidget("SideBarAlbumStyle1", "911"));
		View b = inner(addWidget("SideBarAlbumStyle1", "912"));
		assertEquals(red, shownFile(a, 0));
		assertEquals(blue, shownFile(b, 0));
		assertEquals(skin, shownFile(b, 1));
		assertNull(shownFile(a, 1));

		// a widget with no picture of its own shows the empty album until one is put there
		View c = inner(addWidget("SideBarAlbumStyle1", "913"));
		assertNull(shownFile(c, 0));
		String later = picture("albumthumb_id913.png");
		((RootWiget) c).refresh();
		assertEquals(later, shownFile(c, 0));
	}

	@Test
	public void promoWidgetsOpenTheCircleOrAskASignedOutUserToSignIn() throws Exception {
		assertNotNull(inner(addWidget("SideBarMonitor", "921")));
		// signed out: free play asks the user to sign in and opens nothing
		assertSignInAsked(addWidget("SideBarFreePlay", "922"));
		assertFalse(hasWindow("Wnd_MobileCircle"));

		addWidget("SideBarTaskAd", "924").onClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(hasWindow("Wnd_MobileCircle"));
		// the rotating promo opens the circle as well, and asks a signed-out user to sign in
		assertSignInAsked(addWidget("SideBarDLYIcon", "923"));
	}

	private void assertSignInAsked(CustomWidgetView w) {
		ShadowDialog.reset();
		w.onClick();
		shadowOf(Looper.getMainLooper()).idle();
		CommonDialog dlg = (CommonDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dlg);
		assertTrue(dlg.isShowing());
		dlg.dismiss();
	}

	private static void touch(View v, int action, float x) {
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private static boolean keyguardOn() {
		KeyguardManager km = (KeyguardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.KEYGUARD_SERVICE);
		ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(km.newKeyguardLock("test"));
		return lock.isEnabled();
	}

	@Test
	public void lockScreenSlideUnlocksOnlyPastAThird() {
		View lock = inner(addWidget("SideBarLockScreen", "931"));
		int w = lock.getLayoutParams().width;
		assertTrue(keyguardOn());
		// released short of a third: the pointer springs back, nothing unlocks
		touch(lock, MotionEvent.ACTION_DOWN, 20);
		touch(lock, MotionEvent.ACTION_MOVE, w / 4);
		touch(lock, MotionEvent.ACTION_UP, w / 4);
		assertTrue(keyguardOn());

		touch(lock, MotionEvent.ACTION_DOWN, 20);
		touch(lock, MotionEvent.ACTION_MOVE, w - 5);
		touch(lock, MotionEvent.ACTION_UP, w - 5);
		assertFalse(keyguardOn());
	}

	@Test
	public void mobileCircleIconNamesTheGuestAndOpensTheCircle() {
		CustomWidgetView icon = addWidget("SideBarMobileCircleIcon", "941");
		TextView name = inner(icon).findViewById(R.id.tv_name);
		assertEquals(app.getString(R.string.unlogin), name.getText().toString());
		assertFalse(hasWindow("Wnd_MobileCircle"));
		icon.onClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(hasWindow("Wnd_MobileCircle"));
	}
}
