/*
 * A dialog that collects a new application region and hands it to the owning MemoryMapTable as an
 * EventsObject. The fields are the name, a hex start address, a size with a unit, a read-only
 * context and, on multi-core MCUs, a sharing flag. The constructor lays out the widgets once and
 * wires listeners: key releases enable Add only when the name, address and size all validate, and
 * the radio buttons set the byte multiplier. Each show() clears the fields and, given a clicked
 * address, pre-fills a size reaching the next application region or the end of the hardware
 * region. It then positions the dialog near the pointer. Add converts the size to bytes and fires
 * the event. Cancel or focus loss hides the dialog.
 */
package com.st.microxplorer.plugins.memorymap.gui;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.memorymap.model.HwMemoryRegion;

import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.text.ParseException;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

public class AddRegionPopin extends JDialog{

	JTextField nameTextField;
	JTextField startTextField;
	JTextField sizeTextField;
	/**
	 * Filled only by show() from the caller's context name. Add compares it by name against the
	 * supported contexts to find the core name.
	 */
	JTextField contextNameField;
	
	/** Size unit radio buttons */
	JRadioButton unitB, unitKB, unitMB;

	/** The add button */
	JButton addButton;

	/** Context sharing check box */
	JCheckBox sharedBox;


	/**
	 * Stays null until show() or a unit click sets it, because setSelected does not fire action
	 * listeners.
	 */
	String sizeUnit;
	/**
	 * Byte multiplier for the typed size: 1, 1024 or 1048576, kept in step with sizeUnit.
	 */
	int unit = 1024; //start by default with KB
	/** The memory map table owning this dialog */
	MemoryMapTable mmTable;

	/** Memory Map service */
	IMemoryMapService mmService;
	
	/**
	 * The same memory map service, fetched through the MCU's IP registry as the concrete class.
	 * Add and show use it for setVerifyAppRegName, getSupportedContext and getParameterValue.
	 */
	MemoryMapService mmServiceIP;

	public AddRegionPopin(MemoryMapTable mmTable){
		
		this.mmTable = mmTable;
		
		mmService = MxSystem.getMxMcu().getMemoryMapService();
		mmServiceIP = (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");

		nameTextField = new JTextField();
		
		contextNameField = new JTextField();
		contextNameField.setEditable(false);

		contextNameField.setEnabled(false);
		MaskFormatter hexformat = null;
		try {
			// The mask allows exactly eight hex digits after the literal "0x", and unfilled
			// positions display as '0', so the field text always has ten characters.
			hexformat = new MaskFormatter("0xHHHHHHHH") { //$NON-NLS-1$
				@Override
				public char getPlaceholderCharacter() {
					return '0';
				}
			};
		} catch ( ParseException e1 ) {

		}
		
		startTextField = new JFormattedTextField(hexformat);
		sizeTextField = new JTextField();
		unitB = new JRadioButton("B");
		unitKB = new JRadioButton("KB");
		unitMB = new JRadioButton("MB");
		addButton = new JButton("Add");


		JPanel dialogPanel = new JPanel();
		JLabel nameLabel = new JLabel("Name");
		JLabel startLabel = new JLabel("Address");
		JLabel sizeLabel = new JLabel("Size");
		JLabel contextLabel = new JLabel("Context");
		JLabel sharedLabel = new JLabel("Context sharing");
		ButtonGroup radioGroup = new ButtonGroup();
		JButton cancelButton = new JButton("Cancel");

		dialogPanel.setLayout(new GridBagLayout());

		/***********************************************
		 * Left Labels Frame
		 ***********************************************/
		GridBagConstraints gbc;

		gbc = mmTable.createGbc(0, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0, 1, 1, new Insets(5,5,5,5));
		dialogPanel.add(nameLabel, gbc);

		gbc.gridy++;
		dialogPanel.add(startLabel, gbc);

		gbc.gridy++;
		dialogPanel.add(sizeLabel, gbc);

		gbc.gridy++;
		contextLabel.setEnabled(false);
		
		dialogPanel.add(contextLabel, gbc);
		gbc.gridy++;
		
		
		//first check that we have a multiple core
		if(MxSystem.getMxMcu().getCores().size() > 1){
			String listContext="(";
			Iterator<Context> it = mmService.getSupportedContext().iterator();
			// Joins the contexts' short names with commas inside parentheses: two contexts X and Y
			// give "(X,Y)", one gives "(X)", none gives "()".
			for(int i =0 ; i < mmService.getSupportedContext().size(); i++)
			{
				if( i == (mmService.getSupportedContext().size()-1))
				{
					listContext = listContext.concat(it.next().getShortName());
				}
				else
				{
					listContext = listContext.concat(it.next().getShortName()+",");
				}
			}
			listContext=listContext.concat(")");
			sharedLabel.setEnabled(true);
			dialogPanel.add(sharedLabel, gbc);
			
			//adding CPU list to shareLabel
			gbc = mmTable.createGbc(3,2,GridBagConstraints.BOTH, GridBagConstraints.WEST,0, 1,1, new Insets(0,0,0,0));
			gbc.gridy = 4;
			JLabel sharedLabeladd = new JLabel(listContext);
			sharedLabeladd.setHorizontalTextPosition(SwingConstants.RIGHT);
			dialogPanel.add(sharedLabeladd,gbc);
			gbc.gridy = 5;
		}		

		/***********************************************
		 * Fields and buttons Frame
		 ***********************************************/
		gbc = mmTable.createGbc(1, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1, 1, 5, new Insets(5,5,5,5)); 
		dialogPanel.add(nameTextField, gbc);

		gbc.gridy++;
		dialogPanel.add(startTextField, gbc);

		gbc = mmTable.createGbc(1, 2, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1, 1, 2, new Insets(5,5,5,5));
		dialogPanel.add(sizeTextField, gbc);

		gbc = mmTable.createGbc(3, 2, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0, 1, 1, new Insets(0,0,0,0));
		dialogPanel.add(unitB, gbc);
		gbc.gridx++;
		dialogPanel.add(unitKB, gbc);
		gbc.gridx++;
		dialogPanel.add(unitMB, gbc);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(addButton);

		gbc = mmTable.createGbc(1, 3, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1, 1, 5, new Insets(5,5,5,5));
		dialogPanel.add(contextNameField,gbc);

		
		if(MxSystem.getMxMcu().getCores().size() > 1){
			sharedBox = new JCheckBox();
			sharedBox.setName(sharedLabel.getName());
			gbc = mmTable.createGbc(1, 4, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1, 1, 5, new Insets(5,5,5,5));
			dialogPanel.add(sharedBox,gbc);			
		}

		gbc = mmTable.createGbc(3, 5, 17, GridBagConstraints.WEST, 0, 1, 3, new Insets(5,0,5,3));
		dialogPanel.add(buttonsPanel, gbc);

		/************************************************
		 * Key Listeners
		 ***********************************************/
		KeyListener keyListenOnAddFields = new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e){
				// The && chain stops at the first invalid field, and any failure disables Add, so
				// Enter submits only when all three fields pass.
				boolean status = checkField("Name", nameTextField.getText())
								&& checkField("Address", startTextField.getText())
								&& checkField("Size", sizeTextField.getText());
				
				
				if(status){
					addButton.setEnabled(true);
					if(e.getKeyCode() == KeyEvent.VK_ENTER){
						addButton.doClick();
					}
				} else
					addButton.setEnabled(false);
			}
		};

