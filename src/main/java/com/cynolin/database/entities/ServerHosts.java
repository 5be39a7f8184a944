/*
 * A plain data holder for one host entry: a numeric id, a host name, an IP address string, a port,
 * and three strings for the time, type and result of the last connection. It declares three result
 * constants beside them. The fields are boxed, so each may be null, and the no-argument
 * constructor leaves every field null.
 */
package com.cynolin.database.entities;

public class ServerHosts {

    /**
     * Result codes are plain strings, and setLastConnResult accepts any value without checking it
     * against them, so compare with equals(), since a value read back from storage is not the same
     * String instance as these literals.
     */
    public final static String RESULT_OK = "OK";
    public final static String RESULT_NOT_RESOLV = "NOT_RESOLVED";
    public final static String RESULT_CANNOT_CONNECT = "CANNOT_CONNECT";

    private Long id;
    private String host;
    private String ipAddress;
    private Integer port;
    /**
     * The time is kept as a String, and nothing here enforces a format, so any parsing or ordering
     * depends on what callers store.
     */
    private String lastConnTime;
    private String lastConnType;
    private String lastConnResult;

    public ServerHosts() {
    }

    /**
     * Only the id is set; the other six fields stay null until their setters are called.
     */
    public ServerHosts(Long id) {
        this.id = id;
    }

    public ServerHosts(Long id, String host, String ipAddress, Integer port, String lastConnTime, String lastConnType, String lastConnResult) {
        this.id = id;
        this.host = host;
        this.ipAddress = ipAddress;
        this.port = port;
        this.lastConnTime = lastConnTime;
        this.lastConnType = lastConnType;
        this.lastConnResult = lastConnResult;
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

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getLastConnTime() {
        return lastConnTime;
    }

    public void setLastConnTime(String lastConnTime) {
        this.lastConnTime = lastConnTime;
    }

    public String getLastConnType() {
        return lastConnType;
    }

    public void setLastConnType(String lastConnType) {
        this.lastConnType = lastConnType;
    }

    public String getLastConnResult() {
        return lastConnResult;
    }

    public void setLastConnResult(String lastConnResult) {
        this.lastConnResult = lastConnResult;
    }

}
