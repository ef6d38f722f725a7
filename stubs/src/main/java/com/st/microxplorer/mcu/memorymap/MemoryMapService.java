/*
 * Stands in for the host program; not part of the plug-in. The memory-map service: it holds the
 * application regions of the project (read from the project file's region.N keys, then changed by
 * the user), checks every change against the hardware memory map and tells the Mcu of each one.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.memorymap.MemoryMapping.MemoryRange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * The MEMORYMAP IP: the hardware memory map, the application regions and their parameters. The
 * parameter values are those of the active application region.
 */
public class MemoryMapService extends IP implements IMemoryMapService {

	static final Logger LOG = Logger.getLogger(MemoryMapService.class.getName());

	/**
	 * An application region of a context
	 */
	private static class AppRegion {
		String name;
		long start;
		long size;
		String sizeUnit;
		Context context;
		String security = "NS";
		String secureAccess = "NotAllowed";
		boolean shared;
		boolean otaTags;
		boolean reserved;
		boolean invalid;
		/** The region this one is linked to, null for a region of its own */
		AppRegion master;

		AppRegion(String name, long start, long size, String sizeUnit, Context context) {
			this.name = name;
			this.start = start;
			this.size = size;
			this.sizeUnit = sizeUnit;
			this.context = context;
		}

		boolean overlaps(long otherStart, long otherSize) {
			return start < otherStart + otherSize && otherStart < start + size;
		}
	}

	private final Mcu mcu;
	private final Properties project;
	private final MemoryMapping memoryMapping;
	private final LinkedList<Context> contexts = new LinkedList<>();
	private final LinkedList<AppRegion> appRegions = new LinkedList<>();
	private AppRegion activeAppRegion;
	private String lastError = "";
	private boolean configApplied;
	private boolean projectManagerApplied;
	private boolean firstProjectManagerApplied = true;
	private LinkedList<CWBFirmware> wbFirmwares;
	private CWBFirmware wbFirmwareChoice;

	/**
	 * Loads the memory map, the contexts and the application regions of the project
	 * @param mcu the microcontroller
	 * @param project the project file
	 */
	public MemoryMapService(Mcu mcu, Properties project) {
		this.mcu = mcu;
		this.project = project;
		List<String> cores = mcu.getCores();
		memoryMapping = new MemoryMapping(project, cores);
		for (int n = 1; project.getProperty("context." + n) != null; n++) {
			String[] fields = fields("context." + n);
			contexts.add(new Context(fields[0], fields[1], fields[2], Boolean.parseBoolean(fields[3])));
		}
		refParameters.add(new RefParameter("Name", "Name", "StringRW", "Region", true, ""));
		refParameters.add(new RefParameter("StartAddress", "Start address", "hexadecimal", "Region", true, "0x00000000"));
		refParameters.add(new RefParameter("Size", "Size", "decimal", "Region", true, "0"));
		refParameters.add(new RefParameter("SizeUnit", "Size unit", "list", "Region", true, "KB", "B", "B", "KB", "KB", "MB", "MB"));
		if (mcu.getTrustZoneEnable()) {
			refParameters.add(new RefParameter("Security", "Security", "list", "Attributes", true, "NS",
					"S", "Secure", "NS", "Non-Secure", "NSC", "Non-Secure Callable"));
			refParameters.add(new RefParameter("SecureAccess", "Secure access", "list", "Attributes", true, "NotAllowed",
					"Allowed", "Allowed", "NotAllowed", "Not allowed"));
		}
		if (cores.size() > 1) {
			refParameters.add(new RefParameter("Shared", "Context sharing", "boolean", "Attributes", true, "false"));
		}
		refParameters.add(new RefParameter("OTATagsRegion", "OTA tags", "boolean", "Attributes", true, "false"));
		refParameters.add(new RefParameter("ContextName", "Context", "StringRW", "", false, ""));
		refParameters.add(new RefParameter("ReservedRegion", "Reserved", "boolean", "", false, "false"));
		refParameters.add(new RefParameter("InvalidRegion", "Invalid", "boolean", "", false, "false"));
		for (int n = 1; project.getProperty("region." + n) != null; n++) {
			String key = "region." + n;
			String[] fields = fields(key);
			AppRegion appRegion = new AppRegion(fields[0], Long.decode(fields[1]), Long.decode(fields[2]), fields[3], getContext(fields[4]));
			appRegion.security = project.getProperty(key + ".security", appRegion.security);
			appRegion.shared = Boolean.parseBoolean(project.getProperty(key + ".shared"));
			appRegion.invalid = Boolean.parseBoolean(project.getProperty(key + ".invalid"));
			appRegions.add(appRegion);
			if (cores.size() > 1) {
				linkRegions(appRegion, !appRegion.shared);
			}
		}
		wbFirmwares = parseFirmwares(project.getProperty("wb.firmwares", ""));
	}

