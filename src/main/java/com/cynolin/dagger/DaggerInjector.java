/*
 * Keeps one process-wide holder for the ApplicationComponent. getInjector() lazily creates the
 * holder, init(context) builds the component, and getApplicationComponent() returns it.
 */
package com.cynolin.dagger;

import android.content.Context;

public class DaggerInjector {
    private ApplicationComponent applicationComponent;
    private static DaggerInjector injector;

    private DaggerInjector() {
    }

    public static DaggerInjector getInjector() {
        if (injector == null) {
            injector = new DaggerInjector();
        }
        return injector;
    }

    public void init(Context context) {
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(context))
                .build();
    }

    /**
     * Returns null until init has run. Each init call builds a fresh component with its own cached
     * singletons.
     */
    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
