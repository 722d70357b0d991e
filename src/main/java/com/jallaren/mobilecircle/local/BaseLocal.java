/*
 * Works out pixel sizes of the grid cells for themes, fonts, wallpapers and albums from dimension
 * resources, along with page sizes that depend on how many columns fit on the screen. The
 * constructor fills in every width and height once. The page-size fields keep the default of 9
 * until getColumn runs, and subclasses call it while building their grid.
 */
package com.jallaren.mobilecircle.local;

import android.content.Context;
import android.content.res.Resources;

import com.jallaren.R;
import com.jallaren.Setting;

public class BaseLocal {

    int themeWidth;

    int themeHeight;

    int wallpaperItemWidth;

    int wallpaperItemHeight;

    int fontWidth;

    int fontHeight;

    int albumWidth;

    int albumHeight;

    Resources mResources;

    private Context mContext;

    public static final int PAGE_SIZE = 9;

    int wllpaperPageSize = PAGE_SIZE;

    int themePageSize = PAGE_SIZE;

    int albumPageSize = PAGE_SIZE;

    int fontPageSize = PAGE_SIZE;

    public BaseLocal(Context context) {
        this.mContext = context;
        mResources = mContext.getResources();
        // Total horizontal padding: content padding plus item padding, each counted on both sides.
        // It is added to every item width below, but the heights are worked out from the bare item
        // width alone.
        int individuation = mResources
                .getDimensionPixelSize(R.dimen.decor_content_padding) * 2 + mResources
                .getDimensionPixelSize(R.dimen.decor_item_padding) * 2;

        themeWidth = individuation + mResources.getDimensionPixelSize(R.dimen.decor_theme_item_width);
        // Float division then truncation keeps a 9:16 shape; for example, a 180 px item width
        // gives 180 / 9 * 16 = 320 px. The font, wallpaper and album heights use the same pattern
        // with their own ratios.
        themeHeight = (int) (mResources.getDimensionPixelSize(R.dimen.decor_theme_item_width) / 9F * 16F);

        fontWidth = individuation + mResources.getDimensionPixelSize(R.dimen.decor_font_item_width);
        fontHeight = (int) (mResources.getDimensionPixelSize(R.dimen.decor_font_item_width) / 31F * 15F);

        wallpaperItemWidth = individuation + mResources
                .getDimensionPixelSize(R.dimen.decor_wallpaper_item_width);
        wallpaperItemHeight = (int) (mResources
                .getDimensionPixelSize(R.dimen.decor_wallpaper_item_width) / 63F * 47F);

        albumWidth = individuation + mResources.getDimensionPixelSize(R.dimen.decor_album_item_width);
        albumHeight = (int) (mResources.getDimensionPixelSize(R.dimen.decor_album_item_width) / 76F * 23F);
    }

    /**
     * Columns are (screen width minus twice decor_padding) divided by imageWidth, using integer
     * division. For example, 1080 px with 20 px padding and 300 px items gives 1040 / 300 = 3, the
     * last branch: wallpaper 15, theme 9, font 18, album 18. A zero imageWidth throws
     * ArithmeticException.
     */
    public int getColumn(int imageWidth) {
        int i = mContext.getResources().getDimensionPixelSize(R.dimen.decor_padding) * 2;
        int column = (Setting.ScreenWidth - i) / imageWidth;
        // With one column the album page is 4. With two columns it follows the wallpaper page
        // (10). Zero columns make every page size 0.
        if (column < 3) {
            wllpaperPageSize = column * 5;
            fontPageSize = column * 5;
            themePageSize = column * 4;
            if (column < 2) {
                albumPageSize = column * 4;
            } else {
                albumPageSize = wllpaperPageSize;
            }
        } else if (column >= 4) {
            wllpaperPageSize = column * 6;
            themePageSize = column * 4;
            fontPageSize = column * 6;
            albumPageSize = column * 6;
        } else {
            wllpaperPageSize = column * 5;
            themePageSize = column * 3;
            fontPageSize = column * 6;
            albumPageSize = column * 6;
        }
        return column;
    }

}
