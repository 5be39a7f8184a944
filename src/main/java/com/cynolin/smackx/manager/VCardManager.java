/*
 * Sends vCard stanzas to the "user." service on the account's XMPP domain and, after a successful
 * set, copies the accepted values into the locally stored phone profile. One manager is kept per
 * connection in a weak map. getInstanceFor looks a manager up and builds a new one if none is
 * found, and the constructor registers each new manager under the service's connection. setVcard
 * sends a set request, updates and stores the profile only when send returned a reply, and then
 * notifies every registered service listener. getVcard sends a get request for another user and
 * reports only whether a reply came back.
 */
package com.cynolin.smackx.manager;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.service.XMPPService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.smackx.stanza.iq.VCardServiceIQ;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class VCardManager extends IQManager{

    private final static String TAG = "VCardManager";

    /**
     * Keys are held weakly and values are weak references, so neither the map nor its entries keep
     * a connection or manager alive. A lookup can therefore find a reference whose manager has
     * already been collected.
     */
    private static Map<XMPPConnection, WeakReference<VCardManager>> instances =
            Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<VCardManager>>());

    PhoneProfile phoneProfile;

    public static VCardManager getInstanceFor(XMPPService mXMPPService){

        WeakReference<VCardManager> ref = instances.get(mXMPPService.mXMPPConnection);
        // A cleared reference is treated like a missing entry. A new manager is then built, and
        // its constructor replaces the map entry for that connection.
        VCardManager manager = ref != null ? ref.get() : null;

        if (manager == null)
            manager = new VCardManager(mXMPPService);

        return manager;
    }

    private  VCardManager(XMPPService mXMPPService){

        mBoundService = mXMPPService;

        if (mBoundService != null) {
            connection = mBoundService.mXMPPConnection;
        }

        // In a new instance phoneProfile is always null at this point, so the profile is taken
        // from the application whenever the application instance exists. If it doesn't, the
        // profile stays null and setVcard skips the local update but still reports the send
        // result.
        if (phoneProfile == null)
            if (CynolinApplication.getInstance() != null) {
                phoneProfile = CynolinApplication.getInstance().getPhoneProfile();
            }
        // The key is whatever connection was set above, which is null when the service was null.
        // Such an entry is found only by a lookup with a null connection.
        instances.put(connection, new WeakReference<VCardManager>(this));
    }

    @DebugLog
    public boolean setVcard(String nickName, String email, String bday, URL avatarUrl, String gender, String locality, String region, String country)
    {
        IQ result = null;

        boolean hasError = false;
        boolean dataSaved = false;
        boolean avatarChanged = false;

        if (connection != null)
        {
            String to = null;

            CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(mBoundService);
            // The target is "user." followed by the credentials' domain. Without credentials
            // nothing is sent, result stays null and the call counts as failed.
            if (credentials != null)
                to = "user."+credentials.getXmppDomain();

            Log.d(TAG,"setVcard() to " + to +" nickName "+nickName+" email "+email+" bday "+bday+" avatarUrl "+avatarUrl+" gender "+gender+" locality "+locality+" region "+region+" country "+country);

            if (to != null && connection != null && isAuthenticated())
            {
                VCardServiceIQ card = new VCardServiceIQ(IQ.Type.set);

                card.setNickName(nickName);
                card.setEmail(email);
                // Birthdate and photo are set only when given, while nickname, email, gender and
                // the location fields are passed to the stanza even when null.
                if (bday != null)
                    card.setBirthdate(bday);

                if (avatarUrl != null)
                    card.setPhoto(avatarUrl.toString());

                card.setGender(gender);
                card.setLocality(locality);
                card.setRegion(region);
                card.setCountry(country);

                card.setTo(to);
                card.setType(IQ.Type.set);

                // Everything below treats a null result as failure and any non-null reply as
                // success.
                result = send(card);

            }
        }

        if (result != null)  { //No error
            if (phoneProfile != null) {

                // Only nickname, email, birthdate, gender and avatar are copied locally; locality,
                // region and country are sent to the server but not stored in the profile.
                if (nickName != null)
                    phoneProfile.setNickname(nickName);

                if (email != null)
                    phoneProfile.setEmail(email);

                if (bday != null) {
                    // The birthdate is expected as yyyy-MM-dd, e.g. "1990-05-17". A string that
                    // fails to parse leaves the stored birthdate unchanged, while the other fields
                    // are still saved.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d = null;
                    try {
                        d = sdf.parse(bday);
                    } catch (ParseException e) {
                    }

                    if (d != null)
                        phoneProfile.setBirthDate(d);
                }

                if (gender != null)
                    phoneProfile.setGender(gender);

                if (avatarUrl != null) {
                    String avatarUrlBefore = phoneProfile.getAvatarUrl();
                    // avatarChanged becomes true when no URL was stored or the new one differs.
                    // Sending the same URL again gives false, though the URL is still written
                    // back.
                    if (avatarUrlBefore == null || !avatarUrl.toString().equals(avatarUrlBefore)) {
                        //Avatar changed
                        avatarChanged = true;
                    }

                    phoneProfile.setAvatarUrl(avatarUrl.toString());
                }

                phoneProfile.storePref(mBoundService.getApplicationContext());
            }
            hasError = false;
            dataSaved = true;
        }
        else
            hasError = true;

        if (mBoundService != null && mBoundService.listener != null) {
            // Update all listeners
            for (com.cynolin.service.callback.ServiceListener listener : mBoundService.listener.values()) {
                if (listener != null) {
                    // Every listener receives the same flags. After a failed send, hasError is
                    // true and dataSaved and avatarChanged are false.
                    listener.setDataVcard(hasError, dataSaved, true, true, avatarChanged);
                }
            }
        }

        return result == null ? false : true;
    }

    /**
     * Only the name part of userTo, as returned by CommonUtils.parseName, is used; it is rebuilt
     * as name@user.<domain>. Exceptions raised while sending are logged and give false. The
     * reply's content is not read here.
     */
    public boolean getVcard(String userTo)
    {
        IQ result = null;

        String user = null;
        if (userTo != null)
            user = CommonUtils.parseName(userTo);

        if (connection != null && user != null)
        {
            String msgTo = null;

            CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(mBoundService);
            if (credentials != null)
                msgTo = user+"@user."+credentials.getXmppDomain();

            Log.d(TAG, "getVcard() user " + user + " msgTo " + msgTo);

            if (msgTo != null && connection != null)
            {
                try {
                    if (isAuthenticated()) {

                        VCardServiceIQ card = new VCardServiceIQ(IQ.Type.get);
                        card.setTo(msgTo);
                        card.setType(IQ.Type.get);

                        result = send(card);
                    }
                } catch (Exception e){
                    Log.w(TAG, e.getMessage());
                }
            }
        }
        return result == null ? false : true;
    }
}
