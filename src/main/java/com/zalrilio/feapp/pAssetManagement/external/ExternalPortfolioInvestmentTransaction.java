/*
 * Binds the external portfolio grid to the external investment transaction table.
 */
package com.zalrilio.feapp.pAssetManagement.external;

public class ExternalPortfolioInvestmentTransaction extends ExternalPortfolio
{
    public ExternalPortfolioInvestmentTransaction()
    {
        super(Table_InvestmentTransaction);
    }
}
