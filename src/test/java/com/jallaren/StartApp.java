package com.jallaren;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start command (see README): runs the app in Robolectric as Android does when the user taps its icon.
 * Starts the stand-in server, launches the manifest's LAUNCHER activity, follows the activities it starts,
 * lets the main looper run and writes a picture of the top activity's window to target/screen.png.
 *
 * Settings (system properties, e.g. -Dstart.seconds=20):
 *   start.seconds   how long (app time) the main looper runs after the last started activity (default 10)
 *   start.activity  launch this activity class instead of the manifest's launcher activity
 *   start.server    class of the stand-in server, with a static start() (default STAND_IN_SERVER)
 *   start.png       where the picture goes (default target/screen.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {
	/** The class name of the stand-in server in stubs/: the default of start.server. */
	static final String STAND_IN_SERVER = "com.jallaren.stubserver.StubServer";

	private static final int MAX_ACTIVITIES = 20;

	@Test
	public void start() throws Exception {
		startStandInServer();
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		long runMillis = Long.getLong("start.seconds", 10L) * 1000;

		Intent launch = launcherIntent(app);
		List<Activity> started = new ArrayList<>();
		Intent next = launch;
		while (next != null && started.size() < MAX_ACTIVITIES) {
			Class<? extends Activity> cls = activityClass(app, next);
			if (cls == null) {
				break;
			}
			System.out.println("StartApp: starting " + cls.getName());
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			started.add(activity);
			agreeToPrivacyPage(activity);
			next = runLooperUntilNextStart(shadowApp, runMillis);
		}
		if (started.isEmpty()) {
			fail("StartApp: the launcher activity " + launch.getComponent().getClassName() + " could not be started");
		}
		Activity top = null;
		for (int i = started.size() - 1; i >= 0 && top == null; i--) {
			if (!started.get(i).isFinishing() && !started.get(i).isDestroyed()) {
				top = started.get(i);
			}
		}
		if (top == null) {
			top = started.get(started.size() - 1);
			System.out.println("StartApp: every started activity finished; picturing the last one");
		}
		File png = new File(System.getProperty("start.png", "target/screen.png"));
		writeScreen(top, png);
		System.out.println("StartApp: top activity " + top.getClass().getName() + ", picture in " + png.getAbsolutePath());
	}

	private static void startStandInServer() {
		String name = System.getProperty("start.server", STAND_IN_SERVER);
		try {
			Class<?> server = Class.forName(name);
			Method start = server.getMethod("start");
			start.invoke(null);
			System.out.println("StartApp: stand-in server " + name + " started");
		} catch (ClassNotFoundException e) {
			System.out.println("StartApp: no stand-in server (" + name + ") in the build yet; the app runs without it");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("StartApp: the stand-in server " + name + " did not start", e);
		}
	}

	/** Acts as the user on the privacy page: taps its own "agree" button when the page shows it. */
	private static void agreeToPrivacyPage(Activity activity) {
		View agree = activity.findViewById(R.id.tv_agree);
		if (agree != null && agree.isShown()) {
			System.out.println("StartApp: the privacy page asks for consent; tapping \"agree\"");
			agree.performClick();
		}
	}

	/** The intent the home screen sends when the user taps the app's icon. */
	private static Intent launcherIntent(Application app) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String forced = System.getProperty("start.activity");
		if (forced != null && !forced.isEmpty()) {
			intent.setComponent(new ComponentName(app.getPackageName(), forced));
		} else {
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
			assertNotNull(found);
			if (found.isEmpty()) {
				fail("StartApp: the manifest has no MAIN/LAUNCHER activity");
			}
			ActivityInfo info = found.get(0).activityInfo;
			intent.setComponent(new ComponentName(info.packageName, info.name));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}

	/** The class the intent starts, or null (with the reason printed) when it is not in the build. */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Application app, Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (info == null || info.activityInfo == null) {
				System.out.println("StartApp: nothing in the manifest handles " + intent + "; stopping here");
				return null;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			Class<?> cls = Class.forName(component.getClassName());
			if (!Activity.class.isAssignableFrom(cls)) {
				System.out.println("StartApp: " + cls.getName() + " is no Activity; stopping here");
				return null;
			}
			return (Class<? extends Activity>) cls;
		} catch (ClassNotFoundException e) {
			System.out.println("StartApp: " + component.getClassName()
					+ " is not in the build yet (README, \"Left out of the build\"); stopping here");
			return null;
		}
	}

	/** Runs the main looper (app time) until an activity is started or runMillis pass; real time passes too. */
	private static Intent runLooperUntilNextStart(ShadowApplication shadowApp, long runMillis) throws InterruptedException {
		long step = 100;
		for (long t = 0; t < runMillis; t += step) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			Intent next = shadowApp.getNextStartedActivity();
			if (next != null) {
				return next;
			}
			// lets the app's background threads (network, files) get on
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return shadowApp.getNextStartedActivity();
	}

	/**
	 * As the system does for a window that shows the wallpaper (the desktop clears itself to let it through): the
	 * wallpaper goes behind it. Robolectric has no wallpaper to give, so black stands in for it.
	 */
	private static void drawWallpaperBehind(Activity activity, Canvas canvas) {
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0) {
			canvas.drawColor(Color.BLACK);
		}
	}

	private static void writeScreen(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int w = dm.widthPixels, h = dm.heightPixels;
		if (root.getWidth() != w || root.getHeight() != h) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap window = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(window));
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawWallpaperBehind(activity, canvas);
		canvas.drawBitmap(window, 0, 0, null);
		File dir = png.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