	/**
	 * @param key a key of the project file
	 * @return the fields of its value, split on '|'
	 */
	private String[] fields(String key) {
		String[] fields = project.getProperty(key).split("\\|");
		for (int i = 0; i < fields.length; i++) {
			fields[i] = fields[i].trim();
		}
		return fields;
	}

	private Context getContext(String name) {
		for (Context context : contexts) {
			if (context.getName().equals(name)) {
				return context;
			}
		}
		return null;
	}

	/**
	 * Records why the last call was refused
	 * @param error the reason
	 * @return false
	 */
	private boolean refuse(String error) {
		lastError = error;
		LOG.debug("Refused: " + error);
		return false;
	}

	@Override
	public boolean MMTActivated() {
		return Boolean.parseBoolean(project.getProperty("mcu.mmtActivated"));
	}

	/**
	 * @return true: the service is built from the project once it is loaded
	 */
	@Override
	public boolean getMmServiceInitialized() {
		return true;
	}

	@Override
	public MemoryMapping getMemoryMapping() {
		return memoryMapping;
	}

	@Override
	public LinkedList<Context> getSupportedContext() {
		return contexts;
	}

	/**
	 * Adds an application region, which becomes the active one. A null context stands for the
	 * first non-secure context.
	 * @return the new region, null when refused
	 */
	@Override
	public Object addAppRegion(long startAddress, long size, String sizeUnit, String coreName, String name, Context context) {
		lastError = "";
		Context owner = context;
		for (int i = 0; owner == null && i < contexts.size(); i++) {
			owner = contexts.get(i).getSecure() ? null : contexts.get(i);
		}
		AppRegion appRegion = new AppRegion(name, startAddress, size, sizeUnit, owner);
		String error = checkName(appRegion, name);
		if (error == null) {
			error = checkPlace(appRegion, startAddress, size);
		}
		if (error != null) {
			refuse(error);
			return null;
		}
		if (mcu.getTrustZoneEnable()) {
			String rangeSecurity = memoryMapping.getMemoryRangeFromAddress(startAddress).getSecurity();
			appRegion.security = "S".equalsIgnoreCase(rangeSecurity) || "C".equalsIgnoreCase(rangeSecurity) ? "S" : "NS";
		}
		appRegions.add(appRegion);
		activeAppRegion = appRegion;
		mcu.memoryMapChanged();
		return appRegion;
	}

	/**
	 * @return why the name can't be given to the region, null when it can
	 */
	private String checkName(AppRegion appRegion, String name) {
		if (name == null || name.isEmpty()) {
			return "The application region name is empty";
		}
		for (AppRegion other : appRegions) {
			if (other != appRegion && other.context == appRegion.context && other.name.equals(name)) {
				return "The name " + name + " is already used in context " + appRegion.context.getName();
			}
		}
		return null;
	}

