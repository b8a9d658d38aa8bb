package com.adobe.acrobat;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;

/**
 * Stand-in for the Acrobat Viewer bean (com.adobe.acrobat.Viewer), the PDF viewer component that
 * PDFDocument embeds; the bean is not published anywhere the build can reach. It has the members
 * PDFDocument calls. It shows a document that the server sends as HTML or plain text, as the
 * report server stand-in does; for any other type, a PDF included, it says what it got.
 */
public class Viewer extends JPanel {
	private final JEditorPane pane = new JEditorPane();
	private final JScrollPane scroller = new JScrollPane(pane);
	private boolean bActive = false;

	public Viewer() throws Exception {
		super(new BorderLayout());
		pane.setEditable(false);
	}

	/**
	 * Makes the viewer ready to show documents; required before setDocumentURL.
	 */
	public void activate() throws Exception {
		if (!bActive) {
			add(scroller, BorderLayout.CENTER);
			bActive = true;
		}
	}

	/**
	 * Fetches the document once (a ticket URL may serve it only once) and shows it.
	 */
	public void setDocumentURL(String sUrl) throws Exception {
		if (!bActive) {
			throw new IllegalStateException("Viewer is not activated");
		}
		URL url = new URL(sUrl);
		URLConnection conn = url.openConnection();
		String sContentType = conn.getContentType();
		byte[] content;
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			content = out.toByteArray();
		} finally {
			in.close();
		}

		String sType = sContentType == null ? "" : sContentType.toLowerCase();
		if (sType.startsWith("text/html")) {
			pane.setContentType("text/html");
			((HTMLDocument) pane.getDocument()).setBase(url);
			pane.setText(new String(content, getCharset(sType)));
		} else if (sType.startsWith("text/plain")) {
			pane.setContentType("text/plain");
			pane.setText(new String(content, getCharset(sType)));
		} else {
			// The Acrobat bean renders PDFs; here a PDF only gets this message.
			pane.setContentType("text/plain");
			pane.setText("The document at " + sUrl + " is of type " + sContentType + " (" + content.length
					+ " bytes), which this viewer cannot display.");
		}
		pane.setCaretPosition(0);
	}

	/**
	 * Runs a command of the viewer's menu. "FitWidth" fits the document to the viewer's width, so
	 * it scrolls only up and down.
	 */
	public void execMenuItem(String sMenuItem) throws Exception {
		if ("FitWidth".equals(sMenuItem)) {
			scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		} else {
			throw new IllegalArgumentException("Menu item not supported: " + sMenuItem);
		}
	}

	/**
	 * The charset named in the content type, UTF-8 when there is none.
	 */
	private static Charset getCharset(String sContentType) {
		int nIndex = sContentType.indexOf("charset=");
		if (nIndex >= 0) {
			String sName = sContentType.substring(nIndex + "charset=".length()).split(";")[0].trim().replace("\"", "");
			if (Charset.isSupported(sName)) {
				return Charset.forName(sName);
			}
		}
		return Charset.forName("UTF-8");
	}
}
