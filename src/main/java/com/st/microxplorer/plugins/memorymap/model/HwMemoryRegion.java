package com.st.microxplorer.plugins.memorymap.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * One memory-map region with per-core name, type and reserved maps keyed by core name. The success
 * flag and last error are static, so all instances share them.
 */
public class HwMemoryRegion {
	/**
	 * Logger
	 */
	protected static final Logger LOG = Logger.getLogger(HwMemoryRegion.class.getName());

	/**
	 * Region start address
	 */
	protected long startAddr;
	
	/**
	 * Physical address
	 */
	private  long physicalAddr;

	/**
	 * Region size
	 */
	protected long size;

	/**
	 * Names for All cores 
	 */
	protected LinkedHashMap<String,String> names = new LinkedHashMap<>();
	
	
	/**
	 * Types for All cores
	 */
	protected LinkedHashMap<String,String> memTypes = new LinkedHashMap<>();
	
	/**
	 * Reserved parameter for all cores
	 */
	protected LinkedHashMap<String,Boolean> memReserved = new LinkedHashMap<>();
	
	/**
	 * Variables to manage not succeeded last operation
	 */

	protected static boolean isSuccess=false;
	/**
	 * Because this field is static, any instance's check can write it. getLastErrorMsg() reads it
	 * and resets it.
	 */
	protected static String lastErrMsg="";

	/**
	 * Constructor
	 * @param startAddr the starting address
	 * @param physicalAddr the physical address
	 * @param size the region size
	 * @param pNames names for all core
	 * @param pMemTypes types for all core
	 * @param pMemReserved reserved attribute for all core
	 */
	public HwMemoryRegion(long startAddr, long physicalAddr, long size, Map<String,String> pNames, Map<String,String> pMemTypes, Map<String, Boolean> pMemReserved ) {
		this.startAddr = startAddr;
		this.physicalAddr = physicalAddr;
		this.size = size;
		// Entries are copied, so later changes to the caller's maps do not reach the region. A
		// null or empty argument leaves the map empty. Every construction resets the shared status
		// to success.
		if(pNames != null && !pNames.isEmpty()) {
			this.names.putAll(pNames);}
		if(pMemTypes != null && !pMemTypes.isEmpty()) {
			this.memTypes.putAll(pMemTypes);}
		if(pMemReserved != null && !pMemReserved.isEmpty()) {
			this.memReserved.putAll(pMemReserved);}
		setSuccess();
		
	}
	/**
	 * Constructor
	 * @param cpReg the region to be copied
	 */
	public HwMemoryRegion(HwMemoryRegion cpReg) {
		// Only the start address, size and names are taken over. physicalAddr stays 0 and types
		// and reserved flags stay empty, so the type checks return false on a copy.
		this.startAddr = cpReg.startAddr;
		this.size = cpReg.size;

		if(cpReg.names != null && !cpReg.names.isEmpty()) {
			this.names.putAll(cpReg.names);
			LOG.debug("names: " + names + " " + cpReg.names);
		}
		
			
		setSuccess();
	}

	/**
	 * User notification shown while generating the memory region 
	 */
	String userNotification="";
	
	/**
	 * Set the user notification string
	 * @param pNotification
	 */
	public void setUserNotification(String pNotification) {
		this.userNotification=pNotification;
	}
	/**
	 * Get the user notification string
	 * @return the user notification
	 */
	public String getUserNotification() {
		return userNotification;
	}
	/**
	 * Last error detected
	 * @return the last error message
	 */
	public static String getLastErrorMsg() {
		// Reading the message clears it and marks the last action as successful.
		String ret=lastErrMsg;
		lastErrMsg="";
		isSuccess=true;
		return ret;
	}
	/**
	 * Set last error detected
	 */
	protected static void setLastErrorMsg(String msg) {
		isSuccess=false;
		// Only the first message is kept until it is read or setSuccess() runs.
		if(lastErrMsg.isEmpty()) {
			lastErrMsg=msg;
		}
	}
	/**
	 * Get the status of the last action
	 * Return true if last operation finished succesfully
	 */
	public static boolean isLastActionSuccess() {return isSuccess;}
	/**
	 * Reset fields for last operation
	 */
	
	protected static void setSuccess() {
		isSuccess=true;
		lastErrMsg="";
	}

	
	
