package com.cynolin.smackx.entitycaps.packet;

import org.jivesoftware.smackx.caps.packet.CapsExtension;

/**
 * Capabilities element the app adds to every presence it sends (XEP-0115 c element): the node
 * names the app, ver carries the app version and hash the SHA-1 of the device id. Incoming ones are
 * parsed by Smack's own CapsExtensionProvider.
 */
public class CapsExtensionExt extends CapsExtension {

    public static final String NODE = "com.cynolin";

    public CapsExtensionExt(String ver, String hash) {
        super(NODE, ver, hash);
    }
}
