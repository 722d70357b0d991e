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

/** Task center, sign-in, income, withdrawal, invitation and membership against the stand-in server. */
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
		waitFor(() -> !find(income, ListView.class).isEmpty() && find(income, ListView.class).get(0).getAdapter() != null
				&& find(income, ListView.class).get(0).getAdapter().getCount() > 0);
		ListView today = find(income, ListView.class).get(0);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < today.getAdapter().getCount(); i++)
			rows.addAll(texts(today.getAdapter().getView(i, null, today)));
		assertTrue(rows.toString(), rows.contains("Open the control panel"));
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

		ExchangViewControl exchange = openExchange();
		exchange.findViewById(R.id.tv_exchange).performClick(); // 0.30 yuan against 1 yuan
		idle(); // lets the click handler take clicks again (it is shared by every window)
		assertEquals(launcher.getString(R.string.exchenge_tip2), ShadowToast.getTextOfLatestToast());
		assertEquals(300, alice.coins);
		exchange.Close();

		alice.coins = 1500;
		exchange = openExchange();
		exchange.findViewById(R.id.tv_exchange).performClick();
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
	public void membershipPaymentAnswersUnpaidAndCoinsFallShort() throws Exception {
		MenuBarBase.toMembersIntroductionWindow(launcher);
		View wnd = MenuBarBase.hasWndExis(launcher, "MembersIntroductionWindow").getSuperWindow();
		TextView money = (TextView) wnd.findViewById(R.id.tv_money);
		waitFor(() -> "￥30.0".equals(money.getText().toString()));
		wnd.findViewById(R.id.tv_pay_sure).performClick(); // Alipay, which answers unpaid
		idle();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		for (View t : find(v, TextView.class))
			out.add(((TextView) t).getText().toString());
		return out;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> find(View v, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(v))
			found.add((T) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}
}
