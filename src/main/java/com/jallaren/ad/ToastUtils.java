/*
 * Shows short messages and reward animations to the user. The text toast overloads all end in one
 * of the two overloads that inflate R.layout.toast_layout, put the message into its toast_name
 * view and apply a gravity and vertical offset. The overloads without a Context use
 * Setting.getInstance() as the Context and silently do nothing when it is null. The reward
 * animations build a full-screen dialog or an overlay on the activity's content view, and play the
 * coins sound when the coins_sound setting is on (default true). They then animate, and in their
 * final animation callback stop and release the player and remove their views.
 */
package com.jallaren.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.jallaren.R;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;

public class ToastUtils {

    public static void showToast(Context context,int resId){
        showToast(context, Toast.LENGTH_SHORT, resId);
    }
    public static void showToast(Context context,String msg){
        showToast(context, Toast.LENGTH_SHORT, msg, Gravity.CENTER);
    }
    /**
     * Overloads without a Context fall back to the Setting instance and return without showing
     * anything when it has not been created yet. Those taking an int resource go through the
     * three-argument overload, which places the toast at the bottom, while the String ones are
     * centred.
     */
    public static void showLongToast(int resId){
        if (Setting.getInstance()==null)return;
        showToast(Setting.getInstance(), Toast.LENGTH_LONG, resId);
    }
    public static void showLongToast(String msg){
        if (Setting.getInstance()==null)return;
        showToast(Setting.getInstance(), Toast.LENGTH_LONG, msg, Gravity.CENTER);
    }
    public static void showLongToast(String msg,int gravity){
        if (Setting.getInstance()==null)return;
        showToast(Setting.getInstance(), Toast.LENGTH_LONG, msg, gravity);
    }
    public static void showToast(int resId){
        if (Setting.getInstance()==null)return;
        showToast(Setting.getInstance(), Toast.LENGTH_SHORT, resId);
    }
    public static void showToast(String msg){
        if (Setting.getInstance()==null)return;
        showToast(Setting.getInstance(), Toast.LENGTH_SHORT, msg, Gravity.CENTER);
    }
    public static void showLongToast(Context context,int resId){
        showToast(context, Toast.LENGTH_LONG, resId);
    }
    public static void showLongToast(Context context,String msg){
        showToast(context, Toast.LENGTH_LONG, msg, Gravity.CENTER);
    }
    public static void showLongToast(Context context,String msg,int gravity){
        showToast(context, Toast.LENGTH_LONG, msg, gravity);
    }
    /**
     * Resolves resId to text before any toast is built, so an invalid id fails here with the
     * Resources lookup exception.
     */
    public static void showToast(Context context,int duration,int resId){
        showToast(context,duration,context.getString(resId), Gravity.BOTTOM);
    }
    public static void showToastMsg(Context context,int duration, String msg){
        showToast(context,duration,msg, Gravity.BOTTOM);
    }

    /**
     * Shows a centred short toast with no text whose background is the given drawable, and returns
     * the toast object to the caller.
     */
    public static Toast showToastImage(Context appCon, int rId) {

        Toast toast = Toast.makeText(appCon, "",Toast.LENGTH_SHORT);

        // getView can return null, for example for text toasts on newer Android releases; then the
        // background is skipped and only an empty toast appears.
        View toastView = toast.getView();

        if(toastView != null) {

            toastView.setBackgroundResource(rId);

        }
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);
        toast.show();

