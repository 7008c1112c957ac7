/*
 * Connects a ScanFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's fields, and attaches debouncing click listeners that forward to
 * the fragment's @OnClick methods. The five clicked views are also kept in the numbered fields so
 * unbind can detach their listeners. unbind reverses all of this and may run only once per
 * instance.
 */
package com.bravolio.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravolio.music.R;
import com.bravolio.music.view.RippleAnimationView;

public class ScanFragment_ViewBinding<T extends ScanFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind. A null here is what marks the bindings
   * as already cleared.
   */
  protected T target;

  private View view2131230840;

  private View view2131230920;

  private View view2131230919;

  private View view2131230922;

  private View view2131230779;

  @UiThread
  public ScanFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mScanImage = Utils.findRequiredViewAsType(source, R.id.ic_scan, "field 'mScanImage'", ImageView.class);
    target.rippleAnimationView = Utils.findRequiredViewAsType(source, R.id.rippleAnimation, "field 'rippleAnimationView'", RippleAnimationView.class);
    target.mResultView = Utils.findRequiredView(source, R.id.result_view, "field 'mResultView'");
    target.mResultSongName = Utils.findRequiredViewAsType(source, R.id.result_song_name, "field 'mResultSongName'", TextView.class);
    target.mResultSongAuthor = Utils.findRequiredViewAsType(source, R.id.result_song_author, "field 'mResultSongAuthor'", TextView.class);
    // A view that has both a field and a click method is looked up once, cast to the field's type,
    // and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_see, "field 'mResultBtnSee' and method 'onSeeClick'");
    target.mResultBtnSee = Utils.castView(view, R.id.btn_see, "field 'mResultBtnSee'", TextView.class);
    view2131230779 = view;
    // DebouncingOnClickListener ignores repeat clicks until its posted re-enable has run, so a
    // fast double tap reaches onSeeClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeClick(p0);
      }
    });
    target.mIvLock = Utils.findRequiredViewAsType(source, R.id.result_view_lock, "field 'mIvLock'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.result_view_fav, "field 'mIvFav' and method 'onFavClick'");
    target.mIvFav = Utils.castView(view, R.id.result_view_fav, "field 'mIvFav'", ImageView.class);
    view2131230920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.result_view_play, "field 'mIvPlay' and method 'onPlayClick'");
    target.mIvPlay = Utils.castView(view, R.id.result_view_play, "field 'mIvPlay'", ImageView.class);
    view2131230922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.result_view_close, "field 'mIvClose' and method 'onCloseClick'");
    target.mIvClose = Utils.castView(view, R.id.result_view_close, "field 'mIvClose'", ImageView.class);
    view2131230919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
    target.rl_bannerContainer = Utils.findRequiredViewAsType(source, R.id.rl_bannerContainer, "field 'rl_bannerContainer'", ViewGroup.class);
    // ic_scan_view has a click method but no field, so it is kept only in this class for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.ic_scan_view, "method 'onScanClick'");
    view2131230840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScanImage = null;
    target.rippleAnimationView = null;
    target.mResultView = null;
    target.mResultSongName = null;
    target.mResultSongAuthor = null;
    target.mResultBtnSee = null;
    target.mIvLock = null;
    target.mIvFav = null;
    target.mIvPlay = null;
    target.mIvClose = null;
    target.rl_bannerContainer = null;

    // Each stored view gets its listener removed before the reference is dropped, so the views no
    // longer call back into the fragment.
    view2131230779.setOnClickListener(null);
    view2131230779 = null;
    view2131230920.setOnClickListener(null);
    view2131230920 = null;
    view2131230922.setOnClickListener(null);
    view2131230922 = null;
    view2131230919.setOnClickListener(null);
    view2131230919 = null;
    view2131230840.setOnClickListener(null);
    view2131230840 = null;

    // Cleared last, so the guard above sees null on any later call.
    this.target = null;
  }
}
