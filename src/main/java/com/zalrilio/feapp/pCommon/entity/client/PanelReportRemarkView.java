/*
 * A scrollable Swing panel for editing a client's statement remark and portfolio summary remark,
 * plus a third-party authorisation block with name, ID, relationship and authority. The
 * constructor builds the whole layout, but one of the init overloads must then run. It binds the
 * text fields to client table definitions, loads both combo lists from the client worker and fills
 * values, given directly or read from a client XML element. validateForm and getFields are the
 * read side, returning a map keyed by the FIELD_ constants. The authorisation block is removed
 * when the manager's IsAA check is false.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;

public class PanelReportRemarkView extends IFXPanelPM{
	
	/**
	 * These keys are used both to read the client element in init and as keys of the map built by
	 * getFields, so both directions stay aligned.
	 */
	public static final String FIELD_TPANAME = "sTPAName";
    public static final String FIELD_TPAID = "sTPAID";
    public static final String FIELD_TPARELATION = "nTPARelationType";
    public static final String FIELD_TPARELATION_DETAILS = "sTPARelationDetails";
    public static final String FIELD_TPAUTHORITY = "nTPAuthorityType";
    
    public static final String FIELD_STATEMENT_REMARK = "sStatementRemark";
    public static final String FIELD_PORTFOLIO_REMARK = "sPortfolioRemark";
    
	private Frame frame;
	private ControlManager controlMgr;
	
	JScrollPane jspMain = new JScrollPane();
	JPanel pnlMain = new JPanel();
	
	private JTextPane jtpStatementRemark = new JTextPane();
	private JTextPane jtpPortfolioRemark = new JTextPane();
	
	JScrollPane jspStatementRemark = new JScrollPane(jtpStatementRemark);
	JScrollPane jspPortfolioRemark = new JScrollPane(jtpPortfolioRemark);
    
	private JPanel pnlTPA = null;
	private JPanel pnlTPAContainer = new JPanel();
    private JLabel lblTPAName = new JLabel("Name:");
    private GESTextField gtfTPAName = new GESTextField();
    private JLabel lblTPAID = new JLabel("ID & PSB:");
    private GESTextField gtfTPAID = new GESTextField();
    private JLabel lblTPARelation = new JLabel("Relationship:");
    private GESComboBox cboTPARelation = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private GESTextField gtfTPARelationDetails = new GESTextField();
    private JLabel lblTPAuthority = new JLabel("Authority:");
    private GESComboBox cboTPAuthority = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    
    public PanelReportRemarkView() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void jbInit()throws Exception{
    	Helper.setDisplayDimension(cboTPARelation, "BUTTON_WIDTH_L200", "BUTTON_WIDTH_L200");
        Helper.setDisplayDimension(cboTPAuthority, "BUTTON_WIDTH_L200", "BUTTON_WIDTH_L200");
        
        // Relationship key 4 is the only one that enables the free-text details field; any other
        // choice clears and disables it. Deselection events are skipped so each change is handled
        // once, for the newly selected item.
        cboTPARelation.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
        
                if (cboTPARelation.getSelectedIntKey() == 4) {
                	gtfTPARelationDetails.setEnabled(true);
                } else {
                	gtfTPARelationDetails.setText("");
                	gtfTPARelationDetails.setEnabled(false);
                }
            }
        });
        
        pnlTPA = new JPanel();
        pnlTPA.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        
        pnlTPA.add(lblTPAName, c);
        // The name field spans columns 1 and 2 so it lines up with the relationship combo plus
        // details field in the third row.
        c.gridwidth = 2;
        c.gridx++;
        pnlTPA.add(gtfTPAName, c);

        c.gridy++;
        c.gridx = 0;
        // Width goes back to 1 so the remaining fields take one column each.
        c.gridwidth = 1;
        pnlTPA.add(lblTPAID, c);
        c.gridx++;
        pnlTPA.add(gtfTPAID, c);

        c.gridy++;
        c.gridx = 0;
        pnlTPA.add(lblTPARelation, c);
        c.gridx++;
        pnlTPA.add(cboTPARelation, c);
        c.gridx++;
        pnlTPA.add(gtfTPARelationDetails, c);

        c.gridy++;
        c.gridx = 0;
        pnlTPA.add(lblTPAuthority, c);
        c.gridx++;
        pnlTPA.add(cboTPAuthority, c);
        
        pnlTPAContainer.setBorder(new TitledBorder("Third Party Authorisation"));
        pnlTPAContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlTPAContainer.add(pnlTPA);
        
        // Each remark area asks for a 600 by 240 viewport; the outer scroll pane handles anything
        // beyond the window size.
        jspStatementRemark.getViewport().setPreferredSize(new Dimension(600, 240));
        jspPortfolioRemark.getViewport().setPreferredSize(new Dimension(600, 240));
        
        jspStatementRemark.setBorder(new TitledBorder("Statement"));
        jspPortfolioRemark.setBorder(new TitledBorder("Estimated Portfolio Summary"));
        
        //build main layout
        pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.Y_AXIS));
        pnlMain.add(pnlTPAContainer);
        pnlMain.add(jspStatementRemark);
        pnlMain.add(jspPortfolioRemark);
        
        // pnlMain becomes the view of the outer scroll pane, so the whole form scrolls as one.
        jspMain.getViewport().add(pnlMain);
        
        setupMainLayout();
    }

    @Override
	public void setupMainLayout() {
    	this.setLayout(new BorderLayout());
        this.add(jspMain, BorderLayout.CENTER);
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception{
		// Opens with empty texts and -1 for both combos, the key getFields treats as no selection.
		init(frame, controlMgr, null, null, null, null, -1, null, -1);
	}
	
	public void init(Frame frame, ControlManager controlMgr, Element elmClient) throws Exception{
		// Reads each value by the same FIELD_ keys that getFields writes, then hands off to the
		// full overload.
		FXElement fxElmClient = new FXElement(elmClient);
		String sStatementRemark = fxElmClient.getString(FIELD_STATEMENT_REMARK);
		String sPortfolioRemark = fxElmClient.getString(FIELD_PORTFOLIO_REMARK);
		String sTPAName = fxElmClient.getString(FIELD_TPANAME);
		String sTPAID = fxElmClient.getString(FIELD_TPAID);
		int nTPARelationType = fxElmClient.getInt(FIELD_TPARELATION);
		String sTPARelationDetails = fxElmClient.getString(FIELD_TPARELATION_DETAILS);
		int nTPAuthorityType = fxElmClient.getInt(FIELD_TPAUTHORITY);
		
		init(frame, controlMgr, sStatementRemark, sPortfolioRemark, sTPAName, sTPAID, nTPARelationType, sTPARelationDetails, nTPAuthorityType);
	}
	
	public void init(Frame frame, ControlManager controlMgr, 
						String sStatementRemark, String sPortfolioRemark, 
						String sTPAName, String sTPAID, int nTPARelationType, String sTPARelationDetails, int nTPAuthorityType) throws Exception{
		// The cast requires the manager to be an AssetManagementManager, otherwise a
		// ClassCastException is thrown before any field is set.
		if(!((AssetManagementManager) controlMgr).IsAA()){
			pnlMain.remove(pnlTPAContainer);
		}
		
		this.frame = frame;
		this.controlMgr = controlMgr;
		
		// Binds each text field to a client table column definition and sets its size: 400 by 26
		// for the name, 200 by 26 for the other two.
		gtfTPAName.init(controlMgr.getTableDefinition().new dbo_tblClient(52), false, null, new Dimension(400, 26));
		gtfTPAID.init(controlMgr.getTableDefinition().new dbo_tblClient(53), false, null, new Dimension(200, 26));
		gtfTPARelationDetails.init(controlMgr.getTableDefinition().new dbo_tblClient(55), false, null, new Dimension(200, 26));
		
		// The combos are loaded before setValues so the keys it selects can be found among the
		// loaded items.
		refreshSelection();
		setValues(sStatementRemark, sPortfolioRemark, sTPAName, sTPAID, nTPARelationType, sTPARelationDetails, nTPAuthorityType);
	}
	
	public void setValues(String sStatementRemark, String sPortfolioRemark, 
						String sTPAName, String sTPAID, int nTPARelationType, String sTPARelationDetails, int nTPAuthorityType){
		jtpStatementRemark.setText(sStatementRemark);
		jtpPortfolioRemark.setText(sPortfolioRemark);
		
		gtfTPAName.setText(sTPAName);
		gtfTPAID.setText(sTPAID);
		// If selecting the key fires the item listener, its clearing of the details field happens
		// before the details text below is set, so that text is kept.
		cboTPARelation.setSelectedIntegerKey(nTPARelationType);
		gtfTPARelationDetails.setText(sTPARelationDetails);
		// Needed because the listener only reacts to selection events; with no matching selection,
		// for example -1, the field would otherwise stay enabled. For key 4 the enabled state is
		// left unchanged.
		if(nTPARelationType != 4){
			gtfTPARelationDetails.setEnabled(false);
		}
		cboTPAuthority.setSelectedIntegerKey(nTPAuthorityType);
	}
	
	private void refreshSelection() throws Exception{
        refreshSelectionTPARelation();
        refreshSelectionTPAuthority();
	}
	
	private void refreshSelectionTPARelation() throws Exception{
        // Items are keyed by the nType column and display the sDescription column.
        cboTPARelation.setData(controlMgr.getClientWorker().getClientTPARelationList(true), "nType", "sDescription");
	}
	
	private void refreshSelectionTPAuthority() throws Exception{
        cboTPAuthority.setData(controlMgr.getClientWorker().getClientTPAuthorityList(true), "nType", "sDescription");
	}
	
	public boolean validateForm() throws Exception{
		// Only an exactly empty string fails: key 4 with no details shows a message, focuses the
		// field and returns false, while a value of only spaces passes.
		if(cboTPARelation.getSelectedIntKey() == 4 && "".equals(gtfTPARelationDetails.getText())){
			JOptionPane.showMessageDialog(this, "Please enter the relationship details.");
			gtfTPARelationDetails.requestFocus();
			return false;
		}
		return true;
	}
	
	public HashMap<String, Object> getFields(){
		HashMap<String, Object> hmFV = new HashMap<String, Object>();
		hmFV.put(FIELD_TPANAME, Helper.nullIfEmpty(gtfTPAName.getText()));
		hmFV.put(FIELD_TPAID, Helper.nullIfEmpty(gtfTPAID.getText()));
		// Key -1 (nothing selected) is stored as null, any other key as an Integer.
		hmFV.put(FIELD_TPARELATION, (cboTPARelation.getSelectedIntKey() == -1)? null: cboTPARelation.getSelectedIntKey());
		// Details are kept only for relationship key 4; for any other key they are sent as null
		// even if the field still holds text.
		if(cboTPARelation.getSelectedIntKey() == 4){
			hmFV.put(FIELD_TPARELATION_DETAILS, Helper.nullIfEmpty(gtfTPARelationDetails.getText()));
		}
		else{
			hmFV.put(FIELD_TPARELATION_DETAILS, null);
		}
		hmFV.put(FIELD_TPAUTHORITY, (cboTPAuthority.getSelectedIntKey() == -1)? null: cboTPAuthority.getSelectedIntKey());
		
		// Empty remarks become null, matching how the text fields are handled.
		hmFV.put(FIELD_STATEMENT_REMARK, Helper.nullIfEmpty(jtpStatementRemark.getText()));
		hmFV.put(FIELD_PORTFOLIO_REMARK, Helper.nullIfEmpty(jtpPortfolioRemark.getText()));
		
		return hmFV;
	}
}
