package com.garnetor.mobiletool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jallaren.Setting;
import com.jallaren.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class NetworkUtilsTest {

	@Test
	public void serverDownFailsWithConnectError() throws Exception {
		StubServer.stop();
		final List<String> calls = new ArrayList<>();
		NetworkUtils.goNetWork(RuntimeEnvironment.getApplication(), Setting.WebRoot + "Tools/Login.aspx", null,
				String.class, false, new NetworkUtils.NetworkResult<String>() {
					public void onStart(String url) {
						calls.add("start");
					}

					public void onSuccess(String result, String url) {
						calls.add("success");
					}

					public void onFail(NetworkUtils.NetworkFialEnum failEnum, String url, String message) {
						calls.add(failEnum.name());
					}

					public void onStop(String url) {
						calls.add("stop");
					}
				});
		for (int i = 0; i < 250 && !calls.contains("stop"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[start, CONNECT_ERROR, stop]", calls.toString());
	}

	@Test
	public void offlineCachedGetAnswersKeptCopy() throws Exception {
		StubServer.start();
		final List<String> calls = new ArrayList<>();
		NetworkUtils.NetworkResult<String> result = new NetworkUtils.NetworkResult<String>() {
			public void onStart(String url) {
			}

			public void onSuccess(String body, String url) {
				calls.add("ok " + body);
			}

			public void onFail(NetworkUtils.NetworkFialEnum failEnum, String url, String message) {
				calls.add(failEnum.name());
			}

			public void onStop(String url) {
				calls.add("stop");
			}
		};
		try {
			NetworkUtils.goNetWork(RuntimeEnvironment.getApplication(), Setting.WebRoot, null, String.class, true, true, result);
			for (int i = 0; i < 250 && calls.size() < 2; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			StubServer.stop();
		}
		assertTrue(calls.toString(), calls.get(0).startsWith("ok "));
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NetworkUtils.goNetWork(RuntimeEnvironment.getApplication(), Setting.WebRoot, null, String.class, true, true, result);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(calls.get(0), "stop", calls.get(0), "stop"), calls);
	}
}
