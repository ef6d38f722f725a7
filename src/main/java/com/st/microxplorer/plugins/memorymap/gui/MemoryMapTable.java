/*
 * Shows a microcontroller memory map as a Swing table and lets the user add, select and remove
 * application regions in it. createNavigable cuts each hardware region into slices at the
 * boundaries of the application regions inside it. MemoryMapTableModel turns those slices into
 * rows with an address column, one hardware-name column per core and one application-region column
 * per context, then joins equal neighbouring cells through the span attributes of
 * DefaultCellAttribute. Mouse listeners and the popup menu act through MemoryMapService. To read a
 * region's parameters, callers make that region active, read, then restore the previously active
 * one. clearAndFillTable rebuilds the slices, the model, the columns and the renderers, and runs
 * again after a region is removed.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import com.st.components.swing.DefaultCellAttribute;
import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.MultiSpanCellTable;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryMapping.MemoryRange;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.memorymap.model.HwMemoryMap;
import com.st.microxplorer.plugins.memorymap.model.HwMemoryRegion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class MemoryMapTable extends MultiSpanCellTable {  
  static final Logger LOG = Logger.getLogger(MemoryMapTable.class.getName());
  /**
   * These flags decide which columns createData creates; they are copied from the constructor
   * arguments before the first clearAndFillTable.
   */
  protected boolean bShowStartAddr=true;
  protected boolean bShowHwMemoryName=true;
  protected boolean bShowHwMemorySize=false;
  protected boolean bShowAppRegion=true;
  protected static final int NB_OF_INFO_IN_TABLE = 3;
  /**
   * These are default indices only: createData reassigns each shown column in order (address,
   * size, one per core, one per context), so they are read only after a model is built.
   */
  protected int startAddrColIdx = 0;
  protected int hwMemSizeColIdx = 1;
  protected int hwMemNameColIdx = 2;
  protected int appRegionColIdx = 3;
  /**
   * The application region drawn with the blue selection border. It is refreshed from the
   * service's active region after a click, an add, a search or a fired event.
   */
  private Object selectedAppReg = null;

  /**
   * Background for cells whose region the model reports as access-blocked for the current core;
   * the renderer checks it before the security colours.
   */
  private final Color accessBlockedRegionColor = new Color (255,204,20);
  /**
   * Border colour of the dashed "add" frame drawn around an empty, hovered application cell.
   */
  private final Color addRegionColor = new Color(73,177,112); //color Virtual Add region.
	protected HwMemoryMap mm;
  protected MemoryMapTableModel model;	
  private int nbCols;	
  private int nbRows;
	protected int coreRegionColMinWidth = 50;
  protected int sizeColMinWidth = 20;
  protected int addrMapColMinWidth = 20;  
  protected final int UNIT_ROW_HEIGHT = 40;
  protected final int RESERVED_REGION_ROW_HEIGHT = 20;
  
  /**
   * Pixel offset of the highlighted row from the top of the viewport, kept so a search can scroll
   * the found row to the same place; -1 means "centre it".
   */
  private int curRowYInViewPort; // remember row selected position within viewport
  
	protected MemoryMapPanel mmPanel;
	
	protected boolean isSearchOnGoing = false;	
	protected int selectedRow;
	protected String contextName;
	protected String coreName;
	protected List<Context> contextList;
	protected HwMemoryRegion memRegForDomain;
  protected transient MouseListener headerMouseListener;
  protected transient MouseListener tableMouseListener;
  protected transient MouseMotionListener tableMouseMotionListener;
  protected transient MouseMotionListener headerMouseMotionListener;
  protected Map<Long, String> sizeHashMap = new HashMap<>();
  protected List<String> colNames;  
  /**
   * One NavigableAttribute per table row, in descending address order, rebuilt by createNavigable
   * on every clearAndFillTable.
   */
  protected ArrayList<NavigableAttribute> mainList;
  protected MemoryMapService mmServiceIP;
  protected boolean mIsTZSupported = false;

  protected static final int ROW_WIDTH = 160;
	protected static final int ROW_HEIGHT = 30;
	protected static final String HW_COL_NAME  = "Memory viewed by ";
  protected static final String APP_REGION_COL_NAME  = "Application Regions";     
  protected Map<String,AppAttribute> treeMap;
  /**
   * Search key (region name, or "name-context" with several contexts, optionally with a security
   * suffix) mapped to the start address of the row that holds it.
   */
  protected HashMap<String, Long> itemHashMap;
  /**
   * Row start address mapped to the model row index; together with itemHashMap it turns a search
   * key into a row.
   */
  protected HashMap<Long, Integer> itemRowHashMap;
  /**
   * Set to true once a hardware region starts in an external range whose type is "NA";
   * createNavigable never sets it back, so it stays null until that happens.
   */
  protected Boolean extSource;
  final JPopupMenu contextualMenu;
  JMenuItem contextualAdd;
  JMenuItem contextualRemove;
  ActionListener contextualAddActionListener;
  ActionListener contextualRemoveActionListener;
  /**
   * Hex address where a new region would start, worked out by the click handler and read by the
   * Add menu action.
   */
  String lastClickedAddress;
  Object lastSelectedAppReg;
  int lastSelectedRow ;
	int lastSelectedColum;
	/**
	 * Application regions in the rows below and above the clicked one within the same hardware
	 * region; the Add action uses nextAppReg as the upper limit.
	 */
	Object prevAppReg;
	Object nextAppReg;
	NavigableAttribute prevNav;
	NavigableAttribute nextNav;
  /**
   * Lets the anonymous listeners reach the table without a qualified this.
   */
  MemoryMapTable mTable=this;
  ListenerEvent receiveEvent;
  final AddRegionPopin addPopin;
  List<ListenerEvent> eventListeners;
  Icon addIcon;

  /**
   * Builds constraints from the given values; the header renderer uses it to place its label and
   * add button.
   */
  protected GridBagConstraints createGbc(int x, int y, int fill, int anchor, double weightx, double weighty, int gridwidth, Insets insets) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    gbc.gridwidth = gridwidth;
    gbc.insets = insets;
    return gbc;
  }
  
  /**
   * Passes the event to each registered listener. A refused event shows the service's last error.
   * An accepted one hides the add popin and re-reads the active region so the selection border
   * follows it. With no listeners it does nothing.
   */
  public void fireEvent(EventsObject event) {
    for (ListenerEvent listener : eventListeners) {
      if(!listener.sendEvent(event)) {    
        mmPanel.showMsg("Warning", mmServiceIP.getLastError());
      } else {
        addPopin.setVisible(false);
        selectedAppReg= mmServiceIP.getActiveAppRegion();
      }
    }
  }
  
  public void addListener(ListenerEvent eventListener) {
    eventListeners.add(eventListener);
  }
  
  public void removeListener(ListenerEvent eventListener) {
    eventListeners.remove(eventListener);
  }
  
  public Object getLastSelectedAppReg() {
    return lastSelectedAppReg;
  }
  
	/**
	 * Reads the MCU description from MxSystem, builds the listeners and the first model, then the
	 * popup menu. The click listener reads contextualMenu only when a click happens, which is
	 * after the constructor has assigned it.
	 */
	public MemoryMapTable(final HwMemoryMap   mm,final MemoryMapPanel mmPanel,String coreName,LinkedList<Context> contextList, List<String> colNames,boolean showStartAddr, boolean showRegSize, boolean showRegName,  boolean showAppRegion) {
	  // The placeholder model is sized from the memory map; clearAndFillTable replaces it. The
	  // flag passed to the superclass is true only when the MCU has at most one core.
	  super(new DynamicCellTableModel(colNames, mm.getMemoryMap().length), MxSystem.getMxMcu().getCores().size() <= 1);
    this.coreName=coreName;
    this.colNames=colNames;
    this.contextList=contextList;
		this.bShowStartAddr = showStartAddr;
		this.bShowHwMemoryName     = showRegName;
		this.bShowHwMemorySize     = showRegSize;
		this.bShowAppRegion=showAppRegion;
    eventListeners= new ArrayList<>();
    addPopin = new AddRegionPopin(this);
    addIcon = IconsList.Expand.getIcon(15, 15);

		this.mm = mm;
		this.mmPanel  = mmPanel;
		// The service that owns the application regions and tracks the single active one that the
		// parameter reads refer to.
		this.mmServiceIP =(MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
		this.mIsTZSupported = MxSystem.getMxMcu().getTrustZoneEnable();

    // Ends a cell edit when the table loses focus instead of leaving it open.
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    // Sets the cursor of the enclosing component while hovering. Core-name columns get the default
    // cursor. Context columns get a hand over coloured regions and over clickable empty cells, and
    // the default cursor elsewhere.
    tableMouseMotionListener = new MouseMotionListener() {
      @Override
      public void mouseMoved(MouseEvent e) {
        JTable target = (JTable)e.getSource();
        int col = target.columnAtPoint(e.getPoint());
        for (int i=0; i<mm.getCoresList().size(); i++) {
          if (col == hwMemNameColIdx+i) {
            target.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        }

        for (int i=0; i<contextList.size(); i++) {
          if (col == appRegionColIdx+i) {
            int row = target.rowAtPoint(e.getPoint());
            TableCellRenderer renderer = target.getCellRenderer(row, col);
            Component comp = target.prepareRenderer(renderer, row, col);
            Color cellColor = comp.getBackground();
            // The renderer is run for the hovered cell to learn the background it would paint. ==
            // compares Color references, so a match needs the renderer to have set the same object
            // the panel's getter returns.
            if( cellColor == mmPanel.secureRegionColor.getColor()
                || cellColor == mmPanel.nonSecureRegionColor.getColor()
                || cellColor == mmPanel.nonSecureCallableRegionColor.getColor()
                || cellColor == mmPanel.secureAccessAllowedRegionColor.getColor()
                || cellColor == mmPanel.regionColor.getColor()) {
              target.getParent().setCursor(new Cursor(Cursor.HAND_CURSOR));
            } else if (cellColor == Color.WHITE ) {
              Long longValue = Long.decode(model.data[convertRowIndexToModel(row)][0].toString());
              MemoryRange lMemoryRange = mmServiceIP.getMemoryMapping().getMemoryRangeFromAddress(longValue);

              if (lMemoryRange.isExternalRegion() && lMemoryRange.getType().equals("NA") ) {
                target.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
              } else {
                target.getParent().setCursor(new Cursor(Cursor.HAND_CURSOR));
              }
            } else {
              target.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
          }
        }
      }
      @Override
      public void mouseDragged(MouseEvent e) {
      }
    };
    // Handles single clicks on context columns. A left click on a region opens its settings; a
    // left click on an empty cell opens the add popin. A right click shows a menu with Remove for
    // the selected region, Add for an empty non-reserved cell, or nothing.
    tableMouseListener = new MouseAdapter() {     
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 1) {
          JTable target = (JTable)e.getSource();          
          int r = target.rowAtPoint(e.getPoint());
          int c =target.columnAtPoint(e.getPoint());
          // Makes the clicked cell the only selection. A click below the last row clears the
          // selection, and the getters below then return -1, so the handler stops.
          if(r >= 0 && r < target.getRowCount()){
          target.setRowSelectionInterval(r, r);
          target.setColumnSelectionInterval(c, c);
          }else{
            target.clearSelection();
          }          
          int row = target.getSelectedRow();
          int column = target.getSelectedColumn();
          if (row==-1 || column==-1) {
            return;
          }      
          for (int i=0; i<contextList.size(); i++) {
            if( column == i+appRegionColIdx ) {  
              String coreName= contextList.get(i).getCoreName(); 
              HwMemoryRegion hwReg=(HwMemoryRegion) target.getValueAt(row,hwMemNameColIdx);
              String nameRang=hwReg.getName(coreName);
              Object appReg=target.getValueAt(row, column);
              prevAppReg=null;
              nextAppReg=null;                        
              // Rows run from high to low addresses, so row+1 holds the lower-address region and
              // row-1 the higher one; only rows of the same hardware region (equal column 1) count.
              if (row+1 < target.getRowCount() && target.getValueAt(row+1, 1).equals(target.getValueAt(row, 1)))
                prevAppReg=target.getValueAt(row+1, column);
              if (row > 0 && target.getValueAt(row-1, 1).equals(target.getValueAt(row, 1)))
                nextAppReg=target.getValueAt(row-1, column);
              // With several contexts the cell below can be empty in this column, so the handler
              // walks down the rest of the hardware region to the first filled cell.
              if(contextList.size()>1 && prevAppReg==null){                
                for (int z=row+1; z<nbRows; z++) {
                  if (target.getValueAt(z, column)!=null && target.getValueAt(z, 1).equals(target.getValueAt(row, 1))) {                    
                    prevAppReg=target.getValueAt(z,column);
                    break;
                  }
                }
              }
              // The end of the region below becomes the proposed start of a new one. The service
              // reads StartAddress and Size of prevAppReg while it is active. When the clicked
              // cell is empty, prevAppReg stays active afterwards.
              if(prevAppReg!=null){                
                mmServiceIP.setActiveAppRegion(prevAppReg);
                long startPrevAppReg=Long.decode(mmServiceIP.getParameterValue("StartAddress", null));
                long sizePrevAppReg=Long.decode(mmServiceIP.getParameterValue("Size", null));
                long endPrevAppReg= startPrevAppReg+sizePrevAppReg;
                if(appReg !=null){
                  mmServiceIP.setActiveAppRegion(appReg);
                }                           
                // Example: a lower region starting at 0x08000000 with size 0x4000 gives
                // "0x08004000"; the %08x format pads to eight hex digits.
                lastClickedAddress = "0x"+String.format("%08x", endPrevAppReg); 
              }else{
                // With no lower region, the proposal is the text of column 0, which createData
                // fills with the start of the whole hardware region.
                lastClickedAddress = String.valueOf(target.getValueAt(row, 0));
              }
              lastSelectedAppReg = appReg; 
              lastSelectedRow = row;
              lastSelectedColum = column;
              // Same colour test as in mouseMoved, so the cursor is right even when the click
              // arrives without a preceding move. The plain regionColor is not in this list.
              TableCellRenderer renderer = target.getCellRenderer(row, appRegionColIdx+i);
              Component comp = target.prepareRenderer(renderer, row, appRegionColIdx+i);
              Color cellColor = comp.getBackground();
              if (cellColor == mmPanel.secureRegionColor.getColor() 
                  || cellColor == mmPanel.nonSecureRegionColor.getColor() 
                  || cellColor == mmPanel.nonSecureCallableRegionColor.getColor() 
                  || cellColor == mmPanel.secureAccessAllowedRegionColor.getColor()) {
                target.getParent().setCursor(new Cursor(Cursor.HAND_CURSOR));
              } else if (cellColor == Color.WHITE ) {
                Long longValue = Long.decode(model.data[convertRowIndexToModel(row)][0].toString());
                MemoryRange lMemoryRange = mmServiceIP.getMemoryMapping().getMemoryRangeFromAddress(longValue);
                if (lMemoryRange.isExternalRegion() && lMemoryRange.getType().equals("NA") ) {
                  target.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else {
                  target.getParent().setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
              } else {
                target.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
              }
              if (SwingUtilities.isLeftMouseButton(e)) {
                // Finds the memory range at the proposed address; for an empty cell, a range the
                // service marks as reserved blocks the add popin.
                MemoryRange lMemoryRange = mmServiceIP.getMemoryMapping().getMemoryRangeFromAddress(Long.decode(lastClickedAddress)); 
                if(appReg!=null){
                  // Only a region found in the map's list counts. Its ReservedRegion flag is read
                  // while it is briefly active and the previous active region is restored. A
                  // reserved region ends the loop with nothing opened; any other opens its
                  // settings and ends the handler.
                  LinkedList<Object>linkedList =mm.getAppRegionList();
                  for (Object obj : linkedList) {
                    if(appReg.equals(obj)){
                      Object activeRegion=mmServiceIP.getActiveAppRegion();
                      mmServiceIP.setActiveAppRegion(appReg);
                      RefParameter reservedParam=mmServiceIP.getParameter("ReservedRegion");
                      Boolean isRegionReserved = Boolean.parseBoolean(mmServiceIP.getParameterDisplayValue(reservedParam));
                      mmServiceIP.setActiveAppRegion(activeRegion);
                      if(isRegionReserved){
                        break;
                      }if(!isRegionReserved) {
                        mmPanel.updateRegionSettings(obj);
                        selectedAppReg= mmServiceIP.getActiveAppRegion();
                        return;                        
                      }
                    }
                  }
                }else{
                  // An empty cell opens the add popin with the proposed start, the region above as
                  // limit, the row and the context name, unless the hardware region is named
                  // "Reserved" or its range is reserved.
                  if(!nameRang.equalsIgnoreCase("Reserved") && !lMemoryRange.isMemoryReserved()) {
                    addPopin.show(lastClickedAddress, nextAppReg, lastSelectedRow,contextList.get(i).getName()); 
                  }
                }
              } else if (SwingUtilities.isRightMouseButton(e)) {
                // The menu is emptied and refilled on each right click, so Remove appears only for
                // the region already shown as selected and Add only for an empty cell outside a
                // "Reserved" hardware region.
                if (appReg != null) {
                  if(appReg.equals(selectedAppReg)){
                    contextualMenu.removeAll();
                    contextualMenu.add(contextualRemove);
                  }else{
                    contextualMenu.removeAll();
                  }                    
                } else{
                  if(!nameRang.equalsIgnoreCase("Reserved")){
                    contextualMenu.removeAll();
                    contextualMenu.add(contextualAdd);
                  }else{
                    contextualMenu.removeAll();
                  }
                }                                                
                contextualMenu.show(target, e.getX(), e.getY());              
              }//right click
            }//if column
          }//for
        }//single click
      }//mouseclicked
    };

		// Header hover cursor: default over the address column, hand over the core and context
		// columns. The checks run in that order, so the last matching one sets the cursor.
		headerMouseMotionListener = new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {
			  JTableHeader target = (JTableHeader)e.getSource();
        int col = target.columnAtPoint(e.getPoint());
        if(col == startAddrColIdx) {
          target.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        for (int i=0; i<mm.getCoresList().size(); i++) {
          if (col == hwMemNameColIdx+i) {
            target.getParent().setCursor(new Cursor(Cursor.HAND_CURSOR));
          }
        }
        for (int i=0; i<contextList.size(); i++) {
          if (col == appRegionColIdx+i) {
            target.getParent().setCursor(new Cursor(Cursor.HAND_CURSOR));
          }
        }
			}
			@Override
			public void mouseDragged(MouseEvent e) {
			}
		};
    // Builds the first model; the table listeners are attached afterwards and see the columns it
    // created.
    clearAndFillTable();  
    this.addMouseListener(tableMouseListener);
    this.addMouseMotionListener(tableMouseMotionListener);
    // Target of the Add menu action, which sends its event here directly rather than through
    // fireEvent.
    receiveEvent = new ReceiveEvent(mmPanel,mTable,mm);    
    
    // Both items are added at the end of the constructor, but each right click rebuilds the
    // content.
    contextualMenu = new JPopupMenu("Application Region Actions");
    contextualAdd = new JMenuItem("Add");
    contextualRemove = new JMenuItem("Remove");
    // Adds a region that fills the empty gap clicked last: from lastClickedAddress up to the start
    // of the region above, or to the end of the hardware region when there is none above.
    contextualAddActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Object activeAppReg;
        long end=0;
        // StartAddress of nextAppReg is read while it is active, and the prior active region is
        // put back.
        if(nextAppReg!=null){          
          activeAppReg=mmServiceIP.getActiveAppRegion();          
          mmServiceIP.setActiveAppRegion(nextAppReg);
          end=Long.decode(mmServiceIP.getParameterValue("StartAddress", null));          
          mmServiceIP.setActiveAppRegion(activeAppReg);                    
        }else{
          // Column 1 is taken to hold the HwMemoryRegion. That is the case when the address column
          // is shown and the size column is hidden.
          HwMemoryRegion hwMemory= (HwMemoryRegion) mTable.getValueAt(lastSelectedRow,1);
          end=hwMemory.getEndAddr();
        }        
        // The context is found by a case-insensitive match of the clicked column's name; if names
        // repeat, the last match wins.
        String contextName = mTable.getColumnName(lastSelectedColum);
        Context context = null;
        for(int i=0; i<contextList.size(); i++) {
          if(contextList.get(i).getName().equalsIgnoreCase(contextName)){
            context = contextList.get(i);
          }          
        }
        // Example: start 0x08004000 and end 0x08010000 give size 0xC000 = 49152. That is not a
        // multiple of 1048576 but is 48 times 1024, so the unit is "KB".
        long startAddress=Long.decode(lastClickedAddress);
        long size = end-startAddress;
        String sizeUnit;
        if(size % (1024*1024) == 0 ){ 
          sizeUnit="MB";
        }else if(size % 1024 == 0) { 
          sizeUnit="KB";
        }else{ 
          sizeUnit="B";
        }
        // A refused event shows the service's last error. Either way the selection is re-read from
        // the active region.
        EventsObject appRegToAdd = new EventsObject(this, startAddress, size,sizeUnit , null,
            context.getCoreName(), contextName, false);
        if (!receiveEvent.sendEvent(appRegToAdd)) {
          mmPanel.showMsg("Warning", mmServiceIP.getLastError());
        }
        selectedAppReg= mmServiceIP.getActiveAppRegion();
      }
    }; 
    contextualAdd.addActionListener(contextualAddActionListener);

    // Removes the region clicked last. On success the settings panel is cleared, and the table is
    // rebuilt in both cases so the cells match the service.
    contextualRemoveActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!mm.removeAppRegionName(lastSelectedAppReg)) {
          mmPanel.showMsg("Warning", mmServiceIP.getLastError());
        } else {
          mmPanel.updateRegionSettings(null);
        }
        clearAndFillTable();
      }
    };
    contextualRemove.addActionListener(contextualRemoveActionListener);
    // Initial content; it is replaced on each right click.
    contextualMenu.add(contextualAdd); contextualMenu.add(contextualRemove);
  }
	/**
	 * Builds mainList. A hardware region with no application regions in its range gives one row.
	 * Otherwise its start, its end and each application start or end that lies inside become
	 * boundaries, sorted high to low, and each pair of neighbouring boundaries becomes one row.
	 * The rows therefore run from high addresses to low ones.
	 */
	public void createNavigable() {	  
	  mainList  =new  ArrayList<>();	 
	  for(HwMemoryRegion memoryMap:mm.getMemoryMap()){
	    Long startAddress = memoryMap.getStartAddr();
      Long endAddress = memoryMap.getEndAddr();
	    // Null as context asks for the application regions in range for all contexts.
	    LinkedList<Map<String, Object>>appInHwMem = mmServiceIP.getInRangeAppRegionsForUi(startAddress,memoryMap.getSize(),null);
	    if(appInHwMem.isEmpty()){
	      mainList.add(new NavigableAttribute(false, startAddress, endAddress, null,  memoryMap)); 
	    }else{
	      // Reverse order keeps boundaries descending, so row i spans from adressArr[i+1] up to
	      // adressArr[i].
	      Set<Long> adressSet  = new TreeSet<>(Collections.reverseOrder());
	      adressSet.add(startAddress);
        adressSet.add(endAddress);
	      for(Map<String, Object>appMap:appInHwMem){
	        // Only boundaries inside the hardware region are kept. The EndAddress test is guarded
	        // by a StartAddress null check, so an entry without a start adds nothing.
	        if (appMap.get("StartAddress")!= null && (Long)appMap.get("StartAddress") >= startAddress ) {
	          adressSet.add((Long) appMap.get("StartAddress"));
	        }
	        if (appMap.get("StartAddress")!= null && (Long)appMap.get("EndAddress") <= endAddress ) {
	          adressSet.add((Long) appMap.get("EndAddress"));
	        }
	      }
	      // When two boundaries are one apart, the higher one is dropped. Example: {0x8000,
	      // 0x7FFF, 0x0} becomes {0x7FFF, 0x0}, so no one-byte row appears between a region's last
	      // byte and the next start.
	      List<Long> adressToRemove = new ArrayList<>();
        for (Long addr : adressSet) {
          if (adressSet.contains(addr - 1)) {
            adressToRemove.add(addr);
          }
        }
        for (Long l : adressToRemove) {
          adressSet.remove(l);
        }        
	      // n boundaries give n-1 rows; {0xFFFF, 0x7FFF, 0x0} yields the rows 0x7FFF..0xFFFF and
	      // 0x0..0x7FFF.
	      int nbRow = adressSet.size() - 1;
	      Object[] adressArr = adressSet.toArray();
	      for (int i = 0; i < nbRow; i++) {
	        mainList.add(new NavigableAttribute(false, (Long)adressArr[i+1], (Long)adressArr[i], null,  memoryMap));
        } 
	    }	 
	    // The external "NA" test runs for every hardware region, whether or not it holds
	    // application regions.
	    String type =mmServiceIP.getMemoryMapping().getMemoryRangeFromAddress(startAddress).getType();
	    Boolean isExternalSource =mmServiceIP.getMemoryMapping().getMemoryRangeFromAddress(startAddress).isExternalRegion();
	    if (isExternalSource && type.equals("NA")) {
        extSource = true;
      } 
	  }
	  // Keeps the outer row count in step with mainList; the click handler's downward scan uses it
	  // as its bound.
	  nbRows=mainList.size();
  }
  
  protected Boolean getExtSource() {
	  return extSource;
  }
  
	/**
	 * Hit test for the add button drawn by AppRegHeaderRenderer, measured from the left edge of
	 * the header cell under the point.
	 */
	protected boolean isCursorOnAddIcon(Point p) {
    int colViewIndex = this.columnModel.getColumnIndexAtX(p.x);
    Rectangle rect = this.tableHeader.getHeaderRect(colViewIndex);
    int horizontalOffset = p.x - rect.x; // header cell view start x
    // Example: for a 160-pixel column, offsets strictly between 123 and 145 count as over the
    // icon.
    return ((horizontalOffset > rect.width - 37) && (horizontalOffset < rect.width - 15));
    
  }

	/**
	 * Rebuilds everything from the service. New slices, a new model (which computes the column
	 * indices), new columns, then renderers, header values and row heights set on those new
	 * columns. The order matters because createDefaultColumnsFromModel discards the previous
	 * columns with their renderers.
	 */
	protected synchronized void clearAndFillTable() {
	  createNavigable(); 
	  model = new MemoryMapTableModel(colNames, mainList);
    setModel(model);
    createDefaultColumnsFromModel();
		nbCols = model.getColumnCount();
		LOG.debug("nb Col: " + model.getColumnCount());  
		nbRows = model.getRowCount();
		LOG.debug("nb Rows: " + model.getRowCount());
		// The address column is capped at 90 pixels and gets an empty white header.
		getColumnModel().getColumn(startAddrColIdx).setHeaderRenderer(new DefaultHeaderRenderer());
		getColumnModel().getColumn(startAddrColIdx).setMaxWidth(90);
		for(int i=0; i<mm.getCoresList().size(); i++){
		  getColumnModel().getColumn(hwMemNameColIdx+i).setHeaderRenderer(new CustoHeaderRenderer());
		}
		String coreNames=" ";
		for(int i=0; i<mm.getCoresList().size(); i++){
      coreNames +=mm.getCoresList().get(i)+" ";
      getColumnModel().getColumn(hwMemNameColIdx+i).setHeaderValue(new JLabel(HW_COL_NAME+ mm.getCoresList().get(i),SwingConstants.CENTER));
    }
		// A single context gets the generic "Application Regions" title; with several, each column
		// is titled with its context name. The JLabel header values are empty because the
		// AppRegHeaderRenderer draws the title.
		if(contextList.size() == 1) {
      getColumnModel().getColumn(appRegionColIdx).setHeaderRenderer(new AppRegHeaderRenderer(APP_REGION_COL_NAME));
      getColumnModel().getColumn(appRegionColIdx).setHeaderValue(new JLabel("",SwingConstants.CENTER));
    } else {
      for (int i=0; i<contextList.size(); i++) {
        getColumnModel().getColumn(appRegionColIdx+i).setHeaderRenderer(new AppRegHeaderRenderer("Context "+contextList.get(i).getName()));
        getColumnModel().getColumn(appRegionColIdx+i).setHeaderValue(new JLabel("",SwingConstants.CENTER));
      }      
    }
		
		if (headerMouseListener == null) { // the header outlives each rebuild: its listeners are added once
		getTableHeader().addMouseListener(headerMouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
			  // Opens the add popin with no address and no row when the click lands on the add
			  // icon of a context column.
			  int column=getTableHeader().columnAtPoint(e.getPoint());
			  for (int i=0; i<contextList.size(); i++) {
          if (column == appRegionColIdx + i && isCursorOnAddIcon(e.getPoint())) {
            addPopin.show(null, null, 0, contextList.get(i).getName());
          }
        }
      }
			});
		// Shows a hand over the add icon. The default cursor is set for each context that does not
		// match before the loop finds the one that does.
		getTableHeader().addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {				
        JTableHeader target= (JTableHeader)e.getSource();
        int column=target.columnAtPoint(e.getPoint());
        for (int i=0; i<contextList.size(); i++) {
          if (column == appRegionColIdx + i && isCursorOnAddIcon(e.getPoint())) {
            target.getParent().setCursor(new Cursor(Cursor.HAND_CURSOR));
            break;
          } else {
            target.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        }
			}
			@Override
			public void mouseDragged(MouseEvent e) {
			}
		});
		}
		// The header has a fixed size, cannot be resized or reordered, and is disabled.
		getTableHeader().setPreferredSize(new Dimension(ROW_WIDTH, ROW_HEIGHT));
		getTableHeader().setResizingAllowed(false);
		getTableHeader().setEnabled(false);
		
    // Every column, the address column included, gets its own new MemoryRegionJPanelRenderer.
    for (int col = 0; col < nbCols; col++) {
  		TableColumn column = getColumnModel().getColumn(col);
  		column.setPreferredWidth(ROW_WIDTH);
  		column.setCellRenderer(new MemoryRegionJPanelRenderer());
		}
		// Row height: the global height first, as it discards the heights of single rows
		setRowHeight(ROW_HEIGHT);
		// Each row starts at UNIT_ROW_HEIGHT; setReservedRowHeight can make single rows shorter
		// later.
		for (int i=0; i<nbRows; i++) {
  		setRowHeight(i,UNIT_ROW_HEIGHT);
    }
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * use itemHashMap to search for appReg
	 * @param search
	 * @return appReg
	 */
	public Object searchAndShowCellSelection(String search) {     
	  // itemHashMap gives the row start address for the key, and itemRowHashMap gives the row; -1
	  // when the key is unknown.
	  int findRowCellSelection = model.findRowCellSelection(search,itemHashMap, itemRowHashMap);
    if(findRowCellSelection != -1){      
      if(contextList.size() >1 ){
        // The text after the last "-" is the context name, matching the "<name>-<context>" keys
        // built in createData; the region's name may hold a "-" too.
        String contextName=search.substring(search.lastIndexOf("-")+1);
        int colIndx=-1;        
        for(int i=0;i<this.getColumnCount();i++){
          if(this.getModel().getColumnName(i) != null && this.getModel().getColumnName(i).contains(contextName)){
            colIndx = i;
            break;
          } 
          }
        // The found region is made active so that selectedAppReg, read from the service, points to
        // it.
        Object appReg=model.getValueAt(findRowCellSelection, colIndx);        
        mmServiceIP.setActiveAppRegion(appReg);        
      }else {
        // With one context the region is read from model column 2, where createData stores it in
        // that mode.
        Object appReg=model.getValueAt(findRowCellSelection, 2);
        mmServiceIP.setActiveAppRegion(appReg);
      }      
      selectedAppReg= mmServiceIP.getActiveAppRegion();
      scrollToVisible(findRowCellSelection);
      repaint();
    }    
    // Returns the current selection; for an unknown key that is whatever was selected before.
    return selectedAppReg;
  }
	
	/**
	 * Scrolls so that the row sits curRowYInViewPort pixels below the top of the viewport. That
	 * offset is kept from setRowToHighlight, or set to half the viewport height when none was kept
	 * or a search is running. The viewport is laid out first so its height is current.
	 */
	private void scrollToVisible(int rowIndex) {
    JViewport viewport = (JViewport)getParent();
    viewport.doLayout();
    Rectangle cellRect = getCellRect(rowIndex, 0, true); 
    Point vpPt = viewport.getViewPosition();
    int vpHeight = viewport.getHeight();
    
    if (curRowYInViewPort == -1 || isSearchOnGoing) {
      curRowYInViewPort = vpHeight/2; 
    } 
    
    // search row currently visible and keep its current viewport position.
    if (vpPt.y + curRowYInViewPort == cellRect.y) {
      return; // rowIndex is inside the viewport and is already at the targeted place
    }
    
    // Where the top of the viewport must go for the row to land at the wanted offset.
    int newRectPt_y = cellRect.y - curRowYInViewPort; 
    int newRect_height = 1;
    if (newRectPt_y > vpPt.y) { // not scrolling up or not visible : 
      newRectPt_y = newRectPt_y + vpHeight -newRect_height; // compute bottom viewport pt
    }
    // Example: row at y=800, viewport height 400 at y=0, offset 200. The target top is 600, which
    // is below 0, so the 1-pixel rectangle goes to 999. Scrolling it into view puts the bottom at
    // 1000 and the top at 600, leaving the row 200 pixels down. When scrolling up, the rectangle
    // at the target top makes that the new top.
    scrollRectToVisible(new  Rectangle(0, newRectPt_y, 1, newRect_height));   
    LOG.debug("[MEMORY MAPPING] - ======= scrollRectToVisible: " + newRectPt_y);
    revalidate();
    LOG.debug("[MEMORY MAPPING] - ======= viewport y = "+((JViewport)getParent()).getViewPosition().y);	    
	}
	
	/**
	 * Keeps the row's offset inside the viewport only when the whole row is visible; a partly
	 * hidden or off-screen row gives -1, so the next scrollToVisible centres it.
	 */
	public void setRowToHighlight(int row) {	    
    JViewport viewport = (JViewport)getParent(); 
    Rectangle cellRect = getCellRect(row, 0, true); 
    Point vpPt = viewport.getViewPosition();
    if (cellRect.y >= vpPt.y && cellRect.y + cellRect.height<= vpPt.y + viewport.getExtentSize().height) {
      curRowYInViewPort = cellRect.y - vpPt.y;
    } else {
      curRowYInViewPort = -1;
    }
  }
	
  /**
   * Gives a single row the shorter height used for reserved regions.
   */
  protected void setReservedRowHeight(int row) {
    setRowHeight(row, RESERVED_REGION_ROW_HEIGHT);
  }
  /**
   * Table model built from mainList. data has one column per visible column plus a last hidden
   * column holding each row's HwMemoryRegion. The constructor calls createData, which also builds
   * the search maps and sets the row and column spans.
   */
  public class MemoryMapTableModel extends DynamicCellTableModel {
    private String[] columnNames;
    private Object[][] data;
    private int nbCols;
    private int nbOfColsInData;
    private int nbRows;
    private int memRegObjIdx; // idx of HwMemoryRegion object in data array 
    private boolean hasInitialized = false; // model ready after this flag
    protected int [] mergeArray;
    protected ArrayList<NavigableAttribute> mainList;
    
    
    /**
     * The superclass is sized with colNames, but getColumnCount and getColumnName answer from the
     * columnNames array that createData builds.
     */
    protected MemoryMapTableModel(List<String> colNames, ArrayList<NavigableAttribute> mainList) {
      super(colNames, mainList.size());
      this.mainList = mainList;
      nbRows = mainList.size();
      LOG.debug("nb row: "+nbRows);
      hasInitialized  = true;
      createData();
    }
    
    @Override
    public int getColumnCount() {
      return nbCols;
    }

    @Override
    public int getRowCount() {
      // Before the flag is set, getRowCount answers with the superclass count, not the nbRows
      // field.
      if (!hasInitialized) {
        return super.getRowCount();
      }
      return nbRows;      
    }

    @Override
    public String getColumnName(int col) {
      return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {      
      return data[row][col];
    }

    /**
     * Fills data, the column names, both search maps and the cell spans. Rows with the same
     * first-core name in a row of consecutive rows are merged vertically. Cores that give the
     * region the same name are merged across. Equal consecutive cells in each context column are
     * merged too. It also changes the outer coreName and the column index fields.
     */
    public synchronized void createData() {
      Long startAddress = 0L;
      itemHashMap = new HashMap<>();
      int indexRow=0;
      int nbOfCores = mm.getCoresList().size(); 
      // nbCols starts at 0 for a new model. Example: address shown, size hidden, two cores and two
      // contexts give 1 + 2 + 2 = 5 visible columns. data then gets 6 columns, the last one (index
      // 5) holding the HwMemoryRegion.
      nbCols = bShowHwMemoryName?nbCols+nbOfCores:nbCols;
      nbCols = bShowHwMemorySize?nbCols+1 :nbCols;
      nbCols = bShowStartAddr?nbCols+1 :nbCols;
      for(int i=0; i<contextList.size(); i++) {
        nbCols = bShowAppRegion?nbCols+1 :nbCols; 
      }
      nbOfColsInData = nbCols + 1; // one more
      memRegObjIdx = nbOfColsInData - 1;
      data = new Object[nbRows][nbOfColsInData];
      columnNames = new String[nbCols];
      int colIdx = 0;
      if(bShowStartAddr){
        columnNames[colIdx]="Address map";
        startAddrColIdx = colIdx++;       
      }      
      if(bShowHwMemorySize){
        columnNames[colIdx]="Size";
        hwMemSizeColIdx = colIdx++;
      }
      if(bShowHwMemoryName){
        hwMemNameColIdx = colIdx;
        for (String mcoreName :mm.getCoresList()) {          
          columnNames[colIdx++] = HW_COL_NAME + mcoreName;
        }
      }
      if(bShowAppRegion){
        appRegionColIdx = colIdx;
        for (int i = 0; i < contextList.size(); i++)
          columnNames[colIdx + i] = contextList.get(i).getName();
      }      
      indexRow = 0;
      final StringBuilder cellToMerge=  new StringBuilder();
      boolean merging = false;
      // The first core's names decide the vertical merging of hardware rows; findRow also reads
      // this field.
      coreName=mm.getCoresList().get(0);
      boolean ColMerging=false;
      final StringBuilder [] mergeColArray = new StringBuilder[mainList.size()];
      final StringBuilder [] mergeRowArray = new StringBuilder[mainList.size()];
      itemRowHashMap = new HashMap<>();

      for (int i = 0; i<mainList.size(); i++) { 
        startAddress=mainList.get(i).getStartAddress();
        HwMemoryRegion hwMemReg=mainList.get(i).getHwMemRegion();
        final StringBuilder cellColToMerge =  new StringBuilder();
        if(i< mainList.size()){
          // Runs of equal names are recorded as "i,i+1,...," ended by " | ". Example: rows 0 to 2
          // share a name and row 3 differs. i=0 and i=1 append "0," and "1,", and i=2 closes the
          // run, giving "0,1,2, | ".
          if( (i<mainList.size()-1) && hwMemReg.getName(coreName).equals((mainList.get(i+1).getHwMemRegion().getName(coreName)))){
            merging = true;
            cellToMerge.append(i).append(",");
          }else{    
            if(merging ) {
              cellToMerge.append(i).append(",");
              cellToMerge.append(" | ");
              merging = false;
            }
          }
        }
        // Every row shows the start of its whole hardware region, not the start of its own slice;
        // the renderer and the click handler decode this column to find the memory range.
        data[indexRow][startAddrColIdx]="0x"+HwMemoryRegion.toHexStr(mainList.get(i).getHwMemRegion().getStartAddr());
        for(int c=0;c<mm.getCoresList().size();c++){
          data[indexRow][hwMemNameColIdx+c] =hwMemReg;
          String mcoreName=mm.getCoresList().get(c);
          if(c< mm.getCoresList().size()){
            // Example with two cores naming the region alike: c=0 appends hwMemNameColIdx, and c=1
            // closes the run with hwMemNameColIdx+1, giving "1,2," when the name column starts at
            // 1.
            if( (c<mm.getCoresList().size()-1) && hwMemReg.getName(mcoreName).equals((hwMemReg.getName(mm.getCoresList().get(c+1))))){
              ColMerging = true;
              cellColToMerge.append(hwMemNameColIdx+c).append(",");
            }else{
              if(ColMerging ){
                cellColToMerge.append(hwMemNameColIdx+c).append(",");
                ColMerging = false;
              }
            } 
          }   
        }                            
        mergeColArray[indexRow]=cellColToMerge;        
        // Slice length with both ends counted, used as the range size in the service query.
        long s=mainList.get(i).getStopAddress()-mainList.get(i).getStartAddress()+ 1 ;
        // In single-context mode only the first region found in the slice is stored, always in
        // data column 2. Its name, plus the security value in brackets when TrustZone is on,
        // becomes a search key unless the name contains "Reserved" or the region is flagged
        // reserved.
        if(contextList.size() == 1 )  {
          LinkedList<Map<String, Object>> appEle = mmServiceIP.getInRangeAppRegionsForUi(mainList.get(i).getStartAddress(), s,null);
          Object activeRegion=mmServiceIP.getActiveAppRegion();        
          if(!appEle.isEmpty()){
            Object appReg=appEle.get(0).get("App");
            mmServiceIP.setActiveAppRegion(appReg);
            RefParameter securityParam=mmServiceIP.getParameter("Security");
            String security =  mmServiceIP.getParameterDisplayValue(securityParam);
            String item;
            if (mIsTZSupported) {
              item=mmServiceIP.getAppRegionName(appReg)+" ("+security+")";
            }else {
              item=mmServiceIP.getAppRegionName(appReg);
            }
            // getRegionReserved reads the region made active above, so it must run before the
            // previous active region is restored.
            Boolean isRegionReserved = getRegionReserved(appReg);
            mmServiceIP.setActiveAppRegion(activeRegion);
            if(!item.contains("Reserved") && !isRegionReserved) {
              itemHashMap.put(item,startAddress);
            }
            // The panel's search list receives the whole growing map after each region found.
            mmPanel.updateSearchAppList(itemHashMap);
            data[indexRow][2]=appReg; 
          }
        } else {
          // For each context the matching column is found by exact name, and only regions whose
          // own context name equals it are stored. The search key then gets "-" and the context
          // name appended.
          for (Context c : contextList) {
            for (int j=0; j<columnNames.length; j++) {
              if ( columnNames[j]!=null && columnNames[j].equals(c.getName()) ){
                LinkedList<Map<String, Object>> appEle = mmServiceIP.getInRangeAppRegionsForUi(mainList.get(i).getStartAddress(), s, c);
                Object activeRegion=mmServiceIP.getActiveAppRegion(); 
                if(!appEle.isEmpty()){
                  Object appReg=appEle.get(0).get("App");
                  mmServiceIP.setActiveAppRegion(appReg);
                  RefParameter securityParam=mmServiceIP.getParameter("Security");
                  String security =  mmServiceIP.getParameterDisplayValue(securityParam);
                  if (c.getName().equals(mmServiceIP.getAppRegionContextName(appReg)) ) {
                    data[indexRow][j]=appReg;
                    String item;
                    if (mIsTZSupported) {
                      item=mmServiceIP.getAppRegionName(appReg)+" ("+security+")";
                    }else {
                    item=mmServiceIP.getAppRegionName(appReg);
                    }
                    Boolean isRegionReserved = getRegionReserved(appReg);
                    mmServiceIP.setActiveAppRegion(activeRegion);
                    if(!item.contains("Reserved") && !isRegionReserved) {
                      
                      // In multi-context mode the search key is "<name>-<context>";
                      // searchAndShowCellSelection splits on the last "-" to recover the context.
                      itemHashMap.put(item+"-"+mmServiceIP.getAppRegionContextName(appReg),startAddress);
                    }
                    mmPanel.updateSearchAppList(itemHashMap);
                  }
                }
              }
            }
          }
        }
        // The hidden last column holds the row's HwMemoryRegion; the is*Region helpers and findRow
        // read it from there.
        data[indexRow][memRegObjIdx]=mainList.get(i).getHwMemRegion();
        // Rows are keyed by the start of their slice, which is the value stored in itemHashMap, so
        // the two maps chain from key to row.
        itemRowHashMap.put(startAddress, indexRow);
        indexRow++;
      }

      // Spans are reset for the full size before any merge is applied.
      final DynamicCellTableModel tableModel = getTableModel();
      final DefaultCellAttribute cell = tableModel.getCellAttribute();
      final int colsNb = tableModel.getColumnCount();
      final int rowsNb = tableModel.getRowCount();                  
      cell.initSpanValue(rowsNb ,colsNb);
      if(mm.getCoresList().size() > 1){   
        // split takes a regular expression, and " | " matches a single space. "0,1,2, | 4,5, | "
        // splits into "0,1,2,", "|", "4,5,", "|".
        String [] numbersList =  cellToMerge.toString().split(" | ");
        for(int r=0; r< indexRow;r++){
          boolean merged = false;
          for(int c=0; c< numbersList.length;c++) {
            String[] numbersRowList = numbersList[c].toString().split(",");
            if(numbersRowList[0].trim().equalsIgnoreCase(String.valueOf(r))){
                final StringBuilder cellToRowMerge= new StringBuilder(numbersList[c]);                
                mergeRowColCell(mergeColArray[r],cellToRowMerge,cell,data);
                // Skips the rows of the run just merged. "0,1,2," gives three numbers, so r grows
                // by 2, and the loop step moves on to row 3.
                r+=(numbersRowList.length-1);
                merged = true;
            } 
          }
          // Rows outside any vertical run still get their core columns joined when the cores agree
          // on the name; a recorded entry such as "1,2," is longer than one character.
          if (!merged && mergeColArray[r].length() > 1) {
              mergeColCell(mergeColArray[r],r,cell,data); 
          }
        }
      } else {
        // With a single core, the runs are merged in columns 1 and 0 by the two-argument
        // mergeCell.
        if (cellToMerge.length() > 1) {
          mergeCell( cellToMerge,cell);
        }
      }
      // Context columns: equal neighbouring regions are merged. Neighbouring empty cells are
      // merged only while column 1 holds the same hardware region, so an empty run never crosses a
      // hardware boundary.
      for (Context c : contextList) {
        for (int j=0; j<columnNames.length; j++) {
          if ( columnNames[j]!=null && columnNames[j].equals(c.getName()) ){
            final StringBuilder cellToMergeApp =  new StringBuilder();
            boolean mergingAppCell = false;
            for (int k=0; k<nbRows; k++) {
              if(data[k][j]!=null){
                if((k+1 <nbRows) && data[k][j].equals(data[k+1][j])) {
                  mergingAppCell = true;
                  cellToMergeApp.append(k).append(",");
                } else {
                  if(mergingAppCell) {
                    cellToMergeApp.append(k).append(",");
                    cellToMergeApp.append(" | ");
                    mergingAppCell = false;
                  }

                }
              }else{                
                if((k+1 <nbRows) && data[k][j] == data[k+1][j] && data[k][1].equals(data[k+1][1])) {
                  mergingAppCell = true;
                  cellToMergeApp.append(k).append(",");
                } else {
                  if(mergingAppCell) {
                    cellToMergeApp.append(k).append(",");
                    cellToMergeApp.append(" | ");
                    mergingAppCell = false;
                  }
                }
              }
            }            
            // A run is applied only when text was recorded; the lone "|" pieces from splitting
            // yield no numbers and are skipped.
            if (cellToMergeApp.length() > 1) {
                mergeCell( cellToMergeApp,j,cell);  
            }
          }
        }
      }
    }
    /**
     * Gives createData access to the model's cell attribute through the DynamicCellTableModel
     * type.
     */
    protected  DynamicCellTableModel getTableModel() {
      return this;
    }
    
    /**
     * Wraps an object array as a list, copies a collection, and returns an empty list for anything
     * else; obj must not be null, since getClass is called on it.
     */
    protected List<?> convertObjectToList(Object obj) {
      List<?> list = new ArrayList<>();
      if (obj.getClass().isArray()) {
           list = Arrays.asList((Object[])obj);      
      } else if (obj instanceof Collection) {
           list = new ArrayList<>((Collection<?>)obj);
      }
      return list;
    }

    /**
     * Parses each "a,b,c," run into row indices and spans them in the given column. Pieces holding
     * "|" are left out of both the count and the array, so separator pieces produce no merge.
     */
    protected void mergeCell(final StringBuilder cellToMerge,final int col,final DefaultCellAttribute cell) {
      if(cellToMerge.length() > 1) {
        String [] numbersList =  cellToMerge.toString().split(" | ");        
        for (String numbers : numbersList) {
          String[] newNumbersList = numbers.split(",");
          int size=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) {
              size++;
            }
          }
          mergeArray = new int[size];
          size=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) {
              mergeArray[size] = Integer.decode(newNumbers);
              size++;
            }
          }
          if(size >0)
            cell.combineRows(mergeArray, convertColumnIndexToModel(col));
        }
      }
    }
    /**
     * Same parsing as the other mergeCell, but each run is spanned in columns 1 and 0, the
     * hardware name and address columns in single-core mode.
     */
    protected void mergeCell(final StringBuilder cellToMerge,final DefaultCellAttribute cell) {
      if(cellToMerge.length() > 1) {
        String [] numbersList =  cellToMerge.toString().split(" | ");        
        for (String numbers : numbersList) {
          String[] newNumbersList = numbers.split(",");
          int size=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) {
              size++;
            }
          }
          mergeArray = new int[size];
          size=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) {
              mergeArray[size] = Integer.decode(newNumbers);
              size++;
            }
          }
          if(size >0){  
            cell.combineRows(mergeArray, convertColumnIndexToModel(1));
            cell.combineRows(mergeArray, convertColumnIndexToModel(0)); 
          }
        }
      }
    }
    
    /**
     * Joins the listed columns within one row, for cores that name the region alike.
     */
    protected void mergeColCell(final StringBuilder cellToMerge,final int row,final DefaultCellAttribute cell,final Object[][] data) {
      if(cellToMerge.length() > 1) {
        String [] numbersList =  cellToMerge.toString().split(" | ");        
        for (String numbers : numbersList) {
          String[] newNumbersList = numbers.split(",");
          int size=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) {
              size++;
            }
          }
          mergeArray = new int[size];
          size=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) {
              mergeArray[size] = Integer.decode(newNumbers);
              size++;
            }
          }
          if(size >0)
            cell.combineColsRows(new int[] {row}, mergeArray);
        }
      }
    }
    
    /**
     * Joins a block of rows and columns. mergeArray keeps the core columns of the last parsed
     * piece and mergeRowArray the rows of the last run. A run with no column list spans each core
     * column and the address column separately over the rows.
     */
    protected void mergeRowColCell(final StringBuilder cellToMerge,final StringBuilder cellToRowMerge,final DefaultCellAttribute cell,final Object[][] data) {
      mergeArray = new int[0]; // cores naming the region differently leave no columns to merge
      if(cellToMerge.length() > 1) {
        String [] numbersList =  cellToMerge.toString().split(" | ");        
        for (String numbers : numbersList) {
          String[] newNumbersList = numbers.split(",");
          int size=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) {
              size++;
            }
          }
          mergeArray = new int[size];
          size=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) 
            {
              mergeArray[size]= Integer.decode(newNumbers);
              size++;
            }
          }
        }
      }
      // Stays null when cellToRowMerge is empty, and the length test below then reads it;
      // createData passes a run string that is not empty.
      int [] mergeRowArray=null;
      if(cellToRowMerge.length() > 1) {
        String [] numbersRowList =  cellToRowMerge.toString().split(" | ");        
        for (String rowNumbers : numbersRowList) {
          String[] newNumbersList = rowNumbers.split(",");
          int sizeRow=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) {
              sizeRow++;
            }
          }
          mergeRowArray = new int[sizeRow];
          sizeRow=0;
          for (String newNumbers:newNumbersList) {
            if(!newNumbers.contains("|")) {
              mergeRowArray[sizeRow] = Integer.decode(newNumbers);
              sizeRow++;
            }
          }
        }
      }
      // Example: rows {3,4,5} with core columns {1,2} become one block, and the address column is
      // spanned over rows 3 to 5 on its own.
      if((mergeArray.length > 0) && (mergeRowArray.length > 0)){
        cell.combineColsRows(mergeRowArray, mergeArray); 
        cell.combineRows(mergeRowArray, convertColumnIndexToModel(0));  
      } else if (mergeRowArray.length > 0) { // cores naming the region differently: a cell per core over the rows
        for (int c = 0; c < mm.getCoresList().size(); c++)
          cell.combineRows(mergeRowArray, hwMemNameColIdx + c);
        cell.combineRows(mergeRowArray, convertColumnIndexToModel(0));
      }            
    }
    
    /**
     * By address, the text must begin with two prefix characters, usually "0x", followed by hex.
     * The first row whose hardware region contains the address wins. By name, rows are compared
     * with the name for the current coreName. A row without a region object ends the search with
     * -1.
     */
    protected int findRow(boolean searchByAddr, String search) {
      if (searchByAddr) {
        long searchAddr = 0;
        // Example: "0x20000000" leaves "20000000", parsed in base 16 to 0x20000000; text without
        // hex digits after the prefix makes Long.valueOf throw.
        String addrStr = search.substring(2); // to remove 0x
        searchAddr = Long.valueOf(addrStr, 16);
        for (int r=0; r<nbRows; r++) {
          Object o=data[r][memRegObjIdx];
          if (o instanceof HwMemoryRegion) {
            HwMemoryRegion memReg = (HwMemoryRegion)o;
            if (memReg.getStartAddr() <= searchAddr && searchAddr <= memReg.getEndAddr()) {
              return r;
            } 
          } else {
            return -1;
          }
        }       
      } else {
        for (int r=0; r<nbRows; r++) {
          Object o=data[r][hwMemNameColIdx];
          if (o instanceof HwMemoryRegion) {
            String memName = ((HwMemoryRegion)o).getName(coreName);            
            if (memName != null && !memName.isEmpty() && memName.equals(search)) {
              return r;
            }
          } else {
            return -1;
          }
        }          
      }
      return -1;
    }

    /**
     * A key missing from itemHashMap gives -1. A key whose address is found is expected in
     * itemRowHashMap too, since createData fills both maps from the same startAddress.
     */
    protected int findRowCellSelection(String search,HashMap<String, Long> itemHashMap, HashMap<Long,Integer> itemRowHashMap) {
      Long targetAddress=itemHashMap.get(search);
      int rowId=-1;
      if(targetAddress != null){
        rowId=itemRowHashMap.get(targetAddress);          
      }
      return rowId;              
    }   

    /**
     * These helpers read the region from the hidden column and answer false when a row has none.
     */
    protected boolean isReservedRegion(int row, String coreName) {
      HwMemoryRegion memReg = getMemRegionObj(row);
      if (memReg != null){
        return memReg.isReserved(coreName);
      }
      return false;
    } 

    protected boolean isSecureRegion(int row, String coreName) {
      HwMemoryRegion memReg = getMemRegionObj(row);
      if (memReg != null){
        return memReg.isSecureRegion(coreName);
      }
      return false;
    }
    
    protected boolean isNonSecureRegion(int row, String coreName) {
      HwMemoryRegion memReg = getMemRegionObj(row);
      if (memReg != null){
        return memReg.isNonSecureRegion(coreName);
      }
      return false;
    }
    
    protected boolean isAllAccessRegion(int row, String coreName) {
      HwMemoryRegion memReg = getMemRegionObj(row);
      if (memReg != null){
        return memReg.isAllAccessRegion(coreName);
      }
      return false;
    }
    protected boolean isTz0Region(int row, String coreName) {
      HwMemoryRegion memReg = getMemRegionObj(row);
      if (memReg != null){
        return memReg.isTzRegion(coreName);
      }
      return false;
    }
    protected boolean isAccessBlockedRegion(int row, String coreName) {
      HwMemoryRegion memReg = getMemRegionObj(row);
      if (memReg != null){
        return memReg.isAccessBlockedRegion(coreName);
      }
      return false;
    }
       
    /**
     * Reads the hidden last column; a value that is not a HwMemoryRegion gives null.
     */
    protected HwMemoryRegion getMemRegionObj(int row) {
      Object o=data[row][memRegObjIdx];
      if (o instanceof HwMemoryRegion) {
        return (HwMemoryRegion)o;
      }
      return null;
    } 
    
    /**
     * True only for one of the per-core name columns.
     */
    protected boolean isRegionNameCol(int col) {
      for(int i=0; i<mm.getCoresList().size(); i++){
        if (col == hwMemNameColIdx+i) {
          return true;
        }
      }
      return false;
    }      
  }
	/**
	 * Reads ReservedRegion from whichever region the service has active, so callers make the
	 * region active first, as createData does.
	 */
	private Boolean getRegionReserved(Object appReg) {
    RefParameter reservedParam=mmServiceIP.getParameter("ReservedRegion");
    return Boolean.parseBoolean(mmServiceIP.getParameterDisplayValue(reservedParam));
  }  
  /**
   * One instance per column draws every cell of that column. It keeps the last cell's table, row
   * and column so getToolTipText can rebuild that layout.
   */
  class MemoryRegionJPanelRenderer extends JPanel implements  TableCellRenderer { 
    boolean isNonSecureCallable = false;
    boolean isSecureAccessAllowed = false;
    JLabel lText;
    JLabel lIcon;
    JTable table;
    int row;
    int column;
    String userNotification;
    String regInfos;

    public MemoryRegionJPanelRenderer() {
      lText = new JLabel();
      lText.setForeground(STGraphicChart.BlackFG.getColor());
      lIcon = new JLabel();
      setLayout(new BorderLayout());
    }
    
    
    /**
     * Display tooltip using userNotification or regInfos
     */
    public String getToolTipText(MouseEvent e) {
      // Sizes and lays out the panel as the last rendered cell so the point can be matched to a
      // child label. An empty label with a user notification shows the notification; otherwise the
      // collected region info is shown as HTML.
      Rectangle r = table.getCellRect(row, column, true);
      setBounds(r); doLayout();
      Component comp = getComponentAt(e.getPoint());
      if(comp instanceof JLabel) {
        final JLabel label = (JLabel)comp;
        if(label.getText().isEmpty() && 
            userNotification != null && !userNotification.isEmpty()) {
          return "<html>"+userNotification+"</html>";
        }
      } 
      if(regInfos != null && !regInfos.isEmpty()) {
        return "<html>"+regInfos+"</html>";
      }
      return null;
    }

     /**
      * Non-secure-callable and secure-access-allowed cells get a diagonal gradient between the
      * secure and non-secure colours, in opposite directions. Example: a 140x42 cell runs the
      * gradient from (0,0) to (150,45), so the end colour is only reached just past the corner.
      */
     @Override
     public void paintComponent(Graphics g) {
       super.paintComponent(g);
       if(isNonSecureCallable) {
         Graphics2D g2d = (Graphics2D) g.create();
         g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         int w = getWidth();
         int h = getHeight();
         GradientPaint gp = new GradientPaint(0, 0, mmPanel.secureRegionColor.getColor(),
             w*15/14, h*15/14, mmPanel.nonSecureRegionColor.getColor());
         g2d.setPaint(gp);
         g2d.fillRect(0, 0, w, h);
         g2d.dispose();
         getUI().paint(g, this);
       } 
       if(isSecureAccessAllowed) {
         Graphics2D g2d = (Graphics2D) g.create();
         g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         int w = getWidth();
         int h = getHeight();
         GradientPaint gp = new GradientPaint(w*15/14, h*15/14, mmPanel.secureRegionColor.getColor(),0,0,
             mmPanel.nonSecureRegionColor.getColor());
         g2d.setPaint(gp);
         g2d.fillRect(0, 0, w, h);
         g2d.dispose();
         getUI().paint(g, this);
       }
     }
                         
    /**
     * Decides text, icon, background, border and tooltip for one cell. Its steps: pick the core
     * for the column, build text from the value's type, choose a background from the hardware
     * region's flags, then apply the address or context column specifics. For a context cell that
     * holds a region, the service's active region is switched and restored while it is painted.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,final Object value,
    boolean isSelected, boolean hasFocus, int row,final  int column) {

      // Icon shown inside an empty, hovered context cell.
      Icon addIcon = IconsList.Expand.getIcon(15, 15);
      isNonSecureCallable = false;
      isSecureAccessAllowed = false;
      String text = null; 
      Font font = null;
      Icon icon = null;
      // init data for tooltip
      this.table=table;
      // Stored for getToolTipText; the tooltip fields are reset so nothing carries over from the
      // previous cell.
      this.row=row;
      this.column=column;
      userNotification = null;
      regInfos = "";
      String sepHwRegInfos = "";
      
      MemoryRange lMemoryRange = null;
      int modelRow = convertRowIndexToModel(row);
      int modelCol =convertColumnIndexToModel(column);
      MemoryMapTableModel model = (MemoryMapTableModel)table.getModel();      
      // This writes the table's shared coreName field, which the model's findRow also reads.
      // Context columns use their context's core; the core columns are handled below.
      for (int i=0; i<contextList.size(); i++) {
        if (modelCol == appRegionColIdx+i) {
            Context context=contextList.get(i);
            coreName = context.getCoreName();
        }
      }
      // Hardware name cells: a reserved, non-external region shows just its name. Other regions
      // get an (S) or (NS) tag, NS only with TrustZone, and the formatted size. A physical address
      // that differs from the start goes into the tooltip; otherwise the region's user
      // notification does, with an info icon.
      if (value instanceof HwMemoryRegion){ 
        HwMemoryRegion hwRegion = (HwMemoryRegion) value;                
        Long longValue = Long.decode(model.data[convertRowIndexToModel(row)][0].toString());
        lMemoryRange = mmServiceIP.getMemoryMapping().getMemoryRangeFromAddress(longValue);        
        for (int i=0; i<mm.getCoresList().size(); i++) {
          if (modelCol == hwMemNameColIdx+i) {
            coreName = mm.getCoresList().get(i);
          }
        }
        if (hwRegion.isReserved(coreName) && !lMemoryRange.isExternalRegion()) {
          text = hwRegion.getName(coreName);
        } else {
          String textHw = hwRegion.getName(coreName);
          if (model.isSecureRegion(modelRow, coreName)) {            
            textHw = textHw + " (S)";
          } else if (model.isNonSecureRegion(modelRow, coreName) && mIsTZSupported) {
            textHw = textHw + " (NS)";
          }
          text = textHw + " ("+MemoryMapPanel.getSize(hwRegion.getSize())+")";
          if (hwRegion.getPhysicalAddr() != hwRegion.getStartAddr()) {
            regInfos += "Physical Address : 0x"+String.format("%08x", hwRegion.getPhysicalAddr()).toUpperCase( );
            sepHwRegInfos = "<br>";
          } else  {
            userNotification=hwRegion.getUserNotification();
            if(userNotification != null && !userNotification.isEmpty()){
              icon= IconsList.Info.getIcon(15, 15);
              // Newlines become <br> because the tooltip is wrapped in <html>.
              userNotification=userNotification.replaceAll("\n","<br>");
            }
          }
        }
      } else if (value instanceof String) {
        // The address column holds its "0x..." text as a String.
        text=(String)value;
      } else if (value != null){
        // Any other non-null value is an application region, shown by its service name.
        text=mmServiceIP.getAppRegionName(value);
      } else {
        // An empty cell shows "N/A" only in an external range of type "NA", with the notification
        // of the hardware region in column 1.
        Long longValue = Long.decode(model.data[convertRowIndexToModel(row)][0].toString());
        lMemoryRange = mmServiceIP.getMemoryMapping().getMemoryRangeFromAddress(longValue);
        if (lMemoryRange.isExternalRegion() && lMemoryRange.getType().equals("NA") ) {
          text = "N/A";
          if (model.data[convertRowIndexToModel(row)][1] instanceof HwMemoryRegion) {
            HwMemoryRegion hwRegion1 =  (HwMemoryRegion) model.data[convertRowIndexToModel(row)][1];
            userNotification =hwRegion1.getUserNotification();
            if(userNotification != null && !userNotification.isEmpty()){
              icon= IconsList.Info.getIcon(15, 15);
              userNotification=userNotification.replaceAll("\n","<br>");
            }
          }
        }
      }
      // The panel is reused for each cell, so previous children are removed before new ones are
      // added.
      removeAll();
      
      setOpaque(true);
      setForeground(Color.BLACK);
      // Base background from the hardware region for the current core, checked in this order:
      // reserved, access-blocked, secure, non-secure, all-access, TZ; anything else gets the
      // reserved colour.
      if( model.isReservedRegion(modelRow, coreName)) {
        setBackground(mmPanel.reservedRegionColor.getColor());              
      } else if (model.isAccessBlockedRegion(modelRow, coreName)) {
        setBackground(accessBlockedRegionColor);              
      } else if(model.isSecureRegion(modelRow, coreName)) {
        setBackground(mmPanel.secureRegionColor.getColor());
        if (value instanceof HwMemoryRegion) {
          regInfos += sepHwRegInfos+"Security: Secure";          
        }
      } else if(model.isNonSecureRegion(modelRow, coreName)) {
        setBackground(mmPanel.nonSecureRegionColor.getColor());                
        if (value instanceof HwMemoryRegion) {
          regInfos += sepHwRegInfos+"Security: Non Secure";          
        }
      } else if(model.isAllAccessRegion(row, coreName)) {
        setBackground(mmPanel.regionColor.getColor());
      } else if(model.isTz0Region(row, coreName)) {
        setBackground(mmPanel.regionColor.getColor());
      } else {
        LOG.debug("row : "+row+" regionColor: "+mmPanel.regionColor.getColor());
        setBackground(mmPanel.reservedRegionColor.getColor());
      }
      // The address column is always white, with monospaced text at its bottom right, and returns
      // before borders and selection are applied.
      if (bShowStartAddr && modelCol == startAddrColIdx) {
        setBackground(Color.WHITE);
        font = new Font("Monospaced",Font.PLAIN,12);
        lText.setText(text);
        lText.setFont(font);
        final Box bottomAddrBox=Box.createHorizontalBox();
        bottomAddrBox.add(Box.createHorizontalGlue());
        bottomAddrBox.add(lText);
        add(bottomAddrBox,BorderLayout.SOUTH);
        return this;
      }
      // The negative top and left insets let neighbouring borders overlap so adjacent cells share
      // one white line.
      Border dashed=BorderFactory.createLineBorder(Color.WHITE);
      Border empty=BorderFactory.createEmptyBorder(-1, -1, 0, 0);     
      Border compound = new CompoundBorder(empty, dashed);
      setBorder(compound);
      setFont(STFonts.getFONT_SMALL_REGULAR());      
      for (int j=0; j<contextList.size(); j++) {
        if (bShowAppRegion && modelCol == appRegionColIdx+j) { 
          dashed = BorderFactory.createDashedBorder(null, 5, 5);
          // The first row of a context column gets a padlock and the "Reserved region" tooltip
          // whatever it holds; only later rows are examined.
          if ( row ==0) {
            empty=BorderFactory.createEmptyBorder(0, -1, 0, 0);            
            compound = new CompoundBorder(empty, dashed);
            setBorder(compound);
            font = STFonts.getFONT_SMALL_REGULAR(); 
            icon =IconsList.MmtPadlockReservedRegion.getIcon(12, 15,"Reserved region"); 
            userNotification="Reserved region";
          }else {
            empty=BorderFactory.createEmptyBorder(-1, -1, 0, 0);            
            compound = new CompoundBorder(empty, dashed);
            setBorder(compound);
            font = STFonts.getFONT_SMALL_REGULAR(); 
            // For a region the service reads reserved, invalid, security, secure-access, start and
            // size while it is active, then restores the previous active region before any colour
            // is chosen.
            if(value!=null && !value.toString().isEmpty()){
              Object appReg=model.data[modelRow][modelCol];
              Object activeRegion=mmServiceIP.getActiveAppRegion();
              mmServiceIP.setActiveAppRegion(appReg);
              RefParameter reservedParam=mmServiceIP.getParameter("ReservedRegion");
              Boolean isRegionReserved = Boolean.parseBoolean(mmServiceIP.getParameterDisplayValue(reservedParam));
              RefParameter invalidParam=mmServiceIP.getParameter("InvalidRegion");
              Boolean isRegionInvalid = Boolean.parseBoolean(mmServiceIP.getParameterDisplayValue(invalidParam));
              RefParameter securityParam=mmServiceIP.getParameter("Security");
              String security = mmServiceIP.getParameterDisplayValue(securityParam);
              RefParameter secureAccessParam=mmServiceIP.getParameter("SecureAccess");
              String secureAccess = mmServiceIP.getParameterDisplayValue(secureAccessParam);
              RefParameter startParam=mmServiceIP.getParameter("StartAddress");
              long start = Long.decode(mmServiceIP.getParameterDisplayValue(startParam));
              RefParameter sizeParam=mmServiceIP.getParameter("Size");
              long size = Long.decode(mmServiceIP.getParameterDisplayValue(sizeParam));
              mmServiceIP.setActiveAppRegion(activeRegion);
              // Example: start 0x20000000 and size 0x1000 show an end of 0x20001000, so the end
              // shown is start plus size.
              if (mmPanel.showTooltip ) {
                regInfos += sepHwRegInfos+"Start Address : 0x"+String.format("%08x", start).toUpperCase();
                sepHwRegInfos = "<br>";
                regInfos += sepHwRegInfos+"End Address : 0x"+String.format("%08x", start+size).toUpperCase();
                regInfos += sepHwRegInfos+"Size : 0x"+String.format("%08x", size).toUpperCase();
              }
              // Region states are ranked: reserved, invalid, access-blocked, then the region's own
              // security value, then the hardware region's security, and the reserved colour last.
              if (isRegionReserved) {
                setBackground(mmPanel.reservedRegionColor.getColor());
                if (mIsTZSupported && mmPanel.hideSecurity) {
                  text=text.replace("(S)", "").replace("(NS)", "").replace("(NSC)", "");
                }
                if (mmPanel.hideAliased) {
                  text = "";
                }
                icon =IconsList.MmtPadlockReservedRegion.getIcon(12, 15);
                userNotification="Reserved region";
                font = STFonts.getFONT_SMALL_ITALIC();
              } else if(isRegionInvalid) {
                setBackground(mmPanel.reservedRegionColor.getColor());                  
                icon =IconsList.ErrorSmall.getIcon(15, 15); 
                regInfos += sepHwRegInfos+"This application region is no longer valid";
              }else if (model.isAccessBlockedRegion(modelRow, coreName)) {
                setBackground(accessBlockedRegionColor);
              } else if (security!=null){
                if (security.equals("S")) {
                  setBackground(mmPanel.secureRegionColor.getColor());
                } else if (security.equals("NS")) {
                  if (secureAccess!=null && secureAccess.contentEquals("Allowed")) {
                    isSecureAccessAllowed = true;
                  } else {
                    setBackground(mmPanel.nonSecureRegionColor.getColor());          
                  }
                } else if (security.equals("NSC")) {
                  isNonSecureCallable = true;
                }
                if(mIsTZSupported && !mmPanel.hideSecurity) {
                  text += " ("+security+")";
                }
              }else if(model.isSecureRegion(modelRow, coreName)) {                 
                  setBackground(mmPanel.secureRegionColor.getColor());
              }else if(model.isNonSecureRegion(modelRow, coreName))  {                  
                  setBackground(mmPanel.nonSecureRegionColor.getColor());                                
              } else {
                  setBackground(mmPanel.reservedRegionColor.getColor());
              }
            } else {              
              // An empty slot is reserved when the hardware region is reserved and the range is
              // internal, or when its per-core info mentions "remap"; only internal ones get the
              // padlock.
              Long longValue = Long.decode(model.data[convertRowIndexToModel(row)][0].toString());
              lMemoryRange = mmServiceIP.getMemoryMapping().getMemoryRangeFromAddress(longValue);
              if (model.isReservedRegion(modelRow, coreName) && (!lMemoryRange.isExternalRegion() || lMemoryRange.getCoresInfo(coreName).toLowerCase().contains("remap")) ) {
                setBackground(mmPanel.reservedRegionColor.getColor());
                if( !lMemoryRange.isExternalRegion()){
                  icon =IconsList.MmtPadlockReservedRegion.getIcon(12, 15);
                  userNotification="Reserved region";
                }                
              } else {           
                setBackground(Color.WHITE);
                if(lMemoryRange != null && lMemoryRange.isExternalRegion() && lMemoryRange.getType().equals("NA") ) {
                  LOG.debug("Hover N/A region");
                } else {
                  // Only the empty cell under the mouse shows the add icon with a green dashed
                  // border, and it returns right away. With no mouse position, continue moves on
                  // to the next context, and the text label is added after the loop.
                  try {
                    final Point mousePosition = table.getMousePosition();
                    if(mousePosition == null) continue;
                    int rowAtPoint = table.rowAtPoint(mousePosition);
                    int colAtPoint = table.columnAtPoint(mousePosition);
                    if ( rowAtPoint > -1 && colAtPoint > -1){
                      int hoveredRow =convertRowIndexToModel(table.rowAtPoint(mousePosition));
                      int hoveredColumn =convertColumnIndexToModel(table.columnAtPoint(mousePosition));
                      if (hoveredRow == modelRow && hoveredColumn == modelCol){
                        Box boxAddIcon=Box.createHorizontalBox();
                        boxAddIcon.add(Box.createHorizontalGlue());
                        lIcon.setIcon(addIcon);
                        boxAddIcon.add(lIcon);
                        boxAddIcon.add(Box.createHorizontalGlue());
                        add(boxAddIcon,BorderLayout.CENTER);
                        dashed=BorderFactory.createDashedBorder(addRegionColor, 3, 3, 2, true);
                        setBorder(dashed);
                        return this;
                      }
                    }
                  }catch(NullPointerException e) {
                    LOG.debug("Table not found");
                    continue;
                  }
                }
              }
            }                    
          }
        }
      }
      lText.setText(text);
      lText.setFont(font);
      add(lText, BorderLayout.WEST);
      lIcon.setPreferredSize(new Dimension(20,20));
      lIcon.setIcon(icon);
      add(lIcon,BorderLayout.EAST);
      // The selected region is drawn with a light blue border and bold text, and the table
      // selection is cleared.
      Object appReg=model.data[modelRow][modelCol];    
      if(!(appReg == null) && !(selectedAppReg == null) && appReg.equals(selectedAppReg)) {        
          clearSelection();
          setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, STGraphicChart.LightBlue.getColor()));
          lText.setFont(STFonts.getFONT_SMALL_BOLD());                      
      }
      return this;
    }  
  }
  /**
   * Header renderer for the core name columns. It returns the header value itself, which
   * clearAndFillTable sets to a centred JLabel per core column.
   */
  class CustoHeaderRenderer extends JLabel implements TableCellRenderer {
    public
    Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int column) {
      if(value!=null) {
        String text= value.toString();
        setText(text);
      }
      setHorizontalAlignment(SwingConstants.CENTER);
      setOpaque(true);
      setForeground(Color.WHITE);
      setBackground(STGraphicChart.LightBlue.getColor());
      for(int i=0; i<contextList.size(); i++) {
          if (column == appRegionColIdx+i) {
              setBorder(BorderFactory.createMatteBorder(1, 0, 3, 1, Color.WHITE));
          }
      }
      return (JComponent)value;
    }
}
  
  /**
   * One shared panel holds a spacer, the context title and an add button. The button is only
   * painted: header clicks reach headerMouseListener, which tests the pointer with
   * isCursorOnAddIcon.
   */
  class AppRegHeaderRenderer implements TableCellRenderer {
    JPanel headerPanel = new JPanel();
    JLabel headerLabel;
    JButton addButton;
    
    public AppRegHeaderRenderer(String contextName) {
      headerLabel = new JLabel(contextName);
      addButton = new JButton();
      headerPanel.setLayout(new GridBagLayout());
      headerPanel.setBackground(Color.WHITE);
      addButton.setIcon(addIcon);
      GridBagConstraints gbc = createGbc(0, 0, GridBagConstraints.CENTER, GridBagConstraints.CENTER, 1, 1, 1, new Insets(0, 0, 0, 0));
      headerPanel.add(new JLabel(), gbc);
      gbc = createGbc(1, 0, GridBagConstraints.CENTER, GridBagConstraints.CENTER, 1, 1, 2, new Insets(0, 50, 0, 0));
      headerPanel.add(headerLabel, gbc);
      gbc = createGbc(3, 0, GridBagConstraints.EAST, GridBagConstraints.EAST, 1, 1, 1, new Insets(0, 0, 0, 0));
      headerPanel.add(addButton, gbc);
      
    }

    @Override
    public
    Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int column) {    
      return headerPanel;
    }
  }
  /**
   * Header of the address column: an empty label, and the whole table header is set to white when
   * it is drawn.
   */
  class DefaultHeaderRenderer extends JLabel implements TableCellRenderer {
  	// render default start addresse Column header
  	Border border = null;
  	public DefaultHeaderRenderer() {
  	}
  	@Override
  	public
  	Component getTableCellRendererComponent(JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int column) {
  	  getTableHeader().setBackground(Color.WHITE);
  		
  		return this;
  	}
  }
}
