package com.cynolin.voip.pjmedia;

/**
 * Class that contains the native methods
 */
public class PJMediaJNI {

    // Initialize
    public native static int ME_init();

    // Create stream
    public native static void ME_create_stream(String host,
                                               int port,
                                               String codec_id,
                                               long incoming_pt);

    // Destroy stream
    public native static void ME_destroy_stream();

    // Check if it is started
    public native static int ME_stream_started();

    /**
     * All methods are native; calling one before its library is loaded with System.loadLibrary
     * throws UnsatisfiedLinkError.
     */
    public native static void ME_transfer_data();

    public native static void ME_dial_dtmf(String digits);

    // Mute call_stream if mute == ME_YES
    public native static void ME_mute_encoding(int mute);
}
