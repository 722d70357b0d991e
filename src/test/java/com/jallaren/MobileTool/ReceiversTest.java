package com.jallaren.MobileTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.velneno.mobiletool.AlarmReceiver;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Hourly chime, the boot start and the package watch: receivers get their
 * broadcasts from Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** Makes the local clock read hour:minute (and 5 s) by moving the default time zone. */
	private static void clockAt(int hour, int minute) {
		long day = 24 * 3600000L;
		long offset = hour * 3600000L + minute * 60000L + 5000 - System.currentTimeMillis() % day;
		if (offset > day / 2)
			offset -= day;
		if (offset <= -day / 2)
			offset += day;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Chime"));
	}

	/** Delivers the chime broadcast at hour:minute; the sound the receiver asked for, or null. */
	private String chimeAt(int hour, int minute) {
		clockAt(hour, minute);
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		if (service == null)
			return null;
		assertEquals(AudioService.class.getName(), service.getComponent().getClassName());
		return service.getStringExtra("FilePath");
	}

	@Test
	public void hourlyChimePlaysTheChosenHoursOncePerChime() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Setting.SetConfig(launcher, "AlarmHours", ",07,10,13,");
		launcher.setAlarmMode("HalfClock");
		launcher.AddWebRing();

		assertEquals("alarm_07", chimeAt(7, 0));
		assertNull(chimeAt(7, 0));
		assertEquals("alarm", chimeAt(7, 30));
		assertNull(chimeAt(8, 0));
		assertNull(chimeAt(8, 30));
		assertEquals("alarm_10", chimeAt(10, 0));

		launcher.setAlarmMode("OClock");
		assertNull(chimeAt(10, 30));
		Setting.RestoreDefaultRing(launcher);
		assertEquals("alarm", chimeAt(13, 0));

		launcher.setAlarmMode("NoClock");
		assertNull(chimeAt(13, 30));
	}

	@Test
	public void chosenChimeSetsTheNextAlarmWhoseBroadcastPlaysTheChosenSound() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		StringBuilder hours = new StringBuilder(",");
		for (int h = 0; h < 24; h++)
			hours.append(String.format("%02d,", h));
		Setting.SetConfig(launcher, "AlarmHours", hours.toString());
		launcher.setAlarmMode("OClock");
		launcher.setAlarmBeep("VoiceAlarm");
		// each broadcast sets the next half hour's; the hour's own sound plays on the hour
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		String played = null;
		int hour = -1;
		for (int i = 0; i < 3 && played == null; i++) {
			ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
			assertEquals(AlarmReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(next.getTriggerAtMs());
			assertEquals(0, at.get(Calendar.MINUTE) % 30);
			hour = at.get(Calendar.HOUR_OF_DAY);
			clockAt(hour, at.get(Calendar.MINUTE));
			alarms.fireAlarm(next);
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			played = service == null ? null : service.getStringExtra("FilePath");
		}
		assertEquals(String.format("alarm_%02d", hour), played);

		launcher.setAlarmMode("NoClock");
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void removedPackageIsRecorded() {
		Robolectric.buildActivity(Launcher.class).setup();
		Setting.packagesChanged = false;
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:org.example.gone")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Setting.removedPackages.containsKey("org.example.gone"));
		assertTrue(Setting.packagesChanged);
	}

	@Test
	public void audioServicePlaysTheChimeFromTheAppsSounds() {
		// the shadow player plays what it is told exists
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.alarm_10), new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent intent = new Intent(app, AudioService.class).putExtra("FilePath", "alarm_10");
		AudioService service = Robolectric.buildService(AudioService.class, intent).create().startCommand(0, 1).get();
		assertNotNull(AudioService.mMediaPlayer);
		ShadowMediaPlayer player = shadowOf(AudioService.mMediaPlayer);
		assertEquals(R.raw.alarm_10, player.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		service.onDestroy();
		assertNull(AudioService.mMediaPlayer);
	}

	@Test
	public void bootStartsTheDesktopOnlyOnOPhone() {
		ShadowBuild.setModel("Pixel");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		ShadowBuild.setModel("OPhone A1");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Launcher.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
