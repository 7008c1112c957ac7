/*
 * A modal spinner in the AppDialog style that neither back presses nor outside taps can close, so
 * whoever shows it must dismiss it.
 */
package com.bravolio.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.bravolio.music.R;

/**
 * A spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.AppDialog);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
