/*
 * Assigns the rank fragment's three view fields from the inflated layout and nulls them on unbind,
 * which may be called only once.
 */
package com.bravolio.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravolio.music.R;
import com.bravolio.music.view.ImageIndicator;

public class RankMainFragment_ViewBinding<T extends RankMainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RankMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view has the wrong class, so
    // the layout must hold all three views.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.imageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'imageIndicator'", ImageIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Afterwards the fragment's view fields are null, so code running after unbind has to check
    // them.
    target.tabLayout = null;
    target.imageIndicator = null;
    target.viewPager = null;

    this.target = null;
  }
}
