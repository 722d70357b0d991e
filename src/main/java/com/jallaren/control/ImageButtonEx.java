/*
 * Builds a clickable LinearLayout that pairs an icon ImageView with an optional marquee text view,
 * with constructors for several looks. These are an icon with text stacked or in a row, a
 * fixed-background row, an image picked by resource name with an "_over" pressed variant, and a
 * pre-loaded normal/pressed bitmap pair. Each variant installs a touch listener that changes the
 * visuals on press and release and returns false so normal click handling continues. Several
 * listeners also store the raw touch point in Setting.MouseX/MouseY. removeViews frees the bitmaps
 * held by the bitmap-pair variant.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.text.Html;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetor.control.AlwaysMarqueeTextView;
import com.garnetor.control.MyImageView;
import com.jallaren.MobileTool.ButtonStyle;
import com.jallaren.R;
import com.jallaren.Setting;

public class ImageButtonEx extends LinearLayout {
	protected ImageView mImage;
	protected AlwaysMarqueeTextView mText;
	public String Name, FilePath;
	private int btnImgId;
	private int btnImgOverId;
	protected ButtonStyle buttonStyle;
	public boolean isRecycleBin;//是否回收站？
	/**
	 * Set only by the imgID/imgOver constructor; both fields may hold the same Bitmap object,
	 * which removeViews has to allow for.
	 */
	private Bitmap bmpButton = null;
	private Bitmap bmpButtonOver = null;
	private int btnWidth = 0;
	private int btnHeight = 0;

	public ImageButtonEx(Context context) {
		super(context);
	}

	public ImageButtonEx(Context context, String text, int drawable,
			boolean horizontalOrVetical) {
		super(context);
		// Constructors without a ButtonStyle argument create a default one before DrawImageButton
		// runs, because its vertical path reads buttonStyle through SetButtonStyle.
		buttonStyle = new ButtonStyle();
		// The int overloads load the drawable through Setting.readBitMap, and the icon defaults to
		// Setting.Ratio(48) in both dimensions.
		DrawImageButton(context, text, Setting.readBitMap(context, drawable),
				Setting.Ratio(48), Setting.Ratio(48), horizontalOrVetical);
	}

	public ImageButtonEx(Context context, String text, Bitmap drawable,
			boolean horizontalOrVetical) {
		super(context);
		buttonStyle = new ButtonStyle();
		DrawImageButton(context, text, drawable, Setting.Ratio(48),
				Setting.Ratio(48), horizontalOrVetical);
	}

	public ImageButtonEx(Context context, String text, int drawable,
			int iconWidth, int iconHeight, boolean horizontalOrVetical) {
		super(context);
		buttonStyle = new ButtonStyle();
		DrawImageButton(context, text, Setting.readBitMap(context, drawable),
				iconWidth, iconHeight, horizontalOrVetical);
	}

	public ImageButtonEx(Context context, String text, Bitmap drawable,
			int iconWidth, int iconHeight, boolean horizontalOrVetical) {
		super(context);
		buttonStyle = new ButtonStyle();
		DrawImageButton(context, text, drawable, iconWidth, iconHeight,
				horizontalOrVetical);
	}

	public ImageButtonEx(Context context, String text, int drawable,
			boolean horizontalOrVetical, ButtonStyle buttonstyle) {
		super(context);
		// The supplied style must be non-null whenever horizontalOrVetical is true, since
		// SetButtonStyle reads its fields.
		buttonStyle = buttonstyle;
		DrawImageButton(context, text, Setting.readBitMap(context, drawable),
				Setting.Ratio(48), Setting.Ratio(48), horizontalOrVetical);
	}

	public ImageButtonEx(Context context, String text, Bitmap drawable,
			boolean horizontalOrVetical, ButtonStyle buttonstyle) {
		super(context);
		buttonStyle = buttonstyle;
		DrawImageButton(context, text, drawable, Setting.Ratio(48),
				Setting.Ratio(48), horizontalOrVetical);
	}

	public ImageButtonEx(Context context, String text, int drawable,
			int iconWidth, int iconHeight, boolean horizontalOrVetical,
			ButtonStyle buttonstyle) {
		super(context);
		buttonStyle = buttonstyle;
		DrawImageButton(context, text, Setting.readBitMap(context, drawable),
				iconWidth, iconHeight, horizontalOrVetical);
	}

	public ImageButtonEx(Context context, String text, Bitmap drawable,
			int iconWidth, int iconHeight, boolean horizontalOrVetical,
			ButtonStyle buttonstyle) {
		super(context);
		buttonStyle = buttonstyle;
		DrawImageButton(context, text, drawable, iconWidth, iconHeight,
				horizontalOrVetical);
	}

	public ImageButtonEx(Context context, String text, int txtColor,
			int drawableID,
			int bgWidth, int bgHeight, int drawableIcon, int iconWidth,
			int iconHeight) {
		super(context);
		buttonStyle = new ButtonStyle();
		// Row variant with a fixed background resource, a small icon padded 2 pixels from the top
		// and text sized by Setting.RatioFont(11) in the given color.
		setBackgroundResource(drawableID);
		mImage = new ImageView(context);
		mImage.setPadding(0, 2, 0, 0);
		mImage.setLayoutParams(new LayoutParams(iconWidth, iconHeight));
		mImage.setImageBitmap(Setting.readBitMap(context, drawableIcon));
		addView(mImage);
		mText = Setting.AddAlwaysMarqueeTextView(context, this, text, 0, 0, 0, 0);
		mText.setPadding(1, 2, 0, 0);
		mText.setGravity(Gravity.LEFT);
		mText.setTextColor(txtColor);
		mText.setTextSize(Setting.RatioFont(11));
		super.setClickable(true);
		super.setFocusable(true);
		super.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			}
		});
		// Pressing moves the text 2 pixels right and down and adds a shadow; releasing restores
		// padding 1,2 and removes the shadow. Returning false lets the view's own handling consume
		// the press, so the matching release still reaches this listener.
		super.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates of the press are kept in Setting; ImagePreview reads
					// them to place itself near the touch.
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
					mText.setPadding(3, 4, 0, 0);
					mText.setShadowLayer(2, 5, 3, Color.BLACK);
					break;
				case MotionEvent.ACTION_UP:
					mText.setPadding(1, 2, 0, 0);
					mText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
					break;
				}
				return false;
			}
		});
		addStatesFromChildren();
		setOrientation(HORIZONTAL);
		setVerticalGravity(Gravity.CENTER_VERTICAL);
		setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Requires mText to exist. Bold is faked on the paint. Italic and underline wrap the text in
	 * HTML tags parsed by Html.fromHtml, so with both set "Doc" becomes "<u><i>Doc</i></u>", and
	 * any markup already in text is parsed too.
	 */
	public void SetButtonStyle(String text, ButtonStyle buttonstyle) {
		buttonStyle = buttonstyle;
		mText.setTextColor(buttonstyle.fontColor);
		mText.setTextSize(Setting.RatioFont(buttonstyle.fontSize));
		if (buttonstyle.isShadow)
			mText.setShadowLayer(2, 5, 3, Color.BLACK);
		else
			mText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

		TextPaint tp = mText.getPaint();
		tp.setFakeBoldText(buttonstyle.isBold);
		if (buttonstyle.isItalic)
			text = "<i>" + text + "</i>";
		if (buttonstyle.isUnderline)
			text = "<u>" + text + "</u>";
		mText.setText(Html.fromHtml(text));
	}

	/**
	 * Removes the pressed highlight from behind the icon only; ClearBg clears the layout's own
	 * background instead.
	 */
	public void ClearBackGround() {
		mImage.setBackgroundResource(0);
	}

	/**
	 * Adds the icon, then a text view created by Setting.AddAlwaysMarqueeTextView with this layout
	 * as parent. True horizontalOrVetical gives a VERTICAL layout with centered, styled text under
	 * the icon. False gives a HORIZONTAL row with left-aligned black text, 5 pixels between icon
	 * and text, and the clearbg background.
	 */
	private void DrawImageButton(Context context, String text, Bitmap drawable,
			int iconWidth, int iconHeight, boolean horizontalOrVetical) {
		mImage = new ImageView(context);
		mImage.setPadding(0, 0, 0, 0);
		mImage.setImageBitmap(drawable);
		mImage.setLayoutParams(new LayoutParams(iconWidth, iconHeight));
		addView(mImage);
		mText = Setting.AddAlwaysMarqueeTextView(context, this, "", 0, 0, 0, 0);
		mText.setPadding(0, 0, Setting.int4, 0);
		mText.setTextSize(Setting.RatioFont(14));
		mText.setSingleLine();
		if (horizontalOrVetical) {
			mText.setGravity(Gravity.CENTER_HORIZONTAL);
			// Only this branch applies buttonStyle; the row branch sets plain text and ignores the
			// style.
			SetButtonStyle(text, buttonStyle);
		} else {
			mText.setGravity(Gravity.LEFT);
			mText.setText(text);
		}
		super.setClickable(true);
		if (!horizontalOrVetical) {
			setBackgroundColor(Color.GRAY);
			mText.setTextColor(Color.BLACK);
			mImage.setPadding(0, 0, 5, 0);
			setBackgroundResource(R.drawable.clearbg);
		}
		super.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			}
		});
		// While pressed the icon shows the desktop_btnbg highlight behind it, and release clears
		// it with resource 0.
		super.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
					mImage.setBackgroundResource(R.drawable.desktop_btnbg);
					break;

				case MotionEvent.ACTION_UP:
					mImage.setBackgroundResource(0);
					break;
				}
				return false;
			}
		});
		setOrientation(horizontalOrVetical ? VERTICAL : HORIZONTAL);
		if (horizontalOrVetical) {
			setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			setVerticalGravity(Gravity.CENTER_VERTICAL);
		}
		addStatesFromChildren();
	}

	public void setOnDoubleClickListener(EventPool.OperateEventListener mic) {

	}

	public void SetTextColor(int color) {
		mText.setTextColor(color);
	}

	public void SetTextSize(float size) {
		mText.setTextSize(size);
	}

	public ImageView GetImageView() {
		return mImage;
	}

	public TextView GetTextView() {

		return mText;
	}

	/**
	 * Names are looked up in lower case as drawables of the com.jallaren package, the pressed
	 * image by appending _over. For example, "Trash" resolves trash and trash_over, and
	 * getIdentifier gives 0 for a name that does not exist. Only the normal image is shown here.
	 * The listener of the path constructor reads these fields, so it swaps using the new ids.
	 * Unlike the int overload, this needs mImage to be non-null.
	 */
	public void setImageRes(Context context, String path) {
		btnImgId = getResources().getIdentifier(
				"com.jallaren:drawable/"
						+ path.toLowerCase(), null, null);
		btnImgOverId = getResources().getIdentifier(
				"com.jallaren:drawable/"
						+ path.toLowerCase() + "_over", null, null);
		if (btnImgOverId == -1)
			btnImgOverId = btnImgId;
		mImage.setImageBitmap(Setting.readBitMap(context, btnImgId));
	}

	public void setImageRes(Context context, int imgID) {
		if (mImage != null) {
			mImage.setImageBitmap(Setting.readBitMap(context, imgID));
		}
	}

	/**
	 * Image-only button: the same absolute layout params size the icon and are applied to this
	 * layout, and FIT_XY stretches the bitmap to fill that box.
	 */
	public ImageButtonEx(Context context, String path,
			AbsoluteLayout.LayoutParams layoutParams) {
		super(context);
		btnImgId = getResources().getIdentifier(
				"com.jallaren:drawable/"
						+ path.toLowerCase(), null, null);
		btnImgOverId = getResources().getIdentifier(
				"com.jallaren:drawable/"
						+ path.toLowerCase() + "_over", null, null);
		if (btnImgOverId == -1)
			btnImgOverId = btnImgId;
		mImage = new ImageView(context);
		mImage.setPadding(0, 0, 0, 0);
		mImage.setLayoutParams(new LayoutParams(layoutParams.width,
				layoutParams.height));
		mImage.setImageBitmap(Setting.readBitMap(context, btnImgId));
		mImage.setScaleType(ImageView.ScaleType.FIT_XY);
		super.setClickable(true);
		super.setFocusable(true);
		super.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		super.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The > 0 checks skip ids that did not resolve, so a name without an _over
					// resource keeps its normal image while pressed. Each swap calls
					// Setting.readBitMap again.
					if (btnImgOverId > 0) {
						mImage.setImageBitmap(Setting.readBitMap(context,
								btnImgOverId));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (btnImgId > 0) {
						mImage.setImageBitmap(Setting.readBitMap(context,
								btnImgId));
					}
					break;
				}
				return false;
			}
		});
		addView(mImage);
		super.setLayoutParams(layoutParams);
	}

	public void ClearBg() {
		setBackgroundResource(0);
	}

	/**
	 * ImageView.setAlpha(int) takes 0 (transparent) to 255 (opaque) and affects only the icon.
	 */
	public void setAlpha(int a) {
		mImage.setAlpha(a);
	}

	public void setColorFilter(
			PorterDuffColorFilter colorMatrixFilter) {
		mImage.setColorFilter(colorMatrixFilter);
	}

	/**
	 * Both bitmaps are loaded once up front. Equal ids share one Bitmap, and a null pressed bitmap
	 * falls back to the normal one, so press and release only switch between held objects.
	 */
	public ImageButtonEx(Context context, int imgID, int imgOver, AbsoluteLayout.LayoutParams params) {
		super(context);
		btnWidth = params.width;
		btnHeight = params.height;
		bmpButton = Setting.readBitMap(context, imgID);
		if (imgID == imgOver) {
			bmpButtonOver = bmpButton;
		} else {
			bmpButtonOver = Setting.readBitMap(context, imgOver);
			if (bmpButtonOver == null) {
				bmpButtonOver = bmpButton;
			}
		}
		// An OutOfMemoryError while creating or filling the image view is swallowed, which is why
		// the press handler checks mImage for null.
		try {
			mImage = new MyImageView(context);
			mImage.setPadding(0, 0, 0, 0);
			mImage.setLayoutParams(new LayoutParams(btnWidth, btnHeight));
			mImage.setImageBitmap(bmpButton);
			mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

		} catch (OutOfMemoryError ignored) {
		}
		setClickable(true);
		setFocusable(true);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:// 按下(1 次)
						if (bmpButtonOver != null && mImage != null) {
							mImage.setImageBitmap(bmpButtonOver);
						}
						break;
					case MotionEvent.ACTION_MOVE:// 移动(0 n 次)
						break;
					case MotionEvent.ACTION_UP:// 离开(1 次)
						if (bmpButton != null) {
							mImage.setImageBitmap(bmpButton);
						}
						break;

				}
				return false;
			}

		});

		addView(mImage);
		setGravity(Gravity.CENTER);
		setLayoutParams(params);
	}

	/**
	 * Clears and detaches the image before recycling so the view does not draw a recycled bitmap.
	 * When both fields share one Bitmap, the first recycle marks it recycled and the isRecycled
	 * check skips the second.
	 */
	public void removeViews() {
		if (mImage != null) {
			mImage.setImageBitmap(null);
			removeView(mImage);
			mImage = null;
		}
		if (bmpButton != null && !bmpButton.isRecycled()) {
			bmpButton.recycle();
			bmpButton = null;
		}
		if (bmpButtonOver != null && !bmpButtonOver.isRecycled()) {
			bmpButtonOver.recycle();
			bmpButtonOver = null;
		}
	}
}
