package com.cynolin.dialogs.info;

import android.app.DialogFragment;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cynolin.R;
import com.cynolin.database.entities.Message;
import com.cynolin.databinding.MessageInfoLayoutBinding;

import hugo.weaving.DebugLog;

import org.parceler.Parcels;

public class MessageInfoDialog extends DialogFragment {

    private static final String MESSAGE = "message";

    private static Context context;

    private Message message;

    /**
     * Only the application context is kept in the static field shared by every instance; the view
     * uses the hosting activity. The message is stored per instance, in the arguments, so a
     * recreated dialog gets it back.
     */
    public static MessageInfoDialog newInstance(Context context, Message message) {
        MessageInfoDialog messageInfoDialog = new MessageInfoDialog();
        MessageInfoDialog.context = context.getApplicationContext();
        messageInfoDialog.setMessage(message);
        return messageInfoDialog;
    }

    @DebugLog
    public MessageInfoDialog() {}

    private void setMessage(Message message) {
        Bundle args = new Bundle();
        args.putParcelable(MESSAGE, Parcels.wrap(message));
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = Parcels.unwrap(getArguments().getParcelable(MESSAGE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MessageInfoLayoutBinding messageInfo = DataBindingUtil.inflate(inflater, R.layout.message_info_layout, container, false);
        // The view model reads the message once, at construction. Later changes to the message do
        // not reach the bound layout.
        messageInfo.setViewModel(new MessageInfoViewModel(getActivity(), message));
        // remove title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return messageInfo.getRoot();
    }
}
