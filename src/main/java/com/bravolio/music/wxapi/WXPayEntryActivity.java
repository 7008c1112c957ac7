/*
 * Receives WeChat's payment answer: on first creation and on every later intent it hands the
 * intent to a WeChat SDK handle, which calls back onReq or onResp, and then finishes so no screen
 * stays up. Requests are ignored; only pay-type responses go on, as a WxpayResultEvent carrying
 * the SDK's error code, posted on the default EventBus.
 */
package com.bravolio.music.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.bravolio.music.activity.BaseActivity;
import com.bravolio.music.application.MyApplication;
import com.bravolio.music.event.WxpayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this activity with the payment's answer for the app id of the pending request;
 * the answer goes out as a WxpayResultEvent.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created only in onCreate, so onNewIntent relies on onCreate having run first for this
     * instance.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MyApplication.WECHAT_APP_ID);
        // The intent is handled before finish, because finish only marks the activity to close and
        // the callback must still see this intent's answer.
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest answer in case anything reads it
        // later.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other response type falls through without posting an event.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WxpayResultEvent(resp.errCode));
        }
    }
}
