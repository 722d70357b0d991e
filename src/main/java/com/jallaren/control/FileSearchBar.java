package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;

import com.jallaren.launcher.Launcher;
import com.jallaren.MyComputer;
import com.jallaren.R;
import com.jallaren.Setting;

class FileSearchBar extends AbsoluteLayout {

    private Context context;
    private ImageView imgInputLeft;
    private ImageView imgInputMid;
    private ImageView imgInputRight;
    private ImageButtonEx btnGo;
    private TextEditView txtKeyword = null;

    FileSearchBar(Context c, LayoutParams lp) {
        super(c);

        // Children are positioned in absolute coordinates inside this container, so its size must
        // be set before any child is laid out.
        this.setLayoutParams(lp); //设置容器

        context = c;

        //输入框边界
        imgInputLeft = Setting.AddImageView(c, this, Setting.GetWindowsDrawableId(c, "menu"), 0, 0, Setting.Ratio(46), Setting.Ratio(34));
        Setting.Rect rcInputLeft = Setting.GetRect(imgInputLeft);
        // The right edge is placed first, against the container's right side, because the Go
        // button and the middle strip are both positioned relative to it.
        imgInputRight = Setting.AddImageView(c, this, Setting.GetWindowsDrawableId(c, "explorer_bg_right"), lp.width - Setting.Ratio(11), (int) rcInputLeft.top, Setting.Ratio(11), (int) rcInputLeft.height);
        Setting.Rect rcInputRight = Setting.GetRect(imgInputRight);


        // The button is square-ish at Ratio(34) wide and sits directly left of the right edge
        // image, sharing the left image's top and height.
        btnGo = new ImageButtonEx(c, Setting.GetWindowsDrawableString("ierefresh"), new LayoutParams(Setting.Ratio(34), (int) rcInputLeft.height, (int) rcInputRight.left - Setting.Ratio(34), (int) rcInputLeft.top));
        addView(btnGo);
        btnGo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // Hiding the keyboard is best effort; a failure here must not stop the search
                    // from starting.
                    Launcher.getInstance(context).showSoftInput(false);
                } catch (Exception ignored) {
                }
                // txtKeyword is only assigned later in the constructor, but this runs on click,
                // after construction has finished.
                String Keyword = txtKeyword.GetText();
                beginSearch(Keyword);
            }
        });

        //输入框中间图片
        Setting.Rect rcBtnGo = Setting.GetRect(btnGo);
        // The middle strip spans from the left image to Setting.int5 short of the Go button,
        // leaving a small gap before it.
        imgInputMid = Setting.AddImageView(c, this, Setting.GetWindowsDrawableId(c, "iemid"), (int) rcInputLeft.right, (int) rcInputLeft.top, (int) rcBtnGo.left - Setting.int5, (int) rcInputLeft.height);
        Setting.Rect rcInput = Setting.GetRect(imgInputMid);

        //文本
        txtKeyword = Setting.AddTextEditView(c, this, "", "", c.getString(R.string.decor_seach_hint), Setting.int20, (int) rcInputLeft.top, (int) rcInput.width, (int) rcInputLeft.height);
        txtKeyword.GetEditText().setTextColor(Color.BLACK);
        txtKeyword.GetEditText().setTextSize(Setting.RatioFont(11));
        txtKeyword.GetEditText().setGravity(Gravity.CENTER_VERTICAL);
        txtKeyword.GetEditText().setPadding(5, 0, 0, 0);
        txtKeyword.GetEditText().setSingleLine();
        // Removing the default background lets the skin images underneath show through as the
        // input box.
        txtKeyword.GetEditText().setBackgroundDrawable(null);
        // A long press clears the keyword instead of opening the usual text selection.
        txtKeyword.GetEditText().setOnLongClickListener(new OnLongClickListener() {

            public boolean onLongClick(View v) {
                EditText text = (EditText) v;
                text.setText("");
                return true;
            }
        });

        txtKeyword.GetEditText().setOnKeyListener(new OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning false leaves the key event to the EditText's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                    beginSearch(txtKeyword.GetEditText().getText().toString());

                return false;
            }
        });
        // The text field is added after the button and may overlap it, so the button is raised to
        // stay clickable.
        btnGo.bringToFront();
    }

    /**
     * Precondition: this bar's grandparent must be a MyComputer, otherwise the cast throws.
     */
    public void beginSearch(String word) {
        ((MyComputer) getParent().getParent()).beginSearch(word);
    }

    public void setKeyword(String word) {
        txtKeyword.GetEditText().setText(word);
    }

    /**
     * Repeats the constructor's layout in the same order, since each child's position depends on
     * the rectangle of the one laid out before it.
     */
    public void AdjustPosition(LayoutParams lp) {
        this.setLayoutParams(lp);

        //输入框边界
        imgInputLeft.setLayoutParams(Setting.CreateLayoutParams(0, 0, Setting.Ratio(46), Setting.Ratio(34)));
        Setting.Rect rcInputLeft = Setting.GetRect(imgInputLeft);
        imgInputRight.setLayoutParams(Setting.CreateLayoutParams(lp.width - Setting.Ratio(11), (int) rcInputLeft.top, Setting.Ratio(11), (int) rcInputLeft.height));
        Setting.Rect rcInputRight = Setting.GetRect(imgInputRight);


        btnGo.setLayoutParams(new LayoutParams(Setting.Ratio(34), (int) rcInputLeft.height, (int) rcInputRight.left - Setting.Ratio(34), (int) rcInputLeft.top));


        //输入框中间图片
        Setting.Rect rcBtnGo = Setting.GetRect(btnGo);
        imgInputMid.setLayoutParams(Setting.CreateLayoutParams((int) rcInputLeft.right, (int) rcInputLeft.top, (int) rcBtnGo.left - Setting.int5, (int) rcInputLeft.height));
        Setting.Rect rcInput = Setting.GetRect(imgInputMid);

        //文本
        txtKeyword.setLayoutParams(Setting.CreateLayoutParams(Setting.int20, (int) rcInputLeft.top, (int) rcInput.width, (int) rcInputLeft.height));
    }
}
