/*
 * Checks deep-link routing. Each test builds a browsable VIEW intent for a link and lets the
 * package manager resolve it through the manifest. The resolved CustomURLReceivingActivity is
 * created with that intent and must finish during onCreate. The test then reads which activity it
 * started, with which extras and flags.
 */
package com.cynolin.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cynolin.ShadowHostContextImpl;
import com.cynolin.account.AccountActivity;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.products.credits.CreditsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Deep links: the link a browser hands over opens the page its first path segment or query names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class CustomURLReceivingActivityTest {

    /**
     * Application whose package manager resolves the links against the app's manifest.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Resolves the link as Android does (through the manifest) and starts the activity it names. */
    private ShadowActivity open(String link) throws Exception {
        // The BROWSABLE category is added as a browser would add it, so resolution only matches
        // filters that accept links from the web.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        // The manifest must send the link to CustomURLReceivingActivity; any other target fails
        // here before the activity is built.
        assertEquals(CustomURLReceivingActivity.class.getName(), target.activityInfo.name);
        // The intent is made explicit so that the activity built below receives exactly the intent
        // that was resolved.
        view.setClassName(app, target.activityInfo.name);
        // The class is loaded from the resolved name; asSubclass makes the cast fail at once if
        // the manifest names an unrelated class.
        CustomURLReceivingActivity activity = (CustomURLReceivingActivity) Robolectric
                .buildActivity(Class.forName(target.activityInfo.name).asSubclass(CustomURLReceivingActivity.class), view)
                .create().get();
        // The activity only routes: it must be finishing once onCreate returns, whatever the link.
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void profileLinkOpensAccountOnItsFirstTab() throws Exception {
        Intent next = open("cynolin://page/profile").getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // Page index 0 is the account screen's first tab. The default of -1 makes a missing extra
        // fail the check.
        assertEquals(0, next.getIntExtra(AccountActivity.ARG_PAGE, -1));
    }

    @Test
    public void queryNamesThePageOnAppHosts() throws Exception {
        // On an https app host the page comes from the query. The first key, BuyCredits, selects
        // it, and the extra utm parameter does not change the target.
        Intent credits = open("https://app.messenger-b.example/?BuyCredits&utm=mail").getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), credits.getComponent().getClassName());
        // Credits opens with "page" set to 1.
        assertEquals(1, credits.getIntExtra("page", -1));

        // The share link starts two activities. Robolectric hands back started activities from the
        // latest one, so the chooser comes out before Home.
        ShadowActivity share = open("cynolin://page/share");
        assertEquals(Intent.ACTION_CHOOSER, share.getNextStartedActivity().getAction()); // started after Home, on top
        assertEquals(HomeActivity.class.getName(), share.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeLinkKeepsClearingTheScreensAboveHome() throws Exception {
        Intent home = open("cynolin://page/contacts").getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Both flags must be set; masking with clear ignores any other flags the intent carries.
        // For example, a Home intent with only NEW_TASK would give NEW_TASK on the left and fail.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(clear, home.getFlags() & clear);
    }

    @Test
    public void unknownOrEmptyPageOpensNothing() throws Exception {
        // An unknown segment and a missing segment both still finish the activity, as open
        // asserts, but start nothing.
        assertNull(open("cynolin://page/nowhere").getNextStartedActivity());
        assertNull(open("cynolin://page").getNextStartedActivity());
    }
}
