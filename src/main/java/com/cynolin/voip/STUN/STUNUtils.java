package com.cynolin.voip.STUN;

import com.cynolin.utils.logs.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smack.util.dns.SRVRecord;

/**
 * Name resolution helpers for the STUN checks of STUNChecker.
 */
public class STUNUtils {

    private static final String LOG_TAG = "STUNUtils";

    /**
     * Port of a STUN server found without an SRV record.
     */
    public static final int DEFAULT_STUN_PORT = 3478;

    /**
     * The records in SRV order, lowest priority value first and, within one priority, highest
     * weight first.
     */
    public static List<HostAddress> sortSRVRecords(List<SRVRecord> records) {
        List<SRVRecord> sorted = new ArrayList<SRVRecord>(records);
        Collections.sort(sorted, new Comparator<SRVRecord>() {
            @Override
            public int compare(SRVRecord a, SRVRecord b) {
                if (a.getPriority() != b.getPriority()) {
                    return a.getPriority() < b.getPriority() ? -1 : 1;
                }
                return b.getWeight() < a.getWeight() ? -1 : (b.getWeight() == a.getWeight() ? 0 : 1);
            }
        });
        return new ArrayList<HostAddress>(sorted);
    }

    /**
     * The host on the default STUN port when it has an address, otherwise null.
     */
    public static HostAddress resolveA(String host) {
        try {
            InetAddress.getByName(host);
            return new HostAddress(host, DEFAULT_STUN_PORT);
        } catch (Exception e) {
            Log.e(LOG_TAG, "[resolveA()] Cannot resolve " + host + ": " + e.getMessage());
            return null;
        }
    }
}
