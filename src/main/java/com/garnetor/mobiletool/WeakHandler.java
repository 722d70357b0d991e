package com.garnetor.mobiletool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner weakly, so a pending message does not keep a closed
 * screen alive; messages arriving after the owner is gone are dropped.
 */
public class WeakHandler extends Handler {

	public interface IHandler {
		void handleMsg(Message msg);
	}

	private final WeakReference<IHandler> mRef;

	public WeakHandler(IHandler handler) {
		super(Looper.getMainLooper());
		mRef = new WeakReference<IHandler>(handler);
	}

	@Override
	public void handleMessage(Message msg) {
		IHandler handler = mRef.get();
		if (handler != null && msg != null) {
			handler.handleMsg(msg);
		}
	}
}
