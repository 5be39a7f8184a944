/*
 * Event carrying two long identifiers, a contact id and a network id, set in the constructor;
 * since the parameters share a type, swapping their order compiles but delivers the wrong values.
 */
package com.cynolin.eventbus.events;

public class DefaultNetworkChangedEvent {

    private long contactId;
    private long networkId;

    public DefaultNetworkChangedEvent(long contactId, long networkId) {
        this.contactId = contactId;
        this.networkId = networkId;
    }

    public long getContactId() {
        return contactId;
    }

    public long getNetworkId() {
        return networkId;
    }

    @Override
    public String toString() {
        return "DefaultNetworkChangedEvent{" +
                "contactId=" + contactId +
                ", networkId=" + networkId +
                '}';
    }
}
