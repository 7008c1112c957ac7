// Stand-in for the ACRCloud SDK (com.acrcloud.rec; here microphone and recognition server):
// receives the answer on the main thread.
package com.acrcloud.rec;

public interface IACRCloudListener {
    void onResult(ACRCloudResult result);

    void onVolumeChanged(double volume);
}