	public void setName(String coreName, String regName) {
		names.put(coreName, regName);
	}
	public String getName(String coreName) {
		return names.get(coreName);
	}

	public void setSize(long size) {
		this.size = size;
	}
	public long getSize() {
		return size;
	}

	/**
	 * The end here is inclusive. For example, start 0x08000000 and size 0x1000 give 0x08000FFF.
	 */
	public long[] getStartEndAddr(){
		return new long[]{startAddr,startAddr+size-1};
	}

	public long getStartAddr(){
		return startAddr;
	}
	public long getPhysicalAddr() {
		return physicalAddr;
	}
		
	/**
	 * The end here is exclusive: the same region gives 0x08001000.
	 */
	public long getEndAddr() {
		return startAddr+size;
	}

	public void setStartAddr(long addr) {
		startAddr=addr;
	}

	public boolean isReserved(String coreName) {
		Boolean isReserved = memReserved.get(coreName);
		if (isReserved == null) {
			// This writes the message directly and leaves isSuccess unchanged.
			lastErrMsg = "Reserved attribute does not exist for " + coreName;
			return false;
		}
		return isReserved.booleanValue();
	}

	
	public boolean isSecureRegion(String coreName) {
	// Check if region is set to TrustZone Secure
		if(memTypes==null)
			return false;
		if(memTypes.isEmpty())
			return false;
		
		String memType = memTypes.get(coreName);
		if(memType==null) {
			lastErrMsg="Region type does not existe for " + coreName;
			return false;
		}
		// Upper-casing makes the match case-insensitive. "S" and "C" both count as secure.
		memType = memType.toUpperCase();
		if(memType.isEmpty()) {
			lastErrMsg="Region type is empty for " + coreName;
			return false;
		}

		
		return memType.equals("S") || memType.equals("C");
		
	}
	
	public boolean isNonSecureRegion(String coreName) {
	// Check if region is set to TrustZone Non-Secure
		if(memTypes==null)
			return false;
		if(memTypes.isEmpty())
			return false;
		
		String memType = memTypes.get(coreName);
		if(memType==null) {
			lastErrMsg="Region type does not existe for " + coreName;
			return false;
		}
		memType = memType.toUpperCase();
		if(memType.isEmpty()) {
			lastErrMsg="Region type is empty for " + coreName;
			return false;
		}

		// "N" and "NON-SECURE" both count as non-secure, in any case.
		return memType.equals("N") || memType.equals("NON-SECURE");
		
	}
	
	public boolean isAllAccessRegion(String coreName) {
		// Check if region is accessible from all
			if(memTypes==null)
				return false;
			if(memTypes.isEmpty())
				return false;
			
			String memType = memTypes.get(coreName);
			if(memType==null) {
				lastErrMsg="Region type does not exist for " + coreName;
				return false;
			}
			memType = memType.toUpperCase();
			if(memType.isEmpty()) {
				lastErrMsg="Region type is empty for " + coreName;
				return false;
			}

			
			return memType.equals("A");
			
		}	


	public boolean isTzRegion(String coreName) {
		// Check if region type is "T0"
			if(memTypes==null)
				return false;
			if(memTypes.isEmpty())
				return false;
			
			String memType = memTypes.get(coreName);
			if(memType==null) {
				lastErrMsg="Region type does not exist for " + coreName;
				return false;
			}
			memType = memType.toUpperCase();
			if(memType.isEmpty()) {
				lastErrMsg="Region type is empty for " + coreName;
				return false;
			}

			
			return memType.equals("T0");
			
		}	

	public boolean isAccessBlockedRegion(String coreName) {
		// Check if region is locked by mcu (Return true if region is not accessible)
		if(names.isEmpty())
			return true;
		// A missing or empty name counts as blocked. Otherwise the region is blocked only when its
		// name contains "Not accessible", and that match is case-sensitive.
		String regName = names.get(coreName);
		if(regName==null || regName.isEmpty())
			return true;

		return regName.contains( "Not accessible");
	}

	
	public boolean isEqualTo(HwMemoryRegion otherRegion) {
		// Matching start and exclusive end also means matching size, so this gives the same result
		// as equals(HwMemoryRegion).
		if ((this.getStartAddr() == otherRegion.getStartAddr()) && (this.getEndAddr() == otherRegion.getEndAddr())) {
			return true;
		}else {
			return false;
		}
	}
	
	

