/*
 * Binds the SMS popup's views, looked up by resource ID, into the activity's fields. It also sends
 * a debounced click on the top layout to onTopLayoutClick. bind must run after the layout is set,
 * and each lookup is required, so a missing view makes binding fail. unbind clears the five view
 * fields but leaves the click listener on its view.
 */
package com.cynolin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class NativeSMSPopupActivity$$ViewBinder<T extends NativeSMSPopupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contact_avatar, "field 'contactAvatar'");
    target.contactAvatar = finder.castView(view, R.id.contact_avatar, "field 'contactAvatar'");
    view = finder.findRequiredView(source, R.id.community_mark, "field 'communityMark'");
    target.communityMark = finder.castView(view, R.id.community_mark, "field 'communityMark'");
    view = finder.findRequiredView(source, R.id.contact_name, "field 'contactName'");
    target.contactName = finder.castView(view, R.id.contact_name, "field 'contactName'");
    view = finder.findRequiredView(source, R.id.contact_number, "field 'contactNumber'");
    target.contactNumber = finder.castView(view, R.id.contact_number, "field 'contactNumber'");
    view = finder.findRequiredView(source, R.id.message_body, "field 'message'");
    target.message = finder.castView(view, R.id.message_body, "field 'message'");
    // Only a listener is attached to the top layout and no field keeps it, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.top_layout, "method 'onTopLayoutClick'");
    // DebouncingOnClickListener ignores clicks that come right after an earlier one, which keeps
    // rapid taps from opening the conversation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onTopLayoutClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Dropping these references means the activity no longer holds the views once it is unbound.
    target.contactAvatar = null;
    target.communityMark = null;
    target.contactName = null;
    target.contactNumber = null;
    target.message = null;
  }
}
