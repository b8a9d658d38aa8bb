/*
 * Supplies a Swing look and feel derived from the Windows look and feel. It recolors standard
 * components with two shared background colors, plus fixed table header and scroll bar colors. The
 * metadata methods return fixed identifiers. initClassDefaults swaps in the basic table header
 * delegate, and initComponentDefaults overrides color and border keys after the Windows defaults
 * are loaded.
 */
package com.zalrilio.feapp.LookAndFeel.IFX;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

public class IFXLookAndFeel extends WindowsLookAndFeel {
	public static final ColorUIResource bgFirst = new ColorUIResource(236, 223, 216);
	public static final ColorUIResource bgSecond = new ColorUIResource(230, 200, 210);

	/**
	 * @see javax.swing.LookAndFeel#getID()
	 */
	public String getID() {
		return "EFP";
	}
	
	/**
	 * @see javax.swing.LookAndFeel#getName()
	 */
	public String getName() {
		return  "EFP";
	}
	
	/**
	 * @see javax.swing.LookAndFeel#getDescription()
	 */
	public String getDescription() {
		return "EFP";
	}
	
	/**
	 * @see javax.swing.LookAndFeel#isNativeLookAndFeel()
	 */
	public boolean isNativeLookAndFeel() {
		return false;
	}
	
	/**
	 * @see javax.swing.LookAndFeel#isSupportedLookAndFeel()
	 */
	public boolean isSupportedLookAndFeel() {
		return true;
	}


	protected void initClassDefaults(UIDefaults table){
		// UIManager looks up TableHeaderUI to choose the delegate class for table headers.
		// Remapping it after the Windows mappings load makes headers use BasicTableHeaderUI with
		// the header colors and cell border set in initComponentDefaults.
		super.initClassDefaults(table);
		table.put("TableHeaderUI", "javax.swing.plaf.basic.BasicTableHeaderUI");
	}
	protected void initComponentDefaults(UIDefaults table) {
		// The Windows defaults are loaded first, so these puts overwrite only the named keys.
		super.initComponentDefaults(table);
		table.put("TableHeader.foreground", new ColorUIResource(Color.WHITE));
		table.put("TableHeader.background", new ColorUIResource(2,20,104));
		table.put("TableHeader.cellBorder",BorderFactory.createRaisedBevelBorder());		
		table.put("Button.background",bgSecond);
		table.put("Button.foreground",new ColorUIResource(Color.BLACK));
		table.put("Menu.background",bgFirst);
		table.put("MenuItem.background",bgFirst);

		table.put("Menu.foreground",new ColorUIResource(Color.BLACK));
		table.put("MenuBar.background",new ColorUIResource(bgFirst));
		table.put("MenuBar.foreground",new ColorUIResource(Color.BLACK));
		table.put("TabbedPane.background",bgFirst);
		table.put("TabbedPane.foreground",new ColorUIResource(Color.BLACK));
		table.put("TabbedPane.selected",bgSecond);

		table.put("Viewport.background",bgFirst);
		table.put("Panel.background",bgFirst);
		table.put("SplitPane.background",bgFirst);
		table.put("CheckBox.background",bgFirst);
		table.put("CheckBoxMenuItem.background",bgFirst);
		table.put("ComboBox.background",bgFirst);
		table.put("ComboBox.buttonBackground",bgFirst);
		table.put("Label.background",bgFirst);
		table.put("RadioButtonMenuItem.background",bgFirst);
		table.put("RadioButton.background",bgFirst);
		table.put("OptionPane.background",bgFirst);
		table.put("ScrollPane.background",bgFirst);
		
		// The scroll bar gets its own track and thumb colors rather than bgFirst and bgSecond.
		table.put("ScrollBar.background",new ColorUIResource(101,128,252));
		table.put("ScrollBar.thumb",new ColorUIResource(90,110,240));
		
	}
	

}
