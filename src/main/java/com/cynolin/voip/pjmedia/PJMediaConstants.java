package com.cynolin.voip.pjmedia;

/**
 * PJMedia implements this interface so ME_YES can be used there unqualified.
 */
public interface PJMediaConstants {

    // True for ME functions
     int ME_YES = 1;
}
