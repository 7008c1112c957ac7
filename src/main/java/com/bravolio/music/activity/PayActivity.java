/*
 * Hosts a purchase dialog and closes itself when that dialog is dismissed. It registers on the
 * EventBus before showing the dialog, so payment results delivered on the main thread reach it. A
 * successful Alipay or WeChat result dismisses the dialog, which finishes the activity, and an
 * Alipay cancel only shows a cancel toast.
 */
package com.bravolio.music.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.bravolio.music.R;
import com.bravolio.music.dialog.BuyDialog;
import com.bravolio.music.event.AlipayResultEvent;
import com.bravolio.music.event.WxpayResultEvent;
import com.bravolio.music.utils.ToastKit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity {

	BuyDialog buyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		EventBus.getDefault().register(this);
		buyDialog = new BuyDialog(this);
		buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PayActivity.this.finish();
			}
		});
		buyDialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(AlipayResultEvent resultEvent) {
		if (resultEvent.isSuccess()) {
			if (buyDialog != null) {
				buyDialog.dismiss();
			}
		} else if (resultEvent.isCancel()) {
			ToastKit.show("取消支付");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(WxpayResultEvent resultEvent) {
		if (resultEvent.isSuccess()) {
			if (buyDialog != null) {
				buyDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
