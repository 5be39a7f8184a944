/*
 * Contract for objects that let ServiceListener callbacks be registered and removed.
 */
package com.cynolin.utils;

import com.cynolin.service.callback.ServiceListener;

public interface ServiceListenerAggregator {

    void attachListener(ServiceListener listener);

    void detachListener(ServiceListener listener);

}
