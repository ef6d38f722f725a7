package com.st.microxplorer.plugins.memorymap.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * Tracks the color selected in a color chooser.
 */
class ColorTracker implements ActionListener {
    /** The selected color */
	private Color color;
	
	/** The color chooser */
	private JColorChooser chooser;

	/**
	 * Default constructor
	 * 
	 * @param chooser
	 *            the color chooser
	 */
	public ColorTracker(JColorChooser chooser) {
		this.chooser = chooser;
	}

	/** 
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Copies the chooser's color when the action fires. Until then getColor returns null.
		color = chooser.getColor();
	}

	/**
	 * @return the selected color
	 */
	public Color getColor() {
		return color;
	}
	
}
