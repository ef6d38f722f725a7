/*
 * Builds and runs the Swing view of the memory map tool. The panel can first show a firmware
 * chooser (createFwView); picking a firmware calls createView and then activate. createView builds
 * the split-pane layout, toggles, search bar and listeners, and activate builds, once per project,
 * the region-settings editors, the table, the search list and the legend from the MEMORYMAP IP
 * parameters and the memory map service. An edit goes from a key, focus or action handler into an
 * IP parameter; refresh then reads every parameter back into the editors and the table is
 * refilled. Messages appear in the lower half of the left split, colors are kept in user
 * Preferences, and a project close or change clears mmCreated so the next activate rebuilds.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.StringSearchable;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.memorymap.CWBFirmware;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.memorymap.MemoryMapView;
import com.st.microxplorer.plugins.memorymap.model.HwMemoryMap;
import com.st.microxplorer.stobjectsui.STComboUI;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Serves as the ActionListener for the region-settings combo boxes and check boxes (refresh
 * attaches it). createView registers it as a PropertyChangeListener on MxSystem.
 */
public class MemoryMapPanel extends JPanel implements PropertyChangeListener, ActionListener {

	static final Logger LOG = Logger.getLogger(MemoryMapPanel.class.getName());

	/**
	 * Used for the main split divider and for the message split while a message shows;
	 * emptyMsgField sets the message divider back to 0.
	 */
	protected static final int DIVIDER_WIDTH=10;

	/**
	 * Set to true only after createMemoryMapView succeeds inside activate. propertyChange clears
	 * it on a project close or change, so the next activate does a full rebuild.
	 */
	protected boolean mmCreated = false;
	protected boolean isSecureProject;
	/**
	 * Changed by actionPerformed only when the service accepted a new value for the OTATagsRegion
	 * check box; propertyChange reports it to analytics.
	 */
	protected boolean otaChecked=false;

	protected JSplitPane mainSplitPane;
	protected JSplitPane leftSplitPane;
	protected JScrollPane leftScrollPane;
	protected JSplitPane rightSplitPane;
	
	protected JXTaskPaneContainer leftTaskPaneContainer;

	protected MemoryMapTable  mmTable;
	protected JPanel mmRightBottomPane;

	/**
	 * Replaced with a new HwMemoryMap by createView and by every full build in activate; the table
	 * and the ReceiveEvent built in createMemoryMapView receive this instance.
	 */
	protected HwMemoryMap mm;
	/**
	 * The IP named MEMORYMAP, fetched in createMemoryMapView. Its parameters back every editor,
	 * and updateRegionSettings makes a region active in the service before it reads that region's
	 * parameters.
	 */
	IP mmServiceIP;
	IMemoryMapService mmService;

	
	protected ListenerEvent eventListener;
	protected ToolBarPanel toolBar;
	
	
	/**
	 * Static, so it is shared by every instance of the panel. createView replaces it, and showMsg
	 * and emptyMsgField do nothing while it is null.
	 */
	protected static JLabel msgLabel;
	protected static JLabel msgLinkerGenLabel;
	
	protected JPanel linkerStartupGenPanel;

	protected JXTaskPane configPane;

	protected JToggleButton toggleButtonApplyMmt;
	protected JToggleButton toggleButtonLinkerGen;

	/**
	 * Switch icons sized through STGuiConst.resizeIntMax from 34 by 19. updateToggleButton strips
	 * the border and content area, so the icon alone shows the toggle state.
	 */
	protected Icon SWITCHOFF = IconsList.SwitchOff.getIcon(STGuiConst.resizeIntMax(34.0), STGuiConst.resizeIntMax(19.0));
	protected Icon SWITCHON = IconsList.SwitchOn.getIcon(STGuiConst.resizeIntMax(34.0), STGuiConst.resizeIntMax(19.0));

	protected JLabel mmtAppliedLabel;
	protected JLabel linkerGenLabel;
	protected static final String MMT_APPLIED="Apply Application Regions Settings to Peripherals: ON";
	protected static final String MMT_NOT_APPLIED="Apply Application Regions Settings to Peripherals: OFF";
	protected static final String LINKER_STARTUP_GEN="Apply Application Regions Settings to Linker Files: ON";
	protected static final String LINKER_STARTUP_NOT_GEN="Apply Application Regions Settings to Linker Files: OFF";
	
	protected ItemListener applyMmtListener;

	protected ItemListener linkerGenlistener;

	protected JPanel displaySettingsPanel;
	
	protected JScrollPane displaySettingsScrollPane;
	protected JScrollPane mmTableScrollPane;


	protected JLabel displaySettingsResetView;	
	protected transient MouseAdapter displaySettingsResetViewListener;
	
	protected transient ItemListener hideReservedAliasedRegionsListener;
	protected transient ItemListener hideSandNS;
	protected transient ItemListener showTooltipListener;

	protected JCheckBox hideReservedAliasedRegionsCheckBox;
	protected JCheckBox hideSecurityBesideNames;
	protected JCheckBox showTooltipStartEndSize;
	protected static final String HIDE_RESERVED_ALIASED = "Hide Reserved Aliased regions names";
	protected static final String HIDE_SECURITY = "Hide security beside regions names";
	protected static final String SHOW_START_END_SIZE_TOOLTIP = "Show tooltip with start, end and size of application region";
	

	protected boolean hideSecurity; //Control the hide/show security in Table
	protected boolean hideAliased; //Control the hide/show Aliased regions names in Table
   	protected boolean showTooltip; //Control the tooltip show start/size/end in Table
	
	protected JPanel searchPanel;
	
	protected JXTaskPane searchRegion;
	
	protected StringSearchable searchable;
	protected String searchWhat;
	protected AutocompleteComboBox autoCompleteCB;
	protected DefaultComboBoxModel model;
	
	/**
	 * Kept in fields so that updateSearchAppList, activate and propertyChange can detach and
	 * reattach these same instances.
	 */
	protected ActionListener searchRegionListener;
	protected KeyAdapter searchRegionKeyAdapter;
	
	
	protected JPanel legendPanel;
	protected JScrollPane legendScrollPane;
	private JLabel mmtWikiLabel;
	protected static final String L_WIKI_TITLE="Information available on Wiki";
	protected static final String MmtWikiUrl="https://wiki.example/Getting_started_with_MMT";
	protected static final String L_TITLE="Legend";
	protected static final String INFO = "Physical memory or application region is present. ";
	protected static final String L_ALL_ACCESS = "Region allowing different types of security.";
	protected static final String L_SECURE = "Secure region (S).";
	protected static final String L_NON_SECURE = "Non Secure region (NS).";
	protected static final String L_NON_SECURE_CALLABLE = "Non Secure Callable region (NSC).";
	protected static final String L_SECURE_ACCESS_ALLOWED = "Allow non-secure application to access to secure region.";
	protected static final String L_RESERVED = "Reserved region.";
	protected static final String L_EMPTY = "A new application region can be added here.";
	protected static final String L_EMPTY_NA = "IP Configuration is expected. See tooltip info for further details.";
	
	protected static final String NON_SECURE_REGIONCOLOR = "NonSecureRegionColor";
	protected static final String SECURE_REGION_COLOR = "SecureRegionColor";
	protected static final String NONSECURE_CALLABLE_REGIONCOLOR = "NonSecureCallableRegionColor";
	protected static final String SECURE_ACCESSALLOWED_REGIONCOLOR = "SecureAccessAllowedRegionColor";
	protected static final String RESERVED_REGIONCOLOR = "ReservedRegionColor";
	protected static final String FREE_REGIONCOLOR = "FreeRegionColor";
	protected static final String NA_REGIONCOLOR = "NARegionColor";
	protected static final String REGIONCOLOR = "RegionColor";
	
	protected RegColor nonSecureRegionColor;
	protected RegColor secureRegionColor;
	protected RegColor nonSecureCallableRegionColor;
	protected RegColor secureAccessAllowedRegionColor;
	protected RegColor reservedRegionColor;
	protected RegColor freeRegionColor;
	protected RegColor naRegionColor;
	protected RegColor regionColor;
	
	protected JPanel regionPanel;
	
	protected JXTaskPane tpaneRegionConfig;
	protected JLabel selectedAppRegionName = new JLabel("");
	protected static final Icon REMOVE = IconsList.Trash.getIcon(20, 20);
	protected JButton removeBtn;
	protected transient ActionListener removeBtnActionListener;
	/**
	 * The name last recorded by the search combo's action listener. The Enter key handler reuses
	 * it.
	 */
	protected String selected;
	/**
	 * Groups of IP parameters by tab and group name, found by ParametersGroupSplitter in
	 * createMemoryMapView and read while that method builds the settings panels.
	 */
	private ParametersGroupSplitter mapOfParametersGroups;
	/**
	 * A flat list in build order. For each parameter it holds the label and the editor (for a
	 * decimal parameter, the size field and the SizeUnit combo), followed by the group's panel.
	 * refresh, setComboBoxValue and the remove button walk it, and the editors are found by name.
	 */
	private   ArrayList<Component> appRegionSettingsPanelComponents;
	
	/**
	 * Taken from a new JTextField. refresh puts it back on text fields and check boxes after
	 * warningBorder, a 2-pixel fuchsia line, has marked a refused edit.
	 */
	protected Border defaultBorder;
	protected Border warningBorder;
	
	/**
	 * The region object last shown by updateRegionSettings; the remove button passes it to
	 * mm.removeAppRegionName.
	 */
	protected Object  obj;

	public MemoryMapPanel() {
		// super() runs first and then the instance field initializers, including
		// defaultMMTViewColors. So initColor can fill that map even though it is declared near the
		// end of the class.
		super();
		// Initialize default color
		initColor();
	}
	
	/**
	 * Creates the eight RegColor defaults and records each id with its color in
	 * defaultMMTViewColors; a second call overwrites the same keys. The reset-colors button calls
	 * this and then updateLegendDisplaySettings, so the legend swatches are rebuilt around the new
	 * RegColor objects.
	 */
	private void initColor() {
		nonSecureRegionColor   = new RegColor(NON_SECURE_REGIONCOLOR, new Color(244, 192, 223));
		secureRegionColor      = new RegColor(SECURE_REGION_COLOR, new Color(222, 231, 129));
		nonSecureCallableRegionColor = new RegColor(NONSECURE_CALLABLE_REGIONCOLOR, new Color(226, 192, 223));
		secureAccessAllowedRegionColor = new RegColor(SECURE_ACCESSALLOWED_REGIONCOLOR, new Color(190, 228, 195));
		reservedRegionColor    = new RegColor(RESERVED_REGIONCOLOR, new Color(210, 210, 210));
		freeRegionColor        = new RegColor(FREE_REGIONCOLOR, Color.WHITE);
		naRegionColor          = new RegColor(NA_REGIONCOLOR, Color.WHITE);
		regionColor          = new RegColor(REGIONCOLOR, new Color(184, 220, 229));
		
		defaultMMTViewColors.put(nonSecureRegionColor.getId(),nonSecureRegionColor.getColor());
		defaultMMTViewColors.put(secureRegionColor.getId(),secureRegionColor.getColor());
		defaultMMTViewColors.put(nonSecureCallableRegionColor.getId(),nonSecureCallableRegionColor.getColor());
		defaultMMTViewColors.put(secureAccessAllowedRegionColor.getId(),secureAccessAllowedRegionColor.getColor());
		defaultMMTViewColors.put(reservedRegionColor.getId(),reservedRegionColor.getColor());
		defaultMMTViewColors.put(freeRegionColor.getId(),freeRegionColor.getColor());
		defaultMMTViewColors.put(naRegionColor.getId(),naRegionColor.getColor());
		defaultMMTViewColors.put(regionColor.getId(),regionColor.getColor());
	}

	/**
	 * Set by the Select listener and handed to the service with setWBFirmwareChoice before the
	 * main view is built.
	 */
	protected CWBFirmware selectedFw;

	/**
	 * Replaces the panel's content with a firmware chooser: a title row with Select and Refresh,
	 * then one row per distinct firmware name, each with a check box and a combo of its versions.
	 */
	public void createFwView(LinkedList<CWBFirmware> fwList,IMemoryMapService mService) {

		this.removeAll();
		this.setLayout(new BorderLayout());
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new GridBagLayout());
		fwPanel = new JPanel(new GridBagLayout());

		JLabel title = new JLabel();

		// The title gives the state. With an empty list the user is asked to refresh. If the
		// service's firmware file is missing the same prompt is shown in red. Otherwise
		// checkFWVersion decides between a prompt to select and a red notice that newer firmware
		// exists.
		if (fwList.isEmpty()) {
			title = new JLabel("Please Refresh the list of WB Cortex-M0+ firmware version.");
		}else {		
			String outputFilePath=mService.getUserWBFwPath();
			File outputFile = new File(outputFilePath);
			if (outputFile.exists()== false) {
				title = new JLabel("Please Refresh the list of WB Cortex-M0+ firmware version.");
				title.setForeground(Color.RED);
			} else {
				if(checkFWVersion()) {
					title = new JLabel("Please Select a WB Cortex-M0+ firmware version from the list.");
				} else {
					title = new JLabel("New firmware available, Click Refresh to download.");
					title.setForeground(Color.RED);
				}
			}
		}

