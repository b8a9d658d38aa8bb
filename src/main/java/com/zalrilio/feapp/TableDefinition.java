/*
 * Maps a table class and a column position to that column's declared type, length, precision,
 * scale and nullability. Each table class gives its constructor a fresh Spec array, built with
 * text() for character columns and number() for numeric ones. The shared Column base keeps the
 * Spec whose position matches, and fails at construction for a position the table does not list.
 * The getters then read that Spec, isUnicodeCapable decides from the type id alone, and toString
 * gives the qualified column name.
 */
package com.zalrilio.feapp;

/**
 * Definitions of the table columns that entry fields are bound to: each column's SQL Server type
 * (numbered as sys.types numbers them), length, precision, scale and nullability. A GESTextField
 * or GESComboBox takes its input limits, tooltip and mandatory colour from them. Each table is an
 * inner class, made with the column's ordinal position in the table, for example
 * tblDef.new dbo_tblParty(2) for the party code.
 */
public class TableDefinition {
	// SQL Server type ids of the columns below.
	private static final int INT = 56;
	/**
	 * DECIMAL and INT are the type ids the specs below pass to number(); every text() call uses
	 * VARCHAR or NVARCHAR.
	 */
	private static final int DECIMAL = 106;
	private static final int VARCHAR = 167;
	private static final int NVARCHAR = 231;
	private static final int NCHAR = 239;
	private static final int NTEXT = 99;

	/**
	 * Passed as bNullable, so NULL means the column accepts null and NOT_NULL means it does not;
	 * isNullable returns this value unchanged.
	 */
	private static final boolean NULL = true;
	private static final boolean NOT_NULL = false;

	/**
	 * One column of a table.
	 */
	public interface iTableDefinition {
		/** SQL Server type id, e.g. 56 int, 106 decimal, 167 varchar, 231 nvarchar. */
		int getType();

		/** Characters the value may take: the declared length of a text column, the digits with
		 * sign and decimal point of a number. */
		int getMaxLength();

		/** Total digits of a number, 0 for text. */
		int getPrecision();

		/** Digits after the decimal point, 0 for text and integers. */
		int getScale();

		boolean isNullable();

		/** True for the national (unicode) text types. */
		boolean isUnicodeCapable();
	}

	/**
	 * What the database declares for a column.
	 */
	private static final class Spec {
		/**
		 * Ordinal position of the column in its table; the Column constructor matches the
		 * requested number against it.
		 */
		private final int nPosition;
		/**
		 * Column name; toString is the one place in this class that reads it.
		 */
		private final String sName;
		private final int nType;
		/**
		 * Maximum characters: the declared length for text, or the figure number() derives for
		 * numbers.
		 */
		private final int nLength;
		private final int nPrecision;
		private final int nScale;
		private final boolean bNullable;

		private Spec(int nPosition, String sName, int nType, int nLength, int nPrecision, int nScale, boolean bNullable) {
			this.nPosition = nPosition;
			this.sName = sName;
			this.nType = nType;
			this.nLength = nLength;
			this.nPrecision = nPrecision;
			this.nScale = nScale;
			this.bNullable = bNullable;
		}
	}

	/**
	 * Character columns carry no precision or scale, so both are 0 and the length is the declared
	 * one; text(2, "sPartyCode", VARCHAR, 20, NOT_NULL) gives 20.
	 */
	private static Spec text(int nPosition, String sName, int nType, int nLength, boolean bNullable) {
		return new Spec(nPosition, sName, nType, nLength, 0, 0, bNullable);
	}

	/**
	 * A number takes its digits, a sign and, with a scale, the decimal point.
	 */
	private static Spec number(int nPosition, String sName, int nType, int nPrecision, int nScale, boolean bNullable) {
		// Length is precision, plus 1 for the decimal point when scale is positive, plus 1 for the
		// sign. DECIMAL(28,4) gives 28 + 1 + 1 = 30. DECIMAL(4,1) gives 6, which fits -999.9.
		return new Spec(nPosition, sName, nType, nPrecision + (nScale > 0 ? 1 : 0) + 1, nPrecision, nScale, bNullable);
	}

