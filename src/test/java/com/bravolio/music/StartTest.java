/*
 * Robolectric test that MainActivity shows three tabs with the expected titles, in order, and that
 * three of its menu items each start a given screen.
 */
package com.bravolio.music;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.bravolio.music.activity.MainActivity;
import com.bravolio.music.activity.MyOrderActivity;
import com.bravolio.music.activity.PayActivity;
import com.bravolio.music.activity.PrivacyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void mainActivityShowsThreeTabsAndItsMenuOpensTheScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("识别", tabs.getTabAt(0).getText());
        assertEquals("排行", tabs.getTabAt(1).getText());
        assertEquals("收藏", tabs.getTabAt(2).getText());

        int[] items = {R.id.more_btn_my_order, R.id.more_btn_pay, R.id.more_btn_primacy};
        Class<?>[] screens = {MyOrderActivity.class, PayActivity.class, PrivacyActivity.class};
        // items[i] and screens[i] are paired by index, so both arrays must keep the same order and
        // length.
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            // Only the class name of the started intent is checked; the target activity is never
            // built.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        controller.pause().stop().destroy();
    }
}
