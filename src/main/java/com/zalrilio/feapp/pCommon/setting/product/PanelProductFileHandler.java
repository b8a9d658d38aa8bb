/*
 * Collects filter values and then a file path for a download or an upload. Callers add labelled
 * combo or text filters, some of them mandatory, which are stacked above the Download, File... and
 * Cancel buttons. Download and upload first check every mandatory filter, then open a file
 * chooser. When the user approves a file, the panel stores the file and the action and closes its
 * parent dialog. Cancel stores only the action. After the dialog closes, the caller reads
 * getAction, getSelectedFile and getSelectedFilter.
 */
package com.zalrilio.feapp.pCommon.setting.product;

import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.KVPair;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelProductFileHandler extends JPanel implements ActionListener{
	
	/**
	 * These are the codes getAction can return. nAction starts at -1, so a dialog closed in some
	 * other way returns none of them.
	 */
	public static int UPLOAD = 1;
	public static int DOWNLOAD = 2;
	public static int CANCEL = 3;
	
	private JPanel pnlFilter = null;
	private JPanel pnlControl = null;
	
	private JPanel pnlFile = null;
	
	private JButton btnDownload = null;
	private JButton btnFile = null;
	private JButton btnCancel = null; 
	
	/**
	 * Filter components are kept in the order they were added, keyed by label. A repeated label
	 * replaces the earlier component in the map while the earlier row stays on screen.
	 */
	protected LinkedHashMap<String, JComponent> hMapField = null;
	protected LinkedList<String> listMandatoryField = null;
	
	private JLabel lblFile = null;
	private byte [] byteFile = null;
	private File file = null;
	private int nAction = -1;
	
	public PanelProductFileHandler(){
		hMapField = new LinkedHashMap<String, JComponent>();
		listMandatoryField = new LinkedList<String>();
		
		pnlFilter = new JPanel();
		pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.Y_AXIS));
		pnlControl = new JPanel();
		pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
		pnlFile = new JPanel();
		pnlFile.setLayout(new BoxLayout(pnlFile, BoxLayout.X_AXIS));
		
		btnDownload = new JButton();
		// actionPerformed chooses its branch by comparing the action command with Download, Upload
		// and Cancel, so what is passed here must stay in step with those strings.
		Helper.initAbstractButton(btnDownload, "Download", "Download", this);
		btnFile = new JButton();
		Helper.initAbstractButton(btnFile, "File...", "Upload", this);
		btnCancel = new JButton();
		Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this);
		lblFile = new JLabel("File: ");
		
		pnlFile.add(lblFile);
		pnlControl.add(btnDownload);
		pnlControl.add(btnFile);
		pnlControl.add(btnCancel);
		
		setLayout(new BorderLayout(5,5));
		
		add(pnlFilter,BorderLayout.NORTH);
		add(pnlControl,BorderLayout.CENTER);
	}

	/**
	 * A filter built from a key-value list is always mandatory.
	 */
	public void addFilter(List<KVPair> list, String sFilter){
		GESComboBox cbFilter = new GESComboBox(false);
		cbFilter.setData(list);
		addFilter(cbFilter, sFilter, true);
	}
	
	public void addFilter(JComboBox cboBox, String sFilter, boolean bMandatory){
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridLayout(1,2));
		// Mandatory filters get an asterisk on their label, so "Type" is shown as "Type*". The map
		// and the list still use the plain label.
		pnl.add(new JLabel(sFilter.concat(bMandatory?"*":"")));
		pnl.add(cboBox);
		hMapField.put(sFilter, cboBox);
		if(bMandatory) listMandatoryField.add(sFilter);
		pnlFilter.add(pnl);
	}
	
	public void addFilter(JTextField txt, String sFilter, boolean bMandatory){
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridLayout(1,2));
		pnl.add(new JLabel(sFilter.concat(bMandatory?"*":"")));
		pnl.add(txt);
		hMapField.put(sFilter, txt);
		if(bMandatory) listMandatoryField.add(sFilter);
		pnlFilter.add(pnl);
	}
	
	/**
	 * Checks mandatory filters in the order they were added. It stops at the first empty one,
	 * shows one message for it, and returns false.
	 */
	private boolean validateInput(){
		for(int i=0;i<listMandatoryField.size();i++){
			String sFilter = listMandatoryField.get(i);
			JComponent comp = hMapField.get(sFilter);
			if(comp instanceof GESComboBox){
				GESComboBox cb = (GESComboBox)comp;
				try{
					// A key of -1 counts as no selection.
					if(cb.getSelectedIntKey() == -1) {
						JOptionPane.showMessageDialog(this, "Missing "+sFilter, "Missing "+sFilter,JOptionPane.OK_OPTION);
						return false;
					}
				}catch(Exception ex){
					// If the key is not an integer, a string key is checked instead: a blank one
					// fails the check.
					if(cb.getSelectedKey() == null || "".equalsIgnoreCase(cb.getSelectedKey().trim())) {
						JOptionPane.showMessageDialog(this, "Missing "+sFilter, "Missing "+sFilter,JOptionPane.OK_OPTION);
						return false;
					}
				}
				
			}else if(comp instanceof JTextField){
				JTextField txt = (JTextField)comp;
				// Text made only of whitespace counts as empty.
				if("".equalsIgnoreCase(txt.getText().trim())){
					JOptionPane.showMessageDialog(this, "Missing "+sFilter, "Missing "+sFilter,JOptionPane.OK_OPTION);
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Events whose source is not a JButton are ignored.
		if(!(e.getSource() instanceof JButton)) return;
		String sCommand = ((JButton)e.getSource()).getActionCommand();
		if("Download".equalsIgnoreCase(sCommand) || "Upload".equalsIgnoreCase(sCommand)){
			// Only download and upload are validated. Cancel always goes through.
			if(!validateInput()) return;
			
			JFileChooser fc = new JFileChooser();
			int returnVal;
	    	if("Download".equalsIgnoreCase(sCommand)){
	    		returnVal = fc.showSaveDialog(this);
	    	}else{
	    		returnVal = fc.showSaveDialog(this);	 
	    	}
	    	// If the chooser is dismissed, nothing is stored and the panel stays open.
	    	if (returnVal == JFileChooser.APPROVE_OPTION){
	    		lblFile.setText(fc.getSelectedFile().getAbsolutePath());
	    		lblFile.setToolTipText(fc.getSelectedFile().getAbsolutePath());
	    		file = fc.getSelectedFile();
	    		// The action is recorded only once a file has been approved.
	    		nAction = ("Download".equalsIgnoreCase(sCommand)?DOWNLOAD:UPLOAD);
	    		Helper.disposeParentDialog(this);
	    	}
		}else if("Cancel".equalsIgnoreCase(sCommand)){
			// Cancel does not clear a file chosen earlier, so callers should check getAction
			// before they use getSelectedFile.
			nAction = CANCEL;
			Helper.disposeParentDialog(this);
		}
	}	
	
	public File getSelectedFile(){
		return file;
	}
	
	public JComponent getSelectedFilter(String sFilter){
		return hMapField.get(sFilter);
	}
	
	public int getAction(){
		return nAction;
	}
}
