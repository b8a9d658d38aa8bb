package com.zalrilio.model;

import java.math.BigDecimal;

/**
 * A client's parameters for one product: the product parameters with the client, market and
 * margin settings.
 */
public class FXClientProductParam extends FundProductParam {
    protected String sClientCode;
    protected int nMarketCode;
    protected int nForexProductCode;
    /**
     * The margins are BigDecimal and stay null until set, while the int fields start at 0.
     */
    protected BigDecimal numDayMargin;
    protected BigDecimal numDayHedgeMargin;
    protected int nMarginType;
    protected int nCommissionType;
    protected String sCategory;
}
