/*
 * Stands in for the host program; not part of the plug-in. The host scales sizes to the screen;
 * this stand-in keeps them as they are.
 */
package com.st.microxplorer.customgui;

/**
 * Size constants and scaling of the host's GUI
 */
public class STGuiConst {

	/**
	 * @param size a size in pixels
	 * @return the size scaled to the screen, rounded
	 */
	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}

	/**
	 * @param size a size in pixels
	 * @return the size scaled to the screen, rounded up
	 */
	public static int resizeIntMax(double size) {
		return (int) Math.ceil(size);
	}
}
