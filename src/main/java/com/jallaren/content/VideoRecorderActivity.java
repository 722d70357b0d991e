/*
 * Records a short camera clip with a ten-second countdown and broadcasts where the clip was saved.
 * When the surface appears, the camera is opened and previewed, a "V" folder on external storage
 * is created, and the MediaRecorderManager is obtained for it. Start toggles isRecording: turning
 * it on launches timeRunnable on a pool thread and asks the manager to prepare. The runnable and
 * the main-thread handler share timer and isRecording, and the handler updates the label or ends
 * recording at zero. Complete broadcasts the clip path and Cancel discards it; both close the
 * activity.
 */
package com.jallaren.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.jallaren.R;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.MyImageView;

import java.io.File;

public class VideoRecorderActivity extends Activity {

    private VideoView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private File myRecAudioFile;
    private TextView time;
    private Camera camera;
    private Button buttonStart, buttonComplete, buttonDelete;
    boolean isRecording = false;
    private File dir;
    private static final int TIME_UPDATE = 0X100;
    private int timer = 10;
    MediaRecorderManager manager;
    MyImageView image,icon;
    long start,end,perid;
    /**
     * Runs on the main thread, so view changes happen here rather than on the countdown thread
     * that sends TIME_UPDATE.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIME_UPDATE) {
               // Zero is reached either by the countdown or by an earlier value below it; either
               // way recording ends the same way a manual stop does.
               if(timer <= 0) {
                   time.setVisibility(View.INVISIBLE);
                   buttonComplete.setVisibility(View.VISIBLE);
                   buttonStart.setClickable(false);
                   buttonStart.setVisibility(View.INVISIBLE);
                   if (manager != null) manager.release();
              }else {
                   // Pads a single digit, so timer 9 shows "00:09"; the first label "00:10" comes
                   // from onCreate instead.
                   if(isRecording) time.setText("00:"+"0"+timer);
               }
            }
        }
    };

    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Loops until Start is pressed again or timer hits zero, sleeping one second per pass.
            while (isRecording) {
                try {
                    Thread.sleep(1000);
                    timer--;
                    // Clearing the flag before sending still lets this last message, with timer 0,
                    // reach the handler, while the loop then exits.
                    if(timer == 0) isRecording = false;
                    handler.sendEmptyMessage(TIME_UPDATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the countdown from the pool when the activity goes away.
        ThreadManager.getThreadProxyPool().cancel(timeRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_recorder);

        mSurfaceView = (VideoView) findViewById(R.id.videoView);
        mSurfaceView.setDrawingCacheEnabled(true);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Push buffers let the camera draw preview frames straight onto this surface.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Each surface creation opens a new camera, so it is released here every time the
                // surface is torn down.
                if(camera != null){
                    camera.release();
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                // Rotates the preview a quarter turn for portrait display.
                camera.setDisplayOrientation(90);
                camera.setParameters(parameters);
                try {
                    camera.setPreviewDisplay(mSurfaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                camera.startPreview();

                String localPath = Environment.getExternalStorageDirectory() .getAbsolutePath() + File.separator + "V" + File.separator;
                dir = new File(localPath);
                if (!dir.exists()) {
                    // mkdir makes only the last folder, so this relies on the external storage
                    // root already existing.
                    dir.mkdir();
                }
                manager = MediaRecorderManager.getInstance(dir.getAbsolutePath());

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {
            }
        });

        buttonStart = (Button) findViewById(R.id.start);
        buttonComplete = (Button) findViewById(R.id.complete);
        buttonDelete = (Button) findViewById(R.id.cancel);
        buttonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (manager != null) manager.cancel();
                finish();
            }
        });
        buttonStart.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // One button both starts and stops, so its meaning follows the current flag.
                isRecording =  !isRecording;
                if(isRecording) {
                    // The countdown starts before prepare, so a failed prepare must clear the flag
                    // to stop it.
                    ThreadManager.getThreadProxyPool().execute(timeRunnable);
                    // A recorder that failed to start ends the countdown again; Start stays.
                    if (!manager.prepare(mSurfaceHolder, camera)) isRecording = false;
                } else {
                    // Stopping by hand gives the same screen as reaching zero: Complete shown,
                    // Start and the label hidden.
                    buttonComplete.setVisibility(View.VISIBLE);
                    buttonStart.setVisibility(View.INVISIBLE);
                    time.setVisibility(View.INVISIBLE);
                    manager.release();
                    // Camera.lock takes the camera back for this process after the recorder has
                    // used it.
                    if (camera != null) camera.lock();

                }
            }

        });

        buttonComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preview is stopped here; the camera itself is released later in
                // surfaceDestroyed.
                camera.stopPreview();
                Intent intent = new Intent();
                intent.setAction("com.video.record");
                // Receivers of the "com.video.record" action read the clip location from the
                // "videopath" extra.
                intent.putExtra("videopath", manager.getCurrentPath());
                sendBroadcast(intent);
                finish();
            }
        });
        time = (TextView) findViewById(R.id.time);
        time.setText("00:"+timer);
        image = (MyImageView)findViewById(R.id.image);
        icon = (MyImageView)findViewById(R.id.icon_pause);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releases the recorder before the default back handling closes the activity.
            if (manager != null) {
                manager.release();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 保存视频，截取所录视频制定位置（毫秒）的帧图
     */
    private Bitmap saveVideo() {

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // Reads the clip the manager last wrote.
        media.setDataSource(manager.getCurrentPath());
        // perid is in milliseconds while getFrameAtTime takes microseconds, so 1500 ms becomes
        // 1500000.
        Bitmap bitmap = media.getFrameAtTime(perid * 1000, MediaMetadataRetriever.OPTION_CLOSEST);

        return bitmap;
    }
}
