/*
 * Stands in for the host program; not part of the plug-in.
 */
package com.st.microxplorer.plugin;

/**
 * The host's menu bar, where a plug-in may add menus
 */
public interface IPluginMenuBar {
}
