package com.st.microxplorer.plugins.memorymap.model;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryMapping;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Entry point to use the Memory Map.<br>
 * The current implementation retrieve the memory map in a MemoryMap instance,<br>
 * and provide to the clients a map of MemoryRegion instances.
 * 
 *
 */
public class HwMemoryMap {
	/**
	 * Logger
	 */
	protected static final Logger LOG = Logger.getLogger(HwMemoryMap.class.getName());

	/**
	 * Memory Map Service
	 */
	protected IMemoryMapService lMemoryMapService;
	/**
	 * Number of rows of the memory map
	 */
	protected int nbOfRows;
	/**
	 * Data container
	 */
	private HwMemoryRegion[] data;
	
	/**
	 * CPU core list
	 */
	protected List<String> coresList = new ArrayList<> ();
	
	protected long totalSize;

	/**
	 * Memory types for every cpu core, by region start address
	 */
	protected Map<Long, Map<String, String>> memTypesWithAddress;
	
	/**
	 * Memory region names for every cpu core, by region start address
	 */
	protected Map<Long, Map<String, String>> memNamesWithAddress;
	
	/**
	 * Number of memory ranges read from the memory mapping
	 */
	protected int baseSize;
	
	IMemoryMapService mmService;

	/**
	 * Empty the memory map
	 */
	public void clear() {
		this.data = new HwMemoryRegion[0];
		this.nbOfRows = 0;
		if(this.coresList!=null)
			this.coresList.clear();
		this.totalSize=0;
	}

	/**
	 * Create or update the memory map data structures
	 */
	public void createMemoryMap() {
		// With no service or with MMT not activated, the map is emptied and the method returns, so
		// it holds no region.
		lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
		
		if (lMemoryMapService == null) {
	        clear();
	        return;
		}

		if(!lMemoryMapService.MMTActivated()) {
			clear();
			return;
		}
	
		List<String> initialCoreList = MxSystem.getMxMcu().getCores();
		// With no cores the method returns before any field is changed, so the data from an
		// earlier build is kept.
		if(initialCoreList.isEmpty())
			return;
		
		coresList.clear();
		coresList.addAll(initialCoreList);
		
		MemoryMapping mm = lMemoryMapService.getMemoryMapping();
		
		baseSize=mm.getNumberOfRange();
		LOG.debug("baseSize: " + baseSize);
		
		int row=0;
		
		// data gets one slot per range, filled in the order getMemoryRanges() returns them. That
		// list must not hold more entries than getNumberOfRange().
		nbOfRows = mm.getNumberOfRange();
		data = new HwMemoryRegion[ nbOfRows ];

		memTypesWithAddress = new LinkedHashMap<Long, Map<String, String>>();
		memNamesWithAddress = new LinkedHashMap<Long, Map<String, String>>();
		
		for(MemoryMapping.MemoryRange mr : mm.getMemoryRanges()) {
			long size = mr.getSize();
			Map<String,String> names = new LinkedHashMap<>();
			Map<String,String> memTypes = new LinkedHashMap<>();
			Map<String, Boolean> memReserved = new LinkedHashMap<String, Boolean>();
			long startAddr = mr.getBaseAddress();
			long physicalAddr = mr.getPhysicalAddress();
			
			// Names and reserved flags are looked up per core, but every core gets the same
			// security type from the range.
			for(String coreName : coresList) {
				names.put(coreName, mr.getCoresInfo(coreName));
				memTypes.put(coreName, mr.getSecurity());
				memReserved.put(coreName, mr.getmCoresReserved(coreName));
				// Both lookup maps are keyed by start address. A later range with the same start
				// address replaces the earlier entry.
				memNamesWithAddress.put(startAddr, names);
				LOG.debug("mr.getSecurity(): " + mr.getSecurity());
			}
			
			HwMemoryRegion memReg = new HwMemoryRegion(startAddr, physicalAddr, size, names, memTypes, memReserved);  
			memReg.setUserNotification(mr.getUserNotification());
			LOG.debug("startAddr: " + startAddr  + " memTypes: " + memTypes);
			memTypesWithAddress.put(startAddr, memTypes);
			
			data[row]=memReg;
			row++;
		}
					
		totalSize = calculateTotalSize();
	}	
	
	
	/**
	 * 
	 * @param startAddress Start Address of the Regions
	 * @return Names of the regions
	 */
	public Map<String, String> getName(Long startAddress ) {
		
		Map<String, String> names = new LinkedHashMap<>(); 
		
		LOG.debug("getName");
		
		// This is a linear scan. When no address matches, an empty new map is returned, never
		// null. Before createMemoryMap() has built the maps, this throws NullPointerException.
		for (Map.Entry<Long, Map<String, String>> entry : memNamesWithAddress.entrySet()) {
			LOG.debug("key: " + entry.getKey() 
				+ " address:  "  + startAddress 
				+ " value: " + entry.getValue());
			
			if (startAddress.equals(entry.getKey())) {
		        names = entry.getValue();
		        LOG.debug("name: " + names);
		    }
		}
		LOG.debug("names: " + names);
		return names;
	}
	
