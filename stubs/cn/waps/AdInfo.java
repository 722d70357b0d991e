// Stand-in for the Waps ad SDK's AdInfo: one recommended app. The stand-in SDK lists none.
package cn.waps;

import android.graphics.Bitmap;

public class AdInfo {
    private String adId;
    private String adName;
    private String adPackage;
    private Bitmap adIcon;

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public Bitmap getAdIcon() {
        return adIcon;
    }
}
