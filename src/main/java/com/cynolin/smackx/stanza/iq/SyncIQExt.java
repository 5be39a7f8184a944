/*
 * Builds and parses a custom sync IQ that carries contact items grouped by service. Callers put
 * Item objects into one of seven per-type lists through addItem, and getIQChildElementBuilder
 * writes each non-empty list as a group element of item children. SyncIQProvider walks incoming
 * XML and fills a fresh instance through the same addItem path. Every instance, sent or parsed, is
 * addressed in its constructor to the host from getHostToSync, so building one reads the stored
 * credentials. getItems hands out snapshot copies, so a caller's list does not change when items
 * are added later.
 */
package com.cynolin.smackx.stanza.iq;

import android.text.TextUtils;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.utils.logs.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IQ whose child is <query xmlns="com.cynolin.sync" version="2">, holding one group element per
 * service, each wrapping <item/> entries. Each list is guarded by locking on itself.
 */
public class SyncIQExt extends IQ {
	/**
	 * Raw lists that hold only Item objects, since addItem is the only writer; serialization casts
	 * each element back to Item.
	 */
	private final List phone_items = new ArrayList();
	private final List fb_items = new ArrayList();
	private final List email_items = new ArrayList();
	private final List twitter_items = new ArrayList();
	private final List gplus_items = new ArrayList();
	private final List linkedin_items = new ArrayList();
	private final List xmpp_items = new ArrayList();

	/**
	 * The group element names below are matched exactly by the parser, so changing one changes
	 * both the XML that is written and the XML that is accepted.
	 */
	public final static String TAG_CHILD = "query";
	public final static String TAG_PHONE = "phone";
	public final static String TAG_FB = "fb";
	public final static String TAG_EMAIL = "email";
	public final static String NAMESPACE = "com.cynolin.sync";
	public final static String TAG_TWITTER = "twitter";
	public final static String TAG_GPLUS = "gplus";
	public final static String TAG_LINKEDIN = "linkedin";
	public final static String TAG_XMPP = "xmpp";
	/**
	 * Prepended to the user's XMPP domain by getHostToSync.
	 */
	public final static String SERVICE_PREFIX = "sync.";
	
	public SyncIQExt() {
		super(TAG_CHILD, NAMESPACE);
		// Also runs for parsed instances, because the provider builds them with this constructor.
		setTo(getHostToSync());
	}
	
	public static String getHostToSync() {
		CynolinXMPPCredentials cred = CynolinXMPPCredentials.getCredentials(CynolinApplication.getInstance());
		// With domain "chat.example.org" the result is "sync.chat.example.org"; missing
		// credentials or an empty domain fall back to the fixed host literal.
		return (cred != null && !TextUtils.isEmpty(cred.getXmppDomain())) ? SERVICE_PREFIX+cred.getXmppDomain() : "sync.im-service.example";
	}
	
	public static enum ITEM_TYPE { PHONE, FB, EMAIL, TWITTER, GPLUS, LINKEDIN, XMPP };
	
	/**
	 * Each list is locked only for the add, so adds of different types do not block each other. A
	 * null type makes the switch throw NullPointerException.
	 */
	public void addItem(Item item, ITEM_TYPE type) {
		switch(type) {
		case PHONE:
			synchronized (phone_items) {
				phone_items.add(item);
			}
			break;
		case FB:
			synchronized (fb_items) {
				fb_items.add(item);
			}
			break;
		case EMAIL:
			synchronized (email_items) {
				email_items.add(item);
			}
			break;
		case TWITTER:
			synchronized (twitter_items) {
				twitter_items.add(item);
			}
			break;			
		case GPLUS:
			synchronized (gplus_items) {
				gplus_items.add(item);
			}
			break;			
		case LINKEDIN:
			synchronized (linkedin_items) {
				linkedin_items.add(item);
			}
			break;			
		case XMPP:
			synchronized (xmpp_items) {
				xmpp_items.add(item);
			}
			break;	
		}
	}
	
