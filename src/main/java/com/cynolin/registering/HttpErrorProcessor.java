/*
 * Turns a failed network call into a message for the user. The response body is read from a Volley
 * error, an OK.NetError or a Retrofit HttpException, or the message is used for any other
 * throwable. Its JSON "reason" field is then looked up in a static table of string resources. The
 * status code is read from the same error separately, and both feed a long toast or a dialog with
 * one OK button. A missing or unmapped reason falls back to the generic unexpected-error text,
 * with the code and reason in brackets.
 */
package com.cynolin.registering;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cynolin.R;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.utils.OK;
import com.cynolin.utils.logs.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class HttpErrorProcessor {

    private static final String TAG = "HttpErrorProcessor";

    /**
     * Maps server reason codes to string resource ids. It is filled once in the static block and
     * only read after that, so a reason shows the same message whatever request returned it.
     */
    private static final HashMap<String, Integer> errorCodes = new HashMap<>();

    static {
        //REGISTER
        errorCodes.put("user_already_exists", R.string.signup2_create_user_alreadyexists);
        errorCodes.put("username_not_allowed", R.string.signup2_create_user_notallowed);
        errorCodes.put("email_already_taken", R.string.signup2_create_mail_alreadyexists);
        errorCodes.put("invalid_captcha", R.string.signup2_create_captcha_invalid);

        //LOGIN
        errorCodes.put("user_does_not_exist", R.string.signup2_user_does_not_exist);
        errorCodes.put("incorrect_password", R.string.signup2_incorrect_password);

        //RECOVER PASSWORD
        errorCodes.put("not_found", R.string.signup2_recover_email_not_found);
    }

    public static void processErrorOnToast(Context ctx, Throwable error) {
        // Stays -1 when the error carries no status, such as a VolleyError without networkResponse
        // or a throwable of another type; it then shows as "[-1]".
        int HTTPCode = -1;
        String reason = getReasonFromError(error);

        if (error instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) error;
            if (volleyError.networkResponse != null) {
                HTTPCode = volleyError.networkResponse.statusCode;
            }
        } else if (error instanceof OK.NetError) {
            OK.NetError netError = (OK.NetError) error;
            HTTPCode = netError.getCode();
        } else if (error instanceof HttpException) {
            HTTPCode = ((HttpException) error).code();
        }
        processErrorOnToast(ctx, HTTPCode, reason);
    }

    /**
     * Same extraction as processErrorOnToast, but shows a dialog; a null context skips everything,
     * including the log line.
     */
    public static void processErrorOn(Context ctx, Throwable error) {
        if (ctx != null) {
            int HTTPCode = -1;
            String reason = getReasonFromError(error);

            if (error instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) error;
                if (volleyError.networkResponse != null) {
                    HTTPCode = volleyError.networkResponse.statusCode;
                }
            } else if (error instanceof OK.NetError) {
                OK.NetError netError = (OK.NetError) error;
                HTTPCode = netError.getCode();
            } else if (error instanceof HttpException) {
                HTTPCode = ((HttpException) error).code();
            }
            processErrorOn(ctx, HTTPCode, reason);
        }
    }

    public static String getReasonFromError(Throwable error) {
        String errorStr = getErrorString(error);
        return getReason(errorStr);
    }

    /**
     * Returns null when a Volley error has no response, when decoding or reading the body throws,
     * or when the throwable has no message.
     */
    private static String getErrorString(Throwable error) {

        String errorStr = null;
        if (error instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) error;
            try {
                if (volleyError.networkResponse != null) {
                    errorStr = new String(volleyError.networkResponse.data, "UTF-8");
                }
            } catch (NullPointerException | UnsupportedEncodingException exception) {
                //nothing
            }
        } else if (error instanceof OK.NetError) {
            OK.NetError netError = (OK.NetError) error;
            errorStr = netError.getBody();
        } else if (error instanceof HttpException) {

            try {
                errorStr = ((HttpException) error).response().errorBody().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            errorStr = error.getMessage();
        }
        return errorStr;
    }

    /**
     * For the text {"reason":"not_found"} this returns "not_found". Empty text gives null without
     * parsing, text that is not a JSON object is logged and gives null, and a missing or JSON-null
     * "reason" also gives null.
     */
    private static String getReason(String errorStr) {
        String reason = null;
        if (!TextUtils.isEmpty(errorStr)) {
            try {
                JSONObject errorObj = new JSONObject(errorStr);
                if (!errorObj.isNull("reason")) {
                    reason = errorObj.getString("reason");
                }
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing error: " + errorStr, e);
            }
        }
        return reason;
    }

    /**
     * Logs even when ctx is null, but then shows nothing.
     */
    public static void processErrorOnToast(Context ctx, int HTTPCode, String reason) {
        Log.d(TAG, " Error: " + HTTPCode + "|" + reason);

        if (ctx != null) {
            if (reason != null) {
                // Example: "incorrect_password" shows only its translated text, while an unmapped
                // "some_reason" with code 429 shows the unexpected-error text followed by "
                // [429,some_reason]".
                Integer errorResource = errorCodes.get(reason);
                if (errorResource != null) {
                    Toast.makeText(ctx, ctx.getString(errorResource), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ctx, ctx.getString(R.string.unexpected_error) + " [" + HTTPCode + "," + reason + "]",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ctx, ctx.getString(R.string.unexpected_error) + " [" + HTTPCode + "]", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * ctx must be non-null here; its caller checks it first.
     */
    private static void processErrorOn(Context ctx, int HTTPCode, String reason) {
        Log.d(TAG, " Error: " + HTTPCode + "|" + reason);

        String msg;
        if (reason != null) {
            Integer errorResource = errorCodes.get(reason);
            if (errorResource != null) {
                msg = ctx.getString(errorResource);
            } else {
                msg = ctx.getString(R.string.unexpected_error) + " [" + HTTPCode + "," + reason + "]";
            }
        } else {
            msg = ctx.getString(R.string.unexpected_error) + " [" + HTTPCode + "]";
        }

        // No handler is attached to the OK button here.
        new MaterialCustomDialogBuilder(ctx)
                .title(ctx.getString(R.string.s002_common_utils_information))
                .content(msg)
                .positiveText(ctx.getString(android.R.string.ok))
                .show();
    }
}
