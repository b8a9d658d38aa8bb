package com.zalrilio.feapp.pAssetManagement.report.dailyreports;

/**
 * Filter panel for the Cash Transaction daily report (Daily Reports/CashTransaction.rpt). The cash
 * transaction filters (domain, branch, client, settlement account and date range) are the ones
 * PanelReportProductCashTransaction already holds, so this menu entry takes them from there; only
 * the report name and path, given by the menu, differ.
 */
public class PanelReportCashTransaction extends PanelReportProductCashTransaction {
}
