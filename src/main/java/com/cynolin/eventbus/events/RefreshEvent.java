/*
 * Fieldless event with an explicit empty constructor; only its class carries meaning.
 */
package com.cynolin.eventbus.events;

public class RefreshEvent {

    public RefreshEvent(){}

}
