/*
 * Looks up the toolbar, view pager and tab layout of a CreditsActivity by id and stores them in
 * its fields, and unbind clears those same fields. Binding must run before any of the fields is
 * used, and findRequiredView throws if the given source lacks one of the ids.
 */
package com.cynolin.products.credits;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.cynolin.R;

public class CreditsActivity$$ViewBinder<T extends CreditsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
  }

  /**
   * Nulling the three fields means the activity no longer keeps references to the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