	/**
	 * Copies the list under its lock and wraps the copy, so the result is a fixed snapshot that
	 * cannot be modified. Every enum value has a case, so a non-null type never yields null.
	 */
	public List<Item> getItems(ITEM_TYPE type) {
		List<Item> items = null;
		switch(type) {
		case PHONE:
			synchronized (phone_items) {
				items = Collections.unmodifiableList(new ArrayList<Item>(phone_items));
			}
			break;
		case FB:
			synchronized (fb_items) {
				items = Collections.unmodifiableList(new ArrayList<Item>(fb_items));
			}
			break;
		case EMAIL:
			synchronized (email_items) {
				items = Collections.unmodifiableList(new ArrayList<Item>(email_items));
			}
			break;
		case TWITTER:
			synchronized (twitter_items) {
				items = Collections.unmodifiableList(new ArrayList<Item>(twitter_items));
			}
			break;			
		case GPLUS:
			synchronized (gplus_items) {
				items = Collections.unmodifiableList(new ArrayList<Item>(gplus_items));
			}
			break;			
		case LINKEDIN:
			synchronized (linkedin_items) {
				items = Collections.unmodifiableList(new ArrayList<Item>(linkedin_items));
			}
			break;			
		case XMPP:
			synchronized (xmpp_items) {
				items = Collections.unmodifiableList(new ArrayList<Item>(xmpp_items));
			}
			break;		
		}
		
		return items;
	}

	/**
	 * Writes version="2" and closes the opening tag before any children. Groups follow in a fixed
	 * order (phone, fb, email, twitter, gplus, linkedin, xmpp), whatever order the items were
	 * added in, and a group with no items is left out entirely.
	 */
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		xml.attribute("version", 2);
		xml.rightAngleBracket();
		
		// Phone array
		if (phone_items.size() > 0){
			xml.openElement(TAG_PHONE);
			for (int i = 0; i < phone_items.size(); i++) {
				Item item = (Item) phone_items.get(i);
				xml.append(item.toXML());
			}
			xml.closeElement(TAG_PHONE);
		}
		// FB array
		if (fb_items.size() > 0){
			xml.openElement(TAG_FB);
			for (int i = 0; i < fb_items.size(); i++) {
				Item item = (Item) fb_items.get(i);
				xml.append(item.toXML());
			}
			xml.closeElement(TAG_FB);
		}
		// Email array
		if (email_items.size() > 0){
			xml.openElement(TAG_EMAIL);
			for (int i = 0; i < email_items.size(); i++) {
				Item item = (Item) email_items.get(i);
				xml.append(item.toXML());
			}
			xml.closeElement(TAG_EMAIL);
		}		
		// twitter array
		if (twitter_items.size() > 0){
			xml.openElement(TAG_TWITTER);
			for (int i = 0; i < twitter_items.size(); i++) {
				Item item = (Item) twitter_items.get(i);
				xml.append(item.toXML());
			}
			xml.closeElement(TAG_TWITTER);
		}
		// gplus array
		if (gplus_items.size() > 0){
			xml.openElement(TAG_GPLUS);
			for (int i = 0; i < gplus_items.size(); i++) {
				Item item = (Item) gplus_items.get(i);
				xml.append(item.toXML());
			}
			xml.closeElement(TAG_GPLUS);
		}
		// linkedin array
		if (linkedin_items.size() > 0){
			xml.openElement(TAG_LINKEDIN);
			for (int i = 0; i < linkedin_items.size(); i++) {
				Item item = (Item) linkedin_items.get(i);
				xml.append(item.toXML());
			}
			xml.closeElement(TAG_LINKEDIN);
		}
		// xmpp array
		if (xmpp_items.size() > 0){
			xml.openElement(TAG_XMPP);
			for (int i = 0; i < xmpp_items.size(); i++) {
				Item item = (Item) xmpp_items.get(i);
				xml.append(item.toXML());
			}
			xml.closeElement(TAG_XMPP);
		}
				
