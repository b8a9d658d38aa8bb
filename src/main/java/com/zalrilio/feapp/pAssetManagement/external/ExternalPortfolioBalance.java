/*
 * Binds the external portfolio grid to the external cash balance table.
 */
package com.zalrilio.feapp.pAssetManagement.external;

public class ExternalPortfolioBalance extends ExternalPortfolio
{
    public ExternalPortfolioBalance()
    {
        super(Table_CashBalance);
    }
}
