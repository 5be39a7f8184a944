package com.cynolin.eventbus.events;

/**
 * The option the user picked in a system conversation, as its index in the offered options.
 */
public class SystemChoiceAnswerEvent {

    private int choice;

    public SystemChoiceAnswerEvent(int choice) {
        this.choice = choice;
    }

    public int getChoice() {
        return choice;
    }
}
