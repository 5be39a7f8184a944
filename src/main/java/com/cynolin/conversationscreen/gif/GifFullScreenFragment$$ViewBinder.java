/*
 * Connects GifFullScreenFragment to its inflated view. bind fills gifImageView from the gif view
 * and routes clicks on the copy button to onCopyAndGoBackClicked, and unbind drops the image
 * reference.
 */
package com.cynolin.conversationscreen.gif;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynolin.R;

public class GifFullScreenFragment$$ViewBinder<T extends GifFullScreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.gif, "field 'gifImageView'");
    target.gifImageView = (ImageView) finder.castView(view, R.id.gif, "field 'gifImageView'");
    // Both views are required, so a layout lacking either id makes bind throw. The debouncing
    // listener ignores rapid repeat clicks.
    view = (View) finder.findRequiredView(source, R.id.button_copy_and_go_back, "method 'onCopyAndGoBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCopyAndGoBackClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.gifImageView = null;
  }
}
