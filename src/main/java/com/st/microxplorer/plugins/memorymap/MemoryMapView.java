/*
 * Hosts the memory map panel as a tool view and keeps the plugin error flag in step with it. The
 * constructor subscribes to MxSystem property events, and getUI lazily creates the panel and
 * records the colors manager in a static field. Close-project and memory-map-change events from an
 * Mcu or MxSystem source recompute the error flag from the panel's last error and invalid-region
 * check. activatePlugin builds the panel's view once, then activates it. deactivatePlugin
 * refreshes the service under a wait cursor. activatePlugin, saveConfig and loadConfig use
 * memoryMapPanel without a null check, so getUI must run first.
 */
package com.st.microxplorer.plugins.memorymap;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.memorymap.CWBFirmware;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.memorymap.gui.MemoryMapPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.LinkedList;

import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * Plugin view for the memory management tool
 */
public class MemoryMapView extends PluginView
				implements PropertyChangeListener {

	/** Log4j logger */
	static final Logger LOG = Logger.getLogger(MemoryMapView.class.getName());

	/**
	 * Main panel for this view. It contains the MemoryMaptool 
	 */
	protected MemoryMapPanel memoryMapPanel; 
	
	/**
	 * Mcu colors manager for colors management
	 */
	protected static IPluginColorsManager mcuColorsManager;
	
	/**
	 * Memory Map service: retrieves info
	 */
	protected static IMemoryMapService mService = null;
	
	/**
	 * Flag for enable the configuration after the loading of the project
	 */
	protected boolean isLoadProject = false;

	/** 
	 * @see PluginView#PluginView()
	 */
	public MemoryMapView() {
		super();
		isTool = true;
		// Registration happens before any panel exists, so events can arrive while memoryMapPanel
		// is still null; updatePlugin guards against that.
		MxSystem.getMxSystem().addPropertyChangeListener( this ); 
	}

	/** 
	 * @see PluginView#getName()
	 */
	public String getName() {
		return "<html>Memory<br>Management&nbsp;</html>";
	}

	/** 
	 * @see PluginView#getUI()
	 */
	public Component getUI() {

		if( memoryMapPanel == null ) {
			memoryMapPanel = new MemoryMapPanel();
			// The field is static, so whichever instance first builds its panel sets the manager
			// returned by the static getter for all callers.
			mcuColorsManager = parentPanel.getMcuColorsManager();
		}
		return memoryMapPanel;
	}

	/** 
	 * @see PluginView#addToToolBar(IPluginToolBar)
	 */
	public void addToToolBar(IPluginToolBar clToolBar) {
	}

	/** 
	 * @see PluginView#addToMenuBar(IPluginMenuBar)
	 */
	public void addToMenuBar(IPluginMenuBar clMainMenu) {
	}

	/** 
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Object source = evt.getSource();
		
		// Events from any other source are ignored, even if they carry one of the handled property
		// names.
		if( source instanceof Mcu || source instanceof MxSystem) {
			String eventName = evt.getPropertyName();
			
			switch( eventName ) {
			case "EventMxSystemCloseProject" :
			case "EventMcuMemoryMapChange" :
				updatePlugin();
				break;
				
			}
		}
	}
	
	/**
	 * Updates the plugin error state from the memory map panel status
	 */
	private void updatePlugin() {
		if(memoryMapPanel != null) {

			String lastError = memoryMapPanel.getLastError();
			boolean serviceContainsInvalidRegion = memoryMapPanel.serviceContainsInvalidRegion();
			
			// The error is cleared only when both checks pass. An empty last error with one
			// invalid region still sets the error.
			if( lastError.isEmpty() && !serviceContainsInvalidRegion ) {
				setPluginError(false);
			} else {
				setPluginError(true);
			}
		}
	}
	
	/** 
	 * @see PluginView#isVisible()
	 */
	public boolean isVisible() {
		// Read from the current MCU on every call, so visibility follows MCU changes without
		// caching.
		return MxSystem.getMxMcu().getMemoryMapAvailable();
	}

	/** 
	 * @see PluginView#resize()
	 */
	public void resize() {

	}

	/** 
	 * @see PluginView#getSpecificTask(int, Object)
	 */
	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		return null;
	}

	/**
	 * @see PluginView#generatePdfReport(Document, int)
	 */
	public int generatePdfReport( Document document, int chapterNb ) {
		return 0;
	}

	/**
	 * @see PluginView#generateTextReport(PrintWriter)
	 */
	public boolean generateTextReport( PrintWriter out ) {
		return true;
	}
	
	/**
	 * @see PluginView#addToOutputTab(JTabbedPane)
	 */
	public void addToOutputTab(JTabbedPane outputTab) {
	}
	
	public void skipToError( String error ){
	}

	/**
	 * @see PluginView#activatePlugin()
	 */
	public void activatePlugin() {
		
		// The modified flag is sampled before the view is built and activated. If the project was
		// unmodified beforehand, it is reset afterwards so that opening the tool alone does not
		// mark the project modified.
		boolean modifiedState = MicroXplorer.getIMainFrame().getMainPanel().isModified();
		
		// Only when the memory map is available and MMTActivated reports false does activation
		// stop here, before the view is built.
		if( MxSystem.getMxMcu().getMemoryMapAvailable() 
				&& ! MxSystem.getMxMcu().getMemoryMapService().MMTActivated() ) {
			LOG.info("MMT activation has failed!");
			return;
		}
		
		// getMMCreated keeps the view from being rebuilt on later activations.
		if( !memoryMapPanel.getMMCreated() ) {
			 LinkedList<CWBFirmware> listOfWbFirmwares = MxSystem.getMxMcu().getMemoryMapService().getWBFirmwareDB();
			 // The firmware view is chosen only for these two die identifiers and a non-empty
			 // firmware list. That path returns at once, so activate() and the modified-flag reset
			 // below do not run for it.
			 if( ( "DIE494".equals(MxSystem.getMxMcu().getDie()) || "DIE495".equals(MxSystem.getMxMcu().getDie()) ) && !listOfWbFirmwares.isEmpty() ) {
				 memoryMapPanel.createFwView(listOfWbFirmwares, MxSystem.getMxMcu().getMemoryMapService());
				 return;
			 }
			 else
				memoryMapPanel.createView();
		}

		memoryMapPanel.activate();

		if( !modifiedState ) {
			MainPanel lMainPanel = MicroXplorer.getIMainFrame().getMainPanel();
			lMainPanel.resetModified();
		}
	
	}

	
	
	/**
	 * @see PluginView#deactivatePlugin()
	 */
	public void deactivatePlugin() {
		
		MainPanel lMainPanel = MicroXplorer.getIMainFrame().getMainPanel();
		
		if( lMainPanel != null )
			lMainPanel.showOutputTab(false);
		
		// The wait cursor covers only the refreshMMTControlIP call and is reset to the default
		// cursor right after it.
		if( lMainPanel != null )
			lMainPanel.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

		((MemoryMapService)MxSystem.getMxMcu().getMemoryMapService()).refreshMMTControlIP();
		
		if( lMainPanel != null )
			lMainPanel.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		
		// Clears the flag that loadConfig sets, so it stays true only from a load until the next
		// deactivation.
		isLoadProject = false;
		
	}

	/**
	 * @see PluginView#exit()
	 */
	public void exit() {
		
	}

	/**
	 * Saves the memory map configuration to the given path
	 */
	public void saveConfig( String path ) {
		memoryMapPanel.saveConfig(path);
	}
	
	/**
	 * Loads the memory map configuration from the given path
	 */
	public void loadConfig( String path ) {
		// The flag is raised before the panel loads, so anything that reads it during the load
		// sees a project load in progress.
		isLoadProject = true;
		memoryMapPanel.loadConfig(path);
	}

	/**
	 * @return the color manager
	 */
	public static IPluginColorsManager getMcuColorsManager() {
		return mcuColorsManager;
	}

}
