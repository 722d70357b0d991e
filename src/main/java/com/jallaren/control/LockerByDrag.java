/*
 * A slide-to-unlock strip made of a track image, a tip label and a handle image that follows the
 * finger along x. Releasing after dragging right by more than a third of the strip width fires the
 * unlock listener with a null parameter, and every release snaps the handle back to the left.
 */
package com.jallaren.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;

public class LockerByDrag extends AbsoluteLayout {
    /**
     * The x where the current touch went down, and the base for measuring the drag on release.
     */
    private int startPos = 0;
    private ImageView imgPos;
    private EventPool.OperateEventListener mic;

    public void setOnUnLockListener(EventPool.OperateEventListener mic) {
        this.mic = mic;
    }

    public LockerByDrag(Context context, final AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.setLayoutParams(lp);

        Setting.AddImageView(context, this, R.drawable.lockscreen_password, 0, (lp.height - Setting.Ratio(35)) / 2, Setting.Ratio(362), Setting.Ratio(35));
        ImageButtonEx btn = new ImageButtonEx(context, Setting.GetText(context, "UnlockTips"), R.drawable.clearbg, 0, 0, false);
        addView(btn, new AbsoluteLayout.LayoutParams(Setting.int200, lp.height, Setting.int100, 0));

        imgPos = Setting.AddImageView(context, this, R.drawable.lockscreen, 4, (lp.height - Setting.Ratio(68)) / 2, Setting.Ratio(68), Setting.Ratio(68));
        this.setClickable(true);
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent ev) {
                int pos = (int) ev.getX();
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    imgPos.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(68), Setting.Ratio(68), 0, 0));
                    // With a strip 360 wide, the release point must be more than 120 to the right
                    // of the touch-down point; a leftward drag never unlocks.
                    if (pos - startPos > lp.width / 3) {
                        EventPool.OperateManager manager = (new EventPool()).new OperateManager();
                        manager.addOperateListener(mic);
                        manager.fireOperate(null);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    startPos = (int) ev.getX();
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    imgPos.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.height, lp.height, pos, 0));
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
    }
}
