/*
 * Shows wallpaper albums from a list of DecorCenter.DecorAlbumInfo as fixed-width tiles with an
 * image, a title and a cue line. A single AQuery instance is retargeted at each row to set the
 * texts and load the image, and a placeholder is used when the load fails. The list is held by
 * reference, so getCount follows the caller's list. A tap casts the context to Launcher and opens
 * a MobileWallpaperCenter window for the album's dir, so the adapter needs a Launcher as its
 * context.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileWallpaperCenter;
import com.fenravan.DecorCenter;
import com.garnetor.control.MyImageView;

import java.util.ArrayList;

public class MyAlbumItemAdapter extends MyBaseAdapter {

    /**
     * One AQuery per adapter; getView points it at each row with recycle before using id(...).
     */
    final AQuery laq;
    Context context;
    ArrayList<DecorCenter.DecorAlbumInfo> infos;
    private class AlbumHolder {
        MyImageView iView;
        TextView tView;
        TextView cView;
    }

    /**
     * Tile width for the album layout. itemHeight is the image height, and the image width is
     * itemWidth minus paddingContent.
     */
    int itemWidth;
    int itemHeight;

    public MyAlbumItemAdapter(Context context, ArrayList<DecorCenter.DecorAlbumInfo> list, int itemWidth, int itemHeight) {
        this.context = context;
        this.infos = list;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        laq = new AQuery(this.context);
        // Twice the content padding plus twice the item padding. For example, 8 px and 4 px
        // paddings with itemWidth 200 give an image width of 200 - (16 + 8) = 176 px.
        paddingContent = context.getResources().getDimensionPixelSize(R.dimen.decor_content_padding)*2 +
        		 context.getResources().getDimensionPixelSize(R.dimen.decor_item_padding) * 2 ;
    }

    @Override
    public int getCount() {
        return infos != null? infos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    int paddingContent;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// Sizing and holder setup happen only when a tile is created; a reused tile already
    	// carries both.
    	if (convertView == null)
		{
    		LinearLayout albumView = DecorCenter.DectorTool.createAlbumView(context);
    		convertView = albumView;
    		final View iconView = convertView.findViewById(R.id.album_image);
			final View albumLayout = convertView.findViewById(R.id.album_layout);

			ViewGroup.LayoutParams lp = albumLayout.getLayoutParams();
			lp.width = itemWidth;
			albumLayout.setLayoutParams(lp);

			lp = iconView.getLayoutParams();
			  lp.height = itemHeight;
			  lp.width = itemWidth - paddingContent;
			  iconView.setLayoutParams(lp);
			
			AlbumHolder holder = new AlbumHolder();
			holder.iView = (MyImageView)convertView.findViewById(R.id.album_image);
            holder.tView = (TextView)convertView.findViewById(R.id.album_title);
            holder.cView = (TextView)convertView.findViewById(R.id.album_cue);
			convertView.setTag(holder);
		}
        
        // recycle retargets the shared AQuery at this tile, so the id(...) lookups below resolve
        // within convertView.
        final AQuery aq = laq.recycle(convertView);
        AlbumHolder holder = (AlbumHolder)convertView.getTag();
        final DecorCenter.DecorAlbumInfo info = infos.get(position);
        aq.id(holder.tView).text(info.title);
        aq.id(holder.cView).text(info.cue);
        
		// An explicit imgUrl wins; otherwise the URL is derived from the album's dir.
		String bUrl = (info.imgUrl != null)?info.imgUrl:DecorCenter.DectorTool.getWallpaperAlbumURL(info.dir);	
		// Loads with no memory cache, with the file cache, at a target width of itemWidth and with
		// no fallback resource; failures are handled in the callback.
		aq.id(holder.iView).image(bUrl, false, true,itemWidth,0,new BitmapAjaxCallback(){
			@Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){	                              	 
				super.callback(url, iv, bm, status);
				// After the default callback has set what it received, any status other than 200
				// replaces the image with fos_dc_none; a null status keeps the default result.
				if (status != null && status.getCode() != 200){
					iv.setImageResource(R.drawable.fos_dc_none);
				}				                	                 
            }
		});
        
        convertView.setClickable(true);
        // The listener captures this position's info and is replaced on each bind. subject is
        // passed as null, so the title uses the album format when dir is non-null and is empty
        // otherwise.
        convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Launcher dLauncher = (Launcher)context;
				MobileWallpaperCenter wb  = new MobileWallpaperCenter(context,((Launcher)context).getWindowLp(), null,"WallPaperSubject",info.dir);
				 dLauncher.CreateWindow( wb, "MobileWallpaperCenter",getFormatTitle(context,info.title,null,info.dir),"");	
			}
        });

        return convertView;
    }

    /**
     * subject is checked before dir, and title is inserted as the format argument of the chosen
     * string resource; if both are null the result is "".
     */
    public String getFormatTitle(Context context, String title, String subject, String dir) {
    	if (subject != null) {
    		return context.getResources().getString(R.string.decor_wallpaper_album_title1, title);
    	} else if (dir != null) {
    		return context.getResources().getString(R.string.decor_wallpaper_album_title, title);
    	}
    	return "";
    }

}
