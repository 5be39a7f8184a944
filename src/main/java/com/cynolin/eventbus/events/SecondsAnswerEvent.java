/*
 * Event pairing a number string with a count of seconds, both set in the constructor; toString is
 * declared above the fields but reads them as usual.
 */
package com.cynolin.eventbus.events;

public class SecondsAnswerEvent {

    @Override
    public String toString() {
        return "SecondsAnswerEvent{" +
                "number='" + number + '\'' +
                ", seconds=" + seconds +
                '}';
    }

    private String number;
    private int seconds;

    public SecondsAnswerEvent(String number, int seconds){
        this.number         = number;
        this.seconds        = seconds;
    }

    public String getNumber() {
        return number;
    }

    public int getSeconds() {
        return seconds;
    }
}
