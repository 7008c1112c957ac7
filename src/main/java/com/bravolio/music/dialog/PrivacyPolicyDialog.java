/*
 * Modal dialog asking the user to accept the privacy terms: accept stores true under
 * PREFERENCE_AGREE_PRIMACY, reject stores nothing, and hasAgree reads that preference back. Two
 * text views open the pages of PrivacyActivity and AgreementActivity as separate activities
 * without dismissing the dialog.
 */
package com.bravolio.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravolio.music.R;
import com.bravolio.music.activity.AgreementActivity;
import com.bravolio.music.activity.PrivacyActivity;
import com.bravolio.music.utils.PreferenceKit;

public class PrivacyPolicyDialog extends Dialog {

    /**
     * Preference key for the acceptance flag; changing the string makes earlier acceptances read
     * as false.
     */
    public static final String PREFERENCE_AGREE_PRIMACY = "PREFERENCE_AGREE_PRIMACY";

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.AppDialog);
        // Neither back press nor an outside touch closes it, so only the reject and accept buttons
        // do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Null until onCreate looks them up from the layout.
     */
    View mTvTitle;
    View mTvContent;
    View mTvYinsi;
    View mTvXieyi;
    View mBtnReject;
    View mBtnAccept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);

        // Title and content are looked up but given no behaviour here.
        mTvTitle = findViewById(R.id.privacy_title);
        mTvContent = findViewById(R.id.privacy_content);
        mTvYinsi = findViewById(R.id.privacy_yinsi);
        mTvXieyi = findViewById(R.id.privacy_xieyi);
        mBtnReject = findViewById(R.id.privacy_reject);
        mBtnAccept = findViewById(R.id.privacy_accept);


        mTvYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PrivacyActivity.class);
                getContext().startActivity(intent);
            }
        });

        mTvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AgreementActivity.class);
                getContext().startActivity(intent);
            }
        });

        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject writes nothing, so hasAgree keeps returning false.
                PrivacyPolicyDialog.this.dismiss();
            }
        });

        mBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path sets the flag, and it is stored before dismiss runs.
                PreferenceKit.putBoolean(getContext(), PREFERENCE_AGREE_PRIMACY, true);
                PrivacyPolicyDialog.this.dismiss();
            }
        });
    }



    /**
     * Returns false when nothing was ever stored, for example on first use or after only
     * rejecting.
     */
    public static boolean hasAgree(Context context){
        return PreferenceKit.getBoolean(context, PREFERENCE_AGREE_PRIMACY, false);
    }
}
