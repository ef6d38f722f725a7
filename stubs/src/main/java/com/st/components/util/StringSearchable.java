/*
 * Stands in for the host program; not part of the plug-in. The host's component library: the words
 * an autocomplete combo box searches.
 */
package com.st.components.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Words searched by the text they contain
 */
public class StringSearchable {

	private final List<String> items;

	private boolean ignoreCase;

	/**
	 * @param items the words to search
	 */
	public StringSearchable(List<String> items) {
		this.items = new ArrayList<>(items);
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public void clearAll() {
		items.clear();
	}

	public void addItem(String item) {
		items.add(item);
	}

	/**
	 * @param value the searched text
	 * @return the words that contain it
	 */
	public List<String> search(String value) {
		String searched = ignoreCase ? value.toLowerCase() : value;
		List<String> found = new ArrayList<>();
		for (String item : items) {
			if ((ignoreCase ? item.toLowerCase() : item).contains(searched)) {
				found.add(item);
			}
		}
		return found;
	}
}
