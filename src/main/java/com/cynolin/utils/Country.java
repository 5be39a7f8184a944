/*
 * Holds a country's display name, ISO code and "+"-prefixed dialing code.
 */
package com.cynolin.utils;

public class Country {

	public String CountryName;
	public String ISOCODE;
	public String PhonePrefix;

	@Override
	public String toString() {

		return "[Country: " + CountryName + " (" + ISOCODE + ") (" + PhonePrefix + ")]";
	}
}
