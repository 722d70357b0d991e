package com.velneno.launcher.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixrinix.ProcessActivity;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;
import com.velneno.newmobiletool.InstallReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The install receiver, the launch-or-install screen and the catalogue group editor. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueInstallTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start();
		Setting.InitSettingPara(app);
	}

	@After
	public void tearDown() {
		InstallReceiver.unregister(app);
		StubServer.stop();
	}

	/** Installs a package with a launcher activity, as the package manager lists it. */
	private void install(String pkg, String label) {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.nonLocalizedLabel = label;
	}

	private void broadcast(String action, String pkg) throws Exception {
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installOfTheTrackedAppIsReportedOnceAndRemovalsAreNoted() throws Exception {
		com.garnetor.data.UserInfo info = new com.garnetor.data.UserInfo(app);
		info.UserName = "demo";
		Setting.saveUserInfo(app, info);
		ServerState.User demo = StubServer.state().user("demo");
		long coins = demo.coins;
		Setting.trackedPackageName = "com.example.partner";
		Setting.packagesChanged = false;
		InstallReceiver.register(app);

		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
		assertTrue(Setting.packagesChanged);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.partner");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.partner");
		for (int i = 0; i < 200 && !demo.tasksDone.containsKey("InstalledApp"); i++)
			Thread.sleep(20);
		Thread.sleep(200);
		assertEquals(coins + 20, demo.coins);
		assertEquals("com.example.partner/", com.ixrinix.PrefsStore.getValue(app, "INSTALLEDAPPPKG"));

		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.other");
		assertEquals("com.example.other", Setting.removedPackages.get("com.example.other"));
	}

	private Intent nextStarted() throws Exception {
		Intent started = null;
		for (int i = 0; i < 50 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(app).getNextStartedActivity();
			if (started == null)
				Thread.sleep(20);
		}
		return started;
	}

	@Test
	public void processActivityLaunchesAnInstalledAppOrStartsTheInstaller() throws Exception {
		install("com.example.notes", "Notes");
		shadowOf(app).clearNextStartedActivities();
		Intent in = new Intent(app, ProcessActivity.class);
		in.putExtra("PackagePara", "com.example.notes:com.example.notes.Main");
		in.putExtra("ApkFile", "/sdcard/notes.apk");
		ProcessActivity a = Robolectric.buildActivity(ProcessActivity.class, in).create().get();
		assertTrue(a.isFinishing());
		Intent started = nextStarted();
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started.getComponent());

		in.putExtra("PackagePara", "com.example.absent:com.example.absent.Main");
		a = Robolectric.buildActivity(ProcessActivity.class, in).create().get();
		started = nextStarted();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("file:///sdcard/notes.apk", started.getDataString());
		assertEquals("application/vnd.android.package-archive", started.getType());

		// without the package:activity form nothing is started
		in.putExtra("PackagePara", "com.example.notes");
		a = Robolectric.buildActivity(ProcessActivity.class, in).create().get();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((AppItem) list.getAdapter().getItem(i)).title.equals(title))
				return i;
		throw new AssertionError("no row " + title);
	}

	@Test
	public void catalogueGroupKeepsTheTickedApps() {
		install("com.example.mail", "Mail");
		install("com.example.maps", "Maps");
		install("com.example.music", "Music");
		Intent in = new Intent(app, AppInfoMList.class).putExtra("EXTRA_CATALOGUE_INDEX", 1);
		ActivityController<AppInfoMList> c = Robolectric.buildActivity(AppInfoMList.class, in).setup();
		AppInfoMList a = c.get();
		ListView list = a.getListView();
		int mail = row(list, "Mail");
		int music = row(list, "Music");
		list.performItemClick(null, mail, mail);
		list.performItemClick(null, music, music);
		list.performItemClick(null, music, music);
		a.findViewById(R.id.Button_Ok_App).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		SharedPreferences group = app.getSharedPreferences("catalogue_group_1", 0);
		assertTrue(group.getBoolean("com.example.mail/com.example.mail.Main", false));
		assertFalse(group.contains("com.example.music/com.example.music.Main"));

		// opened again, the group shows its apps ticked; "all" ticks every app
		a = Robolectric.buildActivity(AppInfoMList.class, in).setup().get();
		list = a.getListView();
		assertTrue(((AppItem) list.getAdapter().getItem(row(list, "Mail"))).checked);
		assertFalse(((AppItem) list.getAdapter().getItem(row(list, "Maps"))).checked);
		((CheckBox) a.findViewById(R.id.checkAll)).setChecked(true);
		a.findViewById(R.id.Button_Ok_App).performClick();
		assertTrue(group.getBoolean("com.example.maps/com.example.maps.Main", false));
		assertTrue(group.getBoolean("com.example.music/com.example.music.Main", false));
	}

	@Test
	public void catalogueOfNoGroupClosesAtOnce() {
		AppInfoMList a = Robolectric.buildActivity(AppInfoMList.class,
				new Intent(app, AppInfoMList.class).putExtra("EXTRA_CATALOGUE_INDEX", -1)).create().get();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
