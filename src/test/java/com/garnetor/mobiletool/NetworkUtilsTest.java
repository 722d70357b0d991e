package com.garnetor.mobiletool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallaren.Setting;
import com.jallaren.stubserver.StubServer;

import java.util.ArrayList;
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
}
