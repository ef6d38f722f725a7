/*
 * Stands in for the host program; not part of the plug-in.
 */
package com.st.microxplorer.plugin;

/**
 * Colours the host shares with its plug-ins
 */
public interface IPluginColorsManager {
}
