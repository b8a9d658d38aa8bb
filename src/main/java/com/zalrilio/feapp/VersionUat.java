/*
 * Builds a read-only Swing text area that holds a release history as plain text, with the newest
 * release first. A single static method creates a new JTextArea on every call. It appends each
 * release as a fixed sequence of lines and hands the filled component back to the caller. No state
 * is shared between calls, so each caller gets its own component with the full text already in
 * place.
 */
package com.zalrilio.feapp;

import javax.swing.JTextArea;

/**
 * Has no fields and no instance methods, and the explicit extends Object adds nothing. Everything
 * is reached through the static method below without creating an instance.
 */
public class VersionUat extends Object {
	/**
	 * Returns a new component on each call rather than a shared one, because a Swing component can
	 * have only one parent, and the caller owns it. The text is rebuilt from the literal strings
	 * below every time, so the cost of a call grows with the length of the history.
	 */
	public static JTextArea getVersionInfo(){
		// The area starts empty, and each append below adds to the end of the document, so the
		// order of the calls is the order the reader sees.
		JTextArea txtVersion = new JTextArea();
		// With editing off, the user cannot change the text but can still select and copy it. The
		// appends below still work because append changes the document directly rather than going
		// through user input.
		txtVersion.setEditable(false);
		// Columns and rows only set the preferred size: the width is 50 times the font's column
		// width and the height is 20 line heights. Line wrap stays off by default, so an entry
		// longer than 50 characters, such as the trading summary item, runs past that width
		// instead of wrapping.
		txtVersion.setColumns(50);
		txtVersion.setRows(20);

		// Each release block keeps the same line order: a version line, a Deployment label, a line
		// naming the environment and release day, then one or more headings with numbered items.
		// The newest block is appended first, so a new release goes here, above the current first
		// block, followed by a separator like the ones below.
		txtVersion.append("Version 1.4.23\n");
		// The label ends with a newline, so the environment text from the next append appears on
		// its own line below the label instead of after the colon.
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 13 Mar 2010 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Unrealized transaction module\n");
		txtVersion.append("2. Trailer fee module\n");
		txtVersion.append("3. Branch information editing\n");
		
		// The separator starts with a newline, and the previous item already ended with one, so
		// this produces an empty line, then the row of equals signs, then the next version line.
		// Here that gives the last item, a blank line, the rule, and then the line for version
		// 1.4.22.
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.22\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 27 Feb 2010 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Statement modification, remove the legend from the chart\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.21\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 23 Feb 2010 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Trading Summary modification, change column broker to custodian and show the client name beside the account no.\n");

		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.20\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 04 Feb 2010 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Modification on Trading Summary Report\n");
		txtVersion.append("2. External Portfolio\n");
		// Fixes get their own heading after the enhancements, and item numbering starts again at 1
		// under each heading.
		txtVersion.append("Bug Fix:\n");
		txtVersion.append("1. Fix and refine cost calculation in Estimated Portfolio Summary\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.19\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 29 Jan 2010 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Remove restriction of Saturday and Sunday in dayend procedure\n");
		txtVersion.append("Bug Fix:\n");
		txtVersion.append("2. Bug fix on cost calculation in Estimated Portfolio Summary\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.18\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 23 Jan 2010 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. CEO PRO Proxy Mode\n");
		txtVersion.append("2. Minor Statement Change\n");
		txtVersion.append("3. Extend max. length of product description\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.17\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 12 Dec 2009 \n");
		txtVersion.append("Bug Fix:\n");
		txtVersion.append("1. Export Chinese content\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.16\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 25 Nov 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Add automatic email notification for client statement\n");
		txtVersion.append("2. Add new order panel for SP\n");
		txtVersion.append("3. Add new flag for client statement delivery type (Post/Email)\n");
		txtVersion.append("4. Modification on statement generation panel\n");
		txtVersion.append("5. Add manual generate statement email reminder\n");
		txtVersion.append("6. Add indicative price to closing price panel\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.15\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 3 Oct 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Web ORS\n");
		txtVersion.append("2. Restricted product for non-PI investor\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.14\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 19 Sept 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Enable Dividend feature\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.13\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 5 Sept 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Enable entering both ID Card No. and Passport No. for Individual and Joint Account\n");
		txtVersion.append("2. Enable warning on client with age over 80 for Individual and Joint Account\n");
		txtVersion.append("3. Enable checking on empty email address in client edit view\n");
		txtVersion.append("Bug Fix:\n");
		txtVersion.append("1. Arrow keys do not function properly in Transaction List Filters\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.12\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 29 Aug 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1. Add Remittance Amount and Bank Charge for Cash Transaction Report\n");
		txtVersion.append("2. Add Modified By and Modify Time for Client Profile\n");
		txtVersion.append("3. Modification on Fund Subscription/Redemption Report\n");
		// Each sub-item is a separate append with a leading space and a letter, so it reads as
		// indented under item 3. The indent is made only of plain spaces.
		txtVersion.append(" a. Allow filtering with different types of date\n");
		txtVersion.append(" b. Remove summary section\n");
		txtVersion.append("4. Add Client Mailing Label\n");
		txtVersion.append("5. Add Statement Summary Report\n");
		txtVersion.append("6. Add Fee Rebate Report\n");
		txtVersion.append("7. Enable currency and partial agent data caching\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.11\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 23 Aug 2009 \n");
		txtVersion.append("Enhancement:\n");
		// The text is shown exactly as written, with no formatting applied, so the spacing after
		// each item number is whatever the literal contains.
		txtVersion.append("1.Refine order of address fields for Client Statmenet and Welcome Letter\n");
		txtVersion.append("2.Enable remittance input for capital injection transaction\n");
		txtVersion.append("3.Add passport expiry day for Entity - Client\n");
		txtVersion.append("4.Enable cache of agent data\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.10\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 14 Aug 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Enhance Maintenance-Email view\n");
		txtVersion.append("2.Add Chinese versions for welcome letter and email\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.9\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 12 Aug 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Add Fund In/Out Report\n");
		txtVersion.append("2.Add Welcome Letter (Login)\n");
		txtVersion.append("3.Add Welcome Letter (Password)\n");
		txtVersion.append("4.Add Branch and Agent columns to Trade-Cash Trading\n");
		txtVersion.append("5.Add Branch and Agent columns to Trade-Margin Trading\n");
		txtVersion.append("6.Enable narrative template in adding transaction\n");
		txtVersion.append("7.Add Recipient, Recipient(Cht) and Corresponding Email columns to Entity-Client\n");
		txtVersion.append("8.Format numeric value with thousand separator in all list view\n");
		txtVersion.append("9.Enable export to CSV with right click on all list view\n");
		txtVersion.append("10.Add Online flag to Setting-Product for online accessibility setting\n");
		txtVersion.append("11.Add Create Welcome Email feature to Entity-Client\n");
		txtVersion.append("12.Add Maintenance-Email feature for navigating email drafts, pending and sent items");

		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.8\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 5 Aug 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Enhancement of Fund Subscription/Redemption Report\n");
		txtVersion.append("2.Enhancement of Cash Transaction Report\n");
		txtVersion.append("3.Add Client Profile Report\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.7\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 31 Jul 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Enable product document archive\n");
		txtVersion.append("2.Enable client document archive\n");
		txtVersion.append("3.Add Email field for agent\n");
		txtVersion.append("4.Show current account balance in Fund tab of order entry\n");
		txtVersion.append("5.Add column for Fund Subscription/Redemption Report\n");

		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.6\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 24 Jul 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Refine Cash Transaction Report\n");
		txtVersion.append("2.Add fields in account create and edit panel \n");
		// These sub-items use two leading spaces instead of the single space used earlier, so
		// sub-item indentation varies between blocks.
		txtVersion.append("  a.Fields for recipients in General tab for joint and corporation accounts\n");
		txtVersion.append("  b.Fields for correspondent bank and beneficiary in Bank Information tab \n");
		txtVersion.append("  c.Field for Chineses name in Contact Person tab for corporation account \n");
		txtVersion.append("3.Add age checking for individual and joint accounts\n");
 
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.5\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 22 Jul 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Support selecing multiple settlement account templates in account opening process\n");
		txtVersion.append("2.Revise the flow of adding trade records when trading fund products\n");
		txtVersion.append("3.Support batch mode in proceeding with pending trade\n");
		txtVersion.append("4.Add Post Date and Post By columns in Trade Confimration View for cash trading\n");
		txtVersion.append("5.Add Fund Subscription/Redemption Report\n");
		txtVersion.append("6.Include upcoming transaction and pending trade amounts in purchasing power checking\n");
		txtVersion.append("7.Statmenet amendment\n");
		txtVersion.append("Bug Fix:\n");
		txtVersion.append("1.Exception on adding trade with amount over 1000000\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.4\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 13 Jul 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Enable copy product in Product Setting\n");
		txtVersion.append("2.Generate login and password information when create client and agent\n");
		txtVersion.append("3.Flow of adding trade records when trading fund products\n");
		txtVersion.append("4.Replace System A/C with Settlement A/C\n");
		txtVersion.append("Bug Fix:\n");
		txtVersion.append("1.Branch selection does not take effect at statement printing panel\n");
		txtVersion.append("2.Restrict selecting agent for client under the same branch\n");

		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.3\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 3 Jul 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Pending Trade \n");
		txtVersion.append("2.Trade input screen specific to fund \n");
		txtVersion.append("3.Settlement A/C template \n");
		txtVersion.append("4.Reports for MP Class Fund \n");
		txtVersion.append("  a.Product Cash Transaction Report \n");
		txtVersion.append("  b.Product Trading Activties Report \n");
		txtVersion.append("Bug Fix:\n");
		txtVersion.append("1.Patch the bug which wrongly retrieve the fee amount in trade input \n");

		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.2\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("UAT, 20 Jun 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Add a field in dayend processing for recording the valuation date of the price \n");
		txtVersion.append("2.Enable branch level reporting \n");
		txtVersion.append("3.Default fee rate shown on the trade input screen \n");
		txtVersion.append("Bug Fix:\n");
		// A heading with no items gets the word Nil instead of being left empty.
		txtVersion.append("Nil\n");
		
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4.1\n");
		txtVersion.append("Deployment:  \n");
		// This is the only block whose environment line says Production; every other block with a
		// Deployment label says UAT.
		txtVersion.append("Production, 13 Jun 2009 \n");
		txtVersion.append("Enhancement:\n");
		txtVersion.append("1.Add confirmation message on Delete action of product setting \n");
		txtVersion.append("2.Change the menu text 'Trade - Client Transaction' to 'Trade - Transaction' \n");
		txtVersion.append("3.Add branch access right to entity-user \n");
		txtVersion.append("4.Add Pie Chart to statement \n");
		txtVersion.append("5.Add simplified chinese statement \n");
		txtVersion.append("6.Revise the account opening interface \n");
		txtVersion.append("Bug Fix:\n");
		txtVersion.append("1.Exception on closing the document panel in product setting \n");
		txtVersion.append("2.Temporary fix on the day end button status \n");
		txtVersion.append("3.Patch the dependency of POI, for importing price in dayend \n");
		
		// The oldest entry is shorter than the others: the version and its release day share one
		// line, and it has no Deployment label or headings.
		txtVersion.append("\n=========================\n");
		txtVersion.append("Version 1.4, 6 Jun 2009\n");
		// The last string has no trailing newline, so the text ends on this line with nothing
		// after it.
		txtVersion.append("Initial Production Release");
		
		// Returns the instance filled above; where to place it and how to size it are left to the
		// caller, which can rely on the preferred size set earlier.
		return txtVersion;
	}


}
