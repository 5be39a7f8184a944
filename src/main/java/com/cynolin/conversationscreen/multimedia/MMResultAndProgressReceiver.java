/*
 * Turns the result codes sent by MMDownAndUp into calls on two optional listeners, on the thread
 * of the handler given at construction. Progress percentages and the finish signal go to
 * OnProgressUpdate, and errors and unknown codes go to OnError.
 */
package com.cynolin.conversationscreen.multimedia;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.crashlytics.android.Crashlytics;
import com.cynolin.utils.logs.Log;

/**
 * This helper allow us to receive progress of multimedia downloading and uploading
 * operations.
 */
public class MMResultAndProgressReceiver extends ResultReceiver {

    public static final int RESULTCODE_FINISHED = 2;
    public static final int RESULTCODE_PROGRESS_UPDATE = 1;
    /**
     * Sent without a bundle by every failure path in MMDownAndUp.
     */
    public static final int RESULTCODE_ERROR = -1;
    public static final String FIELD_PROGRESS_UPDATE = "progress_update";
    private static final String TAG = "MMResultAndProgressReceiver";
    private static final boolean onDebug = false;
    /**
     * Both listeners stay null until set; results that arrive before a listener is attached are
     * dropped, not buffered.
     */
    private OnProgressUpdate onProgressUpdateListener;
    private OnError onErrorListener;

    /**
     * Create a new ResultReceive to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     *
     * @param handler
     */
    public MMResultAndProgressReceiver(Handler handler) {
        super(handler);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        if (resultCode == RESULTCODE_PROGRESS_UPDATE) {
            // The percent comes from the bundle, which every progress send in MMDownAndUp
            // provides; a progress code arriving with a null bundle would throw here.
            int progressUpdate = resultData.getInt(FIELD_PROGRESS_UPDATE);
            if (onProgressUpdateListener != null) {
                onProgressUpdateListener.onProgress(progressUpdate);
            }
        } else if (resultCode == RESULTCODE_FINISHED) {
            Log.d(TAG,"[onReceiveResult] finished result received.");
            if (onProgressUpdateListener != null) {
                onProgressUpdateListener.onFinish();
            }
        } else if (resultCode == RESULTCODE_ERROR) {
                // Notify to user about failure
                String msg = "[onReceiveResult] resultcode error received! code:" + resultCode + " data:" + resultData;
                // Error results carry no detail, so the listener only learns that the operation
                // failed.
                if (onErrorListener != null) {
                    onErrorListener.onError();
                }
                Log.e(TAG, msg);
        } else {
            String msg = "[onReceiveResult] Unexpected result! code:" + resultCode + " data:" + resultData;
            // Unknown codes are also treated as errors, and they are logged and sent to the crash
            // reporter as well.
            if (onErrorListener != null) {
                onErrorListener.onError();
            }
            Log.w(TAG, msg);
            Crashlytics.logException(new Exception(msg));
        }
    }

    public void setOnProgressUpdateListener(OnProgressUpdate onProgressUpdateListener) {
        this.onProgressUpdateListener = onProgressUpdateListener;
    }

    public void setOnErrorListener(OnError onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public interface OnProgressUpdate {
        void onProgress(int percent);
        void onFinish();
    }

    public interface OnError {
        void onError();
    }
}
