package com.cynolin.conversationsystem;

/**
 * One bubble of a conversation with an assistant: text sent by the user (sent) or posted by the
 * assistant (not sent). Kept in memory only.
 */
public class SystemConversationMessage {

    private final boolean sent;

    private String body;

    public SystemConversationMessage(boolean sent) {
        this.sent = sent;
    }

    public boolean isSent() {
        return sent;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
