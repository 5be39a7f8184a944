package com.cynolin.eventbus.events;

/**
 * Result of reading a verification SMS: success with the code it carried, or failure with a null
 * code.
 */
public class VerifySMSEvent {

    private String code;
    private boolean success;

    public VerifySMSEvent(String code, boolean success) {
        this.code = code;
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }
}
