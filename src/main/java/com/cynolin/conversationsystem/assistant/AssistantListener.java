/*
 * Callbacks an assistant uses to post messages, either as text or by id, and to switch the user's
 * answer mode.
 */
package com.cynolin.conversationsystem.assistant;

public interface AssistantListener {
    void sendAssistantMessage(String message);

    void switchAnswerMode(AnswerMode mode, String[] options);

    void sendAssistantMessage(int messageId);

    enum AnswerMode{
        TEXT, CHOICE
    }
}
