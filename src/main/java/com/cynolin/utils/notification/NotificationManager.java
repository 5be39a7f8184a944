/*
 * Builds and posts Android status-bar notifications for incoming chat messages and group-chat
 * invitations, and cancels them. Every notification is posted under one fixed id, so a new one
 * replaces whichever is showing, and removeNotifications clears it. When a message belongs to the
 * conversation currently on screen, generateNotification posts nothing and may play a short in-app
 * sound through playIncommingSound. A static timestamp shared across calls silences one-to-one
 * notifications that arrive within three seconds of the previous one. getMessageBodyPreview turns
 * call and media messages into readable text for the notification body.
 */
package com.cynolin.utils.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;
import com.cynolin.settings.SettingsManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Gif;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.callcenter.manager.SoundManager;

import hugo.weaving.DebugLog;

import java.util.List;

public class NotificationManager {

	/**
	 * This is the only status value generateGroupChatStatusNotification builds text for; any other
	 * value gives an empty ticker and content text.
	 */
	public static final int STATUS_INVITE = 0;

	private static final String LOG_TAG = "NotificationManager";

	/**
	 * Minimum gap in milliseconds between one-to-one notifications that may sound or vibrate; it
	 * is compared with the time elapsed since timestampLastNotification.
	 */
	private static final long timeBetweenNotifications = 3000;
	/**
	 * Starts at 0, so the first one-to-one notification is never silenced by the gap check.
	 */
	private static long timestampLastNotification = 0;

