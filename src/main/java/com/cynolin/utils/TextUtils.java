/*
 * Null-safe emptiness check that treats null and zero-length text alike.
 */
package com.cynolin.utils;

import javax.annotation.Nullable;

public class TextUtils {
    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }
}
