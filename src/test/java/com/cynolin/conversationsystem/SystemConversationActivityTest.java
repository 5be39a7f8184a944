/*
 * Tests for the registration assistant in SystemConversationActivity. The phone profile is set to
 * Spain and a stored server country list is provided. The tests follow the bot's messages by
 * rendering each adapter item off-screen and searching its text. Taps and typing are aimed at
 * whichever fragment fills the input container. The main test confirms the guessed country and the
 * typed number, then checks that the SMS receiver is registered. It delivers two hand-built GSM
 * PDUs and expects only the one naming the app to have its code read. A second test checks that a
 * new set of choices replaces the earlier ones.
 */
package com.cynolin.conversationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.conversationscreen.input.InputCustomFragment;
import com.cynolin.conversationsystem.assistant.AssistantListener;
import com.cynolin.conversationsystem.assistant.AssistantsType;
import com.cynolin.databinding.FragmentInputCustomBinding;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.verify.VerifySMSBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The registration assistant: it guesses the country, takes the number, confirms it, waits for
 * the SMS and reads the code from it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class SystemConversationActivityTest {

    /**
     * The application under test, used for resources, preferences, broadcasts and registered
     * receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SystemConversationActivity activity;

    /**
     * Polls every 10 ms for up to 5 s, idling the main looper each time. On timeout the failure
     * message lists the whole conversation as rendered so far.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out; conversation:\n" + conversation(), condition.getAsBoolean());
    }

    /** The texts of the conversation's messages, in order, as its adapter shows them. */
    @SuppressWarnings("unchecked")
    private String conversation() {
        // Every adapter item gets a new holder that is bound at once, and its pending data
        // bindings are run. This reads all messages, whether or not the RecyclerView has laid them
        // out.
        StringBuilder texts = new StringBuilder();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.messages);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            DataBindingUtil.getBinding(holder.itemView).executePendingBindings();
            collect(holder.itemView, texts);
        }
        return texts.toString();
    }

    /**
     * Appends the text of each TextView followed by a newline, depth first. Because of the
     * else-if, only plain views are searched for children.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Waits until an option with exactly this text appears in the input area, then clicks it.
     */
    private void choose(String option) throws InterruptedException {
        await(() -> findText(activity.findViewById(R.id.input_layout), option) != null);
        findText(activity.findViewById(R.id.input_layout), option).performClick();
    }

    /**
     * Returns the first view, depth first, whose text equals the given string exactly, or null if
     * there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the registration assistant for a phone in Spain, with the server's country list stored. */
    private void openRegistrationInSpain() {
        // The stored profile's country code "ES" is what the assistant bases its country guess on.
        PhoneProfile profile = PhoneProfile.getPhoneProfile(app);
        profile.setCountryCode("ES");
        profile.storePref(app);
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(app);
        credentials.setCountryList("[\"FR\",\"ES\"]"); // as the service stores the server's list
        credentials.toPref(app);
        // The assistant opens in REGISTRATION mode, after the profile and credentials are stored.
        activity = Robolectric.buildActivity(SystemConversationActivity.class,
                SystemConversationActivity.getStartIntent(app, AssistantsType.REGISTRATION)).setup().get();
    }

    /**
     * The input container may still hold a choice fragment, so this waits for the text input
     * fragment before typing and sending.
     */
    private void type(String text) throws InterruptedException {
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.input_layout) instanceof InputCustomFragment);
        Fragment input = activity.getSupportFragmentManager().findFragmentById(R.id.input_layout);
        FragmentInputCustomBinding form = DataBindingUtil.getBinding(input.getView());
        form.conversationInput.setText(text);
        form.buttonSend.performClick();
    }

    @Test
    public void guessedCountryAndConfirmedNumberThenCodeReadFromSms() throws Exception {
        openRegistrationInSpain();

        // The expected guess is built the same way the screen builds it: the country name in the
        // default locale and the dialling prefix "+34".
        String guess = app.getString(R.string.bot_registration_checking_country,
                new Locale("", "ES").getDisplayCountry(Locale.getDefault()), "+34");
        await(() -> conversation().contains(app.getString(R.string.bot_registration_first_message)));
        await(() -> conversation().contains(guess));
        choose(app.getString(R.string.yes));
        await(() -> conversation().contains(app.getString(R.string.bot_registration_country_is_correct)));

        type("612 34 56 78");
        // The number typed with spaces is confirmed with the "+34" prefix added, "+34 612 34 56
        // 78".
        String confirm = app.getString(R.string.bot_registration_confirm_number, "+34 612 34 56 78");
        await(() -> conversation().contains(confirm));
        choose(app.getString(R.string.yes));
        await(() -> conversation().contains(app.getString(R.string.bot_registraiton_user_confirmed_number)));

        // Checks every registered receiver for a VerifySMSBroadcastReceiver that listens for
        // incoming SMS.
        boolean listening = false;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            listening |= w.broadcastReceiver instanceof VerifySMSBroadcastReceiver
                    && w.intentFilter.hasAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        }
        assertTrue(listening);

        // The code SMS arrives: an SMS without the app's name is left alone, the app's is read.
        receiveSms("Your bank code is \"1111\"");
        receiveSms("Your Cynolin code is \"4821\"");
        await(() -> conversation().contains(app.getString(R.string.bot_registration_code_received, "4821")));
        // The code from the SMS that does not name the app must not appear anywhere in the
        // conversation.
        assertTrue(!conversation().contains("1111"));
    }

    @Test
    public void choiceAfterChoiceShowsTheNewOptions() throws Exception {
        openRegistrationInSpain();
        // the country guess shows No / Yes
        await(() -> findText(activity.findViewById(R.id.input_layout), app.getString(R.string.yes)) != null);
        // Replaces the shown Yes/No options with a new set of choices, and choose then waits until
        // "Credits" is on screen.
        activity.switchAnswerMode(AssistantListener.AnswerMode.CHOICE, new String[]{"Plan", "Credits"});
        choose("Credits");
    }

    /** Delivers an SMS as the system does: an ordered SMS_RECEIVED broadcast with one GSM PDU. */
    private void receiveSms(String body) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // One PDU as a byte array in the "pdus" extra; "format" marks it as 3GPP (GSM) encoded.
        sms.putExtra("pdus", new Object[]{pdu("34600000000", body)});
        sms.putExtra("format", "3gpp");
        // Sent as an ordered broadcast like the system's, then the looper is idled so the
        // receivers run before returning.
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS-DELIVER PDU in the GSM 7-bit alphabet (plain ASCII letters, digits, spaces, quotes). */
    private static byte[] pdu(String from, String body) {
        // Builds the PDU bytes in order: SMSC length, first octet, sender address, protocol id,
        // coding scheme, time stamp, and then the packed text.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes; "34600000000" gives 11.
        out.write(from.length());
        out.write(0x91); // international number
        // An odd digit count is padded with F, so 11 digits become 6 octets.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair of digits is stored with its nibbles swapped; "34" becomes 0x43.
            out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        out.write(0x00); // protocol
        out.write(0x00); // 7-bit default alphabet
        for (int i = 0; i < 7; i++) {
            out.write(0x11); // time stamp
        }
        // For 7-bit text the user data length is the number of characters (septets), not of bytes.
        out.write(body.length());
        int bits = 0;
        int acc = 0;
        // Each character's low 7 bits go into the accumulator at the current bit offset, and whole
        // bytes are written as soon as 8 bits are ready. For example, with "Yo", 'Y' (0x59) fills
        // bits 0-6 and 'o' (0x6F) is shifted by 7, giving 0x37D9. That writes 0xD9 and leaves 0x37
        // with 6 bits.
        for (char c : body.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        // Writes any leftover bits as a final byte; the top bits stay zero.
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }
}
