/*
 * AWT canvas that hosts a native browser view through `Win32Interface`, keyed by the canvas's
 * native window handle. The handle is obtained only in `addNotify`, after the peer exists. Until
 * then `m_hWnd` is 0, `showURL` only records the URL and the size overrides resize only the
 * canvas. Once the handle is known, every resize is forwarded to the native view.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.Win32Interface;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;

public class IECanvas extends Canvas
{
    private String m_strURL = "";
    /**
     * 0 means the native peer has not been created yet.
     */
    private int m_hWnd = 0;
    
    public IECanvas(String strURL)
    {
        // A null or empty URL keeps the current one.
        if (strURL != null && strURL.length() > 0)
            m_strURL = strURL;
    }
    
	public void addNotify()
	{
		super.addNotify();
		
		m_hWnd = Win32Interface.getNativeWindowHandle(this);
		
	    Win32Interface.initializeWInterfaceIE(m_hWnd, m_strURL);

		// Pauses 100 ms between initializing the native view and sizing it; an interrupt is
		// ignored.
		try { Thread.sleep(100); } catch (InterruptedException ex) {}
		Win32Interface.resizeWInterfaceIE(m_hWnd, getWidth(), getHeight());
	}
	
	public boolean showURL(String strURL)
	{
        if (strURL != null && strURL.length() > 0)
            m_strURL = strURL;
        
	    if (m_hWnd != 0)
	    {
	    	Win32Interface.initializeWInterfaceIE(m_hWnd, m_strURL);
	    	
			try { Thread.sleep(100); } catch (InterruptedException ex) {}
			Win32Interface.resizeWInterfaceIE(m_hWnd, getWidth(), getHeight());
	    	
	        return true;
	    }
	    
		return false;
	}
	
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		
	    if (m_hWnd != 0)
	    	Win32Interface.resizeWInterfaceIE(m_hWnd, width, height);
	}
	
	public void setSize(Dimension d)
	{
		super.setSize(d);
		
	    if (m_hWnd != 0)
	    	Win32Interface.resizeWInterfaceIE(m_hWnd, d.width, d.height);
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		
	    if (m_hWnd != 0)
	    	Win32Interface.resizeWInterfaceIE(m_hWnd, width, height);
	}
	
	public void setBounds(Rectangle r)
	{
		super.setBounds(r);
		
	    if (m_hWnd != 0)
	    	Win32Interface.resizeWInterfaceIE(m_hWnd, r.width, r.height);
	}
}
