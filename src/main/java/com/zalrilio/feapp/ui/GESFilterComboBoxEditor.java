package com.zalrilio.feapp.ui;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Extension of the JComboBoxEditor to suit the filter combo box.
 */
public class GESFilterComboBoxEditor extends JTextField implements 
                            ComboBoxEditor, DocumentListener 
{
    //  Are Items being typed in or set as text
    //  This avoids circular event loops
    protected boolean isTypedIn;
    protected boolean isSetItem;
    
    //  Holding Combo Box Information

    protected Object selectedItem;
    private Object oEditingItem;
      
    /**
     *  Default Constructor
     */
    public GESFilterComboBoxEditor() 
    {
        super();
        init();
    }

    /**
     *  Creates a new instance of GESFilterComboBoxEditor
     *  @param nColumns     Number of TextColumns in Field
     */
    public GESFilterComboBoxEditor( int nColumns ) 
    {
        super();
        init();
        setColumns( nColumns );
    }
   
    // ----------------------------------------------------------- //
    //  Event Driven States Methods
    // ----------------------------------------------------------- //
    
    /**
     * Returns this text field as the editor component.
     */
    public Component getEditorComponent() 
    {
        return this; 
    }

    /**
     *  Methods called when the Combo Box Changes.
     *  Shows the item's text in the field unless the user is typing.
     *  @param anItem    Item to Store in the Field 
     */
    public void setItem( Object anItem ) 
    {
        if (isTypedIn)
            return;

        String s = anItem == null ? "" : anItem.toString();
        isSetItem = true;      
        setText( s );
        isSetItem = false;
        oEditingItem = anItem;
    }
  
    /**
    *   Component Initializer
    *   Initializes the Document, Listener and set default field modes
    */
    public void init() 
    {
        setBorder( BorderFactory.createEmptyBorder() );

        getDocument().addDocumentListener( this );
        isTypedIn = false;
        isSetItem = false;
        
        addFocusListener( new FocusListener() 
        {
            public void focusGained( FocusEvent e ) { }
            // Leaving the field selects the model item whose text matches the typed text ignoring
            // case; the parent must be a GESFilterComboBox.
            public void focusLost( FocusEvent e ) 
            {   
                JTextField editor = (JTextField) e.getSource();
                ((GESFilterComboBox)editor.getParent()).setEquivalentItem( editor.getText() );
            }  
        });
    }

    //  Publicly Accessible Methods
    
    public Object getItem() { return oEditingItem; }

    /**
     * Each keystroke filters the parent's list with the full current text; the flag stops the
     * model's resulting setItem from overwriting what is being typed.
     */
    protected void onChange( DocumentEvent e ) 
    {
        if ( isSetItem)
            return;
        isTypedIn = true;
        GESFilterComboBox gfcb = (GESFilterComboBox) getParent();
        gfcb.doFilter( getText() );
        isTypedIn = false;
    }
     
    public void insertUpdate( DocumentEvent e ) 
    {
        onChange( e );
    }

    public void removeUpdate( DocumentEvent e )  
    {
        onChange( e );
    }

    public void changedUpdate( DocumentEvent e )  { }
}
