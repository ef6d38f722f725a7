/*
 * Tests how ParametersGroupSplitter sorts region parameters by the group named in each one,
 * keeping the order in which they first appear. Hidden, with an empty group and a false flag, is
 * left out, and every other parameter goes under the AppRegionSettings tab.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Parameters split by tab and group
 */
class ParametersGroupSplitterTest {

	@Test
	void parametersAreSplitByTabAndGroupInTheirOrder() {
		ArrayList<RefParameter> parameters = new ArrayList<>(List.of(
				new RefParameter("Name", "Name", "StringRW", "Region", true, ""),
				new RefParameter("Hidden", "Hidden", "boolean", "", false, "false"),
				new RefParameter("Size", "Size", "decimal", "Region", true, "0"),
				new RefParameter("Ota", "OTA", "boolean", "Attributes", true, "false")));
		// discoverTabNames builds the tab and group maps from the list in one pass.
		ParametersGroupSplitter splitter = ParametersGroupSplitter.discoverTabNames(parameters);
		assertEquals(List.of("AppRegionSettings"), new ArrayList<>(splitter.keySet()));
		assertEquals(List.of("Region", "Attributes"), splitter.getGroupsFromTab("AppRegionSettings"));
		assertEquals(List.of("Name", "Size"), splitter.getParametersFromGroup("AppRegionSettings", "Region"));
		assertEquals(List.of("Name", "Size", "Ota"), splitter.getParametersFromTab("AppRegionSettings"));
		// Adding a name already in a group doesn't duplicate it, while adding to an unknown tab
		// and group creates both.
		splitter.addParameterToGroup("AppRegionSettings", "Region", "Name");
		splitter.addParameterToGroup("Other", "Default", "Name");
		assertEquals(List.of("Name", "Size"), splitter.getParametersFromGroup("AppRegionSettings", "Region"));
		assertEquals(List.of("Name"), splitter.getParametersFromTab("Other"));
		// Asking for the groups of an unknown tab throws NullPointerException instead of returning
		// an empty list.
		assertThrows(NullPointerException.class, () -> splitter.getGroupsFromTab("Missing"));
	}
}
