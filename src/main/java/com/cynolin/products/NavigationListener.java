/*
 * Callback asking a host to navigate to a destination identified by a resource id.
 */
package com.cynolin.products;

import android.support.annotation.IdRes;

public interface NavigationListener {
    void navigateTo(@IdRes int id);
}
