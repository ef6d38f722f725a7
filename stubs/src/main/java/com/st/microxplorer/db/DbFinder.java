/*
 * Stands in for the host program; not part of the plug-in. The host's database, here read from the
 * project file (db.patchedFirmware).
 */
package com.st.microxplorer.db;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries of the host's database
 */
public class DbFinder {

	/**
	 * @return the patched firmware packages of the microcontroller, in a list the caller may change
	 */
	public static List<String> getPatchedMcuFirmware() {
		return new ArrayList<>(MxSystem.getMxSystem().getProjectList("db.patchedFirmware"));
	}
}
