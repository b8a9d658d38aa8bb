package com.zalrilio.feapp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.StandInTestCase;
import com.zalrilio.feapp.pCommon.TemplateWorker;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.model.FXResultSet;

import org.junit.Test;

/** Setting > Branch Settings and Setting > Template, through the workers as their panels call them. */
public class BranchTemplateSettingTest extends StandInTestCase {

	/**
	 * Fixes every company, address, contact and channel field so each call varies only by action,
	 * code, name and description; the trailing "DC1" is read back as sDistChannelCode after the
	 * edit.
	 */
	private FXResultSet manageBranch(int nAction, int nBranchCode, String sName, String sDescription) throws Exception {
		return controlMgr.getBranchWorker().manageBranch(controlMgr.getSessionID(), nAction, nBranchCode, sName, sDescription,
				"Kowloon Co", "Tower 1", "Nathan Road", "Kowloon", null, null, null, null, "2345 6789", null, null,
				"admin@kowloon.test", null, null, null, null, null, "DC1");
	}

	@Test
	public void branchIsAddedWithTheNextCodeEditedAndADuplicateNameRefused() throws Exception {
		assertTrue(new GenericSqlResultHandler(manageBranch(1, -1, "Kowloon", "Kowloon branch")).isSuccess());
		// "kowloon" differs from the saved "Kowloon" only in case, so this refusal requires the
		// duplicate-name check to ignore case.
		assertFalse(new GenericSqlResultHandler(manageBranch(1, -1, "kowloon", "Again")).isSuccess());

		// A code of -1 with the partial name "Kowl" searches by name rather than by code.
		FXResultSet rst = controlMgr.getBranchWorker().getBranchList(controlMgr.getSessionID(), -1, "Kowl", null, null);
		assertTrue(rst.next());
		int nBranchCode = rst.getInt("nBranchCode");
		// The new branch is expected to get code 2, so this assertion depends on which branches
		// exist before the add.
		assertEquals(2, nBranchCode);
		assertTrue(new GenericSqlResultHandler(manageBranch(2, nBranchCode, "Kowloon", "Kowloon East")).isSuccess());
		// Reading back by the exact code with no name filter confirms the edit landed on the same
		// row.
		rst = controlMgr.getBranchWorker().getBranchList(controlMgr.getSessionID(), nBranchCode, null, null, null);
		rst.next();
		assertEquals("Kowloon East", rst.getString("sBranchDescription"));
		assertEquals("DC1", rst.getString("sDistChannelCode"));
	}

	@Test
	public void templateIsSavedWithItsProductsAndEditedAndADuplicateNameRefused() throws Exception {
		TemplateWorker w = controlMgr.getTemplateWorker();
		// The product list is semicolon-delimited with separators at both ends; the true flag is
		// read back below as bProductRestrict.
		assertTrue(new GenericSqlResultHandler(w.manageSACTemplate(1, -1, "Bank HKD", "BANK1", "001-1", "HKD", true, ";P1;P2;")).isSuccess());
		// Same name but different currency, account and an empty list ";" is still refused, so the
		// name alone decides duplicates.
		assertFalse(new GenericSqlResultHandler(w.manageSACTemplate(1, -1, "Bank HKD", null, null, "USD", false, ";")).isSuccess());

		FXResultSet rst = w.getSACTemplateList();
		assertTrue(rst.next());
		int nID = rst.getInt("nID");
		assertTrue(rst.getBoolean("bProductRestrict"));
		// The edit narrows the products from P1 and P2 to P2 alone and changes the account number
		// to 001-2.
		assertTrue(new GenericSqlResultHandler(w.manageSACTemplate(2, nID, "Bank HKD", "BANK1", "001-2", "HKD", true, ";P2;")).isSuccess());

		rst = w.getSACTemplateList(nID);
		rst.next();
		assertEquals("001-2", rst.getString("sSettlementAccNo"));
		// the template products as the cache gives them to the other screens (the cursor on the first row)
		rst = w.getSACTemplateProductCache(null);
		assertEquals(nID, rst.getInt("nID"));
		assertEquals("P2", rst.getString("sProductCode"));
		// With only this template saved, a single P2 row shows that the edit replaced the product
		// list rather than adding to it.
		assertFalse(rst.next());
	}
}
