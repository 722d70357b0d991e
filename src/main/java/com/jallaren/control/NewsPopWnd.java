/*
 * Shows one pushed news item as a draggable card inside an absolute layout. The constructor fills
 * the card from a NewsPushInfo and wires its buttons: tapping the text opens the link, and both
 * that and the close button ask the Launcher to close this card and then call showNextNews. After
 * two minutes, showNextNews takes the first entry of MessageLists.unreadNews and hands it to the
 * Launcher to show, so unread items appear one at a time. The static showShare builds a share
 * dialog and shows it only after any image has been downloaded.
 */
package com.jallaren.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.fenravan.onekeyshare.ShareContentCustomizeCallback;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jallaren.NewsOrderSettingWnd;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.NewsPushInfo;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.MessageLists;
import com.garnetor.control.MyImageView;

import java.io.File;
import java.util.Iterator;

import net.sourceforge.simcpux.MD5Util;

public class NewsPopWnd extends AbsoluteLayout {
    private Context context;
    private TextView title_tv;
    private TextView content;
    private String title;
    private String detail;
    private String imageUrl;
    private String url;
    private MyImageView news_icon;
    private MyImageView close_iv;
    private TextView news_share_tv;
    private TextView view_more_news_tv;
    private TextView favor_setting_tv;
    private View mRootView;
    private String showType;
    /**
     * Holds this card, so the drag listener moves and raises the whole card rather than the child
     * view that was touched.
     */
    private View vp;

