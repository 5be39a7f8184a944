package com.cynolin.gcm;

/**
 * RegisterPushService matches this same string as its intent action.
 */
public class GCMUtils {
    /** Used for notifications via *Intents* when GCM registration is required */
    public static final String INTENT_EXTRA_REGISTERPUSH = "register-push";
}
