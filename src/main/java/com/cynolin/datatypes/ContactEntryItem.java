/*
 * Models one contact with its network ids and flags telling which networks it belongs to, and
 * moves it between components as a Bundle or a Parcel. Flags are raised as ids are added through
 * addNetworkId, while getDisplayName and getFacebookName fill their fields lazily from the ids and
 * cache the result. The vCard, alias and filter methods check ids against ContactDatabase, and in
 * some cases mark the profile's contacts and labels as unsynced and ask the bound service to
 * refresh contacts. Sorting compares display names without regard to case.
 */
package com.cynolin.datatypes;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.cynolin.CynolinApplication;
import com.cynolin.database.ContactDatabase;
import com.cynolin.muc.ChatRoomHelper;
import com.cynolin.service.ServiceBinder;
import com.cynolin.startup.AppUtils;
import com.cynolin.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ContactEntryItem implements Parcelable, Comparable {
	
	/**
	 * Throws ClassCastException for any other type, and returns 0 when either display name is
	 * null, so such items sort as equal to everything.
	 */
	@Override
	public int compareTo(Object another) {
		return this.compareDisplayName((ContactEntryItem)another);
	}
	
	private long uuid;
	private String name;
	private String facebookName;
	private String primaryId;
	@SuppressWarnings("unused")
	private String vcardLabel;
	String nidLabel;
	int state;
	
	boolean cynolin = false;
	boolean telephony = false;
	boolean facebook = false;
	boolean cynolinGroup = false;
	boolean cynolinAccount = false;
	
	/**
	 * Stays -1 until setPosition is called; it is neither bundled nor parcelled.
	 */
	private int position = -1;

	/**
	 * Leaves networkIds null, so methods that loop over it directly throw NullPointerException
	 * until addNetworkId creates the list. These include getFacebookName, hasNetworkWithJid,
	 * resolveNetworkIds and isCynolinContact.
	 */
	public ContactEntryItem(long uuid, String name, boolean cynolin, boolean telephony, boolean facebook) {
		super();
		this.vcardLabel = null;
		this.uuid = uuid;
		this.name = name;
		this.cynolin = cynolin;
		this.telephony = telephony;
		this.facebook = facebook;
		this.position = -1;
		state = -1;
		this.nidLabel = null;
	}

	/**
	 * The only constructor that starts with an empty id list instead of null.
	 */
	public ContactEntryItem() {
		this(-1, null, false, false, false);
		this.networkIds = new ArrayList<NetworkId>();
		this.position = -1;
		this.nidLabel = null;
	}

	public ContactEntryItem(long uuid, String name) {
		this(uuid, name, false, false, false);	
	}

	/**
	 * Network ids are keyed by network user id, so ids sharing a user id collapse to the last one
	 * written. The cynolinAccount flag is not stored in the bundle.
	 */
	public Bundle toBundle() {
		Bundle contactBundle = new Bundle();
		
		contactBundle.putLong("param_uuid", uuid);
		contactBundle.putString("param_name", name);
		contactBundle.putString("param_name_fb", facebookName);
		contactBundle.putBoolean("param_cynolin", cynolin);
		contactBundle.putBoolean("param_telephony", telephony);
		contactBundle.putBoolean("param_facebook", facebook);
		contactBundle.putBoolean("param_cynolin_group", cynolinGroup);
		contactBundle.putString("nid_label", nidLabel);
		Bundle netNidsBundle = new Bundle();
		// A null list still writes an empty "nids" bundle, so readers always find the key.
		if(networkIds!=null) {
			for (NetworkId nid : networkIds) {
				if(nid!=null) {
					netNidsBundle.putBundle(nid.getNetworkUserId(), nid.toBundle());
				}
			}
		}
		contactBundle.putBundle("nids", netNidsBundle);
		
		return contactBundle;
	}
	
	/**
	 * Adding an id also raises the contact's flags: type 13 sets cynolin, cynolinAccount and
	 * telephony together. Type 3 also makes that id's user id the primaryId. Flags are only ever
	 * set here, never cleared.
	 */
	public void addNetworkId(NetworkId networkId) {
		// Created lazily so items built by the constructors that leave the list null can still
		// take ids.
		if(networkIds == null) {
			networkIds = new ArrayList<NetworkId>();
		}
		// Types other than the four cases are appended without changing any flag; a null argument
		// throws here before anything is added.
		switch (networkId.getNetworkType())
		{
			case 2:
				cynolin = true;
			break;
			case 13:
				cynolinAccount = true;
				cynolin = true;
				telephony = true;
			break;
			case 1:
				telephony = true;
			break;
			case 3:
				facebook = true;
				primaryId = networkId.getNetworkUserId();
			break;
		}
		networkIds.add(networkId);
	}

	/**
	 * Uses the uuid argument, not this item's uuid, and writes nothing when jid or displayId is
	 * null.
	 */
	public void insertLabelInContact(Context context, long uuid, String jid, String displayId) {
		Logger.log("CynolinService", "CynolinService.insertLabelInContact uuid " + uuid + " phone " + jid + " labelAddress " + displayId);
		ContactDatabase contactdb = new ContactDatabase(context);
		if(jid != null && displayId != null) {
			contactdb.insertLabel(uuid, jid, displayId);
		}
	}
	
	/**
	 * Returns null rather than an empty vector when there are no ids. networksJids holds the keys
	 * already emitted and dicNetworks maps each key to the id emitted for it, so a later id can
	 * replace it. For example, a type-1 id with user id "X" followed by a type-2 id whose
	 * normalized user id is "X" leaves only the type-2 id in the result.
	 */
	public Vector<NetworkId> getNetworkIdsForVCard(Context context) {
		Vector<NetworkId> nids = null;
		if(networkIds == null || networkIds.size() == 0) {
			return nids;
		}
		nids = new Vector<NetworkId>();
		
		ArrayList<String> networksJids = new ArrayList<String>();
		HashMap<String, NetworkId> dicNetworks = new HashMap<String, NetworkId>();
		
		for (NetworkId nIds : networkIds) {
			switch (nIds.getNetworkType())
			{
				case 1:
					
					Logger.log("ContactEntry", "ContactEntryItem getNetworkIdsInstanceForNewVCard idNet " + nIds.getNetworkUserId() + " networksJids " + networksJids.toString());
					ContactDatabase contactdb = new ContactDatabase(context);
					String phone = AppUtils.normalizeNumber(nIds.getNetworkUserId());
					// For every type-1 id whose normalized number this contact lacks in the
					// database, the profile is marked unsynced and a refresh is requested, once
					// per such id.
					boolean existContact = contactdb.hasPhoneNumber(this.uuid, phone);
					nIds.getUsername();
					if(!existContact) {
						UserProfile profile = CynolinApplication.getInstance().profile;
						if(profile !=null) {
							profile.setContactsSynced(false);
							profile.setLabelsSynced(false);
							profile.save(context);
						}
						if(ServiceBinder.getInstance() != null && ServiceBinder.getInstance().getService()!=null) {
				            try {
				            	ServiceBinder.getInstance().getService().refreshContacts();
				            } catch (RemoteException e) {
				                e.printStackTrace();
				            }
				        }
					}
					
					// Type-1 ids are keyed by their raw user id and the first one wins; later
					// duplicates are dropped.
					if(!networksJids.contains(nIds.getNetworkUserId())) {
						dicNetworks.put(nIds.getNetworkUserId(), nIds);
						networksJids.add(nIds.getNetworkUserId());
						nids.add(nIds);
					}
				break;
				case 2:
					// Type-2 ids are keyed by the normalized user id, and a later one replaces
					// whatever was emitted under that key.
					String key = AppUtils.normalizeNumber(nIds.getNetworkUserId());
					if(networksJids.contains(key)) {
						nids.remove(dicNetworks.get(key));
						dicNetworks.put(key, nIds);
						nids.add(nIds);
					} else {
						dicNetworks.put(key, nIds);
						networksJids.add(key);
						nids.add(nIds);
					}
				break;
				case 3:
				// Type-3 ids never appear in the vCard list.
				break;
				case 13:
					
					ContactDatabase contactdbac = new ContactDatabase(context);
					String phoneac = AppUtils.normalizeNumber(nIds.getUsername());
					// A type-13 id is kept only if the database has its normalized username under
					// its own uuid, or a type-1 id's raw username equals that normalized value.
					boolean existContactac = contactdbac.existsContactNumber(phoneac, nIds.getUuid());
					boolean existnet = false;
					
					if(!existContactac) {
						for (NetworkId netId : networkIds) {
							if(netId.getNetworkType() == 1 && phoneac.equals(netId.getUsername())) {
								existnet = true;
							}
						}
					}
					
					Logger.log("ContactEntry", "ContactEntryItem getNetworkIdsInstanceForNewVCard existContactNumber " + existContactac + " existnet " + existnet);
					if(existContactac || existnet) {
						// Keyed by the raw username, not the normalized one used for the checks
						// above.
						String idPlusNet = nIds.getUsername();
						Logger.log("ContactEntry", "ContactEntryItem getNetworkIdsInstanceForNewVCard idNet " + AppUtils.normalizeNumber(nIds.getNetworkUserId()) + " idPlusNet " + idPlusNet + " networksJids " + networksJids.toString());

						if(networksJids.contains(idPlusNet)) {
							nids.remove(dicNetworks.get(idPlusNet));
							dicNetworks.put(idPlusNet, nIds);
							nids.add(nIds);
						} else {
							dicNetworks.put(idPlusNet, nIds);
							networksJids.add(idPlusNet);
							nids.add(nIds);
						}
					}
						
				break;
					
				// Any other type is appended with no duplicate check.
				default:
					nids.add(nIds);
			}
		}
		

		Logger.log("ContactEntry", "ContactEntryItem getNetworkIdsInstanceForNewVCard " + nids.toString());
		return nids;
	}
	
	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	/**
	 * Order of preference: the stored name, then the username of the first type-1 id, then the
	 * first username of any id. A name found in the ids is passed through
	 * ChatRoomHelper.formatDisplayName and stored in name, so later calls return it directly. The
	 * result is null when nothing is found.
	 */
	public String getDisplayName() {
		String dispName = null;
		if(this.name != null) {
			dispName = this.name;
		} else {
			if(networkIds != null) {
				for (NetworkId netId : networkIds) {
					if(netId.getUsername() != null && netId.getNetworkType() == 1) {
						dispName = netId.getUsername();
						break;
					}
				}
				if(dispName != null) {
					this.name = ChatRoomHelper.formatDisplayName(dispName);
					return this.name;
				}
			}	
			
			if(this.name == null && networkIds != null) {
				for (NetworkId netId : networkIds) {
					if(netId.getUsername() != null) {
						dispName = netId.getUsername();
						break;
					}
				}
				if(dispName != null) {
					this.name = ChatRoomHelper.formatDisplayName(dispName);
					dispName = this.name;
				}
			}
			
			
		}
		
		return dispName;
	}
	
	/**
	 * Caches the first type-3 username. The loop repeats on each call while none exists, and it
	 * needs a non-null id list.
	 */
	public String getFacebookName() {
		if(facebookName == null) {
			for (NetworkId netId : networkIds) {
				if(netId.getUsername() != null && netId.getNetworkType() == 3) {
					facebookName = netId.getUsername();
					break;
				}
			}
		}
		return facebookName;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setFacebookName(String facebookName) {
		this.facebookName = facebookName;
	}

	public boolean getCynolin() {
		return cynolin;
	}

	public void setCynolin(boolean cynolin) {
		this.cynolin = cynolin;
	}

	public boolean getTelephony() {
		return telephony;
	}
	
	public boolean getCynolinAccount() {
		return cynolinAccount;
	}
	
	/**
	 * Goes through getNetworkIds, so a null list throws NullPointerException; the same holds for
	 * hasNetworkType16.
	 */
	public boolean hasNetworkType11() {
		for (NetworkId nid : getNetworkIds()) {
			if(nid.getNetworkType()==11) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasNetworkType16() {
		for (NetworkId nid : getNetworkIds()) {
			if(nid.getNetworkType()==16) {
				return true;
			}
		}
		return false;
	}

	public boolean getFacebook() {
		return facebook;
	}

	public void setCynolinGroup(boolean cynolinGroup) {
		this.cynolinGroup = cynolinGroup;
	}

	/**
	 * getDisplayName may store a formatted name on either item as a side effect of comparing.
	 */
	public int compareDisplayName(ContactEntryItem contactEntryItem) {
		if(getDisplayName()!=null && contactEntryItem.getDisplayName()!=null) {
			return getDisplayName().compareToIgnoreCase(contactEntryItem.getDisplayName());
		}
		return 0;
	}

	ArrayList<NetworkId> networkIds;
	
	public ArrayList<NetworkId> getNetworkIds() {
		return networkIds;
	}
	
	/**
	 * Matches only type-2 ids against the raw, unnormalized user id, and gives false for a null
	 * jid.
	 */
	public boolean hasNetworkWithJid(String jid) {
		boolean hasNetwork = false;
		for (NetworkId nid : networkIds) {
			if(nid.getNetworkType()==2 && 
					nid.getNetworkUserId()!=null && jid!=null &&
					nid.getNetworkUserId().equals(jid)) {
				hasNetwork =true;
			}
		}
		return hasNetwork;
	}
	
	/**
	 * Returns a new list holding the same objects in the same order, and fills in missing aliases
	 * as a side effect. For each type-1 id without an alias, the alias becomes its username. If
	 * the username equals the user id, no label exists, so a resync is requested. Otherwise the
	 * pair is stored as a label under that id's uuid.
	 */
	public ArrayList<NetworkId> resolveNetworkIds(Context context) {
		ArrayList<NetworkId> resolvedNetIds = new ArrayList<NetworkId>();
		for (NetworkId nid : networkIds) {
			resolvedNetIds.add(nid);
			if(nid.getNetworkType()==1) {
				if(nid.getAlias()==null) {
					nid.setAlias(nid.getUsername());
					// update db
					String jid = nid.getNetworkUserId();
					String displayId = nid.getUsername();
					if(jid !=null && displayId !=null) {
						if(displayId.equals(jid)) {
							UserProfile profile = CynolinApplication.getInstance().profile;
							if(profile !=null) {
								profile.setContactsSynced(false);
								profile.setLabelsSynced(false);
								profile.save(context);
							}
							if(ServiceBinder.getInstance() != null && ServiceBinder.getInstance().getService()!=null) {
					            try {
					            	ServiceBinder.getInstance().getService().refreshContacts();
					            } catch (RemoteException e) {
					                e.printStackTrace();
					            }
					        }
						} else {
							insertLabelInContact(context, nid.getUuid(), jid, displayId);
						}
					}

					// Spreads the type-1 username to other ids without an alias. For example, a
					// type-1 id with user id "U" and username "Ana" gives alias "Ana" to a type-2
					// id whose normalized user id is "U". A type-13 id with a negative uuid
					// instead takes its own normalized username.
					for (NetworkId nidin : networkIds) {
						if(nidin.getAlias()==null) {
							Logger.log("VCardActivity", "ContactEntryItem getNetworkIdsInstanceVCard "+nid.getUsername()+" type "+nidin.getNetworkType()
									+" id "+AppUtils.normalizeNumber(nidin.getNetworkUserId())+ " displayid " + nid.getNetworkUserId());
							if((nidin.getNetworkType()==2 && AppUtils.normalizeNumber(nidin.getNetworkUserId()).equals(nid.getNetworkUserId()))
									) {
								nidin.setAlias(nid.getUsername());
							} else {
								if(nidin.getNetworkType()==13 && nidin.getUsername()!=null) {
									if(nidin.getUuid()<0) {
										nidin.setAlias(AppUtils.normalizeNumber(nidin.getUsername()));
									} else {
										nidin.setAlias(nid.getUsername());
									}
								}
							}
						}
					}
				}
			}
		}
		return resolvedNetIds;
	}
	
	/**
	 * Keeps types 2 and 13 in their original order and skips null entries.
	 */
	public ArrayList<NetworkId> getCynolinNetworkIds() {
		ArrayList<NetworkId> cynolinNetworkIds = new ArrayList<NetworkId>();
		for (NetworkId netId : networkIds) {
			if(netId != null && (netId.getNetworkType() == 2 ||
					netId.getNetworkType() == 13)) {
				cynolinNetworkIds.add(netId);
			}
		}
		return cynolinNetworkIds;
	}
	
	/**
	 * Type-2 ids are always kept; type-13 ids only when the database has their username under
	 * their uuid; all other types are dropped.
	 */
	public ArrayList<NetworkId> filterExistingNetworkIds(Context context) {
		ArrayList<NetworkId> cynolinNetworkIds = new ArrayList<NetworkId>();
		for (NetworkId netId : networkIds) {
			Logger.log("ContactEntryItem", "ContactEntryItem networkId " + netId.toBundle() + " networkId.getType() " + netId.getNetworkType());
			if(netId != null && netId.getNetworkType() == 2) {
				cynolinNetworkIds.add(netId);
			} else if(netId != null && netId.getNetworkType() == 13) {
				String idToFind = netId.getUsername();
				ContactDatabase contactdb = new ContactDatabase(context);
				boolean exist = contactdb.existsContactNumber(idToFind, netId.getUuid());
				Logger.log("ContactEntryItem", "ContactEntryItem idToFind " + idToFind + " networkId.getUuid() " + netId.getUuid() + " exist " + exist);
				if(exist) {
					cynolinNetworkIds.add(netId);
				}
			}
		}
		Logger.log("ContactEntryItem", "ContactEntryItem cynolinNetworkIds " + cynolinNetworkIds.toString());
		return cynolinNetworkIds;
	}
	
	/**
	 * Returns the raw field, which stays null until setName or getDisplayName fills it.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. facebookName, primaryId,
	 * cynolinGroup and position are not parcelled, so they return to their defaults, and state is
	 * reset to -1.
	 */
	private ContactEntryItem(Parcel in) {
		state = -1;
		uuid = in.readLong();
		name = in.readString();
		cynolin = (in.readInt()==1);
		telephony = (in.readInt()==1);
		facebook = (in.readInt()==1);
		cynolinAccount = (in.readInt()==1);
		networkIds = new ArrayList<NetworkId>();
		in.readTypedList(networkIds, NetworkId.CREATOR);
		nidLabel = in.readString();
	}

	public int describeContents() {
		return 2;
	}

	/**
	 * Booleans go out as 1 or 0 and must keep this order to match the parcel constructor. A null
	 * list is replaced with an empty one, on this item too, so the reader always gets a list.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(uuid);
		dest.writeString(name);
		if(cynolin) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		if(telephony) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		if(facebook) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		if(cynolinAccount) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		if(networkIds == null) {
			networkIds = new ArrayList<NetworkId>();
		}
		dest.writeTypedList(networkIds);
		dest.writeString(nidLabel);
	}

	/**
	 * Used by the platform to rebuild items through the private parcel constructor.
	 */
	public static final Parcelable.Creator<ContactEntryItem> CREATOR = new Parcelable.Creator<ContactEntryItem>() {
		public ContactEntryItem createFromParcel(Parcel in) {
			return new ContactEntryItem(in);
		}

		public ContactEntryItem[] newArray(int size) {
			return new ContactEntryItem[size];
		}
	};

	/**
	 * Returns false for every argument; matchesNetworkEntry does the same.
	 */
	public boolean matchesNetworkType(String title, int type) {
		return false;
	}

	public boolean matchesNetworkEntry(String title, String subtitle, int type) {
		return false;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setVcardLabel(String label) {
		vcardLabel = label;
	}

	
	/**
	 * With a positive uuid, only the database is consulted, through the contact uuid derived from
	 * jid, and the id list is ignored. Otherwise it compares the normalized jid with the
	 * normalized user id of each type-2 and type-13 id. It gives false when nothing matches.
	 */
	public boolean isCynolinContact(Context context, long uuid, String jid) {
		boolean isNetworkCynolin = false;
		ContactDatabase contactdb = new ContactDatabase(context);
		
		if(uuid > 0) {
			isNetworkCynolin = contactdb.existsContact(AppUtils.getContactUuid(jid, context));
		} else {
			ArrayList<NetworkId> networksContact = this.getNetworkIds();
			for (NetworkId nid : networksContact) {
				if((nid!= null && nid.getNetworkType() == 2) || nid.getNetworkType() == 13) {
					String phoneNet = AppUtils.normalizeNumber(nid.getNetworkUserId());
					String phone = AppUtils.normalizeNumber(jid);
					if(phoneNet != null && phone != null) {
						if(phoneNet.equals(phone)) {
							isNetworkCynolin = true;
						}
					}
					Logger.log("c", "Contact phone " + phone + " phoneNet " + phoneNet + " isNetworkCynolin " + isNetworkCynolin);
				}
			}
			Logger.log("c", "Contact uuid " + uuid + " jid " + jid + " isNetworkCynolin " + isNetworkCynolin + " networksContact " + networksContact);
		}
		Logger.log("c", "Contact isNetworkCynolin " + isNetworkCynolin + " uuid " + uuid + " jid " + jid);

		return isNetworkCynolin;
	}
}
