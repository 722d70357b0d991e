package com.jallaren.ad;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

/**
 * Tag handler for Html.fromHtml: text inside &lt;size&gt;...&lt;/size&gt; is drawn at the size
 * given to the constructor, in dip.
 */
public class SizeLabel implements Html.TagHandler {
    private int size;
    private int startIndex = 0;

    public SizeLabel(int size) {
        this.size = size;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase("size")) {
            return;
        }
        if (opening) {
            startIndex = output.length();
        } else {
            int endIndex = output.length();
            if (endIndex > startIndex) {
                output.setSpan(new AbsoluteSizeSpan(size, true), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