    /**
     * Puts the inflated root at 0,0 with the given width and a height shorter by Setting.int10;
     * for example, a height of 500 gives a root height of 500 minus Setting.int10.
     */
    public void AdjustPosition(LayoutParams params){
        mRootView.setLayoutParams(new LayoutParams(params.width,params.height- Setting.int10,0,0));
        mRootView.requestLayout();
    }
    public NewsPopWnd(Context context, LayoutParams layoutParams, NewsPushInfo newsPushInfo) {
        super(context);
        this.context=context;
        setLayoutParams(layoutParams);
        mRootView= View.inflate(context, R.layout.news_pop_layout,null);
        // With no news info the card returns before addView and before any field is filled, so it
        // stays blank, but mRootView is already set and AdjustPosition still works.
        if(newsPushInfo==null){
            return;
        }
        title = newsPushInfo.getTitle();
        detail = newsPushInfo.getDetail();
        imageUrl = newsPushInfo.getImageUrl();
        url = newsPushInfo.getUrl();
        addView(mRootView);
        title_tv = (TextView) mRootView.findViewById(R.id.news_title_tv);
        content = (TextView) mRootView.findViewById(R.id.news_content_tv);
        title_tv.setText(title);
        content.setText(detail);
        news_share_tv = (TextView) mRootView.findViewById(R.id.news_share_tv);
        view_more_news_tv = (TextView) mRootView.findViewById(R.id.view_more_news_tv);
        favor_setting_tv=(TextView)mRootView.findViewById(R.id.favor_setting_tv);
        close_iv = (MyImageView) mRootView.findViewById(R.id.close_news);
        news_icon = (MyImageView) mRootView.findViewById(R.id.news_icon);

        // GONE rather than INVISIBLE, so a card without an image leaves no empty icon space.
        if(!TextUtils.isEmpty(imageUrl)){
            news_icon.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(context,imageUrl,news_icon);
        }else {
            news_icon.setVisibility(View.GONE);
        }
        close_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Launcher is looked up on each click; if it is null the card stays open, but
                // the next news item is still scheduled.
                if(Launcher.getInstance(context)!=null){
                    Launcher.getInstance(context).closeNewsWnd(NewsPopWnd.this,1);
                }
                showNextNews();
            }
        });
        // Tapping the text opens the news link first, then closes the card and schedules the next
        // item, just like the close button.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Execute.VisitUrl(context,url);
                if(Launcher.getInstance(context)!=null){
                    Launcher.getInstance(context).closeNewsWnd(NewsPopWnd.this,1);
                }
                showNextNews();
            }
        });
        news_share_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(context,title,url,detail,imageUrl);
            }
        });
        view_more_news_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Execute.ShowIEMenu(context);
            }
        });
        // Opens the news order settings in a new launcher window sized by the Launcher's window
        // params; this card stays open.
        favor_setting_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Launcher.getInstance(context)!=null){
                    Launcher.getInstance(context).CreateWindow(new NewsOrderSettingWnd(context, Launcher.getInstance(context).
                            getWindowLp()),"MewsWnd",context.getString(R.string.mews_wnd_name),"");
                }
            }
        });
        vp=this;
        // Applies to touches that reach the card itself; the clickable children keep their own
        // click handling.
        setOnTouchListener(movingEventListener);
    }

    /**
     * Returns without sharing when MobileCircleTools.isDeaultLauncher is true; when imageUrl is
     * set, show is called from the download callback, otherwise it is called at once.
     */
    public static void showShare(final Context context, final String title, final String url, final String text, final String imageUrl) {
        if(MobileCircleTools.isDeaultLauncher(context)){
            return;
        }
        // Shared images are cached in a shareDir folder under Setting.SDCardDir, which is created
        // on first use.
        final  String shareDir= Setting.SDCardDir+"shareDir/";
        File dir=new File(shareDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        // oks is final because the download callback below still configures and shows it after
        // this method has returned.
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);

        oks.setTitleUrl(url);

        // text是分享文本
        oks.setText(text);

        oks.setUrl(url);

        oks.setComment(text);

        oks.setSite(context.getString(R.string.share_app));

        oks.setSiteUrl(url);
        // 朋友圈用正文作标题，其它平台用标题
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(text);
                } else {
                    paramsToShare.setTitle(title);
                }
            }
        });
        if(!TextUtils.isEmpty(imageUrl)) {
            // The file name is the MD5 of the image URL plus .png, so one URL always maps to one
            // file; any old copy is deleted so the download writes a fresh one.
            final String imagePath = MD5Util.MD5Encode(imageUrl, "utf-8") + ".png";
            if(new File(shareDir+imagePath).exists()){
                new File(shareDir+imagePath).delete();
            }
            new AQuery(context).download(imageUrl, new File(shareDir+imagePath), new AjaxCallback<File>() {
                @Override
                public void callback(String url, File file, AjaxStatus status) {
                    // The dialog is shown only from inside this callback, so it opens after the
                    // download ends.
                    oks.setImagePath(shareDir+imagePath);
                    oks.show(context);
                }
            });
        } else {
            oks.show(context);
        }
    }

    public OnTouchListener movingEventListener = new OnTouchListener() {
        // The last raw screen coordinates seen, kept between events so each MOVE applies only the
        // change since the previous event.
        int lastX, lastY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int ea = event.getAction();
            switch (ea) {
                case MotionEvent.ACTION_DOWN:
                    // Raising the card on touch-down keeps it drawn above the other windows while
                    // it is dragged.
                    vp.bringToFront();
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw coordinates are used because the view itself moves. For example, if
                    // lastX was 100, the new raw X is 130 and the left edge is 50, then dx is 30
                    // and the new left is 80.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    int left = vp.getLeft() + dx;
                    int top = vp.getTop() + dy;
                    // A card as wide as the screen is not moved, but lastX and lastY are still
                    // updated.
                    if (vp.getWidth() != Setting.ScreenWidth) {
                        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(vp.getWidth(), vp.getHeight(), 0 + left, 0 + top);
                        vp.setLayoutParams(param);
                    }
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
            }
            // Returning true claims the gesture at ACTION_DOWN, which is needed for the later MOVE
            // events to be delivered here.
            return true;
        }
    };

    public void showNextNews(){
        // The Handler is tied to the calling thread's looper; it is called here from click
        // handlers on the main thread.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 120000 ms (two minute) delay, only the first unread item is taken; any
                // later items wait until that card is closed.
                if(MessageLists.unreadNews!=null&&MessageLists.unreadNews.size()>0){
                    Iterator<NewsPushInfo> iterator=MessageLists.unreadNews.iterator();
                    if (iterator.hasNext()){
                        try{
                            NewsPushInfo newsPushInfo=iterator.next();
                            if(Launcher.getInstance(context)!=null){
                                Launcher.getInstance(context).showNewsWnd(newsPushInfo);
                            }
                            // The item is removed even when no Launcher was found, so it is
                            // dropped rather than tried again.
                            iterator.remove();
                            MessageLists.unreadNews.remove(newsPushInfo);
                        }catch (Exception e){

                        }

                    }
                }
            }
        },120000L);
    }
}