	/**
	 * Base of the table classes: the column at the given position of the table.
	 */
	private abstract static class Column implements iTableDefinition {
		/**
		 * Table name without the dbo prefix; toString adds the prefix.
		 */
		private final String sTable;
		private final Spec spec;

		/**
		 * Scans the array in order and keeps the first Spec at nColumn. When none matches,
		 * construction throws, so an unlisted position fails as soon as the object is built rather
		 * than when a getter is called.
		 */
		protected Column(String sTable, int nColumn, Spec[] specs) {
			Spec found = null;
			for (Spec s : specs) {
				if (s.nPosition == nColumn) {
					found = s;
					break;
				}
			}
			if (found == null) {
				throw new IllegalArgumentException("No definition for column " + nColumn + " of dbo." + sTable);
			}
			this.sTable = sTable;
			this.spec = found;
		}

		public int getType() {
			return spec.nType;
		}

		/**
		 * For numeric columns this is the figure number() derived, not the precision.
		 */
		public int getMaxLength() {
			return spec.nLength;
		}

		public int getPrecision() {
			return spec.nPrecision;
		}

		public int getScale() {
			return spec.nScale;
		}

		public boolean isNullable() {
			return spec.bNullable;
		}

		/**
		 * Decided by type id alone: nvarchar, nchar and ntext count; varchar, decimal and int do
		 * not.
		 */
		public boolean isUnicodeCapable() {
			return spec.nType == NVARCHAR || spec.nType == NCHAR || spec.nType == NTEXT;
		}

		/**
		 * For example, new dbo_tblParty(3) prints dbo.tblParty.sPartyName.
		 */
		public String toString() {
			return "dbo." + sTable + "." + spec.sName;
		}
	}

	/** dbo.tblAgent */
	public class dbo_tblAgent extends Column {
		/**
		 * Positions 1 and 2 are the only ones defined; any other nColumn throws
		 * IllegalArgumentException.
		 */
		public dbo_tblAgent(int nColumn) {
			super("tblAgent", nColumn, new Spec[] {
				text(1, "sExchange", VARCHAR, 10, NOT_NULL),
				text(2, "sPartyCode", VARCHAR, 20, NOT_NULL)
			});
		}
	}

	/** dbo.tblApplicant */
	public class dbo_tblApplicant extends Column {
		public dbo_tblApplicant(int nColumn) {
			// The positions are not contiguous: 6, 10, 11 and 20 to 26 are listed, so a request
			// for position 1, for example, throws.
			super("tblApplicant", nColumn, new Spec[] {
				text(6, "sName", NVARCHAR, 200, NOT_NULL),
				text(10, "sOtherName", NVARCHAR, 100, NULL),
				text(11, "sOtherNameCht", NVARCHAR, 100, NULL),
				text(20, "sCorpType", NVARCHAR, 50, NULL),
				text(21, "sCorpName", NVARCHAR, 200, NULL),
				text(22, "sCorpNameCht", NVARCHAR, 200, NULL),
				text(23, "sInCorpPlace", NVARCHAR, 100, NULL),
				text(24, "sCorpNature", NVARCHAR, 100, NULL),
				text(25, "sWebsiteCorp", VARCHAR, 200, NULL),
				text(26, "sTrustName", NVARCHAR, 200, NULL)
			});
		}
	}

	/** dbo.tblApplicantBeneficiary */
	public class dbo_tblApplicantBeneficiary extends Column {
		public dbo_tblApplicantBeneficiary(int nColumn) {
			// sName at position 3 is the one column in this list that is not nullable.
			super("tblApplicantBeneficiary", nColumn, new Spec[] {
				text(3, "sName", NVARCHAR, 200, NOT_NULL),
				text(4, "sNameCht", NVARCHAR, 200, NULL),
				text(5, "sPhone", VARCHAR, 30, NULL),
				text(6, "sFax", VARCHAR, 30, NULL),
				text(7, "sEmail", VARCHAR, 100, NULL),
				text(9, "sAddress1", NVARCHAR, 200, NULL),
				text(10, "sNameOfClass", NVARCHAR, 100, NULL)
			});
		}
	}

