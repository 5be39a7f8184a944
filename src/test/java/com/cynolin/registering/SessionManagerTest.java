/*
 * Checks the session flag that SessionManager keeps: a fresh install reads as logged out with its
 * migration marked done, and a flag left in the older "my_profile" preferences is carried over on
 * first read and can then be changed.
 */
package com.cynolin.registering;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallIsNotLoggedIn() {
        assertFalse(SessionManager.isLoggedIn(context));
        assertTrue(SessionManager.isMigrated(context));
    }

    @Test
    public void loggedInFlagOfEarlierVersionsIsMigrated() {
        context.getSharedPreferences("my_profile", Context.MODE_PRIVATE).edit()
                .putBoolean("param_isregistered", true).commit();
        assertTrue(SessionManager.isLoggedIn(context));
        // Wiping the old preferences after the first read leaves the session still logged in,
        // which shows that isLoggedIn copied the old flag into its own store rather than reading
        // "my_profile" each time.
        context.getSharedPreferences("my_profile", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(SessionManager.isLoggedIn(context));
        // Writing through the new setter afterwards wins over the migrated value.
        SessionManager.setIsLoggedIn(context, false);
        assertFalse(SessionManager.isLoggedIn(context));
    }
}
