/*
 * Stands in for the host program; not part of the plug-in. The microcontroller of the open
 * project, read from the project file's mcu.* keys, with its memory-map service.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.List;
import java.util.Properties;

/**
 * The microcontroller of the project
 */
public class Mcu {

	private final Properties project;

	private final MemoryMapService memoryMapService;

	public Mcu(Properties project) {
		this.project = project;
		memoryMapService = new MemoryMapService(this, project);
	}

	public boolean getMemoryMapAvailable() {
		return Boolean.parseBoolean(project.getProperty("mcu.memoryMapAvailable"));
	}

	public IMemoryMapService getMemoryMapService() {
		return memoryMapService;
	}

	/**
	 * @param name an IP name
	 * @return the IP, null when the microcontroller has none of that name
	 */
	public IP getIP(String name) {
		return "MEMORYMAP".equals(name) ? memoryMapService : null;
	}

	/**
	 * @return the core names, in the project file's order
	 */
	public List<String> getCores() {
		return MxSystem.getMxSystem().getProjectList("mcu.cores");
	}

	public String getDie() {
		return project.getProperty("mcu.die", "");
	}

	public boolean getTrustZoneEnable() {
		return Boolean.parseBoolean(project.getProperty("mcu.trustZone"));
	}

	public String getFwLibrary() {
		return project.getProperty("mcu.fwLibrary", "");
	}

	/**
	 * Marks the project modified and tells the system's listeners with EventMcuMemoryMapChange
	 */
	public void memoryMapChanged() {
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
		MxSystem.getMxSystem().fireEvent(this, "EventMcuMemoryMapChange");
	}
}
