/*
 * Pairs an input component with the text used to warn that it was left blank. isEmpty treats a
 * JTextField as empty when its text has no characters, and a GESComboBox as empty when
 * isSelectedValid is false. Any other component type always counts as empty. getWarning puts
 * "provide" or "choose" before the warning text according to the component type, and adds nothing
 * for other types.
 */
package com.zalrilio.feapp.ui;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class MandatoryComponent
{
    private String sWarning = null;
    private String sWarningTitle = null;
    private JComponent comp = null;
    
    public MandatoryComponent( String sWarning, String sWarningTitle, JComponent depComp )
    {
        this.sWarning = sWarning;
        this.sWarningTitle = sWarningTitle;
        this.comp = depComp;
    }
    
    public String getWarning()
    {
        String sTmp = "";
        if( comp instanceof JTextField )
            sTmp = sTmp.concat( "Please provide the " );
        else if( comp instanceof GESComboBox )
            sTmp = sTmp.concat( "Please choose the " );
        sTmp = sTmp.concat( sWarning );
        return sTmp;
    }
    
    public String getWarningTitle()
    {
        return sWarningTitle;
    }
    
    public JComponent getComponent()
    {
        return comp;
    }
    
    public boolean isEmpty()
    {
    	// Starts as true so that component types not handled below are always reported as empty.
    	boolean bReturn = true;
    	if(comp instanceof JTextField)
    	{
    		bReturn = (((JTextField)comp).getText().length() < 1);
    	}
    	else if(comp instanceof GESComboBox)
    	{
    		
    		bReturn = !( ((GESComboBox)comp).isSelectedValid() ) ;
    			
    	}
    
    	return bReturn; 
    }  
}
