/*
 * Embeds the com.adobe.acrobat Viewer in a panel, loads the given URL and fits the page to the
 * panel's width. Any failure is printed and leaves the panel without a viewer.
 */
package com.zalrilio.feapp.ui;

import com.adobe.acrobat.Viewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PDFDocument  extends JPanel {

    private Viewer viewer;

    public PDFDocument( String url) {
        setLayout( new BorderLayout() );

		try {
			viewer = new Viewer();
			viewer.activate();
			viewer.setDocumentURL(url);

			viewer.execMenuItem("FitWidth");
			add(viewer, BorderLayout.CENTER);

        }
        catch(Exception e) {
			e.printStackTrace();
        }
    }
}
