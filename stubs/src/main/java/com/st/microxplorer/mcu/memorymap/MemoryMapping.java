/*
 * Stands in for the host program; not part of the plug-in. The hardware memory map of the
 * microcontroller, read from the project file's range.N keys.
 */
package com.st.microxplorer.mcu.memorymap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The hardware memory ranges of the microcontroller
 */
public class MemoryMapping {

	/**
	 * A hardware memory range, as each core sees it
	 */
	public static class MemoryRange {
		private final long baseAddress;
		private final long physicalAddress;
		private final long size;
		private final String security;
		private final Map<String, String> coresInfo = new LinkedHashMap<>();
		private final Map<String, Boolean> coresReserved = new LinkedHashMap<>();
		private final String userNotification;
		private final boolean externalRegion;
		private final String type;
		private final boolean memoryReserved;

		/**
		 * @param project the project file
		 * @param key the range's key, range.N
		 * @param cores the core names
		 */
		MemoryRange(Properties project, String key, List<String> cores) {
			String[] fields = project.getProperty(key).split("\\|");
			baseAddress = Long.decode(fields[0].trim());
			size = Long.decode(fields[1].trim());
			security = fields[2].trim();
			String[] names = fields[3].split(",");
			String[] reserved = fields[4].split(",");
			for (int i = 0; i < cores.size(); i++) {
				coresInfo.put(cores.get(i), names[i].trim());
				coresReserved.put(cores.get(i), Boolean.valueOf(reserved[i].trim()));
			}
			physicalAddress = Long.decode(project.getProperty(key + ".physical", fields[0]).trim());
			userNotification = project.getProperty(key + ".notification", "");
			externalRegion = Boolean.parseBoolean(project.getProperty(key + ".external"));
			type = project.getProperty(key + ".type", "");
			memoryReserved = Boolean.parseBoolean(project.getProperty(key + ".memoryReserved"));
		}

		public long getBaseAddress() {
			return baseAddress;
		}

		public long getPhysicalAddress() {
			return physicalAddress;
		}

		public long getSize() {
			return size;
		}

		/**
		 * @param core a core name
		 * @return the range's name as that core sees it
		 */
		public String getCoresInfo(String core) {
			return coresInfo.get(core);
		}

		public String getSecurity() {
			return security;
		}

		/**
		 * @param core a core name
		 * @return true when the range is reserved for that core
		 */
		public Boolean getmCoresReserved(String core) {
			return coresReserved.get(core);
		}

		public String getUserNotification() {
			return userNotification;
		}

		public boolean isExternalRegion() {
			return externalRegion;
		}

		public String getType() {
			return type;
		}

		public boolean isMemoryReserved() {
			return memoryReserved;
		}

		/**
		 * @param address an address
		 * @return true when the range holds it
		 */
		boolean contains(long address) {
			return address >= baseAddress && address < baseAddress + size;
		}
	}

	/** The ranges, highest base address first */
	private final List<MemoryRange> memoryRanges = new ArrayList<>();

	/**
	 * @param project the project file
	 * @param cores the core names
	 */
	MemoryMapping(Properties project, List<String> cores) {
		for (int n = 1; project.getProperty("range." + n) != null; n++) {
			memoryRanges.add(new MemoryRange(project, "range." + n, cores));
		}
		memoryRanges.sort(Comparator.comparingLong(MemoryRange::getBaseAddress).reversed());
	}

	public int getNumberOfRange() {
		return memoryRanges.size();
	}

	public List<MemoryRange> getMemoryRanges() {
		return memoryRanges;
	}

	/**
	 * @param address an address
	 * @return the range that holds it, null when none does
	 */
	public MemoryRange getMemoryRangeFromAddress(long address) {
		for (MemoryRange memoryRange : memoryRanges) {
			if (memoryRange.contains(address)) {
				return memoryRange;
			}
		}
		return null;
	}
}
