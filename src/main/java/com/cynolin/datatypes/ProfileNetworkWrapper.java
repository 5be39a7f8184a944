/*
 * Wraps a Network for a list, adding a header flag and a selection flag. The accessors pass
 * straight through to the wrapped Network.
 */
package com.cynolin.datatypes;

import com.cynolin.database.entities.Network;

public class ProfileNetworkWrapper {
	
	/**
	 * Set only by the constructor. If it is null, every delegating getter throws
	 * NullPointerException.
	 */
	Network network;
	private boolean isHeader = false;
	private boolean isSelected = false;

	public ProfileNetworkWrapper(Network n, boolean isHeader) {
		network = n;
		this.isHeader = isHeader;
	}

	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isFacebook() {
		return network.isFacebook();
	}
	
	public String getLabelAddressBook() {
		return network.getlabelText();
	}
	
	public boolean isHeader() {
		return isHeader;
	}
	
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
	
	/**
	 * Two wrappers with different header flags are never equal. Otherwise the result is
	 * Object.equals, which compares identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ProfileNetworkWrapper) {
			ProfileNetworkWrapper u = (ProfileNetworkWrapper) o;
			return isHeader == u.isHeader ? super.equals(o) : false;
		}
		return false;
	}
	
	public int getType() {
		return network.getType();
	}
	
	public String getName() {
		return network.getName();
	}
	
	public String getNetworkId() {
		return network.getNetworkId();
	}
	

}
