package com.bravolio.music.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Every screen is an AppCompat activity, so titles show in the action bar and support fragments
 * work.
 */
public class BaseActivity extends AppCompatActivity {
}
