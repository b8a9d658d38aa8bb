/*
 * Wraps a supplied IECanvas in its own top-level frame, loads the given URL into it at
 * construction, and resizes the canvas to the content pane whenever setSize is called.
 */
package com.zalrilio.feapp.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class PanelWeb extends JFrame {

    private IECanvas ieCanvas;

    public PanelWeb() {
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        }
    }

    public PanelWeb(Frame frame, IECanvas ieCanvas, String title, String strUrl) {
        super(title);

        this.ieCanvas = ieCanvas;
        this.ieCanvas.showURL(strUrl);
        setLayout(new BorderLayout());
        add(ieCanvas, BorderLayout.CENTER);
    }

    public PanelWeb(Dialog dialog, IECanvas ieCanvas, String title, String strUrl) {
        super(title);

        this.ieCanvas = ieCanvas;
        this.ieCanvas.showURL(strUrl);
        setLayout(new BorderLayout());
        add(ieCanvas, BorderLayout.CENTER);
    }

    /**
     * The canvas follows the content pane's size, not the frame's size, which also includes the
     * title bar and borders.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        ieCanvas.setSize(getContentPane().getWidth(), getContentPane().getHeight());
    }
}
