/*
 * Shows a support contact form whose fields are fetched from the ticket service, and posts the
 * filled form as a new ticket. onCreate binds the layout, injects dependencies, points the view
 * model and adapter listeners at this activity, then starts the field request. The submit button
 * reaches onFormFilled(), which shows a progress dialog and asks the adapter to finish the form;
 * the other overrides, onFormFilled(fields) and formInvalid, either build and post the ticket or
 * just hide the dialog. A successful post ends in formSent, which may start a log upload and
 * closes the screen; failing to load fields opens the support web page instead.
 */
package com.cynolin.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.databinding.ActivityZendeskBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.retrofit.services.ZendeskService;
import com.cynolin.support.model.ZenDeskTicketField;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZenDeskActivity extends UppTalkBaseActivity implements ZenDeskActivityViewModel.ZenDeskActivityViewModelListener, ZenDeskTicketAdapter.ZenDeskTicketAdapterListener {

    private static final String TAG = "ZenDestActivity";

    /**
     * Keys into the service's JSON: the field list sits under ticket_fields, and the new ticket's
     * id is read as ticket.id from the post response.
     */
    private static final String TICKET = "ticket";
    private static final String ID = "id";
    private static final String TICKET_FIELDS = "ticket_fields";

    @Inject
    PhoneProfile phoneProfile;

    @Inject
    ZendeskService zendeskService;

    private ActivityZendeskBinding binding;

    @Inject
    ZenDeskActivityViewModel viewModel;
    @Inject
    ZenDeskTicketAdapter adapter;

    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_zendesk);

        // Injection has to come before setViewModel on the next line, because viewModel, adapter
        // and zendeskService are only assigned by it; binding first would pass a null view model
        // to the layout.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);
        binding.setViewModel(viewModel);

        setSupportActionBar(binding.myToolbar);
        setTitle(R.string.contact_support_title);

        // Non-scrollable RecyclerView
        binding.fieldsRv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.fieldsRv.setAdapter(adapter);
        // mutate() gives this background its own drawable state, so the color filter does not also
        // tint other views that share the same drawable.
        binding.logsCheckbox.getBackground().mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

        // Both listeners point back here before the request starts, so a click or an adapter
        // callback can reach this activity.
        viewModel.setListener(this);
        adapter.setListener(this);

        requestZenDeskFields();
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ZenDeskActivity.class);
    }

    @DebugLog
    public void requestZenDeskFields() {
        // Because observeOn comes before map, the parsing, pre-filling and sorting below run on
        // the main thread, while the request itself is subscribed on a new thread.
        zendeskService.getTicketFields(ZenDeskManager.getBasicAuthChangePassword())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(t -> {
                    JsonArray fieldsJson = t.getAsJsonArray(TICKET_FIELDS);
                    List<ZenDeskTicketField> fields = new ArrayList<>();
                    for (JsonElement fieldJson : fieldsJson) {
                        ZenDeskTicketField field = ZenDeskManager.getTicketFieldFromJson(fieldJson.getAsJsonObject());
                        // Only fields that pass shouldBeDisplayed are kept, and only those are
                        // pre-filled, with this activity passed in.
                        if (ZenDeskManager.shouldBeDisplayed(field)) {
                            fields.add(field);
                            ZenDeskManager.preFillField(this, field);
                        }
                    }
                    // SUBJECT sorts first and DESCRIPTION second; all other types, and fields of
                    // the same type, sort by position. Example: DESCRIPTION at 5, SUBJECT at 9 and
                    // another type at 1 end up as SUBJECT, DESCRIPTION, other.
                    Collections.sort(fields, (lhs, rhs) -> {
                        ZenDeskTicketField.ZenDeskTicketFieldType left = lhs.getTicketFieldType();
                        ZenDeskTicketField.ZenDeskTicketFieldType right = rhs.getTicketFieldType();
                        return (left == right) ? lhs.getPosition() - rhs.getPosition() :
                                (left == ZenDeskTicketField.ZenDeskTicketFieldType.SUBJECT) ? -1 :
                                (right == ZenDeskTicketField.ZenDeskTicketFieldType.SUBJECT) ? 1 :
                                (left == ZenDeskTicketField.ZenDeskTicketFieldType.DESCRIPTION) ? -1 :
                                (right == ZenDeskTicketField.ZenDeskTicketFieldType.DESCRIPTION) ? 1 :
                                        lhs.getPosition() - rhs.getPosition();
                    });
                    return fields;
                }) // Json Object to Fields
                .subscribe(ticketFields -> {
                    Log.d(TAG, "TicketFields : " + ticketFields);
                    // An empty list, as when no field passes the display filter, is handled like a
                    // failure: the support page opens and the activity closes.
                    if (ticketFields == null || ticketFields.isEmpty()) {
                        // Cannot get ticket fields : fall back to the support web page
                        CommonUtils.openWeb(ZenDeskActivity.this, getString(R.string.s009_about_screen_support_link));
                        finish();
                        return;
                    }
                    // The view model hides the loading state and shows the submit button; the
                    // adapter renders the same sorted list.
                    viewModel.fieldsLoaded(ticketFields);
                    adapter.setFields(ticketFields);
                }, t -> {
                    Log.e(TAG, "Can't get fields", t);
                    // Fall back to the support web page
                    CommonUtils.openWeb(ZenDeskActivity.this, getString(R.string.s009_about_screen_support_link));
                    finish();
                });
    }

    @Override
    public void onFormFilled() {
        // The dialog is shown before the adapter is asked to finish the form, so every path that
        // follows must hide it: formSent, the send error handler or formInvalid.
        showProgress();
        adapter.setFormFilled();
    }

    @Override
    @DebugLog
    public void onFormFilled(List<ZenDeskTicketField> fields) {
        // defer delays buildTicket until subscription, so with subscribeOn(io) the ticket is built
        // off the main thread; the request is then posted on io and its response handled on the
        // main thread.
        Observable.defer(() -> Observable.just(ZenDeskManager.buildTicket(ZenDeskActivity.this, fields)))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(request -> zendeskService
                        .postNewTicket(ZenDeskManager.getBasicAuthChangePassword(), request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                )
                .subscribe(t -> ZenDeskActivity.this.formSent(t), t -> {
                    // On a build or post failure only the dialog is hidden; the activity stays
                    // open with the form.
                    Log.e(TAG, "Can't build and send ticket : " + t.getLocalizedMessage(), t);
                    // Hide progress
                    hideProgress();
                });
    }

    @DebugLog
    public void formSent(JsonObject result) {
        // The new ticket's id is what the log upload below is tied to.
        String id = result.get(TICKET).getAsJsonObject().get(ID).getAsString();

        // Logs go to SendLogsService only when the checkbox is ticked; the dialog is dismissed
        // before finish so it is gone when the activity closes.
        if (binding.logsCheckbox.isChecked()) {
            startService(SendLogsService.getStartIntent(this, id));
        }
        hideProgress();
        Toast.makeText(this, R.string.zen_desk_success, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void formInvalid() {
        hideProgress();
    }

    private void showProgress() {
        // The dialog is created on first use and reused for later submits.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
        }
        dialog.show();
    }

    /**
     * dismiss() removes the dialog window, and the dialog can be shown again later; calling this before any show is a no-op.
     */
    private void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
