package com.bravolio.music.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.bravolio.music.R;

/**
 * Shows the user agreement bundled in the app's assets, laid out as the privacy page.
 */
public class AgreementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		setTitle(R.string.agreement_title);
		WebView webView = findViewById(R.id.webView);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl("file:///android_asset/agreement.html");
	}
}
