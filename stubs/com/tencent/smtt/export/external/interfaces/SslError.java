// Stand-in for the X5 web view SDK's SslError: a page's certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
