/*
 * Shows the bar used while messages are selected and binds its layout to an injected
 * MessagesSelectionViewModel. newInstance stores the first selected message's resend, forward and
 * copy flags as arguments. onCreate injects the view model, applies those flags and subscribes to
 * MessageSelectionEvent on the RxBus, so later additions and removals update the count and the
 * available options. The subscription is cancelled in onDestroy.
 */
package com.cynolin.conversationscreen.selection;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.R;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.databinding.FragmentMessagesSelectionBinding;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.MessageSelectionEvent;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

import rx.Subscription;

public class MessagesSelectionFragment extends Fragment {

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String EXTRA_CAN_RESEND = "canResend";
    private static final String EXTRA_CAN_FORWARD = "forward";
    private static final String EXTRA_CAN_COPY = "canCopy";

    @Inject MessagesSelectionViewModel messagesSelectionViewModel;

    private Subscription selectionSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because the view model field is used on the next statement.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);

        // Requires creation through newInstance; otherwise getArguments returns null and this call
        // fails.
        messagesSelectionViewModel.setFirstMessageOptions(getArguments().getBoolean(EXTRA_CAN_RESEND),
                getArguments().getBoolean(EXTRA_CAN_FORWARD),
                getArguments().getBoolean(EXTRA_CAN_COPY));

        // avoid to register rxbus twice
        if (selectionSubscription == null) {
            // The cast requires the host activity to be an RxAppCompatActivity, which register
            // receives together with the event type and handler.
            selectionSubscription = RxBus.getInstance().register((RxAppCompatActivity) getActivity(),
                    MessageSelectionEvent.class, this::handleMessageSelectionEvent);
        }
    }

    @DebugLog
    final void handleMessageSelectionEvent(MessageSelectionEvent event) {
        // Only additions and removals change the view model here; any other event type falls
        // through and is ignored.
        switch (event.getType()) {
            case MESSAGE_ADDED:
                messagesSelectionViewModel.addMessage(event.canResend(), event.canForward(),
                        event.canCopy());
                break;
            case MESSAGE_REMOVED:
                messagesSelectionViewModel.removeMessage(event.canResend(), event.canForward(),
                        event.canCopy());
                break;
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        FragmentMessagesSelectionBinding messagesSelectionBinding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_messages_selection, container,
                        false);

        messagesSelectionBinding.setViewModel(messagesSelectionViewModel);

        return messagesSelectionBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Stops event delivery so a destroyed fragment no longer updates its view model.
        if (selectionSubscription != null) selectionSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Gets a new instance of {@link com.cynolin.conversationscreen.selection.MessagesSelectionFragment}
     *
     * @param canResend be true if the first message selected can be resended, false otherwise.
     * @param canForward be true if the first message selected can be forwarded, false otherwise.
     * @param canCopy be true if the first message selected can be copied, false otherwise.
     * @return the new fragment
     */
    public static MessagesSelectionFragment newInstance(boolean canResend, boolean canForward,
            boolean canCopy) {
        // Arguments are stored in a Bundle so they can be read back later in onCreate.
        MessagesSelectionFragment fragment = new MessagesSelectionFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CAN_RESEND, canResend);
        args.putBoolean(EXTRA_CAN_FORWARD, canForward);
        args.putBoolean(EXTRA_CAN_COPY, canCopy);
        fragment.setArguments(args);
        return fragment;
    }
}
