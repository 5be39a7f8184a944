/*
 * Drives the talk-time tab end to end against a scripted XMPP server, and checks the minute
 * arithmetic of its view model directly. The first test signs a user in and stores the chosen
 * country. It then scripts the server's reply to the energy query, opens the home screen on the
 * talk-time page, and reads the bound minute labels and the credits button. The second test feeds
 * seconds straight to the view model.
 */
package com.cynolin.talktime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.cynolin.R;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.databinding.FragmentTalkTimeBinding;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.products.credits.CreditsActivity;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The talk-time tab of the home screen asks the energy service how long the user can call a mobile
 * and a landline of the chosen country once connected, and shows the minutes the service grants.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkTimeFragmentTest {

    /**
     * Stops the scripted server after each test so that the next test signs in against a fresh
     * one.
     */
    @After
    public void tearDown() {
        ScriptedXmppServer.stop();
    }

    @Test
    public void showsMinutesTheEnergyServiceGrants() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted up front so that opening the home screen does not stop at
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO);
        // A user with no favourite contacts yet, who chose Spain on this tab before.
        ScriptedXmppServer server = ScriptedXmppServer.signedIn(app, "alice");
        // commit() is used rather than apply() so that the stored country is written before the
        // fragment reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(TalkTimeFragment.PREF_TALK_TIME_SELECTED_FLAG, "es").commit();
        // Only the energy query gets a reply, and the reply echoes its stanza id so the client can
        // pair the two; every other stanza gets null. A maxseconds of 600 is what both labels
        // should show as 10 minutes.
        server.answer(stanza -> stanza instanceof EnergyVoiceServiceIQ
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='energyservice.ym.ms' to='" + server.connection.getUser() + "'>"
                + "<energy xmlns='com.cynolin.energy#remaining' version='2'><voice type='pstn' status='allowed' maxseconds='600'/>"
                + "<sms type='pstn' status='allowed' maxamount='4'/></energy></iq>"
                : null);

        Intent intent = new Intent(app, HomeActivity.class).putExtra(HomeActivity.ARG_PAGE, HomeActivity.PAGE_TALK_TIME);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // One second of main-looper time lets the activity attach its pages and send the query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment fragment = null;
        // Keeps the last TalkTimeFragment found; fragment stays null if none is attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            fragment = f instanceof TalkTimeFragment ? f : fragment;
        }
        FragmentTalkTimeBinding binding = DataBindingUtil.getBinding(fragment.getView());
        String mobile = app.getString(R.string.talktime_minutes_mobile, "10");
        // The reply arrives asynchronously, so the mobile label is polled until it reads 10
        // minutes; only then is the landline label checked, once.
        assertTrue(ScriptedXmppServer.runUntil(() -> mobile.equals(binding.include2.flagMinMobile.getText().toString())));
        assertEquals(app.getString(R.string.talktime_minutes_landline, "10"), binding.include2.flagMinLandline.getText().toString());
        assertEquals("energyservice.ym.ms", server.awaitSent(EnergyVoiceServiceIQ.class, iq -> true).getTo());

        // The credits button must start CreditsActivity; the shadow records the started intent
        // instead of launching it.
        binding.getCreditsButton.performClick();
        assertEquals(CreditsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondsShowAsWholeMinutes() {
        Application app = RuntimeEnvironment.getApplication();
        TalkTimeViewModel viewModel = new TalkTimeViewModel(app, PhoneProfile.getPhoneProfile(app), null);
        // Under a minute left is no whole minute; 119 s is one.
        viewModel.setFlagMobile(45);
        // Rounding would give 1 and 2, so these two values pin down truncation: 45 s shows 0 and
        // 119 s shows 1.
        viewModel.setFlagLandline(119);
        assertEquals(app.getString(R.string.talktime_minutes_mobile, "0"), viewModel.minutesToMobile.get());
        assertEquals(app.getString(R.string.talktime_minutes_landline, "1"), viewModel.minutesToLandline.get());
    }
}
