// Stand-in for the FuMi ad SDK (pro.dxys.fumiad): no ad network. A banner is a placeholder
// TextView "广告"; the reward video plays nothing and grants the reward only after a test's own
// setRewardForTest(true).
package pro.dxys.fumiad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

public class FuMiAd {

    private static volatile boolean rewardForTest;

    public static void init(Context context, String appId) {
        Log.i("FuMiAd", "stand-in init, appId " + appId + "; no ads are fetched");
    }

    /** Test hook (the app never calls it): true makes every later reward video grant the reward. */
    public static void setRewardForTest(boolean reward) {
        rewardForTest = reward;
    }

    /** Adds a 50dp high placeholder banner to container; a click on it reports onAdClick. */
    public static void addBanner(Activity activity, ViewGroup container, FumiBannerListener l) {
        TextView banner = new TextView(container.getContext());
        banner.setText("广告");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.DKGRAY);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setOnClickListener(v -> l.onAdClick());
        int height = (int) (50 * container.getResources().getDisplayMetrics().density);
        container.addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        l.onAdShow();
    }

    /** Plays no video; posts onReward to the main thread only after setRewardForTest(true). */
    public static void showRewardVideoAutoStart(Activity a, FumiRewardVideoSimpleListener l) {
        if (rewardForTest) {
            new Handler(Looper.getMainLooper()).post(l::onReward);
        }
    }
}
