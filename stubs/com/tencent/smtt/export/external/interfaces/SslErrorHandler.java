// Stand-in for the X5 web view SDK's SslErrorHandler: goes on with or gives up a page that has a
// certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
