package com.zalrilio.feapp.pAssetManagement.report.dailyreports;

/**
 * Filter panel for the Broker Commission (With Grouping) daily report
 * (Daily Reports/BrokerCommissionGrouping.rpt). It shares permission code 30338 with the plain
 * Broker Commission report and is the same report grouped, so it takes the same filters (branch,
 * client range, post date range, sort order and output file type) from PanelReportBrokerCommission;
 * only the report name and path, given by the menu, differ.
 */
public class PanelReportBrokerCommissionGrouping extends PanelReportBrokerCommission {
}
