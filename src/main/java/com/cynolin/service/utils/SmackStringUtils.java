/*
 * Splits XMPP address strings of the form name@server/resource using plain index searches; each
 * parser returns null for null input.
 */
package com.cynolin.service.utils;

import hugo.weaving.DebugLog;

/**
 * Contains static methods of Smack String utils.
 */
public class SmackStringUtils {


    /**
     * Cuts at the first slash: "a@b/c" gives "a@b", input without a slash is returned whole, and a
     * leading slash gives "".
     */
    @DebugLog
    public static String parseBareAddress(String XMPPAddress) {
        if (XMPPAddress == null) {
            return null;
        } else {
            int slashIndex = XMPPAddress.indexOf("/");
            if (slashIndex < 0) {
                return XMPPAddress;
            } else if (slashIndex == 0) {
                return "";
            } else {
                return XMPPAddress.substring(0, slashIndex);
            }
        }
    }

    /**
     * Returns everything after the first slash: "a@b/c/d" gives "c/d", and input without a slash
     * gives "".
     */
    @DebugLog
    public static String parseResource(String XMPPAddress) {
        if (XMPPAddress == null) {
            return null;
        } else {
            int slashIndex = XMPPAddress.indexOf("/");
            // assume that if slash is the last character, we got "".
            return slashIndex + 1 > XMPPAddress.length() || slashIndex < 0 ? "" : XMPPAddress.substring(slashIndex + 1);
        }
    }

    /**
     * Takes the text after the last @, stopping at the first slash if that slash comes after the
     * @. "a@b/c" gives "b"; "b/c" with no @ gives "b"; "a/x@b" gives "b".
     */
    @DebugLog
    public static String parseServer(String XMPPAddress) {
        if (XMPPAddress == null) {
            return null;
        } else {
            int atIndex = XMPPAddress.lastIndexOf("@");
            // assume that if @ is the last character, we got "".
            if (atIndex + 1 > XMPPAddress.length() ) {
                return "";
            } else {
                int slashIndex = XMPPAddress.indexOf("/");
                return slashIndex > 0 && slashIndex > atIndex ? XMPPAddress.substring(atIndex + 1, slashIndex) : XMPPAddress.substring(atIndex + 1);
            }
        }
    }

    /**
     * Returns the text before the last @, with the resource not removed: "a@b/c@d" gives "a@b/c".
     * Input with no @, or with @ only at position 0, gives "".
     */
    @DebugLog
    public static String parseName(String XMPPAddress) {
        if (XMPPAddress == null) {
            return null;
        } else {
            int atIndex = XMPPAddress.lastIndexOf("@");
            return atIndex <= 0 ? "" : XMPPAddress.substring(0, atIndex);
        }
    }

    /**
     * True when both an @ and a slash appear anywhere, in either order; a null jid throws
     * NullPointerException.
     */
    public static boolean isFullJID(String jid) {
		return jid.contains("@") && jid.contains("/");
	}
}
