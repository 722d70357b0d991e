package com.jallaren.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallaren.R;
import com.jallaren.Setting;

/**
 * Row of page-indicator dots: red for the current page, green for the rest. Clicking a dot fires
 * its index as a string to the position listener.
 */
public class PostionShower extends AbsoluteLayout {
	private EventPool.OperateEventListener positionListener;
	private int curPage = 0;
	private ImageView[] img;
	private Context context;
	private int pageCount;
	public PostionShower(Context context,AbsoluteLayout.LayoutParams lp, int pageCount) {
		super(context);
		this.context = context;
		this.setLayoutParams(lp);
		this.pageCount = pageCount;
		// pageCount fixes the number of dots. switchToPage expects the same count, and a value of
		// 0 just gives an empty row.
		img = new ImageView[pageCount];
		LinearLayout line = new LinearLayout(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		line.setGravity(Gravity.CENTER); 

		for (int i = 0; i < pageCount; i++) {
			img[i] = new ImageView(context);
			img[i].setTag(i);
			img[i].setImageBitmap(Setting.readBitMap(context, curPage == i ? R.drawable.reddot: R.drawable.greendot));
			img[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new manager is created on every click, so the listener in effect at click
					// time is used. If none is set, null is passed in.
					EventPool obj = new EventPool();
					EventPool.OperateManager operateMgr = obj.new OperateManager();
					operateMgr.addOperateListener(positionListener);
					operateMgr.fireOperate(v.getTag().toString());
				}
			});
			line.addView(img[i]);
		}
        this.addView(line);
	}
	public void setOnClickPositionListener(EventPool.OperateEventListener positionListener)
	{
		this.positionListener=positionListener;
	}
	/**
	 * curPage is not range-checked. An index outside 0..pageCount-1 leaves every dot green.
	 */
	public void switchToPage(int curPage)
	{
		this.curPage=curPage;
		for(int i=0;i<pageCount;i++)
		{
			img[i].setImageBitmap(Setting.readBitMap(context, this.curPage == i ? R.drawable.reddot: R.drawable.greendot));
		}
	}
}
