/*
 * Base panel for a form shown in a dialog. The subclass supplies the content panel, which is shown
 * in a scroll pane, and this class adds a bottom bar with Reset on the left and Submit and Cancel
 * on the right. Submit runs validateForm, confirmForm and submitForm in that order and stops at
 * the first false; only when all three pass is the success flag set and the parent dialog
 * disposed. Cancel disposes the dialog without setting the flag, so isSuccess stays false when the
 * form is cancelled.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public abstract class SubmitFormPanel extends JPanel {
    protected JButton _btnReset = new JButton("Reset");
    protected JButton _btnSubmit = new JButton("Submit");
    protected JButton _btnCancel = new JButton("Cancel");
    
    /**
     * Set only by a successful submit and never reset afterwards.
     */
    private boolean _isSuccess = false;
    private JScrollPane _scrPnl = new JScrollPane();
    
    public SubmitFormPanel() {
        // getContentPanel is called here, inside the superclass constructor, before the subclass's
        // field initializers and constructor body have run, so its implementation must not rely on
        // subclass fields.
        initComponents();
    }
    private void initComponents() {
        _scrPnl.setBorder(new EmptyBorder(new Insets(0, 5, 5, 5)));
        _scrPnl.getViewport().add(getContentPanel());       
        // speed up the scrolling
        UIHelper.speedUpScrollBar(_scrPnl);
        
        setLayout(new BorderLayout());
        add(_scrPnl, BorderLayout.CENTER);
        
        add(getButtonPanel(), BorderLayout.SOUTH);
    }
    protected abstract JPanel getContentPanel();
    private JPanel getButtonPanel() {
        _btnReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                resetButtonClicked();
            }
        });
        _btnSubmit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                submitButtonClicked();
            }
        });
        _btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                cancelButtonClicked();
            }
        });        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
        Box buttonBox = new Box(BoxLayout.X_AXIS);
        buttonBox.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
        buttonBox.add(_btnReset);
        // The glue pushes Submit and Cancel to the right edge, leaving Reset alone on the left.
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(_btnSubmit);
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(_btnCancel);
        
        buttonPanel.add(buttonBox, BorderLayout.CENTER);
        
        return buttonPanel;
    }
    private void submitButtonClicked() {
        // Short-circuit order: confirmForm is not called unless validation passed, and submitForm
        // is not called unless confirmForm returned true.
        if (validateForm() && confirmForm() && submitForm()) {
            _isSuccess = true;
            Helper.disposeParentDialog(this);
        }
    }    
    protected void resetForm() {
        // do nothing
    }  
    protected boolean validateForm() {
        return true;
    } 
    protected boolean confirmForm() {
        return true;
    }    
    protected abstract boolean submitForm();     
    private void resetButtonClicked() {
        resetForm();
    }
    private void cancelButtonClicked() {
        Helper.disposeParentDialog(this);
    }            
    public boolean isSuccess() {
        return _isSuccess;
    } 
}
