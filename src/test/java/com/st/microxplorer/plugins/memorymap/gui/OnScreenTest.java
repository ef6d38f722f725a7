package com.st.microxplorer.plugins.memorymap.gui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.memorymap.Host;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;

/**
 * Tests on a sample shown on the screen, as the add form and the menu open where the user clicks
 */
abstract class OnScreenTest {

	private MicroXplorer host;

	MemoryMapPanel open(String sample) throws Exception {
		host = Host.open(sample);
		host.setVisible(true);
		return Host.panel();
	}

	@AfterEach
	void close() {
		Host.panel().mmTable.addPopin.dispose();
		host.dispose();
	}

	static void click(MemoryMapTable table, int row, int col, int button) {
		Rectangle cell = table.getCellRect(row, col, true);
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, button));
	}

	/** Types a text in a field: its key listeners get the key release */
	static void type(JTextField field, String text) {
		field.setText(text);
		KeyEvent released = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
		for (KeyListener listener : field.getKeyListeners()) {
			listener.keyReleased(released);
		}
	}
}
