package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

/**
 * One menu row: an optional check or dot on the left, the text, and a "more" arrow on the right
 * when the item has a submenu.
 */
public class MenuButton extends AbsoluteLayout{
	private ImageView btnBg;
	private ImageView btnMore;
	private ImageView btnChecked;
	private TextView btnText;
	private Context context;
	public String menuName;
	public Object menuData;

	public MenuButton(Context context,String menuName,String menuText,Object menuData,LayoutParams mpRect){
		super(context);
		this.context = context;
		this.menuData = menuData;
		this.menuName = menuName;

		btnBg = Setting.AddImageView(context,this, R.drawable.menubutton, 0,0,mpRect.width, mpRect.height);
		btnBg.setVisibility(View.INVISIBLE);

		btnChecked = Setting.AddImageView(context,this, R.drawable.menu_checked, Setting.int6,  (mpRect.height - Setting.int16)/2 - Setting.int8, Setting.int16,Setting.int16);
		// Checked state comes from Setting.getMenuStatus for this item name.
		btnChecked.setVisibility(Setting.getMenuStatus(menuName) ? ImageView.VISIBLE : ImageView.INVISIBLE);
		// Names with the CustomMenu_ prefix always show a dot instead of a check. The dot is
		// larger (int24) and sits at the far left.
		if(menuName.startsWith("CustomMenu_")) {
			btnChecked.setImageBitmap(Setting.readBitMap(context, R.drawable.menudot));
			btnChecked.setVisibility(ImageView.VISIBLE);
			btnChecked.setLayoutParams(new LayoutParams(Setting.int24, Setting.int24, 0, (mpRect.height - Setting.int24)/2 - Setting.int8));
		}

		// The text starts at int30 to leave room for the check or dot column.
		btnText = Setting.AddTextView(context,this, menuText, Setting.int30, -Setting.int8, mpRect.width - Setting.int16*2, mpRect.height);

		btnText.setTextColor(Color.BLACK);
		btnText.setTextSize(Setting.RatioFont(15));

		btnMore = Setting.AddImageView(context,this, R.drawable.menu_buttonmore, mpRect.width - Setting.int36, (mpRect.height - Setting.int16)/2 - Setting.int6,  Setting.int16,Setting.int16);
		// The arrow appears only when menuData is non-null, which is how a submenu is marked.
		btnMore.setVisibility(menuData == null ? ImageView.INVISIBLE : ImageView.VISIBLE);
		this.setLayoutParams(mpRect);
	}

	/**
	 * Pressed state uses white text on the button background image plus a pressed arrow. Unpressed
	 * restores black text and a hidden background.
	 */
	public void SetPressedStatus(boolean pressed){
		if(pressed){
			btnText.setTextColor(Color.WHITE);
			btnBg.setVisibility(View.VISIBLE);
			btnMore.setImageBitmap(Setting.readBitMap(context,  R.drawable.menu_buttonmore_pressed));
		}else{
			btnText.setTextColor(Color.BLACK);
			btnBg.setVisibility(View.INVISIBLE);
			btnMore.setImageBitmap(Setting.readBitMap(context, R.drawable.menu_buttonmore));
		}
	}

}
