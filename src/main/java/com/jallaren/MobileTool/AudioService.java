/*
 * Plays one audio clip from a started service. Each start command reads the "FilePath" extra and,
 * if it is non-empty, calls playMusic. playMusic loads a .mp3 file from disk or a raw resource
 * looked up by name, then prepares and starts the player. The player is kept in a static field
 * that onCreate creates and onDestroy releases.
 */
package com.jallaren.MobileTool;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;

public class AudioService extends Service  implements Runnable ,MediaPlayer.OnCompletionListener  {
	private String  FilePath;
	public static   MediaPlayer mMediaPlayer=null;
	public AudioService() {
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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMediaPlayer!=null){
			mMediaPlayer.stop(); 
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
	}
	

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		try{
			FilePath=intent.getStringExtra("FilePath"); 
			if(FilePath!=null&&!FilePath.equals("")){
				playMusic();
			}
		}catch(Exception ex){
			
		}
		return super.onStartCommand(intent, flags, startId);		
	}  

	public void playMusic(){
		try{
			mMediaPlayer.reset();
			// The suffix test lowercases the path first, so "/sdcard/a.MP3" is read from disk,
			// while a name such as "Ring" is looked up as raw resource "ring".
			if(FilePath.toLowerCase().endsWith(".mp3")){
				File file=new File(FilePath);
				FileInputStream fis = new FileInputStream(file);
				mMediaPlayer.setDataSource(fis.getFD());
			}else{
				 int  audioId =this.getResources().getIdentifier("com.jallaren:raw/"+FilePath.toLowerCase(), null, null); 
				 if(audioId!=0){				 
					 mMediaPlayer=MediaPlayer.create(getApplicationContext(), audioId);
				 }				 
				 // MediaPlayer.create returns a player that is already prepared; stopping it lets
				 // the shared prepare call below run on both paths.
				 if(mMediaPlayer!=null){mMediaPlayer.stop();} 
			}
					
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
