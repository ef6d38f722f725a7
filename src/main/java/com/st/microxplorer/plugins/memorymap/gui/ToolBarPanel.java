/*
 * Builds a bar that holds Import and Export buttons in an inner panel, docked at the right edge.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ToolBarPanel extends JPanel{
	
		
	public ToolBarPanel(MemoryMapPanel mmPanel) {
		
		setLayout(new BorderLayout());
		
		//Buttons
		JButton importButton = new JButton("Import");
		JButton exportButton = new JButton("Export");
		
		//Panel buttons
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setSize(new Dimension(buttonsPanel.getSize().width,40));
		buttonsPanel.add(importButton);
		buttonsPanel.add(exportButton);
		// EAST gives the button panel its preferred width at the right edge of the bar.
		add(buttonsPanel,BorderLayout.EAST);

		
	}
	
}
