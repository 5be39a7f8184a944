/*
 * Manages multi-user chat rooms over an XMPP connection and mirrors them into the local database
 * through one process-wide instance. Creating, leaving, changing the subject and kicking each send
 * stanzas and then block for up to Smack's default reply timeout for a matching reply before the
 * database is updated. Invites are sent without waiting. Room discovery runs from
 * refreshRoomsFromServer to refreshGroupChat to refreshParticipants, which stores each occupant
 * through refreshParticipant. Every public instance method is synchronized on the singleton, so
 * these network waits and database writes run one at a time.
 */
package com.cynolin.smackx.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.Network;
import com.cynolin.database.entities.Participant;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.logs.Log.FatalException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.muc.packet.MUCInitialPresence;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;

public class GroupChatManager {

	/**
	 * Member events. processMemberAction turns incoming strings into these with valueOf, so an
	 * action string must match a constant name exactly. kick and leave remove the participant;
	 * every other value stores or updates it.
	 */
	public enum ACTION { autojoin, join, kick, leave, namechange, cannot_talk }
	/**
	 * no_connected means the connection was null, down or unauthenticated before or during the
	 * send. server_failed means the reply was missing or lacked the expected status.
	 * database_failed means the server step succeeded but the local write did not.
	 */
	public enum RESULT_CODE { ok, no_connected, server_failed, database_failed }
	
	/**
	 * Inner, non-static result holder returned by createGroupChat. groupChat is set only on the ok
	 * path and otherwise stays null.
	 */
	public class GroupChatCreateResult {
		private RESULT_CODE resultCode;
		private GroupChat groupChat;
		
		public GroupChat getGroupChat() {
			return groupChat;
		}
		public void setGroupChat(GroupChat groupChat) {
			this.groupChat = groupChat;
		}
		public RESULT_CODE getResultCode() {
			return resultCode;
		}
		public void setResultCode(RESULT_CODE resultCode) {
			this.resultCode = resultCode;
		}
	};
	
	private static final String TAG = "GroupChatManager";
    /**
     * Disco node queried on the conference service to list the rooms the user occupies.
     */
    private static final String discoNode = "http://jabber.org/protocol/muc#rooms";
    /**
     * Conference service domain. createGroupChat builds new room JIDs as a random UUID at this
     * domain.
     */
    public static final String CONFERENCE_TO = "conference.chat.example";
    
    private Context mContext;
    private DataBase mDataBase;
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile GroupChatManager sInstance;
	
	private GroupChatManager(Context context) {
		// Keeps the application context rather than the caller's context, so the long-lived
		// singleton does not hold on to a short-lived one.
		mContext = context.getApplicationContext();
		mDataBase = DataBase.getInstance(mContext);
	}
	
