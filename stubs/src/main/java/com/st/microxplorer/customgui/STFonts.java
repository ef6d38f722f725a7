/*
 * Stands in for the host program; not part of the plug-in. The host's fonts.
 */
package com.st.microxplorer.customgui;

import java.awt.Font;

/**
 * Fonts of the host's GUI
 */
public class STFonts {

	private static final Font FONT_SMALL_REGULAR = new Font(Font.DIALOG, Font.PLAIN, 11);

	public static Font getFONT_SMALL_REGULAR() {
		return FONT_SMALL_REGULAR;
	}

	public static Font getFONT_SMALL_ITALIC() {
		return FONT_SMALL_REGULAR.deriveFont(Font.ITALIC);
	}

	public static Font getFONT_SMALL_BOLD() {
		return FONT_SMALL_REGULAR.deriveFont(Font.BOLD);
	}
}
