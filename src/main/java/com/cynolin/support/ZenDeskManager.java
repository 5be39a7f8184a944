/*
 * Files an automatic support ticket when a confirmation SMS does not arrive, and starts log upload
 * for a ticket that was created. sendReportConfirmationSMS fetches the ticket field definitions
 * and turns each JSON field into a ZenDeskTicketField with getTicketFieldFromJson. It keeps only
 * the fields shouldBeDisplayed accepts, prefills them from the phone profile, the credentials and
 * the device, and buildTicket folds them into the body that is posted. Both requests carry the
 * same Basic authorization header. The helpers keep no state of their own: each call reads the
 * profile and credentials again from the given Context.
 */
package com.cynolin.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.ZendeskService;
import com.cynolin.support.model.ZenDeskCustomFieldOption;
import com.cynolin.support.model.ZenDeskTicketField;
import com.cynolin.utils.Base64;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZenDeskManager {
    public static final String ZENDESK_URL = "https://support.example/api/v2/";


    /**
     * JSON keys of the field definitions and of the ticket body; SUBJECT, DESCRIPTION, TEXT and
     * TAGGER are also the type strings matched in getTicketFieldFromJson.
     */
    private static final String SUBJECT = "subject";
    private static final String CUSTOM_FIELDS = "custom_fields";
    private static final String VALUE = "value";
    private static final String ID = "id";
    private static final String TICKET = "ticket";
    private static final String REQUESTER = "requester";
    private static final String NAME = "name";
    private static final String EMAIL = "email";
    private static final String COMMENT = "comment";
    private static final String BODY = "body";
    public static final String TYPE = "type";
    public static final String TITLE = "title_in_portal";
    public static final String VISIBLE_IN_PORTAL = "visible_in_portal";
    public static final String ACTIVE = "active";
    public static final String TAGGER = "tagger";
    public static final String TEXT = "text";
    public static final String DESCRIPTION = "description";
    public static final String POSITION = "position";
    public static final String CUSTOM_FIELD_OPTIONS = "custom_field_options";
    private static final String RAW_NAME = "raw_name";
    private static final String DEFAULT = "default";

    /**
     * Field titles that preFillField matches exactly; PROBLEM_CATEGORY is lowercase because
     * preFillFieldForConfirmation compares it against the lowercased title.
     */
    private static final String USERNAME = "Username";
    private static final String NUMBER = "Number";
    private static final String COUNTRY = "Country";
    private static final String APP_VERSION = "App version";
    private static final String DEVICE = "Device";
    private static final String PLATFORM = "Platform";
    private static final String PROBLEM_CATEGORY = "problem category";

    /**
     * A field counts only when it is active, visible in the portal and has a nonzero id;
     * getTicketFieldFromJson stores 0 when the id key is absent, so such a field is dropped here.
     */
    @DebugLog
    static boolean shouldBeDisplayed(ZenDeskTicketField field) {
        return field.isActive() &&
                field.isVisibleInPortal() &&
                field.getId() != 0;
    }

    /**
     * Sets a field's value by its exact, case-sensitive title; any other title leaves the value as
     * it was. Each call loads the phone profile again.
     */
    @DebugLog
    static void preFillField(Context context, ZenDeskTicketField field) {
        PhoneProfile profile = PhoneProfile.getPhoneProfile(context);
        switch (field.getTitle()) {
            case USERNAME:
                field.setValue(CynolinXMPPCredentials.getCredentials(context).getXmppLog());
                break;
            case NUMBER:
                // Prefers the plus-prefixed number, then the registered number, and otherwise uses
                // the literal "No Number", so this field is never left empty.
                field.setValue(TextUtils.isEmpty(profile.getPlusPhoneNumber()) ? 
                        TextUtils.isEmpty(profile.getRegisterPhoneNumber()) ? "No Number" : profile.getRegisterPhoneNumber() : profile.getPlusPhoneNumber());
                break;
            case COUNTRY:
                field.setValue(profile.getCountryCode());
                break;
            case APP_VERSION:
                // A fixed string, not read from the installed package.
                field.setValue("3.3.0");
                break;
            case DEVICE:
                field.setValue(Build.MODEL);
                break;
            case PLATFORM:
                // The value is set only when the server offers an option whose value is android;
                // otherwise the field keeps its current value.
                for (ZenDeskCustomFieldOption option : field.getOptions()) {
                    if (option.getValue().equals("android")) {
                        field.setValue("android");
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Matches on the lowercased title, so "Subject" or "DESCRIPTION" both reach the first cases;
     * any other title falls to preFillField, which compares the title in its original casing.
     */
    @DebugLog
    private static void preFillFieldForConfirmation(Context context, ZenDeskTicketField field, String number) {
        switch (field.getTitle().toLowerCase()) {
            case SUBJECT:
                field.setValue("Confirmation SMS not received");
                break;
            case DESCRIPTION:
                // The number is concatenated as passed, so a null number shows up as the text
                // null.
                field.setValue("Automatic report. SMS not received after one minute. Number to be verified is : " + number);
                break;
            case PROBLEM_CATEGORY:
                // As with the platform field, the category is set only when the server lists that
                // option.
                for (ZenDeskCustomFieldOption option : field.getOptions()) {
                    if (option.getValue().equals("confirmation_code")) {
                        field.setValue("confirmation_code");
                        break;
                    }
                }
                break;
            default:
                preFillField(context, field);
        }
    }

    /**
     * Parses one field definition, with defaults for missing keys: false for the flags, "" for the
     * title and 0 for id and position. The type is read only for fields that are both active and
     * visible; a hidden field or an unknown type string is given no type by this method.
     */
    @DebugLog
    static ZenDeskTicketField getTicketFieldFromJson(JsonObject jsonObject) {
        ZenDeskTicketField zenDeskTicketField = new ZenDeskTicketField();
        zenDeskTicketField.setActive(jsonObject.has(ACTIVE) && jsonObject.get(ACTIVE).getAsBoolean());
        zenDeskTicketField.setVisibleInPortal(jsonObject.has(VISIBLE_IN_PORTAL) && jsonObject.get(VISIBLE_IN_PORTAL).getAsBoolean());
        if (zenDeskTicketField.isActive() && zenDeskTicketField.isVisibleInPortal() && jsonObject.has(TYPE)) {
            switch (jsonObject.get(TYPE).getAsString()) {
                case TEXT:
                    zenDeskTicketField.setTicketFieldType(ZenDeskTicketField.ZenDeskTicketFieldType.TEXT);
                    break;
                case TAGGER:
                    zenDeskTicketField.setTicketFieldType(ZenDeskTicketField.ZenDeskTicketFieldType.TAGGER);
                    // Only tagger fields read their options, and only when the key is present.
                    if (jsonObject.has(CUSTOM_FIELD_OPTIONS)) {
                        List<ZenDeskCustomFieldOption> options = getOptions(jsonObject.getAsJsonArray(CUSTOM_FIELD_OPTIONS));
                        zenDeskTicketField.setOptions(options);
                    }
                    break;
                case SUBJECT:
                    zenDeskTicketField.setTicketFieldType(ZenDeskTicketField.ZenDeskTicketFieldType.SUBJECT);
                    break;
                case DESCRIPTION:
                    zenDeskTicketField.setTicketFieldType(ZenDeskTicketField.ZenDeskTicketFieldType.DESCRIPTION);
                    break;
            }
        }
        zenDeskTicketField.setTitle(jsonObject.has(TITLE) ? jsonObject.get(TITLE).getAsString() : "");
        zenDeskTicketField.setId(jsonObject.has(ID) ? jsonObject.get(ID).getAsLong() : 0);
        zenDeskTicketField.setPosition(jsonObject.has(POSITION) ? jsonObject.get(POSITION).getAsInt() : 0);
        return zenDeskTicketField;
    }

    /**
     * Copies each option with the same defaults for missing keys; every array element must be a
     * JSON object, or getAsJsonObject throws.
     */
    private static List<ZenDeskCustomFieldOption> getOptions(JsonArray jsonElements) {
        List<ZenDeskCustomFieldOption> options = new ArrayList<>();
        for (JsonElement element : jsonElements) {
            ZenDeskCustomFieldOption option = new ZenDeskCustomFieldOption();
            JsonObject optionJson = element.getAsJsonObject();
            option.setDefault(optionJson.has(DEFAULT) && optionJson.get(DEFAULT).getAsBoolean());
            option.setId(optionJson.has(ID) ? optionJson.get(ID).getAsLong() : 0);
            option.setName(optionJson.has(NAME) ? optionJson.get(NAME).getAsString() : "");
            option.setRawName(optionJson.has(RAW_NAME) ? optionJson.get(RAW_NAME).getAsString() : "");
            option.setValue(optionJson.has(VALUE) ? optionJson.get(VALUE).getAsString() : "");
            options.add(option);
        }
        return options;
    }

    /**
     * Produces {"ticket": {requester, subject, comment, custom_fields}}. Subject and description
     * fields become top-level keys. Every other field, including text and untyped ones, goes into
     * custom_fields as an id/value pair.
     */
    @DebugLog
    static JsonObject buildTicket(Context context, List<ZenDeskTicketField> fields) {
        JsonObject ticket = new JsonObject();
        JsonObject requester = new JsonObject();
        requester.addProperty(NAME, CynolinXMPPCredentials.getCredentials(context).getXmppLog());
        requester.addProperty(EMAIL, PhoneProfile.getPhoneProfile(context).getEmail());
        ticket.add(REQUESTER, requester);
        JsonObject comment = new JsonObject();
        List<ZenDeskTicketField> otherFields = new ArrayList<>();
        for (ZenDeskTicketField field : fields) {
            if (field.getTicketFieldType() == ZenDeskTicketField.ZenDeskTicketFieldType.SUBJECT) {
                ticket.addProperty(SUBJECT, field.getValue());
            } else if (field.getTicketFieldType() == ZenDeskTicketField.ZenDeskTicketFieldType.DESCRIPTION) {
                comment.addProperty(BODY, field.getValue());
                // The same comment object is re-added, so with two description fields the last
                // body wins; with none, the ticket has no comment key at all.
                ticket.add(COMMENT, comment);
            } else {
                otherFields.add(field);
            }
        }
        // custom_fields is always added, even when it is an empty array.
        JsonArray customFields = new JsonArray();
        for (ZenDeskTicketField field : otherFields) {
            JsonObject element = new JsonObject();
            element.addProperty(ID, field.getId());
            element.addProperty(VALUE, field.getValue());
            customFields.add(element);
        }
        ticket.add(CUSTOM_FIELDS, customFields);
        JsonObject fullTicket = new JsonObject();
        fullTicket.add(TICKET, ticket);
        return fullTicket;
    }

    /**
     * Nothing is requested until the result is subscribed to. bindToLifecycle ends the chain
     * together with the activity. The fetch runs on the io scheduler, the mapping and ticket
     * building run on the main thread, and the post response is delivered on the main thread.
     */
    public static Observable<JsonObject> sendReportConfirmationSMS(UppTalkBaseActivity activity, String number) {
        ZendeskService service = RetrofitUtils.createRetrofitService(ZendeskService.class, ZENDESK_URL);
        // The fetched definitions are turned into prefilled fields, built into a ticket, and then
        // flatMap posts it; the emitted JsonObject is the creation response, which sendLogs
        // expects to contain ticket.id.
        return service.getTicketFields(getBasicAuthChangePassword())
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(jsonObject -> {
                    // Kept fields follow the order of the server array; their position values are
                    // not used here.
                    JsonArray ticket_fields = jsonObject.getAsJsonArray("ticket_fields");
                    List<ZenDeskTicketField> zenDeskTicketFields = new ArrayList<>();
                    for (JsonElement ticketField : ticket_fields) {
                        JsonObject fieldJson = ticketField.getAsJsonObject();
                        ZenDeskTicketField field = ZenDeskManager.getTicketFieldFromJson(fieldJson);
                        if (ZenDeskManager.shouldBeDisplayed(field)) {
                            zenDeskTicketFields.add(field);
                            ZenDeskManager.preFillFieldForConfirmation(activity, field, number);
                        }
                    }
                    return zenDeskTicketFields;
                })
                .map(data -> ZenDeskManager.buildTicket(activity, data))
                .flatMap(data -> service.postNewTicket(getBasicAuthChangePassword(), data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Expects a ticket-creation response; a missing ticket or id key makes get return null, and
     * the chained call then throws.
     */
    public static void sendLogs(UppTalkBaseActivity activity, JsonObject response) {
        String id = response.get(TICKET).getAsJsonObject().get(ID).getAsString();
        activity.startService(SendLogsService.getStartIntent(activity, id));
    }

    /**
     * Builds an HTTP Basic header by Base64-encoding a user:password pair; both requests in
     * sendReportConfirmationSMS send it.
     */
    static String getBasicAuthChangePassword() {
        return "Basic " + Base64.encodeString("ZENDESK_USER:ZENDESK_PASSWORD");
    }
}
