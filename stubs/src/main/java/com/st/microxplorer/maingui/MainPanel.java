/*
 * Stands in for the host program; not part of the plug-in. The host's main panel: one plain tab
 * for the rest of the host and a tab per plug-in, and the project's modified flag.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * The tabs of the host and the project's modified flag, which fires the "modified" property
 */
public class MainPanel extends JPanel implements IPluginColorsManager {

	private final JTabbedPane tabs = new JTabbedPane();

	/** The tab of each plug-in that has one */
	private final Map<PluginView, Component> pluginTabs = new HashMap<>();

	private boolean modified;

	public MainPanel() {
		super(new BorderLayout());
		tabs.addTab("Pinout & Configuration", new JLabel("The rest of the host program", SwingConstants.CENTER));
		add(tabs);
	}

	public JTabbedPane getTabs() {
		return tabs;
	}

	/**
	 * Adds the tab of a plug-in
	 * @param plugin the plug-in
	 * @param title the tab title
	 * @param ui the tab content
	 */
	public void addPluginTab(PluginView plugin, String title, Component ui) {
		tabs.addTab(title, ui);
		tabs.setTabComponentAt(tabs.getTabCount() - 1, new JLabel(title));
		pluginTabs.put(plugin, ui);
	}

	/**
	 * Shows the tab title of a plug-in in red while it is in error
	 */
	public void showPluginError(PluginView plugin, boolean error) {
		int index = tabs.indexOfComponent(pluginTabs.get(plugin));
		if (index >= 0) {
			tabs.getTabComponentAt(index).setForeground(error ? Color.RED : null);
		}
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * Marks the project modified
	 */
	public void setModified() {
		modified = true;
		firePropertyChange("modified", false, true);
	}

	public void resetModified() {
		modified = false;
		firePropertyChange("modified", true, false);
	}

	/**
	 * The stand-in has no output tab to show or hide.
	 */
	public void showOutputTab(boolean show) {
	}

	/**
	 * @return the colours manager of the host
	 */
	public IPluginColorsManager getMcuColorsManager() {
		return this;
	}
}
