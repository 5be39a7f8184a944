// Stand-in for the Supersonic mediation SDK (com.supersonic, not served by any registry here): only
// the members the app calls. No offer wall is available: init and show report failures.
package com.supersonic.mediationsdk.logger;

/** An error handed to the offer wall listener. */
public class SupersonicError {

    private final int errorCode;
    private final String errorMessage;

    public SupersonicError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
