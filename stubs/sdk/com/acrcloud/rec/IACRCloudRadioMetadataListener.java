// Stand-in for the ACRCloud SDK (com.acrcloud.rec; here microphone and recognition server):
// radio metadata callback (never called: no radio metadata is offered).
package com.acrcloud.rec;

public interface IACRCloudRadioMetadataListener {
    void onRadioMetadataResult(String result);
}
