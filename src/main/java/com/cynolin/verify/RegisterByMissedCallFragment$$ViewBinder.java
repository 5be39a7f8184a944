/*
 * Looks up the missed-call screen's two text views by id in the given source, casts them and
 * stores them in the fragment's fields; unbind sets both fields back to null so the fragment stops
 * holding the views.
 */
package com.cynolin.verify;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cynolin.R;

public class RegisterByMissedCallFragment$$ViewBinder<T extends com.cynolin.verify.RegisterByMissedCallFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes into the error raised when the id is absent from the source.
    view = finder.findRequiredView(source, R.id.content_text, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.content_text, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.content_time_remaining, "field 'mContentTimeRemaining'");
    target.mContentTimeRemaining = finder.castView(view, R.id.content_time_remaining, "field 'mContentTimeRemaining'");
  }

  @Override public void unbind(T target) {
    target.mContentText = null;
    target.mContentTimeRemaining = null;
  }
}
