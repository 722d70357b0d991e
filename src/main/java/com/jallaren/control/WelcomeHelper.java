/*
 * Shows a full-screen splash overlay on top of the activity's window, picks one of four looks from
 * the global Setting.style, then removes it after a fixed delay and notifies the caller. The
 * constructor does all the setup. It inflates layout_welcome onto the decor view, sets a still
 * image and a progress indicator whose bottom margin comes from the screen height, and posts
 * mRunnable on the image view. When that runnable fires, or when rcyleView is called directly, the
 * overlay is detached, any frame animation is stopped, and the CallBack gets a single null. A
 * style matching no branch builds no overlay, so the callback then never fires.
 */
package com.jallaren.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.Setting;

public class WelcomeHelper {
    
    private Context context;
    /**
     * Receiver of the end-of-splash notice; it is set to null after its one call.
     */
    private CallBack call;
    /**
     * Root of the inflated overlay. It is non-null only while the splash is attached, and
     * rcyleView uses it as the guard that makes teardown run once.
     */
    private View fl_welcome;
    private ImageView img;
    private ImageView iv_welcome_progress;
    private Bitmap welcomeBitmap;
    /**
     * The window's decor view, so the overlay covers the whole window rather than just the content
     * area.
     */
    private ViewGroup mParentView;
    
    public WelcomeHelper(Context mcontext, CallBack mcall) {
        context = mcontext;
        call = mcall;
        // The context must be an Activity, or this cast throws ClassCastException before any
        // splash is built.
        mParentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        
        Setting.SystemStyle style = com.jallaren.Setting.style;
        // XP and DefaultWindow share the XP splash.
        if (style == Setting.SystemStyle.XP || style == Setting.SystemStyle.DefaultWindow) {
            showXpWelcome();
        } else if (style == Setting.SystemStyle.Windows7) {
            showWindows7();
        } else if (style == Setting.SystemStyle.Vista) {
            showvVistaWelcome();
        } else if (style == Setting.SystemStyle.Windows10) {
            showvWin10Welcome();
        }
    }
    
    private void showWindows7() {
        FrameLayout.LayoutParams pictureParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl_welcome = View.inflate(context, R.layout.layout_welcome, null);
        mParentView.addView(fl_welcome, pictureParams);
        
        img = (ImageView) fl_welcome.findViewById(R.id.iv_welcome);
        fl_welcome.setBackgroundColor(Color.BLACK);
        welcomeBitmap = com.jallaren.Setting.readBitMap(context, R.drawable.windows_theme_bg);
        img.setImageBitmap(welcomeBitmap);
        
        iv_welcome_progress = (ImageView) fl_welcome.findViewById(R.id.iv_welcome_progress);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) iv_welcome_progress.getLayoutParams();
        // h is the screen height below the status bar. For example, ScreenHeight 1920 and
        // StatusBarHeight 60 give h = 1860, so the portrait margin is 930 minus Setting.int60.
        int h = com.jallaren.Setting.ScreenHeight - com.jallaren.Setting.StatusBarHeight;
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (com.jallaren.Setting.isVertical()) {
            param.bottomMargin = h / 2 - com.jallaren.Setting.int60;
        } else {
            param.bottomMargin = h / 2 - com.jallaren.Setting.int10;
        }
        
