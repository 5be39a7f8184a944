/*
 * Connects HomeActivity's toolbar, tab bar and pager fields to the views of its layout, so
 * onCreate can use them right after ButterKnife.bind returns.
 */
package com.cynolin.homescreen;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.cynolin.R;

/**
 * Binds my_toolbar, tabs and viewpager by id. findRequiredView fails when an id is missing from
 * the layout. unbind clears all three fields.
 */
public class HomeActivity$$ViewBinder<T extends com.cynolin.homescreen.HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * HomeActivity declares these fields without an access modifier, which lets this class in the
   * same package assign them directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar'");
    // castView returns the found View as the field's declared type, here Toolbar.
    target.toolbar = finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    // After unbind these fields are null until bind runs again.
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
