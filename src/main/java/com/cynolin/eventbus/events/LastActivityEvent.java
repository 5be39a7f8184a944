package com.cynolin.eventbus.events;

/**
 * Last activity of a user as answered by the server: seconds since the user was last active, 0
 * meaning online now.
 */
public class LastActivityEvent {

    private String userId;
    private long lastActivity;

    public LastActivityEvent(String userId, long lastActivity) {
        this.userId = userId;
        this.lastActivity = lastActivity;
    }

    public String getUserId() {
        return userId;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    @Override
    public String toString() {
        return "LastActivityEvent{" +
                "userId='" + userId + '\'' +
                ", lastActivity=" + lastActivity +
                '}';
    }
}