		// Select starts disabled. The item listener on each check box enables it on the first
		// SELECTED event, and the ButtonGroup keeps at most one box checked.
		JButton selectBtn = new JButton("Select");
		selectBtn.setEnabled(false);
		selectBtn.setPreferredSize(new Dimension(100, 40));
		selectBtn.setMaximumSize(selectBtn.getPreferredSize());
		JButton refreshBtn = new JButton("Refresh");
		refreshBtn.setEnabled(false);
		refreshBtn.setPreferredSize(new Dimension(100, 40));
		refreshBtn.setMaximumSize(new Dimension(100, 40));
		refreshBtn.setEnabled(true);
		// topPanel is built with a GridBagLayout, so the AWTException thrown by addComponent for
		// another layout cannot arise here.
		try {
			addComponent(topPanel, refreshBtn, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.EAST, new Insets(10, 0, 10, 0));

			addComponent(topPanel, selectBtn, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
					GridBagConstraints.EAST, new Insets(10, 0, 10, 0));

			addComponent(topPanel, title, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST,
					new Insets(10, 0, 10, 20));
		} catch (AWTException e1) {
		}

		mainPanel.add(topPanel, BorderLayout.NORTH);

		// Rows start at 1 and gridy grows only when a row for a new name is added; another version
		// of a known name adds no row.
		int gridy = 1;

		// one check box per firmware name, mapped to the combo box of its versions
		HashMap<JCheckBox,JComboBox> checkBox = new HashMap<>();
		ButtonGroup group = new ButtonGroup();

		// Example: entries (A,1.2.0), (A,1.10.0) and (B,2.0.0) give two rows. A's combo lists
		// 1.10.0 then 1.2.0, and B's combo lists 2.0.0.
		for (CWBFirmware fw : fwList) {
			try {
				boolean versionAdded = false;
				// Check the combination HashMap contain the key
				for (Map.Entry<JCheckBox,JComboBox> entry : checkBox.entrySet()) {
					JCheckBox fwCheckBox = entry.getKey(); 
					JComboBox fwComboBox = entry.getValue();
					// The map is keyed by component identity, so a known name is found by a linear
					// scan that compares each check box's label with the firmware name.
					if (fwCheckBox.getText().equals(fw.getFwName())) {
						// Add the version to the existing combo box
						fwComboBox.addItem(fw.getFwVersion());
						// Sort the List
						DefaultComboBoxModel defaultModel = (DefaultComboBoxModel) fwComboBox.getModel();
						int size = defaultModel.getSize();
						String[] items = new String[size];

						for (int i = 0; i < size; i++) {
							items[i] = (String) defaultModel.getElementAt(i);
						}

						// After each added version the model is rebuilt in sorted order. A
						// DefaultComboBoxModel built from a non-empty array selects its first
						// item, so the newest version shows as the choice.
						Arrays.sort(items, new DecimalStringComparator());

						DefaultComboBoxModel sortedModel = new DefaultComboBoxModel(items);
						fwComboBox.setModel(sortedModel);

						versionAdded = true;
						break;
					}
				}
				if (!versionAdded) {
					// If the combination is not present in the hash map
					JComboBox fwVersion = new JComboBox();
					// A combo with a single version needs no sorting. It is sorted once a second
					// version of the same name arrives.
					fwVersion.addItem(fw.getFwVersion());
					JCheckBox fwCheckBox = new JCheckBox(fw.getFwName());
					fwCheckBox.setFocusPainted(false);
					group.add(fwCheckBox);
					fwCheckBox.addItemListener(new ItemListener() {
						@Override
						public void itemStateChanged(ItemEvent itemEvent) {
							int state = itemEvent.getStateChange();		      	
							if (state == ItemEvent.SELECTED) {
								selectBtn.setEnabled(true);
							}
						}
					});
					checkBox.put(fwCheckBox, fwVersion);
					addComponent(fwPanel, fwCheckBox, 0, gridy, 1, 1, 0, 1, GridBagConstraints.NONE,
							GridBagConstraints.WEST, new Insets(10, 0, 10, 20));
					addComponent(fwPanel, fwVersion, 1, gridy, 1, 1, 0, 1, GridBagConstraints.NONE,
							GridBagConstraints.EAST, new Insets(10, 0, 10, 0));

					gridy++;
				}

			} catch (AWTException ex) {
				LOG.error("[MEMORY MAPPING] - Not able to add the firmware component");
			}
		}
		// Only topPanel (north) and this scroll pane around fwPanel (center) are added to the
		// panel.
		JScrollPane fwScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		fwScrollPane.setViewportView(fwPanel);
				
		this.add(topPanel, BorderLayout.NORTH);
		this.add(fwScrollPane, BorderLayout.CENTER);

