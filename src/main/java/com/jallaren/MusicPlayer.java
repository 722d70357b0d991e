package com.jallaren;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.control.EventPool;
import com.jallaren.control.MusicPlayList;
import com.jallaren.control.MusicPlayView;
import com.jallaren.control.MusicSearchFiles;
import com.jallaren.control.MusicTopMenuBar;
import com.jallaren.control.SearchSong;
import com.jallaren.control.SearchSongWord;
import com.jallaren.control.SuperWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The music player window: the menu bar, the player face and the play list, which takes the
 * player's place when shown. The play list is the config "PlayList" (paths joined by ';'). Two
 * modes, also in config, decide what comes after a song: "RandomMode" is "Sequence" (the next
 * checked song) or "Random" (any song), and "RepeatMode" is "NoRepeat" (stop after the last song)
 * or "Loop" (start the list again). A song's lyrics are read from the .lrc file next to it.
 */
public class MusicPlayer extends SuperWindow {
	/** The player the player face controls. */
	public MediaPlayer player;
	/** The lines of the current song's lyrics file, or null when it has none. */
	public String[] arrSongWord;
	/** The lyrics lines shown at the moment. */
	public String CurrentSongWord = "";

	private Context context;
	private AbsoluteLayout.LayoutParams lp;
	private MusicTopMenuBar menuBar;
	private MusicPlayView playView;
	private MusicPlayList playList;
	private int currentIndex = -1;
	private String currentSong = "";
	private final Random random = new Random();

