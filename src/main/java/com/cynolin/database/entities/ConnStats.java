package com.cynolin.database.entities;

/**
 * Plain entity for one connection or messaging event recorded by ConnStatsHelper: the event id
 * groups the rows of one connection attempt, result holds the measured time in milliseconds (null
 * for the connecting event). DaoSession maps it to ConnStatsDao.
 */
public class ConnStats {

    private Long id;
    private String eventId;
    private String eventType;
    private String connType;
    /**
     * RFC 3339 text of timeEpoch.
     */
    private String time;
    private long timeEpoch;
    private Long result;
    private String data;

    public ConnStats() {
    }

    public ConnStats(Long id) {
        this.id = id;
    }

    public ConnStats(Long id, String eventId, String eventType, String connType, String time, long timeEpoch, Long result, String data) {
        this.id = id;
        this.eventId = eventId;
        this.eventType = eventType;
        this.connType = connType;
        this.time = time;
        this.timeEpoch = timeEpoch;
        this.result = result;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getConnType() {
        return connType;
    }

    public void setConnType(String connType) {
        this.connType = connType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimeEpoch() {
        return timeEpoch;
    }

    public void setTimeEpoch(long timeEpoch) {
        this.timeEpoch = timeEpoch;
    }

    public Long getResult() {
        return result;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
