/*
 * Reads the feedback box, refuses blank text with a toast, and otherwise sends it with
 * ServiceCenter.issue. The activity closes only when both the HTTP response and the envelope
 * report success, and any other outcome leaves the text in place for another try.
 */
package com.bravolio.music.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bravolio.music.R;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.utils.ToastKit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's feedback with ServiceCenter.issue and closes once it is taken.
 */
public class FeedbackActivity extends BaseActivity {
	EditText mEtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle(R.string.feedback_title);
		mEtContent = findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Trimmed first, so input made only of spaces or newlines counts as empty and is never
		// sent.
		String text = mEtContent.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			ToastKit.show("请输入反馈内容");
			return;
		}
		ServiceCenter.issue(text).enqueue(new Callback<CommonResult>() {
			@Override
			public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
				// Both checks are needed: an HTTP success whose envelope code is not 200 still
				// counts as a failure and keeps the screen open.
				if (response.isSuccessful() && response.body().isSuccessful()) {
					ToastKit.show("反馈已提交");
					finish();
				} else {
					ToastKit.show("提交失败");
				}
			}

			@Override
			public void onFailure(Call<CommonResult> call, Throwable t) {
				ToastKit.show("提交失败");
				t.printStackTrace();
			}
		});
	}
}
