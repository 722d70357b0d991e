// Stand-in for the Waps ad SDK's AppConnect: has no ads (pop ad reports no data, banner stays empty,
// the recommended-app list is empty) and pays no points.
package cn.waps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppConnect {
    private static AppConnect sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AppListener mPopAdNoDataListener;
    private AppListener mActPointsListener;

    private AppConnect() {
    }

    public static synchronized AppConnect getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppConnect();
        }
        return sInstance;
    }

    public void initAdInfo() {
    }

    public void initPopAd(Context context) {
    }

    public void setPopAdBack(boolean back) {
    }

    public void setPopAdNoDataListener(AppListener listener) {
        mPopAdNoDataListener = listener;
    }

    /** There is never a pop ad: the no-data listener hears so on the main thread. */
    public void showPopAd(Context context) {
        final AppListener listener = mPopAdNoDataListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPopNoData();
                }
            });
        }
    }

    /** No banner to show: the layout is left as it is. */
    public void showBannerAd(Context context, LinearLayout layout) {
    }

    public void close() {
    }

    public void getPoints(Context context) {
    }

    public void spendPoints(int amount, Context context) {
    }

    public void awardPoints(int amount, Context context) {
    }

    public void showFeedback(Context context) {
    }

    /** There is no offer wall: it "closes" at once, which the points listener hears. */
    public void showOffers(Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mActPointsListener != null) {
                    mActPointsListener.onOffersClose();
                }
            }
        });
    }

    public void setActPointsListener(AppListener listener) {
        mActPointsListener = listener;
    }

    public void downloadAd(Context context, String adId) {
    }

    public List<AdInfo> getAdInfoList() {
        return new ArrayList<AdInfo>();
    }
}
