/*
 * Keeps the device screen on and the keyguard disabled, for example while a call is shown, and
 * restores both afterwards. A single shared instance comes from getInstance.
 * turnKeepScreenActiveOn creates the wake lock and keyguard lock on first use, then acquires the
 * lock and disables the keyguard. turnKeepScreenActiveOff releases the lock and re-enables the
 * keyguard. Each step runs only when the wake lock's held state calls for it, so the two calls can
 * be repeated safely. Failures are logged, not thrown.
 */
package com.cynolin.voip.callcenter.manager;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.cynolin.utils.logs.Log;

public class ScreenManager {

    public static ScreenManager me;
    private Context ctx;
    private static final String TAG_LOG = "ScreenManager";

    /**
     * Static, so it is shared by every instance and survives for the life of the process once
     * created.
     */
    private static PowerManager.WakeLock mScreenWakeLock = null;

    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;

    private ScreenManager(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * this method is used to get the one and only instance of
     * this class, if it doesn't exists yet it create a new one
     * @return instance of ScreenManager
     */
    public static synchronized ScreenManager getInstance(Context ctx) {
        // Only the Context passed on the first call is kept. Contexts passed on later calls are
        // ignored.
        if (me == null) {
            me = new ScreenManager(ctx);
        }
        return me;
    }

    public void init() {
    }

    public void turnKeepScreenActiveOn() {
        Log.d(TAG_LOG, "CallCenter turnKeepScreenActiveOn " + mScreenWakeLock);
        // The wake lock and keyguard lock are created once, on the first call, and reused by every
        // later On/Off pair.
        if(mScreenWakeLock == null) {
            mScreenWakeLock = ((PowerManager)ctx.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "CynolinKeepScreenActive");
            // Not reference-counted, so a single release frees the lock no matter how many times
            // it was acquired.
            mScreenWakeLock.setReferenceCounted(false);

            keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("com.cynolin.unlockforincomingcall");
        }
        try {
            // Disabling the keyguard is tied to a real acquisition, so calling On twice disables
            // the keyguard only once.
            if (mScreenWakeLock != null && ! mScreenWakeLock.isHeld()){
                mScreenWakeLock.acquire();

                if(keyguardLock != null ){
                    keyguardLock.disableKeyguard();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG_LOG, "turnKeepScreenActiveOn - exception\n", ex);
        }
    }

    public void turnKeepScreenActiveOff() {
        Log.d(TAG_LOG, "ScreenManagerturnKeepScreenActiveOff " + mScreenWakeLock);
        try {
            // The keyguard is re-enabled only when this call actually releases a held lock, which
            // matches the disable done in On.
            if (mScreenWakeLock != null && mScreenWakeLock.isHeld()) {
                mScreenWakeLock.release();
                if(keyguardLock != null)
                    keyguardLock.reenableKeyguard();
            }
        }
        catch (Exception ex) {
            Log.e(TAG_LOG, "turnKeepScreenActiveOn - exception\n", ex);
        }
    }
}
