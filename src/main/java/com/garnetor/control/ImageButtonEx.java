/*
 * Builds a clickable LinearLayout button from an optional MyImageView icon followed by an
 * AlwaysMarqueeTextView label, with press feedback done by touch listeners that return false so
 * normal click handling still runs. The text-and-icon constructors set buttonStyle and then route
 * through DrawImageButton, which builds the children and, in vertical mode, applies
 * SetButtonStyle; the constructor taking text color and background IDs and the one taking
 * AbsoluteLayout params build their children inline. The image-only AbsoluteLayout button swaps
 * between two bitmaps on press, which setImageRes can reload and removeViews recycles. Text-button
 * press handlers also write the raw touch position into Setting.MouseX and Setting.MouseY.
 */
package com.garnetor.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

public class ImageButtonEx extends LinearLayout {

    /**
     * Null when image creation failed, in recycle-bin mode, and after removeViews.
     */
    public MyImageView mImage;
    /**
     * Set by DrawImageButton and the text-color constructor; stays null for the one-argument and
     * AbsoluteLayout constructors, so SetButtonStyle, SetTextColor and SetTextSize need one of the
     * other constructors.
     */
    public AlwaysMarqueeTextView mText;
    /**
     * Normal and pressed bitmaps swapped by the AbsoluteLayout constructor's touch listener; both
     * may point to the same object when no separate pressed image exists, and removeViews recycles
     * them.
     */
    private Bitmap bmpButton = null;
    private Bitmap bmpButtonOver = null;
    /**
     * Copied from the AbsoluteLayout params and used only to size the image there.
     */
    private int btnWidth = 0;
    private int btnHeight = 0;
    public String Name;
    public String FilePath;
    /**
     * When true, DrawImageButton creates no image, leaving a text-only button; only the
     * constructor with recycleBin sets it, and it must be set before DrawImageButton runs.
     */
    public boolean isRecycleBin;//是否回收站？
    /**
     * Style that SetButtonStyle applies for vertical buttons; the constructors without a style
     * argument create a default ButtonStyle.
     */
    public com.jallaren.MobileTool.ButtonStyle buttonStyle;

    /**
     * Creates no children: mImage and mText stay null until a caller adds them.
     */
    public ImageButtonEx(Context context) {
        super(context);
    }

    /**
     * 带文本图标按钮
     *
     * @param context   上下文
     * @param txt       文本
     * @param ResIDBot  带背景图标
     * @param isVertica 竖向显示
     */
    public ImageButtonEx(Context context, String txt, int ResIDBot, boolean isVertica) {
        super(context);
        buttonStyle = new com.jallaren.MobileTool.ButtonStyle();
        // Reads the resource through Setting.readBitMap and uses Setting.Ratio(48) for both icon
        // width and height.
        DrawImageButton(context, txt, new BitmapDrawable(Setting.readBitMap(context, ResIDBot)), Setting.Ratio(48), Setting.Ratio(48), isVertica);
    }

    /**
     * 带文本图标按钮
     *
     * @param context   上下文
     * @param txt       文本
     * @param drBot     图标
     * @param isVertica 竖向显示
     */
    public ImageButtonEx(Context context, String txt, Drawable drBot, boolean isVertica) {
        super(context);
        buttonStyle = new com.jallaren.MobileTool.ButtonStyle();
        DrawImageButton(context, txt, drBot, Setting.Ratio(48), Setting.Ratio(48), isVertica);
    }


    public ImageButtonEx(Context context, String p_text, int imageID, int imgW, int imgH, boolean isVertica) {
        super(context);
        buttonStyle = new com.jallaren.MobileTool.ButtonStyle();
        DrawImageButton(context, p_text, new BitmapDrawable(Setting.readBitMap(context, imageID)), imgW, imgH, isVertica);
    }

    public ImageButtonEx(Context context, String p_text, String nameskinlnk, int imgW, int imgH, boolean isVertica) {
        super(context);
        buttonStyle = new com.jallaren.MobileTool.ButtonStyle();
        DrawImageButton(context, p_text, new BitmapDrawable(Setting.readBitMap(context, nameskinlnk)), imgW, imgH, isVertica);

    }

