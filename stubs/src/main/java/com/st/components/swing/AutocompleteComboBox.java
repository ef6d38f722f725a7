/*
 * Stands in for the host program; not part of the plug-in. The host's component library: an
 * editable combo box whose list narrows to what the user types.
 */
package com.st.components.swing;

import com.st.components.util.StringSearchable;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * An editable combo box: as the user types, its list narrows to the words of the searchable that
 * contain the typed text
 */
public class AutocompleteComboBox extends JComboBox<String> {

	private final StringSearchable searchable;

	/** True when the list opens as it narrows */
	private boolean showPopupOnUpdate = true;

	/** True while the list is narrowed, whose editor changes are not the user's */
	private boolean narrowing;

	/**
	 * @param searchable the words to offer
	 */
	public AutocompleteComboBox(StringSearchable searchable) {
		this.searchable = searchable;
		setEditable(true);
		JTextComponent editor = (JTextComponent) getEditor().getEditorComponent();
		editor.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				typed();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				typed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/**
	 * @param show true when the list opens as it narrows
	 */
	public void showPopupOnUpdate(boolean show) {
		showPopupOnUpdate = show;
	}

	/**
	 * Narrows the list once the editor has taken the user's key
	 */
	private void typed() {
		JTextComponent editor = (JTextComponent) getEditor().getEditorComponent();
		if (!narrowing && editor.isFocusOwner()) {
			SwingUtilities.invokeLater(() -> narrow(editor.getText()));
		}
	}

	private void narrow(String text) {
		List<String> found = searchable.search(text);
		DefaultComboBoxModel<String> narrowed = new DefaultComboBoxModel<>(found.toArray(new String[0]));
		narrowed.setSelectedItem(text);
		narrowing = true;
		setModel(narrowed);
		getEditor().setItem(text);
		narrowing = false;
		if (showPopupOnUpdate && !found.isEmpty()) {
			showPopup();
		} else if (found.isEmpty()) {
			hidePopup();
		}
	}
}
