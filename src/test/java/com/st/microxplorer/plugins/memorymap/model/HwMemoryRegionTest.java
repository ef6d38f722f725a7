/*
 * Checks the per-core type tests of HwMemoryRegion, its rule for blocked access and its static
 * size and hex formatting. The region helper builds a one-core region for core CM at 0x08000000,
 * 0x1000 bytes long, with the given type and name and not reserved. A failed lookup leaves a
 * message in the static getLastErrorMsg, and reading it clears it. Each check of the message must
 * therefore follow right after the call that set it.
 */
package com.st.microxplorer.plugins.memorymap.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The security checks and the size texts of a hardware region
 */
class HwMemoryRegionTest {

	private static HwMemoryRegion region(String type, String name) {
		return new HwMemoryRegion(0x08000000L, 0x08000000L, 0x1000L, Map.of("CM", name), Map.of("CM", type), Map.of("CM", false));
	}

	/**
	 * Lower-case letters are accepted: s and C count as secure, n and Non-Secure as non-secure, a
	 * as all access and t0 as TrustZone. An empty type or an unknown core returns false and sets a
	 * message.
	 */
	@Test
	void securityChecksReadTheCoresType() {
		assertTrue(region("s", "FLASH").isSecureRegion("CM"));
		assertTrue(region("C", "FLASH").isSecureRegion("CM"));
		assertFalse(region("N", "FLASH").isSecureRegion("CM"));
		assertTrue(region("n", "FLASH").isNonSecureRegion("CM"));
		assertTrue(region("Non-Secure", "FLASH").isNonSecureRegion("CM"));
		assertTrue(region("a", "FLASH").isAllAccessRegion("CM"));
		assertTrue(region("t0", "FLASH").isTzRegion("CM"));
		assertFalse(region("", "FLASH").isNonSecureRegion("CM"));
		assertEquals("Region type is empty for CM", HwMemoryRegion.getLastErrorMsg());
		assertFalse(region("S", "FLASH").isSecureRegion("Other"));
		assertEquals("Region type does not existe for Other", HwMemoryRegion.getLastErrorMsg());
		assertEquals("", HwMemoryRegion.getLastErrorMsg());
		assertFalse(region("S", "FLASH").isReserved("Other"));
		assertEquals("Reserved attribute does not exist for Other", HwMemoryRegion.getLastErrorMsg());
		assertFalse(new HwMemoryRegion(region("S", "FLASH")).isSecureRegion("CM"));
	}

	/**
	 * Access is blocked for the exact name Not accessible, for an empty name and for a core the
	 * region lacks. The match is case-sensitive, so not accessible is not blocked.
	 */
	@Test
	void accessIsBlockedForANotAccessibleOrMissingName() {
		assertTrue(region("N", "Not accessible").isAccessBlockedRegion("CM"));
		assertTrue(region("N", "").isAccessBlockedRegion("CM"));
		assertTrue(region("N", "FLASH").isAccessBlockedRegion("Other"));
		assertFalse(region("N", "not accessible").isAccessBlockedRegion("CM"));
	}

	/**
	 * 1049600 = 1 MB + 1 KB gives 1MB1KB, or only 1MB when the flag is false. With the flag true,
	 * 0xA0000000 gives 2GB512MB. With the flag false the remainder is dropped, so 1536 gives 1KB,
	 * while getSizeValueString keeps it as 1.5. Below 1 KB the value stays in bytes, such as 1023,
	 * and zero gives 0B. toHexStr pads to eight digits and keeps longer values whole, and empty UI
	 * values are dropped.
	 */
	@Test
	void sizesAreShownInTheirLargestUnit() {
		assertEquals("1MB1KB", HwMemoryRegion.getDisplaySize(1049600L, true));
		assertEquals("1MB", HwMemoryRegion.getDisplaySize(1049600L, false));
		assertEquals("2GB512MB", HwMemoryRegion.getDisplaySize(0xA0000000L, true));
		assertEquals("1KB", HwMemoryRegion.getDisplaySize(1536L, false));
		assertEquals("0B", HwMemoryRegion.getDisplaySize(0L, true));
		assertEquals("GB", HwMemoryRegion.getSizeUnitString(0x40000000L));
		assertEquals("KB", HwMemoryRegion.getSizeUnitString(1024L));
		assertEquals("B", HwMemoryRegion.getSizeUnitString(0L));
		assertEquals("1.5", HwMemoryRegion.getSizeValueString(1536L));
		assertEquals("2", HwMemoryRegion.getSizeValueString(2097152L));
		assertEquals("1023", HwMemoryRegion.getSizeValueString(1023L));
		assertEquals("08000000", HwMemoryRegion.toHexStr(0x8000000L));
		assertEquals("1A0000000", HwMemoryRegion.toHexStr(0x1A0000000L));
		assertEquals(1, HwMemoryRegion.getUiValuesWoEmpty(new String[] { "B", "" }).length);
	}
}
