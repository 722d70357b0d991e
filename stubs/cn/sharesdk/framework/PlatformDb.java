// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform. Nobody signs in here, so
// it stays empty.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId = "";
    private String userName = "";
    private String userIcon = "";

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