	public MusicPlayer(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.lp = lp;
		setLayoutParams(lp);
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				PlayNextSong();
			}
		});
		menuBar = new MusicTopMenuBar(context, new AbsoluteLayout.LayoutParams(lp.width, Setting.int50, 0, 0));
		addView(menuBar);
		playView = new MusicPlayView(context, contentLp(lp));
		addView(playView);
		playList = new MusicPlayList(context, contentLp(lp));
		playList.setVisibility(View.GONE);
		addView(playList);
		playList.ReSetMusicList();
	}

	private AbsoluteLayout.LayoutParams contentLp(AbsoluteLayout.LayoutParams lp) {
		return new AbsoluteLayout.LayoutParams(lp.width, lp.height - Setting.int50, 0, Setting.int50);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.lp = lp;
		setLayoutParams(lp);
		menuBar.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, Setting.int50, 0, 0));
		playView.AdjustPosition(contentLp(lp));
		playList.AdjustPosition(contentLp(lp));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof SearchSong || child instanceof SearchSongWord || child instanceof MusicSearchFiles) {
				((SuperWindow) child).AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
			}
		}
	}

	private List<String> songs() {
		return playList.lstSong == null ? new ArrayList<String>() : playList.lstSong;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public String getCurrentSong() {
		return currentSong;
	}

	/**
	 * Shows the play list in place of the player face, or the player face again.
	 */
	public void TogglePlayList() {
		boolean showList = playList.getVisibility() != View.VISIBLE;
		playList.setVisibility(showList ? View.VISIBLE : View.GONE);
		playView.setVisibility(showList ? View.GONE : View.VISIBLE);
		if (showList) {
			playList.bringToFront();
		} else {
			playView.bringToFront();
		}
	}

	/**
	 * Plays the current song again, or the first checked song when none was played yet.
	 */
	public void Play() {
		if (songs().isEmpty()) {
			Setting.ShowMessage(context, context.getString(R.string.SelectMediaListTips));
			return;
		}
		Play(currentIndex >= 0 && currentIndex < songs().size() ? currentIndex : playList.getNextSong(-1));
	}

	/**
	 * Plays the song at a position of the play list.
	 */
	public void Play(int index) {
		List<String> list = songs();
		if (index < 0 || index >= list.size()) {
			return;
		}
		String path = list.get(index);
		currentIndex = index;
		currentSong = path;
		if (player == null) {
			return;
		}
		try {
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Setting.ShowMessage(context, context.getString(R.string.SelectMediaTips));
			return;
		}
		LoadSongWord(path);
		if (playList.getVisibility() == View.VISIBLE) {
			TogglePlayList();
		}
		playView.SetPlayStatus(Setting.GetFileTitleFromUrl(path));
	}

	/**
	 * The song after the current one by the play modes; stops after the last song unless the list
	 * loops.
	 */
	public void PlayNextSong() {
		List<String> list = songs();
		if (list.isEmpty()) {
			return;
		}
		if (isRandomMode()) {
			Play(random.nextInt(list.size()));
			return;
		}
		int next = playList.getNextSong(currentIndex);
		if (next >= list.size()) {
			if (!isLoopMode()) {
				playView.StopPlay();
				return;
			}
			next = playList.getNextSong(-1);
		}
		Play(next);
	}

	public void PlayPreSong() {
		List<String> list = songs();
		if (list.isEmpty()) {
			return;
		}
		if (isRandomMode()) {
			Play(random.nextInt(list.size()));
			return;
		}
		int pre = currentIndex <= 0 && isLoopMode() ? list.size() - 1 : playList.getPreSong(currentIndex);
		Play(pre);
	}

	private boolean isRandomMode() {
		return !Setting.GetConfig(context, "RandomMode", "Sequence").equals("Sequence");
	}

	private boolean isLoopMode() {
		return !Setting.GetConfig(context, "RepeatMode", "NoRepeat").equals("NoRepeat");
	}

	/**
	 * The lyrics file of a song: the same path with the extension ".lrc".
	 */
	public static String getLrcPath(String songPath) {
		int dot = songPath.lastIndexOf('.');
		int slash = songPath.lastIndexOf('/');
		return (dot > slash ? songPath.substring(0, dot) : songPath) + ".lrc";
	}

	private void LoadSongWord(String songPath) {
		arrSongWord = null;
		CurrentSongWord = "";
		File lrc = new File(getLrcPath(songPath));
		if (!lrc.exists()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(lrc), "UTF-8"));
			List<String> lines = new ArrayList<String>();
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			} finally {
				reader.close();
			}
			arrSongWord = lines.toArray(new String[0]);
		} catch (Exception e) {
			arrSongWord = null;
		}
	}

	/**
	 * Looks for the audio files on the device and makes them the play list.
	 */
	public void ResetSongList() {
		final MusicSearchFiles search = new MusicSearchFiles(context,
				new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0), "", "mp3");
		search.setTag("MusicSearchFiles");
		search.setOnFilesSearchFinishedListener(new EventPool().new OperateEventListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void Operate(EventPool.OperateEvent event) {
				Object para = event.getPara();
				CloseWindowNoFire("MusicSearchFiles");
				search.FireCloseWindows();
				if (para == null) {
					return;
				}
				List<String> found = (List<String>) para;
				StringBuilder sb = new StringBuilder();
				for (String song : found) {
					if (sb.length() > 0) {
						sb.append(';');
					}
					sb.append(song);
				}
				Setting.SetConfig(context, "PlayList", sb.toString());
				currentIndex = -1;
				playList.ReSetMusicList();
			}
		});
		addView(search);
		search.bringToFront();
	}

	/**
	 * Searches the lyrics of the current song.
	 */
	public void SearchSongWord() {
		SearchSongWord(currentIndex >= 0 ? currentIndex : playList.getNextSong(-1));
	}

	public void SearchSongWord(int index) {
		List<String> list = songs();
		if (index < 0 || index >= list.size()) {
			Setting.ShowMessage(context, context.getString(R.string.SelectMediaListTips));
			return;
		}
		final String song = list.get(index);
		SearchSongWord ssw = new SearchSongWord(context, Setting.GetFileTitleFromUrl(song), getLrcPath(song),
				new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		ssw.setTag("SearchSongWord");
		ssw.setOnDownloadedSongWordListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				CloseWindowNoFire("SearchSongWord");
				if (!"CloseEvent".equals(event.getPara()) && song.equals(currentSong)) {
					LoadSongWord(song);
				}
			}
		});
		addView(ssw);
		ssw.bringToFront();
	}

	/**
	 * Searches songs on the web by the current song's name.
	 */
	public void SearchSong() {
		SearchSong(currentIndex >= 0 ? currentIndex : playList.getNextSong(-1));
	}

	public void SearchSong(int index) {
		List<String> list = songs();
		String name = index >= 0 && index < list.size() ? Setting.GetFileTitleFromUrl(list.get(index)) : "";
		SearchSong ss = new SearchSong(context, name, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		ss.setTag("SearchSong");
		ss.setOnDownloadedSongWordListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				CloseWindowNoFire("SearchSong");
				String path = event.getPara() == null ? "CloseEvent" : event.getPara().toString();
				if (path.equals("CloseEvent")) {
					return;
				}
				// A downloaded song joins the end of the play list.
				String old = Setting.GetConfig(context, "PlayList", "");
				Setting.SetConfig(context, "PlayList", old.equals("") ? path : old + ";" + path);
				playList.ReSetMusicList();
			}
		});
		addView(ss);
		ss.bringToFront();
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		try {
			player.stop();
		} catch (Exception e) {
		}
		player.release();
		// The player face asks for the player while it winds down; with none it shows nothing.
		player = null;
	}
}
