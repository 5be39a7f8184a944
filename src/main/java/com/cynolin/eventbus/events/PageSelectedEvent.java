/*
 * Event naming a selected page; the Page enum has one constant, TALK_TIME.
 */
package com.cynolin.eventbus.events;

public class PageSelectedEvent {

	private Page page;

	public PageSelectedEvent(Page page) {
		this.page = page;
	}

	public Page getPage() {
		return page;
	}

	public enum Page {
		TALK_TIME,
	}
}
