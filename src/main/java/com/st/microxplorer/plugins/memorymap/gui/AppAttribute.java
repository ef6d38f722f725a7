package com.st.microxplorer.plugins.memorymap.gui;

/**
 * Start, stop, size, region object and context name of one application region. All are set only in
 * the constructor and read directly within the package.
 */
public class AppAttribute {
	
	/**
	 * The start address of the application region
	 */
	protected Long appStartAddress;
	
	/**
	 * The stop address of the application region
	 */
	protected Long appStopAddress;
	
	/**
	 * The size of the application region
	 */
	protected Long appSize;
	
	/**
	 * The application region
	 */
	protected Object appReg;
	
	/**
	 * The context name of the application region
	 */
	protected String contextName;
	
	/**
	 * Constructor
	 * @param appStartAddress
	 * @param appStopAddress
	 * @param appSize
	 * @param appReg
	 * @param contextName
	 */
	public AppAttribute(Long appStartAddress, Long appStopAddress, Long appSize, Object appReg, String contextName) {
		this.appStartAddress = appStartAddress;
		this.appStopAddress = appStopAddress;
		this.appSize = appSize;
		this.appReg = appReg;
		this.contextName = contextName;
	}

}
