/*
 * Stands in for the host program; not part of the plug-in. The host's combo box look, here the
 * plain Swing one.
 */
package com.st.microxplorer.stobjectsui;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI of the host
 */
public class STComboUI extends BasicComboBoxUI {
}
