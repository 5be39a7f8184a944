/*
 * Connects RegistrationFormFragment to its layout. bind stores the layout_fields LinearLayout in
 * layoutFields, and a click on done_Button calls registerFormXmpp through a debouncing listener
 * that drops rapid repeat clicks. findRequiredView fails if either view is absent, and unbind
 * clears layoutFields.
 */
package com.cynolin.plusnumber.form;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynolin.R;

public class RegistrationFormFragment$$ViewBinder<T extends RegistrationFormFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_fields, "field 'layoutFields'");
    target.layoutFields = finder.castView(view, R.id.layout_fields, "field 'layoutFields'");
    view = finder.findRequiredView(source, R.id.done_Button, "method 'registerFormXmpp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.registerFormXmpp();
        }
      });
  }

  @Override public void unbind(T target) {
    target.layoutFields = null;
  }
}
