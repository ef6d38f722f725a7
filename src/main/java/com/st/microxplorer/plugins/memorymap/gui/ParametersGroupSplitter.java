package com.st.microxplorer.plugins.memorymap.gui;

import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 
 * This class is an helper class to split a list of Parameter in group containing tabs name, parameter group name and parameter name.
 *
 */

public class ParametersGroupSplitter  extends LinkedHashMap<String, Map<String, List<String>>> {

	/**
	 * Add a new parameter 
	 * @param tabName name of the tab
	 * @param groupName name of the parameter group 
	 * @param paramName name of the parameter 
	 */
	
	public void addParameterToGroup(String tabName, String groupName, String paramName) {
		
		// Both levels are LinkedHashMaps, so tabs and groups keep their first-insertion order. A
		// name already in the group is not added twice, but the same name can still appear in
		// other groups or tabs.
		Map<String, List<String>> tabElem = get(tabName);
		if(tabElem == null) {
			List<String>list = new ArrayList<String>();
			list.add(paramName);
			
			Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
			map.put(groupName, list);
			put(tabName, map);
		} else {
			List<String> groupElem = tabElem.get(groupName);
			if(groupElem == null) {
				List<String>list = new ArrayList<String>();
				list.add(paramName);
				tabElem.put(groupName, list);
			} 
			else
				if(!groupElem.contains(paramName))
					groupElem.add(paramName);
		
		}
			
	}
	
	/**
	 * Get all the parameters of a tab, group after group
	 * @param tab name of the tab
	 * @return the parameter names
	 */
	public  List<String>  getParametersFromTab(String tab) {
		ArrayList<String> params = new ArrayList<String>();
		Map<String,List<String>> tabElem = get(tab);
		
		// Groups are walked in insertion order, so the result lists parameters group after group.
		// A tab that was never added makes tabElem null, and this line then throws
		// NullPointerException.
		List<String> myList = tabElem.keySet().stream().collect(Collectors.toList());
	
		for(String group : myList)
			params.addAll(tabElem.get(group));
		
		return params;
		
		
	}
	
	/**
	 * Get the parameters of a group in a tab
	 * @param tab name of the tab
	 * @param group name of the parameter group
	 * @return the parameter names
	 */
	
	public  List<String>  getParametersFromGroup(String tab, String group) {
		// Returns a new list, so changing it leaves the stored group as it was. An unknown tab or
		// group throws NullPointerException.
		ArrayList<String> params = new ArrayList<String>();
		Map<String,List<String>> tabElem = get(tab);
		params.addAll(tabElem.get(group));
		return params;
	}

	/**
	 * Get the group names of a tab
	 * @param tab name of the tab
	 * @return the group names
	 */
	public List<String> getGroupsFromTab(String tab) {
		
		// Returns a new list of group names in insertion order. An unknown tab throws
		// NullPointerException.
		Map<String, List<String>> tabElem = get(tab);
		return tabElem.keySet().stream().collect(Collectors.toList());
	}
	
	/**
	 * Split the parameters by tab name and group name
	 * @param parameters the parameters to split
	 * @return the parameters grouped by tab and group
	 */
	
	public static ParametersGroupSplitter discoverTabNames(ArrayList<RefParameter> parameters){
		ParametersGroupSplitter mapOfParametersGroups = new ParametersGroupSplitter();
		//Clear the Map and all the List in it
		mapOfParametersGroups.clear();
		
		// A null tab name is filed under "AppRegionSettings" and an empty group name under
		// "Default", but in "AppRegionSettings" a parameter with no group is left out. getGroup()
		// must not return null, because isEmpty() is called on it.
		for(RefParameter refParam : parameters) {
			String tabName= refParam.getTabName();
			if(tabName==null)
				tabName= "AppRegionSettings";
			
			String groupName= refParam.getGroup();
			if(groupName.isEmpty())
				groupName = "Default";
			
			//Don't add parameters with no group and with AppRegionSettings as tabName
			if((refParam.getGroup().isEmpty() && tabName.equals("AppRegionSettings")))
				continue;
			
			mapOfParametersGroups.addParameterToGroup(tabName, groupName, refParam.getName());
		}
		
		
		return mapOfParametersGroups;
	}

}
