/*
 * Stands in for the host program; not part of the plug-in. The description of a parameter of an IP.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter of an IP: its name, type, group, visibility and, for a list, its possible values
 */
public class RefParameter {

	/**
	 * A possible value of a list parameter and the text shown for it
	 */
	public static class ParamValue {
		private final String value;
		private final String comment;

		public ParamValue(String value, String comment) {
			this.value = value;
			this.comment = comment;
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}
	}

	private final String name;
	private final String comment;
	private final String description;
	private final String type;
	private final String group;
	private final boolean visible;
	private final String defaultValue;
	private final List<ParamValue> possibleValues = new ArrayList<>();

	/**
	 * @param name the parameter name
	 * @param comment the label shown for it
	 * @param type its type: StringRW, hexadecimal, decimal, list or boolean
	 * @param group its group, "" for none
	 * @param visible false for a hidden parameter, which is also read-only
	 * @param defaultValue the value shown when no application region is active
	 * @param values the possible values of a list, each followed by its comment
	 */
	public RefParameter(String name, String comment, String type, String group, boolean visible, String defaultValue, String... values) {
		this.name = name;
		this.comment = comment;
		this.description = comment + " of the application region";
		this.type = type;
		this.group = group;
		this.visible = visible;
		this.defaultValue = defaultValue;
		for (int i = 0; i + 1 < values.length; i += 2) {
			possibleValues.add(new ParamValue(values[i], values[i + 1]));
		}
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	/**
	 * @return null: the parameters are on no tab
	 */
	public String getTabName() {
		return null;
	}

	public String getGroup() {
		return group;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isReadOnly() {
		return !visible;
	}

	public List<ParamValue> getPossibleValues() {
		return possibleValues;
	}

	/**
	 * @param value a value
	 * @return true when the value is one of the list's possible values
	 */
	public boolean isPossibleValue(String value) {
		for (ParamValue possibleValue : possibleValues) {
			if (possibleValue.getValue().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the value the parameter shows while nothing sets it
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
}
