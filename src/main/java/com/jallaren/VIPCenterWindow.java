/*
 * Shows a VIP centre panel with three membership cards (diamond, gold and the one labelled dl), a
 * membership-status line and a CommenInfo view at the top of the content. The constructor
 * registers on EventBus, builds the views and then requests the price list. updateStatus paints
 * each card's colours and labels from the current user info, and the network result later fills in
 * names, prices and click handlers. A "RERESHUSERINFO_SUCCESS" string event repaints the cards,
 * and FireCloseWindows unregisters and releases the CommenInfo.
 */
package com.jallaren;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.CommenInfo;
import com.jallaren.mobilecircle.entity.RechargeInfo;
import com.jallaren.mobilecircle.entity.VipPriceList;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.newmobiletool.AppUtils;
import com.garnetor.mobiletool.Execute;
import com.miraria.control.FontedTextView;
import com.garnetor.mobiletool.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VIPCenterWindow extends SuperWindow {
	private AbsoluteLayout.LayoutParams lp;
	private Context context;
	private View mRootView;
	@BindView(R.id.ll_content)
	LinearLayout ll_content;
	@BindView(R.id.item_launcher_vip_diamond)
	View item_launcher_vip_diamond;
	@BindView(R.id.item_launcher_gold)
	View item_launcher_gold;
	@BindView(R.id.item_dl_vip)
	View item_dl_vip;

	@BindView(R.id.tv_dl_vip_tips)
	FontedTextView tvDlVipTips;//    dai lu vip 升级提示
	/* 顶层vip */
	@BindView(R.id.tv_launcher_vip_tips)
	FontedTextView tvLauncherVipTips;// Upgrade tips
	@BindView(R.id.tv_time)
	FontedTextView tvTime;// membership status
	/**
	 * Children of the three included card layouts; each card reuses the same ids, so initView
	 * looks these up inside their own card rather than through ButterKnife.
	 */
	ImageView ivItemIcon_Diamond;// diamond icon
	FontedTextView tvItemTitle_Diamond;// diamond title
	FontedTextView tvItemDes_Diamond;// diamond dis
	FontedTextView tvItemGo_Diamond;// diamond Upgrade
	ImageView ivItemIcon_gold;// gold icon
	FontedTextView tvItemTitle_gold;// gold title
	FontedTextView tvItemDes_gold;// gold tips
	FontedTextView tvItemGo_gold;// gold Upgrade now
	ImageView ivItemIcon_dl;// dai lu icon
	FontedTextView tvItemTitle_dl;// dai lu title
	FontedTextView tvItemDes_dl;// dai lu dis
	FontedTextView tvItemGo_dl;// dai lu Upgrade

	FontedTextView tvItemCoins_Diamond;
	FontedTextView tvItemCoins_gold;
	FontedTextView tvItemCoins_dl;

	View fl_item_buttom_Diamond;
	View fl_item_buttom_gold;
	View fl_item_buttom_dl;

	/**
	 * Applies new bounds to the window, records them in rcWnd via Setting.GetRect, and stretches
	 * the inflated root to fill the window from its top-left corner.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
		this.setLayoutParams(params);
		this.rcWnd = Setting.GetRect(params);
		mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, params.width, params.height));
	}

	/**
	 * Unregistering balances the registration in the constructor; without it EventBus would keep
	 * holding this closed window and delivering refresh events to it. The CommenInfo is destroyed
	 * and nulled so it is released once.
	 */
	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (commenInfo != null) {
			commenInfo.onDestroy();
			commenInfo = null;
		}
	}

	/**
	 * initView must finish binding the views before getData, whose success callback writes into
	 * them.
	 */
	public VIPCenterWindow(Context _context, AbsoluteLayout.LayoutParams _lp) {
		super(_context);
		this.context = _context;
		this.lp = _lp;
		EventBus.getDefault().register(this);
		this.setLayoutParams(_lp);
		initView();
		getData();
	}
	private CommenInfo commenInfo;

	/**
	 * Binding must happen before any annotated view is used. The CommenInfo view goes in at index
	 * 0 so it sits above the cards in ll_content, and updateStatus at the end sets the status text
	 * again.
	 */
	private void initView() {
		mRootView = View.inflate(context, R.layout.vip_center_window, null);
		this.addView(mRootView);
		ButterKnife.bind(this, this.mRootView);
		Date now = new Date();
		SimpleDateFormat standardStyle = new SimpleDateFormat("yyyy/MM/dd");
		String nowTime = standardStyle.format(now);
		// dateStr is the span from the user's RegisterTime to today, both in yyyy/MM/dd form, and
		// is shown only when MemberType is 3 or less.
		String dateStr = Execute.dateDiff(Setting.getUserInfo().RegisterTime, nowTime, "yyyy/MM/dd");
		commenInfo  = new CommenInfo(context);
		ll_content.addView(commenInfo.getView(),0);
		if (Setting.getUserInfo().MemberType <= 3) {
			tvTime.setText(context.getString(R.string.vipcenter_nopay, dateStr));
		} else if (Setting.getUserInfo().MemberType == 4) {
			tvTime.setText(context.getString(R.string.has_upgrade_gold));
		} else if (Setting.getUserInfo().isGoldenMember()) {
			tvTime.setText(context.getString(R.string.has_upgrade_diamond));
		}
		ivItemIcon_Diamond = item_launcher_vip_diamond.findViewById(R.id.iv_item_icon);
		tvItemDes_Diamond = item_launcher_vip_diamond.findViewById(R.id.tv_item_des);
		tvItemTitle_Diamond = item_launcher_vip_diamond.findViewById(R.id.tv_item_title);
		tvItemGo_Diamond = item_launcher_vip_diamond.findViewById(R.id.tv_item_go);
		fl_item_buttom_Diamond = item_launcher_vip_diamond.findViewById(R.id.fl_item_buttom);
		tvItemCoins_Diamond = item_launcher_vip_diamond.findViewById(R.id.tv_item_coins);

		ivItemIcon_gold = item_launcher_gold.findViewById(R.id.iv_item_icon);
		tvItemDes_gold = item_launcher_gold.findViewById(R.id.tv_item_des);
		tvItemTitle_gold = item_launcher_gold.findViewById(R.id.tv_item_title);
		tvItemGo_gold = item_launcher_gold.findViewById(R.id.tv_item_go);
		fl_item_buttom_gold = item_launcher_gold.findViewById(R.id.fl_item_buttom);
		tvItemCoins_gold = item_launcher_gold.findViewById(R.id.tv_item_coins);

		ivItemIcon_dl = item_dl_vip.findViewById(R.id.iv_item_icon);
		tvItemDes_dl = item_dl_vip.findViewById(R.id.tv_item_des);
		tvItemTitle_dl = item_dl_vip.findViewById(R.id.tv_item_title);
		tvItemGo_dl = item_dl_vip.findViewById(R.id.tv_item_go);
		fl_item_buttom_dl = item_dl_vip.findViewById(R.id.fl_item_buttom);
		tvItemCoins_dl = item_dl_vip.findViewById(R.id.tv_item_coins);



		updateStatus();
	}

	/**
	 * Runs on the main thread because it touches views; any other string posted on the bus is
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void message(final String action) {
		if ("RERESHUSERINFO_SUCCESS".equals(action)) {
			updateStatus();
		}
	}

	/**
	 * Repaints all three cards from the user's current state: an owned card turns grey
	 * (0xffebebeb) with grey button text, otherwise it takes its own colour with a red button,
	 * while its title keeps that colour. For MemberType 4 without isGoldenMember, the status reads
	 * has_upgrade_gold, the gold card goes grey with already_active and the diamond card stays
	 * purple with active_now.
	 */
	private void updateStatus() {
		Date now = new Date();
		SimpleDateFormat standardStyle = new SimpleDateFormat("yyyy/MM/dd");
		String nowTime = standardStyle.format(now);
		String dateStr = Execute.dateDiff(Setting.getUserInfo().RegisterTime, nowTime, "yyyy/MM/dd");
		// MemberType up to 3 shows days since registration and 4 the gold text; above 4 the
		// diamond text appears only when isGoldenMember holds, otherwise the earlier text stays.
		if (Setting.getUserInfo().MemberType <= 3) {
			tvTime.setText(context.getString(R.string.vipcenter_nopay, dateStr));
		} else if (Setting.getUserInfo().MemberType == 4) {
			tvTime.setText(context.getString(R.string.has_upgrade_gold));
		} else if (Setting.getUserInfo().isGoldenMember()) {
			tvTime.setText(context.getString(R.string.has_upgrade_diamond));
		}
		// Both radius arrays have eight entries; round_buttom zeros the first four and keeps
		// Setting.int6 in the last four, so the bottom strip gets a radius on fewer corners than
		// the whole card.
		float[] round_item = new float[]{Setting.int6, Setting.int6, Setting.int6, Setting.int6, Setting.int6, Setting.int6, Setting.int6, Setting.int6};
		float[] round_buttom = new float[]{0, 0, 0, 0, Setting.int6, Setting.int6, Setting.int6, Setting.int6};
		int color_vip;
		if (Setting.getUserInfo().isGoldenMember()) {
			tvItemGo_Diamond.setText(R.string.already_active);
			tvItemGo_Diamond.setTextColor(0xff999999);
			color_vip = 0xffebebeb;
		} else {
			tvItemGo_Diamond.setTextColor(context.getResources().getColor(R.color.my_red));
			tvItemGo_Diamond.setText(R.string.active_now);
			color_vip = 0xff8017de;
		}
		int[] buttomGradient_Diamond = {color_vip, color_vip, color_vip};
		item_launcher_vip_diamond.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(color_vip, Setting.int2, round_item));
		fl_item_buttom_Diamond.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(buttomGradient_Diamond, round_buttom));
		tvItemTitle_Diamond.setTextColor(0xff8017de);
		tvItemTitle_Diamond.setText(R.string.diamonds_direct2);
		tvItemDes_Diamond.setText(Html.fromHtml(context.getResources().getString(R.string.Diamond_des)));

		int color_gold;
		// The gold card counts as owned for any MemberType above 3, and its button then reads
		// Already_upgrade when isGoldenMember holds and already_active otherwise.
		if (Setting.getUserInfo().MemberType > 3) {
			if (Setting.getUserInfo().isGoldenMember()) {
				tvItemGo_gold.setText(R.string.Already_upgrade);
			} else {
				tvItemGo_gold.setText(R.string.already_active);
			}
			tvItemGo_gold.setTextColor(0xff999999);
			color_gold = 0xffebebeb;
		} else {
			tvItemGo_gold.setTextColor(context.getResources().getColor(R.color.my_red));
			tvItemGo_gold.setText(R.string.active_now);
			color_gold = 0xfff7c517;
		}
		int[] buttomGradient_gold = {color_gold, color_gold, color_gold};
		item_launcher_gold.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(color_gold, Setting.int2, round_item));
		fl_item_buttom_gold.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(buttomGradient_gold, round_buttom));
		tvItemTitle_gold.setTextColor(0xfff7c517);
		tvItemTitle_gold.setText(R.string.golden_direct2);
		tvItemDes_gold.setText(Html.fromHtml(context.getResources().getString(R.string.gold_des)));
		int color_dai_lu;
		// The dl card's state comes from AppUtils.isUpgrade, not from MemberType.
		if (AppUtils.isUpgrade(context)) {
			tvItemGo_dl.setText(R.string.Already_opened);
			tvItemGo_dl.setTextColor(0xff999999);
			color_dai_lu = 0xffebebeb;
		} else {
			tvItemGo_dl.setTextColor(context.getResources().getColor(R.color.my_red));
			tvItemGo_dl.setText(R.string.open);
			color_dai_lu = 0xffe73250;
		}
		int[] buttomGradient_dl = {color_dai_lu, color_dai_lu, color_dai_lu};
		item_dl_vip.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(color_dai_lu, Setting.int2, round_item));
		fl_item_buttom_dl.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(buttomGradient_dl, round_buttom));
		tvItemTitle_dl.setTextColor(0xffe73250);
		// These titles overwrite any name getData set from the price list, so after a refresh
		// event the cards show the string resources again while their click handlers remain.
		tvItemTitle_dl.setText(R.string.dl_direct2);
		tvItemDes_dl.setText(R.string.dl_des);
		ivItemIcon_dl.setImageResource(R.drawable.wk_vip);
		ivItemIcon_gold.setImageResource(R.drawable.gold_vip_big);
		ivItemIcon_Diamond.setImageResource(R.drawable.diamonds_vip_big);
	}


	/**
	 * Posts the user name and its fingerprint to the member price list endpoint. Only success is
	 * handled; on failure the cards keep the texts from updateStatus and get no click handlers.
	 */
	public void getData() {
		Map<String, String> params = new HashMap<>();
		String fp = com.garnetor.data.UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName);
		params.put("UserName", Setting.getUserInfo(context).UserName);
		params.put("fingerPrint", fp);
		String url = Setting.WebRoot + "api/DaLong/GetMemberPriceList.aspx";
		NetworkUtils.goNetWork(context, url, params, String.class, false, new NetworkUtils.NetworkResult<String>() {
			@Override
			public void onSuccess(String s, String type) {
				final VipPriceList info = Execute.parseJson(VipPriceList.class, s);
				// Each price entry is routed by its flag: 6 fills the diamond card, 1 the gold
				// card, 10 the dl card, and other flags are skipped. A later entry with the same
				// flag overwrites the text and listeners of an earlier one.
				if (info != null && info.getMemberPriceList() != null && info.getMemberPriceList().size() > 0) {
					for (final VipPriceList.MemberPriceListBean bean : info.getMemberPriceList()) {
						if (bean.getFlag() == 6) {
							tvItemTitle_Diamond.setText(bean.getName());
							// The price is turned into a string and put into vip_pay_des, so a
							// price of 30 appears as "30" inside that text.
							tvItemCoins_Diamond.setText(String.format(context.getString(R.string.vip_pay_des), "" + bean.getPrice()));

							tvItemGo_Diamond.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The diamond pay window opens only for MemberType 4 or lower;
									// when the response carries ads, the first one is passed along
									// as a RechargeInfo.Banner.
									if (Setting.getUserInfo().MemberType <= 4) {
										if (info.getAdList() != null && info.getAdList().size() > 0) {
											MenuBarBase.toMembersPayWindow(context, bean, (RechargeInfo.Banner) info.getAdList().get(0));
										} else {
											MenuBarBase.toMembersPayWindow(context, bean, null);
										}
									}

								}
							});
							// Tapping the card itself opens the introduction window for the same
							// entry, with no membership check.
							item_launcher_vip_diamond.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (info.getAdList() != null && info.getAdList().size() > 0) {
										MenuBarBase.toMembersIntroductionWindow(context, bean, (RechargeInfo.Banner) info.getAdList().get(0));
									} else {
										MenuBarBase.toMembersIntroductionWindow(context, bean, null);
									}

								}
							});
						} else if (bean.getFlag() == 1) {
							tvItemTitle_gold.setText(bean.getName());
							tvItemCoins_gold.setText(String.format(context.getString(R.string.vip_pay_des), "" + bean.getPrice()));
							tvItemGo_gold.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The gold pay window opens only for MemberType 3 or lower,
									// the same range in which updateStatus shows the gold card as
									// not yet owned.
									if (Setting.getUserInfo().MemberType <= 3) {
										if (info.getAdList() != null && info.getAdList().size() > 0) {
											MenuBarBase.toMembersPayWindow(context, bean, (RechargeInfo.Banner) info.getAdList().get(0));
										} else {
											MenuBarBase.toMembersPayWindow(context, bean, null);
										}
									}

								}
							});
							item_launcher_gold.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (info.getAdList() != null && info.getAdList().size() > 0) {
										MenuBarBase.toMembersIntroductionWindow(context, bean, (RechargeInfo.Banner) info.getAdList().get(0));
									} else {
										MenuBarBase.toMembersIntroductionWindow(context, bean, null);
									}

								}
							});
						} else if (bean.getFlag() == 10) {
							tvItemTitle_dl.setText(bean.getName());
							// The dl card shows the entry's coins through wk_vip_des instead of
							// its price.
							tvItemCoins_dl.setText(String.format(context.getString(R.string.wk_vip_des), "" + bean.getCoins()));
							tvItemGo_dl.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									AppUtils.isUpgrade(context);
								}
							});
							item_dl_vip.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									MenuBarBase.toUpgradeDL(context);
								}
							});
						}
					}
				}
			}

			@Override
			public void onStart(String tag) {

			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum failEnum, String msg, String type) {

			}

			@Override
			public void onStop(String s) {

			}
		});

	}
}
