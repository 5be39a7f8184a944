/*
 * Runs a forced contact sync of XMPPService against ScriptedXmppServer and checks that a number
 * the server reports becomes an on-net contact. A test seeds one address-book contact with one
 * telephony number, scripts the answer to the sync IQ, starts the service and fires the reconnect
 * alarm it sets. It then polls the database until the contact shows as on-net. A second test
 * checks that copying a contact from the address book depends on the read-contacts permission.
 */
package com.cynolin.registering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cynolin.ShadowHostContextImpl;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.iq.SyncIQExt;
import com.cynolin.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Contact discovery: a forced synchronisation (XMPPService "synchro") sends the address-book numbers
 * in the sync IQ, and a number the server reports as a user becomes reachable on-net.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class ContactSyncTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private DataBase db;

    @Before
    public void loggedIn() {
        // Read access to contacts and accounts is granted, so the sync can read the address book.
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        SessionManager.isLoggedIn(context);
        SessionManager.setIsLoggedIn(context, true);
        // XMPP login for the user the scripted server is installed for below.
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        db = DataBase.getInstance(context);
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    @Test
    public void numberFoundByTheServerBecomesAnOnNetContact() throws Exception {
        // Contact 7 is inserted as not on-net, with one telephony number stored as both the number
        // and its normalised form.
        assertTrue(db.insertContact(new Contact(7L, "Bob", false, "", 0L), false));
        assertTrue(db.insertNetwork(new Network(null, 7L, null, "+34600000002", Network.TELEPHONY, 0L, "+34600000002", 2, 0, 0, false)));
        // Precondition: before the sync, the contact is not on-net.
        assertFalse(db.getContact(7L).isUppTalk());

        ScriptedXmppServer server = ScriptedXmppServer.install(context, "34600000001");
        // The sync component knows +34600000002 as bob@ym.ms.
        server.answer(stanza -> stanza instanceof SyncIQExt
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='34600000001@ym.ms/Axtestx'>"
                        + "<query xmlns='com.cynolin.sync'><phone><item value='+34600000002' jid='bob@ym.ms'/></phone></query></iq>"
                : null);
        // Asks the service both to connect and to force a synchronisation in one start command.
        Intent sync = new Intent(context, XMPPService.class)
                .putExtra(XMPPService.EXTRA_CONNECT_XMPP, true).putExtra(XMPPService.EXTRA_FORCE_SYNCHRONIZATION, true);
        // startCommand(0, 1) delivers the intent once, with start id 1.
        Robolectric.buildService(XMPPService.class, sync).create().startCommand(0, 1);
        // The start command may not connect on the main thread: the reconnect alarm it sets does.
        ShadowAlarmManager.ScheduledAlarm reconnect = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        context.sendBroadcast(shadowOf(reconnect.operation).getSavedIntent());

        // Waits for the first SyncIQExt the client sends, whatever its content.
        SyncIQExt asked = server.awaitSent(SyncIQExt.class, iq -> true);
        assertEquals("sync.ym.ms", asked.getTo());
        // The sync IQ carries the stored number among its phone items; the first of them must be
        // +34600000002.
        assertEquals("+34600000002", asked.getItems(SyncIQExt.ITEM_TYPE.PHONE).iterator().next().getValue());
        Contact bob = null;
        // Polls up to 250 times at 20 ms, about 5 s, reading a fresh copy of the contact each
        // time. resetNetworkList is called on that copy before isUppTalk is read.
        for (int i = 0; i < 250 && (bob == null || !bob.isUppTalk()); i++) {
            Thread.sleep(20);
            bob = db.getContact(7L);
            bob.resetNetworkList();
        }
        assertNotNull(bob);
        assertTrue(bob.isUppTalk());
    }

    /** A contact added to the address book is copied with the permission the app asks for (reading), not without it. */
    @Test
    public void addedContactIsCopiedOnlyWithTheReadPermission() {
        // With READ_CONTACTS granted, the copy of contact 7 emits exactly one item.
        assertEquals(1, CommonUtils.addContactToDatabaseObservable(context, 7L).toList().toBlocking().single().size());
        // READ is denied and only WRITE is granted, so write access alone is shown not to be
        // enough.
        shadowOf(context).denyPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        assertTrue(CommonUtils.addContactToDatabaseObservable(context, 7L).toList().toBlocking().single().isEmpty());
    }
}
