package com.jallaren.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.UserInfo;
import com.jallaren.ActiveShareActivity;
import com.jallaren.WelcomeActivity;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.MobileTool.EventBusAction;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.AccountListControl;
import com.jallaren.mobilecircle.RechargeMBWindow;
import com.jallaren.mobilecircle.tool.AlipayManager;
import com.jallaren.newmobiletool.AppUtils;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;
import com.jallaren.task.Constant;
import com.jallaren.task.FullScreenAdActivity;
import com.jallaren.task.IntegralActivity;

import java.net.URLDecoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The outside services from the desktop on: reward ads (no fill), payment (unpaid unless the test
 * pays), share and third-party sign-in (cancelled), each answered by its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class OutsideServicesTest {
	private ActivityController<Launcher> desktop;
	private Launcher launcher;

	@Before
	public void setUp() {
		StubServer.stop();
		StubServer.start();
		PayTask.setPaidForTest(false);
		EventBusAction.Current_Action = null;
		ServerState.User u = StubServer.state().user("demo");
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.UserName = "demo";
		info.NickName = u.nickName;
		info.MoBi = u.mobi;
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), info);
		desktop = Robolectric.buildActivity(Launcher.class).setup();
		launcher = desktop.get();
	}

	@After
	public void tearDown() {
		PayTask.setPaidForTest(false);
		desktop.pause().stop().destroy();
		StubServer.stop();
	}

	private static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	private static String read(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static <T extends View> T findType(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = findType(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The text of the latest toast (ToastUtils puts its own view in the toast), or null. */
	private static String toastText() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		TextView text = findType(t.getView(), TextView.class);
		return text == null ? null : String.valueOf(text.getText());
	}

	@Test
	public void rewardVideoTaskOnTheTaskWallWithNoFillGrantsNothing() throws Exception {
		long coins = StubServer.state().user("demo").coins;
		AppUtils.goLandActivity(launcher, Execute.getLoginedUrl(Constant.sUrlHall), false);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IntegralActivity.class.getName(), started.getComponent().getClassName());
		IntegralActivity wall = Robolectric.buildActivity(IntegralActivity.class, started).setup().get();
		android.webkit.WebView web = findType(wall.getWindow().getDecorView(), android.webkit.WebView.class);
		// the stand-in server's page for the loaded address; its first button asks for the reward video
		String page = new String(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		java.util.regex.Matcher call = java.util.regex.Pattern.compile("android\\.GoTask\\('(\\w+)'\\)").matcher(page);
		assertTrue(page, call.find());
		assertEquals("day_watchAD", call.group(1));
		((IntegralActivity) shadowOf(web).getJavascriptInterface("android")).GoTask(call.group(1));
		await("the no-fill answer", () -> "no fill".equals(toastText()));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(coins, StubServer.state().user("demo").coins);
		assertTrue(StubServer.state().user("demo").tasksDone.isEmpty());
	}

	@Test
	public void taskWallInstallsOnlyFromTheAppsOwnPages() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedService() != null)
			;
		// a partner's page opened from the wall: its install call downloads nothing
		AppUtils.goLandActivity(launcher, "http://www.vendor.example/offer.html", false);
		IntegralActivity partner = Robolectric.buildActivity(IntegralActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		partner.InstallAPP("http://www.vendor.example/game.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		// the task hall's own install call downloads the package and closes the wall
		AppUtils.goLandActivity(launcher, Execute.getLoginedUrl(Constant.sUrlHall), false);
		IntegralActivity wall = Robolectric.buildActivity(IntegralActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		wall.InstallAPP("http://www.app-download.example/game.apk");
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedService();
		assertNotNull(download);
		assertEquals("http://www.app-download.example/game.apk", download.getStringExtra("url"));
		assertTrue(wall.isFinishing());
	}

	@Test
	public void rechargeByAlipayAnswersUnpaidThenPaidWhenTheTestPays() throws Exception {
		launcher.showRecharge();
		assertNotNull(findType(launcher.al, RechargeMBWindow.class));
		// what the window's pay button does for a pack paid with Alipay
		EventBusAction.Current_Action = "Pay_Recharge_MB_Success";
		new AlipayManager("6.0", "Recharge: 60", 1, launcher).PayByAlipay();
		await("the unpaid answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Pay_Recharge_MB_Success", EventBusAction.Current_Action);
		assertNotNull(findType(launcher.al, RechargeMBWindow.class));

		PayTask.setPaidForTest(true);
		new AlipayManager("6.0", "Recharge: 60", 1, launcher).PayByAlipay();
		await("the paid recharge closing its window", () -> findType(launcher.al, RechargeMBWindow.class) == null);
		assertNull(EventBusAction.Current_Action);
	}

	@Test
	public void shareFromTheSharePageIsCancelled() throws Exception {
		StubServer.state().files.put("share.jpg", new byte[] { 1, 2, 3 });
		Intent intent = new Intent(launcher, ActiveShareActivity.class);
		intent.putExtra("title", "Join me");
		intent.putExtra("content", "A desktop for the phone");
		intent.putExtra("url", "http://api.launcher.example/share.aspx");
		intent.putExtra("icon", "http://api.launcher.example/upload/share.jpg");
		intent.putExtra("resulturl", "http://api.launcher.example/shareresult.aspx");
		ActiveShareActivity share = Robolectric.buildActivity(ActiveShareActivity.class, intent).setup().get();
		await("the cancelled share", () -> "取消".equals(toastText()));
		// the blank share page closes with the cancel
		await("the share page closing", share::isFinishing);
	}

	@Test
	public void wechatSignInFromTheAccountListIsCancelled() throws Exception {
		AppUtils.GoWebTask(launcher, "bindphone");
		shadowOf(Looper.getMainLooper()).idle();
		final AccountListControl accounts = findType(launcher.al, AccountListControl.class);
		assertNotNull(accounts);
		final AdapterView<?> list = findType(accounts, AdapterView.class);
		await("the sign-in ways listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// the rows follow the server's list: Phone, WeChat, QQ, Weibo
		list.performItemClick(null, 1, 0);
		await("the cancelled sign-in", () -> launcher.getString(R.string.auth_cancel2).equals(toastText()));
	}

	@Test
	public void fullScreenAdAndSplashWithNoFillGoOnToTheDesktop() throws Exception {
		AppUtils.GoWebTask(launcher, "ad1");
		shadowOf(Looper.getMainLooper()).idle();
		Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FullScreenAdActivity.class.getName(), ad.getComponent().getClassName());
		FullScreenAdActivity full = Robolectric.buildActivity(FullScreenAdActivity.class, ad).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(full.isFinishing());
		assertEquals(Launcher.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// a later start, the terms agreed before: the welcome screen's splash gets no fill and goes on
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "hasAgreedLaw", "true");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
		assertEquals(Launcher.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// a task name the page sends that earns nothing: the reward dialog says so
		AppUtils.GoWebTask(launcher, "no_such_task");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RewardMoneyDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rewardDialogShowingAnAdClosesByItsCheckAndCancelButtons() {
		// two ads ready for the dialog's slot, as after a fill
		TTNativeExpressAd ad = new TTNativeExpressAd() {
			public void render() {
			}

			public View getExpressAdView() {
				return new View(launcher);
			}

			public int getImageMode() {
				return 0;
			}

			public void showInteractionExpressAd(Activity activity) {
			}

			public void setExpressInteractionListener(AdInteractionListener listener) {
			}
		};
		ToutiaoAdManager.getInstance().map.put("YOUR_AD_CODE_ID", new java.util.ArrayList<>(java.util.Arrays.asList(ad, ad)));
		// the dialog alternates: the single-button form first, then the two-button one
		Setting.SetConfig(launcher, "isSingleButton", "true");
		RewardMoneyDialog single = new RewardMoneyDialog(launcher).setTitle("温馨提示");
		single.show();
		RewardMoneyDialog two = new RewardMoneyDialog(launcher).setTitle("温馨提示");
		two.show();
		assertEquals(View.VISIBLE, single.findViewById(R.id.tv_check).getVisibility());
		single.findViewById(R.id.tv_check).performClick();
		assertFalse(single.isShowing());
		two.findViewById(R.id.tv_cancel).performClick();
		assertFalse(two.isShowing());
	}

	@Test
	public void awardsDialogButtonsRunTheirOwnListeners() {
		final StringBuilder ran = new StringBuilder();
		ReceiveAwardsDialog dialog = new ReceiveAwardsDialog(launcher)
				.setConfirmListener(v -> ran.append("confirm;")).setCancleListener(v -> ran.append("cancel;"));
		dialog.show();
		dialog.findViewById(R.id.tv_confirm).performClick();
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertEquals("confirm;cancel;", ran.toString());
	}

	@Test
	public void rechargeWindowPaysByWechatOnThePayPageThenAlipayWithTheSelectedPackBothUnpaid() throws Exception {
		launcher.showRecharge();
		RechargeMBWindow window = findType(launcher.al, RechargeMBWindow.class);
		final TextView money = window.findViewById(R.id.tv_money);
		await("the recharge list", () -> money.getText().toString().startsWith("￥"));
		String price = money.getText().toString().substring(1);
		assertEquals(View.VISIBLE, window.findViewById(R.id.iv_weixin).getVisibility());
		// WeChat is chosen first; without the WeChat app the user is told so
		window.findViewById(R.id.tv_pay_sure).performClick();
		assertEquals("您尚未安装微信客户端，请安装后重试", toastText());
		shadowOf(Looper.getMainLooper()).idle();
		// WeChat pays on the pay site's page: it hands the order to the WeChat app, then the checker says unpaid
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(launcher.getPackageManager()).installPackage(wechat);
		window.findViewById(R.id.tv_pay_sure).performClick();
		ViewGroup decor = (ViewGroup) launcher.getWindow().getDecorView();
		WebView web = (WebView) decor.getChildAt(decor.getChildCount() - 1);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("api/WeiChatPayStart.aspx"));
		String page = read(shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("酷币充值："));
		Matcher link = Pattern.compile("location.href='(weixin://[^']*)'").matcher(page);
		assertTrue(page, link.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		assertEquals(link.group(1), shadowOf(launcher).getNextStartedActivity().getDataString());
		String check = read(shadowOf(web).getLastLoadedUrl());
		assertTrue(check, check.contains("Not paid."));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pay_Recharge_MB_Success", EventBusAction.Current_Action);

		window.findViewById(R.id.iv_alipay).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the window's clicks are debounced until the looper runs
		String before = PayTask.lastOrder();
		window.findViewById(R.id.tv_pay_sure).performClick();
		await("the order sent to Alipay", () -> PayTask.lastOrder() != null && PayTask.lastOrder() != before);
		String order = URLDecoder.decode(PayTask.lastOrder(), "UTF-8");
		assertTrue(order, order.contains("method=alipay.trade.app.pay"));
		assertTrue(order, order.contains("\"total_amount\":\"" + price + "\""));
		assertTrue(order, order.contains("\"subject\":\"酷币充值："));
		assertTrue(order, order.contains("notify_url=" + Setting.WebRootPayment + "api/alipay/alipay_notify_url_MobileCoins.aspx"));
		// the shipped merchant key is empty, so the signature stays empty
		assertTrue(order, order.contains("sign_type=RSA2"));
		assertTrue(order, order.endsWith("&sign="));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pay_Recharge_MB_Success", EventBusAction.Current_Action);
		assertNotNull(findType(launcher.al, RechargeMBWindow.class));
	}

	@Test
	public void articleShareCarriesThePageAddress() throws Exception {
		launcher.ShareArticleToGetFree("http://www.news.example/a.htm");
		Platform.ShareParams shared = OnekeyShare.lastShown();
		assertEquals("http://www.news.example/a.htm", shared.get("url"));
		assertEquals("http://www.news.example/a.htm", shared.get("text"));
		assertEquals(launcher.getString(R.string.share_app), shared.get("title"));
	}
}
