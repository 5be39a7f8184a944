/*
 * Binds the activity's toolbar field to the my_toolbar view on bind and sets it back to null on
 * unbind.
 */
package com.cynolin.plusnumber;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.cynolin.R;

public class PlusNumberActivity$$ViewBinder<T extends PlusNumberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used in the error raised when the view cannot be found.
    view = (View) finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
