/*
 * Shows the signed-in user's thumbnail, nickname and a chosen frame image as one sidebar tile,
 * built from three stacked layers. The constructor builds the layers and applies the current tint.
 * Attaching to the window takes the widget id from the parent view and loads the login data.
 * refresh reloads that data, adjustEffect reapplies the tint, and detaching frees the decoded
 * thumbnail.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.R;
import com.jallaren.Setting;

import java.io.File;

/**
 * 侧边栏-用户状态
 */
public class SideBarUserStatus extends AbsoluteLayout implements RootWiget {

	private ImageView imgFrame;
	private ImageView imgThumb;
	private TextView txtInfo;
	private String id; // 控件Id
	/**
	 * Holds the thumbnail decoded from file; it is recycled before being replaced and when the
	 * view detaches.
	 */
	private Bitmap bmp=null;
	private Context context;
	private int resUserStatusBg;
	private AbsoluteLayout.LayoutParams lp;
	public SideBarUserStatus(Context ctx, AbsoluteLayout.LayoutParams lp) {
		super(ctx);
		this.lp = lp;
		context = ctx;
		setLayoutParams(lp);

		// The thumbnail is inset by int15 scaled to the tile size, plus 2 pixels, and sized to
		// 95/134 of the width and 222/268 of the height, the same size that ShowLoginInfo decodes
		// the file to.
		imgThumb = Setting.AddImageView(ctx, this, R.drawable.nopic, Setting.int15
				* lp.width / Setting.Ratio(134)+2, Setting.int15 * lp.height / Setting.Ratio(268)+2, Setting.Ratio(95)
				* lp.width / Setting.Ratio(134), Setting.Ratio(222) * lp.height/Setting.Ratio(268));
		imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The frame is added after the thumbnail so it draws above it; the text, added last, sits
		// on top, aligned to the bottom centre.
		imgFrame = Setting.AddImageView(ctx, this, R.drawable.sidebar_frame4,0, 0,
				lp.width, lp.height);

		txtInfo = Setting.AddTextView(ctx, this, "", 0, 0, lp.width, lp.height);
		txtInfo.setTextSize(Setting.RatioFont(12));
		txtInfo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		adjustEffect();
	}

	protected void onDetachedFromWindow() {
		if (bmp != null)
			bmp.recycle();
		super.onDetachedFromWindow();
	}

	public String GetControlId() {
		return this.id;
	}

	protected void onAttachedToWindow() {
		// The parent must be a CustomWidgetView. The id is set here, before ShowLoginInfo, because
		// the thumbnail file name and the config keys both contain it.
		id = "_id" + ((CustomWidgetView) this.getParent()).id;
		ShowLoginInfo();
		super.onAttachedToWindow();
	}

	public void onClick() {
		// Go to userCenter and login
		try{
		// Any exception is swallowed, so the click then does nothing.
		Setting.GetLauncher(context).ShowUserCenterMenu(id);
		}catch(Exception ex)
		{
			
		}
	}

	public void ShowLoginInfo() {
		String thumbFile = Setting.CurrentAppPath + "userthumb" + id + ".png";
		File thumb = new File(thumbFile);
		if (thumb.exists()) {
			if(bmp !=null)bmp.recycle();
			bmp = Setting.getBmpFromFile(thumbFile,
					Setting.Ratio(95) * lp.width / Setting.Ratio(134), Setting.Ratio(222) * lp.height/Setting.Ratio(268));
			imgThumb.setImageBitmap(bmp);
		} else
			imgThumb.setImageResource(R.drawable.nopic);
		if (Setting.LoginNick == "")
			txtInfo.setText("    "+Setting.GetText(context, "AddUserCenter"));
		else {
			txtInfo.setText(Setting.LoginNick);
		}
		// The frame name is stored per widget id and defaults to sidebar_frame4.
		String strUserStatusBg = Setting.GetConfig(context, "UserStatusBg" + id,
				"sidebar_frame4");
		// Passes the six frame names, each suffixed with this id and separated by commas, together
		// with the chosen name suffixed the same way.
		Setting.setMenuStatus(
				"sidebar_frame1" + id + ",sidebar_frame2" + id
						+ ",sidebar_frame3" + id + ",sidebar_frame4" + id
						+ ",sidebar_frame5" + id + ",sidebar_frame6" + id,
				strUserStatusBg + id);

		resUserStatusBg = Setting.GetDrawableId(context, strUserStatusBg);
		// A resource id of zero or less falls back to the default frame.
		if (resUserStatusBg <= 0)
			resUserStatusBg = R.drawable.sidebar_frame4;
		imgFrame.setImageResource(resUserStatusBg);
	}

	public void refresh() {
		ShowLoginInfo();
	}

	public void adjustEffect() {
		// With IsAdjustSiderBar off, both images get full opacity and no filter, which undoes any
		// earlier tint.
		imgThumb.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		imgFrame.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		PorterDuffColorFilter cf = new PorterDuffColorFilter(
				Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgThumb.setColorFilter( Setting.IsAdjustSiderBar?cf : null);
		imgFrame.setColorFilter(Setting.IsAdjustSiderBar?cf : null);
	}
}
