package com.jallaren.mobilecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.jallaren.MyCollageDetailWindow;
import com.jallaren.UserLogin;
import com.jallaren.UserReg;
import com.jallaren.control.TextEditView;
import com.jallaren.control.WindowButton;
import com.garnetor.data.UserInfo;
import com.jallaren.MobileBindAlipay;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

/**
 * Task center, sign-in, income, withdrawal, payout accounts, gift codes, invitation, membership,
 * recharge, group-buy and registration against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class MakeMoneyTest {
	private Launcher launcher;
	private ServerState.User alice;

	@Before
	public void signInAlice() {
		StubServer.start();
		alice = StubServer.state().user("alice");
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.UserName = "alice";
		info.NickName = "Alice";
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), info);
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
	}

	@After
	public void stop() {
		// ButterKnife's clicks are enabled again by a task on the main looper: run it before the next class
		idle();
		PayTask.setPaidForTest(false);
		launcher.doLogoff();
		StubServer.stop();
	}

	@Test
	public void taskCenterTaskPaysItsCoinsOnceAndIncomeListsIt() throws Exception {
		MobilCircleReplyDetail center = new MobilCircleReplyDetail(launcher, launcher.getWindowLp(), 0);
		launcher.CreateWindow(center, "MobilCircleReplyDetail", launcher.getString(R.string.Task_Center), "");
		RecyclerView list = find(center, RecyclerView.class).get(0);
		waitFor(() -> list.getAdapter().getItemCount() == 10); // two titles, four tasks under each
		TextView coins = (TextView) center.findViewById(R.id.tv_beannum_head);
		assertTrue(coins.getText().toString().endsWith(":300"));

		// the first beginner task, "Open the control panel", opens its detail; "to complete" shows the hint
		RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 2);
		list.getAdapter().bindViewHolder(row, 1);
		row.itemView.performClick();
		TaskDetail detail = (TaskDetail) MenuBarBase.hasWndExis(launcher, "TaskDetail").getSuperWindow();
		((Button) detail.findViewById(R.id.btn_tocomplete)).performClick();
		assertNull(MenuBarBase.hasWndExis(launcher, "TaskDetail"));
		// doing it: the control panel opened and closed pays 10 coins, once
		for (int i = 0; i < 2; i++) {
			launcher.CreateWindow("ControlPanel", "", "").getSuperWindow().Close();
			idle();
		}
		waitFor(() -> alice.coins == 310);
		Thread.sleep(300);
		idle();
		assertEquals(310, alice.coins);
		center.refresh();
		waitFor(() -> coins.getText().toString().endsWith(":310"));

		MobileIncomeDetail income = new MobileIncomeDetail(launcher, launcher.getWindowLp());
		launcher.CreateWindow(income, "MobileIncomeDetail", "", "");
		// the list's pull-to-refresh header counts as a row before the answer comes
		waitFor(() -> {
			ListView today = find(income, ListView.class).isEmpty() ? null : find(income, ListView.class).get(0);
			List<String> rows = new ArrayList<>();
			for (int i = 0; today != null && today.getAdapter() != null && i < today.getAdapter().getCount(); i++)
				rows.addAll(texts(today.getAdapter().getView(i, null, today)));
			return rows.contains("Open the control panel");
		});
	}

	@Test
	public void dailySignInPaysOnceAndTheServerRefusesASecond() throws Exception {
		FrameLayout root = new FrameLayout(launcher);
		LinearLayout panel = new LinearLayout(launcher);
		panel.setId(R.id.vs_sign);
		root.addView(panel);
		int[] ids = {R.id.tv_resume, R.id.tv_rule, R.id.tv_status};
		for (int id : ids) {
			TextView t = new TextView(launcher);
			t.setId(id);
			panel.addView(t);
		}
		Button sign = new Button(launcher);
		sign.setId(R.id.btn_sign);
		panel.addView(sign);
		GridView grid = new GridView(launcher);
		grid.setId(R.id.gv);
		panel.addView(grid, new LinearLayout.LayoutParams(100, 100));
		new MobileSign(launcher, root);
		waitFor(() -> grid.getAdapter().getCount() == 7);
		assertEquals(launcher.getString(R.string.go_sign), sign.getText().toString());

		sign.performClick();
		waitFor(() -> launcher.getString(R.string.already_sign).equals(sign.getText().toString()));
		assertEquals(305, alice.coins);
		waitFor(() -> panel.getVisibility() == View.GONE); // reloaded: signed today
		sign.performClick(); // the panel knows: no second request
		MobileSign.sign(launcher, null); // asked anyway, the server refuses
		waitFor(() -> "You have already signed in today".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(305, alice.coins);
	}

	@Test
	public void withdrawalNeedsABoundAccountAndEnoughCoins() throws Exception {
		MobileBindAlipay bind = new MobileBindAlipay(launcher, launcher.getWindowLp());
		launcher.CreateWindow(bind, "MobileBindAlipay", "", "");
		((EditText) bind.findViewById(R.id.et_account)).setText("alice@pay.example");
		((EditText) bind.findViewById(R.id.et_name)).setText("Alice A");
		bind.findViewById(R.id.btn_commit).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "alice@pay.example".equals(alice.alipayAccount));
		assertEquals("Alice A", alice.alipayName);

		ExchangViewControl exchange = openExchange();
		exchange.findViewById(R.id.tv_exchange).performClick(); // 0.30 yuan against 1 yuan
		idle(); // lets the click handler take clicks again (it is shared by every window)
		assertEquals(launcher.getString(R.string.exchenge_tip2), ShadowToast.getTextOfLatestToast());
		assertEquals(300, alice.coins);
		exchange.Close();

		alice.coins = 1500;
		exchange = openExchange();
		exchange.findViewById(R.id.tv_exchange).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定兑换到支付宝账号吗？"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> alice.coins == 500);
	}

	@Test
	public void invitationCodeBindsAnApprenticeAndAWrongOneIsRefused() throws Exception {
		MobileCommitInvite wnd = new MobileCommitInvite(launcher, launcher.getWindowLp());
		launcher.CreateWindow(wnd, "MobileCommitInvite", "", "");
		EditText code = (EditText) wnd.findViewById(R.id.et_invite);
		code.setText(alice.inviteCode);
		wnd.findViewById(R.id.btn_commit).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& texts(ShadowToast.getLatestToast().getView()).contains("This is your own invitation code"));
		assertEquals("", alice.invitedBy);
		code.setText(StubServer.state().user("bob").inviteCode);
		wnd.findViewById(R.id.btn_commit).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> StubServer.state().user("bob").inviteCode.equals(alice.invitedBy));
	}

	@Test
	public void invitePageShowsTheCodeAndListsTheApprentices() throws Exception {
		StubServer.state().user("demo").invitedBy = alice.inviteCode;
		StubServer.state().user("bob").invitedBy = alice.inviteCode;
		WithdrawalsViewControl page = new WithdrawalsViewControl(launcher, launcher.getWindowLp());
		page.onResume();
		page.getView().findViewById(R.id.ll_inviteapprentice).performClick();
		View wnd = MenuBarBase.hasWndExis(launcher, "InvitationApprenticeViewControl").getSuperWindow();
		waitFor(() -> wnd.findViewById(R.id.tv_2) != null // the tabs' pages are laid out first
				&& alice.inviteCode.equals(((TextView) wnd.findViewById(R.id.tv_2)).getText().toString()));
		for (TextView t : find(wnd, TextView.class))
			if (launcher.getString(R.string.myApprentice).equals(t.getText().toString()))
				t.performClick(); // the second tab loads the apprentices
		waitFor(() -> rows(wnd, 2) != null);
		assertTrue(rows(wnd, 2).containsAll(List.of("Demo", "Bob")));
		assertTrue(((TextView) wnd.findViewById(R.id.tv_10)).getText().toString().endsWith("2"));
	}

	@Test
	public void membershipPaymentAnswersUnpaidAndCoinsFallShort() throws Exception {
		MenuBarBase.toMembersIntroductionWindow(launcher);
		View wnd = MenuBarBase.hasWndExis(launcher, "MembersIntroductionWindow").getSuperWindow();
		TextView money = (TextView) wnd.findViewById(R.id.tv_money);
		waitFor(() -> "￥30.0".equals(money.getText().toString()));
		wnd.findViewById(R.id.iv_alipay).performClick(); // WeChat is chosen first
		idle(); // the click handler takes one click per frame
		String before = PayTask.lastOrder();
		wnd.findViewById(R.id.tv_pay_sure).performClick(); // Alipay, which answers unpaid
		idle();
		waitFor(() -> PayTask.lastOrder() != before && ShadowToast.shownToastCount() > 0);
		assertEquals(0, alice.memberType);

		wnd.findViewById(R.id.iv_coinpay).performClick();
		idle(); // the click handler takes one click per frame
		assertEquals("300" + launcher.getString(R.string.mobi), money.getText().toString());
		wnd.findViewById(R.id.tv_pay_sure).performClick(); // 50 mobi against 300: recharge offered
		idle();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(launcher.getString(R.string.mobi_not_enough)));
		assertEquals(50, alice.mobi);
		assertEquals(0, alice.memberType);
	}

	@Test
	public void rechargeListComesFromTheServer() throws Exception {
		MenuBarBase.toCharge(launcher);
		View wnd = MenuBarBase.hasWndExis(launcher, "RechargeWindow").getSuperWindow();
		RecyclerView list = (RecyclerView) wnd.findViewById(R.id.recyclerview);
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		assertEquals("￥6.0", ((TextView) wnd.findViewById(R.id.tv_money)).getText().toString());
	}

	@Test
	public void incomeDetailListsMobiAndCoinsWithTheirTotals() throws Exception {
		alice.tasksDone.put("ControlPanel", ServerState.today());
		alice.signDays.add(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - 86400000L)));
		alice.signDays.add(ServerState.today());
		ServerState.RedBag sent = new ServerState.RedBag();
		sent.sender = "alice";
		sent.message = "Happy new year";
		sent.totalBeans = 20;
		sent.time = System.currentTimeMillis() - 60000L;
		ServerState.RedBag got = new ServerState.RedBag();
		got.sender = "bob";
		got.message = "For you";
		got.received.put("alice", 7);
		got.receivedTime.put("alice", System.currentTimeMillis());
		StubServer.state().redBags.add(sent);
		StubServer.state().redBags.add(got);

		MenuBarBase.toNewMobileIncomeDetail(launcher);
		View wnd = MenuBarBase.hasWndExis(launcher, "NewMobileIncomeDetail").getSuperWindow();
		TextView current = (TextView) wnd.findViewById(R.id.tv_current_money);
		TextView pay = (TextView) wnd.findViewById(R.id.tv_pay_money);
		waitFor(() -> rows(wnd, 2) != null);
		assertEquals("50", current.getText().toString());
		assertEquals("20", pay.getText().toString());
		assertTrue(rows(wnd, 2).containsAll(List.of("Red packet received", "+7", "Red packet sent", "-20")));

		MenuBarBase.toNewMobileIncomeDetail(launcher, 1); // the coin tab: a task and two sign-ins in a row
		waitFor(() -> rows(wnd, 3) != null);
		assertEquals("300", current.getText().toString());
		assertEquals("25", pay.getText().toString());
		assertTrue(rows(wnd, 3).containsAll(List.of("Open the control panel", "+10", "Day 1", "+5", "Day 2")));
	}

	@Test
	public void withdrawalsPageExchangesCoinsForMobiOnlyWithinTheBalance() throws Exception {
		WithdrawalsViewControl page = new WithdrawalsViewControl(launcher, launcher.getWindowLp());
		page.onResume();
		TextView coins = (TextView) page.getView().findViewById(R.id.tv_left);
		waitFor(() -> coins.getText().toString().startsWith("300\n"));
		page.getView().findViewById(R.id.tv_exchange).performClick();
		ExchangViewControl exchange = (ExchangViewControl) MenuBarBase.hasWndExis(launcher, "ExchangViewControl").getSuperWindow();
		TextView balance = (TextView) exchange.findViewById(R.id.tv_account_money);
		waitFor(() -> balance.getText().toString().contains("."));
		exchange.findViewById(R.id.tv_magic).performClick();
		idle();
		exchange.findViewById(R.id.tv_exchange).performClick(); // 1 yuan (1000 coins) against 300 coins
		idle();
		assertEquals(launcher.getString(R.string.exchenge_tip2), ShadowToast.getTextOfLatestToast());
		exchange.Close();

		alice.coins = 2500;
		page.refreView();
		waitFor(() -> coins.getText().toString().startsWith("2500\n"));
		page.getView().findViewById(R.id.tv_exchange).performClick();
		ExchangViewControl again = (ExchangViewControl) MenuBarBase.hasWndExis(launcher, "ExchangViewControl").getSuperWindow();
		waitFor(() -> ((TextView) again.findViewById(R.id.tv_account_money)).getText().toString().contains("2.5"));
		again.findViewById(R.id.tv_magic).performClick();
		idle();
		again.findViewById(R.id.tv_exchange).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> alice.mobi == 60);
		assertEquals(1500, alice.coins);
	}

	@Test
	public void accountListBindsAlipayWhileThirdPartySignInAnswersCancelled() throws Exception {
		WithdrawalsViewControl page = new WithdrawalsViewControl(launcher, launcher.getWindowLp());
		page.onResume();
		page.getView().findViewById(R.id.ll_binding_Alipay).performClick();
		AccountListControl accounts = (AccountListControl) MenuBarBase.hasWndExis(launcher, "AccountListControl").getSuperWindow();
		ListView logins = (ListView) accounts.findViewById(R.id.listview1);
		ListView pays = (ListView) accounts.findViewById(R.id.listview2);
		waitFor(() -> logins.getAdapter().getCount() == 4 && pays.getAdapter().getCount() == 2);
		assertTrue(texts(pays.getAdapter().getView(0, null, pays)).contains("未开通"));

		logins.performItemClick(null, 1, 1); // WeChat: the sign-in stand-in cancels
		waitFor(() -> launcher.getString(R.string.auth_cancel2).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(alice.ssoBindings.isEmpty());

		pays.performItemClick(null, 0, 0); // Alipay: the bind window instead of the list
		MobileBindAlipay bind = (MobileBindAlipay) MenuBarBase.hasWndExis(launcher, "MobileBindAlipay").getSuperWindow();
		assertNull(MenuBarBase.hasWndExis(launcher, "AccountListControl"));
		((EditText) bind.findViewById(R.id.et_account)).setText("alice@pay.example");
		((EditText) bind.findViewById(R.id.et_name)).setText("Alice A");
		bind.findViewById(R.id.btn_commit).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "alice@pay.example".equals(alice.alipayAccount));
		assertEquals("Alice A", alice.alipayName);
		AccountListControl reopened = new AccountListControl(launcher, launcher.getWindowLp());
		launcher.CreateWindow(reopened, "AccountListControl", "", "");
		ListView pays2 = (ListView) reopened.findViewById(R.id.listview2);
		waitFor(() -> pays2.getAdapter().getCount() == 2 && texts(pays2.getAdapter().getView(0, null, pays2)).contains("已开通"));
	}

	@Test
	public void installForARedPacketTicksWhoGotTheInstallCoins() throws Exception {
		StubServer.state().user("bob").tasksDone.put("InstalledApp", ServerState.today());
		// as the square's red-packet channel opens it
		InstallGetRedControl install = new InstallGetRedControl(launcher, launcher.getWindowLp());
		launcher.CreateWindow(install, "InstallGetRedControl", launcher.getString(R.string.loop_get_red), "");
		ViewGroup ticker = (ViewGroup) install.findViewById(R.id.danmu);
		waitFor(() -> ticker.getChildCount() == 1);
		assertEquals("Bob +20", ((TextView) ticker.getChildAt(0)).getText().toString());
		launcher.CloseWindow(MenuBarBase.hasWndExis(launcher, "InstallGetRedControl").Name);
	}

	@Test
	public void giftCodeForAParcelAsksForAnAddressFirst() throws Exception {
		GiftsExchangViewControl gifts = new GiftsExchangViewControl(launcher, launcher.getWindowLp());
		launcher.CreateWindow(gifts, "GiftsExchangViewControl", "", "");
		redeem(gifts, "NOPE-1");
		waitFor(() -> "No such gift code".equals(ShadowToast.getTextOfLatestToast()));
		redeem(gifts, "MUG-2026"); // no address yet: the address window opens
		waitFor(() -> MenuBarBase.hasWndExis(launcher, "AddressManagerWindow") != null);
		assertEquals(launcher.getString(R.string.address_is_null), ShadowToast.getTextOfLatestToast());

		View address = MenuBarBase.hasWndExis(launcher, "AddressManagerWindow").getSuperWindow();
		((EditText) address.findViewById(R.id.et_name)).setText("Alice A");
		((EditText) address.findViewById(R.id.et_tel)).setText("13800000002");
		((EditText) address.findViewById(R.id.et_adress)).setText("1 Garden Road");
		((EditText) address.findViewById(R.id.et_door_number)).setText("Flat 2");
		((EditText) address.findViewById(R.id.et_zip_code)).setText("10001");
		address.findViewById(R.id.tv_save).performClick();
		idle(); // the click handler takes one click per frame
		assertEquals(launcher.getString(R.string.zip_code_error), ShadowToast.getTextOfLatestToast());
		((EditText) address.findViewById(R.id.et_zip_code)).setText("100010");
		address.findViewById(R.id.tv_save).performClick();
		waitFor(() -> MenuBarBase.hasWndExis(launcher, "AddressManagerWindow") == null);

		// the saved address retries the exchange by itself
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("We will send a launcher mug to 1 Garden Road Flat 2"));
		redeem(gifts, "mug-2026");
		waitFor(() -> "This gift code has been used".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void groupBuyListsOpenAndOwnGroupsWithTheirDetail() throws Exception {
		MenuBarBase.toNewGroupWindow(launcher);
		View wnd = MenuBarBase.hasWndExis(launcher, "NewGroupSaleWindow").getSuperWindow();
		waitFor(() -> listOf(wnd, 2) != null); // full and ended groups left out
		ListView open = listOf(wnd, 2);
		assertTrue(texts(open.getAdapter().getView(0, null, open)).contains("Bob"));

		open.getAdapter().getView(0, null, open).performClick(); // bob's group, open to join
		View result = MenuBarBase.hasWndExis(launcher, "CollageResultWindow").getSuperWindow();
		RecyclerView people = find(result, RecyclerView.class).get(0);
		waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() > 0);
		assertEquals("60", ((TextView) result.findViewById(R.id.tv_join_collage_coins_number)).getText().toString());
		assertEquals("满 3 人成团", ((TextView) result.findViewById(R.id.tv_jc_people_number_des)).getText().toString());
		assertEquals("拼团成功，退还 12 魔币，免单 1 人", ((TextView) result.findViewById(R.id.tv_jc_success_des)).getText().toString());

		((NewGroupSaleWindow) wnd).setViewPage(1); // alice's own: running, full and ended
		waitFor(() -> listOf(wnd, 3) != null);
		((NewGroupSaleWindow) wnd).refresh(2); // only the full one
		waitFor(() -> listOf(wnd, 1) != null);
		ListView mine = listOf(wnd, 1);
		mine.getAdapter().getView(0, null, mine).performClick();
		MyCollageDetailWindow detail = (MyCollageDetailWindow) MenuBarBase.hasWndExis(launcher, "MyCollageDetailWindow").getSuperWindow();
		RecyclerView members = find(detail, RecyclerView.class).get(0);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 3);
		assertEquals("拼团成功，退还 12 魔币，免单 1 人", ((TextView) detail.findViewById(R.id.tv_jc_success_des)).getText().toString());
	}

	@Test
	public void registrationVerifiesThePhoneSetsAPasswordAndSignsInAgain() throws Exception {
		launcher.doLogoff();
		UserReg reg = new UserReg(launcher, launcher.getWindowLp());
		launcher.CreateWindow(reg, "UserReg", "", "");
		EditText phone = (EditText) reg.findViewById(R.id.edit_accountname);
		EditText code = (EditText) reg.findViewById(R.id.edit_identifyCode);
		phone.setText("13900000009");
		reg.findViewById(R.id.btn_getIdentifyCode).performClick();
		waitFor(() -> StubServer.state().verifyCodes.containsKey("13900000009"));
		code.setText("000000"); // codes run from 100000
		reg.findViewById(R.id.btn_next).performClick();
		waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(MenuBarBase.hasWndExis(launcher, "SetPasswordControl"));
		code.setText(StubServer.state().verifyCodes.get("13900000009"));
		reg.findViewById(R.id.btn_next).performClick();
		waitFor(() -> MenuBarBase.hasWndExis(launcher, "SetPasswordControl") != null);

		View pwd = MenuBarBase.hasWndExis(launcher, "SetPasswordControl").getSuperWindow();
		((EditText) pwd.findViewById(R.id.edit_password)).setText("secret77");
		((EditText) pwd.findViewById(R.id.edit_repassword)).setText("secret78");
		pwd.findViewById(R.id.btn_submit).performClick();
		assertNull(StubServer.state().user("13900000009"));
		((EditText) pwd.findViewById(R.id.edit_repassword)).setText("secret77");
		pwd.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "13900000009".equals(Setting.getUserInfo(launcher).UserName));
		assertEquals("secret77", StubServer.state().user("13900000009").password);

		launcher.Logoff();
		assertTrue(!Setting.IsLogin());
		UserLogin login = (UserLogin) launcher.CreateWindow("UserLogin", "", "").getSuperWindow();
		List<TextEditView> fields = find(login, TextEditView.class);
		fields.get(0).SetText("13900000009");
		fields.get(1).SetText("secret77");
		fields.get(3).SetText(fields.get(2).GetText());
		find(login, WindowButton.class).get(1).performClick();
		waitFor(() -> "13900000009".equals(Setting.LoginUser));
	}

	private void redeem(GiftsExchangViewControl gifts, String code) {
		((EditText) gifts.findViewById(R.id.edit_gifts_code)).setText(code);
		((EditText) gifts.findViewById(R.id.edit_checkRemeber)).setText(((TextView) gifts.findViewById(R.id.tv_checkRemeber)).getText());
		gifts.findViewById(R.id.btn_commit).performClick();
	}

	/** The list in the window that holds n rows, or null while none does. */
	private static ListView listOf(View wnd, int n) {
		for (ListView l : find(wnd, ListView.class))
			if (l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n)
				return l;
		return null;
	}

	/** The texts of the rows of the list that holds n rows, or null while none does. */
	private static List<String> rows(View wnd, int n) {
		ListView l = listOf(wnd, n);
		if (l == null)
			return null;
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			out.addAll(texts(l.getAdapter().getView(i, null, l)));
		return out;
	}

	private ExchangViewControl openExchange() throws Exception {
		ExchangViewControl exchange = new ExchangViewControl(launcher, launcher.getWindowLp());
		launcher.CreateWindow(exchange, "ExchangViewControl", "", "");
		TextView balance = (TextView) exchange.findViewById(R.id.tv_account_money);
		waitFor(() -> balance.getText().toString().contains("."));
		return exchange;
	}

	private void clickDialog(int which) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		String label = launcher.getString(which == DialogInterface.BUTTON_POSITIVE ? R.string.Confirm : R.string.Cancel);
		View b = null;
		for (TextView t : find(d.getWindow().getDecorView(), TextView.class))
			if (label.equals(t.getText().toString()))
				b = t;
		assertNotNull("no button " + label, b);
		b.performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		for (View t : find(v, TextView.class))
			out.add(((TextView) t).getText().toString());
		return out;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> List<T> find(View v, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(v))
			found.add((T) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}
}
