/*
 * Shows a centered image with a one-line label at the bottom left, and reacts to each press by
 * shrinking or 3D-tilting the whole tile. onTouchEvent handles every gesture, because child
 * touches are intercepted. A press starts a shrink if it lands in the middle third, otherwise a
 * 30-degree tilt. Release either restores the scale or completes a flip, then calls OnViewClick
 * when the animation ends. A 400 ms runnable on the Launcher handler marks long presses, and a
 * move of more than 10 px cancels the press.
 */
package com.jallaren.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.CallBack;
import com.miraria.control.FontedTextView;
import com.garnetor.control.MyImageView;

// 类描述:自定义3D旋转

@SuppressWarnings("unused") public class MagnetImageView extends RelativeLayout {
    /**
     * Fired from the end of the release animation, only when the press was not a long press and
     * ShortcutAndWidgetContainer.isMove is false.
     */
    public interface OnViewClick {
        void onClick();
    }

    OnViewClick onclick;
    private CallBack callBack;
    private boolean isAntiAlias = true; // 是否开启抗锯齿
    private boolean scaleOnly = false; // 是否只使用缩放
    /**
     * True while the tile is shrunk; it keeps a second press from starting another shrink before
     * release restores the scale.
     */
    private boolean isSizeChanged = false; // 状态标识:大小是否改变
    private boolean isShowAnimation = true; // 是否执行动画效果
    /**
     * Step for each completed flip; with 180, each tap turns the tile over on one axis.
     */
    private int rotateDegree = 180; // 旋转角度
    /**
     * Content size without padding, set by initSize on first draw; zero before that.
     */
    private int vWidth, vHeight;// 视图宽/高
    private Context context;
    private MyImageView myImageView;
    private FontedTextView mText;
    private boolean isFirst = true;
    private float minScale = 0.85f; // 按下时的缩放系数
    /**
     * False from a press that started an animation until release or a cancelling move; release and
     * move do nothing while it is true.
     */
    private boolean isAnimationFinish = true;
    private boolean isScale = false;// 是否微缩放
    /**
     * True when the touch is farther from center horizontally than vertically; it picks rotationX
     * and countX, otherwise rotationY and countY.
     */
    boolean XbigY = false;
    ViewPropertyAnimator anim;
    /**
     * Set by the delayed runnable; suppresses the click and lets a later move call the drag
     * callback.
     */
    boolean isLongClick = false;
    /**
     * Offset from center to the touch point, positive when the touch is left of or above center.
     */
    float RolateX = 0;
    float RolateY = 0;
    private float lastX = 0f;
    private float lastY = 0f;
    /**
     * Posted 400 ms after a press; a move or release removes it first, otherwise the press becomes
     * a long click.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
            if (!ShortcutAndWidgetContainer.isMove)
                performLongClick();
        }
    };

    /**
     * 属性设置:是否显示动画
     */
    public void SetAnimationOnOff(boolean isShowAnimation) {
        this.isShowAnimation = isShowAnimation;
    }

    public void setOnClickIntent(OnViewClick onclick) {
        this.onclick = onclick;
    }

    public void setDragCallback(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Width and height are only reliable once laid out, so the size is read on the first draw.
        if (isFirst) {
            isFirst = false;
            initSize();
        }
    }

    public MagnetImageView(Context cnt, AttributeSet attrs) {
        super(cnt, attrs);
        context = cnt;
        init();
    }

    public MagnetImageView(Context cnt) {
        super(cnt);
        context = cnt;
        init();
    }

    public void init() {
        myImageView = new MyImageView(context);
        LayoutParams lp = new LayoutParams(Setting.int35, Setting.int35);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(myImageView, lp);
        // Children are disabled and unclickable so that all input goes to this layout.
        myImageView.setClickable(false);
        myImageView.setEnabled(false);
        mText = new FontedTextView(context);
        mText.setClickable(false);
        mText.setEnabled(false);
        mText.setTextColor(Color.WHITE);
        mText.setGravity(Gravity.LEFT);
        mText.setTextSize(Setting.RatioFont(8));
        mText.setLines(1);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams mlp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mlp.leftMargin = Setting.int5;
        mlp.bottomMargin = Setting.int3;
        addView(mText, mlp);
    }

