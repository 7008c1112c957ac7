/*
 * Drives the main screen's rank, favourite and history lists, the play screen, the order list and
 * the feedback screen under Robolectric against the shared backend. Data is seeded through
 * ServiceCenter calls, and each test checks both list contents and the intents that taps start.
 * Every activity made by start is kept in built and wound down after each test in pause, stop,
 * destroy order. Small helpers pick tabs and child fragments by index, read adapter data, scroll a
 * row into view and fake a pull-to-refresh gesture, while waitFor covers the asynchronous network
 * answers.
 */
package com.bravolio.music;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.bravolio.music.activity.*;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.application.MyApplication;
import com.bravolio.music.bean.Song;
import com.bravolio.music.cache.CacheCenter;
import com.bravolio.music.view.ImageIndicator;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTestCase {

    private final List<ActivityController<?>> built = new ArrayList<>();

    @After
    public void destroy() {
        for (ActivityController<?> c : built) c.pause().stop().destroy();
    }

    /**
     * setup drives the activity through create, start and resume; the activity is then read back
     * from the controller just added.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        built.add(Robolectric.buildActivity(type, intent).setup());
        return type.cast(built.get(built.size() - 1).get());
    }

    /**
     * The tab is selected first so its page exists; the fragment is then taken by the same index,
     * which assumes the manager lists pages in tab order.
     */
    private static Fragment page(MainActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(i).select();
        return a.getSupportFragmentManager().getFragments().get(i);
    }

    /**
     * Each main page holds child fragments, one per inner tab; i picks the child, whose
     * recyclerView is returned.
     */
    private static RecyclerView list(Fragment main, int i) {
        return main.getChildFragmentManager().getFragments().get(i).getView().findViewById(R.id.recyclerView);
    }

    private static void select(Fragment main, int i) {
        ((TabLayout) main.getView().findViewById(R.id.tabLayout)).getTabAt(i).select();
    }

    /**
     * The cast assumes every list here uses a BaseQuickAdapter; the returned list is the adapter's
     * backing data, not the rows on screen.
     */
    private static List<Object> data(RecyclerView rv) {
        return ((BaseQuickAdapter<Object, ?>) rv.getAdapter()).getData();
    }

    private static List<String> names(RecyclerView rv) {
        return data(rv).stream().map(s -> ((Song) s).getSongname()).toList();
    }

    /**
     * A RecyclerView binds holders only for rows it has laid out, so the row is scrolled to and
     * the looper run until its holder exists; waitFor fails if it never appears.
     */
    private static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * A row tap must start PlayActivity carrying the Song as EXTRA_SONG; getNextStartedActivity
     * consumes that intent, so the next call sees a later one.
     */
    private static String opened(View row) {
        row.performClick();
        Intent i = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), i.getComponent().getClassName());
        return ((Song) i.getSerializableExtra("EXTRA_SONG")).getSongname();
    }

    /**
     * Fakes a pull-to-refresh: waits for the refresh layout's child at index 1 to hide, makes sure
     * row 0 is laid out, then sends down at y=10, moves to y=300 and y=400, and up at y=400, a
     * 390-pixel drag at x=50. That child must show right after the gesture and hide again once the
     * reload answers.
     */
    private static void pull(RecyclerView rv) {
        ViewGroup refresh = (ViewGroup) rv.getParent();
        waitFor(() -> !refresh.getChildAt(1).isShown());
        row(rv, 0);
        for (int[] e : new int[][]{{0, 10}, {2, 300}, {2, 400}, {1, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        }
        assertTrue(refresh.getChildAt(1).isShown());
        waitFor(() -> !refresh.getChildAt(1).isShown());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void ranksListTheMostSavedFirstWithBadgesAndOpenThePlayScreen() throws Exception {
        signIn();
        MainActivity a = start(MainActivity.class, null);
        // Seven saves: r9a three times, r9b twice, r9c and r9d once each, so the hot list must
        // place r9a ahead of r9b.
        for (String t : new String[]{"r9b", "r9b", "r9a", "r9a", "r9a", "r9c", "r9d"}) {
            ServiceCenter.saveSong(t, "S9", "A9").execute();
        }
        Fragment main = page(a, 1);
        RecyclerView hot = list(main, 0), today = list(main, 1);
        waitFor(() -> names(hot).contains("r9b"));
        assertTrue(names(hot).indexOf("r9a") < names(hot).indexOf("r9b"));
        // The today list is still empty before its tab is chosen, so it loads only when selected.
        assertTrue(data(today).isEmpty());
        select(main, 1);
        assertEquals(1f, ((ImageIndicator) main.getView().findViewById(R.id.indicator)).getIndicatorPosition(), 0);
        waitFor(() -> names(today).contains("r9b"));
        int[] badges = {R.mipmap.ic_top1, R.mipmap.ic_top2, R.mipmap.ic_top3};
        // Rows 0 to 2 show the top1, top2 and top3 badge images with the number hidden; row 3
        // shows only its number text, which reads 4.
        for (int i = 0; i < 4; i++) {
            ImageView badge = row(today, i).findViewById(R.id.song_index_image);
            assertEquals(i < 3, badge.isShown());
            assertEquals(i == 3, row(today, i).findViewById(R.id.song_index).isShown());
            if (i < 3) assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
        }
        assertEquals("4", text(row(today, 3), R.id.song_index));
        // The row is found by name because the test does not fix r9a's place in the today list.
        assertEquals("r9a", opened(row(today, names(today).indexOf("r9a"))));
    }

    @Test
    public void favouritesAndHistoryListTheUsersSongs() throws Exception {
        signIn();
        // Two songs are saved but only x is favourited, so y turns up only in history.
        Song x = ServiceCenter.saveSong("f10x", "S10", "A10").execute().body().getData();
        ServiceCenter.saveSong("f10y", "S10", "A10").execute();
        Fragment main = page(start(MainActivity.class, null), 2);
        RecyclerView fav = list(main, 0), his = list(main, 1);
        // With no favourites the list shows a single child, the empty placeholder text, instead of
        // rows.
        waitFor(() -> fav.getChildCount() == 1);
        assertEquals("暂无数据", ((TextView) fav.getChildAt(0)).getText().toString());
        ServiceCenter.addFav(x.getSong_id()).execute();
        pull(fav);
        assertEquals(List.of("f10x"), names(fav));
        assertEquals("f10x", opened(row(fav, 0)));
        // After sign-out a pull keeps the list already loaded instead of clearing it.
        CacheCenter.removeCurrentUser();
        pull(fav);
        assertEquals(List.of("f10x"), names(fav));
        signIn();
        select(main, 1);
        // History comes back newest first: f10y was saved after f10x, so it leads.
        waitFor(() -> names(his).equals(List.of("f10y", "f10x")));
        // History rows hide the rank number container that the rank lists show.
        assertEquals(View.GONE, row(his, 1).findViewById(R.id.song_index_container).getVisibility());
        assertEquals("f10x", opened(row(his, 1)));
    }

    private PlayActivity play(Song s) {
        return start(PlayActivity.class, new Intent(getApplication(), PlayActivity.class).putExtra("EXTRA_SONG", s));
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable; its resource id tells which favourite
     * icon is showing.
     */
    private static int favIcon(PlayActivity a) {
        return shadowOf(((TextView) a.findViewById(R.id.show_fav)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void playScreenShowsTheSongAndTogglesItsFavourite() throws Exception {
        signIn();
        Song s = ServiceCenter.saveSong("p11", "S11", "A11").execute().body().getData();
        ServiceCenter.addFav(s.getSong_id()).execute();
        PlayActivity a = play(s);
        View v = a.getWindow().getDecorView();
        assertEquals("p11", text(v, R.id.show_song_name));
        assertEquals("S11", text(v, R.id.show_song_author));
        // The favourite state arrives after the screen opens, so the icon is waited for rather
        // than read at once.
        waitFor(() -> favIcon(a) == R.mipmap.ic_show_fav_yes);
        a.findViewById(R.id.show_fav).performClick();
        waitFor(() -> favIcon(a) == R.mipmap.ic_show_fav_no);
        // Toggling off removes the favourite on the backend too, so the first page of favourites
        // is empty.
        assertTrue(ServiceCenter.song_favorite(1, 30).execute().body().getData().isEmpty());
        a.findViewById(R.id.show_play).performClick();
        assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(a).getNextStartedActivity().getAction());
        // checkActivities(true) makes the next start fail as if nothing could handle the intent,
        // setting up the case the following tap covers.
        shadowOf(getApplication()).checkActivities(true);
        a.findViewById(R.id.show_play).performClick(); // no player installed: caught
    }

    @Test
    public void playScreenSavesAnUnsavedSongBeforeFavouritingIt() throws Exception {
        signIn();
        // This Song has no id yet, so favouriting it requires the play screen to save it first.
        Song s = new Song();
        s.setSongname("p11new");
        s.setSinger("S11");
        PlayActivity a = play(s);
        a.findViewById(R.id.show_fav).performClick();
        waitFor(() -> favIcon(a) == R.mipmap.ic_show_fav_yes);
        // The backend's first favourite must be this newly saved song.
        assertEquals("p11new", ServiceCenter.song_favorite(1, 30).execute().body().getData().get(0).getSongname());
    }

    /**
     * Creates an order of 6 for the good, optionally registers it for WeChat payment, then posts
     * the payment service's success notice straight to pay_notify with an empty body so the order
     * counts as paid; returns the order number.
     */
    private static String paidOrder(String good, boolean wechat) throws Exception {
        String no = ServiceCenter.create_order(MyApplication.getInstance().getUUID(), good, 6, 0).execute().body().getData().getOrder_no();
        if (wechat) ServiceCenter.weChatPay(no, 6, 0).execute();
        new OkHttpClient().newCall(new Request.Builder().url(BACKEND + "song/pay_notify?out_trade_no=" + no + "&trade_status=TRADE_SUCCESS")
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();
        return no;
    }

    @Test
    public void myOrdersListThePaidOrdersAndOpenFeedback() throws Exception {
        signIn();
        String ali = paidOrder("o13a", false);
        String wx = paidOrder("o13w", true);
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.more_btn_my_order);
        // The menu tap only records an intent; that same intent is replayed into a real
        // MyOrderActivity.
        RecyclerView rv = start(MyOrderActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.my_order_rv);
        waitFor(() -> data(rv).size() == 2);
        View first = row(rv, 0), second = row(rv, 1);
        // The WeChat order was paid last yet appears first, so orders are listed newest first.
        assertEquals("订单编号：" + wx, text(first, R.id.tv_no));
        assertEquals("o13w", text(first, R.id.tv_name));
        assertEquals("6", text(first, R.id.tv_money));
        assertEquals("微信支付", text(first, R.id.tv_pay_type));
        assertFalse(text(first, R.id.tv_time).isEmpty());
        assertEquals("订单编号：" + ali, text(second, R.id.tv_no));
        assertEquals("支付宝支付", text(second, R.id.tv_pay_type));
        second.findViewById(R.id.linear_complaint).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Makes sure row 0 exists, scrolls far past the bottom to trigger load-more, then waits until
     * the data reaches size.
     */
    private static void end(RecyclerView rv, int size) {
        row(rv, 0);
        rv.scrollBy(0, 100000);
        waitFor(() -> data(rv).size() == size);
    }

    @Test
    public void myOrdersPageOnAndAPullStartsAgain() throws Exception {
        signIn();
        // Twelve paid orders give a first page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) paidOrder("o13p" + i, false);
        RecyclerView rv = start(MyOrderActivity.class, null).findViewById(R.id.my_order_rv);
        waitFor(() -> data(rv).size() == 10);
        end(rv, 12);
        // A pull reloads from the first page, so the list drops back to 10 rows.
        pull(rv);
        assertEquals(10, data(rv).size());
        CacheCenter.removeCurrentUser();
        pull(rv);
        // Signed out, the reload leaves the adapter showing a single item.
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 2000);
        signIn();
        pull(rv);
        assertEquals(10, data(rv).size());
        // Signed in again, paging works once more from the reloaded first page.
        end(rv, 12);
    }

    @Test
    public void feedbackIsSentAndClosesOnlyWhenTaken() throws Exception {
        signIn();
        FeedbackActivity a = start(FeedbackActivity.class, null);
        View submit = a.findViewById(R.id.feedback_submit);
        submit.performClick();
        // Empty content is rejected with a toast before any request goes out.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.feedback_content)).setText("歌名不对");
        // Without a user the submit request fails, shows the failure toast, and the screen stays
        // open.
        CacheCenter.removeCurrentUser();
        submit.performClick();
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        signIn();
        submit.performClick();
        // Only an accepted submission finishes the screen, with its own toast.
        waitFor(a::isFinishing);
        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
    }
}
