/*
 * Stands in for the host program; not part of the plug-in. A wireless firmware of the firmware list.
 */
package com.st.microxplorer.mcu.memorymap;

/**
 * A wireless firmware: its name and version
 */
public class CWBFirmware {

	private final String fwName;
	private final String fwVersion;

	public CWBFirmware(String fwName, String fwVersion) {
		this.fwName = fwName;
		this.fwVersion = fwVersion;
	}

	public String getFwName() {
		return fwName;
	}

	public String getFwVersion() {
		return fwVersion;
	}
}