	/**
	 * The first caller's context creates the instance; context arguments from later calls are
	 * ignored.
	 */
	public static GroupChatManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (GroupChatManager.class) {
				if (sInstance == null) {
					sInstance = new GroupChatManager(context);
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Asks the conference service for its rooms under the disco node and refreshes each one in
	 * turn. An XMPP, no-response or not-connected error stops the loop for the remaining rooms and
	 * is only logged.
	 */
	public synchronized void refreshRoomsFromServer(XMPPConnection connection) {
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			Log.d(TAG, "[refreshRoomsFromServer] Obtaining chat rooms this user have joined.");

			DiscoverItems items;
			try {
				ServiceDiscoveryManager ds = ServiceDiscoveryManager.getInstanceFor(connection);
				items = ds.discoverItems(CONFERENCE_TO, discoNode);

				for (DiscoverItems.Item item : items.getItems()) {
					String subject = item.getName();
					String roomJid = item.getEntityID();
					Log.d(TAG, "[refreshRoomsFromServer] Processing groupchat room: " + roomJid + " Subject: " + subject);
					refreshGroupChat(connection, roomJid, subject);
				} 
			} catch (final XMPPException xe) {
				Log.e(TAG, "[refreshRoomsFromServer] Error retrieving rooms from server.");
				xe.printStackTrace();
			} catch (NotConnectedException e) {
				Log.e(TAG, "[refreshRoomsFromServer] Error retrieving rooms from server.");
				e.printStackTrace();
			} catch (NoResponseException e) {
				Log.e(TAG, "[refreshRoomsFromServer] Error retrieving rooms from server.");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "[refreshRoomsFromServer] Cannot ask server about rooms because no connectivity with xmpp server.");
		}
	}
	
	/**
	 * Looks the room up in the database by JID and subject, then fetches its occupants from the
	 * server. If the lookup returns null, nothing is fetched.
	 */
	public synchronized void refreshGroupChat(XMPPConnection connection, String roomJid, String subject) {
		Log.d(TAG, "[refreshGroupChat] RoomJid:" + roomJid + " Subject:" +subject);
		GroupChat groupChat = mDataBase.getGroupChat(roomJid, subject);
		
		// populate it's participants
		if (groupChat != null) {
			refreshParticipants(groupChat, connection, subject);
		} else {
			Log.e(TAG, "[refreshGroupChat] Fatal error we cannot retrieve groupchat from database!");
		}
	}

	/**
	 * Sends unavailable presence to the user's own occupant JID. A reply carrying status 110, the
	 * MUC code for presence about the user itself, counts as confirmation, and only then is the
	 * room deleted locally.
	 */
	public synchronized RESULT_CODE leaveGroupChat(XMPPConnection connection, final GroupChat groupChat) {
		RESULT_CODE resultCode;
		
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			CynolinXMPPCredentials cred = CynolinXMPPCredentials.getCredentials(mContext);
			
			// Build own room full jid ( <roomjid>/<xmpp login> )
			final String myRoomFullJid = groupChat.getJid() + "/" + cred.getXmppLog();
			
			// Create the presence packet
			Presence leavePresence = new Presence(Presence.Type.unavailable);
			// The resource part of the occupant JID is the xmpp login used as the room nickname,
			// so it must match the nickname used to join.
			leavePresence.setTo(myRoomFullJid);
			
			//TODO asynchronous
			StanzaFilter filter = new StanzaFilter() {
				public boolean accept(Stanza packet) {
					// Accepts only presences from the user's own occupant JID, so presence traffic
					// from other occupants does not end the wait.
					if (myRoomFullJid.equals(packet.getFrom()) && packet instanceof Presence) {
						return true;
					}
					else {
						return false;
					}
				}
			};
			
			// The collector is created before the send so that a fast reply cannot arrive while
			// nothing is listening. Every exit path cancels it.
			PacketCollector collector = connection.createPacketCollector(filter);
			try {
				// A NotConnectedException is printed and reported as no_connected at once.
				connection.sendStanza(leavePresence);
			} catch (NotConnectedException e) {
				e.printStackTrace();
				collector.cancel();
				return RESULT_CODE.no_connected;
			}
	
			// Blocks for up to the default reply timeout. null means no matching presence arrived
			// in time.
			Presence presence = (Presence) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
			collector.cancel();

			if (null != presence) {
				MUCUser mucUser = (MUCUser)presence.getExtension("x", "http://jabber.org/protocol/muc#user");
				
				if (null != mucUser && mucUser.getStatus() != null) {
					for (MUCUser.Status status : mucUser.getStatus()) {
						// The first status equal to 110 decides the result. For example, statuses
						// {303, 110} still count as a successful leave.
						if (status.getCode() == 110) {
							Log.d(TAG, "[leaveGroupChat] We've correctly leaved groupchat \"" + groupChat.getName()
									  +"\" now we must delete it in database.");
							// If the deletion fails, the method reports database_failed even
							// though the server has already removed the user.
							if (mDataBase.deleteGroupchat(groupChat)) {
								resultCode = RESULT_CODE.ok;
							} else {
								Log.fatal(TAG, "[leaveGroupChat] Cannot leave groupchat in a proper way, database has failed; but we've already leaved from server.",
										  new FatalException("[leaveGroupChat] Cannot leave groupchat in a proper way, database has failed; but we've already leaved from server."));
								resultCode = RESULT_CODE.database_failed;
							}
							return resultCode;
						}
					}
					
					// Reached when the reply carries statuses but none of them is 110.
					Log.fatal(TAG, "[leaveGroupChat] Cannot leave groupchat, server have done an answer without 110 status",
							new FatalException("[leaveGroupChat] Cannot leave groupchat, server have done an answer without 110 status"));
					resultCode = RESULT_CODE.server_failed;
				} else {
					Log.fatal(TAG, "[leaveGroupChat] Cannot leave groupchat, server have done an answer without 110 status",
								  new FatalException("[leaveGroupChat] Cannot leave groupchat, server have done an answer without 110 status"));
					resultCode = RESULT_CODE.server_failed;
				}
			} else {
				Log.fatal(TAG, "[leaveGroupChat] Cannot leave groupchat, answer from collector was null!",
							  new FatalException("[leaveGroupChat] Cannot leave groupchat, answer from collector was null!"));
				resultCode = RESULT_CODE.server_failed;
			}
		} else {
			Log.e(TAG, "[leaveGroupChat] Cannot leave groupchat because no connectivity with xmpp server.");
			resultCode = RESULT_CODE.no_connected;
		}
		
		return resultCode; 
	}
	
