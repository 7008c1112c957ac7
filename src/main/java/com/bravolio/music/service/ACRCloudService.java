/*
 * A started, unbound service whose lifetime is one recognition. onCreate posts RecognizeStartEvent
 * and starts the ACRCloud client, and onResult turns the reply into a Song and stops the service.
 * onDestroy then cancels and releases the client and posts RecognizeFinishEvent. Every path
 * through stopSelf, including a failed start, ends in onDestroy, so listeners see a start event
 * followed by a finish event.
 */
package com.bravolio.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;
import com.acrcloud.rec.ACRCloudResult;
import com.acrcloud.rec.IACRCloudListener;
import com.bravolio.music.R;
import com.bravolio.music.bean.Song;
import com.bravolio.music.event.RecognizeFinishEvent;
import com.bravolio.music.event.RecognizeStartEvent;
import com.bravolio.music.event.RecognizeSuccessEvent;
import com.bravolio.music.utils.ToastKit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recognizes one song with the ACRCloud client and stops itself; stopping it early cancels the
 * recognition. The scan page follows it through the Recognize events.
 */
public class ACRCloudService extends Service implements IACRCloudListener {

    /**
     * Static so callers can check for a running recognition without binding; it is true from
     * onCreate until onDestroy.
     */
    public static boolean isRunning = false;

    private ACRCloudClient mClient;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        EventBus.getDefault().post(new RecognizeStartEvent());
        ACRCloudConfig config = new ACRCloudConfig();
        config.acrcloudListener = this;
        config.context = this;
        config.host = "identify-cn-north-1.acrcloud.com";
        config.accessKey = "YOUR_ACCESS_KEY";
        config.accessSecret = "YOUR_ACCESS_SECRET";
        config.recorderConfig.rate = 8000;
        config.recorderConfig.channels = 1;
        mClient = new ACRCloudClient();
        // Either a failed setup or a failed start shows the error and stops the service; onDestroy
        // still cancels and releases the client.
        if (!mClient.initWithConfig(config) || !mClient.startRecognize()) {
            ToastKit.show(R.string.recognize_error);
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onResult(ACRCloudResult results) {
        Song song = null;
        try {
            // A missing key or an empty music array throws JSONException here, which ends as a
            // null song and the error toast.
            song = parseSong(results.getResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (song != null) {
            EventBus.getDefault().post(new RecognizeSuccessEvent(song));
        } else {
            ToastKit.show(R.string.recognize_error);
        }
        stopSelf();
    }

    /**
     * The first match of a result with status code 0, or null when nothing matched.
     */
    static Song parseSong(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        // Any status code other than 0, or metadata without a music entry, counts as no match.
        if (json.getJSONObject("status").getInt("code") != 0
                || !json.getJSONObject("metadata").has("music")) {
            return null;
        }
        JSONObject music = json.getJSONObject("metadata").getJSONArray("music").getJSONObject(0);
        Song song = new Song();
        song.setSongname(music.getString("title"));
        // Only the first artist is kept, so a song with several artists shows just one.
        song.setSinger(music.getJSONArray("artists").getJSONObject(0).getString("name"));
        song.setAlbum(music.getJSONObject("album").getString("name"));
        return song;
    }

    @Override
    public void onVolumeChanged(double volume) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClient != null) {
            mClient.cancel();
            mClient.release();
            mClient = null;
        }
        isRunning = false;
        EventBus.getDefault().post(new RecognizeFinishEvent());
    }
}
