/*
 * Binds the activity's toolbar field to the view with id my_toolbar, failing when that view is
 * absent, and clears the field on unbind.
 */
package com.cynolin;

import android.view.View;

public class SelectContactActivity$$ViewBinder<T extends com.cynolin.SelectContactActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
    }
}
