package com.jallaren.mobilecircle.chatface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jallaren.Setting;
import com.jallaren.mobilecircle.tool.GifDrawalbe;
import com.jallaren.newmobiletool.CopyAssets;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji codes in text into pictures. The emoji are the image files of the emoji folder
 * (Setting.decorConfigPath + "emoji/", filled by the downloaded emoji pack, or else with the set
 * the app ships in its assets' emoji folder): a file "smile.gif" is the emoji "[smile]". The
 * emoji are kept in pages for the face panels.
 */
public class ChatFaceConversionUtil {
	/** Emoji on one page of a face panel. */
	private static final int PAGE_SIZE = 20;
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]\\s]+?\\]");
	private static ChatFaceConversionUtil mFaceConversionUtil;

	/** The emoji by page, in file-name order. */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
	/** Emoji code to image path. */
	private Hashtable<String, String> emojiMap = new Hashtable<String, String>();

	private ChatFaceConversionUtil() {
		loadEmoji();
	}

	public static synchronized ChatFaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new ChatFaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	private void loadEmoji() {
		File dir = new File(Setting.decorConfigPath + "emoji/");
		if (!dir.exists())
			CopyAssets.copyAssets(Setting.getContext(), "emoji", Setting.decorConfigPath);
		File[] files = dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		List<ChatEmoji> page = new ArrayList<ChatEmoji>();
		for (File file : files) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			if (!file.isFile() || dot <= 0)
				continue;
			String character = "[" + name.substring(0, dot) + "]";
			emojiMap.put(character, file.getAbsolutePath());
			page.add(new ChatEmoji(character, file.getAbsolutePath()));
			if (page.size() == PAGE_SIZE) {
				emojiLists.add(page);
				page = new ArrayList<ChatEmoji>();
			}
		}
		if (page.size() > 0)
			emojiLists.add(page);
	}

	/**
	 * The emoji code as text with its picture over it, to be put into an input box.
	 */
	public SpannableString addFace(Context context, String imagePath, String character) {
		SpannableString spannable = new SpannableString(character);
		Drawable drawable = loadDrawable(context, imagePath, null, null);
		if (drawable != null) {
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, character.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * The text with every known emoji code shown as its picture. Animated pictures are taken from
	 * cache when there, and each one used is added to drawables.
	 */
	public SpannableString getExpressionString(Context context, String str,
			Hashtable<String, GifDrawalbe> cache, Vector<GifDrawalbe> drawables) {
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		dealExpression(context, spannable, cache, drawables);
		return spannable;
	}

	/**
	 * Like getExpressionString, for text that may hold HTML markup (line breaks are kept).
	 */
	public SpannableString getExpressionStringHtml(Context context, String str,
			Hashtable<String, GifDrawalbe> cache, Vector<GifDrawalbe> drawables) {
		if (TextUtils.isEmpty(str)) {
			return new SpannableString("");
		}
		Spanned html = Html.fromHtml(str.replace("\n", "<br>"));
		SpannableString spannable = new SpannableString(html);
		dealExpression(context, spannable, cache, drawables);
		return spannable;
	}

	private void dealExpression(Context context, SpannableString spannable,
			Hashtable<String, GifDrawalbe> cache, Vector<GifDrawalbe> drawables) {
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			String path = emojiMap.get(matcher.group());
			if (path == null)
				continue;
			Drawable drawable = loadDrawable(context, path, cache, drawables);
			if (drawable != null) {
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
						matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private Drawable loadDrawable(Context context, String path,
			Hashtable<String, GifDrawalbe> cache, Vector<GifDrawalbe> drawables) {
		if (TextUtils.isEmpty(path) || !new File(path).exists())
			return null;
		int size = Setting.int20;
		if (path.toLowerCase().endsWith(".gif")) {
			GifDrawalbe gif = cache == null ? null : cache.get(path);
			if (gif == null) {
				gif = new GifDrawalbe(context, path);
				if (gif.getNumberOfFrames() == 0)
					return null;
				if (cache != null)
					cache.put(path, gif);
			}
			gif.setBounds(0, 0, size, size);
			if (drawables != null && !drawables.contains(gif))
				drawables.add(gif);
			return gif;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return null;
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
