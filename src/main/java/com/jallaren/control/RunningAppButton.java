/*
 * Builds one task-bar button for a running application or window. Its title and icon come either
 * from the package manager or from a class|title string, with a default icon as fallback. The
 * background is either one themed resource or three skinned slices, with the icon centered on top.
 * A touch listener swaps the slices to pressed images and shifts the content while held. setAlpha
 * and setColorFilter apply the bar-wide alpha and tint to every part that exists.
 */
package com.jallaren.control;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.garnetor.control.MyImageView;

/**
 * 完成单项running应用程序展示项的自定义view，继承自absolutelayout。
 * 
 */
class RunningAppButton extends AbsoluteLayout {
	private Context context;
	private String btnTitle;//保存应用程序的标题
	private Drawable btnIcon = null;
	private int iconSize;//应用程序的ico图标大小
	/**
	 * Package-private; holds the package name or window class parsed in the constructor, and stays
	 * null when neither branch sets it.
	 */
	String btnClass;//保存应用程序的包名或窗口类名
	private MyImageView btnLeftImg;//应用程序按钮条的左侧图片

	private MyImageView btnMidImg;//应用程序按钮条的中间图片
	private MyImageView btnRightImg;//应用程序按钮条的右侧图片
	private MyImageView icoDefaultApp;//应用程序ico本体图标
	
 
	RunningAppButton(Context context, String btnClass,
			AbsoluteLayout.LayoutParams LP, boolean FromPackage) {
		super(context);
		this.context = context;
		this.setLayoutParams(LP);

		this.iconSize = Setting.int20;

		this.setClickable(true);
		this.setFocusable(true);

		if (btnClass != null) {
			if (FromPackage) {
				try {

					// Removes every [pe] marker before the lookup, so a.b[pe] becomes a.b.
					this.btnClass = btnClass.replace("[pe]", "");
					// A package that cannot be resolved throws and is swallowed below, as is
					// running out of memory, leaving the icon null so the default icon is used.
					ApplicationInfo info = Setting.pm.getApplicationInfo(
							this.btnClass, PackageManager.GET_META_DATA);
					if (info != null) {
						this.btnTitle = Setting.pm.getApplicationLabel(info)
								.toString();
						this.btnIcon = Setting.pm.getApplicationIcon(info);
						this.setTag(this.btnClass);
					}
				} catch (OutOfMemoryError err) {

				} catch (Exception e) {

				}

			} else {

				// A string without a bar sets nothing here. For Notes|My Notes the class is Notes
				// and the title is My Notes; the -1 limit keeps a trailing empty part, so Notes|
				// gives an empty title instead of failing on the index.
				if (btnClass.toString().contains("|")) {
					this.btnClass = btnClass.toString().split("\\|")[0];
					this.btnTitle = btnClass.toString().split("\\|", -1)[1];
					if (Launcher.getInstance(this.context) != null) {
						this.btnIcon = Launcher.getInstance(this.context)
								.getWindowsIcon(this.btnClass);
					}
				}
			}
		}
		try {
			if (this.btnIcon == null)
				this.btnIcon = new BitmapDrawable(
						Setting.readBitMap(this.context, R.drawable.appbutton_defaultapp));
		} catch (Exception e) {

		}

		// A non-empty theme package uses a single background resource and creates no slices, which
		// is why every later use of the slice fields checks for null.
		if (!Setting.ThemePackage.equals("")) {
			try {
				this.setBackgroundResource(R.drawable.appbuttonbg1);
			} catch (Exception e) {
				
			}
			
		} else {
			this.btnLeftImg = new MyImageView(this.context);
			this.btnLeftImg.setScaleType(ImageView.ScaleType.FIT_XY);
			this.btnLeftImg.setImageBitmap(Setting.readBitMap(this.context,
					Setting.GetSkinedDrawableId(this.context, R.drawable.appbutton_left)));
			// Slices run left to right: an end cap Setting.int5 wide, a middle as wide as the
			// button minus both caps, then the right cap, each placed at the right edge that
			// Setting.GetRect reports for the slice before it.
			this.btnLeftImg.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int5, LP.height,
					0, 0));
			this.addView(this.btnLeftImg);

			this.btnMidImg = new MyImageView(this.context);
			this.btnMidImg.setScaleType(ImageView.ScaleType.FIT_XY);
			this.btnMidImg.setImageBitmap(Setting.readBitMap(this.context,
					Setting.GetSkinedDrawableId(this.context, R.drawable.appbutton_middle)));
			this.btnMidImg.setLayoutParams(new AbsoluteLayout.LayoutParams(
					LP.width - Setting.int5 * 2, LP.height, Setting.GetRect(
							this.btnLeftImg).right, 0));
			this.addView(this.btnMidImg);

