/*
 * Drives a one-shot audio recognition screen. A tap starts the recognition client, and a spinning
 * icon and ripple run until the result callback, which parses the JSON into Song objects and keeps
 * only the first as lastSong for the result panel. Whether title and artist are shown depends on
 * the cached user's VIP flag. Otherwise they are masked and a buy dialog is offered, and a payment
 * success event arriving over EventBus later reveals the same lastSong. Revealed songs are posted
 * to a save endpoint whose answer fills in the song id. The client is created in onInitView and
 * released in onDestroy, which also unregisters from EventBus.
 */
package com.bravolio.music.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.acrcloud.rec.ACRCloudClient;
import com.acrcloud.rec.ACRCloudConfig;
import com.acrcloud.rec.ACRCloudResult;
import com.acrcloud.rec.IACRCloudListener;
import com.acrcloud.rec.IACRCloudPartnerDeviceInfo;
import com.acrcloud.rec.IACRCloudRadioMetadataListener;
import com.acrcloud.rec.utils.ACRCloudLogger;
import com.bravolio.music.R;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.Song;
import com.bravolio.music.cache.CacheCenter;
import com.bravolio.music.dialog.BuyDialog;
import com.bravolio.music.event.AlipayResultEvent;
import com.bravolio.music.event.WxpayResultEvent;
import com.bravolio.music.utils.ToastKit;
import com.bravolio.music.view.RippleAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the recognizer's result and radio-metadata callbacks itself, so the config and the
 * radio request both pass this fragment as the listener.
 */
public class ScanBakFragment extends BaseFragment implements IACRCloudListener, IACRCloudRadioMetadataListener{

    @BindView(R.id.ic_scan)
    ImageView mScanImage;
    @BindView(R.id.rippleAnimation)
    RippleAnimationView rippleAnimationView;
    @BindView(R.id.result_view)
    View mResultView;
    @BindView(R.id.result_song_name)
    TextView mResultSongName;
    @BindView(R.id.result_song_author)
    TextView mResultSongAuthor;
    @BindView(R.id.btn_see)
    TextView mResultBtnSee;
    /**
     * True from start() until reset(); it stops start() from launching a second recognition while
     * one is running.
     */
    private boolean mProcessing = false;
    /**
     * Set only by a successful openAutoRecognize, so closeAutoRecognize cancels the client only
     * when it is true.
     */
    private boolean mAutoRecognizing = false;
    /**
     * Result of initWithConfig; start() refuses to run while it is false, and onDestroy sets it
     * back to false after release.
     */
    private boolean initState = false;

    /**
     * Requested all together by verifyPermissions as soon as any one of them is found not granted.
     */
    private static String[] PERMISSIONS = { Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO};

    private static final int REQUEST_PERMISSIONS = 1;

    private ACRCloudConfig mConfig = null;
    private ACRCloudClient mClient = null;

    private Animation rotateForever;

    /**
     * Created lazily on the first tap of the see button and then reused, so the payment handlers
     * can dismiss the same instance.
     */
    private BuyDialog buyDialog;

    /**
     * Wall-clock milliseconds stamped when a recognition starts and when its result arrives.
     */
    private long startTime = 0;
    private long stopTime = 0;

    // 最后扫描到的歌曲
    Song lastSong;

    @OnClick(R.id.ic_scan_view)
    public void onScanClick(View view) {
        start();
    }

    @OnClick(R.id.btn_see)
    public void onSeeClick(View view){
        if (buyDialog == null){
            buyDialog = new BuyDialog(getActivity());
        }
        buyDialog.show();
    }

    @OnClick(R.id.result_view_close)
    public void onCloseClick(View view){
        mResultView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    protected void onInitView(Bundle view) {
        // Must stay paired with the unregister in onDestroy; the payment-result subscribers below
        // depend on this registration.
        EventBus.getDefault().register(this);

        rotateForever = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever);

        initACRCloud();
    }

    @Override
    protected void lazyFetchData() {

    }

    private void initACRCloud(){
        // The permission prompt is asynchronous, so client setup continues without waiting for the
        // user's answer.
        verifyPermissions();

        this.mConfig = new ACRCloudConfig();
        this.mConfig.acrcloudListener = this;

        this.mConfig.context = getActivity();
        this.mConfig.host = "identify-cn-north-1.acrcloud.com";
        this.mConfig.accessKey = "YOUR_ACCESS_KEY";
        this.mConfig.accessSecret = "YOUR_ACCESS_SECRET";

        this.mConfig.hostAuto = "identify-cn-north-1.acrcloud.com";
        this.mConfig.accessKeyAuto = "YOUR_ACCESS_KEY";
        this.mConfig.accessSecretAuto = "YOUR_ACCESS_SECRET";

        // Records at 8000 Hz, mono.
        this.mConfig.recorderConfig.rate = 8000;
        this.mConfig.recorderConfig.channels = 1;

        //  If you do not need volume data, you can set it the false
        this.mConfig.recorderConfig.isVolumeCallback = true;

        // Reports null model, frequency and GPS, and an empty device id.
        this.mConfig.acrcloudPartnerDeviceInfo = new IACRCloudPartnerDeviceInfo() {

            @Override
            public String getDeviceModel() {
                return null;
            }

            @Override
            public String getRadioFrequency() {
                return null;
            }

            @Override
            public String getDeviceId() {
                return "";
            }

            @Override
            public String getGPS() {
                return null;
            }
        };

        this.mClient = new ACRCloudClient();
        ACRCloudLogger.setLog(true);
        // Kept so start() can refuse, with an init error toast, when initialisation failed.
        this.initState = this.mClient.initWithConfig(this.mConfig);
    }

