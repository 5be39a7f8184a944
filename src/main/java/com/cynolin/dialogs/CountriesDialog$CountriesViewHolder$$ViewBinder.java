/*
 * Binds the four views of one country row to a CountriesViewHolder's fields and nulls them in
 * unbind. Each lookup fails if its id is missing from the row, and each found view is cast to the
 * field's declared type.
 */
package com.cynolin.dialogs;

import android.view.View;

import com.cynolin.R;

// Generated code from Butter Knife. Do not modify!
public class CountriesDialog$CountriesViewHolder$$ViewBinder<T extends com.cynolin.dialogs.CountriesDialog.CountriesViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.country_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.country_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.flag, "field 'flag'");
    target.flag = finder.castView(view, R.id.flag, "field 'flag'");
    view = finder.findRequiredView(source, R.id.country_name, "field 'name'");
    target.name = finder.castView(view, R.id.country_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.country_prefix, "field 'prefix'");
    target.prefix = finder.castView(view, R.id.country_prefix, "field 'prefix'");
  }

  @Override public void unbind(T target) {
    target.layout = null;
    target.flag = null;
    target.name = null;
    target.prefix = null;
  }
}
