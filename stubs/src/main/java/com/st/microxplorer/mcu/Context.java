/*
 * Stands in for the host program; not part of the plug-in. A context of the microcontroller: a core,
 * secure or not, that application regions belong to.
 */
package com.st.microxplorer.mcu;

/**
 * An execution context of the microcontroller
 */
public class Context {

	private final String name;
	private final String shortName;
	private final String coreName;
	private final boolean secure;

	public Context(String name, String shortName, String coreName, boolean secure) {
		this.name = name;
		this.shortName = shortName;
		this.coreName = coreName;
		this.secure = secure;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getCoreName() {
		return coreName;
	}

	public boolean getSecure() {
		return secure;
	}
}
