/*
 * Stands in for the host program; not part of the plug-in. The host's colour chart.
 */
package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * Colours of the host's GUI
 */
public enum STGraphicChart {
	BlackFG(new Color(30, 30, 30)), Fuchsia(new Color(230, 0, 126)), LightBlue(new Color(60, 180, 230));

	private final Color color;

	STGraphicChart(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
