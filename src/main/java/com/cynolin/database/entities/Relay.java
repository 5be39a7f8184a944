/*
 * Plain holder for a relay host with a quality value, a last-test value and a connection type
 * code. It has only getters, setters and constructors, with no validation or relations.
 */
package com.cynolin.database.entities;

public class Relay {

    /**
     * Boxed so a relay can exist without an id; the numeric fields default to 0 with the no-arg
     * constructor.
     */
    private Long id;
    private String host;
    private long quality;
    private long lastTest;
    private int typeConnection;

    public Relay() {
    }

    public Relay(Long id) {
        this.id = id;
    }

    /**
     * Assigns every field as given, without checks on host or the numeric values.
     */
    public Relay(Long id, String host, long quality, long lastTest, int typeConnection) {
        this.id = id;
        this.host = host;
        this.quality = quality;
        this.lastTest = lastTest;
        this.typeConnection = typeConnection;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getQuality() {
        return quality;
    }

    public void setQuality(long quality) {
        this.quality = quality;
    }

    public long getLastTest() {
        return lastTest;
    }

    public void setLastTest(long lastTest) {
        this.lastTest = lastTest;
    }

    public int getTypeConnection() {
        return typeConnection;
    }

    public void setTypeConnection(int typeConnection) {
        this.typeConnection = typeConnection;
    }

}