	/**
	 * Joins a room with a freshly generated UUID name. A reply with status 201, room created,
	 * triggers naming the room, reading it back from the database, storing the local user as
	 * moderator and inviting each contact.
	 */
	public synchronized GroupChatCreateResult createGroupChat(XMPPConnection connection, String name, List<Contact> contactList) {
		RESULT_CODE resultCode;
		GroupChatCreateResult groupChatCreateResult = new GroupChatCreateResult();
		
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			CynolinXMPPCredentials cred = CynolinXMPPCredentials.getCredentials(mContext);
			
			// Build own room full jid ( <uuid>@conference.chat.example/<xmpp login> )
			final String myRoomFullJid = UUID.randomUUID() + "@" + CONFERENCE_TO + "/" + cred.getXmppLog();
			
			Presence joinPresence = new Presence(Presence.Type.available);
			joinPresence.setTo(myRoomFullJid);
			// The MUC initial-presence extension marks this presence as a room join, which is what
			// lets the service create the room.
			MUCInitialPresence mucInitialPresence = new MUCInitialPresence();
			joinPresence.addExtension(mucInitialPresence);
			
			//TODO asynchronous
			StanzaFilter filter = new StanzaFilter() {
				public boolean accept(Stanza packet) {
					if (myRoomFullJid.equals(packet.getFrom()) && packet instanceof Presence) {
						return true;
					}
					else {
						return false;
					}
				}
			};
			
			// Registered before the send for the same reason as in leaveGroupChat; it is cancelled
			// on every path.
			PacketCollector collector = connection.createPacketCollector(filter);
			try {
				connection.sendStanza(joinPresence);
			} catch (NotConnectedException e) {
				e.printStackTrace();
				collector.cancel();
				groupChatCreateResult.setResultCode(RESULT_CODE.no_connected);
				return groupChatCreateResult;
			}
	
			Presence presence = (Presence) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
			collector.cancel();

			if (null != presence) {
				MUCUser mucUser = (MUCUser)presence.getExtension("x", "http://jabber.org/protocol/muc#user");
				
				if (null != mucUser && mucUser.getStatus() != null) {
					for (MUCUser.Status status : mucUser.getStatus()) {
						// Only 201 counts as success. A reply whose statuses lack 201, for example
						// joining a room that already existed, falls through to server_failed.
						if (status.getCode() == 201) {
							Log.d(TAG, "[createGroupChat] We've correctly created groupchat \"" + myRoomFullJid
									  +"\" now we must store it in database.");
							// The result of changeSubject is not checked. That call itself blocks
							// for up to the reply timeout while it waits for the subject echo.
							changeSubject(connection, SmackStringUtils.parseBareAddress(myRoomFullJid), name);
							
							// The lookup uses the bare room JID, UUID@service with the nickname
							// resource removed, together with the chosen name as subject.
							GroupChat groupChat = mDataBase.getGroupChat(SmackStringUtils.parseBareAddress(myRoomFullJid), name);
							
							PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(mContext);
							String participantJid = cred.getXmppLog() + "@ym.ms";
							// The local user is stored with the profile nickname and role
							// moderator, with the add-contact check enabled.
							refreshParticipant(groupChat, phoneProfile.getNickname(), participantJid, Participant.ROLE.moderator.name(), true);
							// Invite results are ignored. Once status 201 has been seen, the
							// outcome is ok.
							for (Contact contact : contactList) {
								inviteUser(connection, groupChat, contact);
							}
							
							groupChatCreateResult.setResultCode(RESULT_CODE.ok);
							groupChatCreateResult.setGroupChat(groupChat);
							return groupChatCreateResult;
						}
					}
					
					Log.fatal(TAG, "[createGroupChat] Cannot create groupchat, server have done an answer without 201 status",
							              new FatalException("[createGroupChat] Cannot create groupchat, server have done an answer without 201 status"));
					resultCode = RESULT_CODE.server_failed;
				} else {
					Log.fatal(TAG, "[createGroupChat] Cannot create groupchat, server have done an answer without 201 status",
							              new FatalException("[createGroupChat] Cannot create groupchat, server have done an answer without 201 status"));
					resultCode = RESULT_CODE.server_failed;
				}
			} else {
				Log.fatal(TAG, "[createGroupChat] Cannot create groupchat, answer from collector was null!",
							  new FatalException("[createGroupChat] Cannot create groupchat, answer from collector was null!"));
				resultCode = RESULT_CODE.server_failed;
			}
		} else {
			Log.e(TAG, "[createGroupChat] Cannot create groupchat because no connectivity with xmpp server.");
			resultCode = RESULT_CODE.no_connected;
		}
		
