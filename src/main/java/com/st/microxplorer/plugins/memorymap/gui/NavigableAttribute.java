package com.st.microxplorer.plugins.memorymap.gui;

import com.st.microxplorer.plugins.memorymap.model.HwMemoryRegion;

/**
 * One entry of the navigable address list. appStatus tells whether it stands for an application
 * region, with appReg set, or for a hardware region.
 */
public class NavigableAttribute {
	/**
	 * The start address of the region
	 */
	protected Long startAddress;
	/**
	 * The stop address of the region
	 */
	protected Long stopAddress;
	/**
	 * The application region
	 */
	protected Object appReg;
	/**
	 * The hardware memory region
	 */
	protected HwMemoryRegion hwMemRegion;
	
	/**
	 * Boolean to know if the region is an application or not
	 */
	protected Boolean appStatus;

	/**
	 * The addresses arrive as primitive longs, so this constructor never stores null in them. Only
	 * the setters can.
	 */
	public NavigableAttribute(Boolean appStatus, long startAddress, long stopAddress, Object appReg, HwMemoryRegion hwMemRegion){
		this.startAddress = startAddress;
		this.stopAddress = stopAddress;
		this.appReg = appReg;
		this.hwMemRegion = hwMemRegion;
		this.appStatus = appStatus;
	}

	public Long getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(Long startAddress) {
		this.startAddress = startAddress;
	}

	public Long getStopAddress() {
		return stopAddress;
	}

	public void setStopAddress(Long stopAddress) {
		this.stopAddress = stopAddress;
	}

	public Object getAppReg() {
		return appReg;
	}

	public void setAppReg(Object appReg) {
		this.appReg = appReg;
	}

	public HwMemoryRegion getHwMemRegion() {
		return hwMemRegion;
	}

	public void setHwMemRegion(HwMemoryRegion hwMemRegion) {
		this.hwMemRegion = hwMemRegion;
	}

	public void setAppStatus(Boolean appStatus) {
		this.appStatus = appStatus;
	}

	public Boolean getAppStatus() {
		return appStatus;
	}
}
