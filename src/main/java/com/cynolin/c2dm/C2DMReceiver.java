/*
 * Handles push messaging. register and unregister send explicit start requests to the one device
 * service matching the registration actions, and checkPush decides from stored session state
 * whether to register again. onReceive handles the RECEIVE, REGISTRATION and RETRY broadcasts that
 * come back. Pushes addressed to this user while registered go to MessageProcessorService or
 * MainService under a wake lock. Registration replies update push status, registration id and app
 * version code in UserSession and save it. A SERVICE_NOT_AVAILABLE error sets an alarm whose RETRY
 * broadcast calls register again.
 */
package com.cynolin.c2dm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.localytics.android.PushReceiver;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.datatypes.UserSession;
import com.cynolin.service.MainService;
import com.cynolin.service.messaging.MessageProcessorService;
import com.cynolin.utils.logs.Logger;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class C2DMReceiver extends WakefulBroadcastReceiver {

    /**
     * Static, so the growing delay is shared by every instance in the process; it doubles after
     * each SERVICE_NOT_AVAILABLE reply, giving waits of 30, 60, 120 seconds and so on, and no code
     * here sets it back.
     */
    private static long retryBackoffMillis = 30000;

    /**
     * Method called on PUSH registration
     */
    public static void register(Context context) {
        // The implicit intent only names the action and target package; it is turned into an
        // explicit one below, and if that fails nothing is sent or stored.
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.setPackage("com.google.android.gsf");

        //add support to explicit intent for Lollipop
        Intent explicitRegistrationIntent = resolveExplicitIntent(context, registrationIntent);
        if (explicitRegistrationIntent == null) {
            Logger.error("C2DM_RECEIVER", "[registerPush] Explicit registration intent was null!");
            return;
        }
        registrationIntent = explicitRegistrationIntent;

        // The app extra carries a PendingIntent created by this package, which identifies the
        // caller to the registration service.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0)); // boilerplate
        Logger.debug("C2DM_RECEIVER", "registering with project key YOUR_GCM_SENDER_ID");
        registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
        // The reply comes back later as a REGISTRATION broadcast handled in onReceive.
        context.startService(registrationIntent);
    }

    /**
     * Manually create an explicit intent
     *
     * @return explicit intent with one resolved service, or null if not exactly one service matches
     */
    private static Intent resolveExplicitIntent(Context context, Intent implicitIntent) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Null is returned when no service or more than one service matches, so callers never pick
        // between several handlers.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent();
        explicitIntent.setComponent(component);
        Logger.debug("C2DM_RECEIVER", "Creating explicit intent ( Lollipop compatible )");
        Logger.logIntent(explicitIntent);
        return explicitIntent;
    }


    /**
     * Method called on PUSH unregistration
     */
    public static void unregister(Context context) {
        Logger.debug("C2DM_RECEIVER", "unregister ");
        Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
        unregIntent.setPackage("com.google.android.gsf");

        //add support to explicit intent for Lollipop
        Intent explicitUnregistrationIntent = resolveExplicitIntent(context, unregIntent);
        if (explicitUnregistrationIntent == null) {
            Logger.error("C2DM_RECEIVER", "[unregisterPush] Explicit unregistration intent was null!");
            return;
        }
        unregIntent = explicitUnregistrationIntent;

        // The reply to this request also arrives as a REGISTRATION broadcast, carrying the
        // unregistered extra.
        unregIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(unregIntent);
    }

    public static void checkPush(Context context) {
        Logger.debug("C2DM_RECEIVER", "Checking push..");
        UserSession userSession = UserSession.getInstance(context);
        int pushStatus = userSession.getPushStatus();
        int pushRegisterVersion = userSession.getPushVersionCode();

        Logger.debug("C2DM_RECEIVER", "Push status: ->" + pushStatus);

        // && binds tighter than ||, so registration runs when the status is none of 4, 5 or 7,
        // when no registration id is stored and the status is not 4, when the status is -1, or
        // when the saved version code differs from the current one. Status 5 with a stored id and
        // the same version does nothing, status 5 with no id re-registers, and status 4
        // re-registers only after a version change.
        if (pushStatus != 4 && pushStatus != 5 && pushStatus != 7
                || userSession.getPushRegistrationId() == null && pushStatus != 4
                || pushStatus == -1
                || pushRegisterVersion != getAppVersionCode(context)) {
            Logger.debug("C2DM_RECEIVER", "Re-Registering push");
            register(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("C2DM_RECEIVER", "onReceive PUSH");

        // The same intent is first handed to PushReceiver, then handled here whatever that
        // receiver did.
        PushReceiver r = new PushReceiver();
        r.onReceive(context, intent);

        boolean isRegistered = false;
        UserSession us = UserSession.getInstance(context);
        // A missing session counts as not registered, so incoming pushes are then dropped.
        if (us != null) {
            isRegistered = us.isRegistered();
        }

        // PUSH RECEIVED
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String id = null;
                String type = null;
                String jid_from = null;
                String jid_to = null;
                String delay = null;
                String raw = null;
                // body starts empty rather than null, unlike the other fields, which stay null
                // when their key is absent.
                String body = "";

                if (extras.containsKey("id")) {
                    id = extras.getString("id");
                }

                if (extras.containsKey("type")) {
                    type = extras.getString("type");
                }

                if (extras.containsKey("from_jid")) {
                    jid_from = extras.getString("from_jid");
                }

                if (extras.containsKey("to_jid")) {
                    jid_to = extras.getString("to_jid");
                }

                if (extras.containsKey("delay")) {
                    delay = extras.getString("delay");
                }

                if (extras.containsKey("raw")) {
                    raw = extras.getString("raw");
                }

                if (extras.containsKey("body")) {
                    body = extras.getString("body");
                }

                UserProfile up = UserProfile.getInstance(context);
                // The user's bare address is built from the profile as username@domain and
                // compared with the recipient below.
                String myJid = up.getUsername() + "@" + up.getDomain();

                boolean isForMe = false;
                // Stripping the resource makes user@host/phone compare as user@host, so pushes to
                // any of the user's resources match; a push without to_jid never counts as for
                // this user.
                String bareJidTo = jid_to != null ? StringUtils.parseBareAddress(jid_to) : null;
                if (myJid != null && myJid.equals(bareJidTo)) {
                    //Get notifications only to me
                    isForMe = true;
                }

                Logger.debug("C2DM_RECEIVER", "onReceive PUSH [TYPE]" + type + " [body] " + body + " [ID]" + id + " [JID_FROM]" + jid_from + " [JID_TO]" + jid_to + " [Delay] " + delay + " [Raw] " + raw + " --  isRegistered " + isRegistered + " isFromMe " + isForMe + " myJid" + myJid);

                if (isForMe && isRegistered) {
                    boolean notifyService = true;
                    // Message, multimedia and location pushes carry the raw message to
                    // MessageProcessorService and skip MainService; every other type, unknown ones
                    // included, falls through to MainService below.
                    if (type.equals("message") || type.equals("multimedia") || type.equals("location")) {
                        //Let the message processor loads the message.
                        Intent service = new Intent(context, MessageProcessorService.class);
                        service.putExtra("com.cynolin.service.messaging.MessageProcessorService.MSG_EXTRA", raw);
                        // startWakefulService keeps a wake lock held for the started service until
                        // completeWakefulIntent is called with its intent.
                        startWakefulService(context, service);

                        String message_type = null;
                        if (extras.containsKey("message_type")) {
                            message_type = extras.getString("message_type");
                        }
                        Logger.debug("C2DM_RECEIVER", "PUSH TYPE MESSAGE [ID]" + id + " [JID_FROM]" + jid_from + " [JID_TO]" + jid_to + " [Body]-> " + body + " [Delay] " + delay + "[message_type]" + message_type);
                        notifyService = false;

                    } else if (type.equals("contacts")) {
                        Logger.debug("C2DM_RECEIVER", "PUSH TYPE NEW CONTACT [ID]" + id + " [JID_FROM]" + jid_from + " [JID_TO]" + jid_to + " [Delay] " + delay);

                    } else if (type.equals("jingle-initiate")) {
                        Logger.debug("C2DM_RECEIVER", "PUSH TYPE LLAMADA ENTRANTE [ID]" + id + " [JID_FROM]" + jid_from + " [JID_TO]" + jid_to + " [Delay] " + delay + " [Raw] " + raw + " extras " + extras.toString());

                    } else if (type.equals("jingle-terminate")) {
                        Logger.debug("C2DM_RECEIVER", "PUSH TYPE LLAMADA PERDIDA [ID]" + id + " [JID_FROM]" + jid_from + " [JID_TO]" + jid_to + " [Delay] " + delay);

                    } else if (type.equals("invite")) {
                        Logger.debug("C2DM_RECEIVER", "PUSH TYPE INVITE [ID]" + id + " [JID_FROM]" + jid_from + " [JID_TO]" + jid_to + " [Delay] " + delay);

                    }

                    if (notifyService) {
                        Intent i = new Intent(context, MainService.class);
                        i.putExtra("push", true);

                        // Call pushes and invites pass the raw payload along with a flag naming
                        // their kind; other types reach MainService with only the push flag.
                        if (type.equals("jingle-initiate") || type.equals("jingle-terminate")) {
                            i.putExtra("IS_CALL", true);
                            i.putExtra("RAW", raw);

                        } else if (type.equals("invite")) {
                            i.putExtra("IS_INVITE", true);
                            i.putExtra("RAW", raw);
                        }

                        startWakefulService(context, i);
                        Logger.debug("C2DM_RECEIVER", "Launch service to respond call!!");
                    }
                }
            }

        } else if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {

            // REGISTRATION RESPONSE
            String newRegistrationId = intent.getStringExtra("registration_id");
            // The checks below go in order: an error wins over an unregistered notice, which wins
            // over a new registration id.
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            UserSession userSession = UserSession.getInstance(context);

            // registration failed
            if (error != null) {
                // Only this error schedules a retry; each of the five other known errors stores
                // its own status from 0 to 4, and any other error string changes nothing.
                if (error.equals("SERVICE_NOT_AVAILABLE")) {
                    Logger.warning("C2DM_RECEIVER", "Service not available. Exp BackOff->" + retryBackoffMillis);
                    // Retry in an interval
                    PendingIntent retryPIntent = PendingIntent.getBroadcast(
                            context, 0, new Intent("com.google.android.c2dm.intent.RETRY", null, context, C2DMReceiver.class), 0);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so
                    // the retry may fire late; the alarm sends RETRY to this receiver, which calls
                    // register.
                    am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + retryBackoffMillis, retryPIntent);
                    retryBackoffMillis *= 2;
                } else {
                    if (error.equals("ACCOUNT_MISSING")) {
                        Logger.warning("C2DM_RECEIVER", "No Google account on device.");
                        if (userSession != null) {
                            userSession.setPushStatus(0);
                            //Save registered version
                            userSession.setPushVersionCode(getAppVersionCode(context));
                            // Saving the current version code with each status lets checkPush
                            // re-register after the app is updated, since a different code
                            // triggers registration.
                            userSession.save(context);
                        }

                    } else if (error.equals("AUTHENTICATION_FAILED")) {
                        Logger.warning("C2DM_RECEIVER", "Incorrect password.");
                        if (userSession != null) {
                            userSession.setPushStatus(1);
                            //Save registered version
                            userSession.setPushVersionCode(getAppVersionCode(context));
                            userSession.save(context);
                        }

                    } else if (error.equals("TOO_MANY_REGISTRATIONS")) {
                        Logger.warning("C2DM_RECEIVER", "Too many applications registered.");
                        if (userSession != null) {
                            userSession.setPushStatus(2);
                            //Save registered version
                            userSession.setPushVersionCode(getAppVersionCode(context));
                            userSession.save(context);
                        }

                    } else if (error.equals("INVALID_SENDER")) {
                        Logger.warning("C2DM_RECEIVER", "Invalid sender account.");
                        if (userSession != null) {
                            userSession.setPushStatus(3);
                            //Save registered version
                            userSession.setPushVersionCode(getAppVersionCode(context));
                            userSession.save(context);
                        }

                    } else if (error.equals("PHONE_REGISTRATION_ERROR")) {
                        Logger.warning("C2DM_RECEIVER", "Phone registration failed.");
                        if (userSession != null) {
                            // Status 4 makes checkPush skip re-registration for a missing id,
                            // leaving only a version change to trigger it.
                            userSession.setPushStatus(4);
                            //Save registered version
                            userSession.setPushVersionCode(getAppVersionCode(context));
                            userSession.save(context);
                        }
                    }
                }
            } else if (unregistered != null) {
                // unregistration done, new messages from the authorized sender will be rejected
                Logger.debug("C2DM_RECEIVER", "Phone unregistration completed successfully.");
                if (userSession != null) {
                    userSession.setPushRegistrationId(null);
                    // Status 6 is outside 4, 5 and 7, so the next checkPush registers again.
                    userSession.setPushStatus(6);
                    //Save registered version
                    userSession.setPushVersionCode(getAppVersionCode(context));
                    userSession.save(context);
                }

            } else if (newRegistrationId != null) {
                Logger.debug("C2DM_RECEIVER", "C2DM Registration ID received = " + newRegistrationId);

                userSession.setPushRegistrationId(newRegistrationId);
                // Status 5 with a stored id and matching version is the state checkPush leaves
                // alone.
                userSession.setPushStatus(5);
                //Save registered version
                userSession.setPushVersionCode(getAppVersionCode(context));
                userSession.save(context);

                Intent i = new Intent(context, MainService.class);
                i.putExtra("register-push", true);
                // MainService is started with the register-push extra only after the new id has
                // been saved.
                context.startService(i);
            }
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RETRY")) {
            // Reached from the alarm set for SERVICE_NOT_AVAILABLE; the backoff is not changed
            // here.
            register(context);
        }
    }

    /**
     * Returns App Version Code, or -1 if it can't be read
     */
    private static int getAppVersionCode(Context context) {
        int build = -1;
        try {
            // Compared by checkPush with the code saved in UserSession, and written there with
            // every handled registration reply.
            build = Integer.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return build;
    }

}
