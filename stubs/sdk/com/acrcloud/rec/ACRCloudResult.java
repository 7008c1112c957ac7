// Stand-in for the ACRCloud SDK (com.acrcloud.rec; here microphone and recognition server):
// one answer, the JSON text as received.
package com.acrcloud.rec;

public class ACRCloudResult {
    private final String result;

    public ACRCloudResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