	/**
	 * Posts a message notification, or only plays a sound when the message's conversation is open.
	 * It writes the preview text into the body of the passed message when that body is empty, so
	 * the caller's object is changed.
	 */
	@DebugLog
	public static void generateNotification(Context context, Network network, Message message, GroupChat groupChat) {
		// Before login nothing is posted; the message is only logged.
		if (!SessionManager.isLoggedIn(context)) {
			Log.w(LOG_TAG, "We're about to show a notification but we aren't registered yet!. text:");
			Log.d(LOG_TAG, "Message body: " + message.getBody());
		} else {
			Conversation conversation = message.getConversation();

			// Group conversations are matched by group chat id and the others by contact id, both
			// against the single active-conversation field of the application.
			long idContactOrGroupChat = conversation.getGroupChat() != null ? conversation.getGroupChatId() : conversation.getContactId();
			if (idContactOrGroupChat == CynolinApplication.getInstance().activeConversation) {
				if (SoundManager.getInstance(context).getEnabledSystemSound()) {
					playIncommingSound(context, message);
				}
			} else {

				int icon = R.drawable.ico_generic;
				long when = System.currentTimeMillis();

				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setAutoCancel(true);

				// Calls and media have no body text, so the preview is copied into the body before
				// the ticker is built below; otherwise the ticker would end in an empty or null
				// body.
				String mediaText = getMessageBodyPreview(context, message);
				if (!TextUtils.isEmpty(mediaText) && TextUtils.isEmpty(message.getBody())) {
					message.setBody(mediaText);
				}

				int size_icon = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
				Bitmap bitmap = null;
				String tickerText = "";
				String contentText = "";
				// The ticker reads "nickname: body" for a group chat, or "title: body" otherwise,
				// where body may be the preview copied in above.
				tickerText = (conversation.isGroupChat() ? conversation.getLastMsgNickname() : conversation.getTitle()) + ": " + message.getBody();
				if (conversation.isGroupChat()) {
					contentText += conversation.getLastMsgNickname()
							+ ": ";
				}
				// The content text uses the preview rather than the body; for plain text the two
				// are the same string.
				contentText += mediaText;
				builder.setContentTitle(conversation.getTitle());
				builder.setContentText(contentText);
				builder.setNumber(message.getConversation().getUnreadMessage());

				Intent notificationIntent = ConversationActivity.getStartIntent(context, conversation);
				// set intent so it does not start a new activity
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addNextIntentWithParentStack(notificationIntent);
				// Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites
				// the extras of the earlier pending intent instead of creating a second one.
				PendingIntent intent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


				// Large icon choice: group chats get the fixed group avatar; contacts on a
				// non-system network get their own avatar plus reply and call actions; system
				// networks get neither and fall to the default avatar below.
				if (groupChat != null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_groupchat);
					bitmap = Bitmap.createScaledBitmap(bitmap, size_icon, size_icon, true);
				} else if (!network.isSystem()) {
					// loadImageSync blocks the calling thread until the image loads; a null result
					// is replaced by the default avatar further down.
					bitmap = ImageLoader.getInstance().loadImageSync(conversation.getAvatar(),
							new ImageSize(size_icon, size_icon));
					// The reply action reuses the content intent, so it just opens the
					// conversation.
					builder.addAction(R.drawable.quickreply_message, context.getString(R.string.quick_reply_message), intent);
					// The call action starts XMPPService with the network id as the outgoing call
					// target and a flag marking that it came from a notification.
					Intent it = new Intent(context, XMPPService.class);
					it.putExtra(XMPPService.EXTRA_CONNECT_XMPP, true);
					it.putExtra(XMPPService.EXTRA_PHONE_OUTGOING_CALL, network.getNetworkId());
					it.putExtra(XMPPService.EXTRA_PHONE_OUTGOING_CALL_FROM_NOTIFICATION, true);
					builder.addAction(R.drawable.quickreply_call, context.getString(R.string.quick_reply_call), PendingIntent.getService(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT));
				}
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
					bitmap = Bitmap.createScaledBitmap(bitmap, size_icon, size_icon, true);
				}

				// missed call
				if (message.getType() == Message.TYPE_MISSED_CALL) {
					icon =  R.drawable.ico_missed;
				} 
				// If the stack builder gives no pending intent, the conversation is opened
				// directly, without its parent activities on the back stack.
				if (intent == null) {
					intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				builder.setContentIntent(intent);
				builder.setWhen(when);
				builder.setSmallIcon(icon);
				builder.setTicker(tickerText);
				builder.setLargeIcon(bitmap);

				boolean mustSound = true;
				// Only one-to-one messages are throttled, and only they update the timestamp.
				// Example: messages at 10000 ms and 12000 ms differ by 2000, below 3000, so the
				// second is silent; the timestamp still moves to 12000, so a steady stream every
				// two seconds stays silent.
				if (groupChat == null) {
					Log.d(LOG_TAG, "Notification without alert once and " + ((when - timestampLastNotification) / 1000) + " seconds has passed.");
					long timeDifference = when - timestampLastNotification;
					if (timeDifference < timeBetweenNotifications) {
						mustSound = false;
					}
					timestampLastNotification = when;
				}

				// set the blink to on for 1 second and off for 15 seconds
				builder.setLights(0x1BF2B3, 1000, 15000);

				// Sound and vibration are set only when the gap check passed and system sound is
				// enabled. A ringtone setting of "default" uses the system notification sound; any
				// other value is parsed as a URI.
				if (mustSound && SoundManager.getInstance(context).getEnabledSystemSound()) {
					int defaults = 0;
					if (SettingsManager.getSound(context)) {
						Uri ringtone = null;
						if (SettingsManager.getRingTone(context).equals("default")) {
							ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						} else {
							ringtone = Uri.parse(SettingsManager.getRingTone(context));
						}
						builder.setSound(ringtone, AudioManager.STREAM_NOTIFICATION);
					}
					if (SettingsManager.getVibration(context)) {
						defaults |= Notification.DEFAULT_VIBRATE;
					}
					builder.setDefaults(defaults);
				}

				// Create manager for notification Android Service and create it
				android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				// The fixed id is shared with the invite notification and removeNotifications, so
				// only one notification from this code shows at a time.
				mNotificationManager.notify(125468, builder.build());
			}
		}
	}

	/**
	 * Returns true only for two or more messages that all share the first one's conversation id;
	 * an empty or single-message list gives false.
	 */
	@DebugLog
	private static boolean messagesAreFromTheSameConversation(List<Message> lastMessages) {
		if (lastMessages.size() >= 2) {
			long conversationId = lastMessages.get(0).getConversationId();
			for (Message message : lastMessages) {
				if (message.getConversationId() != conversationId) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Call types pick the on-net or off-net string from isOnNet; media and sticker types get fixed
	 * labels; any other type returns the body, or the gif label when the body is recognised as a
	 * gif. The result can be null when the body is null.
	 */
	@DebugLog
	private static String getMessageBodyPreview(Context context, Message message) {
		String value = "";
		boolean isOnNet = message.isOnNet();
		switch (message.getType()) {
			case Message.TYPE_INCOMING_CALL:
				value = isOnNet ? context.getString(R.string.call_onnet_incoming_body)
						: context.getString(R.string.call_offnet_incoming_body);
				break;
			case Message.TYPE_OUTGOING_CALL:
				value = isOnNet ? context.getString(R.string.call_onnet_outgoing_body)
						: context.getString(R.string.call_offnet_outgoing_body);
				break;
			case Message.TYPE_MISSED_CALL:
				value = isOnNet ? context.getString(R.string.call_onnet_missed_body)
						: context.getString(R.string.call_offnet_missed_body);
				break;
			case Message.TYPE_IMAGE:
				value = context
						.getString(R.string.s024_conversation_list_screen_picture_attached);
				break;
			case Message.TYPE_GIF:
				value = context
						.getString(R.string.gif);
				break;
			case Message.TYPE_VIDEO:
				value = context
						.getString(R.string.s024_conversation_list_screen_video_attached);
				break;
			case Message.TYPE_AUDIO:
				value = context
						.getString(R.string.s024_conversation_list_screen_audio_attached);
				break;
			case Message.TYPE_LOCATION:
				value = context
						.getString(R.string.s039_conversation_list_screen_location_attached);
				break;
			case Message.TYPE_FILE:
				value = context
						.getString(R.string.s024_conversation_list_screen_file_attached);
				break;
			case Message.TYPE_STICKER:
				value = context.getString(R.string.sticker);
				break;
			default:
				if (Gif.checkIfMessageIsGif(message.getBody())) {
					value = context.getString(R.string.gif);
				} else {
					value = message.getBody();
				}

		}
		return value;
	}

	/**
	 * Posts a group-chat invite notification unless that group is the open conversation. It is not
	 * throttled by the time gap, so it sounds whenever system sound is enabled.
	 */
	public static void generateGroupChatStatusNotification(Context context, GroupChat groupChat, int status) {
		if (groupChat.getId() != CynolinApplication.getInstance().activeConversation) {

			int icon = R.drawable.ico_generic;
			long when = System.currentTimeMillis();

			Class<?> targetActivity = ConversationActivity.class;
			Intent notificationIntent = new Intent(context, targetActivity);
			// set intent so it does not start a new activity
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true);

			int size_icon = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
			Bitmap bitmap = null;
			String tickerText = "";
			String contentText = "";
			// The invite label is joined directly to the group name, with no separator added here.
			if (status == STATUS_INVITE) {
				tickerText = context.getString(R.string.groupchat_invite_notification_text) + groupChat.getName();
			}
			contentText += tickerText;
			builder.setContentTitle(groupChat.getName());
			builder.setContentText(contentText);

			// The group id extra must be added before the stack builder takes the intent, or the
			// opened conversation would not know which group to show.
			notificationIntent.putExtra(ConversationActivity.GROUPCHAT_ID, groupChat.getId());
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntentWithParentStack(notificationIntent);
			PendingIntent intent = stackBuilder.getPendingIntent(
					0,
					PendingIntent.FLAG_UPDATE_CURRENT
			);
			
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_groupchat);
			bitmap = Bitmap.createScaledBitmap(bitmap, size_icon, size_icon, true);

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
				bitmap = Bitmap.createScaledBitmap(bitmap, size_icon, size_icon, true);
			}

			if (intent == null) {
				intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			builder.setContentIntent(intent);
			builder.setWhen(when);
			builder.setSmallIcon(icon);
			builder.setTicker(tickerText);
			builder.setLargeIcon(bitmap);

			// set the blink to on for 1 second and off for 15 seconds
			builder.setLights(0x1BF2B3, 1000, 15000);

			if (SoundManager.getInstance(context).getEnabledSystemSound()) {
				int defaults = 0;
				if (SettingsManager.getSound(context)) {
					Uri ringtone = null;
					if (SettingsManager.getRingTone(context).equals("default")) {
						ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					} else {
						ringtone = Uri.parse(SettingsManager.getRingTone(context));
					}
					builder.setSound(ringtone, AudioManager.STREAM_NOTIFICATION);
				}
				if (SettingsManager.getVibration(context)) {
					defaults |= Notification.DEFAULT_VIBRATE;
				}
				builder.setDefaults(defaults);
			}

			// Create manager for notification Android Service and create it
			android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Uses the same id as message notifications, so it replaces any message notification
			// that is showing.
			mNotificationManager.notify(125468, builder.build());
		}

	}

	/**
	 * Uses the application context so it can be called without a Context; cancelling the one
	 * shared id clears either kind of notification.
	 */
	public static void removeNotifications() {
		android.app.NotificationManager nm = (android.app.NotificationManager) CynolinApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(125468);
	}

	/**
	 * Gives feedback for a received message in the open conversation; incoming calls and messages
	 * not received are skipped. Vibration happens in vibrate or normal ringer mode; sound plays
	 * only in normal mode with nonzero notification volume. Any exception is printed and
	 * swallowed.
	 */
	private static void playIncommingSound(Context ctx, Message message) {
		// skip incoming calls
		if (message.getType() != Message.TYPE_INCOMING_CALL && message.isReceived()) {

			try {
				AudioManager audioManager = null;

				audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

				if (SettingsManager.getVibration(ctx)) {
					switch (audioManager.getRingerMode()) {
						case AudioManager.RINGER_MODE_VIBRATE:
							CommonUtils.softVibration(ctx);
							break;
						case AudioManager.RINGER_MODE_NORMAL:
							CommonUtils.softVibration(ctx);
							break;
					}
				}
				if (SettingsManager.getSound(ctx)) {
					MediaPlayer mMediaPlayer = new MediaPlayer();
					// The raw sound is addressed by an android.resource URI built from the package
					// name and the resource id.
					mMediaPlayer.setDataSource(ctx, Uri.parse("android.resource://com.cynolin/" + R.raw.etasound));

					switch (audioManager.getRingerMode()) {
						case AudioManager.RINGER_MODE_NORMAL:
							if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
								// Music is paused before playback and restarted in the completion
								// listener, which also releases the player.
								SoundManager.getInstance(ctx).pauseMusic();
								mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
								mMediaPlayer.setVolume(0.1f, 0.1f);
								mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mediaPlayer) {
										mediaPlayer.release();
										SoundManager.getInstance(CynolinApplication.getInstance()).restartMusic();
									}
								});
								// prepare runs synchronously, so the calling thread waits until
								// the sound is ready to start.
								mMediaPlayer.prepare();
								mMediaPlayer.start();
							} else {
								mMediaPlayer.release();
							}
							break;
						default:
							// In silent or vibrate ringer mode the player is released without
							// playing.
							mMediaPlayer.release();
							break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

}
