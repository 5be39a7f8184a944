/*
 * Keeps a process-wide singleton that refreshes contacts' avatars in the background. For contacts
 * where isUppTalk is true it asks VCardManager for the contact's vCard at most once per 12 hours
 * unless forced, and a map of launched requests stops the same contact from being requested twice.
 * Other contacts only receive a random bundled drawable when they have no avatar. setXMPPService
 * must be called before syncing has any effect, and cancelAllTask drops both the service and the
 * singleton.
 */
package com.cynolin.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cynolin.CynolinApplication;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.manager.VCardManager;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class AvatarSync {
    private static final String TAG = "AvatarSync";
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, which is 12 hours.
     */
    private static final long DELAY_SYNCHRONIZATION = 1000 * 60 * 60 * 12;
    /**
     * volatile so the double-checked locking in getInstance and cancelAllTask sees a fully built
     * instance.
     */
    private static volatile AvatarSync avatarSync = null;
    private XMPPService service = null;

    /**
     * Holds the ids of contacts whose request is pending, mapped to themselves; an entry blocks
     * new requests, forced ones included, until removeRequestLaunched or removeAllRequestLaunched
     * clears it.
     */
    private HashMap<Long, Long> requestLaunchedHashMap;

    public static AvatarSync getInstance() {
        if (avatarSync == null) {
            synchronized (AvatarSync.class) {
                if (avatarSync == null) {
                    avatarSync = new AvatarSync();
                }
            }
        }
        return avatarSync;
    }


    private AvatarSync() {
        requestLaunchedHashMap = new HashMap<>();
    }

    @DebugLog
    public synchronized void removeRequestLaunched(Long idContact) {
        requestLaunchedHashMap.remove(idContact);
    }

    @DebugLog
    public synchronized void removeAllRequestLaunched() {
        requestLaunchedHashMap.clear();
    }

    public void setXMPPService(@NonNull XMPPService service) {
        this.service = service;
    }

    @DebugLog
    public synchronized void syncAvatarContact(Contact contact, boolean forceSync) {
        if (service != null) {
            if (contact.isUppTalk()) {

                long timeInMs = System.currentTimeMillis();
                // Example: if getAvatarSync is one hour ago, 3,600,000 is not above 43,200,000, so
                // only forceSync triggers a fetch; if it is 0, the elapsed time always passes.
                if ((forceSync || ((timeInMs - contact.getAvatarSync()) > DELAY_SYNCHRONIZATION))
                        && !requestLaunchedHashMap.containsKey(contact.getId())) {
                    requestLaunchedHashMap.put(contact.getId(), contact.getId());
                    Log.d(TAG, "Insert contact " + contact.getName() + ", id ==> " + contact.getId());
                    getAvatar(contact,false);
                }
            } else {
                if (TextUtils.isEmpty(contact.getAvatar())) {
                    // Passing true assigns only a local placeholder; no vCard is requested for
                    // these contacts.
                    getAvatar(contact, true);
                }
            }
        }
    }


    /**
     * Once this runs, the next getInstance builds a new instance with an empty map and no service,
     * so syncAvatarContact does nothing until setXMPPService is called again.
     */
    public static void cancelAllTask() {
        if (avatarSync != null) {
            synchronized (AvatarSync.class) {
                if (avatarSync != null) {
                    avatarSync.service = null;
                    avatarSync = null;
                }
            }
        }
    }

    @DebugLog
    private int setLocalAvatar(Contact contact) {
        Context context = CynolinApplication.getInstance();
        Random random = new Random();
        int ind_avatar = random.nextInt(100);
        String avatarName = "avatar_" + String.format(Locale.US, "%02d", ind_avatar);
        int idAvatar = context.getResources().getIdentifier(avatarName, "drawable", context.getPackageName());
        contact.setAvatar("drawable://" + idAvatar);
        DataBase.getInstance(context).updateContact(contact);
        return ind_avatar;
    }

    /**
     * Runs on the background thread started by getAvatar; it returns null only so it fits
     * Observable<Void>.
     */
    public Void getAvatarAsync(Contact contact,boolean updateWithLocalAvatar) {

        if (updateWithLocalAvatar) {
            setLocalAvatar(contact);
        } else {
            // A placeholder is set first, so the contact shows something while the vCard request
            // is pending.
            if (TextUtils.isEmpty(contact.getAvatar())) {
                setLocalAvatar(contact);
            }

            final Network cynolinNetwork = contact.getCynolinNetwork();
            // The network id of the contact's cynolin network is used as the vCard address.
            String jidContact = cynolinNetwork.getNetworkId();

            VCardManager vCardManager = VCardManager.getInstanceFor(service);
            vCardManager.getVcard(jidContact);
        }
        return null;
    }

    @DebugLog
    public void getAvatar(final Contact contact, final boolean updateWithLocalAvatar) {
        Observable<Void> observable;

        // defer makes getAvatarAsync run at subscription, on the new thread chosen by subscribeOn.
        observable = Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                return Observable.just(getAvatarAsync(contact, updateWithLocalAvatar));
            }
        });

        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                               // Nothing is done on success; only failures are logged.
                               @Override
                               public void call(Void result) {
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                Log.e(TAG, "Fail to get avatar : " + e.getLocalizedMessage());
                            }
                        });

    }
}
