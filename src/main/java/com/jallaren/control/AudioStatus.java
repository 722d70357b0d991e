package com.jallaren.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.garnetor.mobiletool.Execute;
import com.jallaren.R;
import com.jallaren.Setting;

/**
 * Status-bar ringer indicator: shows whether the phone rings, vibrates or is silent, and follows
 * every ringer-mode change. A long press opens the system sound settings.
 */
public class AudioStatus extends AbsoluteLayout {
	private Context context;
	private ImageView audioImg;

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		audioImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}

	public AudioStatus(final Context context, LayoutParams lp, ViewGroup menuWnd) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		audioImg = Setting.AddImageView(context, this, R.drawable.clearbg, 0, 0, lp.width, lp.height);
		RefreshWnd();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				RefreshWnd();
			}
		}, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Execute.OpenSettingDlg(context, android.provider.Settings.ACTION_SOUND_SETTINGS);
				return true;
			}
		});
	}

	public void RefreshWnd() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			audioImg.setImageResource(R.drawable.audio_mude);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			audioImg.setImageResource(R.drawable.audio_vibrate);
			break;
		default:
			audioImg.setImageResource(R.drawable.audio_ring);
			break;
		}
	}
}