	/** dbo.tblApplicantIDDoc */
	public class dbo_tblApplicantIDDoc extends Column {
		public dbo_tblApplicantIDDoc(int nColumn) {
			// sNumber (5) is varchar and not nullable, so isUnicodeCapable is false for it;
			// sDocType (4) is nvarchar and nullable.
			super("tblApplicantIDDoc", nColumn, new Spec[] {
				text(4, "sDocType", NVARCHAR, 50, NULL),
				text(5, "sNumber", VARCHAR, 50, NOT_NULL)
			});
		}
	}

	/** dbo.tblApplicantLegalCounsel */
	public class dbo_tblApplicantLegalCounsel extends Column {
		public dbo_tblApplicantLegalCounsel(int nColumn) {
			super("tblApplicantLegalCounsel", nColumn, new Spec[] {
				text(2, "sName", NVARCHAR, 200, NOT_NULL),
				text(3, "sCPName", NVARCHAR, 200, NULL),
				text(4, "sAddress1", NVARCHAR, 200, NULL),
				text(5, "sAddress2", NVARCHAR, 200, NULL)
			});
		}
	}

	/** dbo.tblBranch */
	public class dbo_tblBranch extends Column {
		public dbo_tblBranch(int nColumn) {
			// Positions 2 to 16 are all listed; position 1 is not, so it throws.
			super("tblBranch", nColumn, new Spec[] {
				text(2, "sBranchName", NVARCHAR, 20, NOT_NULL),
				text(3, "sBranchDescription", NVARCHAR, 40, NULL),
				text(4, "sBranchCompanyName", NVARCHAR, 200, NULL),
				text(5, "sBranchAddressBuilding", NVARCHAR, 200, NULL),
				text(6, "sBranchAddressStreet", NVARCHAR, 200, NULL),
				text(7, "sBranchAddressCity", NVARCHAR, 100, NULL),
				text(8, "sBranchCompanyNameCht", NVARCHAR, 200, NULL),
				text(9, "sBranchAddressBuildingCht", NVARCHAR, 200, NULL),
				text(10, "sBranchAddressStreetCht", NVARCHAR, 200, NULL),
				text(11, "sBranchAddressCityCht", NVARCHAR, 100, NULL),
				text(12, "sPhone", VARCHAR, 30, NULL),
				text(13, "sFax", VARCHAR, 30, NULL),
				text(14, "sWWW", VARCHAR, 200, NULL),
				text(15, "sAdminEmail", VARCHAR, 100, NULL),
				text(16, "sLicense", VARCHAR, 50, NULL)
			});
		}
	}

	/** dbo.tblClient */
	public class dbo_tblClient extends Column {
		public dbo_tblClient(int nColumn) {
			// The listed positions run from 2 to 57 with gaps; a position between them that is not
			// listed, such as 3, throws.
			super("tblClient", nColumn, new Spec[] {
				text(2, "sClientCode", VARCHAR, 20, NOT_NULL),
				text(20, "sBeneficiaryName", NVARCHAR, 200, NULL),
				text(21, "sBeneficiaryAccNo", VARCHAR, 50, NULL),
				text(24, "sBankName", NVARCHAR, 200, NULL),
				text(25, "sBankSwiftCode", VARCHAR, 20, NULL),
				text(26, "sBankAccNo", VARCHAR, 50, NULL),
				text(27, "sBankAddress1", NVARCHAR, 200, NULL),
				text(28, "sBankAddress2", NVARCHAR, 200, NULL),
				text(29, "sBankCountry", NVARCHAR, 50, NULL),
				text(30, "sBankPostal", VARCHAR, 20, NULL),
				text(31, "sCorrBankName", NVARCHAR, 200, NULL),
				text(32, "sCorrBankSwiftCode", VARCHAR, 20, NULL),
				text(52, "sTPAName", NVARCHAR, 200, NULL),
				text(53, "sTPAID", VARCHAR, 50, NULL),
				text(55, "sTPARelationDetails", NVARCHAR, 200, NULL),
				text(57, "sBankAccBeneficiaryName", NVARCHAR, 200, NULL)
			});
		}
	}

