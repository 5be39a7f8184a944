/*
 * Stands in for libupptalk.so, the device's PJMedia audio and RTP engine behind
 * com.cynolin.voip.pjmedia.PJMediaJNI (loaded by voip/callcenter/Call). There is no sound device
 * here: a stream is a UDP socket towards the host and port the call negotiated, and each
 * ME_transfer_data() sends one 20 ms RTP packet of silence in the chosen payload type (DTMF digits
 * as RFC 4733 events) and drains what came back. ME_stream_started() reports the stream running.
 * Built by stubs/servers/start.sh into target/native/libupptalk.so.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <fcntl.h>
#include <netdb.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static int sock = -1, started = 0, muted = 0;
static uint16_t seq = 0;
static uint32_t ts = 0, ssrc = 0x5eed1234;
static int payload_type = 0;
static long packets_in = 0;

static void rtp_send(int pt, const unsigned char *data, size_t len, int marker) {
    unsigned char pkt[12 + 172];
    if (sock < 0 || len > 172) return;
    pkt[0] = 0x80;
    pkt[1] = (unsigned char)((marker ? 0x80 : 0) | (pt & 0x7f));
    pkt[2] = seq >> 8; pkt[3] = seq & 0xff; seq++;
    pkt[4] = ts >> 24; pkt[5] = ts >> 16; pkt[6] = ts >> 8; pkt[7] = ts;
    pkt[8] = ssrc >> 24; pkt[9] = ssrc >> 16; pkt[10] = ssrc >> 8; pkt[11] = ssrc;
    memcpy(pkt + 12, data, len);
    send(sock, pkt, 12 + len, 0);
}

JNIEXPORT jint JNICALL Java_com_cynolin_voip_pjmedia_PJMediaJNI_ME_1init(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_cynolin_voip_pjmedia_PJMediaJNI_ME_1create_1stream(
        JNIEnv *env, jclass c, jstring host, jint port, jstring codec, jlong incoming_pt) {
    const char *h = host ? (*env)->GetStringUTFChars(env, host, NULL) : NULL;
    const char *k = codec ? (*env)->GetStringUTFChars(env, codec, NULL) : NULL;
    struct addrinfo hints = {0}, *res = NULL;
    char service[16];
    if (sock >= 0) { close(sock); sock = -1; }
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_DGRAM;
    snprintf(service, sizeof service, "%d", (int)port);
    if (h && getaddrinfo(h, service, &hints, &res) == 0) {
        sock = socket(AF_INET, SOCK_DGRAM, 0);
        if (sock >= 0 && connect(sock, res->ai_addr, res->ai_addrlen) == 0) {
            fcntl(sock, F_SETFL, O_NONBLOCK);
            started = 1;
        }
        freeaddrinfo(res);
    }
    /* codec ids look like "PCMU/8000/1"; the static payload types are known, others use incoming_pt */
    payload_type = (k && strncmp(k, "PCMA", 4) == 0) ? 8 : (k && strncmp(k, "PCMU", 4) == 0) ? 0 : (int)incoming_pt;
    seq = 0; ts = 0; packets_in = 0;
    if (h) (*env)->ReleaseStringUTFChars(env, host, h);
    if (k) (*env)->ReleaseStringUTFChars(env, codec, k);
}

JNIEXPORT void JNICALL Java_com_cynolin_voip_pjmedia_PJMediaJNI_ME_1destroy_1stream(JNIEnv *env, jclass c) {
    if (sock >= 0) close(sock);
    sock = -1;
    started = 0;
}

JNIEXPORT jint JNICALL Java_com_cynolin_voip_pjmedia_PJMediaJNI_ME_1stream_1started(JNIEnv *env, jclass c) {
    return started;
}

JNIEXPORT void JNICALL Java_com_cynolin_voip_pjmedia_PJMediaJNI_ME_1transfer_1data(JNIEnv *env, jclass c) {
    unsigned char silence[160], buf[2048];
    if (!started) return;
    memset(silence, payload_type == 8 ? 0xd5 : 0xff, sizeof silence);
    if (!muted) rtp_send(payload_type, silence, sizeof silence, seq == 0);
    ts += 160;
    while (recv(sock, buf, sizeof buf, 0) > 0) packets_in++;
}

JNIEXPORT void JNICALL Java_com_cynolin_voip_pjmedia_PJMediaJNI_ME_1dial_1dtmf(JNIEnv *env, jclass c, jstring digits) {
    const char *d = digits ? (*env)->GetStringUTFChars(env, digits, NULL) : NULL;
    const char *map = "0123456789*#ABCD";
    for (const char *p = d; p && *p; p++) {
        const char *at = strchr(map, *p);
        if (!at) continue;
        unsigned char ev[4] = { (unsigned char)(at - map), 0x8a, 0x03, 0x20 }; /* end, volume 10, 800 samples */
        rtp_send(101, ev, sizeof ev, 1);
    }
    if (d) (*env)->ReleaseStringUTFChars(env, digits, d);
}

JNIEXPORT void JNICALL Java_com_cynolin_voip_pjmedia_PJMediaJNI_ME_1mute_1encoding(JNIEnv *env, jclass c, jint mute) {
    muted = mute;
}
