package com.jallaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jallaren.control.BaseWindow;
import com.jallaren.control.ImageButtonEx;
import com.jallaren.control.MenuButton;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.ScrollLayout;
import com.jallaren.control.SelectDir;
import com.jallaren.control.StartMenu;
import com.jallaren.control.WindowButton;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.mobilecircle.tool.RecycleBinTools;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** My Computer: opened from the start menu, working on files the test makes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class MyComputerTest {
	private Launcher launcher;
	private File base;

	@Before
	public void setUp() throws Exception {
		// A phone whose data partition and storage report their sizes (Robolectric's StatFs says 0).
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 400000, 400000);
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "SystemStyle", "4");
		Setting.style = Setting.SystemStyle.DefaultWindow;
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle(500);
		ShadowStatFs.registerStats(new File(Setting.SDCardDir), 2000000, 500000, 500000);
		// Setting's paths outlive a test: each test starts from its own files.
		base = new File(Setting.SDCardDir, "mc");
		deleteTree(base);
		deleteTree(new File(Setting.DownloadDir));
		new File(base, "docs").mkdirs();
		write(new File(base, "b.txt"), "bb");
		write(new File(base, "A.txt"), "a");
	}

	/** Start menu -> My Computer -> drive D -> the folder; a file copied into a sub folder. */
	@Test
	public void browseAndCopyFromStartMenu() throws Exception {
		MyComputer mc = openMyComputer(0);
		assertEquals(list(".", "..", path("docs"), path("A.txt"), path("b.txt")), items(mc));

		contextMenu(mc, path("b.txt"), "CopyToFolder");
		pickFolder(mc, path("docs"));
		waitFor(() -> new File(base, "docs/b.txt").exists());
		idle(300);
		assertEquals("bb", read(new File(base, "docs/b.txt")));
		assertTrue(new File(base, "b.txt").exists());
		// The window goes to the target folder.
		assertEquals(list(".", "..", path("docs/b.txt")), items(mc));
	}

	@Test
	public void newFolderRenameMoveAndDelete() throws Exception {
		MyComputer mc = openMyComputer(0);
		menuBar(mc, "NewFolder");
		answerDialog("new");
		assertTrue(new File(base, "new").isDirectory());
		assertTrue(items(mc).contains(path("new")));

		contextMenu(mc, path("A.txt"), "RenameFile");
		answerDialog("c.txt");
		assertTrue(new File(base, "c.txt").exists());
		assertFalse(new File(base, "A.txt").exists());

		contextMenu(mc, path("c.txt"), "MoveToFolder");
		pickFolder(mc, path("new"));
		waitFor(() -> new File(base, "new/c.txt").exists() && !new File(base, "c.txt").exists());
		idle(300);

		browse(mc, "..");
		contextMenu(mc, path("docs"), "DeleteFile");
		answerDialog(null);
		assertFalse(new File(base, "docs").exists());
		assertTrue(hasText(ShadowToast.getLatestToast().getView(), "删除成功"));
		assertEquals(list(".", "..", path("new"), path("b.txt")), items(mc));
	}

	/** Rename to a name that exists asks again; cancelling keeps both files. */
	@Test
	public void renameOntoExistingFileAsksFirst() throws Exception {
		MyComputer mc = openMyComputer(0);
		contextMenu(mc, path("A.txt"), "RenameFile");
		answerDialog("b.txt");
		Dialog again = ShadowDialog.getLatestDialog();
		clickText(again.getWindow().getDecorView(), Setting.GetText(launcher, "Cancel"));
		idle(200);
		assertEquals("a", read(new File(base, "A.txt")));
		assertEquals("bb", read(new File(base, "b.txt")));
	}

	@Test
	public void zipAFolderAndUnzipIt() throws Exception {
		write(new File(base, "docs/x.txt"), "xx");
		MyComputer mc = openMyComputer(0);
		contextMenu(mc, path("docs"), "AddZipFile");
		SelectDir sd = find(mc, SelectDir.class);
		assertNotNull(sd);
		confirm(sd);
		File day = new File(Setting.DownloadDir);
		waitFor(() -> findZip(day) != null);
		idle(300);
		File zip = findZip(day);
		assertEquals("docs.zip", zip.getName());

		File out = new File(base, "out");
		out.mkdirs();
		// The window shows the archive's folder.
		contextMenu(mc, zip.getPath(), "UnZipFile");
		pickFolder(mc, out.getPath());
		waitFor(() -> new File(out, "docs/docs/x.txt").exists());
		assertEquals("xx", read(new File(out, "docs/docs/x.txt")));
	}

	/** The search box finds names containing the keyword in any case; one letter is refused. */
	@Test
	public void searchByName() throws Exception {
		write(new File(base, "docs/Report.TXT"), "r");
		write(new File(base, "docs/other.md"), "o");
		MyComputer mc = openMyComputer(0);
		mc.beginSearch("t");
		idle(200);
		assertNull(mc.search);

		mc.beginSearch("TX");
		waitFor(() -> mc.search != null && find(mc.search, GridView.class).getAdapter() != null
				&& ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		idle(300);
		GridView results = find(mc.search, GridView.class);
		List<String> found = new ArrayList<>();
		for (int i = 0; i < results.getAdapter().getCount(); i++)
			found.add(results.getAdapter().getItem(i).toString());
		assertTrue(found.contains(path("A.txt")));
		assertTrue(found.contains(path("b.txt")));
		assertTrue(found.contains(path("docs/Report.TXT")));
		assertFalse(found.contains(path("docs/other.md")));
	}

	/** A found file moved into the folder that already holds it stays as it was. */
	@Test
	public void moveAFoundFileIntoItsOwnFolderKeepsIt() throws Exception {
		write(new File(base, "docs/Report.TXT"), "report");
		MyComputer mc = openMyComputer(0);
		mc.beginSearch("report");
		waitFor(() -> mc.search != null && find(mc.search, GridView.class).getAdapter() != null
				&& ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		idle(300);
		GridView results = find(mc.search, GridView.class);
		assertEquals(1, results.getAdapter().getCount());
		results.getOnItemLongClickListener().onItemLongClick(results, null, 0, 0);
		clickMenu("MoveToFolder");
		pickFolder(mc.search, path("docs"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		idle(300);
		assertEquals("report", read(new File(base, "docs/Report.TXT")));
	}

	/** Items deleted to the recycle bin go back where they came from; the record is kept. */
	@Test
	public void recycleBinDeleteAndRestore() throws Exception {
		List<IconifiedText> items = new ArrayList<>();
		items.add(new IconifiedText(path("b.txt"), 0, 2));
		items.add(new IconifiedText(path("docs"), 0, 0));
		write(new File(base, "docs/x.txt"), "xx");
		RecycleBinTools.writeTxtToFile(items);
		RecycleBinTools.MoveToRecycleBin2(items, Setting.decorRecycleBinPath);
		assertFalse(new File(base, "b.txt").exists());
		assertTrue(new File(Setting.decorRecycleBinPath, "docs/x.txt").exists());
		assertEquals(R.drawable.desktop_recyclefull, RecycleBinTools.getRecycleBinIcon());

		RecycleBinTools.reductionAllFile();
		assertEquals("bb", read(new File(base, "b.txt")));
		assertEquals("xx", read(new File(base, "docs/x.txt")));
		assertTrue(new File(RecycleBinTools.strFilePath).exists());
		assertEquals(R.drawable.desktop_recycleclear, RecycleBinTools.getRecycleBinIcon());

		// An item with no recorded origin is deleted for good.
		File stray = new File(Setting.decorRecycleBinPath, "stray.txt");
		write(stray, "s");
		RecycleBinTools.reductionFile(stray.getPath());
		assertFalse(stray.exists());
		RecycleBinTools.clearRecycle();
	}

	/** A folder named like the folder it sat in goes back into that folder, not a level up. */
	@Test
	public void recycleBinRestoresIntoTheFolderOfTheSameName() throws Exception {
		write(new File(base, "notes/notes/n.txt"), "nn");
		List<IconifiedText> items = new ArrayList<>();
		items.add(new IconifiedText(path("notes/notes"), 0, 0));
		RecycleBinTools.writeTxtToFile(items);
		RecycleBinTools.MoveToRecycleBin2(items, Setting.decorRecycleBinPath);
		assertFalse(new File(base, "notes/notes").exists());

		RecycleBinTools.reductionAllFile();
		assertEquals("nn", read(new File(base, "notes/notes/n.txt")));
		RecycleBinTools.clearRecycle();
	}

	/** The start menu's "find files" window lists the files of the given extensions. */
	@Test
	public void findFilesByExtension() throws Exception {
		// The Windows 7 style's start menu has the "find files" item.
		Setting.style = Setting.SystemStyle.Windows7;
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle(500);
		write(new File(base, "docs/x.md"), "m");
		launcher.DisplayStartMenu(true);
		StartMenu menu = find(launcher.al, StartMenu.class);
		View btn = null;
		for (int i = 0; i < menu.getChildCount(); i++)
			if (menu.getChildAt(i) instanceof ImageButtonEx && Setting.GetText(launcher, "BtnFindFiles")
					.equals(((ImageButtonEx) menu.getChildAt(i)).GetTextView().getText().toString()))
				btn = menu.getChildAt(i);
		btn.performClick();
		idle(300);
		FindFiles ff = (FindFiles) MenuBarBase.hasWndExis(launcher, "FindFiles").getSuperWindow();
		List<EditText> fields = new ArrayList<>();
		collect(ff, EditText.class, fields);
		fields.get(0).setText(base.getPath());
		fields.get(1).setText("MD,txt");
		clickText(ff, launcher.getString(R.string.BtnFindDirQuery), WindowButton.class);
		answerDialog(null);
		GridView result = find(ff, GridView.class);
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		List<String> found = new ArrayList<>();
		for (int i = 0; i < result.getAdapter().getCount(); i++)
			found.add(result.getAdapter().getItem(i).toString());
		java.util.Collections.sort(found);
		assertEquals(list(path("A.txt"), path("b.txt"), path("docs/x.md")), found);
		// Back returns to the form, and back again closes the window.
		ff.FireSpecialOperate();
		assertEquals(View.INVISIBLE, result.getVisibility());
		ff.FireSpecialOperate();
		assertNull(MenuBarBase.hasWndExis(launcher, "FindFiles"));
	}

	// ---------------------------------------------------------------- helpers

	static <T extends View> void collect(View v, Class<T> cls, List<? super T> out) {
		if (cls.isInstance(v))
			out.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), cls, out);
	}

	static void clickText(View v, String text, Class<? extends View> cls) {
		List<View> all = new ArrayList<>();
		collect(v, cls, all);
		for (View b : all)
			if (hasText(b, text)) {
				b.performClick();
				return;
			}
		fail("no " + text);
	}

	private MyComputer openMyComputer(int startMenuIndex) throws Exception {
		launcher.DisplayStartMenu(true);
		StartMenu menu = find(launcher.al, StartMenu.class);
		findTag(menu, startMenuIndex).performClick();
		idle(500);
		BaseWindow bw = MenuBarBase.hasWndExis(launcher, "MyComputer");
		assertNotNull(bw);
		MyComputer mc = (MyComputer) bw.getSuperWindow();
		View diskD = findTag(mc, "DiskD");
		assertNotNull("the storage is drive D", diskD);
		diskD.performClick();
		idle(400);
		browse(mc, base.getPath());
		return mc;
	}

	private String path(String name) {
		return new File(base, name).getPath();
	}

	private static List<String> list(String... s) {
		List<String> l = new ArrayList<>();
		for (String x : s)
			l.add(x);
		return l;
	}

	/** The entries of the window's file grid (its first page). */
	private static List<String> items(ViewGroup wnd) throws Exception {
		List<String> l = new ArrayList<>();
		GridView g = find(find(wnd, ScrollLayout.class), GridView.class);
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			l.add(text(g.getAdapter().getItem(i)));
		return l;
	}

	private static String text(Object item) throws Exception {
		Method m = item.getClass().getDeclaredMethod("getText");
		m.setAccessible(true);
		return (String) m.invoke(item);
	}

	private static int position(GridView g, String path) throws Exception {
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (text(g.getAdapter().getItem(i)).equals(path))
				return i;
		return -1;
	}

	/** Taps the entry of the given path in the window's grid. */
	private static void browse(ViewGroup wnd, String path) throws Exception {
		GridView g = find(find(wnd, ScrollLayout.class), GridView.class);
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		int pos = position(g, path);
		if (pos < 0)
			pos = position(g, path + "/");
		assertTrue("no " + path + " in " + items(wnd), pos >= 0);
		g.performItemClick(null, pos, pos);
		idle(400);
	}

	private void contextMenu(MyComputer mc, String path, String menuName) throws Exception {
		GridView g = find(find(mc, ScrollLayout.class), GridView.class);
		int pos = position(g, path);
		assertTrue("no " + path, pos >= 0);
		g.getOnItemLongClickListener().onItemLongClick(g, null, pos, pos);
		clickMenu(menuName);
	}

	private void menuBar(MyComputer mc, String menuName) throws Exception {
		ImageButtonEx file = find(mc.tmb, ImageButtonEx.class);
		file.performClick();
		clickMenu(menuName);
	}

	private void clickMenu(String menuName) throws Exception {
		MenuPanel panel = find(launcher.al, MenuPanel.class);
		assertNotNull(panel);
		for (int i = 0; i < panel.getChildCount(); i++) {
			View c = panel.getChildAt(i);
			if (c instanceof MenuButton && menuName.equals(((MenuButton) c).menuName)) {
				c.performClick();
				idle(300);
				return;
			}
		}
		fail("no menu " + menuName);
	}

	/** In the folder picker: goes up to a folder above the target, then down to it, and confirms. */
	private static void pickFolder(ViewGroup wnd, String target) throws Exception {
		SelectDir sd = find(wnd, SelectDir.class);
		assertNotNull(sd);
		idle(300);
		for (int step = 0; step < 20; step++) {
			GridView g = find(find(sd, ScrollLayout.class), GridView.class);
			int pos = position(g, target);
			if (pos >= 0) {
				g.performItemClick(null, pos, pos);
				idle(300);
				confirm(sd);
				return;
			}
			int down = -1;
			for (int i = 0; i < g.getAdapter().getCount(); i++) {
				String p = text(g.getAdapter().getItem(i));
				if (p.startsWith("/") && target.startsWith(p + "/"))
					down = i;
			}
			g.performItemClick(null, down >= 0 ? down : 1, 0);
			idle(300);
		}
		fail("could not reach " + target);
	}

	/** Taps the picker's confirm button. */
	private static void confirm(ViewGroup sd) throws Exception {
		String ok = sd.getContext().getString(R.string.Confirm);
		for (int i = 0; i < sd.getChildCount(); i++) {
			View c = sd.getChildAt(i);
			if (c instanceof WindowButton && hasText(c, ok)) {
				c.performClick();
				idle(300);
				return;
			}
		}
		fail("no confirm button");
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView)
			return text.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (hasText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Types into the latest dialog's text field (when given) and confirms it. */
	private void answerDialog(String input) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		View root = d.getWindow().getDecorView();
		if (input != null)
			find(root, EditText.class).setText(input);
		clickText(root, Setting.GetText(launcher, "Confirm"));
		idle(400);
	}

	private static void clickText(View v, String text) {
		View b = findText(v, text);
		assertNotNull("no button " + text, b);
		b.performClick();
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners())
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View t = findText(g.getChildAt(i), text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private static File findZip(File dir) {
		File[] fs = dir.listFiles();
		if (fs == null)
			return null;
		for (File f : fs) {
			if (f.isDirectory()) {
				File z = findZip(f);
				if (z != null)
					return z;
			} else if (f.getName().endsWith("zip")) {
				return f;
			}
		}
		return null;
	}

	interface Cond {
		boolean ok() throws Exception;
	}

	static void waitFor(Cond c) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (c.ok())
				return;
			idle(50);
		}
		assertTrue("timed out", c.ok());
	}

	static void deleteTree(File f) {
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				deleteTree(c);
		f.delete();
	}

	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(s.getBytes("UTF-8"));
		}
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	static <T extends View> T find(View v, Class<T> cls) {
		if (v == null)
			return null;
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), cls);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static View findTag(View v, Object tag) {
		if (tag.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View t = findTag(g.getChildAt(i), tag);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
