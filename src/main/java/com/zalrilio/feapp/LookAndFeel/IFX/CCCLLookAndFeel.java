/*
 * Supplies a Swing look and feel built on Metal that recolors the standard components with two
 * shared background colors. The metadata methods return fixed identifiers and let UIManager
 * install it on any platform. initComponentDefaults lets Metal fill the defaults table first and
 * then overwrites selected keys.
 */
package com.zalrilio.feapp.LookAndFeel.IFX;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CCCLLookAndFeel extends MetalLookAndFeel {
	/**
	 * Main background for panels, menus, tabs, viewports and most controls. Being a
	 * ColorUIResource, Swing treats it as a look-and-feel default, so components replace it when
	 * the look and feel changes, unlike colors set by application code.
	 */
	public static final ColorUIResource bgFirst = new ColorUIResource(242,218,134);
	/**
	 * Second shade, used only for buttons, the selected tab and the scroll bar thumb.
	 */
	public static final ColorUIResource bgSecond = new ColorUIResource(230,200,110);

	/**
	 * @see javax.swing.LookAndFeel#getID()
	 */
	public String getID() {
		return "CCCL";
	}
	
	/**
	 * @see javax.swing.LookAndFeel#getName()
	 */
	public String getName() {
		return  "CCCL";
	}
	
	/**
	 * @see javax.swing.LookAndFeel#getDescription()
	 */
	public String getDescription() {
		return "CCCL";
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
		// Returning true lets UIManager.setLookAndFeel accept this look and feel instead of
		// throwing UnsupportedLookAndFeelException.
		return true;
	}

	protected void initComponentDefaults(UIDefaults table) {
		// Metal's defaults must be loaded first. The puts below then replace only the listed keys
		// and leave every other Metal default in place.
		super.initComponentDefaults(table);
		table.put("TableHeader.foreground", new ColorUIResource(Color.BLACK));
		table.put("TableHeader.background", bgFirst);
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
		table.put("ScrollPane.background",bgFirst);
		
		table.put("ScrollBar.thumb",bgSecond);
		table.put("OptionPane.background",bgFirst);

		table.put("ScrollBar.background",bgFirst);
	}
	

}
