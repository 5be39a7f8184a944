/*
 * Event pairing a Contact with a NEW, UPDATE or DELETE type, the element type that RxContactFeed
 * publishes; both values are fixed by the constructor.
 */
package com.cynolin.eventbus.events;

import com.cynolin.database.entities.Contact;

public class ContactEvent {
	
	private ContactEventType type;
	private Contact contact;
	
	public ContactEvent(ContactEventType type, Contact contact) {
		this.type = type;
		this.contact = contact;
	}
	
	public ContactEventType getType() {
		return type;
	}
	
	public Contact getContact() {
		return contact;
	}

	@Override
	public String toString() {
		return "ContactEvent : type = " + type + ", contact = " + contact;
	}

	public enum ContactEventType {
		NEW,
		UPDATE,
		DELETE;
	}
}
