/*
 * Text view that shows message text with expressions converted by ChatFaceConversionUtil, then
 * adds links to it. Each insert method empties drawables, passes drawables and cache to the util
 * to build the spanned text, sets that text and adds links. Any exception from Linkify is
 * swallowed, so the text still shows. The four-argument insertGif also colors a leading name and
 * an optional later range. Detaching from the window calls destroy, which nulls both collections;
 * each method rebuilds drawables, but only insert rebuilds cache.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;

import com.jallaren.R;
import com.jallaren.mobilecircle.chatface.ChatFaceConversionUtil;
import com.jallaren.mobilecircle.tool.GifDrawalbe;
import com.miraria.control.FontedTextView;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 可以显示表情的textview
 */
public class MyTextViewEx extends FontedTextView {
    public boolean mRunning = true;
    private static final int SPEED_GIF = 1001;
    private Vector<GifDrawalbe> drawables;
    /**
     * Passed to the util on every conversion, so its contents outlive a single setText; destroy
     * empties it and sets it to null.
     */
    private Hashtable<String, GifDrawalbe> cache;
    private Context context;
    public static boolean isStopGif;

    public MyTextViewEx(Context context) {
        super(context);
        this.context = context;
        drawables = new Vector<GifDrawalbe>();
        cache = new Hashtable<String, GifDrawalbe>();
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        drawables = new Vector<GifDrawalbe>();
        cache = new Hashtable<String, GifDrawalbe>();

    }

    /**
     * 转化字符表情
     */
    public SpannableString getSpannableString(String string) {
        // Recreated here because destroy may have nulled it; clearing drops the previous text's
        // entries before the util fills it again.
        if (drawables == null) {
            drawables = new Vector<GifDrawalbe>();
        }
        if (drawables.size() > 0) {
            drawables.clear();
        }
        return ChatFaceConversionUtil.getInstace()
                .getExpressionString(context, string, cache, drawables);
    }

    /**
     * 显示表情
     */
    public void insertGif(String string, String name, String liJia, String tle) {
        if (drawables == null) {
            drawables = new Vector<GifDrawalbe>();
        }
        if (drawables.size() > 0) {
            drawables.clear();
        }
        SpannableString mSpannableString = getSpannableString(string);

        // Offsets count within the converted SpannableString, so it must begin with name, then
        // liJia, then tle. Example: name "ab", liJia " x ", tle "cd" colors 0–2 and 5–7. A range
        // past the text length makes setSpan throw.
        mSpannableString.setSpan(new ForegroundColorSpan(0xff3b67a1), 0,
                name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                0xff3b67a1);
        // liJia is read only when tle is non-empty, so it may be null otherwise.
        if (!TextUtils.isEmpty(tle)) {
            mSpannableString.setSpan(
                    foregroundColorSpan,
                    name.length() + liJia.length(),
                    name.length() + liJia.length() + tle.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }


        this.setText(mSpannableString);

        try {
            Linkify.addLinks(this, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);//匹配链接和邮箱
            // Links any run of the activity_schema string followed by ':' and non-space
            // characters, using that schema string as the URL prefix.
            Linkify.addLinks(this, Pattern.compile(context.getString(R.string.activity_schema) + ":\\S*"), context.getString(R.string.activity_schema));
        } catch (Exception e) {
        }
    }

    /**
     * 显示表情
     */
    public void insertGif(String string) {
        if (drawables == null) {
            drawables = new Vector<GifDrawalbe>();
        }
        if (drawables.size() > 0) {
            drawables.clear();
        }
        // Unlike the four-argument form, this uses the util's HTML variant and applies no
        // coloring.
        this.setText(ChatFaceConversionUtil.getInstace()
                .getExpressionStringHtml(context, string, cache, drawables));
        try {
            Linkify.addLinks(this, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);//匹配链接和邮箱
            Linkify.addLinks(this, Pattern.compile(context.getString(R.string.activity_schema) + ":\\S*"), context.getString(R.string.activity_schema));
        } catch (Exception e) {
        }
    }

    public void insert(String string) {
        if (drawables == null) {
            drawables = new Vector<GifDrawalbe>();
        }
        if (drawables.size() > 0) {
            drawables.clear();
        }
        // Only this method rebuilds cache, so after destroy the other methods hand the util a null
        // cache.
        if (cache == null) {
            cache = new Hashtable<String, GifDrawalbe>();
        }
        this.setText(ChatFaceConversionUtil.getInstace()
                .getExpressionStringHtml(context, string, cache, drawables));
        //匹配网址链接
        try {
            // Matches only http or https URLs made of the listed characters; because a match never
            // starts with the formatted string, Linkify builds each link target as that string
            // followed by the matched URL.
            Linkify.addLinks(this, Pattern.compile("https?://[0-9A-Za-z:/_#?=.&%-]*"), String.format("%s/?%s=", "rx.android.content://message_private_url", "uid"));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A failure while drawing is swallowed, so the view is left undrawn for that frame instead
        // of crashing.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // Frees the collections when the view leaves the window; a view that is attached again
        // depends on the null checks in the insert methods.
        destroy();
    }

    public void setRunGif(boolean run) {
        mRunning = run;
    }


    /**
     * 停顿
     */
    private void sleep(long ms) {
        // Blocks the caller for ms milliseconds; an interrupt ends the wait early and is only
        // printed.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        // mRunning is otherwise changed only through setRunGif.
        this.mRunning = false;
        if (drawables != null) {
            drawables.clear();
        }
        drawables = null;
        if (cache != null) {
            cache.clear();
        }
        cache = null;
    }


}
