/*
 * Label-plus-edit-box row built on AbsoluteLayout. A single-line black label sits at the left, and
 * a single-line EditText with hint text fills the remaining width to its right, vertically
 * centred. One constructor takes the label width (0 means measure the label text), and the other
 * always measures it. AdjustPosition re-runs the placement for new layout params, and the
 * remaining methods read or change the edit box only.
 */
package com.garnetor.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.Setting;

import java.util.concurrent.RejectedExecutionException;

public class TextEditView  extends AbsoluteLayout{
    private EditText text;
    private TextView label;
    private int labelWidth;
    private int textWidth;
    
    /**
     * Reapplies the row size and stretches the label to the new height at the stored labelWidth.
     * It then recentres the edit box beside the label, leaving a right margin of Setting.int20.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
    	try {
			setLayoutParams(lp);
			label.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth, lp.height, 0, 0));
			Setting.Rect rcLabel = Setting.GetRect(label);
			Setting.Rect rcTxt = Setting.GetRect(text);
			// Centring offset. For a row 60 high and an edit box 36 high, top is 12, and the box
			// height rcLabel.height - 2*top comes to 36.
			int top = (lp.height - rcTxt.height) / 2;
			text.setLayoutParams(Setting.CreateLayoutParams(rcLabel.right, top,
			lp.width - rcLabel.width - Setting.int20, rcLabel.height - top * 2));
		} catch (RejectedExecutionException e) {
			
		}
    }

    public TextEditView(Context context, String name, String defaultValue,String labelValue,int width,LayoutParams lp) {
        super(context);
        setLayoutParams(lp);        
        labelWidth = width;
        label = Setting.AddTextView(context, this, name, 0, 0, width,
        		lp.height);
        label.setTextSize(Setting.RatioFont(14));
        label.setSingleLine();       
        label.setTextColor(Color.BLACK); 
        label.setGravity(Gravity.CENTER_VERTICAL);
        Setting.Rect rcLabel;
        // With width 0 the label is resized to the measured text width. The edit box is then
        // placed to the right of the label.
        if(width==0)
        {
        	textWidth=Setting.GetTextViewWidth(context, name, Setting.RatioFont(16));
        	label.setLayoutParams(new LayoutParams(textWidth,lp.height,0,0));
        }
        
        rcLabel = Setting.GetRect(label);
                
        // The edit box is first created Setting.int36 high and centred, so that its height can be
        // read back through GetRect and used for the final placement below.
        text = Setting.AddEditText(context, this,defaultValue, rcLabel.right, (lp.height - Setting.int36) / 2,
        		lp.width - rcLabel.width - Setting.int5, Setting.int36);
        text.setHint(labelValue);
        text.setSingleLine();
        text.setTextSize(Setting.RatioFont(14));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(Setting.int6, 0, 0, 0);
        Setting.Rect rcTxt = Setting.GetRect(text);
        int top = (lp.height - rcTxt.height) / 2;
        // The box starts at the label's right edge whenever the label has any width. Only a label
        // of zero width, given or measured, lets the edit box cover the whole row from 0,0.
        if(width>0 || textWidth>0)
        {
        	text.setLayoutParams(Setting.CreateLayoutParams(rcLabel.right, top,
                lp.width - rcLabel.width - Setting.int5, rcLabel.height - top * 2));
        }else
        {
        	text.setLayoutParams(Setting.CreateLayoutParams( 0,0,lp.width,lp.height));
        }
    }
    public TextEditView(Context context, String name, String defaultValue,String labelValue,LayoutParams lp) {
        super(context);
        setLayoutParams(lp);        
        // The label width is always measured from name at the label's own font size, so the label
        // fits its text.
        labelWidth=Setting.GetTextViewWidth(context, name, Setting.RatioFont(14));
        label = Setting.AddTextView(context, this, name, 0, 0, labelWidth,
        		lp.height);
        label.setTextSize(Setting.RatioFont(14));
        label.setSingleLine();       
        label.setTextColor(Color.BLACK); 
        label.setGravity(Gravity.CENTER_VERTICAL);
        Setting.Rect rcLabel = Setting.GetRect(label);
        
        text = Setting.AddEditText(context, this,defaultValue, rcLabel.right, (lp.height - Setting.int30) / 2,
        		lp.width - rcLabel.width - Setting.int10, lp.height);
        text.setHint(labelValue);
        text.setSingleLine();
        text.setTextSize(Setting.RatioFont(14));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(Setting.int6, 0, 0, 0);
        Setting.Rect rcTxt = Setting.GetRect(text);
        int top = (lp.height - rcTxt.height) / 2;
        // A measured width of 0 gives the edit box the whole row instead of the space to the right
        // of the label.
        if(labelWidth>0)
        {
        	text.setLayoutParams(Setting.CreateLayoutParams(rcLabel.right, top,
                lp.width - rcLabel.width - Setting.int5, rcLabel.height - top * 2));
        }else
        {
        	text.setLayoutParams(Setting.CreateLayoutParams( 0,0,lp.width,lp.height));
        }
    }
    
    public void SetText(String data)
    {
    	text.setText(data);
    }
    
    public void SetTextColor(int color)
    {
    	text.setTextColor(color);
    }
    
    public EditText GetEditText()
    {
        return text;
    }
    
    public String GetText()
    {
    	return text.getText().toString();
    }
    
    /**
     * Only the edit box is enabled or disabled; the label is left unchanged.
     */
    public void SetEnable(boolean value)
    {
    	text.setEnabled(value);
    }    
}