    /**
     * Only 2 gives the larger Setting.int70 image; 0, 1 and any other value give Setting.int35.
     */
    public void setSize(int s) {
        int widthandHeight = Setting.int35;
        switch (s) {
            case 0:
                widthandHeight = Setting.int35;
                break;
            case 1:
                widthandHeight = Setting.int35;
                break;
            case 2:
                widthandHeight = Setting.int70;
                break;
            default:
                widthandHeight = Setting.int35;
                break;
        }
        mText.setTextSize(Setting.RatioFont(8));
        LayoutParams lp = new LayoutParams(widthandHeight, widthandHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        myImageView.setLayoutParams(lp);
    }

    public void initSize() {
        vWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        vHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public void setImageResource(int id) {
        myImageView.setImageResource(id);
    }

    public void setImageBitmap(Bitmap bmp) {
        myImageView.setImageBitmap(bmp);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every gesture to onTouchEvent, so children never see touches.
        return true;
    }

    /**
     * Completed flips on each axis. Targets are rotateDegree times the count, e.g. two X flips at
     * 180 give rotationX 360, so angles stay absolute.
     */
    private int countX = 0;
    private int countY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With animation off, default handling runs and onclick is never called from here.
        if (!isShowAnimation) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Applies only while a press is live. It snaps back to the resting scale or angle
                // and hands off to the drag callback (null argument) if the long press already
                // fired.
                if (((Math.abs(event.getX() - lastX) > 10) || (Math.abs(event.getY() - lastY) > 10)) && !isAnimationFinish) {
                    Launcher.getInstance(context).getHandler().removeCallbacks(runnable);
                    clearAnimation();
                    isAnimationFinish = true;
                    if (isScale) {
                        setScaleX(1);
                        setScaleY(1);
                        isSizeChanged = false;
                    } else {
                        setRotationX(rotateDegree * countX);
                        setRotationY(rotateDegree * countY);
                    }

                    if (callBack != null && isLongClick)
                        callBack.callBack(null);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                float touchX = event.getX();
                float touchY = event.getY();
                // Integer half size, e.g. vWidth 120 and touch x 100 give RolateX 60 - 100 = -40.
                RolateX = (vWidth / 2) - touchX;
                RolateY = (vHeight / 2) - touchY;
                isLongClick = false;
                XbigY = Math.abs(RolateX) > Math.abs(RolateY);
                Launcher.getInstance(context).getHandler().postDelayed(runnable, 400);
                lastX = touchX;
                lastY = touchY;
                // True only strictly inside the middle third on both axes, e.g. vWidth 120 needs
                // 40 < x < 80.
                isScale = !(touchX <= vWidth / 3 || touchX >= vWidth * 2 / 3 || touchY <= vHeight / 3 || touchY >= vHeight * 2 / 3);
                if (isScale) {
                    // Shrink only from rest; a press during an unfinished shrink does nothing
                    // here.
                    if (isAnimationFinish && !isSizeChanged) {
                        isSizeChanged = true;
                        clearAnimation();
                        isAnimationFinish = false;
                        anim = animate();
                        anim.scaleX(minScale).scaleY(minScale).setDuration(120).setListener(null).start();
                    }
                } else {
                    // With scaleOnly, outer touches shrink instead of tilting.
                    if (scaleOnly) {
                        clearAnimation();
                        isAnimationFinish = false;
                        anim = animate();
                        anim.scaleX(minScale).scaleY(minScale).setDuration(120).setListener(null).start();
                    } else {
                        // Tilts 30 degrees past the resting angle, e.g. countX 1 at 180 gives
                        // rotationX 210.
                        isAnimationFinish = false;
                        rotation(rotateDegree * countX + (XbigY ? 30 : 0),
                                rotateDegree * countY + (XbigY ? 0 : 30), null);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (!isAnimationFinish) {
                    if (isScale) {
                        // Restores the scale, and the click fires when that animation ends, not at
                        // the moment of release.
                        if (isSizeChanged) {
                            Launcher.getInstance(context).getHandler().removeCallbacks(runnable);
                            clearAnimation();
                            animate().scaleX(1).scaleY(1).setDuration(100).setListener(new Animator.AnimatorListener() {// 动画监听
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (onclick != null && !isLongClick && !ShortcutAndWidgetContainer.isMove) {
                                        onclick.onClick();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }
                            }).start();
                            isAnimationFinish = true;
                            isSizeChanged = false;
                        }
                    } else {
                        // Advancing the count makes the target the next multiple of rotateDegree,
                        // e.g. a tilt at 30 completes to 180.
                        if (XbigY) {
                            countX++;
                        } else {
                            countY++;
                        }
                        Launcher.getInstance(context).getHandler().removeCallbacks(runnable);
                        clearAnimation();
                        // Marked finished before the flip runs, so a move during the flip no
                        // longer snaps it back.
                        isAnimationFinish = true;
                        rotation(rotateDegree * countX, rotateDegree * countY, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (onclick != null && !isLongClick && !ShortcutAndWidgetContainer.isMove) {
                                    onclick.onClick();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        });
                    }
                }
                break;
        }
        // Consumes every event so later actions of the same gesture keep arriving.
        return true;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (anim != null) {
            anim.cancel();
        }
    }

    /**
     * ViewPropertyAnimator starts on its own without start(). Storing it in anim lets
     * clearAnimation cancel it.
     */
    private void rotation(float X, float Y, Animator.AnimatorListener alistener) {
        anim = animate();
        anim.rotationX(X).rotationY(Y).setListener(alistener).setDuration(300);
    }

    /**
     * Sets rotation at once: the X angle is positive when the touch is above center, the Y angle
     * positive when right of center.
     */
    private synchronized void beginRotate(Matrix matrix, float p, float s) {
        setRotationX((RolateY > 0) ? (s) : (-s));
        setRotationY((RolateX < 0) ? (p) : (-p));
    }

    public int getDegree() {
        return rotateDegree;
    }

    /**
     * countX and countY are kept, so the next target is the new degree times the existing count.
     */
    public void setDegree(int degree) {
        rotateDegree = degree;
    }

    public float getScale() {
        return minScale;
    }

    /**
     * Takes effect on the next press that shrinks the tile.
     */
    public void setScale(float scale) {
        minScale = scale;
    }
}