	/**
	 * 
	 * @param startAddress Start Address of the Regions
	 * @return Type of the regions
	 */
	public Map<String, String> getType(Long startAddress ) {
		
		Map<String, String> type = new LinkedHashMap<>(); 
		
		for (Map.Entry<Long, Map<String, String>> entry : memTypesWithAddress.entrySet()) {
			LOG.debug("key: " + entry.getKey() 
				+ " address:  "  + startAddress 
				+ " value: " + entry.getValue());
			
			if (startAddress.equals(entry.getKey())) {
		        type = entry.getValue();
		        LOG.debug("type: " + type);
		    }
		}
		LOG.debug("type: " + type);
		return type;
		
	}
	

	/**
	 * Compute the total memory size managed
	 */
	private long calculateTotalSize() {
		long retValue =0;
		
		// Null slots are skipped. For example, ranges of 0x20000 and 0x8000 bytes give 163840.
		for(int r=0; r<nbOfRows; r++) {
			if(data[r] != null ) {
				retValue += data[r].getSize();
			}
		}
		return retValue;
	}
	/**
	 * Get a copy of the memory map
	 * @return the memory regions
	 */
	public HwMemoryRegion[] getMemoryMap() {
		// The array is new but holds the same region objects, so changes to a region are seen by
		// the map. After clear() the copy is empty.
		HwMemoryRegion[] retData= new HwMemoryRegion[nbOfRows];
		System.arraycopy(this.data, 0, retData, 0, nbOfRows);
		return retData;
	}
	
	/**
	 * Get the core list
	 * @return the core names
	 */
    public List<String> getCoresList() { return coresList; }
	
	/**
	 * The result is derived from the summed sizes, not from any region's address. For example, a
	 * total of 0x30000 gives 0x2FFFF.
	 */
	public long getHighestAddr() {return totalSize-1;}
	
	public long getTotalSize() {return totalSize;}

	/**
	 * A null name is replaced by a generated one. Only with more than one core are the shared flag
	 * and the linked region used: a slave region when shared, a reserved aliased region otherwise.
	 * Without a matching context, null is passed as the context.
	 */
	public Object addAppRegion(Long startAddress, Long size, String sizeUnit, String coreName, String name, String contextName, boolean shared) {
		if (name == null) {
			name =lMemoryMapService.generateValidAppRegName();
		}
		Context context = getContextFromName(contextName);	
		if(context != null) {
			if(MxSystem.getMxMcu().getCores().size()>1) { //check the number of cores
				Object appReg;
				//add the memory region
				appReg = lMemoryMapService.addAppRegion(startAddress, size, sizeUnit, coreName, name, context);
				if(appReg!=null) {
					//add the shared parameter to the new region, which is the active one
					((MemoryMapService)lMemoryMapService).setParameterValue("Shared", String.valueOf(shared));
					if(shared) {
						//Create also the slave region
						lMemoryMapService.addSlaveRegions(appReg);
					}else {
						//Create also the aliased region
						lMemoryMapService.addReservedAliasedRegion(appReg);
					}
				}
				return appReg;
			}
			else {
				//single core
			return lMemoryMapService.addAppRegion(startAddress, size, sizeUnit, coreName, name, context);
			}
		}
		else {
			//no matching context
			return lMemoryMapService.addAppRegion(startAddress, size, sizeUnit, coreName, name, null);
			}
		}
	
	/**
	 * Get the selected context
	 * @param contextName the name of the selected context on the GUI
	 * @return context selected in context panel
	 */
	public Context getContextFromName(String contextName) {
		// The first context whose name equals contextName exactly is returned. When none matches,
		// the result is null.
		for(Context context : lMemoryMapService.getSupportedContext()) {
			if(context.getName().equals(contextName)) {
				return context;
			}
		}
		return null;
	}

	/***
	 * Set names for the application region
	 * @param MEM_ID Region ID
	 * @param AppRegionName Region name
	 * @return true if the name was set
	 */
	public boolean setAppRegionName(Object MEM_ID, String AppRegionName) {
		// The active region is read before renaming and is restored only when renaming fails.
		Object activeAppRegion=this.lMemoryMapService.getActiveAppRegion();
			if (!lMemoryMapService.setAppRegionName(MEM_ID, AppRegionName)) {
				lMemoryMapService.setActiveAppRegion(activeAppRegion);
				return false;
			}
			return true;
	}
	
	/**
	 * Get names for the application region
	 * @param MEM_ID Region ID
	 * @return the region name
	 */
	public String getAppRegionName(Object MEM_ID) {
		String appName = lMemoryMapService.getAppRegionName(MEM_ID);
		LOG.debug("getAppRegionName, name: " + appName);
		return appName;
	}
	
	public LinkedList<Object> getAppRegionList(){
		return lMemoryMapService.getAppRegionList();

		
	}
	
	public boolean removeAppRegionName(Object MEM_ID) {
		// Linked regions are removed first. The return value reports only the removal of MEM_ID
		// itself.
		lMemoryMapService.removeLinkedAssociatedRegion(MEM_ID);
		return lMemoryMapService.removeAppRegion(MEM_ID);
		
	}
	


}
