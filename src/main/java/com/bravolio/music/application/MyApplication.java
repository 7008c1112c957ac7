/*
 * Application subclass that sets up app-wide services and answers whether this build is under
 * store review. Its static initializer registers default pull-to-refresh header and footer
 * builders once, at class load, before any SmartRefreshLayout is created. onCreate stores the
 * instance for static access and then initializes the analytics and ad SDKs. isInReview compares
 * the review status held in CacheCenter with this app's version name and release channel.
 */
package com.bravolio.music.application;

import android.app.Application;
import android.content.Context;

import com.bravolio.music.R;
import com.bravolio.music.cache.CacheCenter;
import com.bravolio.music.utils.AppInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.commonsdk.UMConfigure;
import com.ut.device.UTDevice;

import pro.dxys.fumiad.FuMiAd;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance() returns null until the framework has created the
     * application.
     */
    private static MyApplication instance;

    public static String WECHAT_APP_ID = "";

    static {
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Each refresh layout gets its own ClassicsFooter with the drawable size set to
                // 20.
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs for every header created, so each layout gets the primary color with white
                // as the accent.
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK init calls, so getInstance() is already non-null while they run.
        instance = this;
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        FuMiAd.init(this, "YOUR_FUMIAD_APP_ID");
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String getUUID() {
        return UTDevice.getUtdid(this);
    }

    /**
     * Returns true only when a review status is cached, its version equals this build's version
     * name and the channel is huawei, oppo or vivo with that channel's pass flag equal to 0.
     * Example: cached version "1.2.0" with huawei flag 0, app version "1.2.0" on channel "huawei"
     * gives true; the same data on channel "xiaomi" gives false. Switching on a null channel name
     * throws NullPointerException.
     */
    public boolean isInReview() {
        if (CacheCenter.getReviewStatus() != null &&
                AppInfo.getInstance(this).getVersionName().equals(CacheCenter.getReviewStatus().getVersion())) {
            switch (AppInfo.getInstance(this).getChannelName()) {
                case "huawei":
                    if (CacheCenter.getReviewStatus().getHuawei_is_pass() == 0)
                        return true;
                    break;
                case "oppo":
                    if (CacheCenter.getReviewStatus().getOppo_is_pass() == 0)
                        return true;
                    break;
                case "vivo":
                    // The vivo case reads getVivi_is_pass(), the getter name as the bean defines
                    // it.
                    if (CacheCenter.getReviewStatus().getVivi_is_pass() == 0)
                        return true;
                    break;
            }
        }
        // Reached when no status is cached, the versions differ, the channel is unlisted or the
        // flag is not 0.
        return false;
    }
}
