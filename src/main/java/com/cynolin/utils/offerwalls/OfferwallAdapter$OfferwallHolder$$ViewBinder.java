/*
 * Fills the three view fields of an OfferwallHolder from its row layout and clears them again.
 * bind finds each view by id in source, casts it to the field's type and assigns it. The quoted
 * field name describes the field in the error raised when a lookup or cast fails. unbind sets all
 * three fields to null so the holder stops referencing the row views.
 */
package com.cynolin.utils.offerwalls;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cynolin.R;

public class OfferwallAdapter$OfferwallHolder$$ViewBinder<T extends com.cynolin.utils.offerwalls.OfferwallAdapter.OfferwallHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.offerwall_text, "field 'text'");
    target.text = (TextView) finder.castView(view, R.id.offerwall_text, "field 'text'");
    view = (View) finder.findRequiredView(source, R.id.offerwall_layout, "field 'layout'");
    target.layout = (CardView) finder.castView(view, R.id.offerwall_layout, "field 'layout'");
    view = (View) finder.findRequiredView(source, R.id.offerwall_icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.offerwall_icon, "field 'icon'");
  }

  @Override public void unbind(T target) {
    target.text = null;
    target.layout = null;
    target.icon = null;
  }
}
