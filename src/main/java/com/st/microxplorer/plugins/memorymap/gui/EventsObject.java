package com.st.microxplorer.plugins.memorymap.gui;

import java.util.EventObject;

/**
 * This class is intended to contain data from a selected region that will
 * be sent as an event through the memory map table.
 */

public class EventsObject extends EventObject 
{
	/**
	 * The name of the application region
	 */
	protected String name;
	

	/**
	 * The corename related with the context in which the application region will be added
	 */
	protected String coreName;
	/**
	 * The start address of the memory region to be mapped with the app
	 */
	protected Long address;

	/**
	 * The size of the memory region to be mapped with the app
	 */
	protected Long size;

	/**
	 * The unit (B, KB, MB) of the size 
	 */
	protected String sizeUnit;
	/**
	 * The context name in which the app will be mapped
	 */
	protected String contextName;

	/**
	 * Boolean flag set to true if we want the app to be shared between CPUs 
	 */
	private boolean shared;

	/**
	 * EventsObject() constructor
	 * @param source
	 * @param address
	 * @param size
	 * @param sizeUnit
	 * @param name
	 * @param coreName
	 * @param contextName
	 * @param shared
	 */
	protected EventsObject(Object source, Long address, Long size, String sizeUnit, String name, String coreName, String contextName, boolean shared) 
	{
		// EventObject rejects a null source with IllegalArgumentException. Here size is already in
		// bytes, and sizeUnit only records the unit the user chose. coreName is "" when no context
		// matched.
		super(source);
		this.name = name;
		this.coreName = coreName;
		this.address = address;
		this.size = size;
		this.sizeUnit = sizeUnit;
		this.contextName = contextName;
		this.shared = shared;
	}

/* *************************************************************************************************************************************
 *  Access
 ******************************************************************************************************************************************/
	protected String getName()
	{
		return this.name;
	}
	
	protected String getCoreName()
	{
			return this.coreName;
	}
	
	protected String getContextName()
	{
		return this.contextName;
	}
	
	protected Long getAddress()
	{
		return this.address;
	}
	
	protected Long getSize()
	{
		return this.size;
	}

	protected String getSizeUnit(){
		return this.sizeUnit;
	}
	
	protected boolean getShared()
	{
		return this.shared;
	}
}
