package com.ixrinix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jallaren.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The faces of the face folder (Setting.facePath), in file-name order: each picture file is one
 * face whose code is its name in brackets. Pictures in text are drawn at the set scale.
 */
public class FaceManager {
	private static FaceManager sInstance;

	private List<FaceItem> faces = new ArrayList<FaceItem>();
	private String loadedPath;
	private float scale = 1f;

	public static synchronized FaceManager getInstance() {
		if (sInstance == null)
			sInstance = new FaceManager();
		return sInstance;
	}

	/**
	 * Loads the faces of the face folder, drawn at the given scale.
	 */
	public void init(Context context, int count, boolean reload, float scale) {
		this.scale = scale;
		loadFaces(context, count, reload, Setting.facePath);
	}

	/**
	 * Reads the first count faces of the folder. Faces already read from that folder are kept
	 * unless reload is set or fewer were read than asked for.
	 */
	public void loadFaces(Context context, int count, boolean reload, String path) {
		if (!reload && path.equals(loadedPath) && faces.size() >= count)
			return;
		List<FaceItem> list = new ArrayList<FaceItem>();
		File[] files = new File(path).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (list.size() >= count)
					break;
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				if (!file.isFile() || dot <= 0)
					continue;
				list.add(new FaceItem("[" + name.substring(0, dot) + "]", file.getAbsolutePath()));
			}
		}
		faces = list;
		loadedPath = path;
	}

	public List<FaceItem> getFaces() {
		return faces;
	}

	/**
	 * The face code as text with the face's picture drawn over it.
	 */
	public SpannableString createFaceSpan(Context context, String icon, String code) {
		SpannableString span = new SpannableString(code);
		Bitmap bitmap = BitmapFactory.decodeFile(icon);
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			drawable.setBounds(0, 0, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
			span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, code.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
}
