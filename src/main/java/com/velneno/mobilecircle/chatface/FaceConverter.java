package com.velneno.mobilecircle.chatface;

import android.content.Context;
import android.text.SpannableString;

import com.jallaren.mobilecircle.chatface.ChatFaceConversionUtil;
import com.velneno.mobilecircle.tool.PeriodicTask;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Face-code conversion for the text views of this package; it uses the emoji of
 * ChatFaceConversionUtil. Pictures are shown still, so no periodic task is added.
 */
public class FaceConverter {
	private static FaceConverter instance;

	public static synchronized FaceConverter getInstance() {
		if (instance == null) {
			instance = new FaceConverter();
		}
		return instance;
	}

	/**
	 * The plain text with its face codes shown as pictures.
	 */
	public SpannableString buildSpannable(Context context, String sourceText,
			Hashtable<String, PeriodicTask> taskMap, Vector<PeriodicTask> tasks) {
		return ChatFaceConversionUtil.getInstace().getExpressionString(context, sourceText, null, null);
	}

	/**
	 * Like buildSpannable, for text that may hold HTML markup.
	 */
	public SpannableString parseFaceText(Context context, String sourceText,
			Hashtable<String, PeriodicTask> taskMap, Vector<PeriodicTask> tasks) {
		return ChatFaceConversionUtil.getInstace().getExpressionStringHtml(context, sourceText, null, null);
	}
}
