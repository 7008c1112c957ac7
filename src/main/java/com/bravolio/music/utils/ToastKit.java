/*
 * Shows short toasts with the application context, so callers need no Context; the int overload
 * resolves a string resource first.
 */
package com.bravolio.music.utils;

import android.widget.Toast;

import com.bravolio.music.application.MyApplication;

public class ToastKit {

    public static void show(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(MyApplication.getInstance().getString(resId));
    }
}
