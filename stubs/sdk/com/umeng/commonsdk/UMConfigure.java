// Stand-in for the Umeng analytics SDK (com.umeng.commonsdk): records and sends nothing; init
// writes one log line.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "stand-in init, deviceType " + deviceType + "; no analytics are sent");
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
