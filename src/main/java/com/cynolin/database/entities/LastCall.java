/*
 * Holds an optional id and three int call positions, using the first, second and third naming
 * scheme. The Parceler annotation requests bean serialization through the getters and setters.
 */
package com.cynolin.database.entities;

import org.parceler.Parcel;

/**
 * Entity that represents what the third is the last position called
 * 
 */
@Parcel(Parcel.Serialization.BEAN)
public class LastCall {
	
	/**
	 * Nullable; the parcel writes a flag before it so a null id round-trips as null.
	 */
	private Long id;
	
	private int firsCall;
	private int secondCall;
	private int thirdCall;
	
	/**
	 * The parcel reader needs this constructor; it leaves all three positions at 0 and id null.
	 */
	public LastCall() {
	}
	
	public LastCall(Long id) {
		this.id = id;
	}

	public LastCall(Long id, int firsCall, int secondCall, int thirdCall) {		
		this.id = id;
		this.firsCall = firsCall;
		this.secondCall = secondCall;
		this.thirdCall = thirdCall;
	}

	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public int getFirsCall() {
		return firsCall;
	}

	public void setFirsCall(int firsCall) {
		this.firsCall = firsCall;
	}

	public int getSecondCall() {
		return secondCall;
	}

	public void setSecondCall(int secondCall) {
		this.secondCall = secondCall;
	}

	public int getThirdCall() {
		return thirdCall;
	}

	public void setThirdCall(int thirdCall) {
		this.thirdCall = thirdCall;
	}
	
}
