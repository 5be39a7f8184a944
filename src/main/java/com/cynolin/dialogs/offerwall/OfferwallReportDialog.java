/*
 * Shows a form for reporting an offerwall offer and, when it validates, hands the report to an
 * email app through a share chooser. The dialog builds a spinner of offerwall category names,
 * binds an OfferwallReportViewModel whose callbacks either build and launch the email intent or
 * just close, and dismisses itself in both cases. Every dismissal then notifies the listener
 * stored statically by newInstance.
 */
package com.cynolin.dialogs.offerwall;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;

import com.cynolin.R;
import com.cynolin.databinding.OfferwallReportDialogBinding;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.utils.offerwalls.OfferwallHelper;

import hugo.weaving.DebugLog;

public class OfferwallReportDialog extends DialogFragment {

    private Context context;

    /**
     * Static, so it outlives the dialog instance and is replaced by each newInstance call; it is
     * not restored from arguments.
     */
    private static OfferwallReportDialogListener listener;

    /**
     * The listener is static, so the most recent newInstance call applies to every
     * instance of this dialog.
     */
    public static OfferwallReportDialog newInstance(Context context, OfferwallReportDialogListener listener) {
        OfferwallReportDialog offerwallReportDialog = new OfferwallReportDialog();
        // Only a placeholder until onCreateView, which overwrites it with the hosting activity.
        offerwallReportDialog.context = context;
        OfferwallReportDialog.listener = listener;

        return offerwallReportDialog;
    }

    @DebugLog
    public OfferwallReportDialog() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        OfferwallReportDialogBinding offerwallReportDialogBinding = DataBindingUtil.inflate(inflater, R.layout.offerwall_report_dialog, container, false);
        // The first entry is the placeholder the view model rejects in onClickOk; the rest are
        // resolved names from the category enum, in the order shown here.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_view, new String[]{
                "---",
                context.getString(OfferwallHelper.OfferwallsCategory.SAMBA.getNameId()),
                context.getString(OfferwallHelper.OfferwallsCategory.FYBER.getNameId()),
                context.getString(OfferwallHelper.OfferwallsCategory.NATIVEX.getNameId()),
                context.getString(OfferwallHelper.OfferwallsCategory.FLURRY.getNameId()),
                context.getString(OfferwallHelper.OfferwallsCategory.SUPERSONIC.getNameId())
        });
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        offerwallReportDialogBinding.spinnerOfferwallCategory.setAdapter(adapter);
        offerwallReportDialogBinding.setViewModel(new OfferwallReportViewModel(context, new OfferwallReportViewModel.OfferwallReportViewModelListener() {
            @Override
            public void onOk(String category, String title, int credits) {
                // prepare email data to send debug info
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                // This MIME type makes the chooser offer email clients; the send-multiple action
                // is used even though only text extras are attached.
                emailIntent.setType("message/rfc822");
                // write the possible email or emails this info will be sent
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"android_debug@chatterbox.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Chatterbox Offerwall Report");
                // The username line comes from the stored credentials, so it needs a context whose
                // credentials are available when OK is pressed.
                String reportData = "Offer Report :\n\n" +
                        "Category : " + category + "\n" +
                        "Title : " + title + "\n" +
                        "Credits : " + credits + "\n" +
                        "\n" +
                        "Username : " + CynolinXMPPCredentials.getCredentials(context).getXmppLog();

                // write the content of the email
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, reportData);
                // Wrapping in a chooser lets the user pick the mail app; dismissing right after
                // closes the form while the chosen app takes over.
                context.startActivity(Intent.createChooser(emailIntent, "Sending debug info by email..."));
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        }));

        // remove title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return offerwallReportDialogBinding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including after sending and on cancel, so callers get one close
        // notification either way.
        if (listener != null) {
            listener.onCloseDialog();
        }
    }

    public interface OfferwallReportDialogListener {
        void onCloseDialog();
    }
}
