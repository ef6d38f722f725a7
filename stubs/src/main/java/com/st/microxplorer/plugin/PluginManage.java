/*
 * Stands in for the host program; not part of the plug-in. The host's plug-in registry, with the
 * host's own plug-ins that the memory-map plug-in asks for: "Updater" (from the project file's
 * updater.* keys), "Project Manager" and "AnalyticsPlugin" (which logs the events it is sent).
 */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The registered plug-ins, by name
 */
public class PluginManage {

	static final Logger LOG = Logger.getLogger(PluginManage.class.getName());

	/**
	 * The firmware updater: task 1 lists the firmware packages, task 8 tells whether there are any,
	 * task 4 tells whether a package is installed (1) or not (0)
	 */
	static class Updater extends PluginView {
		@Override
		public Object getSpecificTask(int iTypeTask, Object clParamTask) {
			List<String> packages = MxSystem.getMxSystem().getProjectList("updater.packages");
			switch (iTypeTask) {
			case 1:
				return packages;
			case 8:
				return !packages.isEmpty();
			case 4:
				return MxSystem.getMxSystem().getProjectProperty("updater.installed").equals(clParamTask) ? 1 : 0;
			default:
				return null;
			}
		}
	}

	/**
	 * The project manager: task 44 is done before the firmware list is refreshed
	 */
	static class ProjectManager extends PluginView {
		@Override
		public Object getSpecificTask(int iTypeTask, Object clParamTask) {
			LOG.info("Project Manager task " + iTypeTask);
			return null;
		}
	}

	/**
	 * Analytics: task 8 adds data to the event, task 10 sends the event
	 */
	static class Analytics extends PluginView {
		private final List<Object> event = new ArrayList<>();

		@Override
		public Object getSpecificTask(int iTypeTask, Object clParamTask) {
			if (iTypeTask == 8) {
				event.addAll((List<?>) clParamTask);
			} else if (iTypeTask == 10) {
				LOG.info("Analytics event: " + event);
				event.clear();
			}
			return null;
		}
	}

	private static final Map<String, PluginView> plugins = new HashMap<>();

	static {
		plugins.put("Updater", new Updater());
		plugins.put("Project Manager", new ProjectManager());
		plugins.put("AnalyticsPlugin", new Analytics());
	}

	/**
	 * @param name a plug-in name
	 * @return the plug-in, null when none has that name
	 */
	public static PluginView getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * Registers a plug-in in the host
	 * @param name its name
	 * @param plugin the plug-in
	 * @param parentPanel the host's main panel
	 */
	public static void addPlugin(String name, PluginView plugin, MainPanel parentPanel) {
		plugin.parentPanel = parentPanel;
		plugins.put(name, plugin);
	}
}
