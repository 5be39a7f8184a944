/*
 * Connects the activity's rootLayout field to the view with id root_layout, failing if that view
 * is absent, and clears the field again on unbind.
 */
package com.cynolin.registering.loading;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cynolin.R;

public class UppTalkLoadingActivity$$ViewBinder<T extends com.cynolin.registering.loading.UppTalkLoadingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
  }

  /**
   * Drops the reference so the view is no longer held by the activity.
   */
  @Override public void unbind(T target) {
    target.rootLayout = null;
  }
}
