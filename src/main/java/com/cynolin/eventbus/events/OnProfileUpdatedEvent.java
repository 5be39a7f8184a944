/*
 * Fieldless event whose meaning comes only from its class type.
 */
package com.cynolin.eventbus.events;

public class OnProfileUpdatedEvent {
}
