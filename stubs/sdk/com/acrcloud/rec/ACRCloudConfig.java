// Stand-in for the ACRCloud SDK (com.acrcloud.rec; here microphone and recognition server):
// the client settings; host is the identify server (system property acrcloud.host overrides it).
package com.acrcloud.rec;

import android.content.Context;

public class ACRCloudConfig {

    public enum RadioType { FM, AM }

    public static class RecorderConfig {
        public int rate = 8000;
        public int channels = 1;
        public boolean isVolumeCallback = false;
    }

    public IACRCloudListener acrcloudListener;
    public Context context;
    public String host;
    public String accessKey;
    public String accessSecret;
    public String hostAuto;
    public String accessKeyAuto;
    public String accessSecretAuto;
    public RecorderConfig recorderConfig = new RecorderConfig();
    public IACRCloudPartnerDeviceInfo acrcloudPartnerDeviceInfo;
}
