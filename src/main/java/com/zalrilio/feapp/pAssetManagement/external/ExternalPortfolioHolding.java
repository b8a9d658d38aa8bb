/*
 * Binds the external portfolio grid to the external holding table.
 */
package com.zalrilio.feapp.pAssetManagement.external;

public class ExternalPortfolioHolding extends ExternalPortfolio
{
    public ExternalPortfolioHolding()
    {
        super(Table_Holding);
    }
}
