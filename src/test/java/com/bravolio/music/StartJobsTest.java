/*
 * Robolectric tests of what launching MainActivity does: the privacy consent dialog, its two links
 * to in-app pages, how accepting or rejecting is remembered, the sign-in that stores a user with a
 * token for later service calls, and the cached review status behind isInReview. start() launches
 * a fresh activity and returns the consent dialog only if a new one appeared. stop() tears the
 * activity down after each test, so each test begins without a running activity.
 */
package com.bravolio.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import backend.Backend;

import com.bravolio.music.activity.MainActivity;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.application.MyApplication;
import com.bravolio.music.bean.ReviewStatus;
import com.bravolio.music.bean.Song;
import com.bravolio.music.cache.CacheCenter;
import com.bravolio.music.dialog.PrivacyPolicyDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartJobsTest extends AppTestCase {

    private ActivityController<MainActivity> main;

    private Dialog start() {
        // Tears down any earlier activity first, so a second start() in one test, such as the
        // relaunch after accepting, does not leave two activities running.
        stop();
        Dialog before = ShadowDialog.getLatestDialog();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        // Comparing with the dialog seen before setup keeps an earlier dialog from counting; null
        // means this launch asked nothing.
        return d != before && d.isShowing() ? d : null;
    }

    @After
    public void stop() {
        // main is null when a test never called start(); the calls run the lifecycle in order.
        if (main != null) main.pause().stop().destroy();
        main = null;
    }

    /**
     * Clicks a link, then launches the activity its intent names, as started from the application.
     * It checks that activity's title and that its WebView loaded the asset URL.
     */
    private static void assertOpens(Dialog d, int link, String title, String asset) throws Exception {
        d.findViewById(link).performClick();
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        String url = shadowOf((WebView) c.get().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(title, c.get().getTitle());
        assertTrue(url, url.endsWith("/android_asset/" + asset));
        // open throws if the asset is missing, failing the test even when the URL looked right.
        c.get().getAssets().open(asset).close();
        c.pause().stop().destroy();
    }

    @Test
    public void firstStartAsksConsentAcceptingEndsIt() throws Exception {
        Dialog d = start();
        assertTrue(d instanceof PrivacyPolicyDialog);
        assertOpens(d, R.id.privacy_yinsi, "隐私政策", "privacy.html");
        assertOpens(d, R.id.privacy_xieyi, "用户协议", "agreement.html");
        d.findViewById(R.id.privacy_accept).performClick();
        assertFalse(d.isShowing());
        // Accepting is remembered, so a relaunch shows no new dialog.
        assertNull(start());
    }

    @Test
    public void consentRules() {
        Dialog d = start();
        d.onBackPressed();
        // The back key must not dismiss the dialog: consent has to be answered with a button.
        assertTrue(d.isShowing());
        d.findViewById(R.id.privacy_reject).performClick();
        assertFalse(d.isShowing());
        assertFalse(PrivacyPolicyDialog.hasAgree(MyApplication.getInstance()));
        // Rejecting stores nothing, so the next launch asks again.
        assertNotNull(start());
    }

    @Test
    public void startSignsInAndCallsCarryTheToken() throws Exception {
        start();
        waitFor(() -> CacheCenter.getCurrentUser() != null);
        assertNotNull(CacheCenter.getCurrentUser().getToken());
        assertTrue(ServiceCenter.saveSong("t-start 签到", "林", "A").execute().body().isSuccessful());
        Song last = ServiceCenter.song_history(1, 10).execute().body().getData().get(0);
        // Newest first: the song just saved heads page 1 of the history.
        assertEquals("t-start 签到", last.getSongname());
    }

    @Test
    public void startCachesReviewStatus() {
        Backend.set("review.huawei", "0");
        try {
            start();
            waitFor(() -> CacheCenter.getReviewStatus() != null);
            assertTrue(MyApplication.getInstance().isInReview());
        } finally {
            // Runs even if an assertion fails, so later tests see the flag set back to 1.
            Backend.set("review.huawei", "1");
        }
    }

    @Test
    public void isInReviewOnlyForThisVersionAndChannelFlagThroughTheCache() {
        MyApplication app = MyApplication.getInstance();
        assertNull(CacheCenter.getReviewStatus());
        assertFalse(app.isInReview());
        ReviewStatus s = new ReviewStatus();
        s.setVersion("9.9.9");
        assertTrue(CacheCenter.cacheReviewStatus(s));
        // A status for version 9.9.9 is cached but does not put the app in review; with 1.0.0 it
        // does.
        assertFalse(app.isInReview());
        s.setVersion("1.0.0");
        CacheCenter.cacheReviewStatus(s);
        assertTrue(app.isInReview());
        // Caching a review status signs no user in.
        assertNull(CacheCenter.getCurrentUser());
        s.setHuawei_is_pass(1);
        CacheCenter.cacheReviewStatus(s);
        // A huawei_is_pass of 1 ends review even though the version matches.
        assertFalse(app.isInReview());
    }
}
