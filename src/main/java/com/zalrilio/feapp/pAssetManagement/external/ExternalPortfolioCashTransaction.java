/*
 * Binds the external portfolio grid to the external cash transaction table.
 */
package com.zalrilio.feapp.pAssetManagement.external;

public class ExternalPortfolioCashTransaction extends ExternalPortfolio
{
    public ExternalPortfolioCashTransaction()
    {
        super(Table_CashTransaction);
    }
}
