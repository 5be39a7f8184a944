/*
 * Checks that the text is non-null and matches Android's built-in email address pattern.
 */
package com.cynolin.utils.validation;

import android.util.Patterns;

import hugo.weaving.DebugLog;

public class Email {
    @DebugLog
    public static boolean isValidEmail(CharSequence target) {
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
}
