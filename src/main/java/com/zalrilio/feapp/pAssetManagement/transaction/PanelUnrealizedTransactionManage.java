/*
 * Builds a Swing panel for entering an unrealized transaction: a top form, a tabbed centre and a
 * Save, Realize and Cancel bar. Construction lays everything out, and init must then supply the
 * frame and ControlManager, since every lookup casts controlMgr to AssetManagementManager and
 * reports errors through log. Selections run through itemStateChanged as a cascade: branch, then
 * client, party, currency and settlement account, then balance, with a parallel transfer-to chain.
 * Amount, rate and the Reciprocal box drive refreshCorrAmount, and amount edits are forwarded to
 * the remittance panel. Saving, realizing and the init hooks are left empty for subclasses.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pCommon.DatatypeLimit;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.model.FXBranchCurrency;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel is its own listener for buttons (actionPerformed), combo selections (itemStateChanged)
 * and the amount document (insertUpdate, removeUpdate, changedUpdate). A combo registered with
 * this panel but not matched by identity in itemStateChanged only toggles the wait cursor.
 */
public class PanelUnrealizedTransactionManage extends PanelTransactionManage implements ActionListener, ItemListener, DocumentListener
{
	//General
	protected int nMode = -1;                                                    // internal mode

	/**
	 * Kept as a field because setupInputLayout builds its groups after jbInit has created every
	 * component.
	 */
	protected GroupLayout grpLayoutInput = null;
	/**
	 * GroupLayout of the transfer-to panel, whose groups are filled by
	 * setupInputLayoutParitcularTransfer.
	 */
	protected GroupLayout grpLayoutParicularTransfer = null;
	protected JPanel pnlControl = null;
	protected JPanel pnlInput = null;
	protected JPanel pnlParticularTransfer = null;

	protected JLabel lblBranch = null;
	protected JLabel lblAccountNo = null;
	protected JLabel lblParty = null;
	protected JLabel lblCurrency = null;
	protected JLabel lblSettlementAC = null;
	protected JLabel lblBalance = null;
	protected JLabel lblTransactionType = null;
	protected JLabel lblTransactionSubType = null;
	protected JLabel lblTransactionDate = null;
	protected JLabel lblSettlementDate = null;
	protected JLabel lblPostDate = null;
	protected JLabel lblBookDate = null;
	protected JLabel lblAmount = null;
	protected JLabel lblNarrativeTemplate = null;
	protected JLabel lblNarrative = null;
	protected JLabel lblExtRef = null;

	/**
	 * Source cascade combos. Each is refilled through setComboBoxData, which detaches this panel
	 * as listener while the data is replaced.
	 */
	protected GESComboBox cboBranchCode = null;
	protected GESComboBox cboClientCode = null;
	protected GESComboBox cboPartyCode = null;
	protected GESComboBox cboPartyCcy = null;
	protected GESComboBox cboSettlementAccNo = null;
	protected GESComboBox cboTransType = null;
	protected GESComboBox cboTransSubType = null;
	/**
	 * Shows the chosen settlement account's balance, or N/A when the account selection has no key.
	 * It is set only by itemStateChanged.
	 */
	protected JLabel lblClientBalance = null;
	protected JCalendarButton btnTransactionDate = null;
	protected JCalChooserButton btnSettlementDate = null;
	protected JCalChooserButton btnPostDate = null;
	protected JCalendarButton btnBookDate = null;
	/**
	 * Amount input. Helper.setTextFieldProp applies its numeric limit and decimal count once a
	 * settlement account is chosen. Its text feeds both refreshCorrAmount and the remittance
	 * panel's credit advice.
	 */
	protected JTextField jtfAmount = null;
	protected GESComboBox cboNarrative = null;
	protected JTextField jtfNarrative = null;
	protected JTextField jtfExtRef = null;

	protected JLabel lblTransferTo = null;
	protected JLabel lblTransferToParty = null;
	protected JLabel lblTransferToCurrency = null;
	protected JLabel lblTransferToSettlementAC = null;
	protected JLabel lblTransferToBalance = null;
	protected JLabel lblTransferToRate = null;
	protected JLabel lblTransferToCorrAmount = null;
	protected JLabel lblTransferToNarrativeTemplate = null;
	protected JLabel lblTransferToNarrative = null;
	protected JLabel lblTransferToExtRef = null;

	/**
	 * Transfer-to combos. The party list is filtered by the same branch and client as the source
	 * side, then cascades through its own currency and account combos.
	 */
	protected GESComboBox cboToPartyCode = null;
	protected GESComboBox cboToPartyCcy = null;
	protected GESComboBox cboToSettlementAccNo = null;
	protected JLabel lblToClientBalance = null;
	/**
	 * Rate text, parsed as a Double by refreshCorrAmount. The amount is divided by it unless
	 * Reciprocal is checked.
	 */
	protected JTextField jtfToRate = null;               
	protected JCheckBox ckbReciprocal = null;
	/**
	 * Corresponding amount written by refreshCorrAmount. It is built as a JFormattedTextField in
	 * jbInit but used only through JTextField methods.
	 */
	protected JTextField jtfToCorrAmount = null;
	protected GESComboBox cboToNarrative = null;
	protected JTextField jtfToNarrative = null;
	protected JTextField jtfToExtRef = null;             


	//CENTER Panel 
	protected JPanel pnlRemark = new JPanel();
	protected JTextArea txaRemark = new JTextArea();
	/**
	 * JTabbedPane.add(Component) titles each tab with the component's name, which is why jbInit
	 * names the transfer, remittance and remark panels.
	 */
	protected JTabbedPane tabExtended = new JTabbedPane();
	/**
	 * Remittance tab, shown only for the capital-injection type while isEstimated is false. It
	 * receives the amount text through the document listener methods.
	 */
	protected PanelRemittance pnlRemittance = new PanelRemittance();

