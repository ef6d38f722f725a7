/*
 * Adds an application region described by an incoming event to the memory map, and refreshes the
 * panel and the table only when the add succeeds, so a failed add leaves the display as it was.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import com.st.microxplorer.plugins.memorymap.model.HwMemoryMap;

import org.apache.log4j.Logger;

public class ReceiveEvent implements ListenerEvent {
	
	static final Logger LOG = Logger.getLogger(ReceiveEvent.class.getName());
	
	
	private final MemoryMapPanel panel;
	private final MemoryMapTable table;
	private final HwMemoryMap mm;
	
	public ReceiveEvent(MemoryMapPanel panel, MemoryMapTable table, HwMemoryMap mm) {
		
		this.panel = panel;
		this.table = table;
		this.mm = mm;
		
	}

	@Override
	public boolean sendEvent(EventsObject event) {
		// Add region in memory map
		
		Object addedRegion = mm.addAppRegion(event.getAddress(), event.getSize(),event.getSizeUnit(),event.getCoreName(), 
 			   event.getName(), event.getContextName(), event.getShared() );
		// A null result means no region was created, so false is returned before the message field
		// or the table is touched.
		if(addedRegion == null) {
			return false;
		}
		// Clears the message field, shows the new region's settings, then rebuilds the table from
		// the updated map.
		panel.emptyMsgField();
		panel.updateRegionSettings(addedRegion);
		table.clearAndFillTable();
		return true;
		
	}
	
	

}
