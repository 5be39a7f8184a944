package com.cynolin.eventbus.events;

/**
 * Asks the service for the calling seconds left to number. The answer comes back as a
 * SecondsAnswerEvent carrying the same number.
 */
public class SecondsRequestEvent {

    @Override
    public String toString() {
        return "SecondsRequestEvent{" +
                "number='" + number + '\'' +
                '}';
    }

    private String number;

    public SecondsRequestEvent(String number){
        this.number         = number;
    }

    public String getNumber() {
        return number;
    }
}
