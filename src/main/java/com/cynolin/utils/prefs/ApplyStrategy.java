/*
 * Persists preference edits without blocking the caller by calling apply() on the supplied
 * SharedPreferences editor.
 */
package com.cynolin.utils.prefs;

import android.content.SharedPreferences;

public class ApplyStrategy extends AbstractPrefsPersistStrategy {

    @Override
    void persistAsync(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
