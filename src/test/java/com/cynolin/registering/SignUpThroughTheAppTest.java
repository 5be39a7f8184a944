package com.cynolin.registering;

import static com.cynolin.service.StandIns.listening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.service.XMPPConnectionManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A new user as the app signs one up, against the stand-in servers (stubs/servers/start.sh, started
 * by .ci/run): the sign-up screen's onSignUp (as its fragment's button calls it) creates the
 * account through the app's UserService and stores the credentials (AccountHelper), the app's
 * XMPPConnectionManager logs in with them (SRV look-up, TLS, device resource), and a message sent
 * on that connection reaches an account made on another device, whose answer comes back.
 * Skipped when the servers are not running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CynolinApplication.class)
public class SignUpThroughTheAppTest {

    @Test
    public void aUserSignedUpInTheAppLogsInAndExchangesMessages() throws Exception {
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));
        // The Facebook SDK's advertising-id look-up has no Google service to bind to here
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");

        // Another device's user
        String friend = "f" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        UserService users = RetrofitUtils.createRetrofitService(UserService.class, "https://api.example/v2/");
        users.createAccount(friend, "friend-secret", friend + "@example.org", "android", "0123abcd")
                .toBlocking().single();
        XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("ym.ms").setHost("xmpp.ym.ms").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        other.connect();
        other.login(friend, "friend-secret", "other");

        // The new user, through the sign-up screen
        SignupLoginActivity activity = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
        String name = "n" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        activity.onSignUp(name + "@example.org", name, null, new View(activity));
        for (int i = 0; i < 100 && !name.equals(CynolinXMPPCredentials.getCredentials(activity).getXmppLog()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(activity);
        assertEquals(name, credentials.getXmppLog());
        assertEquals("ym.ms", credentials.getXmppDomain());

        // The app's own connection manager (other tests may have left a scripted one in its place)
        Field instance = XMPPConnectionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        XMPPTCPConnection app = worker.submit(() -> XMPPConnectionManager.getInstance(activity).connect())
                .get(30, TimeUnit.SECONDS);
        try {
            assertTrue(app.isAuthenticated());
            assertTrue(app.isSecureConnection());
            assertTrue(app.getUser().startsWith(name + "@ym.ms/Ax"));

            BlockingQueue<Message> friendInbox = new LinkedBlockingQueue<>();
            other.addAsyncStanzaListener(s -> friendInbox.add((Message) s), new StanzaTypeFilter(Message.class));
            BlockingQueue<Message> appInbox = new LinkedBlockingQueue<>();
            app.addAsyncStanzaListener(s -> appInbox.add((Message) s), new StanzaTypeFilter(Message.class));

            Message hello = new Message(friend + "@ym.ms", Message.Type.chat);
            hello.setBody("hello from " + name);
            app.sendStanza(hello);
            Message got = friendInbox.poll(10, TimeUnit.SECONDS);
            assertNotNull("the message reached the other account", got);
            assertEquals("hello from " + name, got.getBody());

            Message answer = new Message(got.getFrom(), Message.Type.chat);
            answer.setBody("hello back");
            other.sendStanza(answer);
            Message back = appInbox.poll(10, TimeUnit.SECONDS);
            while (back != null && back.getBody() == null) { // the server's sent receipt of the app's message
                back = appInbox.poll(10, TimeUnit.SECONDS);
            }
            assertNotNull("the answer reached the app", back);
            assertEquals("hello back", back.getBody());
        } finally {
            app.disconnect();
            other.disconnect();
            worker.shutdownNow();
            instance.set(null, null);
        }
    }
}
