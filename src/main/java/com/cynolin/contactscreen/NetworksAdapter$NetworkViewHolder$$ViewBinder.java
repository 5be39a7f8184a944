/*
 * Wires the views of one network row into a NetworksAdapter.NetworkViewHolder and releases them
 * again. bind looks up each of the twelve view ids in the source, in layout order, and stores the
 * result in the matching holder field. unbind clears those same fields, so the two methods must
 * list the same fields whenever a view is added to or removed from the holder.
 */
package com.cynolin.contactscreen;

import android.view.View;

import butterknife.ButterKnife;

import com.cynolin.R;

public class NetworksAdapter$NetworkViewHolder$$ViewBinder<T extends NetworksAdapter.NetworkViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, so a missing id stops binding instead of leaving
     * a null field. The quoted field name in each call is used only to label the error. castView
     * converts the found View to the declared type of the target field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vcard_network_title, "field 'networkTitle'");
        target.networkTitle = finder.castView(view, R.id.vcard_network_title, "field 'networkTitle'");
        view = finder.findRequiredView(source, R.id.imageview_phone, "field 'phoneIcon'");
        target.phoneIcon = finder.castView(view, R.id.imageview_phone, "field 'phoneIcon'");
        view = finder.findRequiredView(source, R.id.layout_switch, "field 'switchLayout'");
        target.switchLayout = finder.castView(view, R.id.layout_switch, "field 'switchLayout'");
        view = finder.findRequiredView(source, R.id.switch_upptalk_mode, "field 'uppTalkModeSwitch'");
        target.uppTalkModeSwitch = finder.castView(view, R.id.switch_upptalk_mode, "field 'uppTalkModeSwitch'");
        view = finder.findRequiredView(source, R.id.imageview_upptalk, "field 'uppTalkIcon'");
        target.uppTalkIcon = finder.castView(view, R.id.imageview_upptalk, "field 'uppTalkIcon'");
        view = finder.findRequiredView(source, R.id.call_layout, "field 'callLayout'");
        target.callLayout = finder.castView(view, R.id.call_layout, "field 'callLayout'");
        view = finder.findRequiredView(source, R.id.call_icon, "field 'callIcon'");
        target.callIcon = finder.castView(view, R.id.call_icon, "field 'callIcon'");
        view = finder.findRequiredView(source, R.id.vcard_channel_call_text, "field 'callText'");
        target.callText = finder.castView(view, R.id.vcard_channel_call_text, "field 'callText'");
        // No cast is needed here because the separator field is declared as a plain View, so the
        // found view is assigned directly.
        view = finder.findRequiredView(source, R.id.vcard_messages_separator, "field 'separator'");
        target.separator = view;
        view = finder.findRequiredView(source, R.id.message_layout, "field 'messageLayout'");
        target.messageLayout = finder.castView(view, R.id.message_layout, "field 'messageLayout'");
        view = finder.findRequiredView(source, R.id.message_icon, "field 'messageIcon'");
        target.messageIcon = finder.castView(view, R.id.message_icon, "field 'messageIcon'");
        view = finder.findRequiredView(source, R.id.vcard_channel_message_text, "field 'messageText'");
        target.messageText = finder.castView(view, R.id.vcard_channel_message_text, "field 'messageText'");
    }

    /**
     * Nulls every field that bind set, so the holder no longer keeps references to its row's views
     * after unbinding.
     */
    @Override public void unbind(T target) {
        target.networkTitle = null;
        target.phoneIcon = null;
        target.switchLayout = null;
        target.uppTalkModeSwitch = null;
        target.uppTalkIcon = null;
        target.callLayout = null;
        target.callIcon = null;
        target.callText = null;
        target.separator = null;
        target.messageLayout = null;
        target.messageIcon = null;
        target.messageText = null;
    }
}
