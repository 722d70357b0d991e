/*
 * Plays a burst of praise icons on a transparent SurfaceView placed on top of the window.
 * startBomb adds 50 bubbles at the top centre with random velocities and runs DrawTask on the
 * ThreadManager pool. Each frame, DrawTask locks the holder's canvas and calls onDraw, which
 * clears it, draws every bubble and moves it by its velocity, dropping bubbles that leave the
 * screen. When the list empties or the surface is destroyed, release clears it, and dismiss stops
 * the loop, posts detaching of the view and recycles the cached bitmaps. mBubbles and isRunning
 * are shared with the draw thread, and nothing is drawn until surfaceCreated stores holder.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallaren.R;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.Setting;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 点赞气泡散落动画
 */
public class RebPkgAnimView extends SurfaceView implements SurfaceHolder.Callback {


    /**
     * Set in surfaceCreated and used by DrawTask; while it is null the draw loop only sleeps.
     */
    private SurfaceHolder holder;

    private DrawTask mDrawTask;

    private boolean mIsDismiss = false;


    // 动画中气泡的最大个数
    private static final int MAX_BUBBLE_COUNT = 50;

    /**
     * Shared between the starting thread and the draw thread; compound steps lock on the list
     * itself, which is the monitor its synchronized wrapper uses.
     */
    private List<Bubble> mBubbles = Collections.synchronizedList(new LinkedList<Bubble>());
    private Random mRandom = new Random();
    /**
     * Loop condition of DrawTask: set true by startBomb and cleared by dismiss.
     */
    private boolean isRunning = false;
    private int mDrawableResIDs[];
    /**
     * Decoded bitmaps cached by index into mDrawableResIDs, filled lazily by getRandBitmap.
     */
    private Bitmap[] mDrawables;
    private Handler mHandler = new Handler();
    private Paint mPaint;
    /**
     * Display size read once in the constructor; mWidth places new bubbles at the horizontal
     * centre.
     */
    private int mWidth;
    private int mHeight;
    private SurfaceHolder mHolder;


    public RebPkgAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //增加view透明支持
        setZOrderOnTop(true);
        mHolder = getHolder();
        mHolder.addCallback(this);
        // The surface keeps the screen on while shown, and the transparent format together with
        // the top Z order lets the icons float over the content below.
        mHolder.setKeepScreenOn(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        mPaint = new Paint();
        mDrawableResIDs = new int[]{
                R.drawable.praise_eight, R.drawable.praise_one, R.drawable.praise_three,
                R.drawable.praise_two, R.drawable.praise_five, R.drawable.praise_four,
                R.drawable.praise_seven, R.drawable.praise_six, R.drawable.praise_nine,
                R.drawable.praise_ten
        };
        mDrawables = new Bitmap[mDrawableResIDs.length];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mWidth = display.getWidth();
        mHeight = display.getHeight();
    }


