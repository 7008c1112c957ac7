/*
 * Static helpers that store, read and delete the current User and the ReviewStatus through
 * FileKit, using the application instance as context and one fixed key per object.
 */
package com.bravolio.music.cache;

import com.bravolio.music.application.MyApplication;
import com.bravolio.music.bean.ReviewStatus;
import com.bravolio.music.bean.User;
import com.bravolio.music.utils.FileKit;

public class CacheCenter {

    /**
     * Each key names one cached object; changing a string makes previously saved data unreachable
     * under the new key.
     */
    static final String CACHE_OBJ_USER = "CACHE_OBJ_USER";
    static final String CACHE_OBJ_REVIEW_STATUS = "CACHE_OBJ_REVIEW_STATUS";

    /**
     * Returns null when FileKit yields nothing for the key; an object of another type stored under
     * this key would fail the cast with ClassCastException.
     */
    public static User getCurrentUser() {
        Object obj = FileKit.getObject(MyApplication.getInstance(), CACHE_OBJ_USER);
        if (obj != null) {
            return (User) obj;
        }
        return null;
    }

    public static boolean cacheCurrentUser(User user) {
        return FileKit.save(MyApplication.getInstance(), user, CACHE_OBJ_USER);
    }

    public static boolean removeCurrentUser() {
        return FileKit.remove(MyApplication.getInstance(), CACHE_OBJ_USER);
    }

    public static ReviewStatus getReviewStatus() {
        Object obj = FileKit.getObject(MyApplication.getInstance(), CACHE_OBJ_REVIEW_STATUS);
        if (obj != null) {
            return (ReviewStatus) obj;
        }
        return null;
    }

    public static boolean cacheReviewStatus(ReviewStatus status) {
        return FileKit.save(MyApplication.getInstance(), status, CACHE_OBJ_REVIEW_STATUS);
    }



}
