package com.cynolin.voip.pjmedia;

/**
 * Main class used to call native methods
 */
public class PJMedia implements PJMediaConstants {

    // Initialize
    public static int ME_init () {
        // Every method here only forwards to the matching PJMediaJNI native, passing arguments
        // through unchanged.
        return PJMediaJNI.ME_init();
    }

    // Create stream
    public static void ME_create_stream(String host,
                                        int port,
                                        String codec_id,
                                        long incoming_pt) {
        PJMediaJNI.ME_create_stream(host, port, codec_id, incoming_pt);
    }

    // Destroy stream
    public static void ME_destroy_stream() {
        PJMediaJNI.ME_destroy_stream();
    }

    // Check if it is started
    public static int ME_stream_started() {
        return PJMediaJNI.ME_stream_started();
    }

    public static void ME_transfer_data() {
        PJMediaJNI.ME_transfer_data();
    }

    /**
     * digits reach the native side as given, with no check here for null or empty.
     */
    public static void ME_dial_dtmf(String digits) {
        PJMediaJNI.ME_dial_dtmf(digits);
    }

    // Mute call_stream if mute == ME_YES
    public static void ME_mute_encoding(int mute) {
        PJMediaJNI.ME_mute_encoding(mute);
    }
}