    public ImageButtonEx(Context context, String p_text, Drawable skinDrawable, int imgW, int imgH, boolean isVertica) {
        super(context);
        buttonStyle = new com.jallaren.MobileTool.ButtonStyle();
        DrawImageButton(context, p_text, skinDrawable, imgW, imgH, isVertica);
    }

    //文本设置新样式
    public ImageButtonEx(Context context, String txt, int ResIDBot, boolean isVertica, com.jallaren.MobileTool.ButtonStyle buttonstyle) {
        super(context);
        buttonStyle = buttonstyle;
        DrawImageButton(context, txt, new BitmapDrawable(Setting.readBitMap(context, ResIDBot)), Setting.Ratio(48), Setting.Ratio(48), isVertica);
    }

    //文本设置新样式
    public ImageButtonEx(Context context, String txt, Drawable drBot, boolean isVertica, com.jallaren.MobileTool.ButtonStyle buttonstyle) {
        super(context);
        buttonStyle = buttonstyle;
        DrawImageButton(context, txt, drBot, Setting.Ratio(48), Setting.Ratio(48), isVertica);
    }

    //文本设置新样式
    public ImageButtonEx(Context context, String txt, Drawable drBot, boolean isVertica, com.jallaren.MobileTool.ButtonStyle buttonstyle, boolean recycleBin) {
        super(context);
        buttonStyle = buttonstyle;
        // Must be assigned before DrawImageButton, which reads it to decide whether to build the
        // image.
        isRecycleBin = recycleBin;
        DrawImageButton(context, txt, drBot, Setting.Ratio(48), Setting.Ratio(48), isVertica);
    }

    //文本设置新样式
    public ImageButtonEx(Context context, String p_text, int imageID, int imgW, int imgH, boolean isVertica, com.jallaren.MobileTool.ButtonStyle buttonstyle) {
        super(context);
        buttonStyle = buttonstyle;
        DrawImageButton(context, p_text, new BitmapDrawable(Setting.readBitMap(context, imageID)), imgW, imgH, isVertica);
    }

    //文本设置新样式
    public ImageButtonEx(Context context, String p_text, Drawable skinDrawable, int imgW, int imgH, boolean isVertica, com.jallaren.MobileTool.ButtonStyle buttonstyle) {
        super(context);
        buttonStyle = buttonstyle;
        DrawImageButton(context, p_text, skinDrawable, imgW, imgH, isVertica);
    }

    /**
     * Applies the style to the label and then sets txt; with a null style the label falls back to
     * white at Setting.RatioFont(14) and keeps its previous shadow and paint flags.
     */
    public void SetButtonStyle(String txt, com.jallaren.MobileTool.ButtonStyle buttonstyle) {
        buttonStyle = buttonstyle;
        if (buttonStyle != null) {
            mText.setTextColor(buttonStyle.fontColor);
            mText.setTextSize(Setting.RatioFont(buttonStyle.fontSize));
            // The shadow color is read from the theme key DeskTextShadowColor, with Color.DKGRAY
            // passed as the fallback.
            if (buttonStyle.isShadow == true) {
                mText.setShadowLayer(2, 2, 2, Setting.GetColorConfigFromTheme(mText.getContext(), "DeskTextShadowColor", Color.DKGRAY));
            } else {
                mText.setShadowLayer(0, 0, 0, 0);
            }
            // setFlags replaces the paint's whole flag set with flag, so a style with neither
            // option leaves 0; underline plus bold gives UNDERLINE_TEXT_FLAG |
            // FAKE_BOLD_TEXT_FLAG.
            int flag = 0;
            if (buttonStyle.isUnderline == true) {
                flag |= Paint.UNDERLINE_TEXT_FLAG;
            }
            if (buttonStyle.isBold == true) {
                flag |= Paint.FAKE_BOLD_TEXT_FLAG;
            }
            mText.getPaint().setFlags(flag);
        } else {
            mText.setTextColor(Color.WHITE);
            mText.setTextSize(Setting.RatioFont(14));
        }
        mText.setText(txt);
    }

    public MyImageView getImage() {
        return mImage;
    }

