/*
 * Connects the input fragment's layout to the fragment. It looks up the text field, the voice
 * button and five other buttons in the inflated view, stores the first two in the fragment's
 * fields, and wires each listener to the matching fragment method. bind must run before the
 * fragment uses conversationInput or voice_message_button. unbind only nulls those two fields and
 * leaves the listeners on the views.
 */
package com.cynolin.conversationscreen.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynolin.R;
import com.cynolin.custom.KeyCloseEditText;

/**
 * T is bounded to InputCustomFragment so the binder can assign its package-private fields and call
 * its handlers without casts.
 */
public class InputCustomFragment$$ViewBinder<T extends InputCustomFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout has no view with this id, the finder reports this description. A missing view
    // therefore fails at bind time instead of surfacing later as a null field.
    view = (View) finder.findRequiredView(source, R.id.conversation_input, "field 'conversationInput', method 'onConversationInputClicked', method 'onConversationInputEditorAction', and method 'onAfterTextChanged'");
    target.conversationInput = (KeyCloseEditText) finder.castView(view, R.id.conversation_input, "field 'conversationInput'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConversationInputClicked();
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is passed on. The fragment's boolean is returned, so true marks the
        // editor action as consumed.
        return target.onConversationInputEditorAction(p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onAfterTextChanged(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.voice_message_button, "field 'voice_message_button', method 'onSendAudioButtonClicked', method 'onSendAudioButtonLongClicked', and method 'onSendAudioButtonTouched'");
    target.voice_message_button = (ImageButton) finder.castView(view, R.id.voice_message_button, "field 'voice_message_button'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendAudioButtonClicked();
      }
    });
    ((View) view).setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Returning true marks the long press as consumed, which stops the plain click from firing
        // after it.
        return target.onSendAudioButtonLongClicked();
      }
    });
    ((View) view).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's touch handler returns false, so the event still reaches the click and
        // long-click listeners set above.
        return target.onSendAudioButtonTouched(p1);
      }
    });
    // The remaining buttons get only a click listener and no field. Camera and video pass the
    // clicked view on so the fragment can anchor a Snackbar to it.
    view = (View) finder.findRequiredView(source, R.id.attach_button, "method 'onAttachButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachButtonClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.camera_button, "method 'onCameraButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCameraButtonClicked(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.video_button, "method 'onVideoButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onVideoButtonClicked(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.location_button, "method 'onLocationButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationButtonClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.sticker_button, "method 'onStickerButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStickerButtonClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.conversationInput = null;
    target.voice_message_button = null;
  }
}
