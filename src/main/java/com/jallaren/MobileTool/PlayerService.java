/*
 * Chimes on the hour and half hour from a background service. onCreate makes the player and starts
 * a Handler loop that calls checkClock about once a second. checkClock picks a clip from Setting's
 * alarm settings, copies it out of the raw resources when it is missing on disk, and plays it.
 * onDestroy stops the loop and the player, then starts the service again.
 */
package com.jallaren.MobileTool;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.jallaren.Setting;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

public class PlayerService  extends Service implements Runnable ,MediaPlayer.OnCompletionListener  {
	private MediaPlayer mMediaPlayer=null;
	private Handler handler=new Handler();

	
	public PlayerService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if(mMediaPlayer!=null){
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
		mMediaPlayer=new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		handler.postDelayed(runnable, 0);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		if(mMediaPlayer!=null){
			mMediaPlayer.stop(); 
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
	    Intent intent = new Intent();
	    intent.setClass(this, PlayerService.class);     
	    startService(intent); 
	}
	

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);		
	}  

	/**
	 * Reposts itself 1000 ms after each check, so each period is one second plus the time
	 * checkClock takes.
	 */
	private Runnable runnable=new Runnable() {		
		@Override
		public void run() {
			checkClock();
			handler.postDelayed(this, 1000);
		}
	};
	
	protected void checkClock() {
		final String AlarmMode=Setting.AlarmMode;
		if(AlarmMode==null || AlarmMode.equals("") || AlarmMode.equals("NoClock"))return;
		final Calendar cal = Calendar.getInstance();
		int minute=cal.get(Calendar.MINUTE);
		int sec=cal.get(Calendar.SECOND);
		// Fires only on a tick that falls in second 0 of minute 0 or minute 30.
		if((minute==0||minute==30)&&(sec==0)){
			int hour=cal.get(Calendar.HOUR_OF_DAY);
			String strHour=""+hour;
            // Pads the hour to two digits, e.g. 9 becomes "09", so it matches comma-wrapped
            // entries such as ",09," in AlarmHours.
            if(strHour.length()==1)strHour="0"+strHour;
			if(Setting.AlarmHours.contains(","+strHour+",")){    
				boolean isMusicAlarm=Setting.isMusicAlarm;
				if(minute==30 && AlarmMode.equals("OClock"))return;
				String filename="alarm_"+(strHour);
				// At 14:00 this plays "alarm_14". At 14:30, "OClock" has already returned,
				// "HalfClock" plays "alarm", and any other mode plays "alarm_14". isMusicAlarm
				// switches any chime that reaches this point to "alarm".
				if(((minute==30 && AlarmMode.equals("HalfClock")))|| isMusicAlarm){
					filename="alarm";
				}
				String audioPath=Setting.CurrentAppPath+filename+".mp3";
				File f=new File(audioPath);
				if(!f.exists()){						
					// Falls back to the generic raw "alarm" when there is no hour-specific clip;
					// if neither exists, nothing is copied and the existence check below skips
					// playback.
					int  audioId =getApplicationContext().getResources().getIdentifier("com.jallaren:raw/"+filename.toLowerCase(), null, null);
					if(audioId==0){
						audioId =getApplicationContext().getResources().getIdentifier("com.jallaren:raw/alarm", null, null);
					}
					if(audioId!=0){
						Setting.saveFromInputStream(getApplicationContext().getResources().openRawResource(audioId), audioPath);
					}
				}
				if(new File(audioPath).exists()){
					playMusic(audioPath);
				}
			}
		}
	}
	
	/**
	 * Resets the player, loads the file through its descriptor, prepares synchronously and starts;
	 * any failure is swallowed, and no sound plays.
	 */
	public void playMusic(String audioPath){
		try{
			mMediaPlayer.reset();
			 
			File file=new File(audioPath);
			FileInputStream fis = new FileInputStream(file);
			mMediaPlayer.setDataSource(fis.getFD());
					
	       	try {  	  
	       		mMediaPlayer.prepare();
	    		mMediaPlayer.start();	    
    		    mMediaPlayer.setLooping(false);
    		    new Thread(this).start();    		    
			} catch (IllegalStateException e) {
		
			} 
		}catch(Exception ez){
			
		}
	}
	
	public void onCompletion(MediaPlayer mp) {
		
	}

	public void run(){ 
          	
    }
}
