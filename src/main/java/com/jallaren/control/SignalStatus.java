/*
 * Shows a phone signal-strength icon driven by the telephony service. The constructor stacks two
 * full-size images, registers a PhoneStateListener and calls RefreshWnd. The listener turns each
 * SignalStrength report into an ASU-style value, getGsmlevel buckets it into a level from -1 to 4,
 * and setSignalImage picks the bitmap. A long press opens the wireless settings screen.
 */
package com.jallaren.control;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.garnetor.mobiletool.Execute;
import com.jallaren.R;
import com.jallaren.Setting;

public class SignalStatus extends AbsoluteLayout {
	private Context context;
	private ViewGroup menuWnd;
	private TelephonyManager Tel;
	private MyPhoneStateListener MyListener; 
	private int signalStrengthValue;
	private ImageView signalImg,bgImg;
	/**
	 * Both stacked images are refit to the new size at the control's origin.
	 */
	public void AdjustPosition(LayoutParams lp){
		setLayoutParams(lp);
		signalImg.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.width,lp.height));
		bgImg.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.width,lp.height));
	}
	public SignalStatus(Context context,LayoutParams lp,ViewGroup menuWnd) {
		super(context);
	    this.context=context;
	    this.menuWnd=menuWnd;
	    setLayoutParams(lp);
	    
	    signalImg=
	    Setting.AddImageView(context,this,R.drawable.stat_sys_signal_null,0,0,lp.width,lp.height);
	    // Added after signalImg, so it is drawn above it.
	    bgImg=
	    Setting.AddImageView(context,this,R.drawable.clearbg,0,0,lp.width,lp.height);
	    
	    MyListener   = new MyPhoneStateListener();
		Tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		Tel.listen(MyListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_LOCATION);
		RefreshWnd();
		
		 this.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
				    Execute.OpenSettingDlg(context, android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					return true;
				}
			});
	}
		public void RefreshWnd(){
			try{
				if(Tel.getNetworkType()==TelephonyManager.NETWORK_TYPE_UNKNOWN){
					// 99 is outside levels 0-4, so an unknown network type shows the no-signal
					// image.
					setSignalImage(99);
				}else{
					// Otherwise the same listener is registered again, now for signal strengths
					// only.
					Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);}
				
			}catch(Exception e){
				
			}
		}
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
		}
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// While Setting.IsShowSignal is false, reports are ignored and the icon keeps its last
			// image.
			if(Setting.IsShowSignal){
				{
				signalStrengthValue = signalStrength.getGsmSignalStrength();
				// Values 1 to 98 pass through unchanged. GSM 0 becomes 0*2-113 = -113 and 99 stays
				// 99, and both show no signal. On non-GSM the dBm is turned into ASU as
				// (dBm+113)/2, so -89 gives 12, which is level 4.
				if(signalStrengthValue<=0||signalStrengthValue>=99)
					if (signalStrength.isGsm()) {
						if (signalStrength.getGsmSignalStrength() != 99)
							signalStrengthValue = signalStrength.getGsmSignalStrength() * 2 - 113;
						else
							signalStrengthValue = signalStrength.getGsmSignalStrength();
					} else {
						signalStrengthValue = (signalStrength.getCdmaDbm() + 113) / 2;	
					}
				setSignalImage(getGsmlevel(signalStrengthValue));
				}
			}
		}
	}
	/**
	 * 0 gives 0, 1-4 gives 1, 5-7 gives 2, 8-11 gives 3 and 12-98 gives 4. Negatives and 99 or
	 * more give -1.
	 */
	private int getGsmlevel(int asu){
		int level=-1;
		if (asu == 0) {
			//"无服务Loss of signal...I wonder where I am :-("; 
			level=0;
		}else
		if(asu>=12 && asu <99){
			//"强信号Wonderful, it's a great signal!(STRONG)"; 
			level=4;
		}else
		if(asu>=8&&asu<12){
			///GOOD = "较好信号Great quality signal";
			 level=3;
			}else
		if(asu>=5&&asu<8){
			// "一般信号Okay signal";
			 level=2;
			}else
				if(asu>=1&&asu<5){
				//"很差SLOW Quality signal";
				level=1;
				}
		return level;
	}
	/**
	 * Any level outside 0-4, such as -1 or 99, shows stat_sys_signal_null.
	 */
	private void setSignalImage(int level){
		if(level==0)
		signalImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_signal_0));
		else if(level==4)
		signalImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_signal_4));
		else if(level==3)
		signalImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_signal_3));
		else if(level==2)
		signalImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_signal_2));
		else if(level==1)
		signalImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_signal_1));
		else 
			signalImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_signal_null));
	}
}
