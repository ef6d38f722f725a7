/*
 * Stands in for the host program; not part of the plug-in. The host's icon list: every icon is a
 * blank placeholder, a plain white image of the asked size.
 */
package com.st.microxplorer.customgui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons the plug-in asks for by name
 */
public enum IconsList {
	ErrorSmall, Expand, Help, Info, MmtPadlockReservedRegion, Search, SwitchOff, SwitchOn, Trash;

	/** Size of an icon asked for without one */
	private static final int DEFAULT_SIZE = 16;

	public Icon getIcon() {
		return getIcon(DEFAULT_SIZE);
	}

	public Icon getIcon(int size) {
		return getIcon(size, size);
	}

	public Icon getIcon(int width, int height) {
		return getIcon(width, height, name());
	}

	/**
	 * @param width the icon width
	 * @param height the icon height
	 * @param description the icon description
	 * @return a white image of the given size
	 */
	public Icon getIcon(int width, int height, String description) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		return new ImageIcon(image, description);
	}
}
