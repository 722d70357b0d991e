package com.jallaren.control;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A label, an editable date field in yyyy/MM/dd form and a button that opens a date picker, laid
 * out left to right.
 */
public class CalendarPicker extends AbsoluteLayout {
	private TextView label;
	private EditText text;
	private WindowButton button;
	private int labelWidth;
	public void AdjustPosition(LayoutParams lpNew) {
		setLayoutParams(lpNew);
		label.setLayoutParams(Setting.CreateLayoutParams(0, 0, labelWidth, lpNew.height));
		Setting.Rect rcLb = Setting.GetRect(label.getLayoutParams());
		Setting.Rect rcLogin = Setting.GetRect(button.getLayoutParams());
		// Keeps the button flush with the right edge at its own size and top.
		button.setLayoutParams(new LayoutParams(rcLogin.width,rcLogin.height, lpNew.width - rcLogin.width,rcLogin.top));
		// The edit field takes the space left between label and button, minus a 5 pixel gap.
		text.setLayoutParams(Setting.CreateLayoutParams(labelWidth, 0, lpNew.width - rcLb.width - rcLogin.width - 5, lpNew.height));
	}
	public CalendarPicker(Context context, String labelTitle,String editTitle, String hintTitle, int labelWidth,
			LayoutParams lp) {
		super(context);
		this.labelWidth = labelWidth;
		label = Setting.AddTextView(context, this, labelTitle, 0, 0, labelWidth, lp.height);
		label.setTextSize(Setting.RatioFont(16));
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER_VERTICAL);
		Setting.Rect rcLb = Setting.GetRect(label.getLayoutParams());
		button = Setting.AddWindowButton(context, this, R.drawable.btn_date, Setting.GetText(context, "CanlendarSelect"), 0, 5);
		Setting.Rect rcLogin = Setting.GetRect(button.getLayoutParams());
		button.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Date d = new Date();
				// An empty field, or text that does not parse, starts the picker on today's date.
				if(!text.getText().toString().equals("")){
					try {
						d = new Date(new SimpleDateFormat("yyyy/MM/dd").parse(text.getText().toString()).getTime());
					} catch (ParseException e) {

					}
				}
				try{
					new DatePickerDialog(
							context,new DatePickerDialog.OnDateSetListener(){
						
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// The picker month is zero based, so one is added; day and
									// month are written without leading zeros, e.g. 2024/3/5,
									// which the parser above still reads.
									text.setText(year + "/" + (monthOfYear+1) + "/" + dayOfMonth);
									}},
									
							(d.getYear()+1900), d.getMonth(), d.getDate()).show();
				}catch(Exception e){

				}
			}

		});
		// The button is created at the origin and only moved here, once the full width is known.
		button.setLayoutParams(new LayoutParams(rcLogin.width,rcLogin.height, lp.width - rcLogin.width,rcLogin.top));
		text = Setting.AddEditText(context, this, editTitle, labelWidth, 0, (lp.width - rcLb.width - rcLogin.width) - 5, lp.height);
		text.setHint(hintTitle);
		text.setTextSize(Setting.RatioFont(14));
		text.setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(lp);
	}
	
	public void SetText(String txt){
		text.setText(txt);
	}
	
	public EditText GetEditText(){
		return text ; 
	}
	
	public TextView GetTextView(){
		return label ;
	}
	
	public String GetText() {
		return text.getText().toString();
	}
	

	public void SetEnable(boolean enable) {
		text.setEnabled(enable);
		button.setEnabled(enable);
	}
}
