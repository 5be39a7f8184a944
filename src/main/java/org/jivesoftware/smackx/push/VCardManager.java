/*
 * Publishes the user's own vCard and requests another user's vCard by sending vcardService IQs to
 * the user component of the account's domain, without waiting for replies. setVcard also copies
 * the saved fields into the locally stored session profile, then notifies every listener of the
 * bound service about the outcome. Both calls go through send, which transmits only when the
 * connection is authenticated and a network is available. One manager per connection is cached in
 * a static map of weak references.
 */
package org.jivesoftware.smackx.push;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.datatypes.UserSession;
import com.cynolin.helpers.DialogHelper;
import com.cynolin.service.MainService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.network.NetworkUtils;
import com.cynolin.utils.logs.Logger;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.vcardService;

public class VCardManager{
    private static final String LOG_TAG = "VCardManager";
    private static final Boolean inDebug = true;
    private static Map<XMPPConnection,WeakReference<VCardManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<VCardManager>>());

    XMPPConnection connection;
    MainService mBoundService;
    UserProfile credentials;
    UserSession phoneProfile;

    /**
     * The lookup uses conn, but the constructor stores a new instance under the service's
     * connection. A cache hit therefore needs both to be the same object.
     */
    public static VCardManager getInstaceFor(MainService mBoundService, XMPPConnection conn) {
        WeakReference<VCardManager> ref = instances.get(conn);
        VCardManager instance = ref != null ? ref.get() : null;
        if(instance == null){
            instance = new VCardManager(mBoundService);
        }
        return instance;
    }
    private VCardManager(MainService mBoundService){
        this.mBoundService = mBoundService;
        if (this.mBoundService!=null) {
            this.connection = mBoundService.xmppConnection;
        }
        if(credentials==null && CynolinApplication.getInstance()!=null){
            credentials = CynolinApplication.getInstance().credentials;
        }
        if(phoneProfile==null && CynolinApplication.getInstance()!=null){
            // phoneProfile is captured once here. setVcard writes into this object and saves it.
            phoneProfile = CynolinApplication.getInstance().phoneProfile;
        }

        instances.put(connection, new WeakReference<VCardManager>(this));


    }
    public boolean isAuthenticated(){
        return connection!=null?connection.isConnected() && connection.isAuthenticated() && NetworkUtils.isNetworkAvailable(mBoundService.getApplicationContext()):false;
    }
    /**
     * Fire and forget: true means the packet was handed to the connection while authenticated. It
     * stays true even if sendPacket threw NotConnectedException. False means nothing was sent.
     */
    private boolean send(IQ iq){
        boolean result = false;
        if(!isAuthenticated()){
        }else {
            try {
                connection.sendPacket(iq);
            } catch (SmackException.NotConnectedException scnpe) {
                scnpe.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    public boolean setVcard(String fullName, String nickName, String email, String bday, URL avatarUrl, String gender, String locality, String region, String country){
        boolean result = false;
        if(connection!=null){
            String to = null;
            // Credentials are fetched lazily when the constructor found none. Without them, no
            // target is built and nothing is sent.
            if(credentials==null) credentials = CynolinApplication.getInstance().credentials;
            if(credentials!=null){
                to = "user."+credentials.getDomain();
            }
            Logger.debug(LOG_TAG, "setVcard() to "+to+" fullName "+fullName+" nickName "+nickName+" email "+email+" bday "+bday+" avatarUrl "+avatarUrl+" gender "+gender+" locality "+locality+" region "+region+" country "+country);

            if(to!=null && connection!=null) {
                if(isAuthenticated()){
                    vcardService card = new vcardService(IQ.Type.SET);
                    card.setFullName(fullName);
                    card.setNickName(nickName);
                    card.setEmail(email);
                    // Birthdate and photo are set only when given. The other fields are passed
                    // through as they are, null included.
                    if(bday!=null){
                        card.setBirthdate(bday);
                    }
                    if(avatarUrl!=null) card.setPhoto(avatarUrl.toString());
                    card.setGender(gender);
                    card.setLocality(locality);
                    card.setRegion(region);
                    card.setCountry(country);

                    card.setTo(to);
                    card.setType(IQ.Type.SET);
                    // result reflects only that the packet was sent. The server's answer is not
                    // awaited.
                    result = send(card);

                }
            }

        }

        boolean hasError = true;
        boolean saved = false;
        boolean photoChanged = false;

        // The local profile is updated only after a send, and only with non-null arguments.
        // Nickname, locality, region and country are not stored locally.
        if(result){
            hasError=false;
            saved = true;
            if(phoneProfile!=null){
                if(fullName!=null) phoneProfile.setFullName(fullName);
                if(email!=null) phoneProfile.setEmail(email);
                if(bday!=null){
                    // The birthdate must be in yyyy-MM-dd form. A value written with slashes
                    // instead throws ParseException, which is swallowed, and the stored birthdate
                    // stays unchanged.
                    SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
                    Date d = null;
                    try {
                        d = sdf.parse(bday);
                    } catch (ParseException nfexc) {}
                    if(d!=null)	{
                        phoneProfile.setBirthdate(d);
                    }
                }
                if(gender!=null) phoneProfile.setGender(gender);
                if(avatarUrl!=null) {
                    String oldAvatar = phoneProfile.getAvatarUrl();
                    // photoChanged is true when there was no previous avatar or the new URL's text
                    // differs. Resending the same URL gives false.
                    if(oldAvatar==null || !avatarUrl.toString().equals(oldAvatar) ) photoChanged = true;
                    else photoChanged = false;
                    phoneProfile.setAvatarUrl(avatarUrl.toString());
                }
                phoneProfile.save(mBoundService.getApplicationContext());
            }
        }

        // Listeners are notified even when nothing was sent, and then receive hasError true and
        // saved false. The two middle flags are always true.
        if(mBoundService!=null && mBoundService.activityListeners!=null){
            for(ServiceListener listener : mBoundService.activityListeners.values()){
                if(listener!=null){
                    listener.setDataVcard(hasError, saved, true, true, photoChanged);
                }
            }
        }
        return result;
    }

    public boolean getVcard(String phone){
        boolean result = false;
        String userPhone = null;
        // The converted phone value becomes the user part of the target, giving userPart@user.
        // followed by the domain.
        if(phone!=null) userPhone = DialogHelper.toUserName(phone);

        if(connection!=null && userPhone!=null){
            String to = null;
            if(credentials==null) credentials = CynolinApplication.getInstance().credentials;
            if(credentials!=null && userPhone!=null){
                to = userPhone+"@user."+credentials.getDomain();
            }
            Logger.debug(LOG_TAG, "getVcard() user "+userPhone+" msgTo "+to);

            if(to!=null && connection!=null) {
                try {
                    if(isAuthenticated()){
                        vcardService card = new vcardService(IQ.Type.GET);
                        card.setTo(to);
                        card.setType(IQ.Type.GET);
                        // Returns only whether the GET was sent, and the vCard itself is not read
                        // here. Exceptions while building or sending are logged and leave the
                        // result false.
                        result = send(card);
                    }
                } catch (Exception exc) {
                    if(inDebug) Logger.error(LOG_TAG, exc.getMessage());
                }
            }
        }
        return result;

    }
}