	/**
	 * @return why the region can't lie at start with that size, null when it can
	 */
	private String checkPlace(AppRegion appRegion, long start, long size) {
		if (size <= 0) {
			return "The size of an application region must be greater than 0";
		}
		MemoryRange range = memoryMapping.getMemoryRangeFromAddress(start);
		if (range == null || start + size > range.getBaseAddress() + range.getSize()) {
			return String.format("0x%08X - 0x%08X is not inside one memory range", start, start + size - 1);
		}
		String core = appRegion.context.getCoreName();
		if (range.isMemoryReserved() || Boolean.TRUE.equals(range.getmCoresReserved(core)) || "NA".equals(range.getType())) {
			return "The memory range " + range.getCoresInfo(core) + " is not available for application regions";
		}
		for (AppRegion other : appRegions) {
			if (other != appRegion && other.context == appRegion.context && other.overlaps(start, size)) {
				return "The application region overlaps " + other.name;
			}
		}
		return null;
	}

	/**
	 * Adds a region linked to the master, at the same place, in each other non-secure context
	 * @param reserved true for reserved aliased regions, false for plain ones
	 */
	private void linkRegions(AppRegion master, boolean reserved) {
		for (Context context : contexts) {
			if (!context.getSecure() && context != master.context) {
				AppRegion linked = new AppRegion(master.name, master.start, master.size, master.sizeUnit, context);
				linked.security = master.security;
				linked.reserved = reserved;
				linked.master = master;
				appRegions.add(linked);
			}
		}
	}

	private List<AppRegion> getLinkedRegions(AppRegion master) {
		return appRegions.stream().filter(appRegion -> appRegion.master == master).collect(Collectors.toList());
	}

	@Override
	public void addSlaveRegions(Object appRegion) {
		linkRegions((AppRegion) appRegion, false);
		mcu.memoryMapChanged();
	}

	@Override
	public void addReservedAliasedRegion(Object appRegion) {
		linkRegions((AppRegion) appRegion, true);
		mcu.memoryMapChanged();
	}

	@Override
	public void removeLinkedAssociatedRegion(Object appRegion) {
		if (appRegions.removeIf(linked -> linked.master == appRegion)) {
			mcu.memoryMapChanged();
		}
	}

	@Override
	public boolean removeAppRegion(Object appRegion) {
		lastError = "";
		if (!appRegions.remove(appRegion)) {
			return refuse("Unknown application region");
		}
		if (activeAppRegion == appRegion) {
			activeAppRegion = null;
		}
		mcu.memoryMapChanged();
		return true;
	}

	/**
	 * @return AppRegion followed by the first number that no region's name uses
	 */
	@Override
	public String generateValidAppRegName() {
		for (int n = 1;; n++) {
			String name = "AppRegion" + n;
			if (appRegions.stream().noneMatch(appRegion -> appRegion.name.equals(name))) {
				return name;
			}
		}
	}

	/**
	 * Names are checked at each change in this stand-in, so there is nothing to turn on.
	 */
	@Override
	public void setVerifyAppRegName() {
	}

	/**
	 * Renames a region, which becomes the active one, and its linked regions
	 */
	@Override
	public boolean setAppRegionName(Object appRegion, String name) {
		lastError = "";
		AppRegion renamed = (AppRegion) appRegion;
		activeAppRegion = renamed;
		String error = checkName(renamed, name);
		if (error != null) {
			return refuse(error);
		}
		renamed.name = name;
		getLinkedRegions(renamed).forEach(linked -> linked.name = name);
		mcu.memoryMapChanged();
		return true;
	}

	@Override
	public String getAppRegionName(Object appRegion) {
		return ((AppRegion) appRegion).name;
	}

	/**
	 * @param appRegion an application region
	 * @return the name of its context
	 */
	public String getAppRegionContextName(Object appRegion) {
		return ((AppRegion) appRegion).context.getName();
	}

	@Override
	public LinkedList<Object> getAppRegionList() {
		return new LinkedList<>(appRegions);
	}

	@Override
	public Object getActiveAppRegion() {
		return activeAppRegion;
	}

	@Override
	public void setActiveAppRegion(Object appRegion) {
		activeAppRegion = (AppRegion) appRegion;
	}