	/** dbo.tblClientApplicant */
	public class dbo_tblClientApplicant extends Column {
		public dbo_tblClientApplicant(int nColumn) {
			// Mixes text and number columns: numEmpDuration is DECIMAL(4,1), so getMaxLength gives
			// 4 + 1 + 1 = 6 and getScale gives 1.
			super("tblClientApplicant", nColumn, new Spec[] {
				text(7, "sPhoneOffice", VARCHAR, 30, NULL),
				number(14, "numEmpDuration", DECIMAL, 4, 1, NULL),
				text(20, "sOccupation", NVARCHAR, 100, NULL)
			});
		}
	}

	/** dbo.tblClientDocument */
	public class dbo_tblClientDocument extends Column {
		public dbo_tblClientDocument(int nColumn) {
			super("tblClientDocument", nColumn, new Spec[] {
				text(4, "sDocName", NVARCHAR, 100, NOT_NULL),
				text(5, "sDocDesc", NVARCHAR, 200, NULL)
			});
		}
	}

	/** dbo.tblClientEstimatedTrans */
	public class dbo_tblClientEstimatedTrans extends Column {
		public dbo_tblClientEstimatedTrans(int nColumn) {
			// numAmount is DECIMAL(28,4) and not nullable: max length 28 + 1 + 1 = 30, scale 4.
			super("tblClientEstimatedTrans", nColumn, new Spec[] {
				number(15, "numAmount", DECIMAL, 28, 4, NOT_NULL)
			});
		}
	}

	/** dbo.tblCustodianDetail */
	public class dbo_tblCustodianDetail extends Column {
		public dbo_tblCustodianDetail(int nColumn) {
			super("tblCustodianDetail", nColumn, new Spec[] {
				text(6, "sPortfolioNo", VARCHAR, 50, NULL),
				text(7, "sCustodianAccNo", VARCHAR, 50, NULL)
			});
		}
	}

	/** dbo.tblDistChannel */
	public class dbo_tblDistChannel extends Column {
		public dbo_tblDistChannel(int nColumn) {
			super("tblDistChannel", nColumn, new Spec[] {
				text(1, "sDistChannelCode", VARCHAR, 10, NOT_NULL),
				text(2, "sName", NVARCHAR, 40, NOT_NULL),
				text(3, "sAddress", NVARCHAR, 200, NULL)
			});
		}
	}

	/** dbo.tblInstructionDividend */
	public class dbo_tblInstructionDividend extends Column {
		public dbo_tblInstructionDividend(int nColumn) {
			// The five numeric columns are all DECIMAL(28,8): precision 28, scale 8, max length
			// 30.
			super("tblInstructionDividend", nColumn, new Spec[] {
				text(2, "sProductCode", VARCHAR, 20, NOT_NULL),
				number(5, "numAmountPerUnit", DECIMAL, 28, 8, NULL),
				number(6, "numUnitPerLot", DECIMAL, 28, 8, NULL),
				number(7, "numLotSize", DECIMAL, 28, 8, NULL),
				number(11, "numLastValuationPrice", DECIMAL, 28, 8, NULL),
				number(13, "numExDatePrice", DECIMAL, 28, 8, NULL)
			});
		}
	}

	/** dbo.tblOrder */
	public class dbo_tblOrder extends Column {
		public dbo_tblOrder(int nColumn) {
			// numPortion, DECIMAL(9,4), gets max length 9 + 1 + 1 = 11 and is the one nullable
			// column here.
			super("tblOrder", nColumn, new Spec[] {
				number(18, "numUnit", DECIMAL, 28, 8, NOT_NULL),
				number(19, "numPrice", DECIMAL, 28, 8, NOT_NULL),
				number(20, "numAmount", DECIMAL, 28, 4, NOT_NULL),
				number(27, "numPortion", DECIMAL, 9, 4, NULL)
			});
		}
	}

