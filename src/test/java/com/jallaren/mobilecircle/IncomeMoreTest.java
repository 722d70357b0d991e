package com.jallaren.mobilecircle;

import static com.jallaren.mobilecircle.MakeMoneyTest.find;
import static com.jallaren.mobilecircle.MakeMoneyTest.idle;
import static com.jallaren.mobilecircle.MakeMoneyTest.texts;
import static com.jallaren.mobilecircle.MakeMoneyTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.Execute;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jallaren.MobileTool.EventBusAction;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.newmobiletool.AppUtils;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;
import com.jallaren.task.Constant;
import com.jallaren.task.IntegralActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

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

/** The invite QR code, unbinding a sign-in, the recharge-success window, coin upgrades and group-buy orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class IncomeMoreTest {
	private Launcher launcher;
	private ServerState.User alice;

	@Before
	public void signInAlice() {
		StubServer.start();
		alice = StubServer.state().user("alice");
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.UserName = "alice";
		info.NickName = "Alice";
		info.CellphoneNum = alice.phone;
		info.MoBi = alice.mobi;
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), info);
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
	}

	@After
	public void stop() {
		// ButterKnife's clicks are enabled again by a task on the main looper: run it before the next class
		idle();
		PayTask.setPaidForTest(false);
		EventBusAction.Current_Action = null;
		launcher.doLogoff();
		StubServer.stop();
	}

	@Test
	public void inviteTaskSharesAQrCodeThatHoldsTheInviteCode() throws Exception {
		AppUtils.goLandActivity(launcher, Execute.getLoginedUrl(Constant.sUrlHall), false);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		IntegralActivity wall = Robolectric.buildActivity(IntegralActivity.class, started).setup().get();
		File image = new File(wall.getCacheDir(), "share_invite.png");
		wall.GoTask("sharefriend"); // no invite code yet: nothing to draw
		idle();
		assertEquals("请先获取邀请码", ShadowToast.getTextOfLatestToast());
		assertFalse(image.exists());

		Setting.getUserInfo().InviteCode = alice.inviteCode; // as the server's profile gives it
		wall.GoTask("sharefriend");
		idle();
		BufferedImage png = ImageIO.read(image);
		int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)));
		assertEquals(alice.inviteCode, new QRCodeReader().decode(bits).getText());
	}

	@Test
	public void accountListUnbindsThePhoneWhileAThirdPartyUnbindIsCancelled() throws Exception {
		alice.ssoBindings.put(2, "wx-alice");
		AppUtils.GoWebTask(launcher, "bindphone");
		idle();
		AccountListControl accounts = (AccountListControl) MenuBarBase.hasWndExis(launcher, "AccountListControl").getSuperWindow();
		ListView logins = (ListView) accounts.findViewById(R.id.listview1);
		waitFor(() -> logins.getAdapter() != null && logins.getAdapter().getCount() == 4);
		assertTrue(texts(logins.getAdapter().getView(0, null, logins)).contains("解绑"));

		logins.performItemClick(null, 1, 1); // WeChat: unbinding asks the sign-in stand-in, which cancels
		confirm();
		waitFor(() -> launcher.getString(R.string.unbind_cancle).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("wx-alice", alice.ssoBindings.get(2));

		logins.performItemClick(null, 0, 0); // the phone
		confirm();
		waitFor(() -> texts(logins.getAdapter().getView(0, null, logins)).contains("未绑定"));
		assertEquals("", alice.phone);
		assertEquals("", Setting.getUserInfo().CellphoneNum);
		assertTrue(texts(logins.getAdapter().getView(1, null, logins)).contains("解绑"));
	}

	@Test
	public void rechargeSuccessShareIsCancelledAndCloses() throws Exception {
		MenuBarBase.toRechargeSuccessWindow(launcher);
		View wnd = MenuBarBase.hasWndExis(launcher, "RechargeSuccessWindow").getSuperWindow();
		Platform.ShareParams before = OnekeyShare.lastShown();
		wnd.findViewById(R.id.tv_share).performClick(); // the share stand-in cancels: no coins
		idle();
		Thread.sleep(300);
		idle();
		assertNotNull(OnekeyShare.lastShown());
		assertTrue(OnekeyShare.lastShown() != before);
		assertEquals(300, alice.coins);
		wnd.findViewById(R.id.tv_recharge_close).performClick();
		assertNull(MenuBarBase.hasWndExis(launcher, "RechargeSuccessWindow"));
	}

	/** The membership window: the golden tier, paid with mobi. */
	private void buyGoldenWithMobi() throws Exception {
		MenuBarBase.toMembersIntroductionWindow(launcher);
		View wnd = MenuBarBase.hasWndExis(launcher, "MembersIntroductionWindow").getSuperWindow();
		TextView money = (TextView) wnd.findViewById(R.id.tv_money);
		waitFor(() -> "￥30.0".equals(money.getText().toString()));
		wnd.findViewById(R.id.iv_coinpay).performClick();
		idle();
		wnd.findViewById(R.id.tv_pay_sure).performClick();
	}

	@Test
	public void coinUpgradeIsRefusedByTheServerForWantOfMobi() throws Exception {
		Setting.getUserInfo().MoBi = 300; // the app believes it has enough; the server holds 50
		buyGoldenWithMobi();
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& texts(ShadowToast.getLatestToast().getView()).contains("Not enough mobi: 300 needed"));
		assertEquals(50, alice.mobi);
		assertEquals(0, alice.memberType);
		assertNotNull(MenuBarBase.hasWndExis(launcher, "MembersIntroductionWindow"));
	}

	@Test
	public void coinUpgradeShowsTheNewMobiAndMembership() throws Exception {
		alice.mobi = 350; // after a recharge the app knows of
		Setting.getUserInfo().MoBi = 350;
		buyGoldenWithMobi();
		waitFor(() -> Setting.getUserInfo().MoBi == 50 && Setting.getUserInfo().isGoldenMember());
		assertEquals(6, alice.memberType);
		MenuBarBase.toCharge(launcher);
		View recharge = MenuBarBase.hasWndExis(launcher, "RechargeWindow").getSuperWindow();
		assertTrue(texts(recharge).contains("Alice " + launcher.getString(R.string.member) + "\n"
				+ launcher.getString(R.string.mobi) + ": 50"));
	}

	@Test
	public void groupOrderListsTheOffersForThePackAndPayingAnswersUnpaid() throws Exception {
		MenuBarBase.toNewGroupWindow(launcher);
		View groups = MenuBarBase.hasWndExis(launcher, "NewGroupSaleWindow").getSuperWindow();
		waitFor(() -> startButton(groups) != null); // the tabs' pages are laid out first
		startButton(groups).performClick(); // "start a group" atop the open groups
		View wnd = MenuBarBase.hasWndExis(launcher, "CommitGroupMBWindow").getSuperWindow();
		RecyclerView list = (RecyclerView) wnd.findViewById(R.id.recyclerview);
		waitFor(() -> list.getAdapter().getItemCount() == 5); // head, two packs, the tip, the one offer for 6 yuan
		TextView money = besideList(list, R.id.tv_money); // the rows hold views of the same ids
		TextView reward = besideList(list, R.id.tv_top_group_success_tips);
		assertEquals("￥6", money.getText().toString());
		assertTrue(reward.getText().toString().contains("12")); // 20% of 60 mobi

		RecyclerView.ViewHolder pack = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
		list.getAdapter().bindViewHolder(pack, 2);
		pack.itemView.performClick(); // the 30 yuan pack: its offer is for 5 people
		idle();
		assertEquals("￥30", money.getText().toString());
		assertTrue(reward.getText().toString().contains("90")); // 30% of 300 mobi
		assertTrue(besideList(list, R.id.tv_top_group_tips).getText().toString().contains("5 people"));

		wnd.findViewById(R.id.iv_alipay).performClick(); // WeChat is chosen first
		idle();
		String before = PayTask.lastOrder();
		wnd.findViewById(R.id.tv_pay_sure).performClick(); // Alipay, which answers unpaid: its empty result is shown
		waitFor(() -> PayTask.lastOrder() != before && ShadowToast.shownToastCount() > 0);
		assertTrue(URLDecoder.decode(PayTask.lastOrder(), "UTF-8").contains("alipay_notify_url_GroupSale.aspx"));
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertEquals(50, alice.mobi);
		assertNotNull(MenuBarBase.hasWndExis(launcher, "CommitGroupMBWindow"));
	}

	private static TextView besideList(RecyclerView list, int id) {
		ViewGroup root = (ViewGroup) list.getParent();
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i).getId() == id)
				return (TextView) root.getChildAt(i);
		return null;
	}

	private static View startButton(View groups) {
		for (View v : find(groups, View.class))
			if (v.getId() == R.id.rl_top && v.hasOnClickListeners())
				return v;
		return null;
	}

	private void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		for (TextView t : find(d.getWindow().getDecorView(), TextView.class))
			if (launcher.getString(R.string.Confirm).equals(t.getText().toString())) {
				t.performClick();
				idle();
				return;
			}
		throw new AssertionError("no confirm button");
	}
}
