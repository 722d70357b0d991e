/*
 * An EditText that is also a Runnable. While running is true, run loops with a 100 ms pause.
 * Whenever the window has focus, it runs each PeriodicTask in tasks and requests a redraw through
 * postInvalidate, which may be called off the UI thread. This class starts no thread itself.
 */
package com.velneno.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velneno.mobilecircle.tool.PeriodicTask;

import java.util.Hashtable;
import java.util.Vector;

public class MyEditTextEx extends EditText implements Runnable {

	private Vector<PeriodicTask> tasks = new Vector<PeriodicTask>();
	private Hashtable<String, PeriodicTask> taskMap = new Hashtable<String, PeriodicTask>();

	private boolean running = true;

	private Context context = null;

	public MyEditTextEx(Context context) {
		super(context);
		this.context = context;
	}

	public MyEditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void run() {
		while (running) {
			if (super.hasWindowFocus()) {
				// 有焦点时才进行更新
				for (int i = 0; i < tasks.size(); i++) {
					tasks.get(i).run();
				}
				postInvalidate();
			}
			pause();
		}

	}

	/**
	 * An interrupt is only printed, so the loop continues and interrupting alone does not end run.
	 */
	private void pause() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
