/*
 * Hangs a rope with a red packet from the top of the content frame, lets the user drag it down,
 * and reacts to the release. The constructor builds the rope column and a hidden full-screen
 * overlay, then sets up three springs: one pulls the column back to its resting translation, one
 * swings it back to zero rotation, and the packet's own rotation spring chases the rope's angle.
 * onTouch drives the drag, and when a release spring settles, showRedPkg picks a random outcome;
 * initRedPkg shows a full-screen card whose click runs a listener and then removeRedBag. getTask
 * takes candidates off the heads of a TaskInfo's task lists, and removeTask drops one entry by its
 * code.
 */
package com.jallaren.mobilecircle;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationEndListener;
import androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationUpdateListener;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserLogin;
import com.jallaren.ad.RewardMoneyDialog;
import com.jallaren.ad.TTAdManagerHolder;
import com.jallaren.ad.TaskInfo;
import com.jallaren.ad.TaskInfo.TaskBean;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.BezierTypeEvaluator;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.newmobiletool.AppUtils;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.task.Constant;

import java.util.List;
import java.util.Random;

/**
 * Registered as the touch listener of the rope column, so every gesture on the column reaches
 * onTouch.
 */
public class TaskGuide implements OnTouchListener {
    private Launcher mainActivity;
    /**
     * The vertical rope-and-packet column, which is not the content frame that the constructor's
     * local rootView names.
     */
    LinearLayout rootView;
    ImageView shengzi;
    ImageView hb_image;
    /**
     * Full-screen overlay in the content frame; it stays invisible until a drag passes half the
     * screen height, and is then given the remaining touch events.
     */
    QuadraticBezierView mQuadraticBezierView;
    /**
     * Card inflated by initRedPkg; null while no card is on screen, which is what lets initRedPkg
     * inflate a fresh one.
     */
    View mRedpkgView;

    int dp2Px;
    int dp64Px;
    int dp71Px;
    int dp10Px, dp200Px, dp60Px, dp40Px, dp20Px;
    private int dp15Px;
    private SpringAnimation springAnim;
    private SpringAnimation springAnimRota;
    private SpringAnimation springAnimHBRota;
    float maxDistance;
    /**
     * Raw screen position and column translation recorded at ACTION_DOWN; every move is measured
     * from these, not from the previous move.
     */
    float lastY, lastX;
    float lastHeight;
    /**
     * Resting translation of the column, negative so most of it sits above the screen top.
     */
    private int startTraY;
    TaskInfo mTaskInfo;
    private TaskCallBack taskCallBack;


