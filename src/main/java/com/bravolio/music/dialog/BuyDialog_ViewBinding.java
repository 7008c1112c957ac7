/*
 * Connects BuyDialog's annotated fields to views in the given root and attaches debounced click
 * listeners that forward to its handler methods. Every view that gets a listener is also kept in a
 * private field, so unbind can detach the listener and drop all references; unbind may run only
 * once per binding.
 */
package com.bravolio.music.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravolio.music.R;

public class BuyDialog_ViewBinding<T extends BuyDialog> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; null here marks the binding as
   * already released.
   */
  protected T target;

  /**
   * Seven views carrying listeners, kept only so unbind can remove them.
   */
  private View view2131230866;

  private View view2131230784;

  private View view2131230947;

  private View view2131230865;

  private View view2131230867;

  private View view2131230868;

  private View view2131230782;

  @UiThread
  public BuyDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view is not a CheckBox; the quoted text
    // names the field in that error.
    target.buySong = Utils.findRequiredViewAsType(source, R.id.buy_song, "field 'buySong'", CheckBox.class);
    target.buyVip = Utils.findRequiredViewAsType(source, R.id.buy_vip, "field 'buyVip'", CheckBox.class);
    target.payWithAlipay = Utils.findRequiredViewAsType(source, R.id.pay_with_alipay, "field 'payWithAlipay'", CheckBox.class);
    target.payWithWechat = Utils.findRequiredViewAsType(source, R.id.pay_with_wechat, "field 'payWithWechat'", CheckBox.class);
    // The membership row is both stored in a field and wired to onBuyItemClick, sharing that
    // handler with the song row bound below.
    view = Utils.findRequiredView(source, R.id.ll_buy_vip, "field 'll_buy_vip' and method 'onBuyItemClick'");
    target.ll_buy_vip = view;
    view2131230866 = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the main thread's
    // next posted message runs, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_submit, "field 'btnSubmit' and method 'onBuyClick'");
    target.btnSubmit = view;
    view2131230784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.see_video, "field 'btnSeeVideo' and method 'onSeeVideoClick'");
    target.btnSeeVideo = view;
    view2131230947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onSeeVideoClick takes no argument, so the clicked view is dropped.
        target.onSeeVideoClick();
      }
    });
    // These rows and the close button get listeners but no field, because BuyDialog declares no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.ll_buy_song, "method 'onBuyItemClick'");
    view2131230865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_with_alipay, "method 'onPayItemClick'");
    view2131230867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_with_wechat, "method 'onPayItemClick'");
    view2131230868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_close, "method 'onCloseClick'");
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing the already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the dialog stop referencing its views.
    target.buySong = null;
    target.buyVip = null;
    target.payWithAlipay = null;
    target.payWithWechat = null;
    target.ll_buy_vip = null;
    target.btnSubmit = null;
    target.btnSeeVideo = null;

    // Each listener captures target, so removing it breaks the reference from the view back to the
    // dialog.
    view2131230866.setOnClickListener(null);
    view2131230866 = null;
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
    view2131230947.setOnClickListener(null);
    view2131230947 = null;
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
    view2131230867.setOnClickListener(null);
    view2131230867 = null;
    view2131230868.setOnClickListener(null);
    view2131230868 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;

    this.target = null;
  }
}
