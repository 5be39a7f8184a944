/*
 * Wires the toolbar field of a RedeemVoucherActivity for ButterKnife: bind finds the view through
 * the finder and casts it to Toolbar, and unbind clears the field again.
 */
package com.cynolin.voucher;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.cynolin.R;

/**
 * Fills RedeemVoucherActivity.toolbar from R.id.my_toolbar. findRequiredView throws if the layout
 * lacks that id.
 */
public class RedeemVoucherActivity$$ViewBinder<T extends com.cynolin.voucher.RedeemVoucherActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.my_toolbar, "field 'toolbar'");
    // The "field 'toolbar'" text only names the target in the finder's error messages.
    target.toolbar = (Toolbar) finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    // Clearing the reference keeps the unbound activity from holding on to the toolbar view.
    target.toolbar = null;
  }
}
