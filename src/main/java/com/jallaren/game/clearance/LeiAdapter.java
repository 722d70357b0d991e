package com.jallaren.game.clearance;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The minefield of the minesweeper window: level x level cells with mines placed at random. Cells
 * are addressed by position, row * level + column.
 */
public class LeiAdapter extends BaseAdapter {
    /** About one cell in seven holds a mine. */
    private static final int MINE_RATIO = 7;
    private final int level;
    private final Context context;
    private final int cellSize;
    private final List<ItemEntity> items = new ArrayList<ItemEntity>();
    private static final int[] COUNT_COLORS = {Color.BLACK, Color.BLUE, Color.rgb(0, 128, 0), Color.RED,
            Color.rgb(0, 0, 128), Color.rgb(128, 0, 0), Color.rgb(0, 128, 128), Color.BLACK, Color.GRAY};

    public LeiAdapter(int level, Context context, AbsoluteLayout.LayoutParams lp) {
        this(level, context, lp, new Random());
    }

    LeiAdapter(int level, Context context, AbsoluteLayout.LayoutParams lp, Random random) {
        this.level = level;
        this.context = context;
        this.cellSize = lp.width / level;
        int total = level * level;
        for (int i = 0; i < total; i++) {
            items.add(new ItemEntity());
        }
        int mines = total / MINE_RATIO;
        int placed = 0;
        while (placed < mines) {
            ItemEntity item = items.get(random.nextInt(total));
            if (!item.isLei()) {
                item.setLei(true);
                placed++;
            }
        }
        for (int i = 0; i < total; i++) {
            int count = 0;
            for (int n : neighbours(i)) {
                if (items.get(n).isLei()) {
                    count++;
                }
            }
            items.get(i).setLeiCount(count);
        }
    }

    /**
     * The up to eight cells around a position.
     */
    private List<Integer> neighbours(int position) {
        List<Integer> result = new ArrayList<Integer>();
        int row = position / level;
        int col = position % level;
        for (int dr = -1; dr <= 1; dr++) {
            for (int dc = -1; dc <= 1; dc++) {
                if (dr == 0 && dc == 0) {
                    continue;
                }
                int r = row + dr;
                int c = col + dc;
                if (r >= 0 && r < level && c >= 0 && c < level) {
                    result.add(r * level + c);
                }
            }
        }
        return result;
    }

    /**
     * Opens the empty area around a cell with no mine next to it: every neighbour is opened, and
     * the opening goes on from neighbours that have no mine next to them either. Flagged cells stay
     * closed.
     */
    public void shouNoLei(int position) {
        List<Integer> queue = new ArrayList<Integer>();
        queue.add(position);
        items.get(position).setShow(true);
        while (!queue.isEmpty()) {
            int p = queue.remove(0);
            if (items.get(p).getLeiCount() != 0) {
                continue;
            }
            for (int n : neighbours(p)) {
                ItemEntity item = items.get(n);
                if (!item.isShow() && !item.isBiaoJi() && !item.isLei()) {
                    item.setShow(true);
                    queue.add(n);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Opens every mine (after the player hit one).
     */
    public void showLei() {
        for (ItemEntity item : items) {
            if (item.isLei()) {
                item.setShow(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Opens the flagged cells, so wrong flags show what lay under them.
     */
    public void showBiaoJi() {
        for (ItemEntity item : items) {
            if (item.isBiaoJi() && !item.isLei()) {
                item.setShow(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Won when every cell without a mine is open.
     */
    public boolean isWin() {
        for (ItemEntity item : items) {
            if (!item.isLei() && !item.isShow()) {
                return false;
            }
        }
        return true;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(context);
            tv.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            tv.setGravity(Gravity.CENTER);
            tv.getPaint().setFakeBoldText(true);
        }
        ItemEntity item = items.get(position);
        if (item.isShow()) {
            if (item.isLei()) {
                tv.setBackgroundColor(item.isBiaoJi() ? Color.rgb(0xFF, 0xCC, 0x00) : Color.RED);
                tv.setTextColor(Color.BLACK);
                tv.setText("\u25CF");
            } else if (item.isBiaoJi()) {
                // A flag on a cell without a mine: shown crossed out.
                tv.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
                tv.setTextColor(Color.RED);
                tv.setText("\u2717");
            } else {
                tv.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
                int count = item.getLeiCount();
                tv.setTextColor(COUNT_COLORS[count]);
                tv.setText(count == 0 ? "" : String.valueOf(count));
            }
        } else if (item.isBiaoJi()) {
            tv.setBackgroundColor(Color.rgb(0x88, 0x99, 0xAA));
            tv.setTextColor(Color.RED);
            tv.setText("\u2691");
        } else {
            tv.setBackgroundColor(Color.rgb(0x88, 0x99, 0xAA));
            tv.setText("");
        }
        return tv;
    }
}
