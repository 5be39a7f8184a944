package com.cynolin.utils;

import com.cynolin.service.XMPPService;

/**
 * Provides access to an instance of XMPPService.
 */
public interface MainServiceProvider {

    /**
     * Gets the XMPPService instance
     * @return The reference to the XMPPService object
     */
    XMPPService getMainService();
}
