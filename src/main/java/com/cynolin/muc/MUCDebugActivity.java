/*
 * bindToService runs in onCreate, and the service field stays null until onServiceConnected, so
 * create and join do nothing if pressed before the binding completes. Create and join each replace
 * the shared room field with a new MucRoom on the service's connection; on success they enable the
 * message input and lock the room name, and Leave reverses that. The send button starts disabled
 * and is enabled only after a create or join succeeds. Leave all works without a MucRoom by
 * sending unavailable presence to every room jid that ChatRoomHelper returns. The binding is
 * released in onDestroy.
 */
package com.cynolin.muc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.CynolinService;

import java.util.Iterator;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

/**
 * Screen for creating, joining and leaving group chat rooms by hand through the bound
 * CynolinService.
 */
public class MUCDebugActivity extends Activity {
	
	private CynolinService service = null;
	private Button  createRoomButton=null;
	private EditText roomNameInput=null;
	private EditText messageInput=null;
	private Button  sendButton = null;
	private Button  joinRoomButton=null;
	private Button  leaveRoomButton=null;
	private Button  leaveAllButton=null;
	/**
	 * Last room created or joined; it is replaced on each attempt, even one that throws.
	 */
	MucRoom room = null;
	/**
	 * Guards unbindFromService so unbindService runs at most once per bind.
	 */
	private boolean bound;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.muc_debug_activity_layout);
		bindToService();
		
		roomNameInput = (EditText)findViewById(R.id.name_room);
		createRoomButton = (Button)findViewById(R.id.create_room_button);
		createRoomButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Room names need at least two characters; shorter input is ignored with no
				// message.
				if (roomNameInput.getText().length()>1)
					createRoom();
			}
		});
		
		messageInput = (EditText)findViewById(R.id.message_text);
		sendButton = (Button)findViewById(R.id.send_message_button);
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (messageInput.getText().length()>1){
					Toast.makeText(MUCDebugActivity.this, "Sending message ->" + messageInput.getText(), Toast.LENGTH_SHORT).show();
					// The room name field's text is passed along with the message, so it must
					// still hold the room that was joined.
					room.sendMessage(messageInput.getText().toString(), roomNameInput.getText().toString());
					messageInput.setText("");
				}
			}
		});
		
		joinRoomButton = (Button)findViewById(R.id.join_room_button);
		joinRoomButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (roomNameInput.getText().length()>1)
					joinRoom();
			}
		});
		
		leaveRoomButton = (Button)findViewById(R.id.leave_room_button);
		leaveRoomButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Acts only on the current room object and re-enables the name field for another
				// create or join.
				if (room!=null) {
					room.leave();
					messageInput.setEnabled(false);
					sendButton.setEnabled(false);
					roomNameInput.setEnabled(true);
				}
			
			}
		});
		
		leaveAllButton = (Button)findViewById(R.id.leave_all);
		leaveAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Needs a bound service with a live XMPP connection; otherwise the button does
				// nothing.
				if (service != null && service.isXmppConnected()){
					ChatRoomHelper chatRoomHelper = new ChatRoomHelper();
					UserProfile user = CynolinApplication.getInstance().userProfile;
					Iterator<String> it = chatRoomHelper.getRoomJids(MUCDebugActivity.this.getApplicationContext());
					while(it.hasNext()) {
						// Unavailable presence to roomJid/nickname is the multi-user chat way of
						// leaving a room as that occupant, so each stored room is left without a
						// MucRoom object.
						Presence presence = new Presence(Presence.Type.unavailable);
						presence.setTo(it.next().toString() + "/" + user.getNickname(MUCDebugActivity.this.getApplicationContext()));
						service.connection.sendPacket(presence);
					}
				}
			
			}
		});
		
		// Messaging stays off until a create or join succeeds.
		messageInput.setEnabled(false);
		sendButton.setEnabled(false);
	}
	
	
	/**
	 * On XMPPException only the stack trace is printed and the input states stay as they were.
	 */
	private void joinRoom () {
		if (service == null) return;
		UserProfile user = CynolinApplication.getInstance().userProfile;
		room = new MucRoom(service.connection);
		Toast.makeText(this, "Joining room ->" + roomNameInput.getText(), Toast.LENGTH_SHORT).show();
		try {
			room.join(roomNameInput.getText().toString(), user.getNickname(getApplicationContext()), getApplicationContext());
			messageInput.setEnabled(true);
			sendButton.setEnabled(true);
			roomNameInput.setEnabled(false);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After creating, the subject is set to "Subject " plus the room name. A failure in either
	 * call shows a toast; if only setSubject fails, the inputs have already switched to messaging
	 * mode.
	 */
	private void createRoom () {
		if (service == null) return;
		UserProfile user = CynolinApplication.getInstance().userProfile;
		room = new MucRoom(service.connection);
		Toast.makeText(this, "Creating room ->" + roomNameInput.getText(), Toast.LENGTH_SHORT).show();
		try {
			room.create(roomNameInput.getText().toString(), user.getNickname(getApplicationContext()), getApplicationContext());
			messageInput.setEnabled(true);
			sendButton.setEnabled(true);
			roomNameInput.setEnabled(false);
			room.setSubject("Subject " + roomNameInput.getText().toString(), roomNameInput.getText().toString(), getApplicationContext());
		} catch (XMPPException e) {
			e.printStackTrace();
			Toast.makeText(this, "Room operation failed ->" + roomNameInput.getText(), Toast.LENGTH_SHORT).show();
		}
	}
	
    void bindToService() {
    	Intent i = new Intent(MUCDebugActivity.this, CynolinService.class);
    	// The category picks the local binder that onServiceConnected casts to
    	// CynolinService.LocalBinder.
    	i.addCategory("android.intent.category.com.cynolin.service.binderLocal");
    	// BIND_AUTO_CREATE starts the service if needed; the connection callbacks arrive later, so
    	// service is still null when onCreate returns.
    	bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
		bound = true;
    }
    
	void unbindFromService() {
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
	}
	
	
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			
			// The cast holds only for the local binder selected by the category in bindToService.
			service = ((CynolinService.LocalBinder)binder).getService();
			Toast.makeText(MUCDebugActivity.this, "Connected to local service", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared on disconnect so create and join return early instead of using the old
			// service.
			service = null;
			Toast.makeText(MUCDebugActivity.this, "Disconnected from local service", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Releases the binding; unbindFromService skips the call when already unbound.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindFromService();
	}
}
