/*
 * Base fragment that takes the activity context and resources in onCreate and works out the grid
 * cell sizes for the wallpaper, theme, album, hot album and font items from dimension resources.
 * Subclasses then call computeColumns with one of those widths to get a column count, and that
 * call also resets the four spacing fields. The other methods are hooks with empty or default
 * bodies for subclasses to override.
 */
package com.ixrinix;
import com.jallaren.Setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.androidquery.AQuery;
import com.miraria.R;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {

    public Resources resources;
    public Context context;
    public AQuery query;
    int themeItemWidth, themeItemHeight;
    int hotAlbumItemWidth, hotAlbumItemHeight;
    int albumItemWidth, albumItemHeight;
    int wallpaperItemWidth, wallpaperItemHeight;
    int fontItemWidth, fontItemHeight;
    /**
     * Every spacing field starts at 9 and keeps that value until computeColumns overwrites it.
     */
    int albumSpacing = 3 * 3;
    int wallpaperSpacing = 3 * 3;
    int themeSpacing = 3 * 3;
    int fontSpacing = 3 * 3;

    FragmentManager childFragmentManager;

    DecorCenter decorCenter;

    public BaseFragment() {
        // do nothing
    }

    public BaseFragment(FragmentManager childFragmentManager) {
        // do nothing
    }


    /**
     * Usable width is the screen width minus decor_padding on each side, divided by the cell width
     * and truncated. This needs onCreate to have set context first. Example: screen 1080, padding
     * 20, cell 340 gives 1040/340 = 3 columns, so album 15, wallpaper 9, font 18 and theme 18.
     */
    int computeColumns(int cellwidth) {
        int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.decor_padding);
        int columns = (int) ((Setting.screenWidth - 2 * paddingLeft) / cellwidth);

        // With fewer than three columns, two columns gives album 10, font 10, wallpaper 8 and
        // theme 10. One column gives theme 4, and zero columns sets every spacing to 0.
        if (columns < 3) {
            albumSpacing = columns * 5;
            fontSpacing = columns * 5;
            wallpaperSpacing = columns * 4;
            if (columns < 2) {
                themeSpacing = columns * 4;
            } else {
                themeSpacing = columns * 5;
            }
        } else {
            // From four columns up, the album and wallpaper multipliers each rise by one. For
            // example, 4 columns gives album 24 and wallpaper 16.
            albumSpacing = (columns >= 4 ? 6 : 5) * columns;
            wallpaperSpacing = (columns >= 4 ? 4 : 3) * columns;
            fontSpacing = columns * 6;
            themeSpacing = columns * 6;
        }

        return columns;
    }

    public void onAttachContext(Context context) {
    }

    public void onMenuButtonClick(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // decorCenter is set only when the hosting activity is a DecorCenter and stays null
        // otherwise. The next line dereferences context, so getActivity must be non-null here.
        if (context != null && context instanceof DecorCenter) {
            decorCenter = (DecorCenter) context;
        }
        resources = context.getResources();
        // childFragmentManager is assigned here whichever constructor was used.
        childFragmentManager = getChildFragmentManager();

        // Two content paddings plus two item paddings are added to every item width, but not to
        // the heights.
        final int sidePadding = resources.getDimensionPixelSize(R.dimen.decor_content_padding) * 2 + resources.getDimensionPixelSize(R.dimen.decor_item_padding) * 2;
        wallpaperItemWidth = resources.getDimensionPixelSize(R.dimen.decor_wallpaper_item_width) + sidePadding;   
        // Each height comes from the bare item width at a fixed ratio: wallpaper 47/63, theme
        // 16/9, album and hot album 23/76, font 15/31. For example, a wallpaper width of 189 gives
        // 189/63*47 = 141.
        wallpaperItemHeight = (int) (resources.getDimensionPixelSize(R.dimen.decor_wallpaper_item_width) / 63.0f * 47.0f); 
        themeItemWidth = resources.getDimensionPixelSize(R.dimen.decor_theme_item_width) + sidePadding;
        themeItemHeight = (int) (resources.getDimensionPixelSize(R.dimen.decor_theme_item_width) / 9.0f * 16.0f);
        albumItemWidth = resources.getDimensionPixelSize(R.dimen.decor_album_item_width) + sidePadding;
        albumItemHeight = (int) (resources.getDimensionPixelSize(R.dimen.decor_album_item_width) / 76.0f * 23.0f);
        hotAlbumItemWidth = resources.getDimensionPixelSize(R.dimen.decor_hotalbum_item_width) + sidePadding;
        hotAlbumItemHeight = (int) (resources.getDimensionPixelSize(R.dimen.decor_hotalbum_item_width) / 76.0f * 23.0f);
        fontItemWidth = resources.getDimensionPixelSize(R.dimen.decor_font_item_width) + sidePadding;
        fontItemHeight = (int) (resources.getDimensionPixelSize(R.dimen.decor_font_item_width) / 31.0f * 15.0f);
    }

    /*
     * bind views to AQuery
     */
    public void bindQueryView(View view) {
        // Replaces any earlier AQuery with one rooted at the given view, so later lookups through
        // query search inside it.
        query = new AQuery(getActivity(), view);
    }

    /**
     * The default hooks report no loading and no button images (0). Subclasses override them as
     * needed.
     */
    public boolean isLoading() {
        return false;
    }

    public int getBackButtonImage() {
        return 0;
    }

    public int getMenuButtonImage() {
        return 0;
    }

    void refreshContent() {
    }

    void releaseContent() {
    }
}
