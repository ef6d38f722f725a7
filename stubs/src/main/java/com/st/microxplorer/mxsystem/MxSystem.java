/*
 * Stands in for the host program; not part of the plug-in. The host's system: it loads a project
 * file (java.util.Properties) into an Mcu and tells its listeners what happens to the project.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The host's system: one instance, holding the open project
 */
public class MxSystem {

	private static final MxSystem mxSystem = new MxSystem();

	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	/** The open project file */
	private Properties project = new Properties();

	/** The microcontroller of the open project */
	private Mcu mcu;

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	public static Mcu getMxMcu() {
		return mxSystem.mcu;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	/**
	 * Loads a project file and its microcontroller. The stand-in opens one project per start of
	 * the host, so the listeners of an earlier start are dropped.
	 * @param path the project file
	 * @throws IOException when the file can't be read
	 */
	public void openProject(String path) throws IOException {
		Properties loaded = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			loaded.load(in);
		}
		project = loaded;
		mcu = new Mcu(project);
		listeners = new PropertyChangeSupport(this);
	}

	/**
	 * Closes the project: tells the listeners with EventMxSystemCloseProject
	 */
	public void closeProject() {
		fireEvent(this, "EventMxSystemCloseProject");
	}

	/**
	 * Tells the listeners of an event
	 * @param source the object the event comes from
	 * @param eventName the event
	 */
	public void fireEvent(Object source, String eventName) {
		listeners.firePropertyChange(new PropertyChangeEvent(source, eventName, null, null));
	}

	/**
	 * @param key a key of the project file
	 * @return its value, "" when absent
	 */
	public String getProjectProperty(String key) {
		return project.getProperty(key, "").trim();
	}

	/**
	 * @param key a key of the project file whose value is a comma list
	 * @return the values of the list, none when absent
	 */
	public List<String> getProjectList(String key) {
		List<String> values = new ArrayList<>();
		for (String value : getProjectProperty(key).split(",")) {
			if (!value.isBlank()) {
				values.add(value.trim());
			}
		}
		return values;
	}
}