			this.btnRightImg = new MyImageView(this.context);
			this.btnRightImg.setScaleType(ImageView.ScaleType.FIT_XY);
			this.btnRightImg.setImageBitmap(Setting.readBitMap(this.context,
					Setting.GetSkinedDrawableId(this.context,R.drawable.appbutton_right)));
			this.btnRightImg.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Setting.int5, LP.height, Setting.GetRect(this.btnMidImg).right, 0));
			this.addView(this.btnRightImg);
		}

		icoDefaultApp = new MyImageView(this.context);
		icoDefaultApp.setImageDrawable(this.btnIcon);
		icoDefaultApp.setLayoutParams(new AbsoluteLayout.LayoutParams(
				this.iconSize, this.iconSize, Setting.int5,     
				(LP.height - this.iconSize) / 2));
		this.addView(icoDefaultApp);
		Setting.GetRect(icoDefaultApp);
		
		this.setPadding(0, 0, 0, 0);
		
		// Replaces the first placement with a Setting.int25 square, centered horizontally and 2
		// pixels below the vertical center; for a 60 by 40 button with int25 at 25 this gives x 17
		// and y 9.
		icoDefaultApp.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.int25, Setting.int25
				, (LP.width - Setting.int25) / 2, (LP.height - Setting.int25) / 2 + 2));


		// Returning false lets the button's own touch handling run; because the view is clickable,
		// that handling also keeps the up event arriving here.
		this.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// The raw press point is stored in Setting's shared fields.
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
					// AbsoluteLayout adds padding to each child's position, so padding of 2 moves
					// every child 2 pixels right and down while the button is pressed.
					view.setPadding(2, 2, 2, 2);
					if (btnLeftImg != null) {
						btnLeftImg.setImageBitmap(Setting.readBitMap( RunningAppButton.this.context,
								Setting.GetSkinedDrawableId( RunningAppButton.this.context,R.drawable.appbutton_left1)));
					}
					if (btnMidImg != null) {
						btnMidImg.setImageBitmap(Setting.readBitMap( RunningAppButton.this.context,
								Setting.GetSkinedDrawableId( RunningAppButton.this.context,R.drawable.appbutton_middle1)));
					}
					if (btnRightImg != null) {
						btnRightImg.setImageBitmap(Setting.readBitMap( RunningAppButton.this.context,
								Setting.GetSkinedDrawableId( RunningAppButton.this.context,R.drawable.appbutton_right1)));
					}
					
					// While pressed, the icon keeps its width and position but takes
					// Setting.Ratio(26) as its height.
					icoDefaultApp.setLayoutParams(new AbsoluteLayout.LayoutParams(
							Setting.int25, Setting.Ratio(26)
							, (LP.width - Setting.int25) / 2, (LP.height - Setting.int25) / 2 + 2));

					break;
				case MotionEvent.ACTION_UP:
					view.setPadding(0, 0, 0, 0);
					if (btnLeftImg != null)
						btnLeftImg.setImageBitmap(Setting.readBitMap(
								RunningAppButton.this.context,
								Setting.GetSkinedDrawableId(
										RunningAppButton.this.context,
										R.drawable.appbutton_left)));
					if (btnMidImg != null)
						btnMidImg.setImageBitmap(Setting.readBitMap(
								RunningAppButton.this.context,
								Setting.GetSkinedDrawableId(
										RunningAppButton.this.context,
										R.drawable.appbutton_middle)));
					if (btnRightImg != null)
						btnRightImg.setImageBitmap(Setting.readBitMap(
								RunningAppButton.this.context,
								Setting.GetSkinedDrawableId(
										RunningAppButton.this.context,
										R.drawable.appbutton_right)));
					icoDefaultApp.setLayoutParams(new AbsoluteLayout.LayoutParams(
							Setting.int25, Setting.int25
							, (LP.width - Setting.int25) / 2, (LP.height - Setting.int25) / 2 + 2));
				
					break;
				}

				return false;

			}
		});
		
		// Must run after icoDefaultApp exists, since setAlpha and setColorFilter use it without a
		// null check.
		this.setAlpha(Setting.AppBarAlpha);
		// An AppBarColor of -1 clears any tint; any other color is multiplied over the slices and
		// the icon.
		if(Setting.AppBarColor == -1)
			this.setColorFilter(null);
		else
		this.setColorFilter(new PorterDuffColorFilter(
				Setting.AppBarColor, PorterDuff.Mode.MULTIPLY
				));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setButtonIcon(Drawable icon) {
		if (icoDefaultApp != null)
			icoDefaultApp.setImageDrawable(icon);
	}

	public void setButtonTitle(String title) {
	}

	/**
	 * An int overload separate from View's float setAlpha; it sets the alpha on each existing
	 * slice and on the icon instead of on the layout itself.
	 */
	public void setAlpha(int alpha) {
		if (btnLeftImg != null)
			btnLeftImg.setAlpha(alpha);
		if (btnMidImg != null)
			btnMidImg.setAlpha(alpha);
		if (btnRightImg != null)
			btnRightImg.setAlpha(alpha);

		icoDefaultApp.setAlpha(alpha);
	}

	public void setColorFilter(PorterDuffColorFilter filter) {
		if (btnLeftImg != null)
			btnLeftImg.setColorFilter(filter);
		if (btnMidImg != null)
			btnMidImg.setColorFilter(filter);
		if (btnRightImg != null)
			btnRightImg.setColorFilter(filter);

		icoDefaultApp.setColorFilter(filter);
	}


}