	/**
	 * @param start the first address
	 * @param size the number of addresses
	 * @param context the context of the regions, null for all
	 * @return for each region lying wholly in the addresses, lowest first: the region (App), its
	 *         StartAddress and its EndAddress (inclusive)
	 */
	public LinkedList<Map<String, Object>> getInRangeAppRegionsForUi(long start, long size, Context context) {
		LinkedList<Map<String, Object>> inRange = new LinkedList<>();
		appRegions.stream()
				.filter(appRegion -> (context == null || appRegion.context == context)
						&& appRegion.start >= start && appRegion.start + appRegion.size <= start + size)
				.sorted(Comparator.comparingLong(appRegion -> appRegion.start))
				.forEach(appRegion -> {
					Map<String, Object> ui = new LinkedHashMap<>();
					ui.put("App", appRegion);
					ui.put("StartAddress", appRegion.start);
					ui.put("EndAddress", appRegion.start + appRegion.size - 1);
					inRange.add(ui);
				});
		return inRange;
	}

	/**
	 * @return the value of the parameter for the active region, its default when none is active
	 */
	@Override
	public String getParameterValue(RefParameter refParameter) {
		AppRegion appRegion = activeAppRegion;
		if (appRegion == null) {
			return refParameter.getDefaultValue();
		}
		switch (refParameter.getName()) {
		case "Name":
			return appRegion.name;
		case "StartAddress":
			return String.format("0x%08X", appRegion.start);
		case "Size":
			return Long.toString(appRegion.size);
		case "SizeUnit":
			return appRegion.sizeUnit;
		case "Security":
			return appRegion.security;
		case "SecureAccess":
			return appRegion.secureAccess;
		case "Shared":
			return String.valueOf(appRegion.shared);
		case "OTATagsRegion":
			return String.valueOf(appRegion.otaTags);
		case "ContextName":
			return appRegion.context.getName();
		case "ReservedRegion":
			return String.valueOf(appRegion.reserved);
		default:
			return String.valueOf(appRegion.invalid);
		}
	}

	/**
	 * @param name a parameter name
	 * @param context the context to read in; the stand-in keeps values per region, so the active
	 *            region's value is returned (the plug-in passes null)
	 * @return the value of the parameter for the active region
	 */
	public String getParameterValue(String name, Context context) {
		return getParameterValue(getParameter(name));
	}

	/**
	 * @see #setParameterValueNoCheckOnDefault(String, String, Object)
	 */
	public boolean setParameterValue(String name, String value) {
		return setParameterValueNoCheckOnDefault(name, value, null);
	}

	/**
	 * Sets a parameter of the active region, with the checks of adding a region
	 */
	@Override
	public boolean setParameterValueNoCheckOnDefault(String name, String value, Object origin) {
		lastError = "";
		RefParameter refParameter = getParameter(name);
		AppRegion appRegion = activeAppRegion;
		if (refParameter == null || refParameter.isReadOnly()) {
			return refuse(name + " can't be set");
		}
		if (appRegion == null) {
			return refuse("No application region is selected");
		}
		if ("list".equals(refParameter.getType()) && !refParameter.isPossibleValue(value)) {
			return refuse(value + " is not a possible value of " + name);
		}
		try {
			switch (name) {
			case "Name":
				return setAppRegionName(appRegion, value);
			case "StartAddress":
				return place(appRegion, Long.decode(value.trim()), appRegion.size);
			case "Size":
				return place(appRegion, appRegion.start, Long.decode(value.trim()));
			case "SizeUnit":
				appRegion.sizeUnit = value;
				break;
			case "Security":
				appRegion.security = value;
				break;
			case "SecureAccess":
				appRegion.secureAccess = value;
				break;
			case "Shared":
				appRegion.shared = Boolean.parseBoolean(value);
				getLinkedRegions(appRegion).forEach(linked -> linked.reserved = !appRegion.shared);
				break;
			case "OTATagsRegion":
				appRegion.otaTags = Boolean.parseBoolean(value);
				break;
			}
		} catch (NumberFormatException e) {
			return refuse(value + " is not a valid " + name);
		}
		mcu.memoryMapChanged();
		return true;
	}

