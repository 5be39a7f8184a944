/*
 * Extends a network identity with per-list display state: visibility, position, sort key,
 * selection, mute, archive, hide, pin, nickname and note. Every constructor first runs the base
 * no-arg constructor, then copies identity fields from the given NetworkId only when it is
 * non-null, then sets the list fields that overload takes. Fields an overload does not take keep
 * their initializers, so visible stays true, position 0 and muted false. equals requires matching
 * sort key, visibility, position and selection before it falls through to the base comparison.
 */
package com.cynolin.datatypes;

/**
 * Copies identity fields from a NetworkId and adds list state. Fields it never copies (enabled,
 * blocked, cynolinSync, role, sipAddress, the limits) keep the no-arg defaults: enabled 1, the
 * others 0, and the limits "-1".
 */
public class ProfileNetworkIdWrapper extends NetworkId {

    private boolean visible = true;
    private int position = 0;
    private String nickname;
    private String sortKey;
    private boolean selected = false;
    /**
     * Every constructor sets this to true except the eight-argument one, which takes it from the
     * caller.
     */
    private boolean active;
    private boolean muted = false;
    private boolean archived;
    private boolean hidden;
    private boolean pinned;
    String note;



    /**
     * With a null networkId the base keeps dbId, uuid and networkType at -1. This constructor
     * copies extraInfo inside the same null check as the other fields. visible stays true and position
     * stays 0.
     */
    public ProfileNetworkIdWrapper(NetworkId networkId, String nickname, String sortKey, boolean selected) {
        super();
        if (networkId != null) {
            dbId = networkId.getDbId();
            uuid = networkId.getUuid();
            username = networkId.getUsername();
            pref = networkId.isPref();
            networkType = networkId.getNetworkType();
            networkUserId = networkId.getNetworkUserId();
            photoUri = networkId.getPhotoUri();
            extraInfo = networkId.getExtraInfo();
            favourite = networkId.getFavourite();
        }
        this.nickname = nickname;
        this.sortKey = sortKey;
        this.selected = selected;
        active = true;
    }

    /**
     * Copies the same identity fields as the first overload. muted, archived, hidden and pinned
     * keep their default false.
     */
    public ProfileNetworkIdWrapper(NetworkId networkId, boolean visible, int position, String sortKey, boolean selected, String nickname, String note) {
        super();
        if (networkId != null) {
            dbId = networkId.getDbId();
            uuid = networkId.getUuid();
            username = networkId.getUsername();
            pref = networkId.isPref();
            networkType = networkId.getNetworkType();
            networkUserId = networkId.getNetworkUserId();
            photoUri = networkId.getPhotoUri();
            favourite = networkId.getFavourite();
        }
        this.nickname = nickname;
        this.visible = visible;
        this.position = position;
        if (networkId != null) extraInfo = networkId.getExtraInfo();
        this.sortKey = sortKey;
        this.selected = selected;
        this.note = note;
        active = true;
    }

    /**
     * Differs from the seven-argument overload only in taking active from the caller instead of
     * setting it to true.
     */
    public ProfileNetworkIdWrapper(NetworkId networkId, boolean visible, int position, String sortKey, boolean selected, String nickname, String note, boolean active) {
        super();
        if (networkId != null) {
            dbId = networkId.getDbId();
            uuid = networkId.getUuid();
            username = networkId.getUsername();
            pref = networkId.isPref();
            networkType = networkId.getNetworkType();
            networkUserId = networkId.getNetworkUserId();
            photoUri = networkId.getPhotoUri();
            favourite = networkId.getFavourite();
        }
        this.nickname = nickname;
        this.visible = visible;
        this.position = position;
        if (networkId != null) extraInfo = networkId.getExtraInfo();
        this.sortKey = sortKey;
        this.selected = selected;
        this.note = note;
        this.active = active;
    }

    /**
     * Takes no nickname or position, so those stay null and 0.
     */
    public ProfileNetworkIdWrapper(NetworkId networkId, boolean visible, String sortKey, boolean selected,boolean muted, String note, boolean pinned) {
        super();
        if (networkId != null) {
            dbId = networkId.getDbId();
            uuid = networkId.getUuid();
            username = networkId.getUsername();
            pref = networkId.isPref();
            networkType = networkId.getNetworkType();
            networkUserId = networkId.getNetworkUserId();
            photoUri = networkId.getPhotoUri();
            favourite = networkId.getFavourite();
            // pinned is assigned only inside the null check, so with a null networkId it stays
            // false whatever the argument is.
            this.pinned = pinned;
        }
        this.visible = visible;
        if (networkId != null) extraInfo = networkId.getExtraInfo();
        this.sortKey = sortKey;
        this.selected = selected;
        this.muted = muted;
        this.note = note;
        active = true;
    }

    /**
     * This is the only overload that sets archived and hidden, and it assigns pinned even when
     * networkId is null.
     */
    public ProfileNetworkIdWrapper(NetworkId networkId, boolean visible, String sortKey, boolean selected,boolean muted, boolean archived, boolean hidden, String note, boolean pinned) {
        super();
        if (networkId != null) {
            dbId = networkId.getDbId();
            uuid = networkId.getUuid();
            username = networkId.getUsername();
            pref = networkId.isPref();
            networkType = networkId.getNetworkType();
            networkUserId = networkId.getNetworkUserId();
            photoUri = networkId.getPhotoUri();
            favourite = networkId.getFavourite();
        }
        this.visible = visible;
        if (networkId != null) extraInfo = networkId.getExtraInfo();
        this.sortKey = sortKey;
        this.selected = selected;
        this.muted = muted;
        this.archived = archived;
        this.hidden = hidden;
        this.note = note;
        this.pinned = pinned;
        active = true;
    }

    public boolean isMuted() {
    	return this.muted;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public String getNote() {
    	return this.note;
    }
    
    public void setNote(String note) {
    	this.note = note;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSortKey() {
        return sortKey;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only another wrapper can be equal, so a plain NetworkId always gives false here. A null sort
     * key on either side also gives false. nickname, note, muted, archived, hidden, pinned and
     * active are never compared. For example, two wrappers with sortKey "a", both visible,
     * position 0 and unselected still return false if super finds different usernames.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        ProfileNetworkIdWrapper nid;
        if (o instanceof ProfileNetworkIdWrapper) {
            nid = (ProfileNetworkIdWrapper)o;
            if (this.sortKey == null && nid.sortKey == null) {
                return false;
            }
            if (nid != null && this.sortKey != null && this.visible == nid.visible && this.position == nid.position && nid.sortKey != null && this.sortKey.compareTo(nid.sortKey) == 0 && this.selected == nid.selected) {
                eq = super.equals(o);
            }
        }
        return eq;
    }
}
