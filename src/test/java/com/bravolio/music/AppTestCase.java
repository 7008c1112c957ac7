package com.bravolio.music;

import android.os.Looper;

import backend.Backend;

import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.application.MyApplication;
import com.bravolio.music.bean.User;
import com.bravolio.music.cache.CacheCenter;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test talks to one backend stand-in, started once for the run; the app is pointed at it
 * through the settings OkServiceFactory and the ACRCloud stand-in read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String BACKEND = Backend.start(0);

    static {
        System.setProperty("bravolio.api", BACKEND + "song/");
        System.setProperty("acrcloud.host", BACKEND.substring("http://".length(), BACKEND.length() - 1));
    }

    /** Runs the main looper until the condition holds, while the backend answers. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Signs this install in as MainActivity does and returns the cached user. */
    protected static User signIn() throws Exception {
        CacheCenter.cacheCurrentUser(ServiceCenter.login(MyApplication.getInstance().getUUID()).execute().body().getData());
        return CacheCenter.getCurrentUser();
    }
}
