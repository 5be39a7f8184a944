package com.cynolin.payments.util;

/**
 * Outcome of a billing operation: the response code (a store response code, or one of the helper's
 * own negative IABHELPER_* codes) and a message readable in logs.
 */
public class IabResult {

    int mResponse;
    String mMessage;

    /**
     * A null or blank message is replaced by the description of the response code; any other message
     * gets that description appended, for example "Item already owned. (response: 7:Item Already Owned)".
     */
    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Only BILLING_RESPONSE_RESULT_OK (0) is a success.
     */
    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
