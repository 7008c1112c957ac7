// Stand-in for the ACRCloud SDK (com.acrcloud.rec; here microphone and recognition server):
// device details the app may supply (kept in the config, unused).
package com.acrcloud.rec;

public interface IACRCloudPartnerDeviceInfo {
    String getDeviceModel();

    String getRadioFrequency();

    String getDeviceId();

    String getGPS();
}
