/*
 * Binds the fragment's interstitialLayout field to the content_frame view found under the given
 * source. Unbinding sets the field back to null so the fragment holds no view afterwards.
 */
package com.cynolin.products.credits.free;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cynolin.R;

public class FreeCreditsFragment$$ViewBinder<T extends FreeCreditsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout has no content_frame.
    view = finder.findRequiredView(source, R.id.content_frame, "field 'interstitialLayout'");
    target.interstitialLayout = finder.castView(view, R.id.content_frame, "field 'interstitialLayout'");
  }

  @Override public void unbind(T target) {
    target.interstitialLayout = null;
  }
}
