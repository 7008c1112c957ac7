/*
 * Tests unlocking a recognized song and buying through the pay dialog. A RecognizeSuccessEvent
 * puts a masked card on the main screen, and its see button opens a dialog kept in the dialog
 * field. Payment goes through the Alipay paid switch, the ad reward switch, or a WeChat answer
 * replayed into WXPayEntryActivity. Orders are checked by posting the payment notice to the
 * backend and reading the newest order back. tearDown destroys the screens, unregisters this
 * subscriber, and resets both switches and the advertise setting, since these outlive a single
 * test.
 */
package com.bravolio.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.Backend;

import com.alipay.sdk.app.PayTask;
import com.bravolio.music.activity.MainActivity;
import com.bravolio.music.activity.PayActivity;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.application.MyApplication;
import com.bravolio.music.bean.OrderInfoBean;
import com.bravolio.music.bean.Song;
import com.bravolio.music.cache.CacheCenter;
import com.bravolio.music.dialog.BuyDialog;
import com.bravolio.music.dialog.LoadingDialog;
import com.bravolio.music.event.AlipayResultEvent;
import com.bravolio.music.event.RecognizeSuccessEvent;
import com.bravolio.music.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import pro.dxys.fumiad.FuMiAd;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestCase {

    /**
     * Controllers of every activity started here, destroyed in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private MainActivity main;
    /**
     * The most recent dialog opened by recognize or payScreen; click looks its views up in it.
     */
    private Dialog dialog;
    /**
     * Written by onAlipay and polled by the waitFor in buy; volatile so a write from another
     * thread is seen.
     */
    private volatile String paidOrder;

    @After
    public void tearDown() {
        screens.forEach(c -> c.pause().stop().destroy());
        EventBus.getDefault().unregister(this);
        PayTask.setPaidForTest(false);
        FuMiAd.setRewardForTest(false);
        Backend.set("advertise", "1");
    }

    @Test
    public void payingUnlocksTheCard() throws Exception {
        TextView name = scanLocked("PayJ7");
        assertTrue(dialog instanceof BuyDialog);
        click(R.id.buy_submit);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // With the paid switch off the payment comes back cancelled: the dialog stays open and the
        // name stays masked.
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("****", name.getText());
        // The card is closed and a new song recognized, so the real payment runs on a fresh card
        // and dialog.
        click(R.id.buy_close);
        recognize("PayJ7b");
        PayTask.setPaidForTest(true);
        click(R.id.buy_submit);
        waitFor(() -> !dialog.isShowing());
        assertEquals("PayJ7b", name.getText());
        // The backend's last order is marked paid and read back; its good is the unlocked song's
        // name.
        assertEquals("PayJ7b", notified(Backend.lastOrder()).getGood_name());
    }

    @Test
    public void rewardVideoUnlocksTheCard() {
        TextView name = scanLocked("PayJ8");
        // The banner container already has a child, so an ad was placed on the main screen.
        assertTrue(((ViewGroup) main.findViewById(R.id.rl_bannerContainer)).getChildCount() > 0);
        View video = dialog.findViewById(R.id.see_video);
        // The video option appears only after some time, so it is waited for.
        waitFor(() -> video.getVisibility() == View.VISIBLE);
        FuMiAd.setRewardForTest(true);
        tap(video);
        waitFor(() -> !dialog.isShowing());
        assertEquals("PayJ8", name.getText());
    }

    @Test
    public void payScreenFinishesWithItsDialog() {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        // The menu tap records a PayActivity intent, which payScreen turns into a real screen.
        shadowOf(activity).clickMenuItem(R.id.more_btn_pay);
        PayActivity pay = payScreen(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog instanceof BuyDialog && dialog.isShowing());
        click(R.id.buy_close);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void ordersRecordTheChosenTypePriceAndChannel() throws Exception {
        // With advertise at 0 the video option is hidden, as checked after the first purchase.
        Backend.set("advertise", "0");
        signIn();
        PayTask.setPaidForTest(true);
        EventBus.getDefault().register(this);
        // Each result reads good, price, pay type and whether the re-fetched user is VIP: a song
        // costs 200 and leaves no membership, membership costs 600 and grants it, and both Alipay
        // purchases record pay type 1.
        assertEquals("单曲 200 1 false", buy(R.id.ll_buy_song));
        assertEquals(View.GONE, dialog.findViewById(R.id.see_video).getVisibility());
        assertEquals("会员 600 1 true", buy(R.id.ll_buy_vip));
    }

    @Test
    public void wechatAnswerClosesTheDialogsOnlyOnSuccess() {
        // The app id is cleared so the wait below can see the WeChat submit load the configured
        // id.
        MyApplication.WECHAT_APP_ID = "";
        TextView name = scanLocked("PayWx");
        Dialog scanDialog = dialog;
        click(R.id.ll_pay_with_wechat);
        click(R.id.buy_submit);
        waitFor(() -> "wx0000000000000000".equals(MyApplication.WECHAT_APP_ID));
        // A PayActivity is also open, so one WeChat answer must close its dialog as well as the
        // scan dialog.
        PayActivity pay = payScreen(null);
        // A non-zero code leaves both dialogs up and the name masked.
        wechatAnswers(-2);
        assertTrue(scanDialog.isShowing() && dialog.isShowing());
        assertEquals("****", name.getText());
        // Only code 0 closes both dialogs, finishes the pay screen and reveals the name.
        wechatAnswers(0);
        assertFalse(scanDialog.isShowing() || dialog.isShowing());
        assertTrue(pay.isFinishing());
        assertEquals("PayWx", name.getText());
    }

    @Test
    public void failedOrderShowsNothing() {
        PayTask.setPaidForTest(true);
        // The order is expected to fail here: the loading dialog closes, the buy dialog and screen
        // stay, and no toast appears.
        PayActivity pay = payScreen(null);
        click(R.id.buy_submit);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertTrue(dialog.isShowing());
        assertFalse(pay.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Subscribe
    public void onAlipay(AlipayResultEvent event) {
        // Pulls the order number out of the Alipay result text by matching its out_trade_no field.
        paidOrder = event.getResultMap().get("result").replaceAll(".*\"out_trade_no\":\"(\\w+)\".*", "$1");
    }

    private <T extends Activity> T start(ActivityController<T> controller) {
        screens.add(controller);
        return controller.setup().get();
    }

    /**
     * The dialog the pay screen opens during setup becomes the current dialog.
     */
    private PayActivity payScreen(Intent intent) {
        PayActivity pay = start(Robolectric.buildActivity(PayActivity.class, intent));
        dialog = ShadowDialog.getLatestDialog();
        return pay;
    }

    private void click(int id) {
        tap(dialog.findViewById(id));
    }

    /** A tap; ButterKnife's debounce takes the next tap only after the looper has run. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The main screen signs in by itself; waiting for a cached user keeps recognize from running
     * before that.
     */
    private TextView scanLocked(String title) {
        main = start(Robolectric.buildActivity(MainActivity.class));
        waitFor(() -> CacheCenter.getCurrentUser() != null);
        return recognize(title);
    }

    /**
     * Posts a recognition the way the scanner does; a signed-in non-member sees the masked card,
     * and the see button opens the buy dialog.
     */
    private TextView recognize(String title) {
        Song song = new Song();
        song.setSongname(title);
        song.setSinger("S");
        EventBus.getDefault().post(new RecognizeSuccessEvent(song));
        TextView name = main.findViewById(R.id.result_song_name);
        assertEquals("****", name.getText());
        tap(main.findViewById(R.id.btn_see));
        dialog = ShadowDialog.getLatestDialog();
        return name;
    }

    /**
     * Taps both products and both channels so the later choice wins, leaving the given row and
     * Alipay; the product boxes must exclude each other and WeChat must end unchecked.
     */
    private String buy(int row) throws Exception {
        PayActivity pay = payScreen(null);
        click(R.id.ll_buy_vip);
        click(row);
        click(R.id.ll_pay_with_wechat);
        click(R.id.ll_pay_with_alipay);
        assertNotEquals(checked(R.id.buy_song), checked(R.id.buy_vip));
        assertFalse(checked(R.id.pay_with_wechat));
        // Cleared before submit so the wait sees only this purchase's result.
        paidOrder = null;
        click(R.id.buy_submit);
        waitFor(() -> pay.isFinishing() && paidOrder != null);
        OrderInfoBean order = notified(paidOrder);
        assertEquals(paidOrder, order.getOrder_no());
        // signIn fetches the user again, so isVip reflects the order just paid.
        return order.getGood_name() + " " + order.getPay_value() + " " + order.getPay_type() + " " + signIn().isVip();
    }

    /** The payment service's notice of a paid order; answers the newest order in my orders. */
    private static OrderInfoBean notified(String no) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().post(RequestBody.create(null, "")).url(BACKEND
                + "song/pay_notify?out_trade_no=" + no + "&trade_status=TRADE_SUCCESS").build()).execute().close();
        // A one-item first page holds only the newest order.
        return ServiceCenter.getMyOrderInfoList(1, 1).execute().body().getData().get(0);
    }

    private boolean checked(int id) {
        return ((CheckBox) dialog.findViewById(id)).isChecked();
    }

    /** WeChat's answer, sent through the SDK's own channel as the WeChat app sends it. */
    private void wechatAnswers(int errCode) {
        // Packs a PayResp into a bundle alongside the token key and sends it through
        // MMessageActV2, which records a start of WXPayEntryActivity; that intent is then built
        // into a real activity so onResp runs.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = main.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        start(Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }
}
