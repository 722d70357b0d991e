// Stand-in for the aFreeRDP client's ManualBookmark: a saved connection to a host and port.
package com.freerdp.afreerdp.domain;

public class ManualBookmark extends BookmarkBase {
    private String hostname = "";
    private int port = 3389;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