		groupChatCreateResult.setResultCode(resultCode);
		return groupChatCreateResult;
	}

	/**
	 * This method invites the user, calling inviteUser per network used.
	 */
	public synchronized RESULT_CODE inviteUser(XMPPConnection connection, GroupChat groupChat, Contact contact) {
		// The contact is stored as a participant and invited once per network id. The result stays
		// ok unless some invite fails, and then the last failing code is kept. A contact with no
		// networks yields ok and sends nothing.
		RESULT_CODE result = RESULT_CODE.ok;
		for (Network network : contact.getCynolinNetworks()) {
			refreshParticipant(groupChat, contact.getName(), network.getNetworkId(), Participant.ROLE.participant.name(), false);
			RESULT_CODE serviceResult = inviteUser(connection, groupChat.getJid(), network.getNetworkId());
			if (serviceResult != RESULT_CODE.ok) {result = serviceResult;}
		}
		
		return result;
	}
	
	/**
	 * ok reflects only the connection check made before sending. A NotConnectedException raised
	 * during the send is printed and does not change the result.
	 */
	public synchronized RESULT_CODE inviteUser(XMPPConnection connection, String roomjid, String jid) {
		RESULT_CODE resultCode;
		
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			try {
				connection.sendStanza(getInviteMessage(roomjid, jid));
			} catch (NotConnectedException e) {
				e.printStackTrace();
			}
			
			resultCode = RESULT_CODE.ok;
		} else {
			Log.e(TAG, "[inviteUser] Cannot invite user because no connectivity with xmpp server.");
			resultCode = RESULT_CODE.no_connected;
		}
		
		return resultCode;
	}
	
	/**
	 * The message is addressed to the room, not to the invitee. The muc#user invite inside names
	 * the invitee, and the room forwards it as a mediated invitation.
	 */
	private Message getInviteMessage(String roomjid, String jid) {
		Message inviteMessage = new Message();
		inviteMessage.setTo(roomjid);
		MUCUser mucUser = new MUCUser();
		MUCUser.Invite invite = new  MUCUser.Invite();
		invite.setTo(jid);
		invite.setReason("\"Welcome to Chatterly GroupChat!\"");
		mucUser.setInvite(invite);
		inviteMessage.addExtension(mucUser);
		return inviteMessage;
	}

	/**
	 * Kicks the contact from the groupchat, sending one request per network used.
	 */
	public synchronized RESULT_CODE kickParticipant(XMPPConnection connection, GroupChat groupChat, Contact contact) {
		RESULT_CODE resultCode;
		// wasAllCorrectlySent becomes true after any single success, and anyKickFailed becomes
		// true after any single failure. ok therefore needs at least one success and no failure,
		// so a contact with no networks yields server_failed.
		boolean wasAllCorrectlySent = false;
		boolean anyKickFailed = false;

		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			for (Network network : contact.getCynolinNetworks()) {
				// One admin IQ of type set per network id, setting that JID's affiliation to none.
				MUCAdmin iq = new MUCAdmin();
				iq.setTo(groupChat.getJid());
				iq.setType(IQ.Type.set);
				MUCItem item = new MUCItem(MUCAffiliation.none, network.getNetworkId());
				iq.addItem(item);

				try {
					PacketCollector collector = connection.createPacketCollectorAndSend(iq);
					// Throws XMPPException on an error reply and NoResponseException on timeout,
					// so only a result reply reaches the local removal below.
					collector.nextResultOrThrow();
					wasAllCorrectlySent = true;

					// The participant is removed locally through the same path used for incoming
					// kick events, while the loop goes on to the next network.
					processMemberAction(groupChat.getJid(), network.getNetworkId(), ACTION.kick.name());
				} catch (XMPPException e) {
					Log.e(TAG, "[kickParticipant] Cannot kick participant. ");
					e.printStackTrace();
					anyKickFailed = true;
				} catch (NotConnectedException e) {
					Log.e(TAG, "[kickParticipant] Cannot kick participant. ");
					e.printStackTrace();
					anyKickFailed = true;
				} catch (NoResponseException e) {
					Log.e(TAG, "[kickParticipant] Cannot kick participant. ");
					e.printStackTrace();
					anyKickFailed = true;
				}
			}

			resultCode = (wasAllCorrectlySent && !anyKickFailed) ? RESULT_CODE.ok : RESULT_CODE.server_failed;
		} else {
			Log.e(TAG, "[kickParticipant] Cannot kick participant because no connectivity with xmpp server.");
			resultCode = RESULT_CODE.no_connected;
		}

		return resultCode;
	}

	public synchronized RESULT_CODE changeSubject(XMPPConnection connection, GroupChat groupChat, String newSubject) {
		return changeSubject(connection, groupChat.getJid(), newSubject);
	}
	
	/**
	 * A room reflects a subject change back to occupants as a groupchat message with the same
	 * stanza id. Waiting on that id treats the echo as the acknowledgement, and any message with
	 * that id counts as ok.
	 */
	public synchronized RESULT_CODE changeSubject(XMPPConnection connection, String roomjid, String newSubject) {
		RESULT_CODE resultCode;
		
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			Message changeSubjectMessage = getChangeSubjectMessage(roomjid, newSubject);
			
			//TODO asynchronous
			StanzaIdFilter filter = new StanzaIdFilter(changeSubjectMessage.getStanzaId());
			// Filtering by stanza id keeps ordinary room messages from being taken as the answer.
			PacketCollector collector = connection.createPacketCollector(filter);
			try {
				connection.sendStanza(changeSubjectMessage);
			} catch (NotConnectedException e) {
				e.printStackTrace();
				collector.cancel();
				return RESULT_CODE.no_connected;
			}
	
			Message answer = (Message) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
			collector.cancel();

			if (null != answer) {
				resultCode = RESULT_CODE.ok;
			} else {
				Log.fatal(TAG, "[changeSubject] Cannot change subject, answer from collector was null!",
							  new FatalException("[changeSubject] Cannot change subject, answer from collector was null!"));
				resultCode = RESULT_CODE.server_failed;
			}
		} else {
			Log.e(TAG, "[changeSubject] Cannot change subject because no connectivity with xmpp server.");
			resultCode = RESULT_CODE.no_connected;
		}
		
		return resultCode;
	}
	
	/**
	 * A groupchat message with a subject and no body is how MUC expresses a subject change.
	 */
	private Message getChangeSubjectMessage(String roomjid, String newSubject) {
		Message setRoomNameMsg = new Message();
		setRoomNameMsg.setTo(roomjid);
		setRoomNameMsg.setSubject(newSubject);
		setRoomNameMsg.setType(Message.Type.groupchat);		
		return setRoomNameMsg;
	}
	
	/**
	 * Fetches participants and moderators separately. A timeout or disconnect on one fetch is only
	 * printed, so the other can still contribute. Whatever was collected is then stored, and
	 * subject is used only for logging.
	 */
	public synchronized void refreshParticipants(GroupChat groupChat, XMPPConnection connection, String subject) {
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			if (groupChat != null) {
				String roomJid = groupChat.getJid(); 
				Log.d(TAG, "[refreshParticipants] RoomJid:" + roomJid + " Subject:" +subject);
				List<Occupant> allOccupants = new ArrayList<Occupant>();
				
				try {
					MultiUserChat multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(roomJid); 
					
					Collection<Occupant> partipants = null;
					try {
						partipants = multiUserChat.getParticipants();
					} catch (NoResponseException e) {
						e.printStackTrace();
					} catch (NotConnectedException e) {
						e.printStackTrace();
					} 
					// A failed fetch leaves its collection null and adds nothing to the list.
					if (partipants != null) {allOccupants.addAll(partipants);}
					
					Collection<Occupant> moderators = null;
					try {
						moderators = multiUserChat.getModerators();
					} catch (NoResponseException e) {
						e.printStackTrace();
					} catch (NotConnectedException e) {
						e.printStackTrace();
					} 
					if (moderators != null) {allOccupants.addAll(moderators);}
	
				} catch (XMPPException xe) {
					Log.e(TAG, "[refreshParticipants] Error retrieving rooms from server.");
					xe.printStackTrace();
				}
				
				for (Occupant occupant : allOccupants) {
					Log.d(TAG, "[refreshParticipants] Occupant nick:" + occupant.getNick()
							 +" jid:" + occupant.getJid() 
							 +" affiliation:" + occupant.getAffiliation() 
							 +" role:" + occupant.getRole());
					// Stores the occupant by room JID, which reads the group chat from the
					// database again. The occupant's role name is stored, and the add-contact
					// check is enabled for occupants reported by the server.
					refreshParticipant(groupChat.getJid(), occupant.getNick(), occupant.getJid(), occupant.getRole().name(), true);
				}
			} else {
				Log.e(TAG, "[refreshParticipants] Fatal error! we cannot retrieve groupchat!.");
			}
		} else {
			Log.e(TAG, "[refreshParticipants] Cannot ask server about participants because no connectivity with xmpp server.");
		}
	}
	
	/**
	 * Persists participant into database
	 */
	public synchronized void refreshParticipant(String roomJid, String nickname, String jid, String role, boolean checkIfNeedAddContact) {
		// Looks the room up by JID alone, passing null as the subject.
		GroupChat groupChat = mDataBase.getGroupChat(roomJid, null);

		if (groupChat != null) {
			refreshParticipant(groupChat, nickname, jid, role, checkIfNeedAddContact);
		} else {
			Log.e(TAG, "[refreshParticipant] Fatal error we cannot retrieve groupchat from database!");
		}
	}
	
	public synchronized void refreshParticipant(GroupChat groupChat, String nickname, String jid, String role, boolean checkIfNeedAddContact) {
		mDataBase.createOrUpdateParticipant(groupChat, nickname, jid, role, checkIfNeedAddContact);
	}
	
	/**
	 * Remove participant from groupchat
	 */
	public synchronized void removeParticipant(String roomJid, String jid, ACTION action) {
		// Same JID-only lookup; when no group chat is found the removal is skipped and only
		// logged.
		GroupChat groupChat = mDataBase.getGroupChat(roomJid, null);
		
		if (groupChat != null) {
			removeParticipant(groupChat, jid, action);
		} else {
			Log.e(TAG, "[removeParticipant] Fatal error we cannot retrieve groupchat from database!");
		}
	}
	
	public synchronized void removeParticipant(GroupChat groupChat, String jid, ACTION action) {		
		mDataBase.removeParticipant(groupChat, jid, action);
	}

	/**
	 * A null or empty action is treated as join, and a non-empty string that names no ACTION makes
	 * valueOf throw IllegalArgumentException. For example, "kick" removes the participant, while
	 * "namechange" stores it again with its nickname taken from the local part of jid.
	 */
	public synchronized void processMemberAction(String roomJid, String jid, String action) {
		Log.d(TAG, "[processMemberAction] roomJid:" + roomJid + " jid:" + jid + " action:" + action);
		ACTION actionEnum;

		if (!TextUtils.isEmpty(action)) {
			actionEnum = ACTION.valueOf(action);
		} else {
			actionEnum = ACTION.join;
		}

		if (actionEnum.equals(ACTION.kick) || actionEnum.equals(ACTION.leave)) {
			removeParticipant(roomJid, jid, actionEnum);
		} else {
			// Every action other than kick or leave stores the role "participant", whatever the
			// earlier role was, with the add-contact check disabled.
			refreshParticipant(roomJid, SmackStringUtils.parseName(jid), jid, "participant", false);
		}
	}
}
