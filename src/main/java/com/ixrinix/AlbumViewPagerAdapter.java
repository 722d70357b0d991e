/*
 * Shows one page per album in a ViewPager, reusing the views passed in. The page count comes from
 * the album list, but each page's view is taken from the views list at the same index, so that
 * list must be at least as long. When a page is created, its view is attached to the pager, an
 * image is loaded into it through the shared AQuery, and a click listener is set for that album.
 */
package com.ixrinix;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidquery.AQuery;
import com.miraria.R;
import com.garnetor.lib.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	private ArrayList<DecorCenter.AlbumItem> albums;
	private List<View> views;
    private AQuery query;
    
    Context context;
    private int imageWidth;

    public AlbumViewPagerAdapter(List<View> views, ArrayList<DecorCenter.AlbumItem> albums, Context context, int width, int height) {
        this.albums = albums;
        this.views = views;
        query = new AQuery(context);
        this.context = context;
        imageWidth = width;
    }

    @Override
    public int getCount() {
        // A null album list gives zero pages. The views list is not used to count pages.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page key is the view itself, because instantiateItem returns the view it attaches.
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removes the view stored at this position. A null list or a null entry means nothing is
        // removed.
        if ((views != null) && (views.get(position) != null)) ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = views.get(position);
        ((ViewPager) container).addView(view);

        if (albums != null) {
            DecorCenter.AlbumItem album = albums.get(position);
            
            if (album != null) {
                // Points the shared AQuery back at this page view before selecting it, since the
                // same AQuery instance serves every page.
                query.recycle(view);
                // The image comes from imageUrl if it is set, or else from a URL built from
                // imageId. Following AQuery's image signature, the memory cache is off, the file
                // cache is on, the image is sized to imageWidth, and no fallback resource (0) is
                // used.
                query.id(view).image(
                        album.imageUrl != null ? album.imageUrl : DecorCenter.UrlHelper.getImageUrl(album.imageId),
                        false, true, imageWidth, 0, new ImageLoadCallback(this));
                
                view.setOnClickListener(new AlbumClickListener(this, album));
            }
        }

        return view;
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.fos_common_indicator;
    }
}
