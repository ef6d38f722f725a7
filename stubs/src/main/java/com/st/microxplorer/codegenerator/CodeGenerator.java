/*
 * Stands in for the host program; not part of the plug-in. The host's code generator, of which the
 * plug-in only reads the firmware prefix (mcu.fwPrefix of the project file).
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mxsystem.MxSystem;

/**
 * Code generator of the host
 */
public class CodeGenerator {

	/**
	 * @return the firmware package prefix of the microcontroller
	 */
	public static String getCubeFWPrefix() {
		return MxSystem.getMxSystem().getProjectProperty("mcu.fwPrefix");
	}
}
