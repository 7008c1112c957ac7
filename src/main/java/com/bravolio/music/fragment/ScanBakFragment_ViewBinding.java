/*
 * Binds ScanBakFragment's views and click handlers from an inflated layout, and undoes that
 * binding. The constructor looks up each required view by id, assigns six fields on the target,
 * and attaches debounced click listeners for the scan, see and close actions. unbind clears those
 * fields and listeners and may run only once.
 */
package com.bravolio.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravolio.music.R;
import com.bravolio.music.view.RippleAnimationView;

public class ScanBakFragment_ViewBinding<T extends ScanBakFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View view2131230840;

  private View view2131230779;

  private View view2131230919;

  @UiThread
  public ScanBakFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the id is missing from the
    // layout or has the wrong view type.
    target.mScanImage = Utils.findRequiredViewAsType(source, R.id.ic_scan, "field 'mScanImage'", ImageView.class);
    target.rippleAnimationView = Utils.findRequiredViewAsType(source, R.id.rippleAnimation, "field 'rippleAnimationView'", RippleAnimationView.class);
    target.mResultView = Utils.findRequiredView(source, R.id.result_view, "field 'mResultView'");
    target.mResultSongName = Utils.findRequiredViewAsType(source, R.id.result_song_name, "field 'mResultSongName'", TextView.class);
    target.mResultSongAuthor = Utils.findRequiredViewAsType(source, R.id.result_song_author, "field 'mResultSongAuthor'", TextView.class);
    // btn_see is both a field and a click target, so it is looked up once and then cast separately
    // for the field.
    view = Utils.findRequiredView(source, R.id.btn_see, "field 'mResultBtnSee' and method 'onSeeClick'");
    target.mResultBtnSee = Utils.castView(view, R.id.btn_see, "field 'mResultBtnSee'", TextView.class);
    view2131230779 = view;
    // The debouncing listener drops a second click posted before the first is handled, so one
    // double tap runs onSeeClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_scan_view, "method 'onScanClick'");
    view2131230840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.result_view_close, "method 'onCloseClick'");
    view2131230919 = view;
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
    // A second call throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScanImage = null;
    target.rippleAnimationView = null;
    target.mResultView = null;
    target.mResultSongName = null;
    target.mResultSongAuthor = null;
    target.mResultBtnSee = null;

    // Detaching the listeners drops their references to the fragment held by the views.
    view2131230779.setOnClickListener(null);
    view2131230779 = null;
    view2131230840.setOnClickListener(null);
    view2131230840 = null;
    view2131230919.setOnClickListener(null);
    view2131230919 = null;

    // Clearing target last marks the binding as released, which the check above relies on.
    this.target = null;
  }
}
