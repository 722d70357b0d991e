/*
 * Shows the page named by the "url" extra in a full-screen WebControl with zoom and overview mode
 * on, and hands a result back to the starting activity. When WebControl reports a URL event, a
 * parameter containing "cmd:Success" sets RESULT_OK with that text under "res", and the activity
 * finishes either way. Back asks before leaving and, on yes, returns RESULT_OK with a fixed "res"
 * value. A new intent carrying a non-empty "url" is loaded in the same WebView.
 */
package com.jallaren.control;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;

public class CommonOpenUri extends Activity
{
    private WebControl wc;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // One specific payment page is locked to portrait; all other URLs keep the default
        // orientation.
        if (url.contains("www.editapk.com/PaypalReq.aspx"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
        wc = new WebControl(
                CommonOpenUri.this, lp, url);
        wc.ws.setBuiltInZoomControls(true);
        wc.ws.setSupportZoom(true);
        wc.ws.setUseWideViewPort(true);
        wc.ws.setLoadWithOverviewMode(true);
        EventPool ep = new EventPool();
        // Every reported URL event finishes the activity. Only a parameter containing
        // "cmd:Success" also sets a result; otherwise the caller gets the activity's default
        // result.
        wc.setOnGetUrlListener(ep.new OperateEventListener()
        {
            @Override
            public void Operate(EventPool.OperateEvent oe)
            {
                String res = oe.getPara().toString();
                if (res.contains("cmd:Success"))
                {
                    Intent intent = new Intent();
                    intent.putExtra("res", res);
                    CommonOpenUri.this.setResult(RESULT_OK, intent);
                }
                CommonOpenUri.this.finish();
            }
        });
        this.setContentView(wc);
        wc.wv.loadUrl(url);
    }

    protected void onNewIntent(Intent intent)
    {
        String strURL = intent.getStringExtra("url");
        // The reload is skipped until onCreate has built the WebControl, and whenever the new
        // intent carries no URL.
        if (wc != null && wc.wv != null && strURL != null && !"".equals(strURL))
        {
            wc.wv.loadUrl(strURL);
        }

        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            try
            {
                new CommonDialog(CommonOpenUri.this)
                        .setTitle(this.getString(R.string.Tips))
                        .setMessage(this.getString(R.string.sure_giveup_pay))
                        .setIconId(R.drawable.icon_question)
                        .setPositiveButton(this.getString(R.string.yes),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        Intent intent = new Intent();
                                        // The returned text contains no "cmd:Success", so a caller
                                        // that checks for it can tell this case apart from success
                                        // even though the code is RESULT_OK.
                                        intent.putExtra("res", "xxxx");
                                        CommonOpenUri.this.setResult(RESULT_OK,
                                                intent);
                                        CommonOpenUri.this.finish();
                                    }
                                })
                        .setNegativeButton(this.getString(R.string.no),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        dialog.cancel();
                                    }
                                }).show();
            } catch (Exception e)
            {

            }
            // Back is consumed whether or not the dialog could be shown, because any exception
            // from building it is swallowed.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