	@Override
	public String toString(){
		String retStr="       ";

		retStr+="Start address: " + Long.toHexString(startAddr);
		// This uses integer division. For example, 1536 bytes print as 1KB and anything under 1024
		// prints as 0KB.
		retStr+="    size: " + size/1024 + "KB";
		for(Map.Entry<String, String> entry : names.entrySet()) {
			retStr+="   " + entry.getKey() + ": " + entry.getValue();
		}
		return retStr;
	}

	public boolean equals(HwMemoryRegion mr) {
		return this.startAddr==mr.getStartAddr() && this.size==mr.getSize();
	}

	public static String toHexStr(long addr) {
		// The result has at least eight uppercase hex digits and is never truncated. For example,
		// 0x8000000 gives "08000000".
		return String.format("%08X", addr);
	}
	/**
	 * Return the values without the last empty element
	 * @param values
	 * @return the values without the last one
	 */
	public static String[] getUiValuesWoEmpty(String[] values) {
		// The last element is dropped. An empty array gives length -1 and throws
		// NegativeArraySizeException.
		String[] ret=new String[values.length-1];
		for(int i=0; i<values.length-1; i++) {
			ret[i]=values[i];
		}
		return ret;
	}

	/**
	 * Return a more human readable memory size(KB MB GB)
	 * @param size
	 * @param combined if true return a combined size such 1044 as "1KB20B"
	 * @return the display size
	 */
	public static String getDisplaySize(long size, boolean combined) {

		String sizeStr;

		// Units are binary: 1073741824 is 2^30 and 1048576 is 2^20. With combined set, the
		// remainder is formatted recursively, so 1049600 gives "1MB1KB". Otherwise the value is
		// truncated, so 1536 gives "1KB".
		if(size >= 1073741824L) {
			double unitValue= (double)size / 1073741824L;
			long remainder=size % 1073741824L;
			sizeStr=Integer.toString((int)unitValue) + "GB";
			if(combined)
				if(remainder!=0)
					return sizeStr+getDisplaySize(remainder, combined);
			return sizeStr;
		}

		if(size >= 1048576L) {
			double unitValue= (double)size / 1048576L;
			long remainder=size % 1048576L;
			sizeStr=Integer.toString((int)unitValue) + "MB";
			if(combined)
				if(remainder!=0)
					return sizeStr+getDisplaySize(remainder, combined);
			return sizeStr;
		}

		if(size >= 1024L) {
			double unitValue= (double)size / 1024L;
			long remainder=size % 1024L;
			sizeStr=Integer.toString((int)unitValue) + "KB";
			if(combined)
				if(remainder!=0)
					return sizeStr+getDisplaySize(remainder, combined);
			return sizeStr;
		}

		// Sizes below 1024, zero and negative values included, are shown in bytes.
		return Integer.toString((int)size) + "B";
	}
	/**
	 * Return the display size unit
	 * @param size
	 * @return the size unit
	 */
	public static String getSizeUnitString(long size) {
		// Zero gives "B", which matches the result for any size below 1024.
		if(size==0)
			return "B";
		if(size >= 1073741824L) {
			return "GB";
		}
		if(size >= 1048576L) {
			return "MB";
		}
		if(size >= 1024L) {
			return "KB";
		}
		return "B";
	}
	/**
	 * Return the value of the size scaled by the unit
	 * @param size
	 * @return the scaled size value
	 */
	public static String getSizeValueString(long size) {

		if(size >= 1073741824L) {
			double unitValue= (double)size / 1073741824L;
			long remainder=size % 1073741824L;
			if(remainder==0)
				return Long.toString((long)unitValue);
			// An inexact size is shown as a double. For example, 1536 gives "1.5" while 2048 gives
			// "2".
			return Double.toString(unitValue);
		}

		if(size >= 1048576L) {
			double unitValue= (double)size / 1048576L;
			long remainder=size % 1048576L;
			if(remainder==0)
				return Long.toString((long)unitValue);
			return Double.toString(unitValue);
		}

		if(size >= 1024L) {
			double unitValue= (double)size / 1024L;
			long remainder=size % 1024L;
			if(remainder==0)
				return Long.toString((long)unitValue);
			return Double.toString(unitValue);
		}

		return Long.toString(size);
	}
}
