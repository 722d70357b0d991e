/*
 * Shows a desktop pet as an ImageView on the launcher layout, loads its animation files and lets
 * the user drag it around. loadAnimal turns a zip URL into a folder under Setting.decorConfigPath.
 * When that folder is absent it downloads and unzips it first. It then reads the folder's readme
 * into the parallel actionList and pathList and calls back with the folder path.
 * initAnimationDrawable builds a one-shot forward-then-backward animation from one folder of
 * frames and starts it on iv, so create must have run first. The touch listener moves the view by
 * translation and calls the empty actionUp hook when the finger lifts.
 */
package com.jallaren.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.jallaren.Setting;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.chatface.ChatFileUtils;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class Animal {
    /**
     * 当前前台动画对应文件路径
     */
    protected String rootPath;
    protected Context context;
    /**
     * 当前桌宠ImageView
     */
    protected ImageView iv;
    /**
     * 当前前台动画
     */
    protected AnimationDrawable mAnimationDrawable;
    /**
     * Set true on ACTION_DOWN and false on ACTION_UP by movingEventListener, so subclasses can
     * tell whether the pet is being held.
     */
    protected boolean isTouch = false;
    /**
     * 当前对应的动作，如头发飘动、眼睛动等
     */
    protected ArrayList<String> actionList = new ArrayList<>();
    /**
     * 与actionList对应，存储对应actionList索引动作的图片文件夹路径
     */
    protected ArrayList<String> pathList = new ArrayList<>();

    public Animal(Context context) {
        this.context = context;
    }

    /**
     * 初始化宠物所属容器；
     */
    protected void create() {
        // Only the first call builds the view, so repeated calls add no second pet or listener.
        // The scaled 384 by 384 box sits at the left edge with its top Setting.Ratio(192) above
        // Setting.WorkSpaceHeight, so its lower half extends below that height.
        if (iv == null) {
            iv = new ImageView(context);
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(Setting.Ratio(384), Setting.Ratio(384), 0, Setting.WorkSpaceHeight - Setting.Ratio(192));
            Launcher.getInstance(context).al.addView(iv, lp);
            iv.bringToFront();
            iv.setOnTouchListener(movingEventListener);
        }
    }

    protected void loadAnimal(final String url, final CallBack call) {
        final String path = Setting.decorConfigPath + getUpZipPath(url);
        // rootPath is set before any download, so it names the folder even while it does not exist
        // yet. For example, a URL ending in pets/dog.zip gives decorConfigPath + "dog".
        rootPath = path;
        File folder = new File(rootPath);
        // When the folder exists, the readme is parsed and the callback runs right away. Otherwise
        // both happen in the download listener, after the zip is extracted into decorConfigPath
        // and deleted.
        if (!folder.exists()) {
            Download down = new Download(context, url, "放开那只狗！", DownloadUtil.getLocalFile(context, url, ""));
            down.setOnDownloadedListener(new EventPool().new OperateEventListener() {

                @Override
                public void Operate(EventPool.OperateEvent eventPool) {
                    ChatFileUtils.upZipFile(DownloadUtil.getLocalFile(context, url, ""), Setting.decorConfigPath);
                    File zip = new File(DownloadUtil.getLocalFile(context, url, ""));
                    zip.delete();
                    initActionAndPathMap(path + "/readme");
                    if (call != null)
                        call.callBack(path);
                }
            });
        } else {
            initActionAndPathMap(path + "/readme");
            if (call != null)
                call.callBack(path);
        }
    }

    /******************* 动态加载动画文件相关方法 ********************/
    protected String getUpZipPath(String downUrl) {
        String reqUrl = downUrl;
        // Takes the text between the last '/' and the last '.', so "a/b/cat.zip" gives "cat". The
        // URL needs a '.' after its last '/', or substring throws StringIndexOutOfBoundsException.
        return reqUrl.substring(reqUrl.lastIndexOf("/") + 1, reqUrl.lastIndexOf("."));
    }

    /**
     * 每次手指抬起时的动作
     */
    protected void actionUp() {
    }


    /**
     * 获取不同动作对应文件
     *
     * @param path 文件路径
     */
    protected void initActionAndPathMap(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                // Each readme line is name:folder, and the pair is appended at the same index of
                // both lists on top of whatever they already hold. "blink:eyes" adds blink and
                // eyes. A line with no ':' or nothing after it, such as "blink:", is skipped, and
                // text after a second ':' is dropped.
                while ((line = bf.readLine()) != null) {
                    String[] temp = line.split(":");
                    if (temp != null && temp.length > 1) {
                        actionList.add(temp[0]);
                        pathList.add(temp[1]);
                    }
                }

                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initAnimationDrawable(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // Files are sorted by path name, so frame names must sort in playback order; for
                // example, 01.png comes before 10.png.
                Arrays.sort(files);
                // Stopping the old drawable also cancels its pending finish callback before it is
                // replaced.
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                mAnimationDrawable = new CustomAnimationDrawableNew();
                // 先正序再倒序播放各帧
                for (int i = 0; i < files.length * 2; i++) {
                    File frameFile;
                    // The loop runs 2n times: files[i] for the first n, then files[n-1-(i mod n)].
                    // With 3 files the order is 0,1,2,2,1,0, so the last file shows twice at the
                    // turn.
                    if ((i / files.length) % 2 == 0) {
                        frameFile = files[i % files.length];

                    } else {
                        frameFile = files[files.length - i % files.length - 1];
                    }
                    Bitmap bitmap = Setting.readBitMap(frameFile, 0);
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    // Each frame lasts 83 ms, so n files play for 2*n*83 ms; 10 files take 1660
                    // ms.
                    mAnimationDrawable.addFrame(drawable, 83);

                }
                // One-shot playback stops on the final frame, which is the first file again,
                // instead of looping.
                mAnimationDrawable.setOneShot(true);
                // iv comes from create(); without it this line throws NullPointerException.
                iv.setImageDrawable(mAnimationDrawable);
                mAnimationDrawable.start();

            }
        }
    }

    /**
     * 桌宠移动
     */
    private View.OnTouchListener movingEventListener = new View.OnTouchListener() {
        // The raw position and the translation are saved at ACTION_DOWN. Each move then sets the
        // translation from that starting point, not from the previous move.
        int lastX, lastY; // 记录移动的最后的位置
        int x, y; // 手指移动的时候，计算相对上一次偏移的x，y坐标
        float lastTranslationX;
        float lastTranslationY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    lastTranslationX = ViewCompat.getTranslationX(iv);
                    lastTranslationY = ViewCompat.getTranslationY(iv);

                    isTouch = true;
                    iv.bringToFront();
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    // Offsets are taken from the down point. For example, a down at raw x 100 with
                    // translation 20, then a move to x 150, gives translation 70.
                    int dx = x - lastX;
                    int dy = y - lastY;
                    ViewCompat.setTranslationX(iv, lastTranslationX + dx);
                    ViewCompat.setTranslationY(iv, lastTranslationY + dy);

                    break;
                case MotionEvent.ACTION_UP:
                    isTouch = false;
                    actionUp();
                    break;
            }
            // Returning true consumes the down event, so the view keeps getting the MOVE and UP
            // events of the same gesture.
            return true;
        }
    };
}