	/** dbo.tblParty */
	public class dbo_tblParty extends Column {
		public dbo_tblParty(int nColumn) {
			super("tblParty", nColumn, new Spec[] {
				text(2, "sPartyCode", VARCHAR, 20, NOT_NULL),
				text(3, "sPartyName", NVARCHAR, 100, NOT_NULL),
				text(4, "sPartyFullName", NVARCHAR, 200, NULL),
				text(7, "sRemark", NVARCHAR, 200, NULL),
				text(8, "sAddressBuilding", NVARCHAR, 200, NULL),
				text(9, "sAddressStreet", NVARCHAR, 200, NULL),
				text(10, "sAddressCity", NVARCHAR, 100, NULL),
				text(11, "sPhone", VARCHAR, 30, NULL),
				text(12, "sFax", VARCHAR, 30, NULL),
				text(13, "sAttn", NVARCHAR, 100, NULL),
				text(14, "sBID", VARCHAR, 20, NULL),
				text(15, "sBIC", VARCHAR, 20, NULL)
			});
		}
	}

	/** dbo.tblProduct */
	public class dbo_tblProduct extends Column {
		public dbo_tblProduct(int nColumn) {
			// Positions 1 and 5 are text; 35, 40 and 41 are numbers with scale 8, 4 and 4, each
			// with max length 30.
			super("tblProduct", nColumn, new Spec[] {
				text(1, "sProductCode", VARCHAR, 20, NOT_NULL),
				text(5, "sProductDesc", NVARCHAR, 200, NOT_NULL),
				number(35, "numNominalValue", DECIMAL, 28, 8, NULL),
				number(40, "numNonPIAlert", DECIMAL, 28, 4, NULL),
				number(41, "numNonPICap", DECIMAL, 28, 4, NULL)
			});
		}
	}

	/** dbo.tblProductDocument */
	public class dbo_tblProductDocument extends Column {
		public dbo_tblProductDocument(int nColumn) {
			// At 500 characters, sUrl is the longest text column in this class.
			super("tblProductDocument", nColumn, new Spec[] {
				text(8, "sUrl", VARCHAR, 500, NULL)
			});
		}
	}

	/** dbo.tblProductMaster */
	public class dbo_tblProductMaster extends Column {
		public dbo_tblProductMaster(int nColumn) {
			super("tblProductMaster", nColumn, new Spec[] {
				text(2, "sMasterProductCode", VARCHAR, 10, NOT_NULL),
				text(3, "sMasterProductDesc", NVARCHAR, 40, NOT_NULL),
				text(4, "sMasterProductDescCht", NVARCHAR, 40, NULL)
			});
		}
	}

	/** dbo.tblProductStructural */
	public class dbo_tblProductStructural extends Column {
		public dbo_tblProductStructural(int nColumn) {
			// numRate is DECIMAL(18,8): max length 18 + 1 + 1 = 20.
			super("tblProductStructural", nColumn, new Spec[] {
				number(24, "numRate", DECIMAL, 18, 8, NULL)
			});
		}
	}

	/** dbo.tblSettlementAgent */
	public class dbo_tblSettlementAgent extends Column {
		public dbo_tblSettlementAgent(int nColumn) {
			super("tblSettlementAgent", nColumn, new Spec[] {
				text(3, "sSettlementAgent", NVARCHAR, 200, NOT_NULL)
			});
		}
	}

	/** dbo.tblTrailerFeeSchedule */
	public class dbo_tblTrailerFeeSchedule extends Column {
		public dbo_tblTrailerFeeSchedule(int nColumn) {
			// An INT column with scale 0 gets no decimal-point character: length 10 + 0 + 1 = 11,
			// which fits -2147483648.
			super("tblTrailerFeeSchedule", nColumn, new Spec[] {
				number(4, "nMinLoyaltyPeriod", INT, 10, 0, NOT_NULL)
			});
		}
	}
}
