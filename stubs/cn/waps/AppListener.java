// Stand-in for the Waps ad SDK's AppListener: callbacks an app overrides; each does nothing by default.
package cn.waps;

public class AppListener {
    public void onPopNoData() {
    }

    public void onOffersClose() {
    }
}
