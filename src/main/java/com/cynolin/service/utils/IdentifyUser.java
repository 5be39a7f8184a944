/*
 * Puts the user's phone numbers into outgoing XMPP stanzas, reads them back from incoming ones,
 * and links them to a contact in the local database. setPhones encrypts the real and premium
 * numbers with a key built from a fixed prefix plus the stanza id, then attaches them as a
 * PhonesExtension to a Message or JingleIQ. getPhones finds that extension and decrypts it with
 * the same derived key, so both ends must see the same stanza id. identifyUserByPhones then adds a
 * telephony network to the contact for each number it does not already have. Callers reach it
 * through a lazily created singleton.
 */
package com.cynolin.service.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.smackx.stanza.extension.PhonesExtension;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.utils.logs.Log;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class IdentifyUser {

    private static final String TAG = "IdentifyUser";
    /**
     * Fixed part of the per-stanza key; getKey appends the stanza id to it.
     */
    private final static String KEY_PREFIX = "g7d?^Aj\">ZhUX.$@";
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile IdentifyUser identifyUser = null;



    /**
     * The unsynchronized check avoids locking once the instance exists. The second check inside
     * the lock stops two racing threads from each creating one.
     */
    public static IdentifyUser getInstance() {
        if (identifyUser == null) {
            synchronized (IdentifyUser.class) {
                if (identifyUser == null) {
                    identifyUser = new IdentifyUser();
                }
            }
        }
        return identifyUser;
    }

    private IdentifyUser() {
    }

    /**
     * Returns null for stanzas that are neither Message nor JingleIQ, or that carry no phones
     * extension.
     */
    public Phones getPhones(Stanza stanza) {
        Phones phones = null;

        if (stanza instanceof Message) {
            PhonesExtension phonesExt = (PhonesExtension) ((Message) stanza).getExtension("com.cynolin.phones");
            if (phonesExt != null) {
                phones = phonesExt.getPhones();
            }
        } else if (stanza instanceof JingleIQ) {
            JingleIQ jingle = (JingleIQ) stanza;
            PhonesExtension phonesExt = jingle.getPhonesExt();
            if (phonesExt != null) {
                phones = phonesExt.getPhones();
            }
        }

        if (phones != null) {
            // Each number is decrypted in its own try block. If one fails, that field keeps its
            // encrypted value while the other is still decoded; the error is only printed.
            try {
                phones.setReal(phones.getReal() != null ? SimpleCrypto.decrypt(getKey(stanza), phones.getReal()) : null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                phones.setPremium(phones.getPremium() != null ? SimpleCrypto.decrypt(getKey(stanza), phones.getPremium()) : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return phones;
    }

    /**
     * Takes the registered and plus numbers from the stored PhoneProfile and attaches them,
     * encrypted, to the stanza.
     */
    public void setPhones(Context context, Stanza stanza) {
        setPhones(stanza, getPhonesFromSystem(context));
    }

    private Phones getPhonesFromSystem(Context context) {
        PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(context);
        Phones phones = new Phones();
        phones.setReal(phoneProfile.getRegisterPhoneNumber());
        phones.setPremium(phoneProfile.getPlusPhoneNumber());
        return phones;
    }

    /**
     * The key depends on the stanza id. The id must therefore be final before setPhones runs, or
     * the receiver derives a different key.
     */
    private String getKey(Stanza stanza) {
        return KEY_PREFIX + stanza.getStanzaId();
    }

    /**
     * Changes the given Phones in place, so afterwards its fields hold ciphertext. Null or empty
     * numbers are left as they are. On an encryption error the field keeps its previous value.
     */
    public void setPhones(Stanza stanza, Phones phones) {
        if (!TextUtils.isEmpty(phones.getReal())) {
            try {
                phones.setReal(SimpleCrypto.encrypt(getKey(stanza), phones.getReal()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(phones.getPremium())) {
            try {
                phones.setPremium(SimpleCrypto.encrypt(getKey(stanza), phones.getPremium()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Other stanza types get no extension, even though the numbers in phones have already been
        // encrypted.
        if (stanza instanceof Message) {
            Message message = (Message) stanza;
            message.addExtension(new PhonesExtension(phones));
        } else if (stanza instanceof JingleIQ) {
            JingleIQ jingle = (JingleIQ) stanza;
            jingle.setPhonesExt(new PhonesExtension(phones));
        }
    }

    /**
     * A null network is only logged; nothing is written to the database.
     */
    public void identifyUserByPhones(Context context, Phones phones, Contact contact, Network cynolinNetwork) {
        if (cynolinNetwork == null) {
            Log.d(TAG, "The value of cynolinNetwork is null!!");
        } else {
            identifyUser(context, phones, contact, cynolinNetwork);
        }
    }

    public void identifyUserByPhones(Context context, Stanza stanza, Contact contact, Network cynolinNetwork) {
        if (cynolinNetwork == null) {
            Log.d(TAG, "The value of cynolinNetwork is null!!");
        } else {
            Phones phones = getPhones(stanza);
            identifyUser(context, phones, contact, cynolinNetwork);
        }
    }

    /**
     * Null phones, for example when the stanza had no extension, leads to no database change.
     */
    private void identifyUser(Context context, Phones phones, Contact contact, Network cynolinNetwork) {
        if (phones != null) {

            DataBase db = DataBase.getInstance(context);
            createNetworkIfNotExists(db, phones.getReal(), contact, cynolinNetwork);
            createNetworkIfNotExists(db, phones.getPremium(), contact, cynolinNetwork);
        }
    }

    /**
     * Skips null or empty ids, and ids for which the contact already returns a network, so
     * repeating the call with the same numbers adds nothing. Example: real already on the contact
     * and premium empty means no insert.
     */
    private void createNetworkIfNotExists(DataBase db, String netId, Contact contact, Network cynolinNetwork) {
        if (!TextUtils.isEmpty(netId)) {
            Network network = contact.getNetwork(netId);
            if (network == null) {
                db.addTelephonyNetworkToContact(contact, netId, cynolinNetwork);
            }
        }
    }


}