    public void start() {
        if (!this.initState) {
            Toast.makeText(getActivity(), "init error", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mProcessing) {
            // Clears any previous result text and lastSong before the new run begins.
            this.reset();
            mProcessing = true;
            mScanImage.startAnimation(rotateForever);
            rippleAnimationView.startRippleAnimation();
            // If the client is absent or refuses to start, reset stops both animations and clears
            // mProcessing, so the next tap can try again.
            if (this.mClient == null || !this.mClient.startRecognize()) {
                this.reset();
            }
            startTime = System.currentTimeMillis();
        }
    }

    public void cancel() {
        // The client is asked to cancel only while a run is in progress, but reset always runs to
        // restore the idle view.
        if (mProcessing && this.mClient != null) {
            this.mClient.cancel();
        }

        this.reset();
    }

    public void openAutoRecognize() {
        // Defaults to the success text, so calling this while already on still shows success; a
        // failed runAutoRecognize rolls the flag back and switches to the error text.
        String text = getString(R.string.recognize_success);

        if (!this.mAutoRecognizing) {
            this.mAutoRecognizing = true;

            if (this.mClient == null || !this.mClient.runAutoRecognize()) {
                mAutoRecognizing = false;
                text = getString(R.string.recognize_error);
            }
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void closeAutoRecognize() {
        // When auto recognition is not on, nothing is cancelled and the error string is shown.
        String text = getString(R.string.recognize_error);

        if (this.mAutoRecognizing) {
            this.mAutoRecognizing = false;
            this.mClient.cancelAutoRecognize();
            text = getString(R.string.recognize_success);
        }

        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

    }

    public void requestRadioMetadata() {
        List<String> channels = new ArrayList<String>();
        channels.add("88.7");

        // Requests metadata for one FM channel at fixed coordinates; the answer goes to
        // onRadioMetadataResult, and only a refused request shows a toast.
        if (!this.mClient.requestRadioMetadataAsyn("39.98", "116.29", channels, ACRCloudConfig.RadioType.FM, ScanBakFragment.this)) {
            String text = getString(R.string.recognize_error);
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRadioMetadataResult(String s) {

    }

    @Override
    public void onVolumeChanged(double volume) {
    }


    /**
     * Returns the screen to idle: clears lastSong and the result text, allows a new start(), and
     * stops both animations. It does not hide mResultView.
     */
    public void reset() {
        lastSong = null;

        mResultSongName.setText("");
        mResultSongAuthor.setText("");

        mProcessing = false;

        mScanImage.clearAnimation();
        rippleAnimationView.stopRippleAnimation();
    }

    @Override
    public void onResult(ACRCloudResult results) {
        // Resetting first stops the animations and clears mProcessing whatever the outcome;
        // lastSong is set again below only on a match.
        reset();

        String result = results.getResult();
        String text = "\n";
        List<Song> songs = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(result);
            JSONObject status = json.getJSONObject("status");
            // Only status code 0 reads the metadata; any other code leaves songs empty and ends in
            // the error toast.
            int code = status.getInt("code");
            if(code==0){
                JSONObject metadata = json.getJSONObject("metadata");
                // For example, a payload with two music entries yields two Songs, of which only
                // the first is shown. A missing field in any entry throws JSONException, which
                // ends the loop while keeping the songs already added.
                if (metadata.has("music")) {
                    JSONArray musics = metadata.getJSONArray("music");
                    for(int i=0; i<musics.length(); i++){
                        JSONObject music = (JSONObject) musics.get(i);
                        String title = music.getString("title");
                        JSONArray artists = music.getJSONArray("artists");
                        // Only the first artist's name is kept as the singer.
                        JSONObject firstArtist = (JSONObject) artists.get(0);
                        String artist = firstArtist.getString("name");
                        JSONObject albumJson = music.getJSONObject("album");
                        String album = albumJson.getString("name");
                        String releaseDate = music.optString("release_date");
                        text = text + (i + 1) + ".  " + "Title: " + title + "    Artist: " + artist + "\n";

                        Song song = new Song();
                        song.setSongname(title);
                        song.setSinger(artist);
                        song.setAlbum(album);

                        songs.add(song);
                    }
                }
                text = text + "\n\n" + result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (songs.size() > 0){
            Song song = songs.get(0);
            if (song == null){
                return;
            }
            lastSong = song;
            showLastSongInfo();
        }else {
            ToastKit.show(R.string.recognize_error);
        }

        stopTime = System.currentTimeMillis();
    }

    private void showLastSongInfo(){
        if (lastSong == null){
            return;
        }
        // A missing cached user counts as non-VIP.
        boolean isVip = CacheCenter.getCurrentUser() != null ? CacheCenter.getCurrentUser().isVip() : false;
        if (isVip){
            if (lastSong.getSongname() != null){
                mResultSongName.setText(lastSong.getSongname());
            }
            if (lastSong.getSongname() != null){
                mResultSongAuthor.setText(lastSong.getSinger());
            }
            mResultBtnSee.setVisibility(View.GONE);

            // 获取到songid
            saveSong(lastSong);
        }else {
            // Non-VIP users see masked text and the buy button, while the real values stay in
            // lastSong for showLastSongInfoAfterPay.
            mResultSongName.setText("****");
            mResultSongAuthor.setText("****");
            mResultBtnSee.setVisibility(View.VISIBLE);
        }

        mResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Matches the VIP branch of showLastSongInfo but skips the VIP check, for use after a
     * successful payment. It does nothing if reset has cleared lastSong in the meantime, for
     * example when a new scan was started.
     */
    private void showLastSongInfoAfterPay(){
        if (lastSong == null){
            return;
        }

        if (lastSong.getSongname() != null){
            mResultSongName.setText(lastSong.getSongname());
        }
        if (lastSong.getSongname() != null){
            mResultSongAuthor.setText(lastSong.getSinger());
        }
        mResultBtnSee.setVisibility(View.GONE);

        mResultView.setVisibility(View.VISIBLE);
        saveSong(lastSong);
    }

    /**
     * Delivered on the main thread, so the dialog and view updates below are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AlipayResultEvent event) {
        if (event.isSuccess()){
            if (buyDialog != null){
                buyDialog.dismiss();
            }
            showLastSongInfoAfterPay();
        }else if (event.isCancel()){
            ToastKit.show("取消支付");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(WxpayResultEvent event) {
        if (event.isSuccess()){
            if (buyDialog != null){
                buyDialog.dismiss();
            }
            showLastSongInfoAfterPay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Releases the client once and nulls it; with initState false, a later start() shows the
        // init error instead of using a released client.
        if (this.mClient != null) {
            this.mClient.release();
            this.initState = false;
            this.mClient = null;
        }
    }

    /**
     * Checks if the app has the permissions needed for recognition
     * If any of them is missing then the user will be prompted to grant permissions
     */
    public void verifyPermissions() {
        // Stops at the first missing permission, because a single request already asks for the
        // whole array.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            int permission = ActivityCompat.checkSelfPermission(getActivity(),
                    PERMISSIONS[i]);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        getActivity(),
                        PERMISSIONS,
                        REQUEST_PERMISSIONS
                );

                break;
            }
        }
    }

    // 扫描到歌曲保存到个人歌库
    private void saveSong(Song song){
        if (song == null){
            return;
        }

        // 保存扫到的歌曲到我的歌库
        ServiceCenter.saveSong(song.getSongname(), song.getSinger(), song.getAlbum())
                .enqueue(new Callback<CommonResult<Song>>() {
            @Override
            public void onResponse(Call<CommonResult<Song>> call, Response<CommonResult<Song>> response) {
                // Writes the server's song id into the same Song object, which is lastSong when
                // called from the show methods, so favSong can use that id later.
                if (response.isSuccessful() && response.body().isSuccessful()){
                    Song song1 = response.body().getData();
                    if (song1 == null){
                        return;
                    }
                    song.setSong_id(song1.getSong_id());
                }
            }
            @Override
            public void onFailure(Call<CommonResult<Song>> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }

    // 添加到我的收藏
    private void favSong(Song song){
        // An id of 0 is treated as no id, so no request is sent.
        if (song == null || song.getSong_id() == 0){
            return;
        }
        // 添加到我的收藏
        ServiceCenter.addFav(song.getSong_id())
                .enqueue(new Callback<CommonResult<Song>>() {
                    @Override
                    public void onResponse(Call<CommonResult<Song>> call, Response<CommonResult<Song>> response) {
                        if (response.isSuccessful() && response.body().isSuccessful()){
                            Song song = response.body().getData();
                            if (song == null){
                                return;
                            }
                            // The favourite id is stored on lastSong rather than on the argument,
                            // and is dropped if lastSong has been cleared by then.
                            if (lastSong != null){
                                lastSong.setFav_his_id(song.getFav_his_id());
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<CommonResult<Song>> call, Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    // 从我的收藏中移除
    private void unfavSong(Song song){
        // Needs the favourite id that favSong stores on lastSong; 0 means nothing is sent.
        if (song == null || song.getFav_his_id() == 0){
            return;
        }
        // 从我的收藏中移除
        ServiceCenter.delFav(song.getFav_his_id())
                .enqueue(new Callback<CommonResult>() {
                    @Override
                    public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                        if (response.isSuccessful() && response.body().isSuccessful()){

                        }
                    }
                    @Override
                    public void onFailure(Call<CommonResult> call, Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
