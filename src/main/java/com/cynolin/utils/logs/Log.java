/*
 * Routes log calls to Android's logcat by level and sends warnings and errors to Crashlytics as
 * well. Every public level method goes through print, which drops verbose and debug output unless
 * debug is set. When debug is off, print also records warning and error text with Crashlytics.log,
 * and the overloads that take an exception pass it to Crashlytics.logException. A helper writes an
 * Intent's fields and extras at debug level.
 */
package com.cynolin.utils.logs;

import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

public class Log {

    public static final String TAG_GENERAL = "General";
    public static final String TAG_GCM = "PushGCM";
    public static final String TAG_NATIVEX = "NativeX";

    private static final int VERBOSE = android.util.Log.VERBOSE;
    private static final int DEBUG = android.util.Log.DEBUG;
    private static final int INFO = android.util.Log.INFO;
    private static final int WARN = android.util.Log.WARN;
    private static final int ERROR = android.util.Log.ERROR;

    /**
     * Compares two different literals, so debug is false: d, v and d(Intent) print nothing, and
     * every warning and error message goes to Crashlytics.log.
     */
    private static boolean debug = "devel".equals("prod");

    public static void d(String tag, String message) {
            print(DEBUG, tag, message, null) ;
    }

    public static void i(String tag, String message) {
            print(INFO, tag, message, null);
    }
    public static void i(String tag, String msg, Throwable tr){
      print(INFO,tag,msg,tr);
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    /**
     * Same as e with a throwable: a non-null throwable reaches logcat and
     * Crashlytics.logException.
     */
    public static void fatal(String tag, String message, Throwable throwable) {
        e(tag, message, throwable);
    }

    public static void w(String tag, String message) {
        w(tag, message, null);
    }

    public static void v(String tag, String message) {
            print(VERBOSE, tag, message, null);
    }

    /**
     * print is called without e, so the logcat line carries no stack trace; a non-null e is
     * reported only through Crashlytics.logException.
     */
    public static void w(String logTag, String message, Exception e) {
            print(WARN, logTag, message, null);
            if (e != null)
                Crashlytics.logException(e);
    }

    public static void e(String logTag, String message, Throwable throwable) {
            print(ERROR, logTag, message, throwable);
            if (throwable != null)
                Crashlytics.logException(throwable);
    }

    private static void print(int type, String tag, String messageFinal, Throwable throwable) {
        // The cases are android.util.Log level values; any other type logs nothing.
        switch (type) {
            case VERBOSE:
                if (debug) android.util.Log.v(tag, messageFinal, throwable);
                break;
            case DEBUG:
                if (debug) android.util.Log.d(tag, messageFinal, throwable);
                break;
            case INFO:
                android.util.Log.i(tag, messageFinal, throwable);
                break;
            case WARN:
                android.util.Log.w(tag, messageFinal, throwable);
                if (!debug) Crashlytics.log(messageFinal);
                break;
            case ERROR:
                android.util.Log.e(tag, messageFinal, throwable);
                if (!debug) Crashlytics.log(messageFinal);
                break;
        }
    }

    private static final String NullString = "[NULL]";

    /**
     * The intent is read without a null check, so passing null throws NullPointerException; each
     * extra is logged as its own "Extra" line.
     */
    public static void d(Intent intent) {

        d("Action", intent.getAction());
        if (intent.getComponent() != null) {
            d("Component", intent.getComponent().toString());
        } else {
            d("Component", null);
        }
        d("DataString", intent.getDataString());
        d("Package", intent.getPackage());
        d("Scheme", intent.getScheme());
        d("Package", intent.getPackage());
        Bundle b = intent.getExtras();
        if (b == null)
            d("Extras", "[empty]");
        else
            for (String key : b.keySet()) {
                // An extra value may be null; objectToStringNoNull turns it into "[NULL]", so data
                // is never null here.
                String data = objectToStringNoNull(b.get(key));
                d("Extra", "key= " + key + " data= " + data.toString());
            }
    }

    /**
     * Returns obj.toString(), or "[NULL]" for null; for example, Integer 5 gives "5".
     */
    public static String objectToStringNoNull(Object obj) {
        String text = NullString;
        if (obj != null) {
            text = obj.toString();
        }
        return text;
    }

    /**
     * Carries only a message; nothing in this class throws it.
     */
    public final static class FatalException extends Exception{

        public FatalException(String msg)
        {
            super(msg);
        }
    }

}