    /**
     * Builds the children in order, image then label, so the icon sits above the text when
     * vertical and to its left when horizontal. Vertical buttons get centered, styled text;
     * horizontal ones get left-aligned black text, and buttonStyle is not applied.
     */
    private void DrawImageButton(Context context, String p_text, Drawable skinDrawable, int imgW, int imgH, boolean isVertica) {
        // Any exception or OutOfMemoryError here is swallowed and leaves mImage null, so the
        // button is built with the label alone.
        try {
            if (isRecycleBin == false) {
                mImage = new MyImageView(context);// 图标
                if (skinDrawable != null) {
                    mImage.setImageDrawable(skinDrawable); //设置皮肤图片
                }
            }

        } catch (Exception | OutOfMemoryError ex) {
        }

        if (mImage != null) {
            mImage.setPadding(0, 0, 0, 0);
            mImage.setLayoutParams(new LayoutParams(imgW, imgH));
            this.addView(mImage);
        }
        // The label starts with empty text; the branch below fills it in.
        mText = Setting.AddAlwaysMarqueeTextView(context, this, "", 0, 0, 0, 0);
        mText.setPadding(0, 0, Setting.int4, 0);
        mText.setTextSize(Setting.RatioFont(14));
        mText.setSingleLine();
        if (isVertica) {
            mText.setGravity(Gravity.CENTER_HORIZONTAL);//居中显示
            // SetButtonStyle sets color, size, shadow and flags from buttonStyle, then the text.
            SetButtonStyle(p_text, buttonStyle);
        } else {
            mText.setGravity(Gravity.LEFT);//居左显示
            mText.setText(p_text);
        }

        setClickable(true);
        if (isVertica == false) {
            // The gray color is replaced by the clearbg resource when that loads; if loading
            // throws, the gray remains.
            setBackgroundColor(Color.GRAY);
            mText.setTextColor(Color.BLACK);
            if (mImage != null) {
                // Replaces the padding set above, so the right padding Setting.int4 becomes 0 and
                // the label gains Setting.int5 on the left, next to the icon.
                mText.setPadding(Setting.int5, 0, 0, 0);
            }
            try {
                setBackgroundResource(R.drawable.clearbg);
            } catch (Exception ignored) {
            }
        }

        // A view holds one click listener, so a caller's later setOnClickListener replaces this
        // empty one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        try {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false below lets the view's own touch handling still run, so
                    // clicks are still delivered.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:// 按下(1 次)
                            // Stores the raw screen position of each press in static fields of
                            // Setting.
                            Setting.MouseX = (int) event.getRawX();
                            Setting.MouseY = (int) event.getRawY();

                            try {
                                setBackgroundResource(R.drawable.desktop_btnbg);
                            } catch (Exception ignored) {
                            } catch (OutOfMemoryError ignored) {
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:// 移动(0 n 次)
                            break;
                        case MotionEvent.ACTION_UP:// 离开(1 次)
                            // Up and cancel both clear the background to none, so a horizontal
                            // button has no clearbg background after its first press.
                            setBackgroundResource(0);
                            break;
                        //MotionEvent.ACTION_CANCEL,MotionEvent.ACTION_OUTSIDE事件的详细区别请参看MotionEvent的文档
                        case MotionEvent.ACTION_CANCEL:
                            setBackgroundResource(0);
                            break;

                    }
                    return false;
                }
            });
        } catch (OutOfMemoryError ex) {
        }
        // Orientation and gravity are set after the children are added; LinearLayout applies them
        // at the next layout pass.
        setOrientation(isVertica ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (isVertica) {
            setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            setVerticalGravity(Gravity.CENTER_VERTICAL);
        }
        // Makes this layout's drawable state include its children's states.
        addStatesFromChildren();
    }

    /**
     * Hands the icon to AdControl.RecommendAd; does nothing for a text-only button.
     */
    public void bindAdControl(Context context) {
        if (mImage != null)
            AdControl.RecommendAd(context, mImage);
    }

    public void SetTextColor(int textColor) {
        mText.setTextColor(textColor);

    }

    public void SetTextSize(float textsize) {
        mText.setTextSize(textsize);
    }

    /**
     * Builds a horizontal icon-and-label button over the bgID background; on press the label's
     * padding moves from (1, 2) to (3, 4) and it gains a black shadow offset by (5, 3).
     */
    public ImageButtonEx(Context context, String p_text, int textColor, int textSize, int padding, int bgID, int imgID, int imgW, int imgH) {
        super(context);
        buttonStyle = new com.jallaren.MobileTool.ButtonStyle();
        setBackgroundResource(bgID);
        // A failure here is swallowed; mImage may then be set but never added to the layout, while
        // the label is still created.
        try {
            mImage = new MyImageView(context);
            mImage.setPadding(0, 2, 0, 0);
            mImage.setLayoutParams(new LayoutParams(imgW, imgH));
            mImage.setImageBitmap(Setting.readBitMap(context, imgID));
            addView(mImage);
        } catch (Exception | OutOfMemoryError ignored) {
        }
        mText = Setting.AddAlwaysMarqueeTextView(context, this, p_text, 0, 0, 0, 0);
        mText.setPadding(1, 2, 0, 0);
        mText.setGravity(Gravity.LEFT);
        mText.setTextColor(textColor);
        mText.setTextSize(Setting.RatioFont(11));
        setClickable(true);
        setFocusable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下(1 次)
                        Setting.MouseX = (int) event.getRawX();
                        Setting.MouseY = (int) event.getRawY();

                        mText.setPadding(3, 4, 0, 0);
                        mText.setShadowLayer(2, 5, 3, Color.BLACK);
                        break;
                    case MotionEvent.ACTION_MOVE:// 移动(0 n 次)
                        break;
                    // Only ACTION_UP restores the resting padding and removes the shadow; this
                    // listener has no cancel case.
                    case MotionEvent.ACTION_UP:// 离开(1 次)
                        mText.setPadding(1, 2, 0, 0);
                        mText.setShadowLayer(0, 0, 0, 0);
                        break;

                }
                return false;
            }

        });

        addStatesFromChildren();
        setOrientation(LinearLayout.HORIZONTAL);// 水平排列所有Item
        setVerticalGravity(Gravity.CENTER_VERTICAL);
        setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
    }

    public MyImageView GetImageView() {
        return mImage;
    }

    public TextView GetTextView() {
        return mText;
    }

    /**
     * Reloads the normal and pressed bitmaps and shows the normal one; a null pressed image falls
     * back to the normal one. Requires mImage to be non-null.
     */
    public void setImageRes(Context context, int imgID, int imgOver) {
        try {
            bmpButton = Setting.readBitMap(context, imgID);

            if ((bmpButtonOver = Setting.readBitMap(context, imgOver)) == null) {
                bmpButtonOver = bmpButton;
            }
            mImage.setImageBitmap(bmpButton);
        } catch (OutOfMemoryError ignored) {
        }
    }

    /**
     * Shows a new image without touching bmpButton or bmpButtonOver, so the AbsoluteLayout press
     * listener still swaps to the stored bitmaps.
     */
    public void setImageRes(Context context, int imgID) {
        if (mImage != null) {
            mImage.setImageBitmap(Setting.readBitMap(context, imgID));
        }
    }

    /**
     * Image-only button placed by AbsoluteLayout params, with no label. Example: when imgID equals
     * imgOver, both fields share one bitmap and a press shows the same image.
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
            public void onClick(View v) {
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下(1 次)
                        // Down shows the pressed bitmap and only up restores the normal one.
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
        // Stores the given AbsoluteLayout params on this button itself, while the image fills
        // btnWidth by btnHeight inside it.
        setLayoutParams(params);
    }

    public void setOnDoubleClickListener(EventPool.OperateEventListener panItemOperateEventListener) {
    }

    /**
     * Requires mImage to be non-null.
     */
    public void setPaddingImage(int left, int top, int right, int bottom) {
        mImage.setPadding(left, top, right, bottom);
    }

    /**
     * Removes any background, including one set by a constructor or by press feedback.
     */
    public void ClearBg() {

        setBackgroundResource(0);
    }

    public void setAlpha(int alpha) {
        if (mImage != null)
            mImage.setAlpha(alpha);
    }

    public void setColorFilter(PorterDuffColorFilter filter) {
        if (mImage != null)
            this.mImage.setColorFilter(filter);
    }

    /**
     * Detaches the image and recycles both bitmaps; afterwards mImage is null, so the null-checked
     * methods do nothing. When both fields hold the same bitmap, the second isRecycled check skips
     * a second recycle and leaves bmpButtonOver set.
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
