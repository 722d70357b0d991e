/*
 * Fetches a URL in the background with AQuery and passes the response text to the listener set by
 * setOnGetTitleListener. The layout is zero-sized and never shown. VisitUrl does nothing for
 * non-http(s) URLs.
 */
package com.jallaren.control;

import android.content.Context;
import android.webkit.URLUtil;
import android.widget.AbsoluteLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jallaren.Setting;

@SuppressWarnings("ResourceType")
public class WebTransfer extends AbsoluteLayout {            // 后台访问网址并回传页面内容
    private EventPool.OperateEventListener mic;
    private AQuery aq;

    public WebTransfer(Context context,String tipinfo) {
        super(context);
        setLayoutParams(new LayoutParams(0, 0, 0, 0)); //不显示出来

        aq=new AQuery(context);
    }

    public void setOnGetTitleListener(EventPool.OperateEventListener mic) {
        this.mic = mic;
    }

    public void SetTips(String tips) {
    }
  
    public void VisitUrl(String url) {
    	try {
            if(URLUtil.isNetworkUrl(url)) {
                // The response is requested as a String, and the callback runs once the request
                // completes.
                aq.ajax(url, String.class, new AjaxCallback<String>(){
                    public void callback(String url, String object, AjaxStatus status) {
                        super.callback(url, object, status);

                        EventPool eventpool=new EventPool();
                        EventPool.OperateManager manager=eventpool.new OperateManager();
                        manager.addOperateListener(mic);
                        // Every literal "<title>" and "</title>" is removed, while the rest of the
                        // page text is kept.
                        manager.fireOperate(Setting.DealNull(object).replace("<title>","").replace("</title>",""));
                    }
                });

            }
        } catch(Exception ex) {
	    }
    }

}
