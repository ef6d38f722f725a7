package com.st.microxplorer.plugins.memorymap.gui;

import java.awt.Color;

/**
 * A colour of the memory map view and the id it is stored under
 */
public class RegColor {

	/**
	 * The id of the colour in the stored colour list
	 */
	private final String id;

	/**
	 * The colour
	 */
	private Color color;

	/**
	 * Constructor
	 * @param id the id of the colour
	 * @param color the colour
	 */
	public RegColor(String id, Color color) {
		this.id = id;
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
