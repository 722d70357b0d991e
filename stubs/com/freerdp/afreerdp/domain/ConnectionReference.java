// Stand-in for the aFreeRDP client's ConnectionReference: the string that names what a session
// connects to, either a host name ("HOST://name") or a saved bookmark ("MBMID://id").
package com.freerdp.afreerdp.domain;

public class ConnectionReference {
    private static final String PATH_HOSTNAME = "HOST://";
    private static final String PATH_MANUAL_BOOKMARK_ID = "MBMID://";

    public static String getHostnameReference(String hostname) {
        return PATH_HOSTNAME + hostname;
    }

    public static String getManualBookmarkReference(long bookmarkId) {
        return PATH_MANUAL_BOOKMARK_ID + bookmarkId;
    }

    public static boolean isHostnameReference(String refStr) {
        return refStr != null && refStr.startsWith(PATH_HOSTNAME);
    }

    public static boolean isManualBookmarkReference(String refStr) {
        return refStr != null && refStr.startsWith(PATH_MANUAL_BOOKMARK_ID);
    }

    public static String getHostname(String refStr) {
        return refStr.substring(PATH_HOSTNAME.length());
    }

    public static long getManualBookmarkId(String refStr) {
        return Long.parseLong(refStr.substring(PATH_MANUAL_BOOKMARK_ID.length()));
    }
}
