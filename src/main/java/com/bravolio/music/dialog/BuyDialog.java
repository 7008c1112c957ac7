/*
 * Purchase dialog that lets the user choose between one song and a membership and between Alipay
 * and WeChat Pay, then runs a chain of server calls: create_order returns an order, the chosen
 * channel's endpoint returns payment parameters, and those go either to the Alipay SDK on a worker
 * thread or to the WeChat SDK. The row click handlers keep each checkbox pair exclusive. The
 * shared LoadingDialog is shown before each payment request and dismissed in both callbacks. A
 * server flag also controls a button that plays a rewarded video and posts SeeVideoEvent on
 * reward.
 */
package com.bravolio.music.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bravolio.music.R;
import com.bravolio.music.api.OkServiceFactory;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.application.MyApplication;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.OrderInfo;
import com.bravolio.music.bean.Song;
import com.bravolio.music.bean.WechatPayInfo;
import com.bravolio.music.event.AlipayResultEvent;
import com.bravolio.music.event.SeeVideoEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pro.dxys.fumiad.FuMiAd;
import pro.dxys.fumiad.FumiRewardVideoSimpleListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyDialog extends Dialog {

    @BindView(R.id.buy_song)
    CheckBox buySong;
    @BindView(R.id.buy_vip)
    CheckBox buyVip;
    @BindView(R.id.pay_with_alipay)
    CheckBox payWithAlipay;
    @BindView(R.id.pay_with_wechat)
    CheckBox payWithWechat;
    @BindView(R.id.ll_buy_vip)
    View ll_buy_vip;
    @BindView(R.id.buy_submit)
    View btnSubmit;
    @BindView(R.id.see_video)
    View btnSeeVideo;
    /**
     * Optional; only its song name is used, as the product name of a single-song order, and null
     * or an empty name falls back to the default name.
     */
    private Song mRealSong;

    /**
     * One instance shared by all three payment requests; each show is matched by a dismiss in
     * onResponse or onFailure.
     */
    LoadingDialog mLoadingDialog = null;


    /**
     * Kept as an Activity because the Alipay PayTask, the WeChat API factory and the
     * rewarded-video call are given it directly.
     */
    Activity activity;

    public BuyDialog(Activity context) {
        super(context, R.style.AppDialog);
        activity = context;
        // Back press does not close the dialog; only the close button's dismiss does.
        setCancelable(false);
        mLoadingDialog = new LoadingDialog(getContext());
    }


    public void setSongReal(Song song) {
        mRealSong = song;
    }

    @OnClick({R.id.ll_buy_song, R.id.ll_buy_vip})
    public void onBuyItemClick(View view) {
        // Clicking a row checks its box and clears the other, so after any click exactly one
        // product is selected; the state before the first click comes from the layout.
        switch (view.getId()) {
            case R.id.ll_buy_song:
                buySong.setChecked(true);
                buyVip.setChecked(false);
                break;
            case R.id.ll_buy_vip:
                buySong.setChecked(false);
                buyVip.setChecked(true);
                break;
        }
    }

    @OnClick({R.id.ll_pay_with_alipay, R.id.ll_pay_with_wechat})
    public void onPayItemClick(View view) {
        switch (view.getId()) {
            case R.id.ll_pay_with_alipay:
                payWithAlipay.setChecked(true);
                payWithWechat.setChecked(false);
                break;
            case R.id.ll_pay_with_wechat:
                payWithAlipay.setChecked(false);
                payWithWechat.setChecked(true);
                break;
        }
    }

    @OnClick(R.id.buy_submit)
    public void onBuyClick(View view) {
        createOrder();
    }

    @OnClick(R.id.buy_close)
    public void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy);
        // Binding must come before initAdButton, whose callback writes to btnSeeVideo.
        ButterKnife.bind(this);
        initAdButton();
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // Defaults describe a song order: type 0, price 2. With the song box checked and a song
        // named "Intro", the request is ("Intro", 2, 0); otherwise it is ("会员", 6, 1).
        int type = 0;
        String uuid = MyApplication.getInstance().getUUID();
        String product_name = "单曲";
        float product_price = 2;
        // Any state other than the song box checked, including neither box checked, is priced as a
        // membership.
        if (buySong.isChecked()) {
            type = 0;
            if(mRealSong != null && !TextUtils.isEmpty(mRealSong.getSongname())){
                product_name = mRealSong.getSongname();
            }
        } else {
            product_name = "会员";
            type = 1;
            product_price = 6;
        }
        // type is reassigned above, so the anonymous callback needs this final copy.
        final int buyType = type;
        mLoadingDialog.show();
        ServiceCenter.create_order(uuid, product_name, product_price, type)
                .enqueue(new Callback<CommonResult<OrderInfo>>() {
                    @Override
                    public void onResponse(Call<CommonResult<OrderInfo>> call, Response<CommonResult<OrderInfo>> response) {
                        mLoadingDialog.dismiss();
                        // Continues only when both the HTTP status and the body's own result flag
                        // report success; other outcomes just close the loader.
                        if (response.isSuccessful() && response.body().isSuccessful()) {
                            OrderInfo orderInfo = response.body().getData();
                            if (orderInfo == null) return;
                            // The locally chosen type overrides whatever the server sent and is
                            // forwarded to the payment endpoint.
                            orderInfo.setType(buyType);
                            // The channel is read when the order arrives, not at submit time; any
                            // state except WeChat checked goes to Alipay.
                            if (payWithWechat.isChecked()) {
                                getWechatPayInfo(orderInfo);
                            } else {
                                getAliPayInfo(orderInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResult<OrderInfo>> call, Throwable t) {
                        mLoadingDialog.dismiss();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * 微信支付参数
     *
     * @param orderInfo
     */
    private void getWechatPayInfo(OrderInfo orderInfo) {
        if (orderInfo == null) return;
        mLoadingDialog.show();
        // The WeChat endpoint takes the price cast to int, which drops any fraction (6.0 becomes
        // 6), while the Alipay endpoint below gets the value unchanged.
        ServiceCenter.weChatPay(orderInfo.getOrder_no(), (int) orderInfo.getPrice(), orderInfo.getType())
                .enqueue(new Callback<CommonResult<WechatPayInfo>>() {
                    @Override
                    public void onResponse(Call<CommonResult<WechatPayInfo>> call, Response<CommonResult<WechatPayInfo>> response) {
                        mLoadingDialog.dismiss();
                        if (response.isSuccessful() && response.body().isSuccessful()) {
                            WechatPayInfo payInfo = response.body().getData();
                            if (payInfo == null) return;
                            wechatPay(payInfo);
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResult<WechatPayInfo>> call, Throwable t) {
                        mLoadingDialog.dismiss();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * 支付宝支付参数
     *
     * @param orderInfo
     */
    private void getAliPayInfo(OrderInfo orderInfo) {
        if (orderInfo == null) return;
        mLoadingDialog.show();
        ServiceCenter.aliPay(orderInfo.getOrder_no(), orderInfo.getPrice(), orderInfo.getType())
                .enqueue(new Callback<CommonResult<String>>() {
                    @Override
                    public void onResponse(Call<CommonResult<String>> call, Response<CommonResult<String>> response) {
                        mLoadingDialog.dismiss();
                        if (response.isSuccessful() && response.body().isSuccessful()) {
                            String payInfo = response.body().getData();
                            if (payInfo == null) return;
                            // The returned string is handed unchanged to the Alipay SDK as the
                            // order string.
                            alipay(activity, payInfo);
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResult<String>> call, Throwable t) {
                        mLoadingDialog.dismiss();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * 支付宝支付
     *
     * @param mActivity
     * @param data
     */

    public void alipay(final Activity mActivity, final String data) {
        if (mActivity == null || TextUtils.isEmpty(data)) {
            return;
        }
        // payV2 blocks until the payment flow ends, so it runs on a new thread instead of the UI
        // thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());
                // Posted from the worker thread; subscribers that touch views need a main-thread
                // delivery mode.
                EventBus.getDefault().post(new AlipayResultEvent(result));
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param payInfo
     */
    public void wechatPay(WechatPayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        try {
            // Cleared before the request is built and again on exception, so after a failed
            // attempt it is empty rather than holding an earlier app id.
            MyApplication.WECHAT_APP_ID = "";
            PayReq req = new PayReq();
            req.appId = payInfo.getAppId();
            req.partnerId = payInfo.getPartnerId();
            req.prepayId = payInfo.getPrepayId();
            req.packageValue = payInfo.getPackageValue();
            req.nonceStr = payInfo.getNonceStr();
            req.timeStamp = payInfo.getTimeStamp();
            req.sign = payInfo.getSign();
            // Set to the server-supplied app id just before the API is created, so it matches the
            // id this request is registered and sent with.
            MyApplication.WECHAT_APP_ID = req.appId;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (Exception e) {
            MyApplication.WECHAT_APP_ID = "";
            e.printStackTrace();
        }
    }



    private void initAdButton() {
        OkServiceFactory.getInstance().getAdStatus().enqueue(new Callback<CommonResult<Integer>>() {
            @Override
            public void onResponse(Call<CommonResult<Integer>> call, Response<CommonResult<Integer>> response) {
                if (response.isSuccessful() && response.body().isSuccessful()) {
                    Integer status = response.body().getData();
                    // Server value 1 shows the video button and any other value hides it; after a
                    // failure or an unsuccessful response the layout's visibility stays.
                    if (status == 1) {
                        btnSeeVideo.setVisibility(View.VISIBLE);
                    } else {
                        btnSeeVideo.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResult<Integer>> call, Throwable t) {
            }
        });
    }

    @OnClick(R.id.see_video)
    public void onSeeVideoClick() {
        if (activity == null) return;
        // The video starts automatically; only onReward is handled, and it just posts
        // SeeVideoEvent, leaving the dialog open and the reaction to the event's subscribers.
        FuMiAd.showRewardVideoAutoStart(activity, new FumiRewardVideoSimpleListener() {
            @Override
            public void onReward() {
                EventBus.getDefault().post(new SeeVideoEvent());
            }
        });
    }

}
