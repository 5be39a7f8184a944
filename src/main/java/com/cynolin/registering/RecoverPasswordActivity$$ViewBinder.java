/*
 * Binds the activity's toolbar and email views by id and routes clicks on the recover button to
 * onClickButtonRecover through a debouncing listener; unbind clears the two fields.
 */
package com.cynolin.registering;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynolin.R;

// Generated code from Butter Knife. Do not modify!
public class RecoverPasswordActivity$$ViewBinder<T extends RecoverPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    // The button is looked up only to attach the listener and is not stored in a field, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.button_recover, "method 'onClickButtonRecover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickButtonRecover();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.email = null;
  }
}
