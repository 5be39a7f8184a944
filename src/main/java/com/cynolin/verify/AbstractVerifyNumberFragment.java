/*
 * Base for the number-verification fragments, which attach only to an activity implementing
 * VerifyNumberInterface. It keeps that activity as verifyClient between onAttach and onDetach.
 * Subclasses supply the progress and request-result callbacks, using the shared request codes and
 * error strings below.
 */
package com.cynolin.verify;

import android.content.Context;
import android.support.v4.app.Fragment;

abstract class AbstractVerifyNumberFragment extends Fragment {

    static final int REQUEST_MISSED_CALL = 1;
    static final int REQUEST_SMS = 2;
    static final int REQUEST_WHISPER = 3;

    static final String ERROR_NOT_INET = "not_inet";
    static final String ERROR_NO_MANAGER = "null_manager";

    VerifyNumberInterface verifyClient;

    abstract void showProgress(boolean show);

    abstract void hideProgress(boolean show);

    abstract void onErrorSendingRequest(String error);

    abstract void onRequestSent(int requestCode);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means subclasses can use verifyClient without checking its type.
        if (context instanceof VerifyNumberInterface) {
            verifyClient = (VerifyNumberInterface) context;
        } else {
            throw new IllegalArgumentException("Activity must implement VerifyNumberFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach, so verifyClient is null whenever the fragment is not attached.
        verifyClient = null;
        super.onDetach();
    }

}
