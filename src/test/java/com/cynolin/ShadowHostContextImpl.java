package com.cynolin;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.concurrent.Executor;

/**
 * Binding as the Android host does it, for every Robolectric test (robolectric.properties): a
 * service of the app (XMPPService, ShakeService, ...) is created and bound for real, so the
 * activities get its binder; a bind to a service that no installed package provides (here: Google
 * Play services, whose advertising id service the Facebook SDK asks for) fails and calls nothing
 * back. Robolectric alone answers every bind with a null binder.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowHostContextImpl extends ShadowContextImpl {

    /** Robolectric's switch for creating and binding the app's own services. */
    private static final String BIND_REAL_SERVICES = "robolectric.bindRealServices";

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return provided(service) && super.bindService(service, conn, flags);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, int flags, Executor executor, ServiceConnection conn) {
        return provided(service) && super.bindService(service, flags, executor, conn);
    }

    @Implementation
    @Override
    protected boolean bindServiceAsUser(Intent service, ServiceConnection conn, int flags, UserHandle user) {
        return provided(service) && super.bindServiceAsUser(service, conn, flags, user);
    }

    private static boolean provided(Intent service) {
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0) == null) {
            return false;
        }
        System.setProperty(BIND_REAL_SERVICES, "true");
        return true;
    }
}
