/*
 * Tests the scan button on the main screen and on ScanBakFragment. On the main screen a tap
 * records a start of ACRCloudService, which the test then builds itself, and Backend.play sets the
 * song the recognizer will report. The result card stays masked for a new user and shows the song
 * in review mode or for a member, and in that case the song also lands in history. The card's
 * favourite, play and close buttons, stopping a scan midway and a scan with no match are checked
 * too. tearDown idles the looper, restores the review setting and destroys any live service and
 * screen.
 */
package com.bravolio.music;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.bravolio.music.activity.MainActivity;
import com.bravolio.music.api.OkServiceFactory;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.application.MyApplication;
import com.bravolio.music.cache.CacheCenter;
import com.bravolio.music.fragment.ScanBakFragment;
import com.bravolio.music.service.ACRCloudService;
import com.bravolio.music.view.RippleAnimationView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy whichever screen the test built.
     */
    private ActivityController<? extends AppCompatActivity> screen;
    /**
     * Set by startScan and cleared once finishScan destroys the service, so tearDown destroys only
     * one that is still live.
     */
    private ServiceController<ACRCloudService> service;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable
        Backend.set("review.huawei", "1");
        if (service != null) service.destroy();
        if (screen != null) screen.pause().stop().destroy();
    }

    private void open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The user and the review status are both cached asynchronously at startup, and the card's
        // lock depends on them.
        waitFor(() -> CacheCenter.getCurrentUser() != null && CacheCenter.getReviewStatus() != null);
    }

    private <V extends View> V view(int id) {
        return screen.get().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The tap only records a service start; the test checks that intent and creates the service
     * itself, so recognition runs against the song set by Backend.play.
     */
    private void startScan(String title) {
        Backend.play(title, "林一", "第一张专辑");
        view(R.id.ic_scan_view).performClick();
        assertEquals(ACRCloudService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service = Robolectric.buildService(ACRCloudService.class).create();
    }

    private void finishScan() {
        // The service stops itself once recognition ends, whether or not it matched.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        service = null;
    }

    /**
     * Creates a membership order for 30 with pay type 1, posts the success notice, then signs in
     * again so the cached user carries the membership.
     */
    private static void becomeMember() throws Exception {
        signIn();
        String no = ServiceCenter.create_order(MyApplication.getInstance().getUUID(), "会员", 30f, 1).execute().body().getData().getOrder_no();
        new OkHttpClient().newCall(new Request.Builder().url(BACKEND + "song/pay_notify?out_trade_no=" + no + "&trade_status=TRADE_SUCCESS")
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();
        signIn();
    }

    /**
     * Checked exceptions are wrapped so this can serve as a waitFor condition.
     */
    private static boolean inHistory(String title) {
        try {
            return ServiceCenter.song_history(1, 10).execute().body().getData().stream().anyMatch(s -> title.equals(s.getSongname()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scanAnimatesThenShowsLockedCardToNewUser() {
        open();
        startScan("夜空J5");
        RippleAnimationView ripple = view(R.id.rippleAnimation);
        assertTrue(ACRCloudService.isRunning);
        assertTrue(ripple.isRippleAnimationRunning());
        assertNotNull(view(R.id.ic_scan).getAnimation());
        finishScan();
        assertFalse(ACRCloudService.isRunning);
        assertFalse(ripple.isRippleAnimationRunning());
        assertNull(view(R.id.ic_scan).getAnimation());
        assertEquals(View.VISIBLE, view(R.id.result_view).getVisibility());
        assertEquals("****", text(R.id.result_song_name));
        assertEquals("****", text(R.id.result_song_author));
        assertEquals(View.VISIBLE, view(R.id.result_view_lock).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_see).getVisibility());
    }

    @Test
    public void cardShowsAndSavesSongInReviewAndForMember() throws Exception {
        // Review setting 0 is applied before open so the status cached at startup picks it up.
        Backend.set("review.huawei", "0");
        open();
        startScan("夜空审核");
        finishScan();
        assertEquals("夜空审核", text(R.id.result_song_name));
        assertEquals("林一", text(R.id.result_song_author));
        assertEquals(View.INVISIBLE, view(R.id.result_view_lock).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_see).getVisibility());
        waitFor(() -> inHistory("夜空审核"));

        Backend.set("review.huawei", "1");
        // The cached review status is refreshed by hand after the setting changes back, because
        // the screen cached it on open.
        CacheCenter.cacheReviewStatus(OkServiceFactory.getInstance().getReviewStatus().execute().body().getData());
        becomeMember();
        startScan("夜空会员");
        finishScan();
        assertEquals("夜空会员", text(R.id.result_song_name));
        waitFor(() -> inHistory("夜空会员"));
    }

    @Test
    public void cardFavouritesUnfavouritesPlaysAndCloses() throws Exception {
        open();
        becomeMember();
        startScan("夜空J6");
        finishScan();
        ImageView fav = view(R.id.result_view_fav);
        // a tap before song_save has answered does nothing: tap again, as a user would
        waitFor(() -> icon(fav) == R.mipmap.ic_fav_yes || !fav.performClick());
        // The song the card saved is now the first favourite.
        assertEquals("夜空J6", ServiceCenter.song_favorite(1, 10).execute().body().getData().get(0).getSongname());
        fav.performClick();
        waitFor(() -> icon(fav) == R.mipmap.ic_fav_no);
        assertTrue(ServiceCenter.song_favorite(1, 10).execute().body().getData().isEmpty());

        tap(R.id.result_view_play);
        assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(screen.get()).getNextStartedActivity().getAction());
        // checkActivities(true) makes the next play tap find no player, and that tap must not
        // break the test.
        shadowOf(app).checkActivities(true);
        tap(R.id.result_view_play);
        tap(R.id.result_view_close);
        assertEquals(View.GONE, view(R.id.result_view).getVisibility());
    }

    @Test
    public void secondTapStopsRecognitionAndNoMatchToasts() throws Exception {
        open();
        // A listening socket that never answers keeps recognition open, so the second tap arrives
        // mid-scan.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("acrcloud.host", "127.0.0.1:" + silent.getLocalPort());
            startScan("夜空停止");
            tap(R.id.ic_scan_view);
            // The second tap stops the service instead of starting another.
            assertEquals(ACRCloudService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
            service = null;
        } finally {
            // Restored in finally so later tests reach the backend even if an assertion fails.
            System.setProperty("acrcloud.host", BACKEND.substring("http://".length(), BACKEND.length() - 1));
        }
        assertFalse(ACRCloudService.isRunning);
        assertFalse(((RippleAnimationView) view(R.id.rippleAnimation)).isRippleAnimationRunning());
        Thread.sleep(500); // the closed socket's error answer must be dropped
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // With a null title the scan ends in the recognize error toast and no card.
        startScan(null);
        finishScan();
        assertEquals(app.getString(R.string.recognize_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.result_view).getVisibility());
    }

    @Test
    public void scanBakFragmentShowsLockedThenMemberCard() throws Exception {
        // ScanBakFragment is hosted in a plain activity; its card appears without the test
        // building any service.
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScanBakFragment()).commitNow();
        Backend.play("夜空J15", "林一", "第一张专辑");
        view(R.id.ic_scan_view).performClick();
        RippleAnimationView ripple = view(R.id.rippleAnimation);
        assertTrue(ripple.isRippleAnimationRunning());
        waitFor(() -> view(R.id.result_view).getVisibility() == View.VISIBLE);
        assertFalse(ripple.isRippleAnimationRunning());
        assertEquals("****", text(R.id.result_song_name));
        assertEquals(View.VISIBLE, view(R.id.btn_see).getVisibility());

        // After becoming a member the next scan shows the name and hides the see button.
        becomeMember();
        Backend.play("夜空J15会员", "林一", "第一张专辑");
        view(R.id.ic_scan_view).performClick();
        waitFor(() -> text(R.id.result_song_name).equals("夜空J15会员"));
        assertEquals(View.GONE, view(R.id.btn_see).getVisibility());
    }
}
