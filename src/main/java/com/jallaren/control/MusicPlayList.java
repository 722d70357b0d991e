/*
 * Shows a skinned play-list window: a one-column grid of song rows, each with a check box and a
 * title, framed by image strips, with a bottom bar that holds a song count and three buttons. Song
 * paths come from the "PlayList" config value, split on ";", and only paths whose file exists are
 * kept. FillMusicList then binds them to a new adapter. Checked rows are tracked in two shared
 * places: the comma string checkStates and the checkBoxs table of bound boxes, which getNextSong,
 * getPreSong and getCheckedMusic read to pick songs. Play requests go to the enclosing
 * MusicPlayer, the parent of this window, and the constructor and AdjustPosition run the same
 * layout arithmetic, placing each view from views placed before it.
 */
package com.jallaren.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.MusicPlayer;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.CustomCheckBox;
import com.jallaren.control.CustomTextView;
import com.jallaren.control.EventPool;
import com.jallaren.control.ImageButtonEx;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayList extends SuperWindow {
    /**
     * Maps a row position, as a decimal string key, to the check box last bound for that position
     * in getView. It stays empty until rows are drawn, so only positions the grid has bound so far
     * have entries.
     */
    public NoSortHashtable checkBoxs = new NoSortHashtable();
    /**
     * Song paths in row order, so a row position indexes this list. ReSetMusicList replaces the
     * list object, and each adapter keeps the list it was given.
     */
    public List<String> lstSong;
    private final Context context;
    private ImageButtonEx buttonCkSel, buttonDeSel, buttonPlay;
    private MyImageView player_pl1_01, player_pl1_02, player_pl1_03;
    private MyImageView player_pl5_01_middle, player_pl5_01, player_pl5_05;
    private MyImageView player_pl2_left, player_pl2_right, player_pl2_middle;
    private MyImageView player_pl3_left, player_pl3_right;
    private MyImageView player_pl4_left, player_pl4_right;
    private Setting.Rect rcWnd;
    private GridView lvMusic;
    /**
     * Checked row positions as a comma-bounded string such as ",2,5,". It always starts and ends
     * with a comma, so a search for ",5," finds position 5 but not 15.
     */
    private String checkStates = ",";
    private TextView txtSongNum;
    public MusicPlayList(Context context, AbsoluteLayout.LayoutParams rect) {
        super(context);
        this.context = context;
        this.setLayoutParams(rect);
        // rcWnd holds the window size, and every strip below is sized from it.
        this.rcWnd = com.jallaren.Setting.GetRect(rect);

        this.setBackgroundColor(Color.parseColor("#1c3d7d"));
        lstSong = new ArrayList<>();
        {
            // Top row: a fixed piece at the origin, a cap Ratio(27) wide flush with the right
            // edge, and pl1_03 stretched between them. If Ratio returned its argument, a 400-wide
            // window gives pl1_03 a width of 400 - 27 - 293 = 80.
            player_pl1_01 = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl1_01, 0, 0, com.jallaren.Setting.Ratio(293), com.jallaren.Setting.Ratio(14));
            Setting.Rect rc = com.jallaren.Setting.GetRect(player_pl1_01);
            player_pl1_03 = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl1_03, rc.right, rc.top, rcWnd.width - com.jallaren.Setting.Ratio(27) - rc.width, com.jallaren.Setting.Ratio(14));
            player_pl1_02 = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl1_02, rcWnd.width - com.jallaren.Setting.Ratio(27), rc.top, com.jallaren.Setting.Ratio(27), com.jallaren.Setting.Ratio(14));
        }
        {
            // Each block re-reads rectangles of views placed by earlier blocks, so the blocks must
            // run in this order.
            Setting.Rect rc = com.jallaren.Setting.GetRect(player_pl1_01);
            player_pl2_left = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl2_left, rc.left, rc.bottom, com.jallaren.Setting.Ratio(20), com.jallaren.Setting.Ratio(38));
            Setting.Rect rc2 = com.jallaren.Setting.GetRect(player_pl2_left);
            // The middle piece is the window width less the two side pieces, which have equal
            // widths.
            player_pl2_middle = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl2_middle, rc2.right, rc2.top, rcWnd.width - rc2.width * 2, rc2.height);
            player_pl2_right = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl2_right, rcWnd.width - rc2.width, rc2.top, rc2.width, rc2.height);
        }

        {
            Setting.Rect rc2 = com.jallaren.Setting.GetRect(player_pl2_left);
            Setting.Rect rc = com.jallaren.Setting.GetRect(player_pl1_01);
            // The side strips take the height left above the last two rows. 61 is the 38 of the
            // pl4 row plus the 23 of the bottom bar, so those two rows end at the window's bottom
            // edge.
            player_pl3_left = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl3_left, rc.left, rc2.bottom, com.jallaren.Setting.Ratio(20), rcWnd.height - rc2.bottom - com.jallaren.Setting.Ratio(61));
            Setting.Rect rc3 = com.jallaren.Setting.GetRect(player_pl3_left);
            player_pl3_right = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl3_right, rcWnd.width - rc3.width, rc3.top, rc3.width, rc3.height);
        }
        {
            Setting.Rect rc3 = com.jallaren.Setting.GetRect(player_pl3_left);
            Setting.Rect rc = com.jallaren.Setting.GetRect(player_pl1_01);
            player_pl4_left = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl4_left, rc.left, rc3.bottom, com.jallaren.Setting.Ratio(20), com.jallaren.Setting.Ratio(38));
            Setting.Rect rc4 = com.jallaren.Setting.GetRect(player_pl4_left);
            player_pl4_right = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl4_right, rcWnd.width - rc4.width, rc4.top, rc4.width, rc4.height);
        }
        {
            Setting.Rect rc4 = com.jallaren.Setting.GetRect(player_pl4_left);
            Setting.Rect rc = com.jallaren.Setting.GetRect(player_pl1_01);
            // Bottom bar: pl5_01 at the left under the pl4 row, and a Ratio(24) cap at the right
            // edge. The buttons are then laid leftward from that cap.
            player_pl5_01 = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl5_01, rc.left, rc4.bottom, com.jallaren.Setting.Ratio(119), com.jallaren.Setting.Ratio(23));
            Setting.Rect rc5 = com.jallaren.Setting.GetRect(player_pl5_01);
            player_pl5_05 = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl5_05, rcWnd.width - com.jallaren.Setting.Ratio(24), rc5.top, com.jallaren.Setting.Ratio(24), rc5.height);
        }
        {
            // In this block rc4 is the bottom bar's left piece, not the pl4 strip, and the count
            // text and the filler are placed from it.
            Setting.Rect rc4 = com.jallaren.Setting.GetRect(player_pl5_01);
            Setting.Rect rc5 = com.jallaren.Setting.GetRect(player_pl5_05);
            // Play sits directly left of the right cap. Its click goes to the MusicPlayer two
            // parents up from the button, which is the parent of this window.
            buttonPlay = com.jallaren.Setting.AddWindowButton(context, this, context.getString(R.string.BtnPlay), R.drawable.player_pl5_03, rc5.left - com.jallaren.Setting.Ratio(50), rc5.top, com.jallaren.Setting.Ratio(50), com.jallaren.Setting.Ratio(23), R.drawable.btn_config);
            buttonPlay.SetTextSize(com.jallaren.Setting.RatioFont(9));
            buttonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MusicPlayer) v.getParent().getParent()).Play();
                }
            });
            Setting.Rect rc6 = com.jallaren.Setting.GetRect(buttonPlay);
            // Select All and the next button reuse Play's width and height, and each sits one
            // button width further left.
            buttonCkSel = com.jallaren.Setting.AddWindowButton(context, this, context.getString(R.string.BtnSelectAll), R.drawable.player_pl5_03, rc6.left - rc6.width, rc5.top, rc6.width, rc6.height, R.drawable.btn_config);
            buttonCkSel.SetTextSize(com.jallaren.Setting.RatioFont(9));
            buttonCkSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectAll();
                }
            });
            Setting.Rect rc7 = com.jallaren.Setting.GetRect(buttonCkSel);
            buttonDeSel = com.jallaren.Setting.AddWindowButton(context, this, context.getString(R.string.BtnDeSelect), R.drawable.player_pl5_03, rc7.left - rc6.width, rc5.top, rc6.width, rc6.height, R.drawable.btn_config);
            buttonDeSel.SetTextSize(com.jallaren.Setting.RatioFont(9));
            // DeSelectAll inverts each bound box rather than clearing it.
            buttonDeSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeSelectAll();
                }
            });
            Setting.Rect rc8 = com.jallaren.Setting.GetRect(buttonDeSel);
            // The count text starts int10 right of the bar's left edge, and its width is rc8.left
            // - int10, measured up to the leftmost button.
            txtSongNum = com.jallaren.Setting.AddTextView(context, this, "", rc4.left + com.jallaren.Setting.int10, rc4.top + 2, rc8.left - com.jallaren.Setting.int10, rc4.height);
            txtSongNum.setTextSize(com.jallaren.Setting.RatioFont(11));
            txtSongNum.setGravity(Gravity.LEFT);
            // The filler covers the gap between the bar's left piece and the leftmost button.
            player_pl5_01_middle = com.jallaren.Setting.AddImageView(context, this, R.drawable.player_pl5_01_middle, rc4.right, rc4.top, rc8.left - rc4.right, rc4.height);
        }
        {
            lvMusic = new GridView(context);
            lvMusic.setNumColumns(1);
            lvMusic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
                    // Each menu entry is "label:action". The word after the colon comes back
                    // through event.getPara() and selects a branch below.
                    Object[] m_Items = new Object[]{
                            context.getString(R.string.BtnSearchSongWord) + ":"
                                    + "SearchSongWord",
                            context.getString(R.string.BtnSearchSong) + "-:"
                                    + "SearchSong",
                            context.getString(R.string.BtnPlay) + ":"
                                    + "PlaySong"};
                    MenuPanel mpu = new MenuPanel(context, m_Items);
                    mpu.setTag("MenuPanel_1");
                    mpu.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                        @Override
                        public void Operate(EventPool.OperateEvent event) {
                            String action = event.getPara().toString();
                            // In the row, only the check box carries a tag, set to its path in
                            // getView. This loop therefore ticks the pressed row's box before
                            // acting, and checkStates is not updated here.
                            LinearLayout ll = (LinearLayout) view;
                            for (int i = 0; i < ll.getChildCount(); i++) {
                                if (ll.getChildAt(i).getTag() != null)
                                    ((CheckBox) ll.getChildAt(i)).setChecked(true);
                            }
                            if (action.equals("SearchSongWord")) {
                                // The grid's parent is this window, and that window's parent is
                                // the MusicPlayer. pos is the adapter position, an index into
                                // lstSong.
                                MusicPlayer sp = (MusicPlayer) parent.getParent().getParent();
                                sp.SearchSongWord(pos);
                            } else if (action.equals("SearchSong")) {
                                MusicPlayer sp = (MusicPlayer) parent.getParent().getParent();
                                sp.SearchSong(pos);
                            } else if (action.equals("PlaySong")) {
                                MusicPlayer sp = (MusicPlayer) parent.getParent().getParent();
                                sp.Play(pos);
                            }
                        }
                    });
                    // The menu appears by being added to the launcher's layout. If there is no
                    // launcher instance, or adding fails, the error is swallowed and no menu is
                    // shown.
                    try {
                        if (Launcher.getInstance(context) != null) {
                            Launcher.getInstance(context).al.addView(mpu);
                        }
                    } catch (Exception e) {

                    }
                    // Returning true consumes the long press, so no item click follows it and the
                    // double-tap state below is left alone.
                    return true;
                }
            });
            lvMusic.setFastScrollEnabled(true);
            lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // a second tap on the same item within 500 ms plays it
                    if (i == lastClickId && Math.abs(lastClickTime - System.currentTimeMillis()) < 500) {
                        // Clearing both values makes a third tap start a new pair instead of
                        // playing again. For example, taps on row 3 at 0 ms and 300 ms play row 3,
                        // but a tap on row 4 between them would have restarted the pair.
                        lastClickId = -1;
                        lastClickTime = 0;
                        MusicPlayer sp = (MusicPlayer) adapterView.getParent().getParent();
                        sp.Play(i);
                    } else {
                        lastClickId = i;
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            lvMusic.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On each finger-down the launcher's DesktopClick runs, and the raw screen
                    // coordinates are saved in Setting.MouseX and MouseY.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            if (Launcher.getInstance(context) != null) {
                                Launcher.getInstance(context).DesktopClick();
                            }
                        } catch (Exception ignored) {

                        }
                        com.jallaren.Setting.MouseX = (int) event.getRawX();
                        com.jallaren.Setting.MouseY = (int) event.getRawY();
                    }
                    // Returning false passes the event on to the grid, so scrolling and item
                    // clicks still work.
                    return false;
                }
            });
            lvMusic.setTag("lvMusic");
            Setting.Rect rc3 = com.jallaren.Setting.GetRect(player_pl3_left);
            Setting.Rect rc4 = com.jallaren.Setting.GetRect(player_pl4_left);
            // The grid spans the heights of the pl3 and pl4 strips. It starts int8 above the pl3
            // strip and int20 from the left, and is Ratio(31) narrower than the window.
            this.addView(lvMusic, new AbsoluteLayout.LayoutParams(rcWnd.width - com.jallaren.Setting.Ratio(31), rc3.height + rc4.height, com.jallaren.Setting.int20, rc3.top - com.jallaren.Setting.int8));
        }
        // Loading runs last because FillMusicList writes to txtSongNum and lvMusic, which are
        // created above.
        ReSetMusicList();
    }

    /**
     * -1 means no tap is pending. These initializers run before the constructor body even though
     * they appear after it.
     */
    private int lastClickId = -1;
    private long lastClickTime;

    /**
     * Repeats the constructor's placement on the existing views. A change to any layout formula
     * must be made in both places, or the window will lay out differently after a resize.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams rect) {
        this.setLayoutParams(rect);
        // rcWnd must be refreshed first because every size below is derived from it.
        rcWnd = com.jallaren.Setting.GetRect(rect);
        {
            player_pl1_01.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, com.jallaren.Setting.Ratio(293), com.jallaren.Setting.Ratio(14)));
            Setting.Rect rc = com.jallaren.Setting.GetRect(player_pl1_01);
            player_pl1_03.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc.right, rc.top, rcWnd.width - com.jallaren.Setting.Ratio(27) - rc.width, com.jallaren.Setting.Ratio(14)));
            player_pl1_02.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rcWnd.width - com.jallaren.Setting.Ratio(27), rc.top, com.jallaren.Setting.Ratio(27), com.jallaren.Setting.Ratio(14)));
        }
        {
 Setting.Rect  rc = com.jallaren.Setting.GetRect(player_pl1_01);
            player_pl2_left.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc.left, rc.bottom, com.jallaren.Setting.Ratio(20), com.jallaren.Setting.Ratio(38)));
            Setting.Rect   rc2 = com.jallaren.Setting.GetRect(player_pl2_left);
            player_pl2_middle.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc2.right, rc2.top, rcWnd.width - rc2.width * 2, rc2.height));
            player_pl2_right.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rcWnd.width - rc2.width, rc2.top, rc2.width, rc2.height));
        }

        {
            Setting.Rect rc2 = com.jallaren.Setting.GetRect(player_pl2_left);
            Setting.Rect rc = com.jallaren.Setting.GetRect(player_pl1_01);
            player_pl3_left.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc.left, rc2.bottom, com.jallaren.Setting.Ratio(20), rcWnd.height - rc2.bottom - com.jallaren.Setting.Ratio(61)));
            Setting.Rect rc3 = com.jallaren.Setting.GetRect(player_pl3_left);
            player_pl3_right.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rcWnd.width - rc3.width, rc3.top, rc3.width, rc3.height));

        }
        {
            Setting.Rect rc3 = com.jallaren.Setting.GetRect(player_pl3_left);
            Setting.Rect rc = com.jallaren.Setting.GetRect(player_pl1_01);
            player_pl4_left.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc.left, rc3.bottom, com.jallaren.Setting.Ratio(20), com.jallaren.Setting.Ratio(38)));
            Setting.Rect  rc4 = com.jallaren.Setting.GetRect(player_pl4_left);
            player_pl4_right.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rcWnd.width - rc4.width, rc4.top, rc4.width, rc4.height));
        }

        {
            Setting.Rect rc4 = com.jallaren.Setting.GetRect(player_pl4_left);
            Setting.Rect rc = com.jallaren.Setting.GetRect(player_pl1_01);
            player_pl5_01.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc.left, rc4.bottom, com.jallaren.Setting.Ratio(119), com.jallaren.Setting.Ratio(23)));
            Setting.Rect rc5 = com.jallaren.Setting.GetRect(player_pl5_01);
            player_pl5_05.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rcWnd.width - com.jallaren.Setting.Ratio(24), rc5.top, com.jallaren.Setting.Ratio(24), rc5.height));

        }
        {
            Setting.Rect rc4 = com.jallaren.Setting.GetRect(player_pl5_01);
            Setting.Rect rc5 = com.jallaren.Setting.GetRect(player_pl5_05);
            buttonPlay.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc5.left - com.jallaren.Setting.Ratio(50), rc5.top, com.jallaren.Setting.Ratio(50), com.jallaren.Setting.Ratio(23)));
            Setting.Rect rc6 = com.jallaren.Setting.GetRect(buttonPlay);
            buttonCkSel.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc6.left - rc6.width, rc5.top, rc6.width, rc6.height));
            Setting.Rect rc7 = com.jallaren.Setting.GetRect(buttonCkSel);
            buttonDeSel.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc7.left - rc6.width, rc5.top, rc6.width, rc6.height));
            Setting.Rect rc8 = com.jallaren.Setting.GetRect(buttonDeSel);
            txtSongNum.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc4.left + com.jallaren.Setting.int10, rc4.top + 2, rc8.left - com.jallaren.Setting.int10, rc4.height));
            player_pl5_01_middle.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rc4.right, rc4.top, rc8.left - rc4.right, rc4.height));
        }
        {
            Setting.Rect rc4 = com.jallaren.Setting.GetRect(player_pl4_left);
            Setting.Rect rc3 = com.jallaren.Setting.GetRect(player_pl3_left);
            lvMusic.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width - com.jallaren.Setting.Ratio(31), rc4.height + rc3.height, com.jallaren.Setting.int20, rc3.top - com.jallaren.Setting.int8));
        }
    }

    /**
     * Reloads paths from config, dropping missing files, then rebinds the grid. If the reload
     * gives an empty list, the old adapter and count stay on screen.
     */
    public void ReSetMusicList() {
        lstSong = this.getAllSongs();
        FillMusicList();

    }

    /**
     * Covers only keys "0" through checkBoxs.size()-1, so positions never bound in getView are
     * neither ticked nor added to checkStates. The contains test keeps each position in
     * checkStates at most once.
     */
    private void SelectAll() {
        for (int i = 0; i < checkBoxs.size(); i++) {
            try {
                CheckBox cbox = (CheckBox) checkBoxs.get("" + i);
                if (cbox != null) {

                    cbox.setChecked(true);
                    if (!checkStates.contains("," + i + ","))
                        checkStates += (i + ",");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inverts each bound box. A checked box is unchecked and its position removed from
     * checkStates; an unchecked box is checked and its position appended. For example, ",1," with
     * boxes 0 and 1 bound becomes ",1,0," after index 0 and ",0," after index 1.
     */
    private void DeSelectAll() {
        for (int i = 0; i < checkBoxs.size(); i++) {
            CheckBox cbox = (CheckBox) checkBoxs.get("" + i);
            if (cbox != null) {
                boolean ischecked = cbox.isChecked();
                cbox.setChecked(!ischecked);

                checkStates = checkStates.replace("," + i + ",", ",");
                if (!ischecked) {
                    checkStates += (i + ",");

                }
            }
        }
    }

    /**
     * Returns the raw "PlayList" config value. When it is empty, a yes/no dialog offers a reset,
     * but show does not wait, so "" is returned at once. A later yes calls ResetSongList on the
     * parent MusicPlayer.
     */
    private String GetSongList() {
        String m_PlayList = com.jallaren.Setting.GetConfig(context, "PlayList", "");
        if (m_PlayList.equals("")) {


            try {
                new CommonDialog(context).setTitle(context.getString(R.string.Alarm)).setMessage(context.getString(R.string.MusicResetTips))
                        .setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MusicPlayer pg = (MusicPlayer) getParent();
                        pg.ResetSongList();
                    }
                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
        return m_PlayList;
    }

    /**
     * Entries whose file does not exist are skipped, so row positions count only existing files
     * and can differ from positions in the stored string. An empty config value gives an empty
     * list.
     */
    private List<String> getAllSongs() {
        List<String> lstSong = new ArrayList<String>();
        String m_Play = GetSongList();
        if (!m_Play.equals("")) {

            String[] songs = m_Play.split(";");
            for (String song : songs) {
                if (new File(song).exists())
                    lstSong.add(song);
            }
        }
        return lstSong;
    }

    /**
     * StaticSongInfo is formatted with the song count. Each call builds a new adapter that holds
     * the current lstSong.
     */
    public void FillMusicList() {
        if (lstSong != null && lstSong.size() > 0) {
            txtSongNum.setText(String.format(context.getString(R.string.StaticSongInfo), lstSong.size()));
            MusiclicationListAdapter adapter = new MusiclicationListAdapter(context, lstSong);
            lvMusic.setAdapter(adapter);
        }
    }

    /**
     * Scans checkBoxs from index id+1 upward and returns the parsed key at the first index whose
     * box is checked. If none is found, the result is id+1 capped at checkBoxs.size(). For
     * example, with 5 entries and id 4 the loop is skipped and 5 is returned, one past the last
     * index.
     */
    public int getNextSong(int id) {
        id++;
        int m_id = id;
        if (m_id > checkBoxs.size()) {
            m_id = checkBoxs.size();
        }
        for (int i = m_id; i < checkBoxs.size(); i++) {
            int songId = Integer.parseInt(checkBoxs.getKey(i) + "");
            CheckBox cbox = (CheckBox) checkBoxs.get("" + i);

            if (cbox != null) {
                if (cbox.isChecked()) {
                    m_id = songId;
                    break;
                }
            }
        }
        return m_id;
    }
    /**
     * Scans downward from id-1, clamped to 0, and returns the parsed key at the first checked box.
     * If none is checked it returns id-1, or 0 when id is 0 or less. For example, id 0 checks only
     * index 0 and returns 0 either way.
     */
    public int getPreSong(int id) {
        id--;
        int m_id = id;
        if (m_id < 0) {
            m_id = 0;
        }
        for (int i = m_id; i >= 0; i--) {
            try {
                if (checkBoxs.getKey(i) != null) {
                    int songId = Integer.parseInt(checkBoxs.getKey(i) + "");
                    CheckBox cbox = (CheckBox) checkBoxs.get("" + i);
                    if (cbox != null) {
                        if (cbox.isChecked()) {
                            m_id = songId;
                            break;
                        }
                    }
                }
            }catch (Exception ignored){}
        }
        return m_id;
    }

    /**
     * The song path is read from the list adapter for the index. If no box is known for the index,
     * the result is "".
     */
    public String getCheckedMusic(int nowindex) {
        String url = "";

        CheckBox cbox = (CheckBox) checkBoxs.get("" + nowindex);

        if (cbox != null) {
            // getItem gives null for a position outside the list, which becomes "" here. The box's
            // checked state is not read.
            Object item = lvMusic.getAdapter().getItem(nowindex);
            url = item == null ? "" : item.toString();
        }
        return url;
    }

    /**
     * Adapter over a fixed list of paths. Each row is a horizontal layout holding a check box and
     * the file title.
     */
    private class MusiclicationListAdapter extends MyBaseAdapter {

        private List<String> songs;

        private MusiclicationListAdapter(Context context, List<String> songs) {
            this.songs = songs;
        }

        /**
         * songs is the list given at construction. A later ReSetMusicList builds a new adapter
         * instead of changing this one.
         */
        private int size() {
            return this.songs.size();
        }

        @Override
        public int getCount() {
            return size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position yields null instead of throwing, and getView and
            // getCheckedMusic both treat null as no song.
            try {
                return songs.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position, matching the pos that the long-press menu passes on.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is built only when the grid has none to recycle. A recycled row brings its
            // holder back from its view tag.
            if (convertView == null) {
                convertView = new LinearLayout(context);
                ((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);

                holder = new ViewHolder();
                holder.cbSelect = new CustomCheckBox(context);
                // The box cannot take focus, so taps and long presses on the row still reach the
                // grid's item listeners.
                holder.cbSelect.setFocusable(false);
                holder.cbSelect.setFocusableInTouchMode(false);
                holder.cbSelect.setTextColor(Color.WHITE);
                holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(com.jallaren.Setting.int25, com.jallaren.Setting.int50));
                // The tag stays false until a path is set below, and the long-press handler finds
                // the box by its non-null tag.
                holder.cbSelect.setTag(false);
                holder.txtName = new CustomTextView(context);
                // The title takes the window width less the box's int25.
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(rcWnd.width - com.jallaren.Setting.int25, com.jallaren.Setting.int50));
                ((LinearLayout) convertView).addView(holder.cbSelect);
                ((LinearLayout) convertView).addView(holder.txtName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = (String) getItem(position);
            if (url == null) {

                // A position with no song returns the row as it was, without registering a box in
                // checkBoxs.
                return convertView;
            }

            // The path is stored on the box as its tag, and a new listener is set on each
            // bind so a recycled box reports its current position.
            holder.cbSelect.setTag(url);
            holder.cbSelect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        // This runs only on a user tap, not on the setChecked call below, so
                        // restoring a row's state never edits checkStates.
                        checkStates += position + ",";
                    } else {

                        checkStates = checkStates.replace("," + position + ",", ",");

                    }
                }
            });


            holder.txtName.setText(com.jallaren.Setting.GetFileTitleFromUrl(url));
            // A recycled box keeps the checked state of its previous row, so its state is restored
            // here from checkStates for this position.
            holder.cbSelect.setChecked(checkStates.contains("," + position + ","));
            // Because rows are recycled, one box object can sit under several position keys. Each
            // key holds the box bound most recently for that position.
            checkBoxs.put(position + "", holder.cbSelect);
            return convertView;
        }

        /**
         * The two views are kept on the row's tag so a recycled row skips building them again.
         */
        private class ViewHolder {

            TextView txtName;
            CustomCheckBox cbSelect;
        }
    }
}
