// Stand-in for the ACRCloud SDK (com.acrcloud.rec; here microphone and recognition server):
// the SDK log switch (this stand-in writes no log).
package com.acrcloud.rec.utils;

public class ACRCloudLogger {
    private static volatile boolean enabled;

    public static void setLog(boolean enable) {
        enabled = enable;
    }
}