    /**
     * Reads Setting's screen sizes and status bar height, so those must be set before
     * construction; the drop animation starts at once.
     */
    public TaskGuide(Launcher mainActivity, TaskCallBack taskCallback) {
        this.mainActivity = mainActivity;
        taskCallBack = taskCallback;
        dp2Px = mainActivity.getResources().getDimensionPixelSize(R.dimen.dp_2);
        dp64Px = mainActivity.getResources().getDimensionPixelSize(R.dimen.dp_64);
        dp71Px = mainActivity.getResources().getDimensionPixelSize(R.dimen.dp_71);
        dp10Px = mainActivity.getResources().getDimensionPixelSize(R.dimen.dp_10);
        dp200Px = mainActivity.getResources().getDimensionPixelSize(R.dimen.dp_200);
        dp60Px = mainActivity.getResources().getDimensionPixelSize(R.dimen.dp_60);
        dp40Px = mainActivity.getResources().getDimensionPixelSize(R.dimen.dp_40);
        dp20Px = mainActivity.getResources().getDimensionPixelSize(R.dimen.dp_20);
        dp15Px = mainActivity.getResources().getDimensionPixelSize(R.dimen.dp_15);

        //初始化布局
        //根布局
        ViewGroup rootView = getRootView(mainActivity);
        // The width fits the packet plus margins, and the full-screen height lets the rope stretch
        // down the screen.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp2Px + dp64Px + dp10Px + dp20Px, Setting.screenHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = Setting.sStatusBarHight + dp20Px;
        //绳子
        this.rootView = new LinearLayout(mainActivity);
        this.rootView.setOrientation(LinearLayout.VERTICAL);
        this.rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        shengzi = new ImageView(mainActivity);
        shengzi.setScaleType(ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParamsSZ = new LinearLayout.LayoutParams(dp2Px, Setting.screenHeight - dp64Px);
        shengzi.setImageResource(R.drawable.bg_shengzi);
        this.rootView.addView(shengzi, layoutParamsSZ);
        hb_image = new ImageView(mainActivity);
        hb_image.setScaleType(ScaleType.FIT_XY);
        hb_image.setImageResource(R.drawable.bg_redpkg_normal);
        LinearLayout.LayoutParams layoutParamsHB = new LinearLayout.LayoutParams(dp2Px + dp71Px, dp64Px);
        // The negative top margin overlaps the packet onto the end of the rope by dp10Px.
        layoutParamsHB.setMargins(0, -dp10Px, 0, 0);
        this.rootView.addView(hb_image, layoutParamsHB);

        mQuadraticBezierView = new QuadraticBezierView(mainActivity);
        // The local rootView here is the activity's content frame, so the overlay covers the whole
        // window.
        rootView.addView(mQuadraticBezierView, Setting.screenWidth, Setting.screenHeight);
        mQuadraticBezierView.setAlpha(0);
        // The 0x90 alpha gives a translucent black dimming once the view's own alpha is raised to
        // 1.
        mQuadraticBezierView.setBackgroundColor(0x90000000);

        rootView.addView(this.rootView, layoutParams);
        this.rootView.setLayoutParams(layoutParams);
        this.rootView.setOnTouchListener(this);
        maxDistance = dp200Px;
        // Trace: the packet's bottom edge in the layout is at sStatusBarHight + dp20Px +
        // screenHeight - dp10Px, and adding this shift leaves it at dp20Px + dp64Px + dp40Px - 2 *
        // dp10Px below the screen top, so only the packet and a short piece of rope show.
        startTraY = -(Setting.screenHeight - dp64Px - dp40Px + dp10Px + Setting.sStatusBarHight);
        // In column coordinates, this pivot maps to screen height sStatusBarHight + dp20Px +
        // dp10Px while the column sits at startTraY, so swings turn about a point just below the
        // status bar.
        this.rootView.setPivotY(-startTraY + dp10Px);
        //弹簧动画
        springAnim = new SpringAnimation(this.rootView, SpringAnimation.TRANSLATION_Y, startTraY);
        springAnim.getSpring().setStiffness(50);
        springAnim.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
        springAnim.setStartVelocity(5000);

        springAnimRota = new SpringAnimation(this.rootView, SpringAnimation.ROTATION, 0);
        springAnimRota.getSpring().setStiffness(50);
        springAnimRota.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
        springAnimRota.setStartVelocity(0);
        // Runs both when the spring settles and when it is cancelled; isCancel tells the two apart
        // because every caller that cancels sets it first.
        springAnim.addEndListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // isCancel starts true, so the end of the opening drop only clears the flag and
                // shows nothing; only later settles, after a release, open the packet.
                if (isCancel) {
                    isCancel = false;
                    return;
                }
                // showRedPkg may add a card, and the open image stays until removeRedBag restores
                // the normal one.
                showRedPkg();
                hb_image.setImageResource(R.drawable.bg_redpkg_open);
            }
        });
        springAnimHBRota = new SpringAnimation(hb_image, SpringAnimation.ROTATION, 0);
        springAnimHBRota.getSpring().setStiffness(50);
        springAnimHBRota.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
        springAnimHBRota.setStartVelocity(0);
        // Each frame retargets the packet spring to the rope's current angle, so the packet trails
        // the rope with its own bounce instead of copying it.
        springAnimRota.addUpdateListener(new OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                springAnimHBRota.animateToFinalPosition(value);
            }
        });
        // Set before the springs start, so the drop begins from the resting point rather than from
        // the layout position.
        this.rootView.setTranslationY(startTraY);
        springAnim.start();
        springAnimRota.start();
        springAnimHBRota.start();
        // Users who are not logged in see the sign-up card right away.
        unLogRedBag();
    }

    private static ViewGroup getRootView(Launcher activity) {
        return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * The false argument skips the coin effect. Login is checked again on click, and a user who is
     * logged in by then gets showRedTask instead of the login window.
     */
    public void unLogRedBag() {
        if (!Setting.isLogined(mainActivity)) {
            initRedPkg("3~15元", "新人注册红包", false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Setting.isLogined(mainActivity)) {
                        Launcher.getInstance(mainActivity).CreateWindow(new UserLogin(mainActivity,
                                        Launcher.getInstance(mainActivity).getWindowLp(), ""), "UserLogin",
                                mainActivity.getString(R.string.WndUserLogin), "");
                        mainActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else
                        showRedTask();
                }
            });
        }
    }

    /**
     * Set by whatever cancels springAnim and cleared by its end listener; it starts true, as the
     * end listener explains.
     */
    boolean isCancel = true;

    /**
     * Does nothing while the drop spring is idle, so the flag is only set when an end callback
     * will follow to clear it.
     */
    public void cancelAnim() {
        if (springAnim != null && springAnim.isRunning()) {
            isCancel = true;
            springAnim.cancel();
        }
    }

    public View getRootView() {
        return rootView;
    }

    public float getStartTraY() {
        return startTraY;
    }

    /**
     * Minus the screen height minus the status bar; with the top margin, this moves the column's
     * top edge to dp20Px - screenHeight.
     */
    public float getEndTraY() {
        return -Setting.screenHeight - Setting.sStatusBarHight;
    }

    /**
     * Becomes true once a drag passes half the screen height; from then on the rope is faded out,
     * the overlay is shown, and the overlay judges the release.
     */
    boolean shengziNone = false; //绳子消失了
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                lastX = event.getRawX();
                // Translation at touch down, which may be mid-bounce rather than startTraY.
                lastHeight = ViewCompat.getTranslationY(rootView);
                shengziNone = false;
                // Grabbing mid-bounce stops the return spring, and isCancel makes its end callback
                // skip the packet.
                if (springAnim.isRunning()) {
                    isCancel = true;
                    springAnim.cancel();
                }
                hb_image.setImageResource(R.drawable.bg_redpkg_touch);
                break;
            case MotionEvent.ACTION_MOVE:
                float newY = event.getRawY();
                float newX = event.getRawX();
                float difY = newY - lastY;
                float difX = newX - lastX;
                // The column follows the finger vertically from where it was at touch down.
                ViewCompat.setTranslationY(rootView, lastHeight + difY);
                // Angle of the sideways drag against the downward drag plus a fixed arm of dp60Px
                // + dp64Px. For example, difX 400 with difY plus the arm at 400 gives atan(1) = 45
                // degrees, so the rope turns to -45 and the packet to -135. The arm keeps the
                // denominator away from zero at touch down.
                double rotia = -Math.toDegrees(Math.atan(difX / (difY + dp60Px + dp64Px)));
                // Moving the pivot against difY keeps the swing point fixed on screen: it maps to
                // screen height dp20Px + lastHeight - startTraY for any drag, while the
                // translation changes by difY.
                rootView.setPivotY(-startTraY - Setting.sStatusBarHight - difY);
                ViewCompat.setRotation(rootView, (float) rotia);
                ViewCompat.setRotation(hb_image, (float) rotia * 3);
                // Fires at most once per gesture, because shengziNone is reset at touch down.
                if (!shengziNone && mQuadraticBezierView != null && difY > Setting.screenHeight / 2) {
                    shengziNone = true;
                    Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(400);
                    ViewCompat.animate(shengzi).alpha(0).setDuration(300).start();
                    ViewCompat.animate(mQuadraticBezierView).alpha(1).setDuration(300).start();
                    // The overlay comes to the front first and the column after it, so the column
                    // draws above the dimmed overlay.
                    mQuadraticBezierView.bringToFront();
                    rootView.bringToFront();
                }
                // After the threshold, moves are also forwarded to the overlay.
                if (shengziNone)
                    mQuadraticBezierView.onTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // After a short drag, both springs return the column to rest and zero angle, and
                // the settle then opens the packet through showRedPkg. After a long drag, the
                // overlay's onTouch result on release decides whether the packet is thrown; a
                // false result restores the rope.
                if (!shengziNone) {
                    springAnim.start();
                    springAnimRota.start();
                } else {
                    //松手时结束贝塞尔曲线，被拉出则把红包抛出
                    if (mQuadraticBezierView.onTouch(event)) {
                        // Smaller getRotia values give a longer flight, with a floor of 200 ms:
                        // 300 gives 700 ms, while 900 gives 100 and is raised to 200.
                        int aniDur = (int) (1000 - mQuadraticBezierView.getRotia());
                        // getRotia measured in tenths of the screen height; on a 2000 px screen,
                        // 300 gives 1.5.
                        float aniDurRade = mQuadraticBezierView.getRotia() / (Setting.screenHeight * 1.0F / 10);
                        if (aniDur < 200)
                            aniDur = 200;
                        // The spin multiplies the current angle mod 360 by 40, so an angle of 3
                        // degrees ends at 120.
                        ViewCompat.animate(hb_image).rotation(ViewCompat.getRotation(hb_image) % 360 * 40).setDuration(aniDur).start();
                        // Each unit of getRotia lifts the end point 10 px above the current
                        // translation.
                        float endY = ViewCompat.getTranslationY(rootView) - mQuadraticBezierView.getRotia() * 10;
                        final PointF startP = new PointF(),
                                endP = new PointF(),
                                fromP = new PointF();
                        // The throw goes away from the finger's side of center, scaled by 4 and
                        // aniDurRade; on a 1080 px screen, a release at x 600 with aniDurRade 1.5
                        // gives -(60) * 4 * 1.5 = -360.
                        float endX = -(event.getRawX() - Setting.screenWidth / 2) * 4 * aniDurRade;
                        startP.x = ViewCompat.getTranslationX(rootView);
                        startP.y = ViewCompat.getTranslationY(rootView);
                        endP.x = endX;
                        endP.y = endY;
                        fromP.x = startP.x;
                        fromP.y = endP.y;
                        ValueAnimator animator = ValueAnimator.ofObject(
                                new BezierTypeEvaluator(fromP), startP, endP);
                        animator.addUpdateListener(new AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                PointF pointF = (PointF) valueAnimator.getAnimatedValue();
                                rootView.setTranslationY(pointF.y);
                                rootView.setTranslationX(pointF.x);
                            }
                        });
                        animator.addListener(new AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                // An end translation at or below -screenHeight - dp64Px, or more
                                // than half a screen plus a packet to either side, counts as
                                // thrown away; then only the overlay fades, while the rope stays
                                // hidden and the column stays where it landed.
                                if (endY <= -Setting.screenHeight - dp64Px || Math.abs(endX) > Setting.screenWidth / 2 + dp64Px) {
                                    ViewCompat.animate(mQuadraticBezierView).alpha(0).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                                        @Override
                                        public void onAnimationStart(View view) {
                                        }

                                        @Override
                                        public void onAnimationEnd(View view) {
                                        }

                                        @Override
                                        public void onAnimationCancel(View view) {
                                        }
                                    }).start();
                                } else {
                                    // Otherwise the rope reappears, the column slides back to
                                    // center, and the springs restore height and angle as after a
                                    // short drag.
                                    ViewCompat.animate(shengzi).alpha(1).setDuration(500).start();
                                    ViewCompat.animate(rootView).translationX(0).setDuration(500).start();
                                    ViewCompat.animate(mQuadraticBezierView).alpha(0).setDuration(200).start();
                                    springAnim.start();
                                    springAnimRota.start();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                            }
                        });
                        animator.setDuration(aniDur);
                        animator.start();
                    } else {
                        // If the overlay rejects the release, the rope and springs are restored
                        // without any throw.
                        ViewCompat.animate(shengzi).alpha(1).setDuration(500).start();
                        ViewCompat.animate(mQuadraticBezierView).alpha(0).setDuration(200).start();
                        springAnim.start();
                        springAnimRota.start();
                    }
                }
                break;
        }
        return true;
    }

    public static void showFire(final Context context) {
        // Expects an Activity context, because of the cast.
        final ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content); //根布局
        final RelativeLayout mRootView = new RelativeLayout(context);
        // Full-screen layer that hosts the coin effect, drawn above whatever the content frame
        // already holds.
        rootView.addView(mRootView, Setting.screenWidth, Setting.screenHeight);
        // The player is created on a pool thread; stopping and releasing it is posted through
        // mRootView, so it runs from the view's queue 1500 ms later.
        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.coins);
                // create returns null when the sound cannot be prepared, so both the start and the
                // later release check for it.
                if (mMediaPlayer != null)
                    mMediaPlayer.start();
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                        }
                    }
                }, 1500);
            }
        });
        RebPkgAnimView mRebPkgAnimView = new RebPkgAnimView(context);
        mRootView.addView(mRebPkgAnimView);
        mRebPkgAnimView.startBomb();
    }

    /**
     * GONE rather than INVISIBLE, so the column takes no layout space; after destory, rootView is
     * null and this does nothing.
     */
    public void show(boolean isAdd) {
        if (rootView != null) {
            rootView.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        }
    }

    private void showRedTask() {
        // nextInt(1001) gives 0 to 1000, so remainder 0 has 101 of the 1001 values and each other
        // remainder has 100; remainders 8 and 9 both reach the final no-reward message.
        int outcome = new Random().nextInt(1001) % 10;
        if (outcome == 0) {
            Execute.VisitUrl(mainActivity, Execute.getLoginedUrl(Constant.sTableRoll));
        } else if (outcome == 1) {
            MenuBarBase.toMobileCircle(Launcher.getInstance(), 2);
        } else if (outcome == 2) { //广告
            TTAdManagerHolder.showFullAd(mainActivity, "day_watchAD");
        } else if (outcome == 3) { //广告
            TTAdManagerHolder.showFullAd(mainActivity, "rule_watchAD");
        } else if (outcome == 4) { //邀请
            Execute.VisitUrl(mainActivity, Execute.getLoginedUrl(Constant.sUrlInviteFriend));
        } else if (outcome == 5) { //充值
            AppUtils.showRechargeWindow(mainActivity); //充值
        } else if (outcome == 6) {
            new RewardMoneyDialog(mainActivity).setTitle("温馨提示").setTitleDes("在本软件底部进行搜索，可能获得金币哦").show();
        } else if (outcome == 7) {
            new RewardMoneyDialog(mainActivity).setTitle("温馨提示").setTitleDes("点击桌面的电脑游戏，连接成功后，可能获得金币哦").show();
        } else {
            new RewardMoneyDialog(mainActivity).setTitle("温馨提示").setTitleDes("您尚未获得任何奖励，请再接再厉").show();
        }
    }

    private void showTaskRedPkg() {

    }

    /**
     * Called when a release spring settles. Logged-in users get one of five remainders: 0 visits
     * the roll page, 1 opens the circle menu, and 2 to 4 show the lucky card, whose click calls
     * showRedTask. Other users get the sign-up card again.
     */
    private void showRedPkg() {
        if (Setting.isLogined(mainActivity)) {
            int outcome = new Random().nextInt(1001) % 5;
            if (outcome == 0) {
                Execute.VisitUrl(mainActivity, Execute.getLoginedUrl(Constant.sTableRoll));
            } else {
                if (outcome == 1) {
                    MenuBarBase.toMobileCircle(Launcher.getInstance(), 2);
                } else {
                    initRedPkg("您有机会获得10000金币", "幸运红包", false, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRedTask();
                        }
                    });
                }
            }
        } else
            unLogRedBag();
    }

    /**
     * Shorthand that always plays the coin effect.
     */
    private void initRedPkg(String coins, String tips, OnClickListener onClickListener) {
        initRedPkg(coins, tips, true, onClickListener);
    }

    /**
     * Looks up the same content frame that initRedPkg added the card to. Clearing mRedpkgView lets
     * the next initRedPkg inflate a fresh card.
     */
    private void removeRedBag() {
        FrameLayout rootView = (FrameLayout) mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.removeView(mRedpkgView);
        hb_image.setImageResource(R.drawable.bg_redpkg_normal);
        mRedpkgView = null;
    }

    private void initRedPkg(String coins, String tips, boolean showFire, final OnClickListener onClickListener) {
        if (showFire)
            showFire(mainActivity);
        FrameLayout rootView = (FrameLayout) mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // An existing card is reused, with only its texts updated and its entrance replayed. The
        // touch listener consumes every touch, so nothing under the card reacts.
        if (mRedpkgView == null) {
            mRedpkgView = View.inflate(mainActivity, R.layout.layout_redpkg, null);
            mRedpkgView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            rootView.addView(mRedpkgView, Setting.screenWidth, Setting.screenHeight);
        }
        final View redPkgView = mRedpkgView.findViewById(R.id.ll_content);
        final View view_bg = mRedpkgView.findViewById(R.id.view_bg);
        View tips1 = mRedpkgView.findViewById(R.id.tv_tips1);
        TextView view_tips = (TextView) mRedpkgView.findViewById(R.id.tv_tips);
        TextView view_coins = (TextView) mRedpkgView.findViewById(R.id.tv_coins);

        // The card is three fifths of the width plus dp15Px, at a 508:649 aspect; on a 1080 px
        // screen with dp15Px 45, w = 693 and h = 693 * 649 / 508 = 885.
        int w = (Setting.screenWidth * 3 / 5 + dp15Px);
        int h = w * 649 / 508;
        // Puts the text a quarter of the card height down, which is 221 plus dp10Px in that
        // example.
        view_tips.setPadding(dp15Px, h / 4 + dp10Px, dp15Px, 0);
        view_tips.setText(tips);
        view_coins.setText(coins);
        FrameLayout.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(w, h);
        frameLayoutParams.gravity = Gravity.CENTER;
        // Starts above center by half the gap between screen height and w; with a 2000 px screen
        // and w 693, that is -(1307 / 2) = -653. It then slides to 0 while growing from half size.
        redPkgView.setTranslationY(-(Setting.screenHeight - w) / 2);
        redPkgView.setScaleX(0.5f);
        redPkgView.setScaleY(0.5f);
        view_bg.setAlpha(0f);
        redPkgView.setAlpha(0f);
        redPkgView.setLayoutParams(frameLayoutParams);
        ViewCompat.animate(redPkgView).scaleX(1).scaleY(1)
                .alpha(1f).translationY(0)
                .setInterpolator(new LinearInterpolator()).setDuration(400)
                .start();
        ViewCompat.animate(view_bg).alpha(1f)
                .setInterpolator(new LinearInterpolator())
                .setDuration(400).start();
        // This link opens the membership window and drops the card without running the listener.
        tips1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuBarBase.toMembersIntroductionWindow(mainActivity);
                removeRedBag();
            }
        });
        // Tapping the card slides it down and fades the backdrop. The listener runs in the end
        // callback before removeRedBag, so it must not open another card: that card would reuse
        // mRedpkgView and then be removed.
        redPkgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewCompat.animate(view_bg).alpha(0f)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(300).start();
                ViewCompat.animate(redPkgView).translationY(Setting.screenHeight).setDuration(300)
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                if (onClickListener != null)
                                    onClickListener.onClick(view);
                                removeRedBag();
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                            }
                        }).setInterpolator(new DecelerateInterpolator()).start();
            }
        });
        // Tapping the dimmed backdrop dismisses the card the same way but never runs the listener.
        view_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewCompat.animate(view_bg).alpha(0f)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(300).start();
                ViewCompat.animate(redPkgView).translationY(Setting.screenHeight).setDuration(300)
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                removeRedBag();
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                            }
                        }).setInterpolator(new DecelerateInterpolator()).start();
            }
        });
    }

    /**
     * Detaches the overlay and the column and nulls them; a view with no parent is left as it is.
     */
    public void destory() {
        if (mQuadraticBezierView != null && mQuadraticBezierView.getParent() != null) {
            ((ViewGroup) mQuadraticBezierView.getParent()).removeView(mQuadraticBezierView);
            mQuadraticBezierView = null;
        }
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
        }
    }

    private boolean hasDoCallBack = false;

    /**
     * Checks the newer list, then the daily list. Each check removes that list's first entry
     * whether or not it is returned, so an entry with nonzero status is dropped and repeated calls
     * move down the lists. Returns null when mTaskInfo is null or neither head has status 0.
     */
    public TaskBean getTask() {
        if (mTaskInfo != null) {
            //检测新人任务
            List<TaskBean> taskBeans = mTaskInfo.getNewerTask();
            if (taskBeans != null && taskBeans.size() > 0) {
                TaskBean taskBean = taskBeans.remove(0);
                if (taskBean.getStatus() == 0) {
                    return taskBean;
                }
            }
            //检测每日任务
            taskBeans = mTaskInfo.getDailyTask();
            if (taskBeans != null && taskBeans.size() > 0) {
                TaskBean taskBean = taskBeans.remove(0);
                if (taskBean.getStatus() == 0) {
                    return taskBean;
                }
            }
        }
        return null;
    }

    /**
     * Removes the first entry with this code, searching newer tasks before daily ones. Expects
     * mTaskInfo and both of its lists to be non-null.
     */
    public void removeTask(String taskCode) {
        //检测新人任务
        List<TaskBean> taskBeans = mTaskInfo.getNewerTask();
        for (int i = 0; i < taskBeans.size(); i++) {
            TaskBean task = taskBeans.get(i);
            if (task.getTaskCode() != null && task.getTaskCode().equals(taskCode)) {
                // Returning right after the removal keeps the loop from running on the shifted
                // list.
                taskBeans.remove(task);
                return;
            }
        }
        //检测每日任务
        taskBeans = mTaskInfo.getDailyTask();
        for (int i = 0; i < taskBeans.size(); i++) {
            TaskBean task = taskBeans.get(i);
            if (task.getTaskCode() != null && task.getTaskCode().equals(taskCode)) {
                taskBeans.remove(task);
                return;
            }
        }
    }

    /**
     * Replaces the receiver passed to the constructor.
     */
    public void setTaskCallBack(TaskCallBack taskCallBack) {
        this.taskCallBack = taskCallBack;
    }

    private DoTaskHelper doTaskHelper;

    /**
     * Receiver that is handed a TaskInfo.
     */
    public interface TaskCallBack {
        void callBack(TaskInfo taskInfo);
    }
}
