/*
 * Stands in for the host program; not part of the plug-in. The base of the host's plug-ins.
 */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MainPanel;

/**
 * A plug-in of the host
 */
public abstract class PluginView {

	/** True for a plug-in that is a tool */
	protected boolean isTool;

	/** The host's main panel, set when the plug-in is registered */
	protected MainPanel parentPanel;

	/**
	 * Shows the plug-in in error, or not: its tab title is red while in error
	 * @param error true when in error
	 */
	public void setPluginError(boolean error) {
		if (parentPanel != null) {
			parentPanel.showPluginError(this, error);
		}
	}

	/**
	 * Runs a task the plug-in offers to others
	 * @param iTypeTask the task
	 * @param clParamTask its parameter
	 * @return its result
	 */
	public abstract Object getSpecificTask(int iTypeTask, Object clParamTask);
}