        param.width = com.jallaren.Setting.int170;
        iv_welcome_progress.setLayoutParams(param);
        // The drawable set here must be an animation list, because the next line casts the
        // background back to AnimationDrawable to start it.
        iv_welcome_progress.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.anim_windows7));
        ((AnimationDrawable) iv_welcome_progress.getBackground()).start();
        // Keeps the indicator above the full-screen image, which shares the same FrameLayout.
        iv_welcome_progress.bringToFront();
        
        // Posting on img lets rcyleView cancel this with img.removeCallbacks if it is called
        // early. Windows 7 waits 6000 ms, while the other styles wait 5000 ms.
        img.postDelayed(mRunnable, 1000 * 6);
    }
    
    private void showXpWelcome() {
        // An OutOfMemoryError from decoding the bitmap is swallowed. If it is thrown before
        // postDelayed, no timed removal is scheduled, and only a direct rcyleView call takes the
        // overlay down.
        try {
            FrameLayout.LayoutParams pictureParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            fl_welcome = View.inflate(context, R.layout.layout_welcome, null);
            fl_welcome.setBackgroundColor(Color.BLACK);
            mParentView.addView(fl_welcome, pictureParams);
            
            img = (ImageView) fl_welcome.findViewById(R.id.iv_welcome);
            welcomeBitmap = com.jallaren.Setting.readBitMap(context, R.drawable.start);
            img.setImageBitmap(welcomeBitmap);
            
            iv_welcome_progress = (ImageView) fl_welcome.findViewById(R.id.iv_welcome_progress);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) iv_welcome_progress
                    .getLayoutParams();
            int h = com.jallaren.Setting.ScreenHeight - com.jallaren.Setting.StatusBarHeight;
            param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (com.jallaren.Setting.isVertical()) {
                // The indicator sits a third of the way up. With h = 1860, that is 620 plus
                // Setting.int60 in portrait and 620 minus it in landscape.
                param.bottomMargin = h / 3 + com.jallaren.Setting.int60;
            } else {
                param.bottomMargin = h / 3 - com.jallaren.Setting.int60;
            }
            
            param.width = com.jallaren.Setting.int200;
            iv_welcome_progress.setLayoutParams(param);
            // Here the progress graphic is loaded as the view's image through GlideUtil, not as an
            // AnimationDrawable background as in the Windows 7 and 10 splashes.
            GlideUtil.loadImage(context, R.drawable.start_progress, iv_welcome_progress);
            iv_welcome_progress.bringToFront();
            img.postDelayed(mRunnable, 1000 * 5);
        } catch (OutOfMemoryError e) {
        }
    }
    
    /**
     * Same steps and margins as the XP splash, but with the vista_start still image.
     */
    private void showvVistaWelcome() {
        try {
            
            FrameLayout.LayoutParams pictureParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            fl_welcome = View.inflate(context, R.layout.layout_welcome, null);
            fl_welcome.setBackgroundColor(Color.BLACK);
            mParentView.addView(fl_welcome, pictureParams);
            
            img = (ImageView) fl_welcome.findViewById(R.id.iv_welcome);
            welcomeBitmap = com.jallaren.Setting.readBitMap(context, R.drawable.vista_start);
            img.setImageBitmap(welcomeBitmap);
            
            iv_welcome_progress = (ImageView) fl_welcome.findViewById(R.id.iv_welcome_progress);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) iv_welcome_progress
                    .getLayoutParams();
            int h = com.jallaren.Setting.ScreenHeight - com.jallaren.Setting.StatusBarHeight;
            param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (com.jallaren.Setting.isVertical()) {
                param.bottomMargin = h / 3 + com.jallaren.Setting.int60;
            } else {
                param.bottomMargin = h / 3 - com.jallaren.Setting.int60;
            }
            
            param.width = com.jallaren.Setting.int200;
            iv_welcome_progress.setLayoutParams(param);
            GlideUtil.loadImage(context, R.drawable.start_progress, iv_welcome_progress);
            iv_welcome_progress.bringToFront();
            img.postDelayed(mRunnable, 1000 * 5);
        } catch (OutOfMemoryError e) {
        }
        
    }
    
    private void showvWin10Welcome() {
        try {
            
            FrameLayout.LayoutParams pictureParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            fl_welcome = View.inflate(context, R.layout.layout_welcome, null);
            fl_welcome.setBackgroundColor(Color.BLACK);
            mParentView.addView(fl_welcome, pictureParams);
            
            img = (ImageView) fl_welcome.findViewById(R.id.iv_welcome);
            // The still image is set from the resource with CENTER_INSIDE, so welcomeBitmap is not
            // assigned in this style.
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setImageResource(R.drawable.windows10_start);
            
            iv_welcome_progress = (ImageView) fl_welcome.findViewById(R.id.iv_welcome_progress);
            iv_welcome_progress.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) iv_welcome_progress
                    .getLayoutParams();
            int h = com.jallaren.Setting.ScreenHeight - com.jallaren.Setting.StatusBarHeight;
            param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (com.jallaren.Setting.isVertical()) {
                // In portrait there is no extra offset: with h = 1860 the margin is exactly 620.
                // The indicator is then forced to a square of Setting.int64 on each side.
                param.bottomMargin = h / 3;
            } else {
                param.bottomMargin = h / 3 - com.jallaren.Setting.int60;
            }
            
            param.width = com.jallaren.Setting.int64;
            param.height = com.jallaren.Setting.int64;
            iv_welcome_progress.setLayoutParams(param);
            iv_welcome_progress.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.anim_windows10));
            ((AnimationDrawable) iv_welcome_progress.getBackground()).start();
            iv_welcome_progress.bringToFront();
            img.postDelayed(mRunnable, 1000 * 5);
        } catch (OutOfMemoryError e) {
        }
        
    }
    
    /**
     * Field initializers run before the constructor body, so this is already non-null when the
     * show methods post it.
     */
    Runnable mRunnable = new Runnable() {
        
        @Override
        public void run() {
            rcyleView();
        }
    };
    
    /**
     * Returns at once once fl_welcome is null, so any call after the first, including a delayed
     * run that was not cancelled, does nothing.
     */
    public void rcyleView() {
        if (fl_welcome != null) {
            if (img != null) {
                img.removeCallbacks(mRunnable);
                img.setImageBitmap(null);
            }
            if (welcomeBitmap != null) {
                // Only the reference is dropped; the bitmap itself is not recycled here.
                welcomeBitmap = null;
            }
            // The overlay is detached before its animation is stopped and its frames let go.
            mParentView.removeView(fl_welcome);
            
            if (iv_welcome_progress != null) {
                // The cast assumes whatever background the progress view holds is an
                // AnimationDrawable or null; in the Windows 7 and 10 paths it is the animation
                // started during setup.
                AnimationDrawable anim = (AnimationDrawable) iv_welcome_progress.getBackground();
                if (anim != null) {
                    tryRecycleAnimationDrawable(anim);
                }
                // Clears the image that GlideUtil put on the indicator in the XP and Vista paths.
                iv_welcome_progress.setImageBitmap(null);
            }
            
            if (call != null) {
                // Runs only after the overlay is removed, and nulling call keeps it to a single
                // notice.
                call.callBack(null);
                call = null;
            }
            
            // Marks the splash as gone, so later calls skip the whole teardown.
            fl_welcome = null;
            
        }
    }
    
    private void tryRecycleAnimationDrawable(AnimationDrawable animationDrawable) {
        if (animationDrawable == null) {
            return;
        }
        
        // Any exception while stopping or detaching frames is swallowed, so rcyleView still goes
        // on to notify the caller.
        try {
            animationDrawable.stop();
            
            // The frames' bitmaps are not recycled: they are shared with the resources' drawable
            // cache, so a later splash in the same process would load and draw recycled bitmaps.
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);
                
                // Cut each frame's link back to the container, so cached frames do not keep this
                // drawable reachable.
                frame.setCallback(null);
            }
            
            // Detaches the animation from its view, so no further invalidate or scheduling calls
            // reach it.
            animationDrawable.setCallback(null);
        } catch (Exception ex) {
        
        }
    }
}