	/**
	 * Moves or resizes a region and its linked regions
	 */
	private boolean place(AppRegion appRegion, long start, long size) {
		String error = checkPlace(appRegion, start, size);
		if (error != null) {
			return refuse(error);
		}
		appRegion.start = start;
		appRegion.size = size;
		for (AppRegion linked : getLinkedRegions(appRegion)) {
			linked.start = start;
			linked.size = size;
		}
		mcu.memoryMapChanged();
		return true;
	}

	@Override
	public String getLastError() {
		return lastError;
	}

	@Override
	public boolean isInvalidRegionExist() {
		return appRegions.stream().anyMatch(appRegion -> appRegion.invalid);
	}

	/**
	 * @return a line per invalid region, "" when none
	 */
	@Override
	public String getCoherencyError() {
		return appRegions.stream().filter(appRegion -> appRegion.invalid)
				.map(appRegion -> "Application region " + appRegion.name + " is no longer valid")
				.collect(Collectors.joining("\n"));
	}

	@Override
	public boolean setMMTConfigApplied(boolean applied) {
		lastError = "";
		configApplied = applied;
		return true;
	}

	@Override
	public boolean getMMTConfigApplied() {
		return configApplied;
	}

	/**
	 * Refused when asked to apply the regions to the linker files while they aren't applied to
	 * the peripherals
	 */
	@Override
	public boolean setMMTProjectManagerApplied(boolean applied) {
		lastError = "";
		if (applied && !configApplied) {
			return refuse("Apply the application regions settings to the peripherals first");
		}
		projectManagerApplied = applied;
		return true;
	}

	@Override
	public boolean getMMTProjectManagerApplied() {
		return projectManagerApplied;
	}

	@Override
	public boolean getMMTFirstProjectManagerApplied() {
		return firstProjectManagerApplied;
	}

	@Override
	public void setMMTFirstProjectManagerApplied(boolean first) {
		firstProjectManagerApplied = first;
	}

	/**
	 * Applies the regions to the peripherals while the configuration is applied: logs each
	 * non-reserved region it applies
	 */
	public void refreshMMTControlIP() {
		if (configApplied) {
			for (AppRegion appRegion : appRegions) {
				if (!appRegion.reserved) {
					LOG.info(String.format("Peripherals: application region %s of %s at 0x%08X - 0x%08X", appRegion.name,
							appRegion.context.getName(), appRegion.start, appRegion.start + appRegion.size - 1));
				}
			}
		}
	}

	@Override
	public LinkedList<CWBFirmware> getWBFirmwareDB() {
		return wbFirmwares;
	}

	/**
	 * @return the firmware list file (wb.file) under java.io.tmpdir
	 */
	@Override
	public String getUserWBFwPath() {
		return new File(System.getProperty("java.io.tmpdir"), project.getProperty("wb.file", "")).getPath();
	}

	/**
	 * Downloads the firmware list (wb.firmwaresOnline) to the firmware list file and reloads the list
	 * from it
	 */
	@Override
	public void RefreshFW() {
		Path file = Path.of(getUserWBFwPath());
		try {
			Files.writeString(file, project.getProperty("wb.firmwaresOnline", ""));
			wbFirmwares = parseFirmwares(Files.readString(file));
		} catch (IOException e) {
			LOG.error("The firmware list can't be refreshed: " + e.getMessage());
		}
	}

	/**
	 * @param list firmware as name:version, comma separated
	 * @return the firmware
	 */
	private static LinkedList<CWBFirmware> parseFirmwares(String list) {
		LinkedList<CWBFirmware> firmwares = new LinkedList<>();
		for (String entry : list.split(",")) {
			String[] nameVersion = entry.split(":");
			if (nameVersion.length == 2) {
				firmwares.add(new CWBFirmware(nameVersion[0].trim(), nameVersion[1].trim()));
			}
		}
		return firmwares;
	}

	@Override
	public void setWBFirmwareChoice(CWBFirmware firmware) {
		wbFirmwareChoice = firmware;
		LOG.info("Wireless firmware chosen: " + wbFirmwareChoice.getFwName() + " " + wbFirmwareChoice.getFwVersion());
	}
}