    public RebPkgAnimView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lockCanvas can return null, for example before the surface is ready, so a null canvas
        // draws nothing.
        if (canvas == null) {
            return;
        }
        // 清除之前绘制的内容,这句是防止canvas未清除
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 根据气泡的动画状态进行绘制
        synchronized (mBubbles){
            // An empty list means every bubble has left the screen, so the animation ends here and
            // release stops the draw loop.
            if(mBubbles.size()<=0){
                release();
            }else {
                // Walks backwards because drawBubble may remove the current bubble; removing index
                // i leaves the lower indices still to visit unchanged.
                for (int i = mBubbles.size() - 1; i >= 0; i--) {
                    if(mBubbles.size()<=0){
                        break;
                    }
                    Bubble bubble = mBubbles.get(i);
                    drawBubble(canvas, bubble);
                }
            }
        }

    }


    private void drawBubble(Canvas canvas, Bubble bubble) {

        // A bubble is dropped once the magnitude of either coordinate reaches Setting's screen
        // size, on either side, and it is not drawn in that frame.
        if (Math.abs(bubble.top) >= Setting.ScreenHeight ||
                Math.abs(bubble.left)>= Setting.ScreenWidth) { // 已经超出屏幕
            mBubbles.remove(bubble);
            return;
        }

        canvas.save();
        canvas.drawBitmap(bubble.bitmap, bubble.left, bubble.top, mPaint);
        canvas.restore();
        // The position moves one velocity step after drawing, so the next frame shows it there.
        bubble.left += bubble.vx;
        bubble.top += bubble.vy;
    }

    /**
     * 执行动画
     */
    public void startBomb() {
        setVisibility(VISIBLE);
        synchronized (mBubbles) {
            // Removing pending callbacks under the list lock cancels a queued detach runnable from
            // an earlier release, which would otherwise hide the view after this start.
            mHandler.removeCallbacksAndMessages(null);
            generateBubble(MAX_BUBBLE_COUNT);
            mIsDismiss = false;
            isRunning = true;
        }
        // The task is built once and reused, so its time counter carries over and a later run
        // starts at the 30 ms frame delay.
        if (mDrawTask == null) {
            mDrawTask = new DrawTask(this);
        }
        ThreadManager.getThreadProxyPool().execute(mDrawTask);
    }

    /**
     * 初始化气泡
     *
     * @param count 初始化气泡的最大值
     */
    private void generateBubble(int count) {
        // Each new bubble is inserted at index i, so a fresh batch goes in front of any bubbles
        // still in flight.
        for (int i = 0; i < count; i++) {
            Bubble bubble = new Bubble();

            bubble.bitmap = getRandBitmap();

            bubble.scale = 0.4f;

            // Gives a value from 1 to 360.
            bubble.rotate = 360 - mRandom.nextInt(360);

            // Only this offset uses scale: with a 1080 px wide display and a 100 px bitmap, left =
            // 540 - 0.4 * 100 / 2 = 520.
            bubble.left = mWidth / 2-   bubble.scale * bubble.bitmap.getWidth() / 2f;
            bubble.top = 0;
            // vx is Setting.int50 times a factor in (-0.5, 0.5], so bubbles drift either way; vy
            // is Setting.int100 times a factor in (0, 1], so it keeps that constant's sign.
            bubble.vx = (0.5f - mRandom.nextFloat()) * Setting.int50;
            bubble.vy = (1 - mRandom.nextFloat()) * Setting.int100;

            mBubbles.add(i, bubble);
        }

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Ends the draw loop when the surface goes away.
        release();
    }

    private Bitmap getRandBitmap() {
        // A bitmap is decoded on first use or after dismiss recycled it, then cached at the same
        // index; inMutable asks the decoder for a mutable bitmap.
        int index = mRandom.nextInt(mDrawableResIDs.length);
        Bitmap bitmap = mDrawables[index];
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true; // 可修改
            bitmap = BitmapFactory.decodeResource(getResources(), mDrawableResIDs[index], options);

            mDrawables[index] = bitmap;
        }
        return bitmap;
    }

    private void dismiss() {
        isRunning = false;
        // Drops any earlier queued runnable before posting this one, which runs on the looper of
        // the thread that constructed the view.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(RebPkgAnimView.this);
                }

                setVisibility(GONE);
            }
        });

        // Later runs still get images because getRandBitmap re-decodes recycled entries.
        for (Bitmap bitmap : mDrawables) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        mBubbles.clear();
        dismiss();
    }


    class DrawTask implements Runnable {
        private RebPkgAnimView bombView;
        /**
         * Sleep in milliseconds between frames, starting at 10 and rising by 1 per frame.
         */
        int time = 10;

        public DrawTask(RebPkgAnimView bombView) {
            this.bombView = bombView;

        }

        @Override
        public void run() {
            while (isRunning) {
                Canvas c = null;
                try {
                    if (holder != null) {
                        // The canvas is posted in the finally block even if onDraw throws, and
                        // errors from posting are ignored.
                        c = holder.lockCanvas();
                        synchronized (holder) {
                            bombView.onDraw(c);
                        }
                    }
                } finally {
                    try {
                        if (c != null) {
                            holder.unlockCanvasAndPost(c);
                        }
                    } catch (Exception e) {

                    }
                }
                try {
                    // Each frame sleeps a little longer: 11 ms, then 12, reaching 30 after 20
                    // frames, where it stays.
                    time++;
                    if (time >= 30) { // 最快 10毫秒  最慢 30毫秒
                        time = 30;
                    }
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * One falling icon, with its position in pixels and its per-frame velocity.
     */
    class Bubble {
        public float scale = 1f; // 气泡缩放
        public float top = 0; // y轴坐标
        public float left = 0;  // x轴坐标
        public int rotate = 0; // 旋转度
        public int alpha = 255; // 透明度
        public float vx = 10; // x轴速度
        public float vy = 10; // y轴速度
        private boolean isGrow = true; // 气泡是否增大
        public Bitmap bitmap;

        public Bubble() {
            bitmap = RebPkgAnimView.this.getRandBitmap();
        }
    }
}
