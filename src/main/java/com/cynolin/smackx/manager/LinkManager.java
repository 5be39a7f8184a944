/*
 * Sends phone-linking and phone-verification IQ requests over an XMPP connection to one fixed
 * service host, and reports each outcome to a callback. getInstanceFor returns the manager cached
 * for a connection, or builds one, which caches itself. Each public Async method checks its inputs
 * and then starts a thread. That thread builds a set-type LinkIQExt in a private builder, and send
 * blocks until the reply with the same stanza id arrives or the timeout passes. The result is
 * posted, through a Handler made on the calling thread, to onOK or onError of one of three
 * listener interfaces. No order is enforced between link and verify requests.
 */
package com.cynolin.smackx.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cynolin.smackx.stanza.iq.LinkIQExt;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;

public class LinkManager {
	
	private static final String TAG = "LinkManager";
	private static final String SERVICE_PREFIX = "user.";
	
	/**
	 * Managers are cached per connection in a weak-keyed map, so an entry goes away once its
	 * connection is no longer strongly reachable elsewhere. The map is wrapped as synchronized
	 * because getInstanceFor may be called from several threads.
	 */
	private static Map<XMPPConnection, LinkManager> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, LinkManager>());
	/**
	 * The manager holds the connection only weakly, so it does not keep a dropped connection
	 * alive. Once the connection has been collected, send returns null and every request reports
	 * onError("").
	 */
	private WeakReference<XMPPConnection> connection;
	private Context context;

	/**
	 * Obtains the LinkManager instance for a given <tt>Connection</tt>.
	 * 
	 * @param connection
	 *            the <tt>Connection</tt> used to get the LinkManager for
	 *            
	 * @param context
	 * 			  needed to retrieve some info         
	 * 
	 * @return the LinkManager for the passed <tt>Connection</tt>
	 */
	public static LinkManager getInstanceFor(XMPPConnection connection, Context context) {
		// A missing entry means no manager exists yet for this connection. The context passed on
		// later calls is ignored, because the cached manager keeps the context from its first
		// creation.
		LinkManager manager = instances.get(connection);
		if (manager == null) {
			manager = new LinkManager(connection, context);
		}

		return manager;
	}
	
	
	/**
	 * Creates a new link manager.
	 * 
	 * @param connection
	 *            The connection to be used by this link manager.
	 */
	private LinkManager(XMPPConnection connection, Context context) {
		this.connection = new WeakReference<XMPPConnection>(connection);
		this.context = context;
		// Registering here is what lets the next getInstanceFor call for the same connection find
		// this manager.
		instances.put(connection, this);
	}
	
	private boolean isAuthenticated() {
		Boolean result = false;
		XMPPConnection connection = this.connection.get();
		if (connection != null) {
			// The connection must be open and logged in, and CommonUtils.testConnection(context)
			// must also return true. If any check fails, send returns null before anything is
			// sent.
			result = (connection.isConnected() && connection.isAuthenticated() && CommonUtils.testConnection(context));
		}
		return result;
	}
	
	
	/**
	 * Returns null when not authenticated, or when no reply with the same stanza id arrives within
	 * the default reply timeout. If sending throws NotConnectedException, the exception is
	 * printed and the method returns null at once.
	 */
	private IQ send(IQ iq) {

		if (isAuthenticated() == false) {
			return null;
		}
		XMPPConnection connection = this.connection.get();
		if (connection == null) {
			return null;
		}
		
		// The collector is created before the stanza is sent, so a reply that arrives quickly is
		// not lost. It matches only stanzas that carry this request's id.
		PacketCollector resultCollector = connection
				.createPacketCollector(new StanzaIdFilter( iq.getStanzaId()));
		
		try {
			connection.sendStanza(iq);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			// Cancelling removes the collector from the connection. Without it, every failed send
			// would leave a collector registered.
			resultCollector.cancel();
			return null;
		}

		IQ response = null;
		// nextResult waits up to the default reply timeout and gives null if nothing matched. The
		// caller treats that null the same way as an unauthenticated state.
		response = (IQ) resultCollector
				.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());

		resultCollector.cancel();

		return response;
	}
	
		
	/***********************  LinkPhone  Methods ****************************************************************************/
	
	private IQ requestWhisperCode( String number, String country) { 
		
		// The whisper-code, missed-call and SMS builders share the LINK namespace and PHONE item
		// type. They differ only in the method they set, and in the missed-call language.
		LinkIQExt iqLink = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK));
		
		iqLink.item.setType(LinkIQExt.TYPE.PHONE);
		iqLink.item.setCountry(country);
		iqLink.item.setValue(number);
		iqLink.item.setMethod(LinkIQExt.METHOD.WHISPER_CODE);
		iqLink.setType(IQ.Type.set);
		// The stanza is addressed to the value of getHost, for example "user.service.example".
		iqLink.setTo(this.getHost());
		Log.d(TAG, "[requestWhisperCode] SENT " + iqLink.toXML());
		IQ resultIq = this.send(iqLink);
		Log.d(TAG, "[requestWhisperCode] RCV " + ((resultIq!=null) ? resultIq.toXML() : "null"));
		
		return resultIq;
	
	}
	
	
	public void requestWhisperCodeAsync( final String number, final String country, final OnLinkPhoneFinished callback) {
		
		// Invalid input returns without calling the callback at all. An empty number or country,
		// or a null callback, therefore produces neither onOK nor onError.
		if (callback == null || TextUtils.isEmpty(country) || TextUtils.isEmpty(number)) {
			return;
		}
		
		// The Handler binds to the looper of the calling thread, so that thread must have one,
		// such as the Android main thread. All callbacks run there, never on the network thread.
		final Handler handler = new Handler();
		
		Thread networkThread = new Thread() {
	        @Override
	        public void run() {
	        	
	        	final IQ res = requestWhisperCode( number, country);
	        			        	
	        	// A null reply covers three cases: not authenticated, a failed send, and a
	        	// timeout. Each is reported as onError with an empty string.
	        	if (res == null) {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onError("");
						}
	        		});
	        	}
	        	else if  (res.getError() != null) {
	        		handler.post( new Runnable() {
						public void run() {
							// The error string is the name of the stanza error condition, which
							// lets callers tell server rejections apart from the empty-string
							// local failures.
							callback.onError(res.getError().getCondition().toString());
						}
	        		});
	        	}
	        	else {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onOK();
						}
	        		});
	        	}			
	        }
	    };

	    networkThread.start();
	}
	
	
	
	private IQ linkPhoneMissCall( String number, String country) { 
		
		LinkIQExt iqLink = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK));
		
		iqLink.item.setType(LinkIQExt.TYPE.PHONE);
		iqLink.item.setCountry(country);
		// Unlike the SMS and whisper-code builders, this one also sets the stanza's language
		// attribute to the country value.
		iqLink.setLang(country);
		iqLink.item.setValue(number);
		iqLink.item.setMethod(LinkIQExt.METHOD.MISSED_CALL);
		iqLink.setType(IQ.Type.set);
		iqLink.setTo(this.getHost());
		Log.d(TAG, "[linkPhoneMissCall] SENT " + iqLink.toXML());
		IQ resultIq = this.send(iqLink);
		Log.d(TAG, "[linkPhoneMissCall] RCV " + ((resultIq!=null) ? resultIq.toXML() : "null"));
		
		return resultIq;
	
	}
	
	
	public void linkPhoneMissCallAsync( final String number, final String country, final OnLinkPhoneMissCallRequest callback) {
		
		if (callback == null || TextUtils.isEmpty(country) || TextUtils.isEmpty(number)) {
			return;
		}
		
		final Handler handler = new Handler();
		
		Thread networkThread = new Thread() {
	        @Override
	        public void run() {
	        	
	        	final IQ res = linkPhoneMissCall( number, country);
	        			        	
	        	if (res == null) {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onError("");
						}
	        		});
	        	}
	        	else if  (res.getError() != null) {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onError(res.getError().getCondition().toString());
						}
	        		});
	        	}
	        	else {
	        		handler.post( new Runnable() {
						public void run() {
							int iWait = 0;
							// The wait value stays 0 when the reply is not a LinkIQExt or carries
							// no item. Otherwise, the item's wait value is converted to an int and
							// passed to onOK.
							if (res instanceof LinkIQExt) {
								LinkIQExt linkRes = (LinkIQExt)res;
								if (linkRes.item != null) {
									iWait = Integer.valueOf(linkRes.item.getWait());
								}
							}
							callback.onOK(iWait);
						}
	        		});
	        	}			
	        }
	    };

	    networkThread.start();
	}
	
	
	
	private IQ linkPhoneSMS( String number, String country) { 
		
		LinkIQExt iqLink = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK));
		iqLink.item.setType(LinkIQExt.TYPE.PHONE);
		iqLink.item.setCountry(country);
		iqLink.item.setValue(number);
		iqLink.item.setMethod(LinkIQExt.METHOD.SMS);
		iqLink.setType(IQ.Type.set);
		iqLink.setTo(this.getHost());
		Log.d(TAG, "[linkPhoneSMS] SENT " + iqLink.toXML());
		IQ resultIq = this.send(iqLink);
		Log.d(TAG, "[linkPhoneSMS+ RCV " + ((resultIq!=null) ? resultIq.toXML() : "null"));
		
		return resultIq;
	
	}
	
	
	/**
	 * Follows the same validate, thread and post pattern as requestWhisperCodeAsync, with the SMS
	 * builder in place of the whisper-code builder.
	 */
	public void linkPhoneSMSAsync( final String number, final String country, final OnLinkPhoneFinished callback) {
		
		if (callback == null || TextUtils.isEmpty(country) || TextUtils.isEmpty(number)) {
			return;
		}
		
		final Handler handler = new Handler();
		
		Thread networkThread = new Thread() {
	        @Override
	        public void run() {
	        	
	        	final IQ res = linkPhoneSMS( number, country);
	        			        	
	        	if (res == null) {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onError("");
						}
	        		});
	        	}
	        	else if  (res.getError() != null) {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onError(res.getError().getCondition().toString());
						}
	        		});
	        	}
	        	else {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onOK();
						}
	        		});
	        	}			
	        }
	    };

	    networkThread.start();
	}
	
	
	
	/***********************  VerifyCode  Methods ****************************************************************************/
	
	private IQ verifyCode( String number, String code) { 
		
		// The VERIFY namespace takes the number and the received code but no country. Any country
		// sent earlier with the link request is not repeated here.
		LinkIQExt iqVerify = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.VERIFY));
		
		iqVerify.item.setType(LinkIQExt.TYPE.PHONE);
		iqVerify.item.setValue(number);
		iqVerify.item.setCode(code);
		iqVerify.setType(IQ.Type.set);
		iqVerify.setTo(this.getHost());
		// the stanza carries the verification code, so it is not logged
		Log.d(TAG, "[verifyCode] SENT");
		IQ resultIq = this.send(iqVerify);
		Log.d(TAG, "[verifyCode] RCV " + ((resultIq!=null) ? resultIq.toXML() : "null"));
		
		return resultIq;
	
	}
	
	
	public void verifyCodeAsync( final String number, final String code, final OnVerifyCodeFinished callback) {
		
		// Here code, not country, must be non-empty. As with the other Async methods, invalid
		// input is silently ignored.
		if (callback == null || TextUtils.isEmpty(code) || TextUtils.isEmpty(number)) {
			return;
		}
		
		final Handler handler = new Handler();
		
		Thread networkThread = new Thread() {
	        @Override
	        public void run() {
	        	
	        	final IQ res = verifyCode( number, code);
	        			        	
	        	if (res == null) {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onError("");
						}
	        		});
	        	}
	        	else if  (res.getError() != null) {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onError(res.getError().getCondition().toString());
						}
	        		});
	        	}
	        	else {
	        		handler.post( new Runnable() {
						public void run() {
							callback.onOK();
						}
	        		});
	        	}			
	        }
	    };

	    networkThread.start();
	}
	
	public static String getHost() {
		// Every request goes to this single host, built from the prefix "user." and the service
		// domain.
		return SERVICE_PREFIX + "service.example";
	}
	
	
	/*************************************************************************************************************/
	/** INTERFACES **/
	
	public interface OnLinkPhoneFinished {
		/**
		 * onOK means a reply without an error arrived. onError receives either an error condition
		 * name or an empty string.
		 */
		public void onOK();
		public void onError(String error);
	}
	
	public interface OnLinkPhoneMissCallRequest {
		/**
		 * wait is the server-supplied wait value from the reply item, or 0 when the reply carries
		 * none.
		 */
		public void onOK(int wait);
		public void onError(String error);
	}
	
	public interface OnVerifyCodeFinished {
		public void onOK();
		public void onError(String error);
	}
	
}
