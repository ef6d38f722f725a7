/*
 * Builds HwMemoryMap from a sample project opened through Host and checks it against the service.
 * The checks cover its total size, its lookups by address, its region array, and adding, renaming
 * and removing application regions. Every test goes through build, which opens the sample with any
 * property changes before creating the map. Refusals are read back from the service's last error.
 * The active region is set on the service first, so a test can check that a refused change leaves
 * it in place.
 */
package com.st.microxplorer.plugins.memorymap.model;

import static com.st.microxplorer.plugins.memorymap.Host.parameter;
import static com.st.microxplorer.plugins.memorymap.Host.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.memorymap.Host;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The memory map built from the service and the application regions it adds through it
 */
class HwMemoryMapTest {

	/**
	 * Opening must come before createMemoryMap so the map is built from the sample as changed.
	 */
	private static HwMemoryMap build(String sample, String... changes) throws Exception {
		Host.open(sample, changes);
		HwMemoryMap map = new HwMemoryMap();
		map.createMemoryMap();
		return map;
	}

	/** @return the regions of that name, in all contexts */
	private static List<Object> named(HwMemoryMap map, String name) {
		// With several cores the same name appears once per context, which is why callers index
		// into the result.
		return map.getAppRegionList().stream().filter(r -> name.equals(map.getAppRegionName(r))).collect(Collectors.toList());
	}

	/**
	 * The trustzone total is 2 × (0x10000000 + 0x40000 + 0x100000) = 0x20280000, and the highest
	 * address is one below it.
	 */
	@Test
	void theMapIsBuiltFromTheService() throws Exception {
		HwMemoryMap map = build("trustzone");
		assertEquals(2 * (0x10000000L + 0x40000L + 0x100000L), map.getTotalSize());
		assertEquals(map.getTotalSize() - 1, map.getHighestAddr());
		assertEquals(Map.of("Cortex-M33", "FLASH_NS"), map.getName(0x08000000L));
		assertEquals(Map.of("Cortex-M33", "S"), map.getType(0x0C000000L));
		// An address inside no region gives an empty map rather than null.
		assertTrue(map.getName(0x1L).isEmpty());
		HwMemoryRegion[] regions = map.getMemoryMap();
		assertEquals(6, regions.length);
		// Each call returns a new array, but the array holds the same region objects.
		assertNotSame(regions, map.getMemoryMap());
		assertSame(regions[4], map.getMemoryMap()[4]);
		assertEquals(0xA0000000L, regions[0].getStartAddr());
		assertTrue(regions[0].isReserved("Cortex-M33"));
		assertEquals(0x08000000L, regions[4].getPhysicalAddr());
		assertEquals("External memory: configure OCTOSPI1\nin Pinout & Configuration to use it.", regions[1].getUserNotification());
		// Creating the map a second time still lists the core once.
		map.createMemoryMap();
		assertEquals(List.of("Cortex-M33"), map.getCoresList());
		map.clear();
		assertEquals(0, map.getTotalSize());
		assertTrue(map.getCoresList().isEmpty());
		assertEquals(0, map.getMemoryMap().length);
		// With mcu.mmtActivated set to false, the built map stays empty.
		assertEquals(0, build("trustzone", "mcu.mmtActivated", "false").getTotalSize());
	}

	/**
	 * A region added without a name is called AppRegion1. Renaming it to a name already used in
	 * its context returns false with the service error and changes neither its name nor the active
	 * region. Removal succeeds once, then returns false. Context lookup by name is case-sensitive.
	 */
	@Test
	void regionsAreAddedRenamedListedAndRemoved() throws Exception {
		HwMemoryMap map = build("trustzone");
		Object added = map.addAppRegion(0x20000000L, 0x1000L, "KB", "Cortex-M33", null, "CortexM33NS", false);
		assertEquals("AppRegion1", map.getAppRegionName(added));
		assertEquals(3, map.getAppRegionList().size());
		assertTrue(map.setAppRegionName(added, "Data"));
		Object appli = named(map, "Appli_NS").get(0);
		service().setActiveAppRegion(appli);
		assertFalse(map.setAppRegionName(added, "Appli_NS"));
		assertEquals("The name Appli_NS is already used in context CortexM33NS", service().getLastError());
		assertSame(appli, service().getActiveAppRegion());
		assertEquals("Data", map.getAppRegionName(added));
		assertTrue(map.removeAppRegionName(added));
		assertFalse(map.removeAppRegionName(added));
		assertEquals(2, map.getAppRegionList().size());
		assertEquals("CortexM33S", map.getContextFromName("CortexM33S").getName());
		assertNull(map.getContextFromName("cortexm33s"));
	}

	/**
	 * In dualcore, each added region gets a copy in the other context, CortexM4, at index 1 of
	 * named. The copy of a non-shared region is reserved, and the copy of a shared one is not. An
	 * overlapping add returns null with the overlap error and leaves the existing copy unchanged.
	 * Removing the first Shared entry removes its copy too.
	 */
	@Test
	void severalCoresLinkARegionInTheOtherContext() throws Exception {
		HwMemoryMap map = build("dualcore");
		map.addAppRegion(0x08101000L, 0x1000L, "KB", "Cortex-M7", "Alone", "CortexM7", false);
		map.addAppRegion(0x08100000L, 0x1000L, "KB", "Cortex-M7", "Shared", "CortexM7", true);
		assertEquals("true", parameter(named(map, "Alone").get(1), "ReservedRegion"));
		assertEquals("false", parameter(named(map, "Shared").get(1), "ReservedRegion"));
		assertEquals("CortexM4", service().getAppRegionContextName(named(map, "Shared").get(1)));
		service().setActiveAppRegion(named(map, "Shared").get(0));
		assertNull(map.addAppRegion(0x08100000L, 0x1000L, "KB", "Cortex-M7", "Again", "CortexM7", false));
		assertEquals("The application region overlaps Shared", service().getLastError());
		assertEquals("false", parameter(named(map, "Shared").get(1), "ReservedRegion"));
		assertTrue(map.removeAppRegionName(named(map, "Shared").get(0)));
		assertTrue(named(map, "Shared").isEmpty());
	}

	/**
	 * With one core, a shared add still gives one Data region only. The security follows the
	 * context: NS for CortexM33NS and S for CortexM33S.
	 */
	@Test
	void oneCoreAddsTheRegionAlone() throws Exception {
		HwMemoryMap map = build("trustzone");
		map.addAppRegion(0x20000000L, 0x1000L, "KB", "Cortex-M33", "Data", "CortexM33NS", true);
		assertEquals(1, named(map, "Data").size());
		assertEquals("NS", parameter(named(map, "Data").get(0), "Security"));
		map.addAppRegion(0x30000000L, 0x1000L, "KB", "Cortex-M33", "Keys", "CortexM33S", false);
		assertEquals("S", parameter(named(map, "Keys").get(0), "Security"));
	}

	/**
	 * An empty core and an unknown context still add one region, which the service places in
	 * CortexM7, with no copy.
	 */
	@Test
	void withoutAMatchingContextTheServiceChoosesOne() throws Exception {
		HwMemoryMap map = build("dualcore");
		Object added = map.addAppRegion(0x38000000L, 0x1000L, "KB", "", "Data", "Nowhere", false);
		assertEquals("CortexM7", service().getAppRegionContextName(added));
		assertEquals(1, named(map, "Data").size());
	}
}
