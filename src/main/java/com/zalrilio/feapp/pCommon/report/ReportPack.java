/*
 * Holds the menu item, path or paths, names, panel and two int values nAllow1 and nAllow2 for one
 * report entry, all in public mutable fields. The two constructors fill different subsets, and the
 * fields a constructor does not touch stay null or zero.
 */
package com.zalrilio.feapp.pCommon.report;

import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.IFXReportPanel;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

public class ReportPack {

    public JMenuItem jmnuItem;
    public String sReportPath;
    public String[] sReportPaths;
    public String sReportName;
    public String sReportLongName;
    public JDialog dlgReport;
    public IFXReportPanel pnlReport;
    public GESPanelReport pnlGESReport;
    public IFXPanelPM pnl;
    public int nAllow1, nAllow2;

    /**
     * Single-path form for an IFXReportPanel; it leaves sReportPaths, sReportLongName and
     * pnlGESReport null.
     */
    public ReportPack(JMenuItem jmnuItem, String sReportPath, String sReportName, IFXReportPanel pnlReport, int nAllow1, int nAllow2) {
        this.jmnuItem = jmnuItem;
        this.sReportPath = sReportPath;
        this.sReportName = sReportName;
        this.pnlReport = pnlReport;
        this.nAllow1 = nAllow1;
        this.nAllow2 = nAllow2;
    }

    /**
     * Multi-path form for a GESPanelReport, with a long name; it leaves sReportPath and pnlReport
     * null.
     */
    public ReportPack(JMenuItem jmnuItem, String[] sReportPaths, String sReportName, String sReportLongName, GESPanelReport pnlReport, int nAllow1, int nAllow2) {
        this.jmnuItem = jmnuItem;
        this.pnlGESReport = pnlReport;
        this.sReportName = sReportName;
        this.sReportLongName = sReportLongName;
        this.sReportPaths = sReportPaths;
        this.nAllow1 = nAllow1;
        this.nAllow2 = nAllow2;
    }
}
