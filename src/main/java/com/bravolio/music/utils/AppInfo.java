/*
 * A lazily created singleton that reads package information through the application context, so
 * holding it keeps no activity alive.
 */
package com.bravolio.music.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version name and its channel, the manifest's UMENG_CHANNEL meta-data.
 */
public class AppInfo {

    private static AppInfo instance;

    private final Context context;

    private AppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads calling at once still share one instance; the context from the
     * first call is the one kept.
     */
    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string instead of throwing when the package cannot be found.
            return "";
        }
    }

    /**
     * Empty when the manifest names no channel.
     */
    public String getChannelName() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and getString gives null
            // for a missing key.
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
