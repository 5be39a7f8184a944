/*
 * Empty marker event; its class alone identifies it when RxBus filters posts.
 */
package com.cynolin.eventbus.events;

public class OnBackPressedEvent {
}
