/*
 * Fieldless event; an explicit no-argument constructor is its only member.
 */
package com.cynolin.eventbus.events;

public class ShakeEvent {

    public ShakeEvent(){}

}
