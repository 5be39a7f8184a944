/*
 * Binds the toolbar of a FreeCreditsActivity by id from the given source and clears the field on
 * unbind. findRequiredView throws if that id is missing.
 */
package com.cynolin.products.credits.free;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.cynolin.R;

public class FreeCreditsActivity$$ViewBinder<T extends FreeCreditsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
