/*
 * Stands in for the host program; not part of the plug-in. An IP of the microcontroller and its
 * parameters.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;

/**
 * An IP: its parameters and their values
 */
public abstract class IP {

	/** The parameters of the IP */
	protected final ArrayList<RefParameter> refParameters = new ArrayList<>();

	public ArrayList<RefParameter> getAllRefParameters() {
		return refParameters;
	}

	/**
	 * @param name a parameter name
	 * @return the parameter, null when the IP has none of that name
	 */
	public RefParameter getParameter(String name) {
		for (RefParameter refParameter : refParameters) {
			if (refParameter.getName().equals(name)) {
				return refParameter;
			}
		}
		return null;
	}

	/**
	 * @param refParameter a parameter of the IP
	 * @return its current value
	 */
	public abstract String getParameterValue(RefParameter refParameter);

	/**
	 * @param refParameter a parameter of the IP, or null
	 * @return its current value as shown, null for null
	 */
	public String getParameterDisplayValue(RefParameter refParameter) {
		return refParameter == null ? null : getParameterValue(refParameter);
	}

	/**
	 * Sets the value of a parameter
	 * @param name the parameter name
	 * @param value the new value
	 * @param origin who sets it, null for the user
	 * @return false when the value is refused
	 */
	public abstract boolean setParameterValueNoCheckOnDefault(String name, String value, Object origin);

	/**
	 * Values are read from their owner at each call in this stand-in, so there is no cache to clear.
	 */
	public void clearRefParameterCache() {
	}
}
