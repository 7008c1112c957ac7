package com.bravolio.music.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravolio.music.R;

public class PrivacyActivity extends BaseActivity {
	@BindView(R.id.webView)
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		setTitle(R.string.more_btn_primacy);
		ButterKnife.bind(this);
		// A transparent colour plus alpha 0 make the WebView transparent, so the activity
		// background shows through.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);
		// Loads the privacy page bundled in the app's assets.
		webView.loadUrl("file:////android_asset/privacy.html");
	}
}