        return toast;

    }

    /**
     * Same as the four-argument overload except that the caller chooses the vertical offset; the
     * default toast view is replaced by the inflated layout, so the message is shown through the
     * custom TextView.
     */
    public static void showToast(Context context,int duration, String msg,int gravity,int y) {
        Toast toast= Toast.makeText(context, msg, duration);
        View relative = RelativeLayout.inflate(context,R.layout.toast_layout, null);
        TextView text = (TextView) relative.findViewById(R.id.toast_name);
        toast.setView(relative);
        text.setText(msg);
        toast.setGravity(gravity, 0, y);
        toast.show();
    }

    /**
     * Most overloads end here, with the vertical offset fixed at 150 px from the gravity edge: a
     * BOTTOM toast sits 150 px above the bottom and a CENTER toast 150 px below the centre.
     */
    public static void showToast(Context context,int duration, String msg,int gravity) {
        Toast toast = Toast.makeText(context, msg, duration);
        View relative = RelativeLayout.inflate(context, R.layout.toast_layout, null);
        TextView text = (TextView) relative.findViewById(R.id.toast_name);
        toast.setView(relative);
        text.setText(msg);
        toast.setGravity(gravity, 0, 150);//gravity为Gravity.BOTTOM时，第三个参数为y方向偏移量，第二个参数为x方向偏移量
        toast.show();
    }

    /**
     * Plays a full-screen cash reward popup: the amount fades on the coin image, the content then
     * shrinks to nothing, the dialog closes and call is invoked with null. Only Activity contexts
     * are handled; any other context returns without showing anything or calling back.
     */
    public static void showMoneyAddAnim(Context context,String money,Callback call){
        if (context instanceof Activity){
            final MediaPlayer finalMMediaPlayer;
            Dialog mDialog = new Dialog(context, R.style.comment_dialog);
            // The dialog window and its content are sized to the screen dimensions stored in
            // Setting, so those must be set before this runs.
            mDialog.getWindow().setLayout(Setting.screenWidth, Setting.screenHeight);
            final RelativeLayout mRootView = (RelativeLayout) View.inflate(context, R.layout.layout_addcoins, null);
            mDialog.setContentView(mRootView, new ViewGroup.LayoutParams(Setting.screenWidth, Setting.screenHeight));
            final View fl_content=  mRootView.findViewById(R.id.fl_content);
            ImageView mIvCoin = (ImageView) mRootView.findViewById(R.id.iv_coin);
            final TextView coins_tv = mRootView.findViewById(R.id.tv_coin);
            // The amount is concatenated into the HTML, so any markup inside money is parsed too;
            // SizeLabel(18) is passed as the TagHandler for the custom size tag, which Html does
            // not handle itself.
            coins_tv.setText(Html.fromHtml("新增收入<br><font color= '#ffaa25' size='22'><big><b><size>+"+money+"零钱</size></b></big></font>",null,new SizeLabel(18)));
            mIvCoin.setImageResource(R.drawable.money_dialog);
            // The player is held in a final local so the last animation callback can stop and
            // release it; null there means the sound is turned off.
            if (StringUtil.toBool(Setting.GetConfig(context,"coins_sound",true))) {
                finalMMediaPlayer =MediaPlayer.create(context, R.raw.coins);
                finalMMediaPlayer.start();
            }else {
                finalMMediaPlayer=null;
            }
            // Posting to fl_content runs the animation after the dialog's layout pass, when sizes
            // and screen position are known.
            fl_content.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    fl_content.getLocationOnScreen(location);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(coins_tv, "alpha", 0.0f, 1.0f);
                    alpha.setDuration(200);
                    ObjectAnimator alpha1 = ObjectAnimator.ofFloat(coins_tv, "alpha", 1.0f, 0.0f);
                    alpha1.setDuration(200);
                    AnimatorSet set = new AnimatorSet();
                    // after(500) delays this node by 500 ms and with() starts alpha1 at the same
                    // moment as alpha, both lasting 200 ms, so the set ends about 700 ms after it
                    // starts.
                    set.play(alpha).after(500).with(alpha1);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Listeners are removed first so this end handler runs only once, even
                            // if the set is ended again.
                            set.removeAllListeners();
                            // In the second phase the whole content fades and scales to zero over
                            // 200 ms; cleanup waits for its end so the views are not removed in
                            // the middle of the animation.
                            ViewCompat.animate(fl_content).alpha(0f).scaleX(0f).scaleY(0f).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View view) {
                                }
                                @Override
                                public void onAnimationEnd(View view) {
                                    mRootView.removeAllViews();
                                    if (finalMMediaPlayer != null) {
                                        finalMMediaPlayer.stop();
                                        finalMMediaPlayer.release();
                                    }
                                    // Any exception from dismiss is ignored, so the callback below
                                    // still runs.
                                    try {
                                        if (mDialog.isShowing())
                                            mDialog.dismiss();
                                    }catch (Exception e){

                                    }
                                    if (call!=null){
                                        call.call(null);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(View view) {
                                }
                            }).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    set.start();
                }
            });
            mDialog.show();
        }
    }

    /**
     * Coin reward variant of the popup: besides fading the amount, fl_content moves toward the
     * screen point (x, y) before shrinking. Like the cash version it does nothing for non-Activity
     * contexts, and call receives null only if the activity is still alive at the end.
     */
    public static void showCoinsAddAnim(Context context,String money,int x,int y,Callback call){
        if (context instanceof Activity){
            final MediaPlayer finalMMediaPlayer;
            Dialog mDialog = new Dialog(context, R.style.comment_dialog);
            mDialog.getWindow().setLayout(Setting.screenWidth, Setting.screenHeight);
            final RelativeLayout mRootView = (RelativeLayout) View.inflate(context, R.layout.layout_addcoins, null);
            mDialog.setContentView(mRootView, new ViewGroup.LayoutParams(Setting.screenWidth, Setting.screenHeight));
            final View fl_content=  mRootView.findViewById(R.id.fl_content);
            final View iv_coin = mRootView.findViewById(R.id.iv_coin);
            final TextView coins_tv = mRootView.findViewById(R.id.tv_coin);
            coins_tv.setText(Html.fromHtml("新增收入<br><font color= '#ffaa25' size='22'><big><b><size>+"+money+"金币</size></b></big></font>",null,new SizeLabel(18)));
            if (StringUtil.toBool(Setting.GetConfig(context,"coins_sound",true))) {
                finalMMediaPlayer =MediaPlayer.create(context, R.raw.coins);
                finalMMediaPlayer.start();
            }else {
                finalMMediaPlayer=null;
            }
            fl_content.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    fl_content.getLocationOnScreen(location);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(coins_tv, "alpha", 0.0f, 1.0f);
                    alpha.setDuration(200);
                    ObjectAnimator alpha1 = ObjectAnimator.ofFloat(coins_tv, "alpha", 1.0f, 0.0f);
                    alpha1.setDuration(200);
                    // Target X offset = x - content left - half the content width + coin width.
                    // For example, x=900, left=300, width=400 and coin width=100 give
                    // 900-300-200+100 = 500 px. The half width uses integer division.
                    ObjectAnimator translationx = ObjectAnimator.ofFloat(fl_content, "translationX", 0, x - location[0]-fl_content.getMeasuredWidth() / 2 + iv_coin.getMeasuredWidth());
                    translationx.setDuration(200);
                    // The target Y offset centres the content vertically on y; for example, y=100,
                    // top=800 and height=400 give 100-800-200 = -900, moving it up.
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(fl_content, "translationY", 0,  y-location[1]-fl_content.getMeasuredHeight()/ 2);
                    translationY.setDuration(200);
                    AnimatorSet set = new AnimatorSet();
                    // All four animators start together after an 800 ms delay and run for 200 ms,
                    // so the fade and the move to (x, y) happen at the same time.
                    set.play(alpha).after(800).with(alpha1).with(translationx).with(translationY);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            set.removeAllListeners();
                            // isDestroyed exists only from API 17, hence the version check. If the
                            // activity is destroyed or finishing, the method stops here and skips
                            // the shrink, the dialog cleanup and the callback.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if ((((Activity) context).isDestroyed())) {
                                    return;
                                }
                            }
                            if ((((Activity) context).isFinishing())) {
                                return;
                            }
                            ViewCompat.animate(fl_content).alpha(0f).scaleX(0f).scaleY(0f).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View view) {
                                }
                                @Override
                                public void onAnimationEnd(View view) {
                                    // The same lifecycle checks are repeated because the activity
                                    // can finish during the 200 ms shrink. Every exception in this
                                    // block is swallowed, so a failure in stop, release or dismiss
                                    // also skips the callback.
                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                            if ((((Activity) context).isDestroyed())) {
                                                return;
                                            }
                                        }
                                        if ((((Activity) context).isFinishing())) {
                                            return;
                                        }
                                        mRootView.removeAllViews();
                                        if (finalMMediaPlayer != null) {
                                            finalMMediaPlayer.stop();
                                            finalMMediaPlayer.release();
                                        }
                                        if (mDialog.isShowing())
                                            mDialog.dismiss();
                                        if (call!=null){
                                            call.call(null);
                                        }
                                    }catch (Exception e){

                                    }
                                }

                                @Override
                                public void onAnimationCancel(View view) {
                                }
                            }).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    set.start();
                }
            });
            mDialog.show();
        }
    }

    /**
     * Shows a small shimmering badge with the amount and an icon in the activity's bottom-right
     * corner. It slides up and fades in over 300 ms, shimmers for 2 s, then moves further up and
     * fades out before it is removed. A non-Activity context gets a centred long toast with the
     * same text instead.
     */
    public static void showMoneyAddAnimToSearch(Context context,String money){
        if (context instanceof Activity){
            Window window = ((Activity)context).getWindow();
            final ViewGroup mParentView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            // The overlay is a 50 dp square ShimmerLayout that holds a 50 dp framed background,
            // into which the centred text view is added.
            final ShimmerLayout mRootView = new ShimmerLayout(context);
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
            FrameLayout tiffanyFrameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(dimensionPixelSize,dimensionPixelSize);
            fLayoutParams.gravity = Gravity.CENTER;
            tiffanyFrameLayout.setBackgroundResource(R.drawable.bg_search_addcoin);
            mRootView.addView(tiffanyFrameLayout,fLayoutParams);
            final TextView moneyText = new TextView(context);
            int drawableSize = context.getResources().getDimensionPixelSize(R.dimen.dp_18);
            // setCompoundDrawables takes left, top, right and bottom, so the 18 dp icon sits above
            // the amount.
            moneyText.setCompoundDrawables(null, Execute.getCompoundDrawable(context, R.drawable.praise_three, drawableSize, drawableSize), null, null);
            moneyText.setText(money);
            moneyText.setTextSize(13);
            moneyText.getPaint().setFakeBoldText(true);
            moneyText.setTextColor(0xFFFF820A);
            moneyText.setGravity(Gravity.CENTER);
            // The overlay is attached straight to the content view, so it draws above the
            // activity's layout until one of the end paths below removes it.
            mParentView.addView(mRootView);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dimensionPixelSize,dimensionPixelSize);
            // The badge is anchored to the bottom-right corner with a 70 dp bottom margin and a 15
            // dp right margin.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_70);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_15);
            mRootView.setLayoutParams(layoutParams);
            // The badge starts fully transparent so nothing shows before the posted runnable
            // positions it.
            mRootView.setAlpha(0);
            FrameLayout.LayoutParams fLayoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            fLayoutParams1.gravity = Gravity.CENTER;
            tiffanyFrameLayout.addView(moneyText,fLayoutParams1);
            // This waits until moneyText has been measured, because its height feeds the start
            // offset.
            moneyText.post(new Runnable() {
                @Override
                public void run() {
                    MediaPlayer mMediaPlayer =null;
                    // MediaPlayer.create returns null on failure, and any exception from it or
                    // from start is swallowed, so a failed create leaves the player null and the
                    // animation still runs.
                    if (StringUtil.toBool(Setting.GetConfig(context,"coins_sound",true))) {
                        try {
                            mMediaPlayer =MediaPlayer.create(context, R.raw.coins);
                            mMediaPlayer.start();
                        }catch (Exception e){

                        }
                    }
                    final MediaPlayer finalMMediaPlayer = mMediaPlayer;
                    // Start offset = bottom margin + text height, which pushes the badge below its
                    // final spot. For example, a 210 px margin (70 dp at density 3) and 60 px of
                    // text start it 270 px lower, and the animation then brings it to 0.
                    mRootView.setTranslationY(layoutParams.bottomMargin+moneyText.getMeasuredHeight());
                    mRootView.animate().alpha(1).translationY(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // If NetworkUtils reports the context as finishing by the end of the
                            // slide-in, the method returns here and skips the shimmer and both
                            // removal paths below.
                            if (NetworkUtils.isFinishing(context)) {
                                return;
                            }
                            try {
                                mRootView.startShimmerAnimation();
                                // The shimmer runs for 2000 ms before this runnable stops it and
                                // chooses how the badge leaves.
                                moneyText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRootView.stopShimmerAnimation();
                                        // When the context is finishing, the badge is removed at
                                        // once without the exit animation, after the player is
                                        // stopped and released.
                                        if (NetworkUtils.isFinishing(context)) {
                                            try {
                                                if (finalMMediaPlayer != null) {
                                                    finalMMediaPlayer.stop();
                                                    finalMMediaPlayer.release();
                                                }
                                            }catch (Exception e){

                                            }
                                            mRootView.removeAllViews();
                                            mParentView.removeView(mRootView);
                                            return;
                                        }
                                        // The exit moves the badge up from its resting place by
                                        // the bottom margin while it fades out; removal and player
                                        // release happen in onAnimationEnd.
                                        mRootView.animate().alpha(0).translationY(-layoutParams.bottomMargin).setDuration(300).setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                try {
                                                    if (finalMMediaPlayer != null) {
                                                        finalMMediaPlayer.stop();
                                                        finalMMediaPlayer.release();
                                                    }
                                                }catch (Exception e){

                                                }
                                                mRootView.removeAllViews();
                                                mParentView.removeView(mRootView);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        }).start();
                                    }
                                },2000);
                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
                }
            });

        }else {
            ToastUtils.showLongToast(context,money);
        }
    }
}
