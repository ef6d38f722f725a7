/*
 * Stands in for the host program; not part of the plug-in. The memory-map service of the
 * microcontroller, as the plug-in sees it.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;

import java.util.LinkedList;

/**
 * The memory-map service: the hardware memory map and the application regions of the project
 */
public interface IMemoryMapService {

	boolean MMTActivated();

	boolean getMmServiceInitialized();

	MemoryMapping getMemoryMapping();

	LinkedList<Context> getSupportedContext();

	Object addAppRegion(long startAddress, long size, String sizeUnit, String coreName, String name, Context context);

	void addSlaveRegions(Object appRegion);

	void addReservedAliasedRegion(Object appRegion);

	void removeLinkedAssociatedRegion(Object appRegion);

	boolean removeAppRegion(Object appRegion);

	String generateValidAppRegName();

	void setVerifyAppRegName();

	boolean setAppRegionName(Object appRegion, String name);

	String getAppRegionName(Object appRegion);

	LinkedList<Object> getAppRegionList();

	Object getActiveAppRegion();

	void setActiveAppRegion(Object appRegion);

	String getLastError();

	boolean isInvalidRegionExist();

	String getCoherencyError();

	boolean setMMTConfigApplied(boolean applied);

	boolean getMMTConfigApplied();

	boolean setMMTProjectManagerApplied(boolean applied);

	boolean getMMTProjectManagerApplied();

	boolean getMMTFirstProjectManagerApplied();

	void setMMTFirstProjectManagerApplied(boolean first);

	LinkedList<CWBFirmware> getWBFirmwareDB();

	String getUserWBFwPath();

	void RefreshFW();

	void setWBFirmwareChoice(CWBFirmware firmware);
}