	//   button 
	protected JButton btnSave = null;
	protected JButton btnRealize = null;
	protected JButton btnCancel = null;

	/**
	 * Constructor
	 */
	public PanelUnrealizedTransactionManage() 
	{
		// Exceptions from jbInit are printed, not thrown, so the constructor always returns;
		// components not yet created at the failing step stay null.
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}//end PanelUnrealizedTransactionManage()

	/**
	 * Initialize the components
	 */  
	public void jbInit() throws Exception
	{
		//First create the Panel and the layout
		pnlControl = new JPanel();
		// setAutoCreateGaps adds standard spacing between neighbouring components, so the group
		// definitions below need no explicit gaps.
		pnlInput = new JPanel(); grpLayoutInput = new GroupLayout(pnlInput); grpLayoutInput.setAutoCreateGaps(true); pnlInput.setLayout(grpLayoutInput);
		// The name "Transfer" becomes the tab title when refreshTransactionParticular adds this
		// panel.
		pnlParticularTransfer = new JPanel(); pnlParticularTransfer.setName("Transfer"); grpLayoutParicularTransfer = new GroupLayout(pnlParticularTransfer);  grpLayoutParicularTransfer.setAutoCreateGaps(true); pnlParticularTransfer.setLayout(grpLayoutParicularTransfer);  pnlParticularTransfer.setBorder(new TitledBorder(""));      

		lblBranch = new JLabel("Branch:");
		lblAccountNo = new JLabel("Account No.:");
		lblParty = new JLabel("Party: ");
		lblCurrency = new JLabel("Currency: ");
		lblSettlementAC = new JLabel("Settlement A/C: ");
		lblBalance = new JLabel("Balance: ");
		lblTransactionType = new JLabel("Transaction Type: ");
		lblTransactionSubType = new JLabel("Transaction Sub-Type: ");
		lblTransactionDate = new JLabel("Tranasction Date: ");
		lblSettlementDate = new JLabel("Settlement Date: ");
		lblPostDate = new JLabel("Post Date: ");
		lblBookDate = new JLabel("Book Date: ");
		lblAmount = new JLabel("Amount: ");
		
		cboBranchCode = new GESComboBox(false, "<html><b>-- ALL --</b></html>", null, 0, true, null, null); Helper.setDisplayDimension(cboBranchCode, "BUTTON_WIDTH_L150", null);
		cboClientCode = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
		cboPartyCode = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
		cboPartyCcy = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
		cboSettlementAccNo = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
		lblClientBalance = new JLabel("N/A");
		cboTransType = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
		cboTransSubType = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
		btnTransactionDate = new JCalendarButton();
		btnSettlementDate = new JCalChooserButton();
		btnPostDate = new JCalChooserButton(); btnPostDate.setClearEnable(false);
		btnBookDate = new JCalendarButton();
		jtfAmount = new JTextField();
		// Releasing a key recomputes the corresponding amount, so each typed or deleted character
		// updates jtfToCorrAmount. keyPressed would run before the character reaches the document.
		jtfAmount.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {}

			public void keyPressed(KeyEvent e) { }

			public void keyReleased(KeyEvent e) { refreshCorrAmount(); }
			});

		// A mouse release in the field also recomputes the corresponding amount.
		jtfAmount.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {}

			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mouseReleased(MouseEvent e) { refreshCorrAmount(); }
			});
		
		lblNarrativeTemplate = new JLabel("Narrative template: ");
		lblNarrative = new JLabel("Narrative: ");
		lblExtRef = new JLabel("Ext. Ref.: ");
		jtfNarrative = new JTextField();
		jtfExtRef   = new JTextField();
		cboNarrative = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		// A selected template's value is copied into jtfNarrative, and a selection rejected by
		// isSelectedValid clears it. DESELECTED events are ignored, so each change copies once.
		cboNarrative.addItemListener(new ItemListener()
		{

			public void itemStateChanged(ItemEvent e)
			{
				if (ItemEvent.SELECTED != e.getStateChange()) return;

				jtfNarrative.setText(cboNarrative.isSelectedValid() ? cboNarrative.getSelectedValue() : "");
			}
		});
		
		//grpLayoutParicular
		lblTransferTo                 = new JLabel("Transfer to");
		lblTransferToParty            = new JLabel("Party: ");
		lblTransferToCurrency         = new JLabel("Currency: ");
		lblTransferToSettlementAC     = new JLabel("Settlement A/C: ");
		lblTransferToBalance          = new JLabel("Balance: ");
		lblTransferToRate             = new JLabel("Rate: ");
		lblTransferToCorrAmount       = new JLabel("Corr. Amount: ");


		cboToPartyCode = new GESComboBox("<html><i>-- Select --</i></html>"); 
		cboToPartyCcy = new GESComboBox("<html><i>-- Select --</i></html>");  
		cboToSettlementAccNo = new GESComboBox("<html><i>-- Select --</i></html>");  
		lblToClientBalance = new JLabel("N/A");
		// The declared type is JTextField, so only plain text methods are used on this formatted
		// field.
		jtfToCorrAmount = new JFormattedTextField(); 
		jtfToRate = new JTextField();   

		// The rate recomputes on key and mouse release, like jtfAmount, so editing either operand
		// refreshes the corresponding amount.
		jtfToRate.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {}

			public void keyPressed(KeyEvent e) { }

			public void keyReleased(KeyEvent e) { refreshCorrAmount(); }
			});

		jtfToRate.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {}

			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mouseReleased(MouseEvent e) { refreshCorrAmount(); }
			});

		ckbReciprocal                 = new JCheckBox("Reciprocal");
		// There is no state filter here: both checking and unchecking rerun refreshCorrAmount,
		// switching between multiplying and dividing.
		ckbReciprocal.addItemListener(new ItemListener()

		{

			public void itemStateChanged(ItemEvent e)
			{
				refreshCorrAmount();
			}
		});
		lblTransferToNarrativeTemplate= new JLabel("Narrative template: ");
		lblTransferToNarrative        = new JLabel("Narrative: ");
		lblTransferToExtRef           = new JLabel("Ext. Ref.: ");
		jtfToNarrative                = new JTextField();            
		jtfToExtRef                   = new JTextField();            
		cboToNarrative                = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		// Same copy-on-select rule as cboNarrative, feeding the transfer-to narrative field.
		cboToNarrative.addItemListener(new ItemListener()

		{

			public void itemStateChanged(ItemEvent e)
			{
				if (ItemEvent.SELECTED != e.getStateChange()) return;

				jtfToNarrative.setText(cboToNarrative.isSelectedValid() ? cboToNarrative.getSelectedValue() : "");
			}
		});
		
		
		
		// CENTER Panel 
		pnlRemittance.setName("Remittance Details");
		// Gives the remark area the current look-and-feel's text field border.
		txaRemark.setBorder(UIManager.getBorder("TextField.border"));
		// The name "Remarks" titles the tab whenever refreshTransactionParticular re-adds this
		// panel.
		pnlRemark.setName("Remarks");
		pnlRemark.setLayout(new BorderLayout());
		pnlRemark.add(txaRemark, BorderLayout.CENTER);

		//Init buttons and their properties
		btnSave = new JButton("Save");
		btnCancel = new JButton("Cancel");
		btnRealize = new JButton("Realize");
		// Each button gets this panel as ActionListener. The command each button ends up carrying
		// must keep matching the strings actionPerformed compares, ignoring case.
		Helper.initAbstractButton(btnSave, "Save", "Save", this, null, "Save the transaction");          
		Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this, null, "Cancel the action");        
		Helper.initAbstractButton(btnRealize,"Realize","Realize",this,Helper.getImageIconSave(getClass()),"Realize the transaction");

		// Layout runs last because each setup method adds components that must already be created
		// above.
		setupMainLayout();  
	} //end of  jbInit() 

	public void setupMainLayout() 
	{
		// The transfer panel's groups are built now, although the panel only appears once
		// refreshTransactionParticular adds it as a tab.
		setupInputLayoutParitcularTransfer(); //Set up layout for the Transfer panel
		tabExtended.setPreferredSize(new Dimension(480,340));
		// At first the centre shows only the Remarks tab, and refreshTransactionParticular
		// replaces this set when the transaction type changes.
		tabExtended.add("Remarks", pnlRemark);   
		setupInputLayout(); //Set up layout for Input Panel (Top)
		setupControlLayout(); //Set up layout for Control Panel(Bottom)
		setLayout(new BorderLayout());//Set up layout for MAIN  UI

		//Start adding componensts 
		add(pnlInput, BorderLayout.NORTH);
		add(tabExtended, BorderLayout.CENTER);                                   
		add(pnlControl, BorderLayout.SOUTH);                                      

	}//end setupMainLayout()

	
	/**
	 * Lays the transfer panel out in three columns: labels, value components, and a third holding
	 * only the Reciprocal box. That box shares the rate row through its BASELINE group. The title
	 * label sits alone on row 0.
	 */
	private void setupInputLayoutParitcularTransfer() 
	{

		grpLayoutParicularTransfer.setHorizontalGroup( grpLayoutParicularTransfer.createSequentialGroup()                 
				.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblTransferTo) //Col 1 Horizontal  
						.addComponent(lblTransferToParty)
						.addComponent(lblTransferToCurrency)
						.addComponent(lblTransferToSettlementAC)
						.addComponent(lblTransferToBalance)
						.addComponent(lblTransferToRate)
						.addComponent(lblTransferToCorrAmount)
						.addComponent(lblTransferToNarrativeTemplate)
						.addComponent(lblTransferToNarrative)
						.addComponent(lblTransferToExtRef)      
						)
						.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(cboToPartyCode)        //Col 2 Horizontal
								.addComponent(cboToPartyCcy)
								.addComponent(cboToSettlementAccNo)
								.addComponent(lblToClientBalance)
								.addComponent(jtfToRate)
								.addComponent(jtfToCorrAmount)
								.addComponent(cboToNarrative)
								.addComponent(jtfToNarrative)
								.addComponent(jtfToExtRef)
								)
								.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(ckbReciprocal)  //Col 3 Horizontal
										)
				);

		grpLayoutParicularTransfer.setVerticalGroup(grpLayoutParicularTransfer.createSequentialGroup() 
				.addComponent(lblTransferTo)                 //ROW 0 Vertical
				.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblTransferToParty)        //ROW  1 Vertical
						.addComponent(cboToPartyCode)
						)
						.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblTransferToCurrency)     //ROW  2 Vertical
								.addComponent(cboToPartyCcy)
								)
								.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(lblTransferToSettlementAC)  //ROW  3 Vertical
										.addComponent(cboToSettlementAccNo)
										)
										.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(lblTransferToBalance)       //ROW  4 Vertical
												.addComponent(lblToClientBalance)
												)
												.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(lblTransferToRate)          //ROW  5 Vertical
														.addComponent(jtfToRate)
														.addComponent(ckbReciprocal)              
														)                
														.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.BASELINE)
																.addComponent(lblTransferToCorrAmount)    //ROW  6 Vertical  
																.addComponent(jtfToCorrAmount)
																)
																.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.BASELINE)
																		.addComponent(lblTransferToNarrativeTemplate)  //ROW  7 Vertical   
																		.addComponent(cboToNarrative)
																		)
																		.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.BASELINE)
																				.addComponent(lblTransferToNarrative)      //ROW  8 Vertical   
																				.addComponent(jtfToNarrative)
																				)
																				.addGroup(grpLayoutParicularTransfer.createParallelGroup(GroupLayout.Alignment.BASELINE)
																						.addComponent(lblTransferToExtRef)         //ROW  9 Vertical  
																						.addComponent(jtfToExtRef)                    
																						)                           

		);
		// linkSize gives every label one width and every value component one width, and the next
		// call one height, so rows line up whatever each component prefers.
		grpLayoutParicularTransfer.linkSize(SwingConstants.HORIZONTAL, new Component[]{lblTransferTo,lblTransferToParty,lblTransferToCurrency,lblTransferToSettlementAC,lblTransferToBalance,lblTransferToRate,lblTransferToCorrAmount, lblTransferToNarrativeTemplate,lblTransferToNarrative,lblTransferToExtRef}); //Link all the labels together

		grpLayoutParicularTransfer.linkSize(SwingConstants.HORIZONTAL, new Component[]{cboToPartyCode,cboToPartyCcy,cboToSettlementAccNo,lblToClientBalance,jtfToRate,jtfToCorrAmount,cboToNarrative,jtfToNarrative,jtfToExtRef});

		grpLayoutParicularTransfer.linkSize(SwingConstants.VERTICAL, new Component[]{cboToPartyCode,cboToPartyCcy,cboToSettlementAccNo,lblToClientBalance,jtfToRate,jtfToCorrAmount,cboToNarrative,jtfToNarrative,jtfToExtRef});

	}//end setupInputLayoutParitcularTransfer

	/**
	 * Setup the layout for input panel (top)
	 */
	protected void setupInputLayout() 
	{      	  	
		// Layout for Input panel (top) with a horizontal group and a vertical group
		grpLayoutInput.setHorizontalGroup(grpLayoutInput.createSequentialGroup()
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblBranch)                   //Col 1  Horizontal   
						.addComponent(lblAccountNo)
						.addComponent(lblParty)
						.addComponent(lblCurrency)
						.addComponent(lblSettlementAC)
						.addComponent(lblBalance)
						.addComponent(lblTransactionType)
						.addComponent(lblTransactionSubType)
						.addComponent(lblTransactionDate)
						.addComponent(lblSettlementDate)
						.addComponent(lblAmount)
						.addComponent(lblNarrativeTemplate)
						.addComponent(lblNarrative)
						.addComponent(lblExtRef)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(cboBranchCode)             //Col 2  Horizontal   
						.addComponent(cboClientCode)
						.addComponent(cboPartyCode)
						.addComponent(cboPartyCcy)
						.addComponent(cboSettlementAccNo)
						.addComponent(lblClientBalance)
						.addComponent(cboTransType)
						.addComponent(cboTransSubType)
						.addComponent(btnTransactionDate)
						.addComponent(btnSettlementDate)
						.addComponent(jtfAmount)
						.addComponent(cboNarrative)
						.addComponent(jtfNarrative)
						.addComponent(jtfExtRef)
				)

		);

		// One BASELINE row per label and value pair, in the same order as the two horizontal
		// columns. GroupLayout requires each component to appear in both the horizontal and
		// vertical groups, so a component added to one axis must be added to the other.
		grpLayoutInput.setVerticalGroup(grpLayoutInput.createSequentialGroup()
				
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblBranch)      //ROW 1         VERTICAL 
						.addComponent(cboBranchCode)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblAccountNo)   //ROW 2         VERTICAL 
						.addComponent(cboClientCode)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblParty)       //ROW 3         VERTICAL
						.addComponent(cboPartyCode)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblCurrency)    //ROW 4         VERTICAL
						.addComponent(cboPartyCcy)
				)                           
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblSettlementAC)  //ROW 5         VERTICAL
						.addComponent(cboSettlementAccNo)
				) 
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblBalance)       //ROW 6         VERTICAL
						.addComponent(lblClientBalance)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblTransactionType) //ROW 7   VERTICAL
						.addComponent(cboTransType)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblTransactionSubType)  //ROW 8        //VERTICAL
						.addComponent(cboTransSubType)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblTransactionDate)   //ROW  9      //VERTICAL 
						.addComponent(btnTransactionDate)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblSettlementDate)   //ROW  10      //VERTICAL 
						.addComponent(btnSettlementDate)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblAmount)           //RO 11      //VERTICAL 
						.addComponent(jtfAmount)
				)
	
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblNarrativeTemplate)        //RO 12      //VERTICAL
						.addComponent(cboNarrative)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblNarrative)                //RO 13      //VERTICAL
						.addComponent(jtfNarrative)
				)
				.addGroup(grpLayoutInput.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblExtRef)         //ROW  14         //VERTICAL 
						.addComponent(jtfExtRef)
				)
				
				
				
		); 

		// Equal widths for the label column. The next two calls give every value component, the
		// balance label included, one width and one height.
		grpLayoutInput.linkSize(SwingConstants.HORIZONTAL, new Component[]{lblBranch, lblAccountNo, lblParty, lblCurrency, lblSettlementAC, lblBalance, lblTransactionType,lblTransactionSubType,lblTransactionDate,lblSettlementDate,lblAmount,lblNarrativeTemplate,lblNarrative, lblExtRef}); //Link col 1 together

		grpLayoutInput.linkSize(SwingConstants.HORIZONTAL, new Component[] {cboBranchCode,cboClientCode, cboPartyCode, cboPartyCcy, cboSettlementAccNo,lblClientBalance,cboTransType, cboTransSubType,btnTransactionDate,btnSettlementDate,jtfAmount,cboNarrative,jtfNarrative,jtfExtRef});

		grpLayoutInput.linkSize(SwingConstants.VERTICAL, new Component[] {cboBranchCode, cboClientCode, cboPartyCode, cboPartyCcy, cboSettlementAccNo,lblClientBalance,cboTransType, cboTransSubType,btnTransactionDate,btnSettlementDate,jtfAmount,cboNarrative,jtfNarrative,jtfExtRef});


	} //end setupInputLayout()

	/**
	 * Setup the LAyout for the Buttons
	 */
	private void setupControlLayout() 
	{      
		// Right-aligned flow holding Save and Realize, separated by a 5-pixel strut, then Cancel
		// followed by another strut.
		pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlControl.add(btnSave);
		pnlControl.add(Box.createHorizontalStrut(5));
		pnlControl.add(btnRealize);
		pnlControl.add(Box.createHorizontalGlue());
		pnlControl.add(btnCancel);
		pnlControl.add(Box.createHorizontalStrut(5));

	}//end setupControlLayout()

	/**
	 * Init dialog with reference
	 * @param frame
	 * @param controlMgr
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		// frame, controlMgr and log must be set before the template load and remittance init
		// below, which use controlMgr and pass log to Helper.error.
		this.frame = frame;
		this.controlMgr = controlMgr;
		log = controlMgr.getApplet().getLogger();

		// Narrative templates are the only list loaded here. The branch and cascade combos stay
		// empty until their refresh methods are called.
		refreshTransanctionDescTemplate(); //get Transaction Description template

		pnlRemittance.init(frame, controlMgr);

		// Check for function authorization
		if (!Helper.checkFunctionAuthorize(controlMgr, this,this,FunctionConst.Trade_Transaction_Add,FunctionConst.Trade_Transaction_Delete,FunctionConst.Trade_Transaction_Edit)) return;

	}//end init()

	/**
	 * Initialize dialog with the caller, control manager, calling mode, and other parameter
	 * @param frame
	 * @param controlMgr
	 * @param nID
	 * @param nAction action mode
	 * @throws Exception
	 */
	public void init(Frame frame, ControlManager controlMgr, int nID, int nAction) throws Exception
	{
	}//end init()

	/**
	 * Clears every cascade combo, source and transfer-to, through the listener-detaching overload
	 * below.
	 */
	protected void initSelection()
	{
		initSelection(cboBranchCode);
		initSelection(cboClientCode);
		initSelection(cboPartyCode);
		initSelection(cboPartyCcy);
		initSelection(cboTransType);
		initSelection(cboTransSubType);
		initSelection(cboSettlementAccNo);
		//Transfer
		initSelection(cboToPartyCode);
		initSelection(cboToPartyCcy);
		initSelection(cboToSettlementAccNo);
	}//end initSelection()

	/**
	 * Detaching this panel first keeps any selection event raised by clearData from reaching
	 * itemStateChanged and starting a refresh on half-cleared data.
	 */
	protected void initSelection(GESComboBox cbo)
	{
		cbo.removeItemListener(this);
		cbo.clearData();
		cbo.addItemListener(this);
	}//end initSelection(GESComboBox cbo)

	/**
	 * Init Transaction Type selection
	 */
	protected void refreshTransTypeSelection()
	{

		try
		{

			// Types are keyed by nType, and those integer keys drive isTransfer, isAdjustment and
			// isCapitalInjection. A failed lookup is reported and leaves the combo unchanged.
			FXResultSet rst = ((AssetManagementManager)controlMgr).getTransactionWorker().getManagableConfirmedTrans(-1);
			cboTransType.setData(rst, "nType", "sDescription");

		}
		catch(Exception ex)
		{
			Helper.error(this, "Error getting Transaction Type list", ex, log);
		}

	}//end refreshTransTypeSelection

	/**
	 * Init cboTransSubType selection base on Type (cboTransType)
	 * @throws Exception 
	 */
	protected void refreshTransSubTypeSelection() throws Exception 
	{
			// Sub-types are fetched for the selected type key. Unlike the other loaders, this one
			// lets exceptions propagate to its caller.
			FXResultSet rst = ((AssetManagementManager)controlMgr).getTransactionWorker().getTransactionSubTypeList(cboTransType.getSelectedIntKey(), -1);
			cboTransSubType.setData(rst, "nTransSubType", "sDescription");
	}//end refreshTransSubTypeSelection()

	/**
	 * Init Transaction Template 
	 */
	protected void refreshTransanctionDescTemplate()
	{

		try
		{

			// One result set fills both template combos, so source and transfer-to narratives
			// offer the same templates.
			FXResultSet rst = ((AssetManagementManager)controlMgr).getTransactionWorker().getTransactionDescTemplate(-1);
			cboNarrative.setData(rst, "nKey", "sValue");
			cboToNarrative.setData(rst, "nKey", "sValue");
		}
		catch(Exception ex)
		{
			Helper.error(this, "Error getting Transaction Type list", ex, log);
		}

	}//end refreshTransanctionDescTemplate

	/**
	 * Refresh branch code
	 */
	protected void refreshBranchCodeSelection()
	{
		// Data is replaced with the listener detached. Selecting the default branch afterwards,
		// with the listener back, can fire itemStateChanged and load that branch's clients.
		cboBranchCode.removeItemListener(this);
		cboBranchCode.setData(controlMgr.getBranchList());
		cboBranchCode.addItemListener(this);
		cboBranchCode.setSelectedItem(controlMgr.getDefaultBranch());
	}//end refreshBranchCodeSelection()

	/**
	 * Refresh client code on selecting the branch
	 */
	protected void refreshClientCodeSelection()
	{
		// Clients are filtered by the selected branch key, with the code serving as both key and
		// display. setComboBoxData then drives the party level.
		int nBranchCode = cboBranchCode.getSelectedIntKey();

		try
		{
			FXResultSet rst = ((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterClient(controlMgr.getSessionID(), nBranchCode, null, null, null, null, null);
			setComboBoxData(cboClientCode, rst, "sCode", "sCode");
		}
		catch(Exception ex)
		{
			Helper.error(this, "Error getting Client list", ex, log);
		}       

	}//end refreshClientCodeSelection()

	/**
	 * Shared by the source and transfer-to party combos, so both lists come from the same branch
	 * and client. A null client key clears the target and skips the lookup.
	 */
	protected void refreshPartyCodeSelection(GESComboBox cboTarget)
	{
		int nBranchCode = cboBranchCode.getSelectedIntKey();
		String sClientCode = cboClientCode.getSelectedKey();

		if (sClientCode == null) {cboTarget.clearData(); return;}

		try
		{
			FXResultSet rst = ((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterBankCustodian(controlMgr.getSessionID(), nBranchCode, sClientCode, null, null, null, null);
			setComboBoxData(cboTarget, rst, "sCode", "sCode");
		}
		catch(Exception ex)
		{
			Helper.error(this, "Error getting Custodian list", ex, log);
		}       

	}//end refreshPartyCodeSelection()

	/**
	 * Refresh Currency Selection base on Client Code, Branch Code and Party Code
	 * @param cboParty
	 * @param cboTarget
	 */
	protected void refreshPartyCcySelection(GESComboBox cboParty, GESComboBox cboTarget)
	{
		// The party comes from the given combo, but branch and client always come from the source
		// side. A null party key clears the target.
		int nBranchCode = cboBranchCode.getSelectedIntKey();
		String sClientCode = cboClientCode.getSelectedKey();
		String sCustodianCode = cboParty.getSelectedKey();

		if (sCustodianCode == null) {cboTarget.clearData(); return;}

		try
		{
			FXResultSet rst = ((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterCcy(controlMgr.getSessionID(), nBranchCode, sClientCode, sCustodianCode, null, null, null);
			setComboBoxData(cboTarget, rst, "sCode", "sCode");
		}
		catch(Exception ex)
		{
			Helper.error(this, "Error getting Currency list", ex, log);
		}       

	}//end refreshPartyCcySelection

	/**
	 * Init Settlement Account selection 
	 * @param cboParty
	 * @param cboCcy
	 * @param cboTarget
	 */
	protected void refreshSettlementAccSelection(GESComboBox cboParty, GESComboBox cboCcy, GESComboBox cboTarget)
	{
		// Only a null currency clears the target here; the party and client keys are passed as
		// found.
		int nBranchCode = cboBranchCode.getSelectedIntKey();
		String sClientCode = cboClientCode.getSelectedKey();
		String sCustodianCode = cboParty.getSelectedKey();
		String sCustodianCcy = cboCcy.getSelectedKey();

		if (sCustodianCcy == null) {cboTarget.clearData(); return;}

		try
		{
			FXResultSet rst = ((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterSettlementAcc(controlMgr.getSessionID(), nBranchCode, sClientCode, sCustodianCode, sCustodianCcy, null, null);
			setComboBoxData(cboTarget, rst, "sCode", "sCode");                    
		}
		catch(Exception ex)
		{
			Helper.error(this, "Error getting Settlement A/C list", ex, log);
		}       

	}//end refreshSettlementAccSelection


	/**
	 * Refills a cascade combo and drives the next level. With the listener detached, data is set
	 * and index 0 selected. If the result set has exactly one row, selecting index 1 with the
	 * listener attached picks that row and raises itemStateChanged. Otherwise itemStateChanged is
	 * called by hand with the index 0 item, so the dependent combo is still refreshed or cleared.
	 * For example, two parties leave the currency combo refreshed for index 0, while one party is
	 * auto-selected and its currencies load.
	 */
	private void setComboBoxData(GESComboBox cbo, FXResultSet rst, String sKey, String sValue) 
	{
		cbo.removeItemListener(this);
		cbo.setData(rst, sKey, sValue); cbo.setSelectedIndex(0);
		cbo.addItemListener(this);
		if(rst.size() == 1) {
			cbo.setSelectedIndex(1); 
		} else {
			itemStateChanged(new ItemEvent(cbo, ItemEvent.ITEM_STATE_CHANGED, cbo.getSelectedItem(), ItemEvent.SELECTED));
		}       
	}

	public void refreshCorrAmount()
	{
		// Needs both amount and rate text before calculating; otherwise the corresponding amount
		// keeps its last value.
		if ((Helper.nullIfEmpty(jtfAmount.getText())) == null || (Helper.nullIfEmpty(jtfToRate.getText())) == null) return; 
		try
		{
			// Text Double cannot parse, such as a lone minus sign mid-typing, throws
			// NumberFormatException, which the catch reports through Helper.error.
			Double dAmt = new Double(jtfAmount.getText());
			Double dRate = new Double(jtfToRate.getText());
			String Ccy = cboToPartyCcy.getSelectedKey();
			// A rate of 0 with Reciprocal unchecked would divide by zero, so the calculation waits
			// until a non-zero rate is typed.
			if (!ckbReciprocal.isSelected() && dRate.doubleValue() == 0) return;
			// Reciprocal multiplies, otherwise the amount is divided: amount 1000 and rate 4 give
			// 250 unchecked and 4000 checked.
			Double dCorrAmt = ckbReciprocal.isSelected() ? (dAmt * dRate): (dAmt / dRate);
			//set the value to the jtfToCorrAmount
			BigDecimal numCorrAmt = BigDecimal.valueOf(dCorrAmt);        	
			// The result is rounded half up to the calculation decimals of the target currency
			// (cboToPartyCcy). For example, 333.3333 with 2 decimals becomes 333.33.
			int nScale = (Ccy == null) ? DatatypeLimit.getNumericScale("Balance") : getCcyScale(Ccy);
			// ROUND_HALF_UP at scale 2 turns 0.125 into 0.13 and 0.124 into 0.12.
			jtfToCorrAmount.setText(numCorrAmt.setScale(nScale,BigDecimal.ROUND_HALF_UP).toString());

		}catch( Exception ex)
		{
			Helper.error(this, ex.getMessage(), ex, log);
		}
	}

	public void refreshTransactionParticular() 
	{
		try 
		{
			// Tabs are rebuilt from scratch in a fixed order: the transfer panel first, remittance
			// next when it applies, and remarks always last.
			tabExtended.removeAll();
			if (isTransfer()) 
			{
				tabExtended.add(pnlParticularTransfer);
				// Switching to a transfer reloads the transfer-to parties, because a client change
				// only loads them while the type is already a transfer.
				refreshPartyCodeSelection(cboToPartyCode);
			} 

			// isEstimated returns false in this class, so here the type alone decides; an override
			// returning true hides the remittance details.
			if (isCapitalInjection() && !isEstimated()) tabExtended.add(pnlRemittance);  

			tabExtended.add(pnlRemark);
		} 
		catch (Exception ex) 
		{
			Helper.error(this, ex.getMessage(), ex, log);
		}
	}//end refreshTransactionParticular()

	/**
	 * Compares the selected type key as a plain integer. The result controls the transfer tab and
	 * the extra transfer-to party load on a client change.
	 */
	protected boolean isTransfer() {
		int nTransType = cboTransType.getSelectedIntKey();
		return (nTransType == 12);
	}

	protected boolean isAdjustment() {
		int nTransType = cboTransType.getSelectedIntKey();
		return (nTransType == 1);
	}

	protected boolean isCapitalInjection() {
		int nTransType = cboTransType.getSelectedIntKey();
		return (nTransType == 3);
	}

	/**
	 * Compares party, currency and account on both sides, ignoring case. Every source key must be
	 * non-null because equalsIgnoreCase is called on it; a null transfer-to key only yields false.
	 */
	protected boolean isTransferToSameAcc() 
	{
		return (cboPartyCode.getSelectedKey().equalsIgnoreCase(cboToPartyCode.getSelectedKey()) &&
				cboPartyCcy.getSelectedKey().equalsIgnoreCase(cboToPartyCcy.getSelectedKey()) && 
				cboSettlementAccNo.getSelectedKey().equalsIgnoreCase(cboToSettlementAccNo.getSelectedKey()));
	}

	//Item State Change
	public void itemStateChanged(ItemEvent e)
	{
		// Acts only on SELECTED events from combo boxes. JComboBox also sends DESELECTED for the
		// old item, which would otherwise run each refresh twice.
		if ((e.getSource() instanceof JComboBox) && (e.getStateChange() == ItemEvent.SELECTED))
		{
			JComboBox cbo = (JComboBox)e.getSource();
			int nBranchCode = cboBranchCode.getSelectedIntKey();
			String sClientCode = cboClientCode.getSelectedKey();
			String sPartyCode = null, sPartyCcy = null;
			String sSettlementAccNo = null, sSettlementAccNoTo = null;
			String sPartyCodeTo = null;
			String sCcyTo = null;

			try
			{
				// The finally block restores the default cursor even when a lookup throws.
				Helper.showWaitCursor(this);//set the calculation wait Cursor
				if (cboBranchCode == cbo)
				{
					// Each branch below refreshes only the next level. Deeper levels follow
					// because setComboBoxData raises another itemStateChanged for the combo it
					// refilled.
					refreshClientCodeSelection();
				}//end cboBranchCode
				else if (cboClientCode == cbo)
				{
					refreshPartyCodeSelection(cboPartyCode);
					// Transfer-to parties are reloaded here only while the type is a transfer;
					// refreshTransactionParticular loads them when the type switches to transfer.
					if (isTransfer()) refreshPartyCodeSelection(cboToPartyCode);
				}//end cboClientCode in one segment
				else if (cboPartyCode == cbo)
				{
					refreshPartyCcySelection(cboPartyCode, cboPartyCcy);
				}//end cboPartyCode select
				else if (cboToPartyCode == cbo)
				{
					refreshPartyCcySelection(cboToPartyCode, cboToPartyCcy);
				}
				else if (cboPartyCcy == cbo)
				{
					refreshSettlementAccSelection(cboPartyCode, cboPartyCcy, cboSettlementAccNo);
				}//end cboPartyCcy selection
				else if (cboToPartyCcy == cbo)
				{
					refreshSettlementAccSelection(cboToPartyCode, cboToPartyCcy, cboToSettlementAccNo);
				}//end cboToPartyCcy selection
				else if (cboSettlementAccNo == cbo)
				{
					sPartyCode = cboPartyCode.getSelectedKey();
					sPartyCcy = cboPartyCcy.getSelectedKey();
					sSettlementAccNo = cboSettlementAccNo.getSelectedKey();
					if (sSettlementAccNo != null)
					{
						FXResultSet rst = null;
						// Re-queries with the account number filled in, to fetch that account's
						// balance row.
						rst = ((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterSettlementAcc(controlMgr.getSessionID(), nBranchCode, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, null);
						BigDecimal numBalance = null;
						int nBalanceDecimal;

						// Balance and decimals are taken from the row only when exactly one row
						// matches; otherwise the decimals come from getCcyScale and the balance
						// stays null. Example: numBalance 1234.5 with nBalanceDecimal 2 shows as
						// 1234.50.
						if (rst.first() && rst.size() == 1)                      
						{                              
							nBalanceDecimal = rst.getInt("nBalanceDecimal");
							numBalance = rst.getBigDecimal("numBalance");
							if (numBalance != null)  numBalance = numBalance.setScale(nBalanceDecimal, BigDecimal.ROUND_HALF_UP);
						}
						else nBalanceDecimal = getCcyScale(sPartyCcy);//get scale for the currency

						lblClientBalance.setText(String.valueOf(numBalance));
						// Each account selection reapplies the numeric limit and decimal count to
						// jtfAmount through Helper.setTextFieldProp.
						Helper.setTextFieldProp(jtfAmount,"Gross Amount", JTextFieldLimitDoc.NUMERIC, "Balance", "Balance",nBalanceDecimal);
						jtfAmount.getDocument().addDocumentListener(this); // forward amount changes to the remittance panel
					}
					else
					{
						// An account selection with no key resets only the balance text; jtfAmount
						// keeps the limits from the last account.
						lblClientBalance.setText("N/A");
					}
				}//end cboSettlementAccNo selection
				else if (cboToSettlementAccNo == cbo)
				{
					sPartyCodeTo = cboToPartyCode.getSelectedKey();
					sCcyTo = cboToPartyCcy.getSelectedKey();
					sSettlementAccNoTo = cboToSettlementAccNo.getSelectedKey();
					if (sSettlementAccNoTo != null)
					{
						FXResultSet rst = null;

						rst = ((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterSettlementAcc(controlMgr.getSessionID(), nBranchCode, sClientCode, sPartyCodeTo, sCcyTo, sSettlementAccNoTo, null);                
						BigDecimal numBalance = null;
						int nBalanceDecimal;

						if (rst.first() && rst.size() == 1)                      
						{                              
							nBalanceDecimal = rst.getInt("nBalanceDecimal");
							numBalance = rst.getBigDecimal("numBalance");
							if (numBalance != null)  numBalance = numBalance.setScale(nBalanceDecimal, BigDecimal.ROUND_HALF_UP);
						}
						else nBalanceDecimal = getCcyScale(sCcyTo);//get scale for the currency

						lblToClientBalance.setText(String.valueOf(numBalance));

						// The corresponding amount field takes its decimal limit from the
						// transfer-to account. refreshCorrAmount rounds with the scale of the
						// transfer-to currency.
						Helper.setTextFieldProp(jtfToCorrAmount,"Gross Amount", JTextFieldLimitDoc.NUMERIC, "Balance", "Balance",nBalanceDecimal);
					}
				}
				else if (cboTransType == cbo)
				{
					// Sub-types load before the tabs are rebuilt. If the sub-type lookup throws,
					// the catch below also skips refreshTransactionParticular.
					refreshTransSubTypeSelection();
					refreshTransactionParticular();
				}
			}//end try
			catch (Exception ex) 
			{
				Helper.error(this, "Exception", ex, log);
			}
			finally
			{
				Helper.showDefaultCursor(this);//restore the default cursor
			}
		}//end ItemEvent
	}

	/**
	 * Returns the branch currency's calculation decimals, or the generic Balance scale when
	 * Helper.getBranchCurrency returns null.
	 */
	public int getCcyScale(String sCcy)
	{
		FXBranchCurrency fxbc = Helper.getBranchCurrency(sCcy);
		if (fxbc == null) return DatatypeLimit.getNumericScale("Balance");
		return fxbc.getCalcDecimal();
	}

	/**
	 * Check button action
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{

		// Non-button sources are ignored. Commands are compared ignoring case, and an unmatched
		// command does nothing.
		if (!(e.getSource() instanceof JButton)) return;

		String sCommand = ((JButton)e.getSource()).getActionCommand();
		try
		{
			if ("Save".equalsIgnoreCase(sCommand)) save(e);
			else if ("Cancel".equalsIgnoreCase(sCommand)) cancel(e);
			else if ("Realize".equalsIgnoreCase(sCommand)) realize(e);
		}
		catch(Exception ex)
		{
			Helper.error(this, "Exception", ex, log);
		}                  
	}//end actionPerformed()

	/**
	 * All three document events push the full amount text, so the remittance credit advice follows
	 * every insert, delete and attribute change.
	 */
	public void insertUpdate(DocumentEvent e) {
		pnlRemittance.setCreditAdvice(jtfAmount.getText());
	}

	public void removeUpdate(DocumentEvent e) {
		pnlRemittance.setCreditAdvice(jtfAmount.getText());               
	}

	public void changedUpdate(DocumentEvent e) {
		pnlRemittance.setCreditAdvice(jtfAmount.getText());
	}	

	/**
	 * Returns false here; a subclass can override it to keep the remittance tab hidden for capital
	 * injections.
	 */
	protected boolean isEstimated() {
		return false;
	}

	public boolean isRealized() {
		return false;
	}

	protected void initAdd() throws Exception {
		//implementation deferred to the sub-class
	}

	protected void initEdit() throws Exception {
		//implementation deferred to the sub-class
	}

	protected void initCopy() throws Exception {
		//implementation deferred to the sub-class
	}

	protected void initRealize() throws Exception {
		//implementation deferred to the sub-class
	}

	protected void initAccess() {
		//implementation deferred to the sub-class
	}

	/**
	 * Reports the form as invalid until a subclass overrides it.
	 */
	protected boolean validateForm() throws Exception {
		return false; //implementation deferred to the sub-class
	}

	protected void save(ActionEvent e) throws Exception {
		//implementation deferred to the sub-class
	}


	protected void cancel(ActionEvent e) throws Exception {
		// Closes the dialog containing this panel through Helper.disposeParentDialog.
		Helper.disposeParentDialog(this);
	}

	protected void realize(ActionEvent e) throws Exception {
		//implementation deferred to the sub-class
	}

}//end PanelUnrealizedTransactionManage
