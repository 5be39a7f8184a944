/*
 * Tests for the home screen's contacts tab, run under Robolectric with a logged-in account and the
 * app's database. Each test builds HomeActivity, selects the second tab and drives the main looper
 * by hand. One test lists an address-book contact and taps its row to open a card. The other taps
 * the share menu item and inspects the chooser intent. Both tests empty the activity's queue of
 * started screens first, so the next intent they read is the one their own tap caused.
 */
package com.cynolin.contactlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.contactscreen.VCardActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;
import com.cynolin.utils.InviteAndShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home screen's contacts tab lists the address-book contacts and opens a contact's card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class ContactsListFragmentTest {

    /**
     * The application under test, shared by setup, the database and the start intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DataBase db;

    @Before
    public void loggedIn() {
        // The session is read once before it is set, so the write comes after whatever that first
        // read does.
        SessionManager.isLoggedIn(context);
        SessionManager.setIsLoggedIn(context, true);
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        // Each test gets the database here and closeDatabase closes it.
        db = DataBase.getInstance(context);
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /**
     * Walks the view tree depth first and joins the text of every TextView, each followed by '|'.
     * For example, a row holding "Bob" and then "+34600000002" gives "Bob|+34600000002|". The
     * result serves both as the searched string and as the assertion message.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void agendaContactIsListedAndOpensItsCard() throws Exception {
        // An address-book contact (its id is the native one) as the agenda copy stores it, and a
        // sender the app only met over XMPP, which the agenda leaves out.
        Contact bob = new Contact(7L, "Bob", false, "", 0L);
        assertTrue(db.insertContact(bob, false));
        assertTrue(db.insertNetwork(new Network(null, 7L, null, "+34600000002", Network.TELEPHONY, 0L, "+34600000002", 2, 0, 0, false)));
        // A contact created from a bare XMPP address, with a conversation, so the list must leave
        // it out.
        db.getContactWithConversationOrCreate("ann@ym.ms", 2, null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntentAndClearTask(context)).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        ListView list = (ListView) home.findViewById(R.id.contacts_list);
        // ListView creates its rows only in a layout pass, so each round idles the looper and
        // forces a 1080x1920 measure and layout. The loop stops at the first row, or after 100
        // rounds of at least 20 ms each (about 2 s).
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        // A count of exactly one shows that Bob is listed and the XMPP-only sender is not.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertTrue(texts(row), texts(row).contains("Bob"));

        // Empties the recorded started activities so the next read returns the intent caused by
        // the click.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens Home itself opened on start
        }
        // Goes through the list's item-click listener with the row's position and adapter id, as a
        // real tap would.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent card = shadowOf(home).getNextStartedActivity();
        assertNotNull(card);
        assertEquals(VCardActivity.class.getName(), card.getComponent().getClassName());
    }

    @Test
    public void shareItemOffersTheDownloadLinkToOtherApps() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntentAndClearTask(context)).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // One idle pass is enough here, because only the options menu is used and no list rows
        // need to be laid out.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens Home itself opened on start
        }
        // clickMenuItem reports whether the activity handled the item, so a false result means the
        // share item is missing or ignored.
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_share_upptalk));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, and the download link is
        // checked in that intent's text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(InviteAndShareUtils.DOWN_URL));
    }
}
