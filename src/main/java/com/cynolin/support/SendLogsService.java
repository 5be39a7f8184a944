/*
 * Collects diagnostics for a support ticket and uploads them to Zendesk, then attaches them to
 * that ticket. On each intent that carries a ticket id, createLogsFiles copies the app database,
 * any ANR traces and a logcat dump into the cache dir. The copies are then uploaded one after
 * another in the order database, ANR traces, logcat, skipping any that were not created. Each
 * upload's callback starts the next, and every upload after the first sends the token from the
 * first response. When the last upload finishes, updateTicket posts a comment on the ticket that
 * lists that token.
 */
package com.cynolin.support;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.ZendeskService;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SendLogsService extends IntentService {
    private static final String TAG = "SendLogsService";

    /**
     * Intent extra holding the Zendesk ticket id; onHandleIntent ignores intents without it.
     */
    private static final String EXTRA_TICKET_ID = "ticket_id";
    /**
     * JSON keys used to build the ticket update body and to read the token from an upload
     * response.
     */
    private static final String BODY = "body";
    private static final String COMMENT = "comment";
    private static final String TICKET = "ticket";
    private static final String UPLOADS = "uploads";
    private static final String UPLOAD = "upload";
    private static final String TOKEN = "token";

    private String ticketID;
    /**
     * Filled from the first upload response that carries one and then kept, so every later upload
     * and the ticket update reuse the same value.
     */
    private String token;

    /**
     * Cache-dir copies made by createLogsFiles; backupDB and anrTraces stay null when their source
     * is absent, while logcatFile is set whenever the cache dir is writable.
     */
    File backupDB, anrTraces, logcatFile;

    private ZendeskService zendeskService;

    public SendLogsService() {
        super("SendLogsService");
    }

    /**
     * Builds the intent that starts this service for one ticket.
     */
    public static Intent getStartIntent(Context context, String ticketID) {
        Intent intent = new Intent(context, SendLogsService.class);
        intent.putExtra(EXTRA_TICKET_ID, ticketID);
        return intent;
    }

    @DebugLog
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_TICKET_ID)) {
            ticketID = bundle.getString(EXTRA_TICKET_ID);
            createLogsFiles();
            zendeskService = RetrofitUtils.createRetrofitService(ZendeskService.class, "https://support.example/api/v2/");
            // Picks the first existing copy to start the chain, and chooses a callback that
            // continues with the files that come after it.
            if (backupDB != null) {
                sendFileWithNext(backupDB, sendAnrFile);
            } else if (anrTraces != null) {
                sendFileWithNext(anrTraces, sendLogCatFile);
            } else if (logcatFile != null) {
                sendFile(logcatFile);
            }
        }
    }

    // Send a file on zendesk
    @DebugLog
    private void sendFile(File file) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/binary"), file);

        // Last upload in a chain, with no token: filesUploaded reads the token from its response
        // and updates the ticket.
        MultipartBody.Part body = MultipartBody.Part.create(requestFile);
        zendeskService.uploadFile(ZenDeskManager.getBasicAuthChangePassword(), "application/binary", body, file.getName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filesUploaded, throwable -> Log.e(TAG, "Fail to send file", throwable));
    }

    // Send a file on zendesk
    @DebugLog
    private void sendFileWithNext(File file, Action1<JsonObject> next) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/binary"), file);

        // Upload without a token whose response goes to next, which continues the chain; errors
        // are only logged, so a failed upload ends the chain.
        MultipartBody.Part body = MultipartBody.Part.create(requestFile);
        zendeskService.uploadFile(ZenDeskManager.getBasicAuthChangePassword(), "application/binary", body, file.getName())

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable -> Log.e(TAG, "Fail to send file", throwable));
    }
    private void getToken(JsonObject result) {
        if (TextUtils.isEmpty(token)) {
            // Reads upload.token from the response; it is only read while token is still empty, so
            // later responses do not replace it.
            token = result.getAsJsonObject(UPLOAD).get(TOKEN).getAsString();
        }
    }
    /**
     * Final step: uploads logcat using the stored token if there is one, and in both branches the
     * response goes on to filesUploaded.
     */
    private Action1<JsonObject> sendLogCatFile = jsonObject -> {
        getToken(jsonObject);
        if (!TextUtils.isEmpty(token)) {
            sendFileWithToken(logcatFile, token);
        } else {
            sendFile(logcatFile);
        }
    };

    /**
     * Runs after the database upload; when no ANR copy exists it hands the same response straight
     * to sendLogCatFile so the logcat upload still follows.
     */
    private Action1<JsonObject> sendAnrFile = jsonObject -> {
        getToken(jsonObject);
        if (anrTraces != null) {
            if (!TextUtils.isEmpty(token)) {
                sendFileWithNextAndToken(anrTraces, token, sendLogCatFile);
            } else {
                sendFileWithNext(anrTraces, sendLogCatFile);
            }
        } else {
            sendLogCatFile.call(jsonObject);
        }
    };

    /**
     * Updates the ticket only once a token is known.
     */
    private Action1<JsonObject> filesUploaded = jsonObject -> {
        getToken(jsonObject);
        if (!TextUtils.isEmpty(token)) {
            updateTicket();
        }
    };

    // Send a file to zendesk with a token
    @DebugLog
    private void sendFileWithToken(File file, String token) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/binary"), file);

        MultipartBody.Part body = MultipartBody.Part.create(requestFile);
        // Same upload as sendFile, but passes the token along with the file; the response goes to
        // filesUploaded.
        zendeskService.uploadFileWithToken(ZenDeskManager.getBasicAuthChangePassword(), "application/binary", body, file.getName(), token)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filesUploaded, throwable -> Log.e(TAG, "Fail to send file", throwable));
    }

    // Send a file to zendesk with a token
    @DebugLog
    private void sendFileWithNextAndToken(File file, String token, Action1<JsonObject> next) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/binary"), file);

        MultipartBody.Part body = MultipartBody.Part.create(requestFile);
        // Upload with a token whose response goes to next, used for the ANR copy that sits between
        // the database and logcat uploads.
        zendeskService.uploadFileWithToken(ZenDeskManager.getBasicAuthChangePassword(), "application/binary", body, file.getName(), token)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable -> Log.e(TAG, "Fail to send file", throwable));
    }

    // Update ticket with a token
    @DebugLog
    private void updateTicket() {
        // Builds {"ticket":{"comment":{"body":"Files","uploads":[token]}}}, so the new comment
        // lists the stored token.
        JsonObject parent = new JsonObject();
        JsonObject ticketObject = new JsonObject();
        JsonObject commentObject = new JsonObject();
        commentObject.addProperty(BODY, "Files");
        JsonArray uploads = new JsonArray();
        uploads.add(token);
        commentObject.add(UPLOADS, uploads);
        ticketObject.add(COMMENT, commentObject);
        parent.add(TICKET, ticketObject);
        zendeskService.updateTicketWithFile(ZenDeskManager.getBasicAuthChangePassword(), "application/json", ticketID, parent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> Log.d(TAG, "Udpate result : " + jsonObject),
                        throwable -> Log.e(TAG, "Couldn't update ticket " + ticketID, throwable));
    }

    @DebugLog
    private void createLogsFiles() {
        // One timestamp shared by all three names, so one run's files share a prefix, e.g.
        // 1000-upptalk.db, 1000-anr.txt and 1000-logcat.txt.
        long timeStamp = System.currentTimeMillis();
        String dbName = timeStamp + "-upptalk.db";
        String fileName = timeStamp + "-anr.txt";
        String logcatFileName = timeStamp + "-logcat.txt";
        File sd = getCacheDir();
        // With no writable cache dir, all three fields keep their earlier values and no copy is
        // made.
        if (sd != null && sd.canWrite()) {
            // Each copy has its own try block, so a failure in one still lets the others run.
            try {
                File currentDB = this.getDatabasePath("upptalk.db");
                if (currentDB.exists()) {
                    backupDB = new File(sd, dbName);
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Copies the whole database file, from position 0 for src.size() bytes,
                        // over channels that try-with-resources closes.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error transfering db info", e);
            }
            try {
                // Falls back to the package-named traces file when the generic one is absent.
                File anr_traces = new File("/data/anr/traces.txt");
                if (!anr_traces.exists()) {
                    anr_traces = new File("/data/anr/traces_com.cynolin.txt");
                }
                if (anr_traces.exists()) {
                    anrTraces = new File(sd, fileName);
                    try (FileChannel src = new FileInputStream(anr_traces).getChannel();
                         FileChannel dst = new FileOutputStream(anrTraces).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error transfering ANR traces", e);
            }
            try {
                logcatFile = new File(sd, logcatFileName);
                // logcat -d dumps the current buffer and exits, -v time adds timestamps and -f
                // writes it to the file; waitFor blocks until the dump is done, before any upload
                // starts.
                Runtime.getRuntime().exec("logcat -d -v time -f " + logcatFile.getAbsolutePath()).waitFor();
            } catch (Exception e) {
                Log.e(TAG, "Error getting logcat", e);
            }
        } else {
            Log.d(TAG, "Can't write on cache dir");
        }
    }
}
