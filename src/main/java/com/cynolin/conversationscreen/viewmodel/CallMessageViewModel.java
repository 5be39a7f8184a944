/*
 * Builds the title, duration, icon, background and visibilities for a call record from its
 * direction, its on-net flag and whether its type is the missed-call type. A tap on call back tags
 * an analytics event and then forwards to the screen listener.
 */
package com.cynolin.conversationscreen.viewmodel;

import android.app.Activity;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cynolin.R;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.conversationscreen.MessagesAdapter;
import com.cynolin.database.entities.Message;
import com.cynolin.utils.CommonUtils;

public class CallMessageViewModel extends MessageViewModel {

    public ObservableField<String> title =  new ObservableField<>("");
    public ObservableField<String> duration =  new ObservableField<>("");
    public ObservableInt durationVisibility =  new ObservableInt(View.VISIBLE);
    public ObservableInt callBackVisibility =  new ObservableInt(View.GONE);
    public ObservableField<Drawable> background =  new ObservableField<>(null);
    public ObservableField<Drawable> icon =  new ObservableField<>(null);

    @Override
    public void setData(Activity activity, MessagesAdapter adapter, Message message, Message nextMessage) {
        super.setData(activity, adapter, message, nextMessage);
        // Only the missed-call type counts as missed; every other type is shown as a completed
        // call.
        boolean callMissed = (message.getType() == Message.TYPE_MISSED_CALL);

        // Received calls pick from four strings by on-net and missed, so a missed on-net call uses
        // call_onnet_missed_body; outgoing calls have no missed variant and choose by on-net
        // alone.
        if (message.isReceived()) {
            if (message.isOnNet()) {
                title.set(callMissed ? activity.getString(R.string.call_onnet_missed_body) : activity.getString(R.string.call_onnet_incoming_body));
            } else {
                title.set(callMissed ? activity.getString(R.string.call_offnet_missed_body) : activity.getString(R.string.call_offnet_incoming_body));
            }
        } else {
            title.set(message.isOnNet() ? activity.getString(R.string.call_onnet_outgoing_body) : activity.getString(R.string.call_offnet_outgoing_body));
        }

        duration.set(CommonUtils.getCallTime(message));

        // The bubble background and the icon tint follow the direction, matching the sent or
        // received text color.
        if (message.isReceived()) {
            background.set(ContextCompat.getDrawable(activity, R.drawable.msg_received_text_background));
            icon.set(CommonUtils.getDrawableWithColorFilter(activity, R.drawable.quickreply_call, R.color.msgReceivedTextColor));
        } else {
            background.set(ContextCompat.getDrawable(activity, R.drawable.msg_sent_text_background));
            icon.set(CommonUtils.getDrawableWithColorFilter(activity, R.drawable.quickreply_call, R.color.msgSentTextColor));
        }

        // Duration and the call-back button exclude each other: a missed call hides the duration
        // and shows the button, and any other call does the reverse.
        durationVisibility.set(callMissed ? View.GONE : View.VISIBLE);
        callBackVisibility.set(callMissed ? View.VISIBLE : View.GONE);
    }

    public void onCallBack(View v) {
        LocalyticsTracker.tagEventCallBack();
        listener.onCall();
    }
}
