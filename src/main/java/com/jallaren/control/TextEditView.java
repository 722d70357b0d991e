/*
 * Builds one row: a caption label on the left and a single-line edit box to its right, placed by
 * absolute position. Each constructor places the label, reads its rect through Setting.GetRect,
 * then positions the box from that rect and centres it vertically; AdjustPosition repeats this for
 * new bounds. The accessors all act on the edit box.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.Setting;

public class TextEditView extends AbsoluteLayout {  //输入框
    private TextView label;
    private EditText text;
    private int textWidth;
    /**
     * Label width in pixels, kept so AdjustPosition can reuse it instead of measuring the prompt
     * again.
     */
    private int labelWidth;
    public void AdjustPosition(LayoutParams params){
        this.setLayoutParams(params);

        label.setLayoutParams(new LayoutParams(labelWidth, params.height, 0, 0));
        Setting.Rect rcLb=Setting.GetRect(label);
        Setting.Rect rcTxt=Setting.GetRect(text);
        // Margin that centres the box in the new height, e.g. height 60 with a box rect of 36
        // gives 12 above and 12 below.
        int offset=(params.height - rcTxt.height)/2;
        // The box starts at the label's right edge and takes the remaining width less
        // Setting.int20; its height is the label rect height less both margins.
        text.setLayoutParams(Setting.CreateLayoutParams(rcLb.right, offset, params.width - rcLb.width - Setting.int20, rcLb.height - offset*2));
    }

    public TextEditView(Context context,String telPrompt,String Edit_Adr,String hint,int _labelWidth,LayoutParams lp) { //Text对象
        super(context);

        setLayoutParams(lp);

        labelWidth = _labelWidth;
        label = Setting.AddTextView(context, this, telPrompt, 0, 0, labelWidth, lp.height);
        label.setTextSize(Setting.RatioFont(14));
        label.setSingleLine();
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER_VERTICAL);

        // 标签宽度为0时按标题文字宽度计算
        if(labelWidth==0){
            // Measures at RatioFont(16), larger than the 14 the label is drawn with, and writes
            // the result back to labelWidth so the check below sees a positive width.
            textWidth=Setting.GetTextViewWidth(context, telPrompt, Setting.RatioFont(16));
            label.setLayoutParams(new LayoutParams(textWidth, lp.height, 0, 0));
            labelWidth = textWidth;
        }

        Setting.Rect rcLb=Setting.GetRect(label);
        // Provisional height of Setting.int36, centred in the row; the rect is read back below and
        // the box is laid out again.
        text = Setting.AddEditText(context, this, Edit_Adr, rcLb.right, (lp.height - Setting.int36) / 2, lp.width - rcLb.width - Setting.int5, Setting.int36);
        text.setHint(hint);
        text.setSingleLine();
        text.setTextSize(Setting.RatioFont(14));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(Setting.int6, 0, 0, 0);

        Setting.Rect rcTxt=Setting.GetRect(text);
        int offset=(lp.height - rcTxt.height)/2;
        // The full-width else branch covers the label, and is reached only when labelWidth is
        // still not positive after the measuring step.
        if(labelWidth>0)
            text.setLayoutParams(Setting.CreateLayoutParams(rcLb.right,offset,lp.width - rcLb.width - Setting.int5,rcLb.height - offset*2));
        else
            text.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.width,lp.height));
    }

    public TextEditView(Context context,String telPrompt,String Edit_Adr,String hint,LayoutParams lp) { //Text对象
        super(context);

        setLayoutParams(lp);
        // This variant always measures the prompt, at the same RatioFont(14) size the label is
        // drawn with.
        labelWidth = Setting.GetTextViewWidth(context, telPrompt, Setting.RatioFont(14));
        label = Setting.AddTextView(context, this, telPrompt, 0, 0, labelWidth, lp.height);
        label.setTextSize(Setting.RatioFont(14));
        label.setSingleLine();
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER_VERTICAL);

        Setting.Rect rcLb=Setting.GetRect(label);
        // Provisional placement: y is centred for a height of Setting.int30 while the height is
        // the full row; the re-layout below replaces both.
        text = Setting.AddEditText(context,this, Edit_Adr, rcLb.right,(lp.height-Setting.int30)/2,lp.width  - rcLb.width-Setting.int10, lp.height);
        text.setHint(hint);
        text.setSingleLine();
        text.setTextSize(Setting.RatioFont(14));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(Setting.int6, 0, 0, 0);

        Setting.Rect rcTxt=Setting.GetRect(text);
        // If the rect reports the full row height set just above, offset is 0 and the box fills
        // the row height.
        int offset=(lp.height - rcTxt.height)/2;
        if(labelWidth>0)
            text.setLayoutParams(Setting.CreateLayoutParams(rcLb.right,offset,lp.width - rcLb.width - Setting.int5,rcLb.height - offset*2));
        else
            text.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.width,lp.height));
    }

    public void SetText(String value) {
        text.setText(value);
    }

    public void SetTextColor(int color){
        text.setTextColor(color);
    }

    public EditText GetEditText(){
       return text;
    }

    public String GetText() {
        return text.getText().toString();
    }
  
    public void SetEnable(boolean enable){
    	text.setEnabled(enable);
    }

}
