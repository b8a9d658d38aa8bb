/*
 * Lays out an array of GESButton as a single horizontal row, centred between two glue components
 * inside a titled border. The panel listens to each button's component events and rebuilds the
 * whole row when a button is shown or hidden. Spacing therefore follows which buttons are visible
 * at that moment.
 */
package com.zalrilio.feapp.ui;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * GESPanelControlButton.
 * Used to lay out a row of standard buttons
 */
public class GESPanelControlButton extends JPanel
                                   implements ComponentListener 
{
  private GESButton[] buttons;
  private BoxLayout lyo;
  private TitledBorder tbdr = new TitledBorder("");
  
  /**
   * Prevent direct use
   */
  private GESPanelControlButton()
  {
  }
  
  /**
   * GESPanelControlButton constructor with buttons declaration
   * @param buttons
   */
  public GESPanelControlButton(GESButton[] buttons)
  {
      this(buttons, null);
  }
      
  /** GESPanelControlButton constructor with buttons listeners
   *
   * @param buttons
   * @param actionListener
   */
  public GESPanelControlButton(GESButton[] buttons, 
                               ActionListener actionListener) 
  {
    super();
    this.buttons = buttons;
    lyo = new BoxLayout(this, BoxLayout.X_AXIS);
    if(this.buttons != null && this.buttons.length > 0) 
    {
        // Every button gets a minimum size of 120 by 22 pixels.
        Dimension dmMin=new Dimension(120,22);
        for(int i = 0; i < this.buttons.length; i++) 
        {
            // The same ActionListener is added to a button only if that button does not already
            // carry it, so a button passed again is not wired twice.
            this.buttons[i].addComponentListener(this);
            //add action listener for action event
            if (actionListener != null && 
                ! Arrays.asList(this.buttons[i].getActionListeners()).contains(actionListener) )
                this.buttons[i].addActionListener(actionListener);
            
            this.buttons[i].setMinimumSize(dmMin);
        }
    }
    
    setupMainLayout();
  }

  
  /**
   * Sets up the main panel layout
   */
  private void setupMainLayout() 
  {
    // Every child is removed before the row is rebuilt, so repeated calls do not pile up glue or
    // struts.
    removeAll();
    setLayout(lyo);
    setBorder(tbdr);
    add(Box.createHorizontalGlue(), null);
    if(buttons != null && buttons.length > 0) 
    {
        for(int i = 0; i < buttons.length; i++) 
        {
            // A 5-pixel strut goes before each visible button after the first. Hidden buttons are
            // still added but get no strut, so for A, hidden B, C the row is glue, A, B, strut, C,
            // glue.
            if (i > 0 && buttons[i].isVisible())
                add(Box.createHorizontalStrut(5), null);
            add(buttons[i]);
        }    
    }
    add(Box.createHorizontalGlue(), null);
  }

  /**
   * Other component controlled
   */
  public void componentResized(ComponentEvent e) { }
  public void componentMoved(ComponentEvent e) { }
  public void componentShown(ComponentEvent e) { setupMainLayout(); }
  public void componentHidden(ComponentEvent e) { setupMainLayout(); }
}
