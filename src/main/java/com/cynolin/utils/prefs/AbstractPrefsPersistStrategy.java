package com.cynolin.utils.prefs;

import android.content.SharedPreferences;

/**
 * Writes a SharedPreferences.Editor the way the platform allows: apply() (asynchronous, API 9+)
 * through ApplyStrategy, or commit() on the older platforms that have no apply().
 */
public abstract class AbstractPrefsPersistStrategy {

    private static final AbstractPrefsPersistStrategy INSTANCE = initImpl();

    /**
     * Persists every change of the editor. The new values are visible to readers of the same
     * preferences at once; with apply() the disk write happens later.
     */
    public static void persist(SharedPreferences.Editor editor) {
        INSTANCE.persistAsync(editor);
    }

    abstract void persistAsync(SharedPreferences.Editor editor);

    private static AbstractPrefsPersistStrategy initImpl() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            return new ApplyStrategy();
        }
        return new AbstractPrefsPersistStrategy() {
            @Override
            void persistAsync(SharedPreferences.Editor editor) {
                editor.commit();
            }
        };
    }
}
