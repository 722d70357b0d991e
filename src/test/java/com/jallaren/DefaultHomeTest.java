package com.jallaren;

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
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.garnetor.mobiletool.Execute;
import com.jallaren.launcher.Launcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Making this app the default home: DefaultActivity, Execute.switchHome/clearHome with the
 * MockedHomeActivity placeholder, and HomeManager.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultHomeTest {
	private static final ComponentName OTHER_HOME = new ComponentName("com.example.home", "com.example.home.Home");
	private static final ComponentName RESOLVER = new ComponentName("android", "com.android.internal.app.ResolverActivity");
	private Application app;
	private PackageManager pm;
	private ComponentName mockHome;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pm = app.getPackageManager();
		mockHome = new ComponentName(app, MockedHomeActivity.class);
	}

	private static IntentFilter homeFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		return filter;
	}

	/** Another launcher is installed and chosen as the default home. */
	@SuppressWarnings("deprecation")
	private void otherHomeIsDefault() throws Exception {
		shadowOf(pm).addActivityIfNotPresent(OTHER_HOME);
		shadowOf(pm).addIntentFilterForActivity(OTHER_HOME, homeFilter());
		pm.addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, OTHER_HOME);
	}

	@SuppressWarnings("deprecation")
	private List<ComponentName> preferred(String pkg) {
		List<IntentFilter> filters = new ArrayList<>();
		List<ComponentName> names = new ArrayList<>();
		pm.getPreferredActivities(filters, names, pkg);
		return names;
	}

	private String stepHint() {
		return app.getString(R.string.set_default_launcher_step, app.getApplicationInfo().loadLabel(pm));
	}

	@Test
	public void defaultActivityOpensHomeSettingsWhenAnotherHomeIsDefault() throws Exception {
		otherHomeIsDefault();
		Robolectric.buildActivity(Launcher.class).setup();
		assertFalse(Execute.isMyLauncherDefault(app));

		DefaultActivity act = Robolectric.buildActivity(DefaultActivity.class).setup().get();
		assertFalse(act.isFinishing());
		assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(stepHint(), ShadowToast.getTextOfLatestToast());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(mockHome));
	}

	@Test
	public void withoutHomeSettingsDefaultActivitySwitchesHomeThroughTheChooser() throws Exception {
		otherHomeIsDefault();
		Robolectric.buildActivity(Launcher.class).setup();
		// a phone whose settings have no home screen page, with the system's chooser
		shadowOf(app).checkActivities(true);
		shadowOf(pm).addActivityIfNotPresent(RESOLVER);
		shadowOf(pm).addIntentFilterForActivity(RESOLVER, homeFilter());

		DefaultActivity act = Robolectric.buildActivity(DefaultActivity.class).setup().get();
		assertFalse(act.isFinishing());
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(RESOLVER, chooser.getComponent());
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(stepHint(), ShadowToast.getTextOfLatestToast());
		// the placeholder home was switched on and off; the other launcher keeps its choice
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(mockHome));
		assertEquals(1, preferred(OTHER_HOME.getPackageName()).size());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void switchHomeGivesUpThisAppsDefault() {
		pm.addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName(app, Launcher.class));
		Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		assertEquals(1, preferred(app.getPackageName()).size());

		Execute.switchHome(launcher, Launcher.class.getName(), true);
		assertTrue(preferred(app.getPackageName()).isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(mockHome));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(RESOLVER, chooser.getComponent());
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void defaultActivityClosesWhenThisAppIsAlreadyHome() {
		Robolectric.buildActivity(Launcher.class).setup();
		assertTrue(Execute.isMyLauncherDefault(app));
		DefaultActivity act = Robolectric.buildActivity(DefaultActivity.class).setup().get();
		assertTrue(act.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
