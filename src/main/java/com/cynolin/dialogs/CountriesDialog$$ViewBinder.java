/*
 * Wires a CountriesDialog's views into its fields and search callbacks, and clears those fields
 * again. bind looks up each id in source through the finder, which requires the view to exist. It
 * casts the view to the field's type and assigns it. The search field gets a click listener and a
 * text watcher that both forward to the dialog. unbind only nulls the two view fields and leaves
 * the listeners attached to the search view.
 */
package com.cynolin.dialogs;

import android.view.View;

import com.cynolin.R;

// Generated code from Butter Knife. Do not modify!
public class CountriesDialog$$ViewBinder<T extends com.cynolin.dialogs.CountriesDialog> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.countries_rv, "field 'countriesRecyclerView'");
    target.countriesRecyclerView = finder.castView(view, R.id.countries_rv, "field 'countriesRecyclerView'");
    view = finder.findRequiredView(source, R.id.search_country_icon, "field 'searchCountryIcon'");
    target.searchCountryIcon = finder.castView(view, R.id.search_country_icon, "field 'searchCountryIcon'");
    // The description string names the members this view serves and appears in the finder's error
    // when the id is missing.
    view = finder.findRequiredView(source, R.id.search_country, "method 'onSearchCountryClick' and method 'searchCountryAfterTextChanged'");
    // Butter Knife's debouncing listener filters rapid repeat clicks and forwards an accepted
    // click as doClick.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSearchCountryClick();
      }
    });
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override public void beforeTextChanged(
        java.lang.CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void onTextChanged(
        java.lang.CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }
      @Override public void afterTextChanged(
        android.text.Editable p0
      ) {
        target.searchCountryAfterTextChanged(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.countriesRecyclerView = null;
    target.searchCountryIcon = null;
  }
}
