// Stand-in for the X5 web view SDK's JsResult: the answer to a page's alert or confirm dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
