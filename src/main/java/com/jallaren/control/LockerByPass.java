/*
 * A password lock strip: a text field laid over a password background image, plus a go button to
 * its right. The real password is held in strPass while the field only shows asterisks, and
 * touching the field switches its input type to TYPE_NULL, so text is entered through a dialog
 * opened by a long press. Confirming the dialog stores the trimmed text and shows one asterisk per
 * character. The go button fires the unlock listener with strPass as the parameter; this class
 * does no comparison itself.
 */
package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;

public class LockerByPass extends AbsoluteLayout {
    private EventPool.OperateEventListener mic;
    private EditText txtPass;

    /**
     * Starts empty and changes only when the dialog is confirmed, so pressing go before any entry
     * fires an empty string.
     */
    private String strPass = "";

    public void setOnUnLockListener(EventPool.OperateEventListener mic) {
        this.mic = mic;
    }

    public LockerByPass(final Context context, final AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.setLayoutParams(lp);

        int btnHeight = Setting.int50;
        // The image leaves btnHeight of width free on the right, and its right edge becomes the go
        // button's x.
        ImageView imgPass = Setting.AddImageView(context, this, R.drawable.lockscreen_password, 0, (lp.height - Setting.Ratio(35)) / 2, lp.width - btnHeight, Setting.Ratio(35));
        Setting.Rect rcPass = Setting.GetRect(imgPass);

        // The field spans almost the full width and the full height, on top of the image.
        txtPass = Setting.AddEditText(context, this, "", Setting.int10, 0, lp.width - Setting.int40, lp.height);
        txtPass.setHint(Setting.GetText(context, "UnlockHintTips"));
        txtPass.setTextSize(Setting.RatioFont(14));
        txtPass.setSingleLine();
        txtPass.setTextColor(Color.BLACK);
        txtPass.setGravity(Gravity.CENTER_VERTICAL);
        txtPass.setPadding(0, 0, 0, 0);
        txtPass.setFadingEdgeLength(0);
        txtPass.setBackgroundResource(R.drawable.clearbg); //透明背景
        txtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtPass.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch sets the input type to TYPE_NULL, so the field is not edited
                // directly; returning false lets the touch carry on to the long-press handling.
                txtPass.setInputType(InputType.TYPE_NULL);
                return false;
            }
        });
        txtPass.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final EditText edit = new EditText(context.getApplicationContext());
                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The dialog is prefilled with the current password.
                edit.setText(strPass);
                final CommonDialog dlg = new CommonDialog(context.getApplicationContext())
                        .setIconId(R.drawable.icon_alert)
                        .setTitle(Setting.GetText(context, "InputTips"))
                        .setMessage(Setting.GetText(context, "InputOrgPassTips"))
                        .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The input is trimmed, so " ab1 " is stored as "ab1" and the
                                // field shows "***".
                                String newTitle = edit.getText().toString().trim();
                                strPass = newTitle;
                                String pass = "";
                                for (int i = 0; i < strPass.length(); i++)
                                    pass += "*";
                                txtPass.setText(pass);
                            }
                        })
                        .setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                // Cancel clears only the visible field; strPass keeps its value.
                                txtPass.setText("");
                            }
                        });
                // The system window type is set before show so the dialog, built on the
                // application context, can appear above other windows.
                dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                dlg.setView(edit);
                dlg.show();
                // Returning true consumes the long press.
                return true;
            }
        });

        ImageButtonEx btnLogin = new ImageButtonEx(context, "", R.drawable.lockscreen_go, btnHeight, btnHeight, false);

        addView(btnLogin, new AbsoluteLayout.LayoutParams(btnHeight, btnHeight, rcPass.right, (lp.height - btnHeight) / 2));

        this.setClickable(true);
        btnLogin.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                EventPool.OperateManager manager = (new EventPool()).new OperateManager();
                manager.addOperateListener(mic);
                manager.fireOperate(strPass);
            }
        });
    }
}
