/*
 * Connects RemoveAdsActivity's toolbar field to the view with id my_toolbar, raising an error if
 * that view is absent, and clears the field again on unbind.
 */
package com.cynolin.products.ads;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.cynolin.R;

public class RemoveAdsActivity$$ViewBinder<T extends RemoveAdsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
