/*
 * Binds views found through the finder in `source` into the fragment's fields and forwards
 * edit-text changes and button clicks to the fragment's methods. `bind` must run before the
 * fragment touches `voucherCode`, `rechargeButton` or `explainingText`. `unbind` clears those
 * fields again.
 */
package com.cynolin.voucher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynolin.R;

public class RedeemVoucherFragment$$ViewBinder<T extends RedeemVoucherFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method, so a missing view reports which
    // binding failed; `findRequiredView` throws instead of returning null.
    view = finder.findRequiredView(source, R.id.voucher_code_edit_text, "field 'voucherCode' and method 'afterVoucherCodeTextChanged'");
    target.voucherCode = finder.castView(view, R.id.voucher_code_edit_text, "field 'voucherCode'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only the after-change callback forwards, matching the `AFTER_TEXT_CHANGED` callback
        // declared on the fragment; the other two callbacks are deliberately empty.
        target.afterVoucherCodeTextChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_button, "field 'rechargeButton' and method 'onRechargeButtonClicked'");
    target.rechargeButton = finder.castView(view, R.id.recharge_button, "field 'rechargeButton'");
    // `DebouncingOnClickListener` suppresses rapid repeated clicks, so a double tap does not start
    // two redeem requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRechargeButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.explaining_text, "field 'explainingText'");
    target.explainingText = finder.castView(view, R.id.explaining_text, "field 'explainingText'");
  }

  

  /**
   * Only the three view references are nulled; the text watcher and click listener attached in
   * `bind` stay on the views.
   */
  @Override public void unbind(T target) {
    target.voucherCode = null;

    target.rechargeButton = null;

    target.explainingText = null;

  }
}