		return xml;
	}
	
	/**
	 * Item class of Sync query
	 */
	static public class Item {
		/**
		 * Either field may be null, and toXML then leaves out the matching attribute.
		 */
		private String value;
		private String jid;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
		    this.value = value;
		}
		    
		public String getJID() {
		    return jid;
		}
		    
		public void setJID(String jid) {
		    this.jid = jid;
		}

		/**
		 * Attribute values are XML-escaped, e.g. jid "a&b" is written as jid="a&amp;b". With both
		 * fields null the output is "<item />".
		 */
		public String toXML() {
		    StringBuilder buf = new StringBuilder();
		    buf.append("<item");            
		    // When both fields are set, jid is written before value.
		    if (getJID() != null) {
		    	buf.append(" jid=\"").append(StringUtils.escapeForXML(getJID())).append("\"");
		    }
		    if (getValue() != null) {
		    	buf.append(" value=\"").append(StringUtils.escapeForXML(getValue())).append("\"");
		    }
		    buf.append(" />");
		    return buf.toString();
		}
	}
	
	// ===============================================================
	// ==========================Sync provider========================
	public static class SyncIQProvider extends IQProvider<SyncIQExt> {
		
		private static final String TAG = "SyncIQProvider";

		/**
		 * Tracks the name of the latest non-item start tag as the current group and files each
		 * item under that group's type. Items that come before any group tag, or whose group name
		 * matches no TAG_ constant, are skipped. This includes items placed directly under query,
		 * because query itself becomes the current type.
		 */
		@Override
		public SyncIQExt parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException,
				IOException, SmackException {
			Log.d(TAG, "parseIQ");
			SyncIQExt iq = new SyncIQExt();
            boolean done = false;
            String currentType = null;
            while (!done){
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG){
                	if(!parser.getName().equals("item")){                       
                		currentType = parser.getName();
                	} else {
                		if (currentType != null) {
                			if(currentType.equals(TAG_PHONE)) {
                				Item item = parseItem(parser);
                				iq.addItem(item, ITEM_TYPE.PHONE);
                			}
                			if(currentType.equals(TAG_FB)) {
                				Item item = parseItem(parser);
                				iq.addItem(item, ITEM_TYPE.FB);
                			}
                			if(currentType.equals(TAG_EMAIL)) {
                				Item item = parseItem(parser);
                				iq.addItem(item, ITEM_TYPE.EMAIL);
                			}   
                			if(currentType.equals(TAG_TWITTER)) {
                				Item item = parseItem(parser);
                				iq.addItem(item, ITEM_TYPE.TWITTER);
                			}  
                			if(currentType.equals(TAG_GPLUS)) {
                				Item item = parseItem(parser);
                				iq.addItem(item, ITEM_TYPE.GPLUS);
                			}
                			if(currentType.equals(TAG_LINKEDIN)) {
                				Item item = parseItem(parser);
                				iq.addItem(item, ITEM_TYPE.LINKEDIN);
                			}
                			if(currentType.equals(TAG_XMPP)) {
                				Item item = parseItem(parser);
                				iq.addItem(item, ITEM_TYPE.XMPP);
                			}                            
                        }
                	}
                }else if (eventType == XmlPullParser.END_TAG){
                    // Only the closing query tag ends the loop. Group end tags leave currentType
                    // as it was, so an item that follows a closed group, with no new group tag in
                    // between, is still filed under that group.
                    if (parser.getName().equals(TAG_CHILD)){
                        done = true;
                    }
                }
            }
            // toXML serializes the whole IQ, including the sync host set by the constructor.
            Log.d(TAG, "parseIQ iq="+iq.toXML());
			return iq;
		}
		
		/**
		 * Attributes are read with the empty namespace. An absent attribute yields null, which
		 * toXML then omits, so a parsed item re-serializes without it.
		 */
		private Item parseItem(XmlPullParser parser) {
			Item item = new Item();
			item.setValue(parser.getAttributeValue("", "value"));
            item.setJID(parser.getAttributeValue("", "jid"));
            
            return item;
		}
	}

}
