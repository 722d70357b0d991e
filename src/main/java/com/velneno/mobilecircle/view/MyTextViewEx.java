/*
 * A font-aware TextView that builds text with face images through FaceConverter. Each constructor
 * starts a background thread running run. Every 300 ms while the window has focus, that loop runs
 * the PeriodicTasks collected for the current text and posts an invalidate. The face-text methods
 * clear tasks before FaceConverter fills it again, so only the latest text's tasks run. stop ends
 * the loop and drops the list.
 */
package com.velneno.mobilecircle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.AttributeSet;

import com.jallaren.R;
import com.velneno.mobilecircle.chatface.FaceConverter;
import com.velneno.mobilecircle.tool.PeriodicTask;
import com.miraria.control.FontedTextView;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

public class MyTextViewEx extends FontedTextView implements Runnable {

	private Vector<PeriodicTask> tasks;
	private Context context = null;
	private Hashtable<String, PeriodicTask> taskMap;
	public boolean running = true;

	public MyTextViewEx(Context context) {
		super(context);
		this.context = context;
		tasks = new Vector<PeriodicTask>();
		taskMap = new Hashtable<String, PeriodicTask>();
		new Thread(this).start();
	}

	public MyTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		tasks = new Vector<PeriodicTask>();
		taskMap = new Hashtable<String, PeriodicTask>();
		new Thread(this).start();
	}

	/**
	 * Fills tasks for the new text and returns the spannable without setting it on this view.
	 */
	public SpannableString buildFaceText(String sourceText) {
		if(tasks==null){
			tasks = new Vector<PeriodicTask>();
		}
		if (tasks.size() > 0) {
			tasks.clear();
		}
		SpannableString spannableString = FaceConverter.getInstance()
				.buildSpannable(context, sourceText, taskMap, tasks);
		return spannableString;

	}

	/**
	 * After setText, Linkify marks web and email links. It then marks the activity_schema string
	 * followed by a colon and any non-space run, using that scheme. Exceptions from linking are
	 * ignored.
	 */
	public void setFaceText(String sourceText) {
		if(tasks==null){
			tasks = new Vector<PeriodicTask>();
		}
		if (tasks.size() > 0) {
			tasks.clear();
		}
		SpannableString spannableString = FaceConverter.getInstance()
				.parseFaceText(context, sourceText, taskMap, tasks);
		setText(spannableString);

		try {
			Linkify.addLinks(this, Linkify.WEB_URLS
					| Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(
                    this,
                    Pattern.compile(context.getString(R.string.activity_schema)
                            + ":\\S*"),
                    context.getString(R.string.activity_schema));

		} catch (Exception e) {

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {

		}

	}

	@Override
	public void run() {
		try {
			while (running) {
				if (super.hasWindowFocus()) {
					// 有焦点时才进行更新
					Vector<PeriodicTask> current = tasks;
					if (current != null) {
						PeriodicTask[] snapshot = current.toArray(new PeriodicTask[0]);
						for (int i = 0; i < snapshot.length; i++) {
							snapshot[i].run();
						}
					}
					postInvalidate();
				}
				sleep(300);
			}
		} catch (Error e) {
			if (tasks != null) {
				tasks.clear();
			}
		}
	}

	private void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The loop sees running false after its current sleep, up to 300 ms later.
	 */
	public void stop(){
		running = false;
		if(tasks!=null){
			tasks.clear();
		}
		tasks = null;
	}
}
