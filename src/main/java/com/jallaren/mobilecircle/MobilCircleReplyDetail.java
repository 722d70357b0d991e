/*
 * A window that fills itself with one page control and forwards layout, refresh and close to it.
 * The four-argument constructor builds a list-item control from articleEntity, or from bbsId when
 * the entity is null. The type constructor builds a task control for 0 and a rank control for 1.
 * Each constructor calls onCreate before adding the control's view at full window size.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.ArticleEntity;

public class MobilCircleReplyDetail extends SuperWindow {
	private MobileCircleBasePageInterface mobileCircleListItemControl;
	private ArticleEntity articleEntity;
	private Context context;
	private int type;

	@Override
	public void AdjustPosition(android.widget.AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		mobileCircleListItemControl.getView().setLayoutParams(
				Setting.CreateLayoutParams(0, 0, lp.width, lp.height));

	}

	public MobilCircleReplyDetail(Context context,
			AbsoluteLayout.LayoutParams lp, ArticleEntity articleEntity,
			String bbsId) {
		super(context);
		this.context = context;
		this.articleEntity = articleEntity;
		this.setLayoutParams(lp);
		this.setIsBackClose(false);
		if (articleEntity != null) {
			mobileCircleListItemControl = new MobileCircleListItemControl(
					context, articleEntity, lp);
		} else {
			mobileCircleListItemControl = new MobileCircleListItemControl(
					context, bbsId, lp);
		}
		mobileCircleListItemControl.onCreate();
		this.addView(mobileCircleListItemControl.getView(),
				new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));

	}

	public MobilCircleReplyDetail(Context context,
			AbsoluteLayout.LayoutParams lp, final int type) {
		super(context);
		this.context = context;

		this.setLayoutParams(lp);
		this.type = type;
		this.setIsBackClose(true);

		switch (type) {
		case 0:
			mobileCircleListItemControl = new MobileCircleTaskControl(context);
			break;
		case 1:
			mobileCircleListItemControl = new RankViewControl(context);
			break;

		default:
			break;
		}
		mobileCircleListItemControl.onCreate();
		this.addView(mobileCircleListItemControl.getView(),
				new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));

	}

	@Override
	public void FireCloseWindows() {
		// Lets the page release its own resources once the window's close has run.
		super.FireCloseWindows();
		if (mobileCircleListItemControl != null) {
			mobileCircleListItemControl.onDestroy();
		}

	}

	@Override
	public void FireSpecialOperate() {
		// Back first lets Launcher hide an image view; the window closes only when that call
		// returns false.
		boolean isClose = Launcher.getInstance(context).hideShowImageView();
		if (!isClose) {
			Close();
		}
	}

	public void refresh() {
		mobileCircleListItemControl.refreView();
	}
}
