/*
 * Runs the song-recognition screen. A tap on the scan view starts or stops ACRCloudService, and
 * the fragment reacts to recognition events from the default EventBus: it spins the scan icon and
 * ripple while recognition runs and fills the result card when a song arrives. The latest result
 * is held in lastSong, which the card's click handlers, the buy dialog and the payment handlers
 * all read. Without a VIP user, the card is masked unless the app reports it is in review, and a
 * payment or video event unmasks it. Each revealed song is saved to the server, and the song id
 * that comes back is what favSong needs later.
 */
package com.bravolio.music.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravolio.music.R;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.application.MyApplication;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.Song;
import com.bravolio.music.cache.CacheCenter;
import com.bravolio.music.dialog.BuyDialog;
import com.bravolio.music.event.AlipayResultEvent;
import com.bravolio.music.event.RecognizeFinishEvent;
import com.bravolio.music.event.RecognizeStartEvent;
import com.bravolio.music.event.RecognizeSuccessEvent;
import com.bravolio.music.event.SeeVideoEvent;
import com.bravolio.music.event.WxpayResultEvent;
import com.bravolio.music.service.ACRCloudService;
import com.bravolio.music.utils.ToastKit;
import com.bravolio.music.view.RippleAnimationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.dxys.fumiad.FuMiAd;
import pro.dxys.fumiad.FumiBannerListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanFragment extends BaseFragment {

    @BindView(R.id.result_view)
    View mResultView;
    @BindView(R.id.result_song_name)
    TextView mResultSongName;
    @BindView(R.id.result_song_author)
    TextView mResultSongAuthor;
    @BindView(R.id.result_view_fav)
    ImageView mIvFav;
    @BindView(R.id.btn_see)
    TextView mResultBtnSee;
    @BindView(R.id.result_view_play)
    ImageView mIvPlay;
    @BindView(R.id.result_view_lock)
    ImageView mIvLock;
    @BindView(R.id.result_view_close)
    ImageView mIvClose;
    @BindView(R.id.ic_scan)
    ImageView mScanImage;
    /**
     * The most recent recognition result. RecognizeStartEvent sets it back to null. The server
     * callbacks below write song and favourite ids into it.
     */
    Song lastSong;
    /**
     * Loaded once in onInitView and started on the scan icon at each recognition start.
     * clearAnimation in the finish handler stops it.
     */
    private Animation rotateForever;
    /**
     * Created on the first see click and reused after that. The payment and video handlers dismiss
     * it only if it exists.
     */
    private BuyDialog buyDialog;
    @BindView(R.id.rippleAnimation)
    RippleAnimationView rippleAnimationView;
    @BindView(R.id.rl_bannerContainer)
    ViewGroup rl_bannerContainer;

    @OnClick(R.id.result_view_fav)
    public void onFavClick(View view) {
        // Until a recognition succeeds there is nothing to toggle, so the click does nothing.
        if (lastSong == null) {
            return;
        }
        // A nonzero fav_his_id means the song is already a favourite, so each click flips the
        // state: 0 adds it, any other value removes it.
        if (lastSong.getFav_his_id() != 0) {
            unfavSong(lastSong);
        } else {
            favSong(lastSong);
        }
    }

    @OnClick(R.id.result_view_play)
    public void onPlayClick(View view) {
        try {
            // The intent is built from an action string alone. If no activity handles it,
            // startActivity throws ActivityNotFoundException, the catch prints it, and the click
            // does nothing.
            Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.result_view_close)
    public void onCloseClick(View view) {
        mResultView.setVisibility(View.GONE);
    }

    @OnClick(R.id.ic_scan_view)
    public void onScanClick(View view) {

        // isRunning is a static flag on the service, so this one button both starts recognition
        // when idle and stops it when running.
        if (!ACRCloudService.isRunning) {
            getActivity().startService(new Intent(getActivity(), ACRCloudService.class));
        } else {
            getActivity().stopService(new Intent(getActivity(), ACRCloudService.class));
        }
    }

    @OnClick({R.id.btn_see})
    public void onSeeClick(View view) {
        if (buyDialog == null) {
            buyDialog = new BuyDialog(getActivity());
        }
        // The song is set again on every click because the dialog instance is kept while lastSong
        // changes between recognitions.
        buyDialog.setSongReal(lastSong);
        buyDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy. The @Subscribe handlers below receive nothing until
        // this runs.
        EventBus.getDefault().register(this);
        rotateForever = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever);
        //获取权限
        verifyPermissions();
        //展示广告
        showAd();
    }

    /**
     * Example: with no logged-in user and not in review, the card shows "****", the lock and the
     * see button, and nothing is saved. A VIP user, or any user while in review, sees the name and
     * singer, and the song is saved.
     */
    private void showLastSongInfo() {
        if (lastSong == null) {
            return;
        }
        //显示最新一条歌曲结果数据
        //非vip且不在审核中则显示锁
        boolean hasUser = true;
        if (CacheCenter.getCurrentUser() == null) {
            hasUser = false;
        }
        // When hasUser is false, the || short-circuits, so getCurrentUser().isVip() is never
        // called on a null user.
        if ((!hasUser || !CacheCenter.getCurrentUser().isVip()) && !MyApplication.getInstance().isInReview()) {
            mResultSongName.setText("****");
            mResultSongAuthor.setText("****");
            mIvFav.setVisibility(View.INVISIBLE);
            mIvClose.setVisibility(View.INVISIBLE);
            mIvLock.setVisibility(View.VISIBLE);
            mResultBtnSee.setVisibility(View.VISIBLE);
        } else {
            //否则显示数据
            if (lastSong.getSongname() != null) {
                mResultSongName.setText(lastSong.getSongname());
            }
            // A null name or singer is skipped, so that field keeps the empty text set when
            // recognition started.
            if (lastSong.getSinger() != null) {
                mResultSongAuthor.setText(lastSong.getSinger());
            }
            mIvFav.setVisibility(View.VISIBLE);
            mIvClose.setVisibility(View.VISIBLE);
            mIvLock.setVisibility(View.INVISIBLE);
            mResultBtnSee.setVisibility(View.GONE);
            //并且保存该数据
            saveSong(lastSong);
        }
        // This runs in both branches, so every shown result makes the card visible. Only the close
        // button or the next recognition start hides it again.
        mResultView.setVisibility(View.VISIBLE);

    }

    /**
     * Reveals the card without the VIP check, once a payment or video event reports the unlock. It
     * also saves the song, as the revealed branch of showLastSongInfo does.
     */
    private void showLastSongInfoAfterPay() {
        if (lastSong == null) {
            return;
        }
        //显示最新一条歌曲结果数据
        if (lastSong.getSongname() != null) {
            mResultSongName.setText(lastSong.getSongname());
        }
        if (lastSong.getSinger() != null) {
            mResultSongAuthor.setText(lastSong.getSinger());
        }
        mIvFav.setVisibility(View.VISIBLE);
        mIvClose.setVisibility(View.VISIBLE);
        mIvLock.setVisibility(View.INVISIBLE);
        mResultBtnSee.setVisibility(View.GONE);
        mResultView.setVisibility(View.VISIBLE);
        //并且保存该数据
        saveSong(lastSong);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AlipayResultEvent event) {
        // Only success unlocks. A cancel shows a toast, and any other result does nothing.
        if (event.isSuccess()) {
            if (buyDialog != null) {
                buyDialog.dismiss();
            }
            showLastSongInfoAfterPay();
        } else if (event.isCancel()) {
            ToastKit.show("取消支付");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(WxpayResultEvent event) {
        // Unlike the AlipayResultEvent handler, this has no cancel branch: only success is acted
        // on.
        if (event.isSuccess()) {
            if (buyDialog != null) {
                buyDialog.dismiss();
            }
            showLastSongInfoAfterPay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SeeVideoEvent event) {
        // No success flag is checked here, so any SeeVideoEvent unlocks. If lastSong is null, the
        // reveal returns early.
        if (buyDialog != null) {
            buyDialog.dismiss();
        }
        showLastSongInfoAfterPay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RecognizeStartEvent event) {
        //开始识别时，设置扫码动画
        mScanImage.startAnimation(rotateForever);
        rippleAnimationView.startRippleAnimation();
        //隐藏结果详情
        lastSong = null;
        // With lastSong null, a fav click during the new recognition returns early. The emptied
        // texts stay empty if the next result has a null name or singer.
        mResultSongName.setText("");
        mResultSongAuthor.setText("");
        // Reset to the unfilled icon here. Only a successful addFav response switches it back to
        // the filled one.
        mIvFav.setImageResource(R.mipmap.ic_fav_no);
        mResultView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RecognizeFinishEvent event) {
        //结束识别到成功，或者失败都停止动画
        mScanImage.clearAnimation();
        rippleAnimationView.stopRippleAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RecognizeSuccessEvent event) {
        // A success event with a null song is ignored, so the card stays hidden after the start
        // reset.
        if (event.song != null) {
            lastSong = event.song;
            showLastSongInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * All four are requested together as one batch whenever any one of them is missing.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO,
    };

    public void verifyPermissions() {
        // Check if we have the required permissions
        for (int i = 0; i < PERMISSIONS.length; i++) {
            int permission = ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[i]);
            // The loop stops at the first missing permission and asks for the whole array, so each
            // call makes at most one request. Because the activity is passed in, the result goes
            // to the activity's callback, not to this fragment.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // If don't have permission so prompt the user.
                ActivityCompat.requestPermissions(
                        getActivity(),
                        PERMISSIONS,
                        REQUEST_PERMISSIONS
                );
                break;
            }
        }

    }

    /**
     * Posts the name, singer and album asynchronously. A failed HTTP status, a null body, a body
     * reporting failure, or null data leaves the song unchanged.
     */
    private void saveSong(Song song) {
        if (song == null) {
            return;
        }
        ServiceCenter.saveSong(song.getSongname(), song.getSinger(), song.getAlbum()).enqueue(new Callback<CommonResult<Song>>() {
            @Override
            public void onResponse(Call<CommonResult<Song>> call, Response<CommonResult<Song>> response) {
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                    return;
                }
                Song body = response.body().getData();
                if (body == null) {
                    return;
                }
                // Written to the captured song rather than lastSong, so the id lands on the object
                // that was saved even if a new recognition has started meanwhile.
                song.setSong_id(body.getSong_id());

            }

            @Override
            public void onFailure(Call<CommonResult<Song>> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    private void favSong(Song song) {
        // saveSong is the only code in this class that sets song_id. While it is 0, for example
        // because the save is still pending or failed, a fav click does nothing.
        if (song == null || song.getSong_id() == 0) {
            return;
        }
        ServiceCenter.addFav(song.getSong_id()).enqueue(new Callback<CommonResult<Song>>() {
            @Override
            public void onResponse(Call<CommonResult<Song>> call, Response<CommonResult<Song>> response) {
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                    return;
                }
                Song body = response.body().getData();
                if (body == null) {
                    return;
                }
                // The returned favourite id is what onFavClick checks to choose removal on the
                // next click. lastSong may be null here if a new recognition started during the
                // call.
                if (lastSong != null) {
                    lastSong.setFav_his_id(body.getFav_his_id());
                }
                mIvFav.setImageResource(R.mipmap.ic_fav_yes);
            }

            @Override
            public void onFailure(Call<CommonResult<Song>> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    private void unfavSong(Song song) {
        // On success fav_his_id goes back to 0, so the next click adds the song again.
        if (song == null || song.getFav_his_id() == 0) {
            return;
        }
        ServiceCenter.delFav(song.getFav_his_id()).enqueue(new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                    return;
                }
                if (lastSong != null) {
                    lastSong.setFav_his_id(0);
                }
                mIvFav.setImageResource(R.mipmap.ic_fav_no);

            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    private void showAd() {
        // The listener only logs each callback under the tag "fumiad" and changes no fragment
        // state.
        FuMiAd.addBanner(getActivity(), rl_bannerContainer, new FumiBannerListener() {
            @Override
            public void onAdShow() { Log.e("fumiad", "onAdShow"); }
            @Override
            public void onError(String msg) { Log.e("fumiad", "onError:" + msg); }
            @Override
            public void onAdClose() { Log.e("fumiad", "onAdClose"); }
            @Override
            public void onAdClick() { Log.e("fumiad", "onAdClick"); }
        });
    }

}
