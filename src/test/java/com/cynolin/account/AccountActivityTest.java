/*
 * Robolectric tests drive the account screen through its real activity lifecycle, opened at a tab
 * index with the start intent the app uses. Each test begins logged in, with stored XMPP
 * credentials and a profile holding a nickname and an email. The profile tests edit the nickname
 * or confirm logout, then check the stored profile, the VCard IQ queued on XMPPService and the
 * screen that opens next. The data test seeds a freshly opened database with credit-bearing
 * messages. It and the logout test poll for up to five seconds, sleeping between looper idles,
 * until the expected views or intent appear.
 */
package com.cynolin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.account.data.DataFragment;
import com.cynolin.account.profile.ProfileFragment;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.databinding.CreditsHistoryItemBinding;
import com.cynolin.databinding.FragmentDataBinding;
import com.cynolin.databinding.ProfileFragmentLayoutBinding;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.iq.VCardServiceIQ;

import org.jivesoftware.smack.packet.IQ;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The account screen: editing the nickname, the credits spent, and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class AccountActivityTest {

    /**
     * The Robolectric application for the running test; credentials, session flag and profile are
     * all written and read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        // The account screen binds XMPPService, created and bound as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
        // Fails early if a session is already marked logged in, so the logged-in state the tests
        // see comes from this setup alone.
        assertFalse(SessionManager.isLoggedIn(app));
        AccountHelper.setXMPPCredentials(app, "carol", "secret");
        SessionManager.setIsLoggedIn(app, true);
        PhoneProfile profile = PhoneProfile.getPhoneProfile(app);
        profile.setNickname("Carol");
        profile.setEmail("carol@mail.example");
        // Persists the nickname and email set above; the nickname test expects "Carol" on screen
        // and the email inside the sent VCard.
        profile.storePref(app);
    }

    @After
    public void unbindReal() {
        // Removes the property again so tests that do not set it do not get real service binding.
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * Runs every task queued on the main looper, letting posted work such as fragment transactions
     * and click handlers finish before assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tab index 0 opens the profile tab; setup() takes the activity through create, start and
     * resume, and idle() lets the tabs attach their fragments.
     */
    private AccountActivity openProfile() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class,
                AccountActivity.getStartIntent(app, 0)).setup().get();
        idle();
        return activity;
    }

    /**
     * Only a ProfileFragment whose view exists has a binding to return, so fragments not yet
     * created are skipped; none found fails the test outright.
     */
    private static ProfileFragmentLayoutBinding profileTab(AccountActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment && f.getView() != null) {
                return DataBindingUtil.getBinding(f.getView());
            }
        }
        throw new AssertionError("no profile tab");
    }

    @Test
    public void editedNicknameIsStoredAndSentAsVCard() {
        AccountActivity activity = openProfile();
        ProfileFragmentLayoutBinding profile = profileTab(activity);
        assertEquals("Carol", profile.username.getText().toString());

        // A long click on the name is expected to enter edit mode, swapping the label for the
        // editable field.
        profile.username.performLongClick();
        idle();
        assertEquals(View.VISIBLE, profile.usernameEdit.getVisibility());
        profile.usernameEdit.setText("Carol B");
        // clickMenuItem returns true only when the activity handled the item; this click leaves
        // edit mode, which stores the nickname and queues the VCard.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_editmode));
        idle();

        assertEquals("Carol B", PhoneProfile.getPhoneProfile(app).getNickname());
        assertEquals(View.VISIBLE, profile.username.getVisibility());
        // peek reads the head of the pending IQ queue without removing it.
        IQ sent = XMPPService.pendingSyncIQ.peek();
        assertTrue(sent instanceof VCardServiceIQ);
        String xml = sent.toXML().toString();
        // The XML is passed as the failure message so a mismatch prints the whole stanza.
        assertTrue(xml, xml.contains("Carol B"));
        assertTrue(xml, xml.contains("carol@mail.example"));
    }

    /** An off-net message sent now to the phone number, costing the given credits. */
    private static void sent(DataBase db, String phone, String packetId, int credits) {
        // Calling this twice with the same number is relied on to reuse one contact, so its
        // messages add up under a single row.
        Contact contact = db.getContactWithConversationOrCreate(phone, Network.TELEPHONY, null);
        Conversation conversation = db.getConversation(contact, true);
        // The credits are the only per-call value in this long positional constructor; the
        // timestamp is now, which keeps each message inside the last-week window the total
        // reports.
        db.insert(new Message(null, conversation.getId(), contact.getNetworkList().get(0).getId(), packetId,
                Message.TYPE_TEXT, "hi", false, Message.STATE_RECEIVED, System.currentTimeMillis(), null, null,
                null, null, null, null, null, null, credits, 0L, 0L, null, null, null, null));
    }

    @Test
    public void dataTabSumsCreditsSpentPerContact() throws Exception {
        DataBase.getInstance(app).close(); // the singleton may still hold an earlier test's database
        DataBase db = DataBase.getInstance(app);
        // Worked numbers: 34600000001 spends 2 + 4 = 6 credits and 34600000002 spends 5, so the
        // total is 11 over two contacts.
        sent(db, "34600000001", "m1", 2);
        sent(db, "34600000002", "m2", 5);
        sent(db, "34600000001", "m3", 4);

        // Tab index 1 opens the data tab.
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class,
                AccountActivity.getStartIntent(app, 1)).setup().get();
        FragmentDataBinding data = null;
        // The binding is fetched again on each pass because the data fragment's view may appear
        // after a few looper turns. If time runs out, data can still be null and the assertion
        // below fails with a NullPointerException.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DataFragment && f.getView() != null) {
                    data = DataBindingUtil.getBinding(f.getView());
                }
            }
            if (data != null && data.creditsHistoryRv.getChildCount() == 2) {
                break;
            }
        }
        // 11 is the 2 + 5 + 4 credits inserted above.
        assertEquals(activity.getString(R.string.total_credits_last_week, 11), data.totalCredits.getText().toString());
        // One row per contact, the highest spend first.
        assertEquals(2, data.creditsHistoryRv.getChildCount());
        // Row 0 is the 6-credit contact and row 1 the 5-credit one; each label is the number, a
        // newline, then the credits word.
        assertEquals("6\n" + activity.getString(R.string.credits), row(data, 0).credits.getText().toString());
        assertEquals("5\n" + activity.getString(R.string.credits), row(data, 1).credits.getText().toString());
    }

    private static CreditsHistoryItemBinding row(FragmentDataBinding data, int position) {
        // Reads the binding of the RecyclerView child laid out at that index.
        return DataBindingUtil.getBinding(data.creditsHistoryRv.getChildAt(position));
    }

    @Test
    public void logOutWipesAccountAndClosesApp() throws Exception {
        AccountActivity activity = openProfile();
        profileTab(activity).logoutLayout.performClick();
        // The latest shown dialog is assumed to be the MaterialDialog the logout tap opened.
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.account_delete_account_title_warning),
                warning.getTitleView().getText().toString());
        warning.getActionButton(DialogAction.POSITIVE).performClick();

        Intent close = null;
        long end = System.currentTimeMillis() + 5000;
        // getNextStartedActivity consumes each started intent, so the loop stops at the first one
        // the confirmed logout starts.
        while (close == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
            close = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), close.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(SessionManager.isLoggedIn(app));
        // Logout must clear the stored XMPP log and the profile email as well as the session flag.
        assertNull(CynolinXMPPCredentials.getCredentials(app).getXmppLog());
        assertNull(PhoneProfile.getPhoneProfile(app).getEmail());
    }
}
