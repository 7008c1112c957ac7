/*
 * Fills the fragment's three view fields from the inflated layout and clears them again on unbind;
 * each binding can be unbound only once.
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

public class FavoriteMainFragment_ViewBinding<T extends FavoriteMainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FavoriteMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all three; the indicator field uses the id indicator.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.imageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'imageIndicator'", ImageIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the fragment's view fields are null, so any code that runs later must check them
    // first.
    target.tabLayout = null;
    target.imageIndicator = null;
    target.viewPager = null;

    this.target = null;
  }
}
