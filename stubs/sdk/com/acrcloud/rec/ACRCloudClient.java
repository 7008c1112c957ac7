// Stand-in for the ACRCloud SDK (com.acrcloud.rec; here microphone and recognition server):
// startRecognize() POSTs to http://HOST/v1/identify (HOST: system property acrcloud.host, else
// config.host) on a worker thread and hands the response body to the listener on the main
// thread; an IO error is handed as status code 2000. No audio, no auto or radio mode.
package com.acrcloud.rec;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ACRCloudClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ACRCloudConfig config;
    /** The running request; cancel() clears it so its answer is dropped. */
    private volatile Object session;

    public boolean initWithConfig(ACRCloudConfig config) {
        if (config == null || config.acrcloudListener == null || config.context == null) {
            return false;
        }
        this.config = config;
        return true;
    }

    public boolean startRecognize() {
        if (config == null || session != null) {
            return false;
        }
        Object mine = new Object();
        session = mine;
        IACRCloudListener listener = config.acrcloudListener;
        String host = System.getProperty("acrcloud.host", config.host);
        new Thread(() -> {
            String json = identify(host);
            mainHandler.post(() -> {
                if (session == mine) {
                    session = null;
                    listener.onResult(new ACRCloudResult(json));
                }
            });
        }, "ACRCloudClient").start();
        return true;
    }

    private static String identify(String host) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("http://" + host + "/v1/identify").openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write("data_type=fingerprint&sample_bytes=0".getBytes("UTF-8"));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            String msg = JSONObject.quote(e.toString());
            return "{\"status\":{\"code\":2000,\"msg\":" + msg + ",\"version\":\"1.0\"}}";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Drops the running request: its answer is not handed to the listener. */
    public void cancel() {
        session = null;
    }

    /** Auto recognition is not offered by this stand-in. */
    public boolean runAutoRecognize() {
        return false;
    }

    public void cancelAutoRecognize() {
    }

    /** Radio metadata is not offered by this stand-in. */
    public boolean requestRadioMetadataAsyn(String lat, String lng, List<String> freq,
            ACRCloudConfig.RadioType type, IACRCloudRadioMetadataListener listener) {
        return false;
    }

    public void release() {
        cancel();
        config = null;
    }
}
