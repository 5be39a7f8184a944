/*
 * Event pairing a GroupChat with a NEW, UPDATE, DELETE or EXIT type, both fixed by the
 * constructor.
 */
package com.cynolin.eventbus.events;

import com.cynolin.database.entities.GroupChat;

import hugo.weaving.DebugLog;

public class GroupChatEvent {
	
	private GroupChatEventType type;
	private GroupChat groupChat;

	@DebugLog
	public GroupChatEvent(GroupChatEventType type, GroupChat groupChat) {
		this.type = type;
		this.groupChat = groupChat;
	}
	
	public GroupChatEventType getType() {
		return type;
	}
	
	public GroupChat getGroupChat() {
		return groupChat;
	}

	@Override
	public String toString() {
		return "GroupChatEvent : type = " + type + ", groupChat = " + groupChat;
	}

	public enum GroupChatEventType {

		NEW,
		UPDATE,
		DELETE,
		EXIT;
	}
}
