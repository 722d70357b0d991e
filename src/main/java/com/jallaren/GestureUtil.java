/*
 * Keeps gesture shortcuts in two stores. An Android GestureLibrary holds the drawn strokes under
 * generated names. A parallel list of GestureInfo entries maps each name to the app or custom item
 * it opens. The constructor loads both, getView wires an overlay that recognizes strokes and
 * launches the matching entry, and showAddGestureDialog records a new stroke, replacing a
 * recognized one if the user confirms. Adding saves the library at once, while the list goes to
 * its own serialized file through saveFile or saveToLocalFile and is read back by getToLocalFile.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.widget.AbsoluteLayout;

import com.jallaren.GestureListWnd.GestureInfo;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.CallBack;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.CommonDialog;
import com.garnetor.mobiletool.SystemInfo.PInfo;
import com.jallaren.ad.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class GestureUtil {
	/**
	 * True once gestureLib.load() has succeeded; while it is false, the launch overlay retries the
	 * load on each gesture.
	 */
	boolean isLoad = false;
	GestureLibrary gestureLib;
	/**
	 * Entries that link each library name to a PInfo; null until they are loaded from file or one
	 * is first added.
	 */
	private List<GestureInfo> sInfos;
	public GestureUtil(Context context){
		// Makes sure an empty gestures file exists under the config path, while the library itself
		// is opened from the cache path.
		String path = Setting.decorConfigPath + "gestures";
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		gestureLib = GestureLibraries.fromFile(Setting.decorCachePath
				+ "gestures");
		loadFileGesture(context);
	}
	public GestureLibrary getGestureLibrary() {
		return gestureLib;
	}
	
	/**
	 * Never returns null: it creates and keeps an empty list if none exists yet.
	 */
	public List<GestureInfo> getInfos() {
		if (sInfos == null) {
			sInfos = new ArrayList<GestureInfo>();
		}
		return sInfos;
	}

	public void loadFileGesture(Context context) {
		isLoad = gestureLib.load();
		// The library is reloaded on every call, but the list is read from disk only while it is
		// null or empty, so entries already in memory are not replaced; a missing or unreadable
		// file leaves sInfos null.
		if (sInfos == null || sInfos.size() == 0) {
			sInfos = GestureUtil.getToLocalFile(context);
		}
	}
	public void getView(final Context context,GestureOverlayView view){
		if (view == null) {
			return;
		}
		// Full-size multi-stroke overlay that passes touches through to the views below and draws
		// no trail.
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		view.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
		view.setEventsInterceptionEnabled(false);
		view.setGestureVisible(false);

		view.addOnGesturePerformedListener(new OnGesturePerformedListener() {

			@Override
			public void onGesturePerformed(GestureOverlayView overlay,
					Gesture gesture) {
				if (!isLoad) {
					isLoad = gestureLib.load();
				}
				// With no mapped entries nothing can be launched, so recognition is skipped.
				if (sInfos == null || sInfos.size() == 0) {
					return;
				}
				ArrayList<Prediction> predictions = gestureLib
						.recognize(gesture);
				String name = null;
				if (predictions != null && predictions.size() > 0) {
					double score = 0;
					// Keeps the best prediction scoring above 2.0; for scores 1.5, 3.2 and 2.8 the
					// 3.2 entry is chosen, and if all scores are 2.0 or below, name stays null and
					// nothing happens.
					for (Prediction prediction : predictions) {
						if (prediction.score > 2.0
								&& prediction.score > score) {
							name = prediction.name;
							score = prediction.score;
						}
					}
				}

				if (name != null) {
					go(name, context,sInfos);
				}
			}
		});
	}
	/**
	 * 打开名字对应的快捷方式
	 */
	private static void go(String name, Context context,List<GestureInfo> infos) {
		if (infos == null || infos.size() <= 0) {
			return;
		}
		// Every entry with a matching name is launched, not just the first; type "custom" goes
		// through the launcher's desktop-icon click with pname, and any other type is started as
		// an app by package name.
		for (GestureInfo info : infos) {
			if (info.name.equals(name)) {
				if(info.pInfo.type.equals("custom")){
					Launcher.getInstance(context).ClickDesktopIcon(null, null, info.pInfo.pname);
				}else{
					Execute.ExcuteApp(context, info.pInfo.pname);
				}
			}
		}
	}

	public void showAddGestureDialog(final Context context,final PInfo pInfo) {
		showAddGestureDialog(context, pInfo, null);
	}
	/**
	 * The call argument decides where the result goes: with a callback, a 128x128 red thumbnail is
	 * kept on the entry and the callback runs instead of a save; without one, no bitmap is kept
	 * and the list is saved in the background.
	 */
	public void showAddGestureDialog(final Context context,final PInfo pInfo,final CallBack call) {
		final CommonDialog builder = new CommonDialog(context)
				.setIconId(R.drawable.icon_alert)
				.setTitle(context.getString(R.string.AddGestureTips))
				.isShowButton(false);
		// Red 4-pixel strokes on a grey background, visible so the user sees what is being
		// recorded.
		GestureOverlayView view = new GestureOverlayView(context);
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		view.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
		view.setGestureColor(0xFFFF0000);
		view.setEventsInterceptionEnabled(false);
		view.setGestureStrokeWidth(4);
		view.setGestureVisible(true);
		view.setBackgroundColor(0xFF999999);
		view.addOnGesturePerformedListener(new OnGesturePerformedListener() {
			@Override
			public void onGesturePerformed(GestureOverlayView overlay,
					final Gesture gesture) {
				// The new stroke is first matched against the stored ones with the same
				// best-score-above-2.0 rule as the launch overlay.
				ArrayList<Prediction> predictions = gestureLib
						.recognize(gesture);
				String name = null;
				if (predictions != null && predictions.size() > 0) {
					double score = 0;
					for (Prediction prediction : predictions) {
						if (prediction.score > 2.0
								&& prediction.score > score) {
							name = prediction.name;
							score = prediction.score;
						}
					}
				}
				// A match means a similar gesture already exists, so the user is asked whether to
				// replace it.
				if (name != null) {
					final String finalKey = name; 
					new CommonDialog(context)
							.setTitle(context.getString(R.string.Tips))
							.setMessage(context.getString(R.string.GestureListExist))
							.setIconId(R.drawable.icon_question)
							.setPositiveButton(context.getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// The old entry is dropped from both library and list
											// before the new one is added and the library saved.
											remove(finalKey);
											add(gesture, pInfo, builder,call == null ? null : gesture.toBitmap(128, 128, 10, 0xFFFF0000));
											if (call != null) {
												call.callBack(null);
											}else{
												saveFile(context);
											}
										}

									})
							.setNegativeButton(context.getString(R.string.no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
				} else {
					// No similar gesture was found, so the new one is added directly.
					add(gesture, pInfo, builder,call == null ? null : gesture.toBitmap(128, 128, 10, 0xFFFF0000));
					if (call != null) {
						call.callBack(null);
					}else{
						saveFile(context);
					}
				}
			}
		});
		builder.setView(view);
		// The dialog is half the screen height, and auto close is off so it stays open until a
		// successful add dismisses it.
		builder.setHeight(Setting.ScreenHeight / 2);
		builder.SetAutoCloseMode(false);
		builder.show();
	}

	/**
	 * 根据名字更新手势数据
	 */
	public void update(String name,PInfo pInfo) {
		// Repoints only the first entry with this name and ignores unknown names; nothing is saved
		// here.
		if (sInfos != null ) {
			for (int i = 0; i< sInfos.size();i++) {
				GestureInfo info = sInfos.get(i);
				if (info.name.equals(name)) {
					info.pInfo = pInfo;
					return;
				}
			}
		}
	}
	public void remove(String name) {
		// Changes the library in memory only; the next gestureLib.save(), as in add, writes the
		// removal.
		gestureLib.removeEntry(name);
		if (sInfos != null ) {
			for (int i = 0; i< sInfos.size();i++) {
				// Removes only the first matching list entry.
				if (sInfos.get(i).name.equals(name)) {
					sInfos.remove(i);
					return;
				}
			}
		}
	}
	
	private void add(Gesture gesture, final PInfo pInfo,final CommonDialog dialog,Bitmap bitmap) {
		// Unique key built from package, class name and the current milliseconds; for pname "a.b"
		// and cname "C" at 1000 ms it is "a.bC1000".
		String name = pInfo.pname + pInfo.cname
				+ System.currentTimeMillis();
		gestureLib.addGesture(name, gesture);
		// The list entry is added and the dialog dismissed only when the library file was saved;
		// on failure the dialog stays open for another try.
		boolean isSave = gestureLib.save();
		ToastUtils.showToast(isSave ? R.string.AddGestureSuccess
				: R.string.AddGestureFail);
		if (isSave) {
			GestureInfo info = new GestureInfo();
			info.pInfo = pInfo;
			info.name = name;
			info.bitmap = bitmap;
			if (sInfos == null) {
				sInfos = new ArrayList<GestureInfo>();
			}
			sInfos.add(info);
			dialog.dismiss();
		}
	}

	public void saveFile(final Context context) {
		// Serializes whatever sInfos holds when the task runs, on a pool thread.
		ThreadManager.getThreadProxyPool().execute(new Runnable() {
			@Override
			public void run() {
				GestureUtil.saveToLocalFile(context, sInfos);
			}
		});
	}
	public void addGesture(PInfo pInfo) {
		new GestureInfo();
	}
	public static void saveToLocalFile(Context context,List<GestureInfo> sInfos) {
		// If any entry carries a bitmap, the method returns without writing anything.
		if (sInfos != null) {
			for (GestureInfo info : sInfos) {
				if (info.bitmap != null) {
					return;
				}
			}
		}
		String path = Setting.decorConfigPath + "/gesturelist_file";
		File file = new File(path);
		try {
			// The old file is removed and recreated, so the list is written from scratch.
			if (file.exists()) {
				file.delete();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);

			ObjectOutputStream oos = new ObjectOutputStream(fos);

			// Writes the whole list, or null if given null, as one Java-serialized object, so each
			// GestureInfo and everything it references must be serializable.
			oos.writeObject(sInfos);
			oos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static List<GestureInfo> getToLocalFile(Context context) {
		String path = Setting.decorConfigPath + "/gesturelist_file";
		File file = new File(path);
		// A missing file gives null rather than an empty list, and so does a failed read below;
		// loadFileGesture then leaves sInfos null.
		if (!file.exists()) {
			return null;
		}
		ArrayList<GestureInfo> sInfos = null;
		try {
			FileInputStream fis = new FileInputStream(file);

			ObjectInputStream ois = new ObjectInputStream(fis);

			sInfos = (ArrayList<GestureInfo>) ois.readObject();
			ois.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sInfos;
	}
}
