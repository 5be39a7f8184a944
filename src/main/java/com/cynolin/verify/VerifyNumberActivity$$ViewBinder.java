/*
 * Binds the activity's toolbar field to the view with id my_toolbar, failing if that view is
 * absent from the layout, and sets the field back to null on unbind.
 */
package com.cynolin.verify;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.cynolin.R;

public class VerifyNumberActivity$$ViewBinder<T extends VerifyNumberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