		// Looks for the checked box. With no action command set, a Swing check box returns its
		// label text, which here is the firmware name. The firmware matching that name and the
		// chosen version is stored and sent to the service, and the panel is rebuilt as the main
		// view with createView and then activate. If nothing is checked or nothing matches,
		// nothing happens.
		selectActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				for (Map.Entry<JCheckBox,JComboBox> entry : checkBox.entrySet()) {
					JCheckBox fwCheckBox = entry.getKey();
					if (!fwCheckBox.isSelected()) {
						continue;
					}
					JComboBox fwComboBox = entry.getValue();
					String name = fwCheckBox.getActionCommand();
					String version = (String)fwComboBox.getSelectedItem();

					for (CWBFirmware fw : fwList) {
						if (name.equals(fw.getFwName()) && fw.getFwVersion().equals(version)) {
							LOG.info("Selected firmware : " + fw.getFwName() + " | version : " + fw.getFwVersion());
							selectedFw = fw;
							mService.setWBFirmwareChoice(selectedFw);
							MemoryMapPanel.this.removeAll();
							MemoryMapPanel.this.revalidate();
							MemoryMapPanel.this.repaint();
							MemoryMapPanel.this.createView();
							MemoryMapPanel.this.activate();

							return;
						}
					}
				}
			}
		};
		
		// Asks the "Project Manager" plugin for a task, refreshes the service's firmware list and
		// rebuilds this chooser. Exceptions are only printed, and the cursor is restored.
		refreshActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					PluginView clPlugin = PluginManage.getPlugin("Project Manager");
					// getSpecificTask is called with code 44 and false before the service refresh;
					// its return value is not read.
					clPlugin.getSpecificTask(44,false);
					
					mService.RefreshFW();	
				
					// Rebuilds this whole chooser from the refreshed list, which creates new
					// buttons and listeners and replaces these.
					MemoryMapPanel.this.createFwView(mService.getWBFirmwareDB(),mService);
					MemoryMapPanel.this.revalidate();	
					MemoryMapPanel.this.repaint();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				} catch (Exception e2) {
					e2.printStackTrace();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}		
		};

		selectBtn.addActionListener(selectActionListener);
		refreshBtn.addActionListener(refreshActionListener);
	}

	/**
	 * Orders version strings from newest to oldest. It is used only to sort the version combos in
	 * createFwView.
	 */
	private static class DecimalStringComparator implements Comparator<String> {
		@Override
		public int compare(String s1, String s2) {
			// compares "major.minor.sub" versions, newest first
			String[] splitS1=s1.split("\\.");
			String[] splitS2=s2.split("\\.");
			// Each part is compared as an integer, so 1.10.0 comes before 1.9.2 (10 > 9 returns
			// -1), unlike plain text order. Each version must have at least three dot-separated
			// numeric parts, or parsing throws.
			int s1MajorVersion= Integer.parseInt(splitS1[0]);
			int s2MajorVersion= Integer.parseInt(splitS2[0]);
			if(s1MajorVersion>s2MajorVersion) return -1;
			if(s1MajorVersion<s2MajorVersion) return 1;
			int s1MinorVersion= Integer.parseInt(splitS1[1]);
			int s2MinorVersion= Integer.parseInt(splitS2[1]);
			if(s1MinorVersion>s2MinorVersion) return -1;
			if(s1MinorVersion<s2MinorVersion) return 1;
			int s1SubVersion= Integer.parseInt(splitS1[2]);
			int s2SubVersion= Integer.parseInt(splitS2[2]);
			if(s1SubVersion>s2SubVersion) return -1;
			if(s1SubVersion<s2SubVersion) return 1;
			return 0;
		}
	}
	
	
	
	/**
	 * Builds the main layout, the toggles and the listeners, and resets the three display flags.
	 * The memory map, the editors and the table are built later by activate.
	 */
	public void createView() {
		

		removeAll();
		showTooltip=false;
		hideSecurity=false;
		hideAliased=false;

		// The right side is split vertically. The toolbar in a scroll pane goes on top (placed
		// later by adjustDividers at 40 pixels), and the table with the display settings and
		// legend goes below.
		rightSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		rightSplitPane.setOneTouchExpandable(true);
		
		rightSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		
		toolBar = new ToolBarPanel(this);
			
		JPanel rightTopPanel = new JPanel();
	
		rightTopPanel.setLayout(new BoxLayout(rightTopPanel, BoxLayout.Y_AXIS));
		rightTopPanel.add(toolBar);		
		rightTopPanel.add(Box.createVerticalGlue());
		
		JScrollPane mmRightTopPane  = new JScrollPane(rightTopPanel);
		mmRightTopPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		mmRightTopPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// --- bottom pane : 
		mmRightBottomPane = new JPanel(new GridBagLayout());
		
		mmRightBottomPane.setMinimumSize(new Dimension(600,300));		
		
		// The table panel is on the left and the display-settings/legend split on the right. A
		// resize weight of 1.0 gives any extra width to the table.
		JSplitPane mmRightBottomSplitPane = new JSplitPane();
		mmRightBottomSplitPane.setOneTouchExpandable(true);
		mmRightBottomSplitPane.setDividerLocation(1.0);
		mmRightBottomSplitPane.setResizeWeight(1.0);
		
		mmRightBottomSplitPane.setLeftComponent(mmRightBottomPane);

		rightSplitPane.setBottomComponent(mmRightBottomSplitPane);

		JSplitPane displaySettingsLegentSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		displaySettingsLegentSplitPane.setOneTouchExpandable(true);
		displaySettingsLegentSplitPane.setDividerLocation(0.5);
		displaySettingsLegentSplitPane.setResizeWeight(0.5);
		mmRightBottomSplitPane.setRightComponent(displaySettingsLegentSplitPane);

		legendPanel = new JPanel(new GridBagLayout());
		legendScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		legendScrollPane.setPreferredSize(new Dimension(100, 100));
		legendScrollPane.setViewportView(legendPanel);
				
		displaySettingsLegentSplitPane.setBottomComponent(legendScrollPane);

		displaySettingsPanel = new JPanel(new GridBagLayout());

		displaySettingsScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		displaySettingsScrollPane.setPreferredSize(new Dimension(100, 100));
		displaySettingsScrollPane.setViewportView(displaySettingsPanel);
				
		displaySettingsLegentSplitPane.setTopComponent(displaySettingsScrollPane);
	
		// A click clears every JCheckBox in the display settings. Each deselection fires that
		// box's item listener, which resets its flag and repaints the table. The hand cursor shows
		// only while the link is enabled.
		displaySettingsResetViewListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Component[] components = displaySettingsPanel.getComponents();
				for (Component c : components) {
					if (c.getClass().equals(JCheckBox.class)) {
						((JCheckBox) c).setSelected(false);	
					}
				}
				
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				if (displaySettingsResetView.isEnabled()) {
					setCursor(new Cursor(Cursor.HAND_CURSOR));
				} else {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
			@Override
			public void mouseExited(MouseEvent e) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
			}
		};

		// The three display listeners follow one pattern: set or clear one flag, mark the box by
		// painting its focus, repaint mmTable, then let displaySettingsIsSelected enable or
		// disable Reset View.
		hideReservedAliasedRegionsListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				int state = itemEvent.getStateChange();		      	
				if (state == ItemEvent.SELECTED) {
					hideReservedAliasedRegionsCheckBox.setFocusPainted(true);
					hideAliased = true;
					mmTable.revalidate();
					mmTable.repaint();
				} else if (state == ItemEvent.DESELECTED) {
					hideReservedAliasedRegionsCheckBox.setFocusPainted(false);
					hideAliased = false;
					mmTable.revalidate();
					mmTable.repaint();
				}
				displaySettingsIsSelected();
			}
		};
		hideSandNS = new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				int state = itemEvent.getStateChange();		      	
				if (state == ItemEvent.SELECTED) {
					hideSecurityBesideNames.setFocusPainted(true);
					hideSecurity = true;
					mmTable.revalidate();
					mmTable.repaint();
				} else if (state == ItemEvent.DESELECTED) {
					hideSecurityBesideNames.setFocusPainted(false);
					hideSecurity = false;
					mmTable.revalidate();
					mmTable.repaint();
				}
				displaySettingsIsSelected();
			}
		};

		showTooltipListener =  new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				int state = itemEvent.getStateChange();		      	
				if (state == ItemEvent.SELECTED) {
					showTooltipStartEndSize.setFocusPainted(true);
					showTooltip = true;
					mmTable.revalidate();
					mmTable.repaint();
				} else if (state == ItemEvent.DESELECTED) {
					showTooltipStartEndSize.setFocusPainted(false);
					showTooltip = false;
					mmTable.revalidate();
					mmTable.repaint();
				}
				displaySettingsIsSelected();
			}
		};
		
		//TaskPaneContainer 
		leftTaskPaneContainer = new JXTaskPaneContainer();	
		//-----------------------------------------------------------
		leftSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// The left split holds the scrolling task-pane container on top and, only while showMsg
		// has placed it, msgLabel at the bottom. The scroll pane has no horizontal bar.
		leftSplitPane.setMinimumSize(new Dimension(400,400));
		leftScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		leftScrollPane.setViewportView(leftTaskPaneContainer);
		
		leftSplitPane.setTopComponent(leftScrollPane);

		// Configuration section
		//-----------------------------------------------------------
		//Application Regions Settings Panel
		configPane = new JXTaskPane();
		//Application Regions Settings Toggle Button
		JPanel mmtAppliedPanel = new JPanel(new BorderLayout(10,10));
		mmtAppliedLabel = new JLabel(MMT_NOT_APPLIED);
		mmtAppliedPanel.add(mmtAppliedLabel, BorderLayout.CENTER);
		JLabel mmtAppliedToolTipIcon = new JLabel(IconsList.Info.getIcon(STGuiConst.resizeInt(15),STGuiConst.resizeInt(15)));
		mmtAppliedToolTipIcon.setToolTipText("<html>This toggle button indicates whether the Application Regions settings are applied<br>to CORTEX_M33 (MPU), FLASH, GTZC (MPCBBs/MPCWMs), SAU.<br>When this toggle button is ON, these peripherals become (partially) readonly<br> in Pinout & Configuration pane.</html>");
		mmtAppliedPanel.add(mmtAppliedToolTipIcon, BorderLayout.EAST);

		//Region settings to linker files Panel
		linkerStartupGenPanel = new JPanel(new BorderLayout(10,10));

		JLabel linkerStartupGenToolTipIcon = new JLabel(IconsList.Info.getIcon(STGuiConst.resizeInt(15),STGuiConst.resizeInt(15)));
		linkerStartupGenToolTipIcon.setToolTipText("<html>This toggle button indicates whether the Application Regions settings will<br>be applied into linker files during the code generation.</html>");
		linkerStartupGenPanel.add(linkerStartupGenToolTipIcon,BorderLayout.EAST);			


		//Config Panel construction
		configPane.add(mmtAppliedPanel);
		configPane.add(linkerStartupGenPanel);

		configPane.setTitle("Code Generation Configuration");
		configPane.setName("configPanel");
		configPane.setCollapsed(false);

		leftTaskPaneContainer.add(configPane);

		// The listener is attached below; activate later sets the selected state from the service.
		toggleButtonApplyMmt = new JToggleButton();
		updateToggleButton(toggleButtonApplyMmt, SWITCHOFF);
		toggleButtonApplyMmt.setSelected(false);

		// Sends the new state to the service first. If the service refuses, only its last error is
		// shown and the icons and labels stay as they were. If it accepts, the visuals follow the
		// state.
		applyMmtListener = new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				int state = itemEvent.getStateChange();	
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (mmService.setMMTConfigApplied(state== ItemEvent.SELECTED) == false) {
					setCursor(Cursor.getDefaultCursor());
					showMsg("Warning", mmService.getLastError());
				} else {
					setCursor(Cursor.getDefaultCursor());
					if (state == ItemEvent.SELECTED) {
						updateToggleButton(toggleButtonApplyMmt, SWITCHON);
						mmtAppliedLabel.setText(MMT_APPLIED);
						toggleButtonLinkerGen.setEnabled(true);
					}
					else if (state == ItemEvent.DESELECTED) {
						// The linker toggle is deselected first. Its listener then finds the apply
						// toggle already deselected and does nothing, so this branch sets the
						// linker icon, label and service flag itself and clears any linker hint.
						toggleButtonLinkerGen.setSelected(false);
						updateToggleButton(toggleButtonApplyMmt, SWITCHOFF);
						mmtAppliedLabel.setText(MMT_NOT_APPLIED);
						toggleButtonLinkerGen.setEnabled(false);
						linkerGenLabel.setEnabled(false);
						updateToggleButton(toggleButtonLinkerGen, SWITCHOFF);
						linkerGenLabel.setText(LINKER_STARTUP_NOT_GEN);
						if (mmService.setMMTProjectManagerApplied(false) == false) {
							showMsg("Warning", mmService.getLastError());
						}
						if(msgLinkerGenLabel!=null) {
							msgLinkerGenLabel.setIcon(null);
							msgLinkerGenLabel.setText(" ");
						}
					}
				}
			}
		};

		toggleButtonApplyMmt.addItemListener(applyMmtListener);

		mmtAppliedPanel.add(toggleButtonApplyMmt, BorderLayout.WEST);

		// The linker toggle can be used only while the apply toggle is selected. At this point the
		// apply toggle is unselected, so the linker toggle starts disabled.
		toggleButtonLinkerGen = new JToggleButton();
		toggleButtonLinkerGen.setSelected(false);
		toggleButtonLinkerGen.setEnabled(toggleButtonApplyMmt.isSelected());
		linkerGenLabel = new JLabel(LINKER_STARTUP_NOT_GEN);
		linkerGenLabel.setEnabled(false);//Disable at first to grey out 
		linkerStartupGenPanel.add(linkerGenLabel, BorderLayout.CENTER);

		if(toggleButtonLinkerGen.isSelected()) {
			updateToggleButton(toggleButtonLinkerGen, SWITCHON);
		}else {
			updateToggleButton(toggleButtonLinkerGen, SWITCHOFF);
		}

		// Ignores changes while the apply toggle is off. Otherwise it updates the icon and label,
		// shows the one-time hint when switched on or clears it when switched off, and writes the
		// new state to the service, showing the service error if refused.
		linkerGenlistener = new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				int state = itemEvent.getStateChange();		
				if (toggleButtonApplyMmt.isSelected()) {
					if (state == ItemEvent.SELECTED) {
						updateToggleButton(toggleButtonLinkerGen, SWITCHON);
						linkerGenLabel.setText(LINKER_STARTUP_GEN);
						linkerGenLabel.setEnabled(true);
						showWarning();
					}
					else if (state == ItemEvent.DESELECTED) {
						updateToggleButton(toggleButtonLinkerGen, SWITCHOFF);
						linkerGenLabel.setText(LINKER_STARTUP_NOT_GEN);
						linkerGenLabel.setEnabled(false);
						if(msgLinkerGenLabel!=null) {
							msgLinkerGenLabel.setIcon(null);
							msgLinkerGenLabel.setText(" ");
						}
					}
					if (mmService.setMMTProjectManagerApplied(toggleButtonLinkerGen.isSelected()) == false) {
						showMsg("Warning", mmService.getLastError());
					}
				}
			}
		};

		toggleButtonLinkerGen.addItemListener(linkerGenlistener);
		linkerStartupGenPanel.add(toggleButtonLinkerGen, BorderLayout.WEST);

		// Created empty here; only showWarning places it at the bottom of the linker panel.
		msgLinkerGenLabel = new JLabel("");
		msgLinkerGenLabel.setOpaque(true);
		msgLinkerGenLabel.setBackground(Color.WHITE);

		//-----------------------------------------------------------

		//Search bar
		searchRegion = new JXTaskPane();

		searchRegion.setTitle("Search an Application Region");
		searchRegion.setName("Search an Application Region");
		searchRegion.setCollapsed(true);
		searchRegion.setOpaque(true);
		searchRegion.setBackground(Color.WHITE);
	
		searchPanel = new JPanel(new BorderLayout());

		// Both the searchable list and the combo model are refilled by updateSearchAppList;
		// matching ignores case.
		searchable = new StringSearchable(new ArrayList<String>());    	      
		searchable.setIgnoreCase(true);
		autoCompleteCB = new AutocompleteComboBox(searchable);
		autoCompleteCB.showPopupOnUpdate(false);		
		model = new DefaultComboBoxModel();
		// Records the editor's current item in selected whenever the text and the list are both
		// non-empty. It goes further only for events carrying the BUTTON1 modifier, that is, a
		// mouse pick. It then shows the region in the table, clears the table selection and opens
		// its settings, unless the name contains "Reserved", in which case the settings pane is
		// hidden.
		searchRegionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				searchWhat = (String)cb.getEditor().getItem();
				if (!searchWhat.isEmpty()) {
					if (cb.getItemCount()>0) {
						selected = (String)cb.getSelectedItem();
						if((e.getModifiers() & InputEvent.BUTTON1_MASK)!=0){
							if (selected != null) {									
								Object selectedAppReg = mmTable.searchAndShowCellSelection(selected);								
								mmTable.clearSelection();		
								cb.setSelectedItem(selected);
								boolean isReserved = selected.contains("Reserved");
								if (isReserved) {
									updateRegionSettings(null);
								} else {
									updateRegionSettings(selectedAppReg);
									cb.setSelectedItem(selected);
								}
							}
						}
					}
				}
			}
		};
		// Enter first fires the combo's action event, which records selected, and this key-release
		// handler then opens that region in the same way as a mouse pick.
		searchRegionKeyAdapter = new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				int key = e.getKeyCode();
				if (key == KeyEvent.VK_ENTER) {
					if (selected != null) {				
						Object selectedAppReg = mmTable.searchAndShowCellSelection(selected);
						mmTable.clearSelection();
						autoCompleteCB.setSelectedItem(selected);
						boolean isReserved = selected.contains("Reserved");
						if (isReserved) {
							updateRegionSettings(null);
						} else {
							updateRegionSettings(selectedAppReg);
							autoCompleteCB.setSelectedItem(selected);
						}
					}
				}
				
			}
		};
		//----
		//selected Application Region

		tpaneRegionConfig = new JXTaskPane();
		regionPanel = new JPanel(new GridBagLayout());		   
	
		tpaneRegionConfig.setTitle("Show selected Application Region");
		tpaneRegionConfig.setName("TPaneSelectedRegion");
		tpaneRegionConfig.setCollapsed(true);
		tpaneRegionConfig.setOpaque(true);
		tpaneRegionConfig.setBackground(Color.WHITE);
		removeBtn = new JButton("");
		
		// The region removed is the one stored in obj by updateRegionSettings. The message joins
		// the service's last error and a newline (on failure) with the coherency error. Example: a
		// failure with error E and no coherency error shows "E" followed by an empty second row.
		removeBtnActionListener =  new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				LOG.debug("[MEMORY MAPPING] - Remove application region");
				String lastActionError="";
				// On success the table is refilled and the search list rebuilt from it, and the
				// region panel and every settings component are hidden.
				if (mm.removeAppRegionName(obj)) {
					mmTable.clearAndFillTable();
					updateSearchAppList(mmTable.itemHashMap);
					regionPanel.setVisible(false);
					for(Component comp :appRegionSettingsPanelComponents) {
						comp.setVisible(false);
					}
				} else {
					lastActionError = mmService.getLastError();
					lastActionError += "\n";
				}
				lastActionError += mmService.getCoherencyError();
				if (!lastActionError.isEmpty())
					showMsg("Warning", lastActionError);
			}
		};
		removeBtn.addActionListener(removeBtnActionListener);
	
		removeBtn.setIcon(REMOVE);
		removeBtn.setEnabled(true);   				  

		regionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The top row of the selected-region pane: the region name, which fills the width, then
		// the trash button.
		regionPanel.add(selectedAppRegionName, createGbc(0, 0, GridBagConstraints.BOTH, GridBagConstraints.EAST, 1.0,1.0,1, 0,new Insets(5,5,5,0)));
		regionPanel.add(removeBtn, createGbc(1, 0, GridBagConstraints.NONE, GridBagConstraints.EAST, 1.0,1.0,1, 0,new Insets(5,5,5,0)));

		regionPanel.setVisible(false);
		// A BoxLayout on the pane's content pane stacks the region panel above the group panels
		// that createMemoryMapView adds.
		tpaneRegionConfig.setLayout(new BoxLayout(tpaneRegionConfig.getContentPane(), BoxLayout.Y_AXIS));
		tpaneRegionConfig.add(regionPanel);
		appRegionSettingsPanelComponents=new ArrayList<>();
            
		// A placeholder map; activate replaces it with a new HwMemoryMap before any table is
		// built.
		mm = new HwMemoryMap();
		defaultBorder=new JTextField().getBorder();		
		
		warningBorder=new LineBorder(STGraphicChart.Fuchsia.getColor(),2);
		msgLabel = new JLabel("");
		msgLabel.setOpaque(true);
		msgLabel.setBackground(Color.WHITE);
		
		// Task panes on the left, toolbar and table on the right, with one-touch arrows and a
		// DIVIDER_WIDTH divider.
		mainSplitPane = new JSplitPane();
		mainSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setDividerSize(DIVIDER_WIDTH);
		mainSplitPane.setLeftComponent(leftSplitPane);
		mainSplitPane.setRightComponent(rightSplitPane);

		this.setLayout(new BorderLayout());
		this.add(mainSplitPane);		
		
		
		// Resets the divider positions whenever the panel is shown or resized.
		this.addComponentListener(new TopSplitPaneComponentListener());
		
		// Project close and change events arrive in propertyChange through this registration.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	
		 // Load preference 
		String registeredMMTColors = Preferences.userRoot().node("stm_microxplorer").get("MMT_VIEW_COLORS_LIST","");
		// No MMT colors registered before. List is empty
		if (!registeredMMTColors.isEmpty()) {
			// Parses the saved string and, if it is well formed, overwrites the default colors.
			getRegisteredMMTViewColors(registeredMMTColors);
		}
		
	}
	/**
	 * Shows the linker hint only while the service's first-time flag is set. The flag is then
	 * cleared, so later switch-ons show no hint. The hint label is added to the bottom of the
	 * linker panel.
	 */
	private void showWarning() {
		if(linkerStartupGenPanel!=null && mmService.getMMTFirstProjectManagerApplied() ) {
			String warning = "If linker file modified externally, ensure no conflicts.";
			msgLinkerGenLabel.setForeground(Color.black);
			Icon helpIcon = IconsList.Help.getIcon();
			msgLinkerGenLabel.setIcon(helpIcon);
			msgLinkerGenLabel.setText("<html>"+ warning.replaceAll("\\n","<br>") + "</html>");
			linkerStartupGenPanel.add(msgLinkerGenLabel, BorderLayout.PAGE_END);
			mmService.setMMTFirstProjectManagerApplied(false);
			LOG.debug("Warning: "+ warning);
		}
		
	}
	/**
	 * With null, or after a search for a reserved name, the settings pane is hidden and collapsed.
	 * Otherwise a non-reserved region becomes the active one, its name and the remove button
	 * tooltip are set, refresh loads its parameters, and the pane opens. The search list is
	 * rebuilt from the table in both cases.
	 */
	public void updateRegionSettings(Object obj) {
		updateSearchAppList(mmTable.itemHashMap);
		if (obj == null) {			
			regionPanel.setVisible(false);     
			setRegionPanelCompsInvisible();
			tpaneRegionConfig.setCollapsed(true);     
		}else {
			LOG.debug("[MEMORY MAPPING] - updateRegionSettings" + ", Name: " + mmService.getAppRegionName(obj));
		

			emptyMsgField();
			// The previously active region is saved, obj is made active just long enough to read
			// ReservedRegion, and the old one is restored. A reserved region therefore leaves the
			// service's active region and the shown panel unchanged.
			Object activeRegion= mmService.getActiveAppRegion();
			mmService.setActiveAppRegion(obj);
			
			RefParameter  reservedParam=mmServiceIP.getParameter("ReservedRegion");	
			// Boolean.parseBoolean returns false for null and for anything other than "true" in
			// any case, so a missing value counts as not reserved.
			Boolean isRegionReserved = Boolean.parseBoolean(mmServiceIP.getParameterDisplayValue(reservedParam));
				
			mmService.setActiveAppRegion(activeRegion);
			
			if (!isRegionReserved) {	

				mmService.setActiveAppRegion(obj);
				
				this.obj=obj;// used by the remove button listener
				selectedAppRegionName.setFont(STFonts.getFONT_SMALL_BOLD());
				selectedAppRegionName.setText(mmService.getAppRegionName(obj));

				selectedAppRegionName.setToolTipText(selectedAppRegionName.getText());
				removeBtn.setToolTipText("Remove: "+ selectedAppRegionName.getText());	
		
				refresh();

				regionPanel.setVisible(true);	
				tpaneRegionConfig.setCollapsed(false);
			} 
	
		}	    
	}
	

	
	public void setRegionPanelCompsInvisible() {
		for (Component comp : appRegionSettingsPanelComponents) {							
			comp.setVisible(false);				
		}
	}
	/**
	 * Copies the current IP parameter values into every settings component and sets each one's
	 * visibility and enabled state. The parameter cache is cleared first so values written since
	 * the last call are read again.
	 */
	public void refresh() {
		// refresh mmServiceIP
		mmServiceIP.clearRefParameterCache();
	
		// multiplier of the selected size unit
		int unit = 1;
				
		// Browse the AppRegionSettings components
		for (Component comp : appRegionSettingsPanelComponents) {
			// Start with a panel
			if (comp instanceof JPanel) {
				comp.setVisible(true);
			} else {
				// skip if comp is null
				if(comp == null) {
					continue;
				}
				// Retrieve param name
				String paramName = comp.getName();
				// The context name editor is always hidden, whatever its parameter says.
				if (paramName.equals("ContextName")) {
					comp.setVisible(false);
					continue;
				}
				
				RefParameter invalidParam=mmServiceIP.getParameter("InvalidRegion");
				Boolean isInvalidParam = Boolean.parseBoolean(mmServiceIP.getParameterDisplayValue(invalidParam));
				
				// Labels carry their parameter's name, so they pass through here too and get the
				// same visibility as their editor. A component whose name matches no parameter is
				// hidden.
				RefParameter refParam = mmServiceIP.getParameter(paramName);
				if (refParam != null) {
					String currentParamValue = getParameterDisplayValue(refParam);
						
					if (comp instanceof JComboBox) {

						// The unit is taken from the SizeUnit combo as the loop passes it and is
						// used in the second pass. B gives 1, KB gives 1024, MB gives 1048576, and
						// any other value leaves 1.
						if (paramName.equals("SizeUnit")) {
							switch (currentParamValue) {
								case "B":
									unit = 1;
									break;
								case "KB":
									unit = 1024;
									break;
								case "MB":
									unit = 1048576;
									break;
							}
						}
						
						((JComboBox<String>) comp).removeActionListener(this);			 			

						// Reset comp
						((JComboBox<String>) comp).removeAllItems();
						// The combo is emptied and refilled with the comments of the values that
						// are currently possible. this was detached just above and is attached
						// again afterwards, so these programmatic changes do not reach
						// actionPerformed and get written back.
						int index = 0;
						// The index counts only the items added. Example: values a, b and c with b
						// not possible and c current give the items a and c, so the index is 1.
						int currentValueIndex=-1;
						for (RefParameter.ParamValue paramValue : refParam.getPossibleValues()) {
							if (refParam.isPossibleValue(paramValue.getValue())) {
								((JComboBox<String>) comp).addItem(paramValue.getComment());
								if (paramValue.getValue().equals(currentParamValue))
									currentValueIndex=index;
								index++;
							}
							if (currentValueIndex != -1) {							
								((JComboBox<String>) comp).setSelectedIndex(currentValueIndex);
							}
							 
						}
						((JComboBox<String>) comp).addActionListener(this);	
					}
					// Text fields receive the raw display value. The Size field therefore shows
					// bytes until the second pass below rescales it.
					if (comp instanceof JTextField) {
						((JTextField) comp).removeActionListener(this);			 			
						((JTextField) comp).setText(currentParamValue);
						((JTextField) comp).setBorder(defaultBorder);
						((JTextField) comp).addActionListener(this);
						// Tells the service to check the application region name each time the
						// Name field is reloaded.
						if (comp.getName().equals("Name")) {
							mmService.setVerifyAppRegName();
						}
					}
					
					if (comp instanceof JCheckBox) {
						((JCheckBox) comp).removeActionListener(this);
						if (currentParamValue.equals("true")) {
							((JCheckBox) comp).setSelected(true);
						}else {
							((JCheckBox) comp).setSelected(false);
						}
						((JCheckBox) comp).setBorder(defaultBorder);
						((JCheckBox) comp).addActionListener(this);
					}
					
					// A parameter that is not visible hides its component. An invalid region
					// disables the component and leaves its visibility as it was. Otherwise the
					// component is shown and is enabled unless the parameter is read-only.
					if (refParam.isVisible() == false) {
						 comp.setVisible(false);
					} else if (isInvalidParam) {
						comp.setEnabled(false);
					} else {		
						comp.setVisible(true);
						comp.setEnabled(!refParam.isReadOnly());
						
					}
				} else {
					comp.setVisible(false);
				}
			}
			
		}
		// Second pass over the components: the Size field is set to its byte value divided by the
		// unit found above.
		for (Component comp : appRegionSettingsPanelComponents) {
			if (comp.getName().equals("Size") && comp instanceof JTextField) {
				((JTextField) comp).removeActionListener(this);
				// Long.decode accepts a 0x prefix. Example: 0x10000 with KB gives 65536 / 1024 =
				// 64. The division is integer, so 1536 bytes shown in KB becomes 1.
				long sizeValue =Long.decode(mmServiceIP.getParameterDisplayValue(mmServiceIP.getParameter(comp.getName())))/unit;
				((JTextField) comp).setText(String.valueOf(sizeValue));
				((JTextField) comp).addActionListener(this);
				break;
			}
		}
	}
	/**
	 * Picks the largest binary unit not above the value: 1536 gives "1.5 KB" and 1000 gives "1000
	 * B". new BigDecimal(double) prints the exact binary value, so 1126 gives "1.099609375 KB".
	 * Negative input falls into the bytes branch.
	 */
	public static String getSize(long bytes) {
		long kilo = 1024;
		long mega = kilo * kilo;
		long giga = mega * kilo;
		long tera = giga * kilo;

		String s = "";
		double kb = (double)bytes / kilo;
		double mb = kb / kilo;
		double gb = mb / kilo;
		double tb = gb / kilo;

		if(bytes < kilo) {
			s = bytes + " B";
		}
		else if(bytes >= kilo && bytes < mega) {
			BigDecimal bigDecimalPart = new BigDecimal(kb);
			s = bigDecimalPart + " KB";
		}
		else if(bytes >= mega && bytes < giga) {
			BigDecimal bigDecimalPart = new BigDecimal(mb);
			s = bigDecimalPart + " MB";
		}
		else if(bytes >= giga && bytes < tera) {
			BigDecimal bigDecimalPart = new BigDecimal(gb);
			s = bigDecimalPart + " GB";
		}
		else if(bytes >= tera) {			
			BigDecimal bigDecimalPart = new BigDecimal(tb);
			s = bigDecimalPart + " TB";
		}
		return s;
	}


	/**
	 * Builds one GridBagConstraints from the arguments; gridheight keeps its default of 1.
	 */
	private GridBagConstraints createGbc(int x, int y, int fill, int anchor, double weightx, double weighty, int gridwidth, int ipady,Insets insets) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.fill = fill;
        gbc.anchor=anchor;
        gbc.weightx=weightx;
        gbc.weighty=weighty;
        gbc.gridwidth=gridwidth;
        gbc.insets=insets;
        gbc.ipady=ipady;
		return gbc;
	}
	/**
	 * Fills a GridBagConstraints from the arguments, registers it for the component and adds the
	 * component. It throws AWTException when the container's layout is not a GridBagLayout, and in
	 * that case nothing is added.
	 */
	public static void addComponent(Container container, Component component, int gridx, int gridy,
			int gridwidth, int gridheight, double weightx, double weighty, int fill, int anchor, Insets insets) throws AWTException {
		LayoutManager lm=container.getLayout();
		if (!(lm instanceof GridBagLayout))
		        throw new AWTException("Invalid layout " + lm);
		GridBagLayout gbl = (GridBagLayout) lm;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.fill = fill;
		gbc.anchor = anchor;
		gbc.insets = insets;

		gbl.setConstraints(component, gbc);
		container.add(component);
	}
	/**
	 * Puts the left split divider at 90% and the right split divider 40 pixels from the top. A
	 * resize weight of 1.0 gives any extra height to the upper parts.
	 */
	private void adjustDividers() {
		if( leftSplitPane !=null ) {
			leftSplitPane.setDividerLocation(0.9);
			leftSplitPane.setResizeWeight(1.0);
		}
		if (rightSplitPane != null) {
			rightSplitPane.setDividerLocation(40);
			rightSplitPane.setResizeWeight(1.0);
		}
	}

	/**
	 * True when the current map's total size is above zero.
	 */
	public boolean isValidMemoryMap() {
		return mm.getTotalSize()>0;
	}

	class AdaptativeComboUI extends STComboUI {
		private final JComboBox cb;

		public AdaptativeComboUI(final JComboBox cb) {
			super();
			this.cb = cb;
		}

		@Override
		protected ComboPopup createPopup() {
			// The popup is at least as wide as the combo's preferred width. Example: a combo drawn
			// 100 pixels wide with a preferred width of 240 opens a 240-pixel popup, so long value
			// comments are not cut.
			BasicComboPopup pop = new BasicComboPopup(cb) {
				@Override
				protected Rectangle computePopupBounds(int x, int y, int width, int height) {
		                return super.computePopupBounds(x, y, Math.max(cb.getPreferredSize().width, width), height);
				}
			};
			pop.getAccessibleContext().setAccessibleParent(cb);
			return pop;
		}
	}

	/**
	 * The combo used for list-type region parameters; it installs the widening popup UI.
	 */
	class AdaptativeCombobox extends JComboBox {

		public AdaptativeCombobox() {
			super();
			setUI(new AdaptativeComboUI(this));
		}
	}
	
	/**Builds the application region settings panels and the memory map table of the panel Memory Map.
	 * 
	 * @return true if a new table is created 
	 * @throws AWTException
	 */
	public boolean createMemoryMapView() throws AWTException {
		
		// The region panel is added back first so it stays above the group panels that are rebuilt
		// below.
		tpaneRegionConfig.removeAll();
		tpaneRegionConfig.add(regionPanel);
		regionPanel.setVisible(false);   	
		
		
		// The service and the IP are fetched again on each build, so they follow the MCU of the
		// current project.
		this.mmService=MxSystem.getMxMcu().getMemoryMapService();
		mmServiceIP = MxSystem.getMxMcu().getIP("MEMORYMAP");
	
		ArrayList<RefParameter>  listOfParams=mmServiceIP.getAllRefParameters();
		mapOfParametersGroups=ParametersGroupSplitter.discoverTabNames(listOfParams);
		
		
		// Arrow keys and Enter are ignored. Any other key release writes the whole field text to
		// its parameter. A refusal marks the field with warningBorder and shows the error, and a
		// success calls refresh. The table is refilled in both cases.
		KeyAdapter tfKeyAdapter = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_LEFT || 
					e.getKeyCode() == KeyEvent.VK_RIGHT ||
					e.getKeyCode() == KeyEvent.VK_UP ||
					e.getKeyCode() == KeyEvent.VK_DOWN ||
					e.getKeyCode() == KeyEvent.VK_ENTER) return;
				emptyMsgField();
				Object src = e.getSource();
				if (src instanceof JTextField) {
					JTextField textField = (JTextField)src;				
					int caretPosition = textField.getCaretPosition();
					boolean valueSet = setTextFieldValue(textField);
					if (valueSet == false) {
						textField.setBorder(warningBorder);
						showMsg("Warning", mmService.getLastError());
					} else {
						refresh();
					}
						mmTable.clearAndFillTable();
						// The caret is put back, clamped to the new text length, because refresh
						// may have replaced the text, for example a byte count turned back into
						// units.
						textField.setCaretPosition(Math.min(caretPosition, textField.getText().length()));	
				}
			}
	    };    
	    
	    // Gaining or losing focus reloads every component from the parameters, so refused text is
	    // replaced by the stored value.
	    FocusListener tfFocusListener = new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				emptyMsgField();
				refresh();
			
			}

			@Override
			public void focusLost(FocusEvent e) {
				emptyMsgField();
				refresh();
			}
	    	
	    };
	    

		// One panel per group of the AppRegionSettings tab, each starting hidden; refresh shows
		// it.
		List<String> groups=mapOfParametersGroups.getGroupsFromTab("AppRegionSettings");
		for (String group : groups) {
			//create panel
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			int line = 0;
			
			List<String> groupParameters=mapOfParametersGroups.getParametersFromGroup("AppRegionSettings", group);
			for (String paramName : groupParameters) {
				RefParameter refParam = null;
				// The parameter is found by a linear search on its name. Names with no parameter,
				// and SizeUnit (placed next to the size field instead), get no row.
				for (RefParameter curParam : mmServiceIP.getAllRefParameters()) {
					if (curParam.getName().equals(paramName)) {
						refParam = curParam;
						break;
					}
				}
				if (refParam == null||refParam.equals(mmServiceIP.getParameter("SizeUnit"))) {
					continue;		
				}
				//add label with description as tooltip
				JLabel label = new JLabel(refParam.getComment(),SwingConstants.LEFT);
				
			
				
				String name=refParam.getName();
				// The label of the Shared parameter gets the short names of the supported contexts
				// added. Example: contexts with short names X and Y give the comment followed by
				// "(X,Y)".
				if(name.equalsIgnoreCase("Shared")) {
                   Iterator<Context> it=this.mmService.getSupportedContext().iterator();
                   String listContext="(";
                   int i=0;
                   while(i<this.mmService.getSupportedContext().size()) {
                  	 if( i==this.mmService.getSupportedContext().size()-1) {
              			 listContext=listContext.concat(it.next().getShortName());
                       }else {
              		     listContext=listContext.concat(it.next().getShortName()+",");
                       }
                       i++;
                   }
                   listContext=listContext.concat(")");
                  label.setText(refParam.getComment()+listContext);
				}
				label.setName(refParam.getName());
				label.setToolTipText(refParam.getDescription());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.gridx = 0;
				gbc.gridy = line;
				gbc.weightx = 0.;
				gbc.weighty = 1.;
		        gbc.fill=GridBagConstraints.BOTH;  
		        gbc.insets=new Insets(5, 0, 5, 3);
				panel.add(label, gbc);
				appRegionSettingsPanelComponents.add(label);
				
				//add field
				gbc.weightx = 1.;
				gbc.gridx = 1;
				gbc.anchor=GridBagConstraints.EAST;
				gbc.insets=new Insets(5, 5, 5, 0);
				
				// The editor depends on the parameter type. A type not listed here gets a label
				// and no editor.
				switch (refParam.getType()) {
				case "list" :
					// Items and the action listener come later from refresh.
					JComboBox cb = new AdaptativeCombobox();
					cb.setName(refParam.getName());		
					cb.setMinimumSize(new Dimension(100,20));
					panel.add(cb, gbc);
					appRegionSettingsPanelComponents.add(cb);
					break;
				case "decimal":
					// The formatter accepts 0 to 1073741824 and uses no grouping separators, so
					// 65536 is shown as 65536, not 65,536. This field gets the key listener but no
					// focus listener.
					javax.swing.text.NumberFormatter sizeFormatter;
					java.text.NumberFormat sizeFormat = java.text.NumberFormat.getInstance();
					sizeFormat.setGroupingUsed(false);
					sizeFormatter = new javax.swing.text.NumberFormatter(sizeFormat);
					sizeFormatter.setMinimum(0);
					sizeFormatter.setMaximum(1024*1024*1024);
					javax.swing.JFormattedTextField sizeTF = new javax.swing.JFormattedTextField(sizeFormatter);
					sizeTF.setName(refParam.getName());
					sizeTF.addKeyListener(tfKeyAdapter); 
					sizeTF.setMinimumSize(new Dimension(55,20));
					appRegionSettingsPanelComponents.add(sizeTF);

					// The SizeUnit combo sits to the right of the size field in the same row: the
					// field spans columns 0 and 1 and takes the extra width, and the combo is in
					// column 2.
					RefParameter sizeUnit = mmServiceIP.getParameter("SizeUnit");
					JComboBox sizeUnitCB = new JComboBox();
					sizeUnitCB.setName(sizeUnit.getName());
					sizeUnitCB.setMinimumSize(new Dimension(45,20));
					appRegionSettingsPanelComponents.add(sizeUnitCB);
					
					JPanel sizePanel = new JPanel(new GridBagLayout());
					GridBagConstraints gbcSize = new GridBagConstraints();
					gbcSize.gridwidth = 2;
					gbcSize.gridheight = 1;
					gbcSize.weightx = 1.;
					gbcSize.weighty = 1.;
                    gbcSize.gridx = 0;
                    gbcSize.gridy = 0;
                    gbcSize.fill=GridBagConstraints.BOTH;  
                    
                    sizePanel.add(sizeTF, gbcSize);
                    gbcSize.weightx = 0.;
                    gbcSize.gridx = 2;
                    gbcSize.fill=GridBagConstraints.BOTH;
                    gbcSize.anchor=GridBagConstraints.EAST;
                    sizePanel.add(sizeUnitCB, gbcSize);

					panel.add(sizePanel, gbc);
					break;
				case "StringRW":
					JTextField textField = new JTextField("0");
					textField.setName(refParam.getName());
					textField.setMinimumSize(new Dimension(100,20));
					textField.addKeyListener(tfKeyAdapter); 		
					textField.addFocusListener(tfFocusListener);		
					appRegionSettingsPanelComponents.add(textField);					
					panel.add(textField, gbc);
					break;
				case "hexadecimal":
				case "hex":
					try {
						// The mask is the literal 0x followed by eight hexadecimal digit
						// positions. If the field cannot be created, the parameter keeps its label
						// and gets no editor.
						javax.swing.text.MaskFormatter hexFormat = new javax.swing.text.MaskFormatter("0xHHHHHHHH");
						javax.swing.JFormattedTextField textFieldHex = new javax.swing.JFormattedTextField(hexFormat);
						textFieldHex.setName(refParam.getName());
						textFieldHex.setMinimumSize(new Dimension(100,20));
						textFieldHex.addKeyListener(tfKeyAdapter);
						textFieldHex.addFocusListener(tfFocusListener);
						
						appRegionSettingsPanelComponents.add(textFieldHex);
						
						panel.add(textFieldHex, gbc);
					} catch (Exception e1) {
					}
					break;
				case "boolean":
					// The action listener that writes the value is attached by refresh; the key
					// and focus listeners are attached here.
					JCheckBox defaultCB = new JCheckBox();
					defaultCB.setName(refParam.getName());
					defaultCB.addKeyListener(tfKeyAdapter);
					defaultCB.addFocusListener(tfFocusListener);
					appRegionSettingsPanelComponents.add(defaultCB);
					panel.add(defaultCB, gbc);
					break;

				}
				line ++;
			} 

			//add panel
			panel.setVisible(false);
			// The group panel is placed after its members in the component list, so refresh meets
			// it after them.
			appRegionSettingsPanelComponents.add(panel);
			tpaneRegionConfig.add(panel);
			
		}
		
		tpaneRegionConfig.setCollapsed(true);
		
		
		
		
		// If no map with a positive size can be built, the method returns false after building the
		// settings panels but before the table. activate then returns without setting mmCreated.
		boolean success=createHwMemoryMap();
		
		if(!success)
		{
		return false;	
		}
		// The column options are fixed here. isFirstCore is true, so the assignment inside the
		// next test sets showStartAddr to true and adds the address column.
		boolean isFirstCore=true;
		int gridXIdx=0;
		boolean showSize= false; 
		boolean showMemName=true;
		boolean showAppRegion=true;
		boolean showStartAddr=false;
		
 
		
		//Table initialzation on the panel		
		// define column names list
		List<String> defaultColNames = new ArrayList<String>();
		if (showStartAddr=isFirstCore)
			defaultColNames.add("Address map");
		if (showSize)
			defaultColNames.add("Size");
		
		// One column per core and one per supported context. Example: core C and contexts P and Q
		// give "Address map", "HW memory seen by C", "Application Region_P" and "Application
		// Region_Q".
		for (String core : mm.getCoresList())
			if (showMemName)
					defaultColNames.add("HW memory seen by "+core);
		
		      
		for (Context context : mmService.getSupportedContext()) {	
				if(showAppRegion)
				defaultColNames.add("Application Region_"+context.getName());
		}
	
		                // The table receives only contexts whose getSecure() is false, while the
		                // column names cover every supported context.
		                LinkedList<Context> supportedContext=mmService.getSupportedContext();
		                LinkedList<Context> newSupportedContext=new LinkedList<>();
		                
		                for(Context context : supportedContext) {
		                	if (!context.getSecure()){
		                	newSupportedContext.add(context);
		                	}
		                }
		               	              
		        // The table is built for the first core in the map's list.
		        mmTable = new MemoryMapTable(mm, this,mm.getCoresList().get(0), newSupportedContext,defaultColNames,showStartAddr,showSize,showMemName,showAppRegion);
		    

		
		 
		        // The search bar is assembled: an icon on the west, the autocomplete combo in the
		        // center, and a list filled from the table's item names. Then the search pane and
		        // the selected-region pane are added under the configuration pane.
		        model = new DefaultComboBoxModel();
		        searchPanel.add(new JLabel(IconsList.Search.getIcon(STGuiConst.resizeInt(20.)))
					,BorderLayout.WEST);
			searchPanel.add(autoCompleteCB,BorderLayout.CENTER);
			updateSearchAppList(mmTable.itemHashMap);
				
				searchRegion.add(searchPanel);
			  //From top to bottom in left side of MMT View
			leftTaskPaneContainer.add(searchRegion);
			leftTaskPaneContainer.add(tpaneRegionConfig);

		// A ReceiveEvent linking this panel, the table and the map is registered as the table's
		// listener.
		eventListener = new ReceiveEvent(this, mmTable,mm);
		mmTable.addListener(eventListener);			
				
				
		JPanel tableLayout = new JPanel(new BorderLayout());
		tableLayout.add(mmTable.getTableHeader(), BorderLayout.NORTH);
		mmTableScrollPane =new JScrollPane(mmTable);

		tableLayout.add(mmTableScrollPane, BorderLayout.CENTER);
	
		// The table and its header fill row 1 of the bottom pane.
		addComponent(mmRightBottomPane, tableLayout, gridXIdx, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.WEST, new Insets(10, 10, 10, 20));
	
		isFirstCore = false;
		
		
		mmTable.getRowCount();
		
		return true;
	}

	/**
	 * Clears the map and creates it again; returns false when the total size is zero or less.
	 */
	private boolean createHwMemoryMap() {
		// rebuild the memory map
		mm.clear();
		mm.createMemoryMap();
		
		if (mm.getTotalSize()<=0) {
			return false;
		}
		
		return true;
	}

	/**
	 * The first call after createView or a project change builds the table, settings panels,
	 * toggles and legend. Later calls only rebuild the map and refresh the table and fields.
	 * mmCreated stays false when createMemoryMapView throws or finds no memory map, so the next
	 * call retries.
	 */
	public void activate() {
		// A full build empties the table pane and the component list, starts a new map and hides
		// any message.
		if (!mmCreated) {
			mmRightBottomPane.removeAll();
		
			mm = new HwMemoryMap();
			appRegionSettingsPanelComponents.clear();
			emptyMsgField();
			
			// When eventListener is set by an earlier build, the search and toggle listeners are
			// detached. The setSelected calls below then do not write back to the service, and
			// createMemoryMapView reattaches the search listeners.
			if (eventListener != null) {	
				autoCompleteCB.removeActionListener(searchRegionListener);
				autoCompleteCB.getEditor().getEditorComponent().removeKeyListener(searchRegionKeyAdapter);
				toggleButtonApplyMmt.removeItemListener(applyMmtListener);
				toggleButtonLinkerGen.removeItemListener(linkerGenlistener);
			}
			try {
				if (!createMemoryMapView())
					return;
			} catch (AWTException e) {
				LOG.info("Error occured at MMT view creation!");
				return;
			}
			
			// The toggles and labels follow the service's saved states.
			mmCreated = true;
			toggleButtonApplyMmt.setSelected(mmService.getMMTConfigApplied());
			toggleButtonLinkerGen.setSelected(mmService.getMMTProjectManagerApplied());
			if (toggleButtonApplyMmt.isSelected()) {
				updateToggleButton(toggleButtonApplyMmt, SWITCHON);
				mmtAppliedLabel.setText(MMT_APPLIED);
				toggleButtonLinkerGen.setEnabled(true);
			}else {
				updateToggleButton(toggleButtonApplyMmt, SWITCHOFF);
				mmtAppliedLabel.setText(MMT_NOT_APPLIED);
				toggleButtonLinkerGen.setEnabled(false);
			}
			
			if (toggleButtonLinkerGen.isSelected()) {
				updateToggleButton(toggleButtonLinkerGen, SWITCHON);
				linkerGenLabel.setText(LINKER_STARTUP_GEN);
				linkerGenLabel.setEnabled(true);
			}else {
				updateToggleButton(toggleButtonLinkerGen, SWITCHOFF);
				linkerGenLabel.setText(LINKER_STARTUP_NOT_GEN);
				linkerGenLabel.setEnabled(false);
			}
			// The toggle listeners are attached again only when the apply toggle has none, so one
			// build never attaches them twice.
			if (toggleButtonApplyMmt.getItemListeners().length==0) {
				toggleButtonApplyMmt.addItemListener(applyMmtListener);
				toggleButtonLinkerGen.addItemListener(linkerGenlistener);
			}
		
			// The TrustZone setting decides which display options and legend rows are built.
			isSecureProject = MxSystem.getMxMcu().getTrustZoneEnable();
			try {
				updateLegendDisplaySettings(isSecureProject);
			} catch (AWTException ex) {
				LOG.error(ex);
			}
		} else {
			// A later call rebuilds only the map data, refills and repaints the table and reloads
			// the editors. The result of createHwMemoryMap is not checked here.
			createHwMemoryMap();
			emptyMsgField();
		
			mmTable.clearAndFillTable();
			mmTable.revalidate();
			mmTable.repaint();
			refresh();
		}
		
	}

	/**
	 * Rebuilds the display-settings panel and the legend. New check boxes are created each time,
	 * and a secure project gets the hide-security option and the secure legend rows.
	 */
	private void updateLegendDisplaySettings(boolean isSecureProject) throws AWTException {
		
		displaySettingsPanel.removeAll();

		hideReservedAliasedRegionsCheckBox = new JCheckBox(HIDE_RESERVED_ALIASED);
		hideSecurityBesideNames = new JCheckBox(HIDE_SECURITY);
		showTooltipStartEndSize = new JCheckBox(SHOW_START_END_SIZE_TOOLTIP);

		JSeparator separatorLine1 = new JSeparator(SwingConstants.HORIZONTAL);//Line1
		separatorLine1.setForeground(Color.GRAY);		
	
		JLabel displaySettingsLabel = new JLabel("Display Settings");
		//Reset to default the checkbox of Display settings
		displaySettingsResetView = new JLabel("Reset View");
		displaySettingsResetView.setEnabled(false);

		// A newly created JLabel has no item listeners, so this test passes on every call and the
		// shared listener objects are attached to the new label and check boxes.
		EventListener[] els = displaySettingsResetView.getListeners(ItemListener.class);
		if (els.length == 0) {	
			displaySettingsResetView.addMouseListener(displaySettingsResetViewListener);
			hideReservedAliasedRegionsCheckBox.addItemListener(hideReservedAliasedRegionsListener);
			hideSecurityBesideNames.addItemListener(hideSandNS);
			showTooltipStartEndSize.addItemListener(showTooltipListener);
		}
		// Rows: the title with Reset View, a separator, the hide-security box for a secure
		// project, the hide-aliased box, then the tooltip box.
		int gridy = 0;
		addComponent(displaySettingsPanel, displaySettingsLabel, 0, gridy, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(0, 10, 5, 0));
		addComponent(displaySettingsPanel, displaySettingsResetView, 1, gridy, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, new Insets(0, 20, 5, 10));

		gridy = gridy + 1;
		addComponent(displaySettingsPanel, separatorLine1, 0, gridy, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, new Insets(0, 10, 10, 0));
		//
		if (isSecureProject) {
			gridy = gridy + 1;
			addComponent(displaySettingsPanel, hideSecurityBesideNames, 0, gridy, 2, 1, 1, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
		}
		gridy = gridy + 1;
		addComponent(displaySettingsPanel, hideReservedAliasedRegionsCheckBox, 0, gridy, 2, 1, 1, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
		gridy = gridy + 1;
		addComponent(displaySettingsPanel, showTooltipStartEndSize, 0, gridy, 2, 1, 1, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, new Insets(0, 10, 10, 0));

		// new panel: legend

		gridy = 0;	
		// Legend rows in order: wiki link, title with the reset button, separator, the all-access
		// and secure rows (secure project only), the non-secure or INFO row, the NSC and
		// secure-access rows (secure project only), reserved, free, and N/A when the table has an
		// external source.
		legendPanel.removeAll();
		
		//Legend title
		JLabel legendTitle = new JLabel(L_TITLE);	
		//Button Reset to default color
		JButton resetColorsBtn = new JButton ("Reset To Default Color");
		resetColorsBtn.setToolTipText("Set back all the colors to their default values");
		
		//
		//Legend of Reserved Region
		JPanel reservedLegend = createLegendColorView(reservedRegionColor,null,IconsList.MmtPadlockReservedRegion.getIcon(12, 15));
		JLabel reservedLegendInfo = new JLabel(L_RESERVED);
		//Legend of Empty Application Regions
		JPanel appRegionEmptyLegend = createLegendColorView(freeRegionColor,null,null);
		JLabel appRegionEmptyLegendInfo = new JLabel(L_EMPTY);
		//Legend of Not active Application Regions
		JPanel appRegionEmptyButNaLegend = createLegendColorView(naRegionColor, "N/A",null);
		JLabel appRegionEmptyButNaLegendInfo = new JLabel(L_EMPTY_NA);

		//
		//Line 2 
		JSeparator separatorLine2 = new JSeparator(SwingConstants.HORIZONTAL);//Line2
		separatorLine2.setForeground(Color.GRAY);

		//Wiki Link at the top of legend panel

		mmtWikiLabel = new JLabel(new ImageIcon(MemoryMapView.class.getResource("gui/wiki.png")),SwingConstants.LEFT);
		mmtWikiLabel.setText(L_WIKI_TITLE);
		mmtWikiLabel.setHorizontalTextPosition(JLabel.LEFT);
		mmtWikiLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Opens the constant wiki address in the desktop browser; an IO or URI error is only
		// printed.
		mmtWikiLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					Desktop.getDesktop().browse(new java.net.URL(MmtWikiUrl).toURI());
				} catch (IOException | URISyntaxException ae) {
					ae.printStackTrace();
				}
			}
		});

		addComponent(legendPanel, mmtWikiLabel, 0, gridy, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(0, 10, 5, 10));
		gridy++;

		addComponent(legendPanel, legendTitle, 0, gridy, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(0, 10, 5, 0));
		// Restores the default colors, saves them, rebuilds this legend and calls activate. On a
		// built view activate refills the table so the table shows the restored colors.
		resetColorsBtn.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//Reset to default colors
				initColor();
				//Save the color
				saveColor();
				try {
					updateLegendDisplaySettings(isSecureProject);
					
					legendPanel.repaint();
					legendPanel.revalidate();
					activate();
					
				} catch (AWTException ex) {
					LOG.error(ex);
				}
			}
		});
		addComponent(legendPanel,resetColorsBtn,1, gridy, 1, 1, 0, 0, GridBagConstraints.NONE , GridBagConstraints.WEST, new Insets(0, 20, 5, 10));
		gridy++;
		addComponent(legendPanel, separatorLine2, 0, gridy, 4, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST , new Insets(0, 10, 10, 0));
		JPanel nonSecureLegend;

		JLabel nonSecureLegendInfo; 
		if (isSecureProject) {

			gridy++;
            JPanel allAccessLegend = createLegendColorView(regionColor,null,null);
        
			JLabel allAccessLegendInfo=new JLabel(L_ALL_ACCESS);
			addComponent(legendPanel, allAccessLegend,0, gridy, 1, 1, 0, 0, GridBagConstraints.NONE , GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
			addComponent(legendPanel, allAccessLegendInfo, 1, gridy, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST , new Insets(0, 10, 10, 0));

			gridy++;
            JLabel secureLegendInfo=new JLabel(L_SECURE);
            JPanel secureLegend = createLegendColorView(secureRegionColor,null,null);
			addComponent(legendPanel, secureLegend,0, gridy, 1, 1, 0, 0, GridBagConstraints.NONE , GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
			addComponent(legendPanel, secureLegendInfo, 1, gridy, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST , new Insets(0, 10, 10, 0));

			nonSecureLegend = createLegendColorView(nonSecureRegionColor,null,null);
			nonSecureLegendInfo = new JLabel(L_NON_SECURE);

		}else {
			// A project without TrustZone shows a single row in the plain region color with the
			// INFO text.
			nonSecureLegend = createLegendColorView(regionColor,null,null);
			nonSecureLegendInfo = new JLabel(INFO);
		}

		// Non secure
		gridy++;
		addComponent(legendPanel, nonSecureLegend,0, gridy, 1, 1, 0, 0, GridBagConstraints.NONE , GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
		addComponent(legendPanel, nonSecureLegendInfo, 1, gridy, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST , new Insets(0, 10, 10, 0));

		
		if (isSecureProject) {
			// Non Secure Callable
			JPanel nonSecureCallableLegend = createLegendColorView(nonSecureCallableRegionColor,null,null);
			JLabel nonSecureCallableLegendInfo = new JLabel(L_NON_SECURE_CALLABLE);
			gridy++;
			addComponent(legendPanel, nonSecureCallableLegend,0, gridy, 1, 1, 0, 0, GridBagConstraints.NONE , GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
			addComponent(legendPanel, nonSecureCallableLegendInfo, 1, gridy, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST , new Insets(0, 10, 10, 0));

			// Secure Access Allowed
			JPanel secureAccessAllowedLegend = createLegendColorView(secureAccessAllowedRegionColor,null,null);
			JLabel secureAccessAllowedLegendInfo = new JLabel(L_SECURE_ACCESS_ALLOWED);
			gridy++;
			addComponent(legendPanel, secureAccessAllowedLegend,0, gridy, 1, 1, 0, 0, GridBagConstraints.NONE , GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
			addComponent(legendPanel, secureAccessAllowedLegendInfo, 1, gridy, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST , new Insets(0, 10, 10, 0));

		}


		// Reserved
		
		gridy++;
		addComponent(legendPanel, reservedLegend,0, gridy, 1, 1, 0, 0, GridBagConstraints.NONE , GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
		addComponent(legendPanel, reservedLegendInfo, 1, gridy, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST , new Insets(0, 10, 10, 0));

		// Application Region Empty (Free)
		
		gridy++;
		addComponent(legendPanel, appRegionEmptyLegend, 0, gridy, 1, 1, 0, 0, GridBagConstraints.NONE , GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
		addComponent(legendPanel, appRegionEmptyLegendInfo, 1, gridy, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST , new Insets(0, 10, 10, 0));
		//Application Region empty but not available
		if(mmTable.getExtSource()!=null) {
			// Reached only when the table reports a non-null external source.
			gridy++;
			addComponent(legendPanel, appRegionEmptyButNaLegend, 0, gridy, 1, 1, 0, 0, GridBagConstraints.NONE , GridBagConstraints.WEST, new Insets(0, 10, 10, 0));
			addComponent(legendPanel, appRegionEmptyButNaLegendInfo, 1, gridy, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST , new Insets(0, 10, 10, 0));
		}	
	}

	/**
	 * Returns a 40 by 30 swatch with a black border and an optional label or icon. The NSC swatch
	 * is matched by id and the secure-access swatch by object equality. Both paint a diagonal
	 * gradient between the secure and non-secure colors, in opposite directions; every other
	 * swatch uses a plain background.
	 */
	protected JPanel createLegendColorView(RegColor color,String text,Icon  icon) {
		
		JPanel coloredRectangleForLegend ;
		
		if (color.getId().equals(nonSecureCallableRegionColor.getId())) {
			coloredRectangleForLegend=new JPanel() {
				@Override
				protected void paintComponent(Graphics g) {
				 super.paintComponent(g);
				 Graphics2D g2d = (Graphics2D) g;
				 int w=this.getWidth();
				 int h=this.getHeight();
				 // The gradient ends slightly past the corner. Example: w=40 and h=30 give an end
				 // point of (42, 32) with integer division.
				 g2d.setPaint(new GradientPaint(0.0f,0.0f,secureRegionColor.getColor(), w*15/14, h*15/14,nonSecureRegionColor.getColor()));
				 g2d.fillRect(0,0, getWidth(),getHeight());
				}
			};
		} else if  (color.equals(secureAccessAllowedRegionColor)) {
			coloredRectangleForLegend=new JPanel() {
				@Override
				protected void paintComponent(Graphics g) {
				 super.paintComponent(g);
				 Graphics2D g2d = (Graphics2D) g;
				 int w=this.getWidth();
				 int h=this.getHeight();
				 g2d.setPaint(new GradientPaint(w*15/14,h*15/14,secureRegionColor.getColor(),0.0f,0.0f,nonSecureRegionColor.getColor()));
				 g2d.fillRect(0,0, getWidth(),getHeight());
				}
			};
		} else {
			coloredRectangleForLegend=new JPanel();
			coloredRectangleForLegend.setBackground(color.getColor());
		} 
		
		// Only the non-secure, secure, reserved and plain region swatches can be recolored by
		// clicking; the gradient, free and N/A swatches cannot.
		if (!color.getId().equals(nonSecureCallableRegionColor.getId())
				&& !color.getId().equals(secureAccessAllowedRegionColor.getId())
				&& !color.getId().equals(freeRegionColor.getId()) 
				&& !color.getId().equals(naRegionColor.getId())) {
			// colorFrame is only the owner passed to the chooser dialog, and its background
			// mirrors the chosen color; it is never made visible here.
			final JFrame colorFrame = new JFrame("MMT panel color");
			colorFrame.setSize(400, 400);
			colorFrame.setLayout(new GridLayout(3, 1));
			colorFrame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent windowEvent) {
					System.exit(0);
				}
			});

			colorChooser = new JColorChooser();

			// The modal chooser opens on white. A non-null result is applied to the swatch and its
			// RegColor, the table is repainted and the colors are saved. A null result changes
			// nothing.
			coloredRectangleForLegend.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {				
					Color backgroundColor = showDialog(colorFrame, "Choose legend color", Color.white);
					if (backgroundColor != null ) {

						coloredRectangleForLegend.setBackground(backgroundColor);
						colorFrame.getContentPane().setBackground(backgroundColor);
						color.setColor(coloredRectangleForLegend.getBackground());

						mmTable.revalidate();
						mmTable.repaint();

						// save Colors into memory
						saveColor();
						MemoryMapPanel.this.repaint();

						
					}
				}

				// Builds a new chooser for each click, with the HSV and HSL tabs stripped and an
				// empty preview. The modal dialog blocks until it is closed, and ColorTracker then
				// supplies the color it recorded.
				private Color showDialog(Component component,  String title, Color initialColor) throws HeadlessException {

					colorChooser = new JColorChooser(initialColor);
					colorChooser = repaintColorChooser(colorChooser);
					colorChooser.setPreviewPanel(new JPanel());

					ColorTracker ok = new ColorTracker(colorChooser);
					
					JDialog dialog = JColorChooser.createDialog(component, title, true, colorChooser, ok, null);
					dialog.setVisible(true);
					
					return ok.getColor();
				}
			});
		}
		// A null text gives an empty label, and a null icon shows none.
		JLabel lLegend = new JLabel(text);
		lLegend.setFont(STFonts.getFONT_SMALL_REGULAR());
		lLegend.setForeground(STGraphicChart.BlackFG.getColor());
		lLegend.setIcon(icon);
		coloredRectangleForLegend.add(lLegend);
		color.setColor(coloredRectangleForLegend.getBackground());
		coloredRectangleForLegend.setPreferredSize(new Dimension(40, 30));
		coloredRectangleForLegend.setMinimumSize(coloredRectangleForLegend.getPreferredSize());			
			
		Border border = BorderFactory.createLineBorder(Color.black);
		coloredRectangleForLegend.setBorder(border);	
		
		return coloredRectangleForLegend;
	}
	
	/**
	 * Removes the HSV and HSL chooser panels by display name. It then tries to hide one spinner of
	 * each panel by reflection on the internal fields of the Swing panels. Any failure returns the
	 * chooser as it stands at that point.
	 */
	public JColorChooser repaintColorChooser(JColorChooser colorChooser) {
		         
		         //Remove HSV, HSL tab
				AbstractColorChooserPanel[] colorPanels = colorChooser.getChooserPanels();
				
				for (AbstractColorChooserPanel accp : colorPanels) {
					String displayName = accp.getDisplayName();
					switch (displayName) {
					case "HSV":
						colorChooser.removeChooserPanel(accp);
						break;
					case "HSL":
						colorChooser.removeChooserPanel(accp);
						break;
					}
				}
				
				// The spinner at index 3 is hidden, or at index 4 on the last panel of the array
				// captured before removal.
				for ( int i =0; i < colorPanels.length;i++) {
					
					AbstractColorChooserPanel cp = colorPanels[i];
					try {
						Field f = cp.getClass().getDeclaredField("panel");
						Object colorPanel = f.get(cp);
						Field f2 = colorPanel.getClass().getDeclaredField("spinners");
						Object sliders =  f2.get(colorPanel);
						//Transparency
						Object transparencySlider = Array.get(sliders, 3);
						if(i==colorPanels.length-1)
							transparencySlider = Array.get(sliders, 4);
						Method setVisible = transparencySlider.getClass().getDeclaredMethod("setVisible", boolean.class);
						setVisible.setAccessible(true);
						setVisible.invoke(transparencySlider, false);
						
						colorChooser.setChooserPanels(colorPanels);				
					}
					catch (Throwable t) {
					return colorChooser;
						
					}
				}
				

					return colorChooser;	
						
	}
	
	/**
	 * Reacts only to events whose source is an Mcu or MxSystem, and only to project close and
	 * project change.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ((evt.getSource() instanceof Mcu)
				|| (evt.getSource() instanceof MxSystem)) {
			String eventName = evt.getPropertyName();
			LOG.debug("propertyChange: " + eventName);
			
			switch (eventName) {
				case "EventMxSystemCloseProject":
				case "EventMxSystemChangeProject":{
					
					// Analytics are reported from the current toggle, OTA and region-panel states
					// before that state is cleared.
					if(toggleButtonApplyMmt.isSelected()) {
						notifyPluginAnalytics ("Apply_applicative_regions_settings_for_peripherals","Apply Application Regions Settings to Peripherals: ON");
					}
					if(toggleButtonLinkerGen.isSelected()) {
						notifyPluginAnalytics("Apply_applicative_regions_settings_for_linker_files","Apply Application Regions Settings to Linker Files: ON");
					}
					if(otaChecked) {
						notifyPluginAnalytics("OTA_tags", "OTATagsRegion");
					}
					if (regionPanel.isVisible()) {
						notifyPluginAnalytics("Add_an_application_region", "ContextName");
					}
					
					// Clears the map, detaches the search listeners, empties the component list
					// and hides any message. mmCreated is cleared so the next activate does a full
					// build for the new project.
					mm.clear();
					if (eventListener != null) {					
						autoCompleteCB.removeActionListener(searchRegionListener);
						autoCompleteCB.getEditor().getEditorComponent().removeKeyListener(searchRegionKeyAdapter);
					}
					appRegionSettingsPanelComponents.clear();
					emptyMsgField();
					mmCreated = false;
					break;
				}

				default:
					break;
			}
		}
	}
	
	/**
	 * Besides returning the service's last error, it shows that error as a warning, or clears the
	 * message area when the error is empty. Without a service it returns "" and leaves the message
	 * area alone.
	 */
	public String getLastError() {
		String error = "";
		
		if (mmService != null) {
			error = mmService.getLastError();
			if (!error.isEmpty()) {
				showMsg("WARNING", error);
			} else {
				emptyMsgField();
			}
		}
		
		return error;
	}
	
	/**
	 * Asks the service only once it reports itself initialized; otherwise returns "".
	 */
	public String getCoherencyError() {
		String coherencyError = "";

		if (mmService != null && mmService.getMmServiceInitialized()) {
			coherencyError = mmService.getCoherencyError();
		}
		return coherencyError;
	}
	
	/**
	 * False when no service has been fetched yet.
	 */
	public boolean serviceContainsInvalidRegion() {
		if (mmService != null) {
			return mmService.isInvalidRegionExist();
		}
		return false;
	}
	
	public boolean getMMCreated() {
		return mmCreated;
	}

	/**
	 * A null header gives black on white; any header gives white on fuchsia, though its text is
	 * not shown. Newlines become HTML breaks and the label takes the lower 10% of the left split.
	 */
	protected void showMsg(String header, String msg) {
		if(msgLabel!=null) {
			String msgStr =msg ==null ? " " : msg ;
			if (header == null) {
				msgLabel.setBackground(Color.white);
				msgLabel.setForeground(Color.black);
			} else {
				msgLabel.setBackground(STGraphicChart.Fuchsia.getColor());
				msgLabel.setForeground(Color.white);
	
			}
			msgLabel.setText("<html>"+msgStr.replaceAll("\\n","<br>") + "</html>");
			
			leftSplitPane.setDividerLocation(0.9);
			leftSplitPane.setDividerSize(DIVIDER_WIDTH);
			leftSplitPane.setResizeWeight(1.0);
			leftSplitPane.setBottomComponent(msgLabel);
		}
	}

	/**
	 * Calling showMsg with nulls first resets the label to a blank on white; then the message area
	 * is collapsed and removed from the split.
	 */
	protected void emptyMsgField() {
		if(msgLabel!=null) {
			showMsg(null, null);
			leftSplitPane.setDividerLocation(1.0);	
			leftSplitPane.setDividerSize(0);
			leftSplitPane.setBottomComponent(null);
		}
	}
	
	/**
	 * Saves only the view colors, into user Preferences.
	 */
	public void saveConfig(String path) {
		
		// save Colors into memory
		saveColor();
	}
	
	
	/**
	 * Writes the eight colors as a LinkedHashMap string of id=RGB pairs. Example: the white
	 * free-region color is stored as FreeRegionColor=-1, since getRGB includes the alpha byte.
	 */
	private void saveColor() {	
		// add list of options after MMT colors
		mmtViewColors = new LinkedHashMap<String, String>();
		mmtViewColors.put(nonSecureRegionColor.getId(),String.valueOf(nonSecureRegionColor.getColor().getRGB()));
		mmtViewColors.put(secureRegionColor.getId(),String.valueOf(secureRegionColor.getColor().getRGB()));
		//
		mmtViewColors.put(nonSecureCallableRegionColor.getId(),String.valueOf(nonSecureCallableRegionColor.getColor().getRGB()));
		mmtViewColors.put(secureAccessAllowedRegionColor.getId(),String.valueOf(secureAccessAllowedRegionColor.getColor().getRGB()));
		//
		mmtViewColors.put(reservedRegionColor.getId(),String.valueOf(reservedRegionColor.getColor().getRGB()));
		mmtViewColors.put(freeRegionColor.getId(),String.valueOf(freeRegionColor.getColor().getRGB()));
		mmtViewColors.put(naRegionColor.getId(),String.valueOf(naRegionColor.getColor().getRGB()));
		mmtViewColors.put(regionColor.getId(),String.valueOf(regionColor.getColor().getRGB()));
		
		// store the list of MMT colors into the preferences
		Preferences.userRoot().node("stm_microxplorer").put("MMT_VIEW_COLORS_LIST",mmtViewColors.toString());
	}
	
		
	/**
	 * The colors parsed from the preference string, or the defaults after a parse error.
	 */
	protected Map<String,Color > listOfColors = new LinkedHashMap<String,Color > ();
	/**
	 * Filled by initColor with the id and default color of each RegColor. Its size tells the
	 * parser how many entries to expect.
	 */
	protected Map<String,Color > defaultMMTViewColors = new LinkedHashMap<String,Color > ();
	protected Map<String, String> mmtViewColors = new LinkedHashMap<String, String>();
	
	/**
	 * Parses the saved "{id=rgb, id=rgb}" string back into colors. Only a fully parsed string
	 * updates the eight RegColor objects.
	 */
	private void getRegisteredMMTViewColors(String registeredMMTColors) {
		
		int size=defaultMMTViewColors.size();
		LOG.debug("[MMTPanel] - Default MMT view options list size: "+ size);

		// we need to know if all MMT colors are registered correctly but we can not use mmtViewColors.size() as this map is not filed
		boolean error = false;
		// One row per expected color. Any parse problem sets error instead of throwing.
		String [][] registeredListWithColor= new String [size][2];
		// removes the braces from registered colors
		registeredMMTColors =registeredMMTColors.replace("{", "");
		registeredMMTColors =registeredMMTColors.replace("}", "");
		
		int line=0;
		// Splits into pairs on commas and each pair on "="; trim removes the space that the map's
		// toString writes after each comma. More pairs than expected run past the array, and a
		// pair without "=" has no second part; both are caught and set error.
		for (String currentLine: registeredMMTColors.split(","))
        {
            String[]column = currentLine.split("=");
    		try {
            registeredListWithColor[line][0] = column[0].trim();
            registeredListWithColor[line][1] = column[1].trim();
    		} catch(Exception e)  {
    			error = true;
    		}
            line++;
        }
        line=0;
        listOfColors.clear();
        // Fewer pairs than expected leave a null RGB string, which Integer.parseInt rejects, so
        // error is set.
        for (int i=0;i<size;i++) {
        	String rgb=registeredListWithColor[i][1];
        	try {
        	      	// true keeps the stored alpha byte: -1 gives opaque white.
        	      	Color color = new Color(Integer.parseInt(rgb), true); 
            		listOfColors.put(registeredListWithColor[i][0], color);
        	} catch(Exception e) {
        		error = true;
        	}
        	
        }
        
        // On error listOfColors takes the defaults and the preference is emptied. The RegColor
        // objects keep their current values, and the next saveColor writes them again.
        if (error) {
        	LOG.info("[COLOR MANAGER] - Something wrong with the registered list of pinout view options. Reset colors to their default values.");
        	for (Map.Entry<String, Color> entry : defaultMMTViewColors.entrySet()) {
        		listOfColors.put(entry.getKey(), entry.getValue());
        	}
			
			//clear the registered list of pinout view options
			Preferences.userRoot().node("stm_microxplorer").put("MMT_VIEW_COLORS_LIST","");
        } else {
        	// Update MMT View Colors
        	nonSecureRegionColor.setColor(listOfColors.get(nonSecureRegionColor.getId()));
        	secureRegionColor.setColor(listOfColors.get(secureRegionColor.getId()));
        	nonSecureCallableRegionColor.setColor(listOfColors.get(nonSecureCallableRegionColor.getId()));
        	secureAccessAllowedRegionColor.setColor(listOfColors.get(secureAccessAllowedRegionColor.getId()));
        	reservedRegionColor.setColor(listOfColors.get(reservedRegionColor.getId()));
        	freeRegionColor.setColor(listOfColors.get(freeRegionColor.getId()));
        	naRegionColor.setColor(listOfColors.get(naRegionColor.getId()));
        	regionColor.setColor(listOfColors.get(regionColor.getId()));
        	
        }
		
	}
	
	/**
	 * Fetches the service and applies any saved colors. Nothing here depends on path.
	 */
	public void loadConfig(String path) {
		
		// get the memory map service
		this.mmService=MxSystem.getMxMcu().getMemoryMapService();
		
		// Load preference 
		String registeredMMTColors = Preferences.userRoot().node("stm_microxplorer").get("MMT_VIEW_COLORS_LIST","");
		// No MMT colors registered before. List is empty
		if (!registeredMMTColors.isEmpty()) {
			getRegisteredMMTViewColors(registeredMMTColors);
		}
	}
	
	

	/**
	 * Strips the border, fill and focus from the toggle so only the icon shows, and makes it
	 * non-focusable.
	 */
	private void updateToggleButton(JToggleButton toggleBtn, Icon icon) {
		toggleBtn.setOpaque(false);
		toggleBtn.setBorderPainted(false);
		toggleBtn.setBorder(null);
		toggleBtn.setContentAreaFilled(false);
		toggleBtn.setFocusPainted(false);
		toggleBtn.setFocusable(false);
		toggleBtn.setIcon(icon);
	}

	public void updateButton(JButton btn, boolean status) {
		btn.setEnabled(status);
	}

	/**
	 * Writes a text field's value to its parameter and returns whether the service accepted it. It
	 * returns false when there is no IP, when the parameter is unknown or not visible, or when a
	 * list comment has no matching value.
	 */
	private boolean setTextFieldValue(JTextField jTextField) {
		boolean valueSet = false;

		String paramName = jTextField.getName();
		String sUnit=jTextField.getText();
		
		// Only plain digits are scaled; text such as 0x10 in the Size field goes to the service
		// unchanged.
		if (paramName.equals("Size")&&jTextField.getText().matches("[0-9]+")) {
										
			sUnit=mmServiceIP.getParameterDisplayValue(mmServiceIP.getParameter("SizeUnit"));
			int unit = 1;

			switch (sUnit) {
			case "B":
				unit = 1;
				break;
			case "KB":
				unit = 1024;
				break;
			case "MB":
				unit = 1048576;
				break;
			}
			// The field shows the size in the selected unit, so it is scaled back to bytes: 4 with
			// unit KB becomes "4096", and 010 reads as ten. Other text goes to the service as it
			// is, which refuses it with its reason.
			sUnit=String.valueOf(Long.parseLong(jTextField.getText())*unit);
			
		}
		
		// A list parameter turns the text into the value whose comment matches, and other types
		// pass the text through as it is.
		if (mmServiceIP != null) {
			
			RefParameter refP = mmServiceIP.getParameter(paramName);
			
			if ((refP != null) && (refP.isVisible())) {
				String newValue = getValue(refP, sUnit);
				if (newValue != null) {
					valueSet = mmServiceIP.setParameterValueNoCheckOnDefault(paramName, newValue,null);
				}
			}
		}
		// On success the Size field shows the byte count that was written. The caller's refresh
		// then divides it back into the selected unit.
		if (paramName.equals("Size")&&!jTextField.getText().isEmpty()) {
		if (valueSet)
			jTextField.setText(sUnit);
		}
		return valueSet;
	}
	
	/**
	 * Maps the chosen comment to its value and writes it only when it differs from the current
	 * one. An unchanged value returns true with no write, and a missing parameter, selection or
	 * matching value returns false.
	 */
	private boolean setComboBoxValue(JComboBox jComboBox) {
		String paramName = jComboBox.getName();
		
		if (mmServiceIP != null) {
			RefParameter refP = mmServiceIP.getParameter(paramName);
			if ((refP != null) && (refP.isVisible()) && (jComboBox.getSelectedItem()!=null)) {
				String newValue = getValue(refP, (String)jComboBox.getSelectedItem());
				if (newValue != null) {
					String currValue = mmServiceIP.getParameterValue(refP);
					if (!currValue.equals(newValue)) {
					
						// Changing the unit keeps the number shown and applies it in the new unit.
						// Example: 64 shown under KB, switched to MB, writes a Size of 64 *
						// 1048576 = 67108864 before the unit itself. A refused size stops the unit
						// change.
						if (paramName.equals("SizeUnit")) {
							int unit = 1;

							switch (newValue) {
							case "B":
								unit = 1;
								break;
							case "KB":
								unit = 1024;
								break;
							case "MB":
								unit = 1048576;
								break;
							}
							String newSizeValue=null;
							for (Component comp : appRegionSettingsPanelComponents) {
								if (comp.getName().equals("Size") && comp instanceof JTextField) {
								  newSizeValue=String.valueOf(Long.parseLong(((JTextField) comp).getText())*unit);
									break;
								}
							}
							boolean sizeOk = mmServiceIP.setParameterValueNoCheckOnDefault("Size",newSizeValue,null);	
							
							if (!sizeOk)
								return false;
						}	
												
						return mmServiceIP.setParameterValueNoCheckOnDefault(paramName, newValue,null);
					} else 
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes "true" or "false" from the box state when the parameter exists and is visible;
	 * otherwise returns false.
	 */
	private boolean setJCheckBoxValue(JCheckBox pJCheckBox) {
		String paramName = pJCheckBox.getName();
		if (mmServiceIP != null) {
			
			RefParameter refP = mmServiceIP.getParameter(paramName);
						
			if ((refP != null) && (refP.isVisible())) {
				String newValue = pJCheckBox.isSelected()? "true" : "false";
				if (newValue != null) {	
					 return mmServiceIP.setParameterValueNoCheckOnDefault(paramName, newValue,null);
					
				}

			}
		}
		return false;
	}
	
	
	/**
	 * List parameters are stored as values but shown as comments; every other type is shown as
	 * stored.
	 */
	private String getValue(RefParameter refParam, String comment) {
		
		switch (refParam.getType()) {
		case "list" :
			return getStringValue(refParam,  comment);	
		default :
			return comment;
		}
	}
	
	/**
	 * Returns null when no possible value has this comment; callers then write nothing.
	 */
	private String getStringValue(RefParameter refParam, String comment) {
		// get the value whose comment matches
		for (RefParameter.ParamValue val : refParam.getPossibleValues()) {
			if (val.getComment().equals(comment)) {
				return val.getValue();					
			}
		}
	
		
		return null;
	}

	/**
	 * Handles edits from region-settings combo boxes and check boxes. A refused write adds the
	 * service error, or a fixed text when it gives none, and a newline. The table is refilled, any
	 * coherency error is appended, the message is shown if non-empty, and every component is
	 * reloaded.
	 */
	public void actionPerformed(ActionEvent e) {
		emptyMsgField();
		Object src = e.getSource();
			
		if (src instanceof JComboBox) {
			JComboBox comboBox = (JComboBox)src;
			String lastActionError="";
			boolean valueSet = setComboBoxValue(comboBox); 
			if (!valueSet) {
				lastActionError = mmService.getLastError();
				if (lastActionError.isEmpty()) {
					lastActionError = "Last action fails due to internal error";
				}
				lastActionError += "\n";						
			}
			mmTable.clearAndFillTable();
			lastActionError += mmService.getCoherencyError();
			if (!lastActionError.isEmpty())
				showMsg("Warning", lastActionError);			
		} else if (src instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox)src;
			String lastActionError="";
			boolean valueSet = setJCheckBoxValue(checkBox); 
			if (!valueSet) {
				lastActionError = mmService.getLastError();
				if (lastActionError.isEmpty()) {
					lastActionError = "Last action fails due to internal error";
				}
				lastActionError += "\n";						
			}
			// The OTA flag follows the check box only when the service accepted the new value.
			if(checkBox.getName().equals("OTATagsRegion")){
				if(valueSet) {	
						if(checkBox.isSelected()) {
									otaChecked = true;
						}else{
							otaChecked = false;
						}
				}
			}
			
			mmTable.clearAndFillTable();
			lastActionError += mmService.getCoherencyError();
			if (!lastActionError.isEmpty())
				showMsg("Warning", lastActionError);			
		}   
				
			
		// Runs for every source, so any refused value is replaced by the stored one.
		refresh();

 
		
	}
	
	/**
	 * Runs adjustDividers through invokeLater because a fractional JSplitPane divider location has
	 * an effect only once the split pane has a size, which layout gives after these events.
	 */
	class TopSplitPaneComponentListener extends ComponentAdapter {

	    @Override
	    public void componentShown(ComponentEvent e) {
	        SwingUtilities.invokeLater(new Runnable() {
	            @Override
	            public void run() {
	            	adjustDividers();
	            	MemoryMapPanel.this.repaint();

	            }
	        });
	    }
	    @Override
	    public void componentResized(ComponentEvent e) {
	        SwingUtilities.invokeLater(new Runnable() {
	            @Override
	            public void run() {
	            	adjustDividers();
	            	MemoryMapPanel.this.repaint();
	            }
	        });
	    }
	}

	/**
	 * Returns null while no IP has been fetched.
	 */
	private String getParameterDisplayValue(RefParameter refp) {
		if (mmServiceIP != null) {
			return mmServiceIP.getParameterDisplayValue(refp);
		}
		return null;
	}
	
	/**
	 * Detaches the search listeners while the lists are rebuilt, so emptying and refilling the
	 * model fires nothing. It then refills both lists from the keys of itemHashMap (HashMap order,
	 * not table order) and reattaches the listeners. A null map leaves both lists empty.
	 */
	public void updateSearchAppList(HashMap<String, Long> itemHashMap) {
		if (searchRegionListener!=null) {
			autoCompleteCB.removeActionListener(searchRegionListener);
			autoCompleteCB.getEditor().getEditorComponent().removeKeyListener(searchRegionKeyAdapter);
		}
		searchable.clearAll();
		model.removeAllElements();
		
		if (itemHashMap!=null) {
            for (Map.Entry<String, Long> entry : itemHashMap.entrySet()) { 
            	String item = entry.getKey();        	
            	searchable.addItem(item);
            	model.addElement(item);
            }  
		}
		
		autoCompleteCB.setModel(model);			
		// No item is selected, so the combo starts blank.
		model.setSelectedItem(null);
		autoCompleteCB.addActionListener(searchRegionListener);
		autoCompleteCB.getEditor().getEditorComponent().addKeyListener(searchRegionKeyAdapter);

	}

	/**
	 * Enables Reset View as soon as any check box of exactly class JCheckBox is selected, and
	 * disables it when none is.
	 */
	protected void displaySettingsIsSelected() {
		Component[] components = displaySettingsPanel.getComponents();
		for (Component c : components) {
			if (c.getClass().equals(JCheckBox.class)) {
				boolean isSelected = ((JCheckBox) c).isSelected();
				if (isSelected) {
					displaySettingsResetView.setEnabled(true);
					return;
				} else {
					displaySettingsResetView.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Sends the two strings to the analytics plugin with code 8, then calls it with code 10 and
	 * null. A missing plugin is only logged.
	 */
	protected void notifyPluginAnalytics(String listAddPlugin, String listAdd) {
		// Notify the analytics plugin
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null) {
			LOG.info("Analytics plugin initialized with success");
			// Add STMcu to the event
			List<String> list = new ArrayList<String>();
			list.add(listAddPlugin);
			list.add(listAdd);
			analytics.getSpecificTask(8, list);
			// Submit the event
			analytics.getSpecificTask(10, null);
		} else {
			LOG.info("Analytics plugin initialized failed");
		}
	}
	
	
	
	/**
	 * Get The last FW information(both name and version).
	 * @return the fWName
	 */
	@SuppressWarnings("unchecked")
	protected  String getLastFW(PluginView mUpdater) {
		// Takes the first patched firmware from the database. When there is none, it asks the
		// updater plugin using the MCU's firmware library name with its fixed prefix removed, or
		// the code generator's prefix when the library name is empty.
		List<String> sFirmwareList = DbFinder
				.getPatchedMcuFirmware();
		if ((sFirmwareList == null) || sFirmwareList.isEmpty()) {
			
			String sMcuReference;
			if (MxSystem.getMxMcu().getFwLibrary().equals("")) {
				sMcuReference = CodeGenerator.getCubeFWPrefix().replace("STM32",
						"");
			} else {
				sMcuReference = MxSystem.getMxMcu().getFwLibrary()
						.replace("STM32Cube_FW_", "");
			}

			sFirmwareList = (List<String>) mUpdater.getSpecificTask(
					1,
					sMcuReference);
		}
		// An empty list gets the placeholder "No Firmware Available", the exact text
		// checkFWVersion tests for.
		if(sFirmwareList.isEmpty()) {
			sFirmwareList.add("No Firmware Available");
		}
			
		
		return sFirmwareList.get(0);

	}
	
	 /**
	  * Check if the current wb fw version downloaded for the current project is the last version
	  * @return true is it is true
	  */
	 @SuppressWarnings("null")
	 protected boolean checkFWVersion() {
			
			// Returns false for the placeholder name, and false when the updater's code-4 check of
			// the name returns 0. It returns true for any other result, and true when the code-8
			// query answers false.
			PluginView m_clUpdater;
			m_clUpdater = PluginManage.getPlugin("Updater");
			
			String mFwName = getLastFW(m_clUpdater);
			if (!mFwName.equals("No Firmware Available")) {
				if ((Boolean) m_clUpdater.getSpecificTask(8, null)) {
					int iRet = ((Integer) m_clUpdater.getSpecificTask(4, mFwName)).intValue();
					if (iRet == 0)
						return false;
					else
						return true;
		        } 
				else
					return true;
			}
			return false;
		}
	
	/**
	 * Replaced on each createFwView; it holds the Select button's listener for the current
	 * chooser.
	 */
	protected ActionListener selectActionListener;
	
	/**
	 * Replaced on each createFwView together with the Refresh button it serves.
	 */
	protected ActionListener refreshActionListener;
	
	/**
	 * The grid of firmware rows built by createFwView, shown inside a scroll pane.
	 */
	protected JPanel fwPanel;
	/**
	 * Replaced by a new chooser on each swatch click in showDialog.
	 */
	JColorChooser colorChooser;
}
