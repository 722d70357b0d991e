/*
 * Opens a screen for the locally stored fonts: a title bar with a back button above a
 * DecorFontLocalFragment placed in the content container. It reuses the search layout with its
 * input hidden. launch starts it without a style extra.
 */
package com.ixrinix;
import com.jallaren.Setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.miraria.R;
import com.garnetor.control.MyImageView;

public class DecorFontLocal extends FragmentActivity
{
	public static int defaultMode = 1;
	
	AQuery query;
	Resources resources;
	Context context;
	TextView titleText;
	MyImageView leftButton;
	MyImageView rightButton;
	View progressView;
	View contentView;
	MyImageView noneImage;
	Bitmap noneBitmap;
	String style;
	String title;
	
	DecorFontLocalFragment contentFragment;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
      	if (intent == null) 
      	{
      		finish();
      	}
		else
		{
			// null when started through launch, which passes no style.
			this.style = intent.getStringExtra("DECORLOCAL_STYLE");
			this.title = getTitle(this);
			
			setContentView(R.layout.fos_decor_main_search);
			
			query = new AQuery(this);
			context = this;		
			resources = context.getResources();
			
			progressView = findViewById(R.id.progress);
			noneImage = (MyImageView)findViewById(R.id.none);
			contentView = findViewById(R.id.content);
			
			
			query.id(R.id.input).gone();
			
			// 标题
			titleText = (TextView)findViewById(R.id.title);
			// AQuery calls the method named search_click on this activity by reflection when the
			// button is clicked.
			query.id(R.id.search_ok).clickable(true).clicked(this, "search_click");
						
			titleText.setText(this.title);
			leftButton = (MyImageView)findViewById(R.id.title_left);
			rightButton = (MyImageView)findViewById(R.id.title_right);
			
			// Left-aligns the title and centres it vertically.
			query.id(R.id.title).getTextView().setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			this.leftButton.setClickable(true);
			this.leftButton.setOnClickListener(new FontLocalBackClickListener(this));
			
			this.setupBackButton();
			
			// 加载客户端默认图片
			noneBitmap = Setting.loadBitmap(context, R.drawable.fos_dc_none);
			
			// After the activity is recreated, the fragment manager already holds the earlier
			// fragment in R.id.content, so that fragment is reused rather than added twice.
			contentFragment = (DecorFontLocalFragment)getSupportFragmentManager().findFragmentById(R.id.content);
			if (contentFragment == null)
			{
				contentFragment = new DecorFontLocalFragment(null);
		        getSupportFragmentManager().beginTransaction().add(R.id.content, contentFragment).commit();
			}
			
			showContent();
			
			Setting.getActivityManager().addActivity(this);
		}
    }
	
	void setupBackButton()
	{
		this.leftButton.setImageResource(R.drawable.fos_dc_back);
		leftButton.setVisibility(View.VISIBLE);
	}
	
	private static void startLocal(Context context, String style)
	{
		// A null context starts nothing.
		if(context != null)
		{
			Intent intent = new Intent();
			if(style != null)
				intent.putExtra("DECORLOCAL_STYLE", style);
			
			intent.setClass(context, DecorFontLocal.class);
			context.startActivity(intent);
		}
	}
	
	public static void launch(Context context)
	{
		startLocal(context, null);
	}
	
	public static String getTitle(Context context)
	{
		return context.getResources().getString(R.string.decor_local_font_title);
	}
	
	void showContent()
	{
		progressView.setVisibility(View.GONE);
		noneImage.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}
 
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	static class FontLocalBackClickListener implements View.OnClickListener
	{
		final DecorFontLocal local;
		
		FontLocalBackClickListener(DecorFontLocal local)
		{
			this.local = local;
		}
		
		@Override
		public void onClick(View v)
		{
			local.finish();
		}
	}
}
