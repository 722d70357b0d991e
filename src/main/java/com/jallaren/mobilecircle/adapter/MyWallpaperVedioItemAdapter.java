/*
 * Shows video wallpapers in a grid, each cell with a cover, the uploader's avatar and name, and a
 * download count. The cell's outer size is set from itemWidth and itemHeight on every bind.
 * notifyDataSetChanged(int,int) lets the caller change both values and refresh in one call, so
 * every bound cell takes the new outer size. A cover comes from the pic URL or, when that is
 * empty, from the local video file through Glide.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.fenravan.DecorCenter;
import com.garnetor.control.MyImageView;
import com.garnetor.data.VideoInfo;
import com.garnetor.mobiletool.StringUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class MyWallpaperVedioItemAdapter  extends MyBaseAdapter {

    Context context;
    ArrayList<VideoInfo.VideoBean> videoInfos;
    int itemWidth;
    int itemHeight;

    public MyWallpaperVedioItemAdapter(Context context,
                                       ArrayList<VideoInfo.VideoBean> videoInfos, int itemWidth, int itemHeight) {
        super();
        this.context = context;
        this.videoInfos = videoInfos;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        // A null list means an empty grid.
        if (videoInfos != null) {
            return videoInfos.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * The new sizes are stored before the notify, so the getView calls it triggers read them.
     */
    public void notifyDataSetChanged(int mItemWidth,int mItemHeight) {
        this.itemWidth=mItemWidth;
        this.itemHeight=mItemHeight;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        WallpaperHolder holder;
        if (view == null) {
            FrameLayout rootView = DecorCenter.DectorTool
                    .createWallpaperView(context);
            view = rootView;
            View rl_toutieitem = view.findViewById(R.id.image);
            ViewGroup.LayoutParams params_image = rl_toutieitem.getLayoutParams();
            // The image height is set only when the cell is created. A recycled cell keeps the
            // image height it was built with, while its outer size is reapplied on each bind.
            params_image.height = itemHeight;

            rl_toutieitem.setLayoutParams(params_image);
            holder= new WallpaperHolder();

            holder.iView = (MyImageView) view.findViewById(R.id.image);

            holder.rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
            // The bottom bar holding the avatar, name and count is revealed for this grid.
            holder.rl_bottom.setVisibility(View.VISIBLE);
            holder.iv_head = (MyImageView) view.findViewById(R.id.iv_head);
            holder.tv_downloadcount = (TextView) view.findViewById(R.id.tv_downloadcount);
            //设置TextView的图像
            Drawable drawable = context.getResources().getDrawable(R.drawable.down_load);

            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, Setting.int12, Setting.int12);

            //左边上的图片
            holder.tv_downloadcount.setCompoundDrawables(drawable, null, null, null);
            // Puts a 5-pixel gap between the download icon and the count text.
            holder.tv_downloadcount.setCompoundDrawablePadding(5);

            holder.imageAdView = (ImageView) view.findViewById(R.id.imageAdView);
            holder.layoutAd = (ViewGroup) view.findViewById(R.id.layoutAd);
            holder.txtVideoInfo = (ViewGroup) view.findViewById(R.id.txtVideoInfo);
            holder.txtAdTitle = (TextView) view.findViewById(R.id.txtAdTitle);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);

            holder.iView.setFocusable(false);
            holder.iView.setFocusableInTouchMode(false);
            holder.iView.setClickable(false);
            // FIT_XY stretches the cover to fill the image view whatever its aspect ratio.
            holder.iView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        }else{
            holder = (WallpaperHolder) view.getTag();
        }
        // The outer size is reapplied on every bind, recycled cells included, so a change made
        // through notifyDataSetChanged(int,int) reaches cells that already exist.
        view.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
                itemHeight));
        // For a position past the list end, the view is returned without rebinding and keeps
        // whatever it last showed.
        if(videoInfos.size()>pos){
            VideoInfo.VideoBean bean = videoInfos.get(pos);
            holder.layoutAd.setVisibility(View.GONE);
            holder.txtVideoInfo.setVisibility(View.VISIBLE);

            // Without a pic URL, Glide loads the video file at getVideo through
            // Setting.getFileUri, showing the bg_line colour as a placeholder.
            if(!TextUtils.isEmpty(bean.getPic())){
                GlideUtil.loadImage(context, bean.getPic(), holder.iView);
            }else{
                Glide.with(context).load(com.jallaren.Setting.getFileUri(context,new File(bean.getVideo()))).placeholder(R.color.bg_line).into(holder.iView);
            }

            if(!TextUtils.isEmpty(bean.getPic())){
                GlideUtil.loadImage(context, bean.getPic(), holder.iView);
            }else{
                Glide.with(context).load(com.jallaren.Setting.getFileUri(context,new File(bean.getVideo()))).placeholder(R.color.bg_line).into(holder.iView);
            }

            // A HeadIMG URL is loaded with the icon drawable passed along. Without a URL, the icon
            // drawable itself is loaded.
            if(!TextUtils.isEmpty(bean.getHeadIMG()))
            {
                GlideUtil.loadImage(context,bean.getHeadIMG(),R.drawable.icon,holder.iv_head);
            }
            else{
                GlideUtil.loadImage(context,R.drawable.icon,holder.iv_head);
            }

            // The nickname is shown when present. Otherwise the uploader is shown.
            if(!StringUtil.isEmpty(bean.getNickName())) {
                holder.tv_name.setText(bean.getNickName());
            }else{
                holder.tv_name.setText(bean.getUploader());
            }

            // For the "ADVERTISEMENT" sort code, nextInt(200) gives 0 to 199, and adding 100 gives
            // 100 to 299. For example, a draw of 57 shows " 157", with a leading space. Other
            // entries show getDownCount.
            if("ADVERTISEMENT".equals(bean.getSortCode())){
                Random random=new Random();
                int randomNum=random.nextInt(200)+100;
                holder.tv_downloadcount.setText(" "+randomNum);
            }else{
                holder.tv_downloadcount.setText(bean.getDownCount());
            }

        }


        return view;
    }

    /**
     * Views cached once per cell and reused on every rebind.
     */
    private class WallpaperHolder {
        MyImageView iView;
        MyImageView iv_head;
        ImageView imageAdView;
        ViewGroup layoutAd;
        ViewGroup txtVideoInfo;
        RelativeLayout rl_bottom;
        TextView txtAdTitle;
        TextView tv_downloadcount;
        TextView tv_name;

    }

}