		nameTextField.addKeyListener(keyListenOnAddFields);
		contextNameField.addKeyListener(keyListenOnAddFields);
		startTextField.addKeyListener(keyListenOnAddFields);
		sizeTextField.addKeyListener(keyListenOnAddFields);

		/***********************************************
		 * Action Listener
		 * ********************************************/
		ActionListener unitActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JRadioButton unitButton = (JRadioButton)e.getSource();
				String name = unitButton.getText();
				// The three checks compare the button text, so the labels given at construction
				// and these strings must match.
				if(name.equals("B")) {unit = 1; sizeUnit= "B";};
				if(name.equals("KB")) {unit = 1024; sizeUnit = "KB";};
				if(name.equals("MB")) {unit = 1024*1024; sizeUnit ="MB";};
				MemoryMapTable.LOG.debug("unit = " + unit);
			}

		};
		unitB.addActionListener(unitActionListener);
		unitKB.addActionListener(unitActionListener);
		unitMB.addActionListener(unitActionListener);


		// Grouping makes the units mutually exclusive, so exactly one multiplier is in effect.
		radioGroup.add(unitB);
		radioGroup.add(unitKB);
		radioGroup.add(unitMB);

		cancelButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The address is "0x" hex and the size decimal, so a size of "010" reads as ten. The
				// size counts units: 4 with KB gives 4096 bytes.
				long appAddress = Long.decode(startTextField.getText());
				// checkField already limits the size to digits. A string too long for a long still
				// makes parseLong throw here.
				long appSize = Long.parseLong(sizeTextField.getText()); 
				String appName = nameTextField.getText();
				mmServiceIP.setVerifyAppRegName(); 
				MemoryMapTable.LOG.debug("appSize * unit = " + appSize + " * " + unit + " = " + (appSize*unit));
				String context = contextNameField.getText();
				boolean isShared = sharedBox != null && sharedBox.isSelected();
				String coreName = "";
				// Names match case-insensitively, and the last matching context wins. With no
				// match, coreName stays empty.
				for(Context con : mmServiceIP.getSupportedContext()){
					if(con.getName().equalsIgnoreCase(context)){
						coreName = con.getCoreName();
					}
				}

				// The event carries the size in bytes together with the chosen unit label; for
				// example 2 with MB gives 2097152 and "MB".
				EventsObject event = new EventsObject (this,appAddress,appSize*unit,sizeUnit,appName,coreName,context,isShared);

				mmTable.fireEvent(event);

			}

		});

		/**********************************************
		 * Adding everything to the panel
		 **********************************************/
		setTitle("Add an application region");
		setSize(300,250);
		setResizable(false);

		add(dialogPanel);

		// setSelected fires no action event, so this selection and the default unit of 1024 must
		// agree.
		unitKB.setSelected(true);

		addButton.setEnabled(false);

		addWindowFocusListener( new WindowFocusListener() {

			@Override
			public void windowGainedFocus(WindowEvent e) {

			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// Losing focus, for example by clicking the main window, hides the dialog the same
				// way Cancel does.
				setVisible(false);
			}
		});

	}
	
	/**
	 * Called for each new entry. Clearing the name, address, size and sharing fields and resetting
	 * the unit to KB keeps values from the previous entry from carrying over.
	 */
	public void show(String lastClickedAddr, Object nextAppReg, int lastSelectedRow, String    contextName){
					
		addButton.setEnabled(false);
		
		nameTextField.setText(null);
		startTextField.setText(null);
		sizeTextField.setText(null);
		contextNameField.setText(contextName);
		if (sharedBox != null)
			sharedBox.setSelected(false);
		unitKB.setSelected(true);
		unit = 1024;
		sizeUnit = "KB";
		
		nameTextField.requestFocus();
		
		// Without a clicked address the fields stay empty and no size is proposed.
		if (lastClickedAddr != null) {
			startTextField.setText(lastClickedAddr);
			long end;
			if(nextAppReg != null){
				// The service exposes StartAddress only for its active region, so nextAppReg is
				// made active briefly to read it. The previous active region is restored
				// afterwards so the rest of the tool sees no change.
				Object activeAppReg = mmService.getActiveAppRegion();
				mmService.setActiveAppRegion(nextAppReg);
				end = Long.decode(mmServiceIP.getParameterValue("StartAddress",null));
				mmService.setActiveAppRegion(activeAppReg);
				
			} else {

				// Column 1 of the table holds the row's HwMemoryRegion. Its end address bounds the
				// region when no application follows.
				HwMemoryRegion hwMemory = (HwMemoryRegion)mmTable.mTable.getValueAt(lastSelectedRow, 1);
				end = hwMemory.getEndAddr();
			}
			
			
			long startAddress = Long.decode(lastClickedAddr);
			long size = end - startAddress;
			
			// Picks the largest unit that divides the size exactly. Start 0x08080000 and end
			// 0x08100000 give 524288 bytes; that is not a whole number of MB but is 512 KB, so
			// "512" with KB is shown. A size of 0 takes the MB branch.
			if(size%(1024*1024) == 0) {
				unitMB.setSelected(true);
				size = size/(1024*1024);
				unit = 1024*1024;
				sizeUnit = "MB";
			} else if (size%1024 == 0) {
				unitKB.setSelected(true);
				size = size/1024;
				unit = 1024;
				sizeUnit = "KB";
			} else {
				unitB.setSelected(true);
				unit = 1;
				sizeUnit = "B";
			}

			sizeTextField.setText(String.valueOf(size));
			
			contextName = contextNameField.getText();
		}
		
		// get the position at which to draw the window (i.e. where mouse clicked)
		GraphicsConfiguration config = mmTable.getGraphicsConfiguration();
		Rectangle bounds = new Rectangle();
		bounds = bounds.union(config.getBounds());

		Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
		// This simplifies to min(x, width - 350), which keeps the 300-pixel-wide dialog at least
		// 50 pixels from the right screen edge. On a 1920-wide screen, a click at x 1800 places it
		// at 1570.
		mouseLocation.x = Math.min(mouseLocation.x, mouseLocation.x -(mouseLocation.x+300-(bounds.width-50)));
		// This simplifies to min(y - 20, height - 250): normally 20 pixels above the pointer,
		// capped lower down. On a 1080-high screen the top is at most 830.
		mouseLocation.y = Math.min(mouseLocation.y -20, mouseLocation.y -(mouseLocation.y+200-(bounds.height-50)));

		setLocation(mouseLocation);
		setVisible(true);
		
	
	}
	
	/**
	 * Checks the content of an input field
	 * @param field the field kind ("Name", "Address" or "Size")
	 * @param text the field content
	 * @return true if the content is valid
	 */
	protected boolean checkField(String field, String text) {
		
		boolean status;
		
		MemoryMapTable.LOG.debug("[MEMORY MAPPING] - info: " + text + " lenght: " + text.length());
		
		switch (field) {
			case "Name": 
				status = (text.length() > 0);
				break;
				
			case "Address":	
				text=text.trim();
				// The trimmed text must be "0x" plus exactly eight characters; for example
				// "0x08000000" passes and "0x0800" fails.
				status = ((text.startsWith("0x")) && (text.length()> 2) && (text.length() == 10));
				break;
				
			case "Size": 
				// Only decimal digits; the numeric parse happens when Add is pressed.
				status = text.matches("[0-9]+");
				break;
				
			default: 
				// Any other field name counts as invalid.
				status = false;
				break;
		}
		
		
		MemoryMapTable.LOG.debug("[MEMORY MAPPING] - "+text+" is valid: "+status);
		
		return status;
		
	}


}
