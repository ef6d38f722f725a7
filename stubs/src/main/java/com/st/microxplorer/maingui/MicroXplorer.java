/*
 * Stands in for the host program; not part of the plug-in. The host's main frame and its start:
 * it loads a project file, shows the memory-map plug-in in a tab and tells it when its tab is
 * selected or left and when the project closes.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.memorymap.MemoryMapView;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;

/**
 * The host's main frame, titled with the project file's name and a '*' while it is modified
 */
public class MicroXplorer extends JFrame {

	/** Name the plug-in is registered under */
	public static final String PLUGIN_NAME = "Memory Management";

	private static MicroXplorer mainFrame;

	private final MainPanel mainPanel = new MainPanel();

	private final String projectPath;

	private final MemoryMapView plugin = new MemoryMapView();

	/** The tab selected before the last change */
	private Component selectedTab;

	public static MicroXplorer getIMainFrame() {
		return mainFrame;
	}

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	/**
	 * Starts the host on a project file
	 * @param args the project file
	 */
	public static void main(String[] args) {
		BasicConfigurator.configure();
		SwingUtilities.invokeLater(() -> {
			try {
				open(args[0]).setVisible(true);
			} catch (IOException e) {
				System.err.println("The project can't be read: " + e.getMessage());
				System.exit(1);
			}
		});
	}

	/**
	 * Loads a project and builds the main frame with the plug-in's tab in front
	 * @param projectPath the project file
	 * @return the main frame, not yet shown
	 * @throws IOException when the project can't be read
	 */
	public static MicroXplorer open(String projectPath) throws IOException {
		MxSystem.getMxSystem().openProject(projectPath);
		mainFrame = new MicroXplorer(projectPath);
		mainFrame.start();
		return mainFrame;
	}

	private MicroXplorer(String projectPath) {
		this.projectPath = projectPath;
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setSize(1600, 1000);
		add(mainPanel);
		updateTitle();
		mainPanel.addPropertyChangeListener("modified", event -> updateTitle());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeProject();
				dispose();
				System.exit(0);
			}
		});
	}

	private void updateTitle() {
		setTitle(new File(projectPath).getName() + (mainPanel.isModified() ? " *" : ""));
	}

	/**
	 * Registers the plug-in, adds its tab when it is visible, loads its configuration and selects
	 * its tab
	 */
	private void start() {
		PluginManage.addPlugin(PLUGIN_NAME, plugin, mainPanel);
		Component ui = plugin.getUI();
		if (plugin.isVisible()) {
			mainPanel.addPluginTab(plugin, plugin.getName(), ui);
		}
		plugin.loadConfig(projectPath);
		JTabbedPane tabs = mainPanel.getTabs();
		selectedTab = tabs.getSelectedComponent();
		tabs.addChangeListener(event -> {
			if (selectedTab == ui) {
				plugin.deactivatePlugin();
			}
			selectedTab = tabs.getSelectedComponent();
			if (selectedTab == ui) {
				plugin.activatePlugin();
			}
		});
		tabs.setSelectedComponent(tabs.getComponentAt(tabs.getTabCount() - 1));
	}

	/**
	 * Saves the plug-in's configuration and closes the project
	 */
	public void closeProject() {
		plugin.saveConfig(projectPath);
		MxSystem.getMxSystem().closeProject();
	}
}
