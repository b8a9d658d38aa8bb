/*
 * Acts as the desktop manager of one JDesktopPane, which the constructor registers, so Swing sends
 * drag and resize events of its internal frames here. While magnet mode is on, a frame being
 * dragged or resized snaps to the nearby edges of other visible frames and of the desktop. At the
 * end of a drag it can pull the frame back inside chosen desktop sides. When the desktop sits in a
 * JScrollPane's viewport, it grows the preferred size to cover all frames so the scrollbars follow
 * them.
 */
package com.zalrilio.util;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class JInternalFrameManager extends DefaultDesktopManager {

	/**
	 * Selectors for setLimitBound and isLimitBound; ALL sets or tests the four side flags
	 * together.
	 */
	public static final int LIMIT_BOUND_ALL = 0;
	public static final int LIMIT_BOUND_TOP = 1;
	public static final int LIMIT_BOUND_LEFT = 2;
	public static final int LIMIT_BOUND_BOTTOM = 3;
	public static final int LIMIT_BOUND_RIGHT = 4;

	private JDesktopPane m_JDesktopPane;
	private boolean m_bLimitBoundTop = false;
	private boolean m_bLimitBoundLeft = false;
	private boolean m_bLimitBoundBottom = false;
	private boolean m_bLimitBoundRight = false;
	/**
	 * Checked once in the constructor: true only when the desktop's parent is a JViewport whose
	 * parent is a JScrollPane.
	 */
	private boolean m_bHaveScrollPane = false;
	
	private boolean m_bUseMagnet = false;
	/**
	 * Snap distance in pixels: an edge snaps only when its gap is nonzero and strictly below this
	 * value.
	 */
	private int m_nMagnetSize = 6;
	
	public JInternalFrameManager(JDesktopPane jDesktopPane, boolean bUseMagnet) {
		super();
		if( jDesktopPane == null )
			throw new NullPointerException();
		m_bUseMagnet = bUseMagnet;
		m_JDesktopPane = jDesktopPane;
		m_JDesktopPane.setDesktopManager(this);
		m_bHaveScrollPane = m_JDesktopPane.getParent() instanceof JViewport
			&&
			m_JDesktopPane.getParent().getParent() instanceof JScrollPane;
	}
	
    public void endDraggingFrame(JComponent f) {
    	if( !(f instanceof JInternalFrame) )
    		return;
    	JInternalFrame jInternalFrame = (JInternalFrame)f;
		// -1 means no limit flag is set; with any flag set, both take the frame's current
		// coordinates, so the frame is re-placed even when nothing moved.
		int x = -1;
		int y = -1;
		if( m_bLimitBoundTop || m_bLimitBoundLeft || m_bLimitBoundBottom || m_bLimitBoundRight ){
			Rectangle jRec = jInternalFrame.getBounds();
			Rectangle lRec = m_JDesktopPane.getBounds();
			x = jRec.x;
			y = jRec.y;
			if( m_bLimitBoundTop && jRec.y < 0 )
				y = 0;
			if( m_bLimitBoundLeft && jRec.x < 0 )
				x = 0;
			// Bottom and right run after top and left, so they win for a frame larger than the
			// desktop: height 400, frame height 500, y -10 becomes 0 at the top check, then -100
			// here.
			if( m_bLimitBoundBottom && jRec.y + jRec.height > 0 + lRec.height )
				y = 0 + lRec.height - jRec.height;
			if( m_bLimitBoundRight && jRec.x + jRec.width > 0 + lRec.width )
				x = 0 + lRec.width - jRec.width;
		}
		if( x != -1 || y != -1 ){
			jInternalFrame.setLocation(x,y);
			m_JDesktopPane.repaint();
		}
		// Runs after the final placement, so the scroll extent matches where the frame ended up.
		refreshScrollPane();
		super.endDraggingFrame(f);
    }

    /**
     * True when the closed ranges [c1, c1+l1] and [c2, c2+l2] overlap or just touch: (0,10)
     * against (10,5) counts.
     */
    private boolean isIntersect(int nCoordin1,int nLength1,int nCoordin2,int nLength2){
    	return (nCoordin1 >= nCoordin2 && nCoordin1 <= nCoordin2 + nLength2)
    		|| (nCoordin2 >= nCoordin1 && nCoordin2 <= nCoordin1 + nLength1);
    }
    
    /**
     * pt starts at the proposed origin, and each matching test overwrites it, so later tests win.
     * The desktop-edge tests run last and override snaps to frames.
     */
    public void dragFrame(JComponent f, int newX, int newY) {
    	Point pt = new Point(newX,newY);
		if( m_bUseMagnet && f instanceof JInternalFrame ){
			JInternalFrame jInternalFrame = (JInternalFrame)f;
			Rectangle jRec = jInternalFrame.getBounds();
			Rectangle lRec = m_JDesktopPane.getBounds();
			int nMagnet = m_nMagnetSize;
			
			JInternalFrame[] jInterFrames = m_JDesktopPane.getAllFrames();
			// Starts at index 1, so the first frame in getAllFrames is never a snap target.
			for(int i=1;i<jInterFrames.length;i++){
				if( jInternalFrame != jInterFrames[i]
				&&  jInterFrames[i] != null
				&&  jInterFrames[i].isVisible() ){
					Rectangle rect = jInterFrames[i].getBounds();
					// Left edge to the other frame's right edge, when their vertical spans meet:
					// right edge 300, newX 304, gap 4 < 6, so pt.x becomes 300.
					if( isIntersect(newY,jRec.height,rect.y,rect.height)
						&& rect.x + rect.width - newX != 0
						&& Math.abs(rect.x + rect.width - newX) < nMagnet)
						pt.x = rect.x + rect.width;
					if( isIntersect(newY,jRec.height,rect.y,rect.height)
						&&newX + jRec.width - rect.x != 0
						&&Math.abs(newX + jRec.width - rect.x) < nMagnet)
						pt.x = rect.x - jRec.width;
					// Same pair of tests along the vertical axis, for horizontally overlapping
					// frames.
					if( isIntersect(newX,jRec.width,rect.x,rect.width)
						&&rect.y + rect.height - newY != 0
						&&Math.abs(rect.y + rect.height - newY) < nMagnet)
						pt.y = rect.y + rect.height;
					if( isIntersect(newX,jRec.width,rect.x,rect.width)
						&&newY + jRec.height - rect.y != 0
						&&Math.abs(newY + jRec.height - rect.y) < nMagnet)
						pt.y = rect.y - jRec.height;
				}
			}
			// Desktop edges are measured from (0,0) to the desktop's width and height.
			if( newX - 0 != 0
					&& Math.abs(newX - 0) < nMagnet)
				pt.x = 0;
			if( newX + jRec.width - 0 - lRec.width != 0
					&& Math.abs(newX + jRec.width - 0 - lRec.width) < nMagnet)
				pt.x = 0 + lRec.width - jRec.width;
			if( newY - 0 != 0
					&& Math.abs(newY - 0) < nMagnet)
				pt.y = 0;
			if( newY + jRec.height - 0 - lRec.height != 0
					&& Math.abs(newY + jRec.height - 0 - lRec.height) < nMagnet)
				pt.y = 0 + lRec.height - jRec.height;
		}
    	super.dragFrame(f,pt.x,pt.y);
    }

    /**
     * Uses the same tests as dragFrame, but on the proposed bounds. Snapping the left or top edge
     * moves the origin and grows the size by the same amount, so the opposite edge stays put.
     * Snapping the right or bottom edge keeps the origin and sets the size to reach the target.
     */
    public void resizeFrame(JComponent f,int newX,int newY,int newWidth,int newHeight){
    	Point pt = new Point(newX,newY);
    	int nWidth = newWidth;
    	int nHeight = newHeight;
		if( m_bUseMagnet && f instanceof JInternalFrame )
		{
			JInternalFrame jInternalFrame = (JInternalFrame)f;
			Rectangle jRec = jInternalFrame.getBounds();
			Rectangle lRec = m_JDesktopPane.getBounds();
			int nMagnet = m_nMagnetSize;

			JInternalFrame[] jInterFrames = m_JDesktopPane.getAllFrames();
			for(int i=1;i<jInterFrames.length;i++){
				if( jInternalFrame != jInterFrames[i]
				&&  jInterFrames[i] != null
				&&  jInterFrames[i].isVisible() ){
					Rectangle rect = jInterFrames[i].getBounds();
					if( isIntersect(newY,newHeight,rect.y,rect.height)
						&& rect.x + rect.width - newX != 0
						&& Math.abs(rect.x + rect.width - newX) < nMagnet)
					{
						pt.x = rect.x + rect.width;
						// newX 104, width 200, other right edge 100: pt.x 100, nWidth 204, right
						// edge stays at 304.
						nWidth = newWidth + (newX - pt.x);
					}
					if( isIntersect(newY,newHeight,rect.y,rect.height)
						&& newX + newWidth - rect.x != 0
						&& Math.abs(newX + newWidth - rect.x) < nMagnet)
					{
						pt.x = newX;
						nWidth = rect.x - pt.x;
					}
					if( isIntersect(newX,newWidth, rect.x,rect.width)
						&& rect.y + rect.height - newY != 0
						&& Math.abs(rect.y + rect.height - newY) < nMagnet)
					{
						pt.y = rect.y + rect.height;
						nHeight = newHeight + (newY - pt.y);
					}
					if( isIntersect(newX,newWidth, rect.x,rect.width)
						&& newY + newHeight - rect.y != 0
						&& Math.abs(newY + newHeight - rect.y) < nMagnet)
					{
						pt.y = newY;
						nHeight = rect.y - pt.y;
					}
				}
			}
			if( newX - 0 != 0
					&& Math.abs(newX - 0) < nMagnet)
			{
				pt.x = 0;
				nWidth = newWidth + (newX - pt.x);
			}
			if( newX + newWidth - 0 - lRec.width != 0
					&& Math.abs(newX + newWidth - 0 - lRec.width) < nMagnet)
			{
				pt.x = newX;
				nWidth = 0 + lRec.width - pt.x;
			}
			if( newY - 0 != 0
					&& Math.abs(newY - 0) < nMagnet)
			{
				pt.y = 0;
				nHeight = newHeight + (newY - pt.y);
			}
			if( newY + newHeight - 0 - lRec.height != 0
					&& Math.abs(newY + newHeight - 0 - lRec.height) < nMagnet)
			{
				pt.y = newY;
				nHeight = 0 + lRec.height - pt.y;
			}
		}
		super.resizeFrame(f,pt.x,pt.y,nWidth,nHeight);
    }

    /**
     * Returns without change unless a scroll pane is present and neither scrollbar policy is
     * NEVER.
     */
    public void refreshScrollPane(){

		JScrollPane	js;
		if( m_bHaveScrollPane ){
			js = (JScrollPane)m_JDesktopPane.getParent().getParent();
			if( js.getVerticalScrollBarPolicy() == JScrollPane.VERTICAL_SCROLLBAR_NEVER
				||
				js.getHorizontalScrollBarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER ){
				return;
			}
		}else{
			return;
		}
		try {
			JInternalFrame[] jifs = m_JDesktopPane.getAllFrames();
			// The union starts from a zero-size rectangle at the origin, so the size always spans
			// from (0,0): one frame at (50,50,100,100) gives 150x150.
			Rectangle r = new Rectangle(0, 0, 0, 0);
			// Every frame from getAllFrames counts, without a visibility check.
			for (int i = 0; i < jifs.length; i++) {
				r = r.union(new Rectangle(jifs[i].getBounds()));
			}
			m_JDesktopPane.setPreferredSize(r.getSize());
			JViewport jvp = (JViewport)m_JDesktopPane.getParent();
			jvp.setPreferredSize(r.getSize());
			// invalidate then validate makes the scroll pane lay out again at once with the new
			// preferred sizes.
			js.invalidate();
			js.validate();
			m_JDesktopPane.repaint();
		} catch (Throwable t) {
		}
    }

    public void turnMagnetOn(boolean bUseMagnet){
    	m_bUseMagnet = bUseMagnet;
    }

    public boolean isMagnetOn(){
    	return m_bUseMagnet;
    }

    public void setMagnetSize(int nMagnetSize){
    	m_nMagnetSize = nMagnetSize;
    }
    
    public int getMagnetSize(){
    	return m_nMagnetSize;
    }
    
    /**
     * Unknown types are ignored. The flags are applied only in endDraggingFrame, never during a
     * drag or resize.
     */
    public void setLimitBound(int nType,boolean blimitbound){
    	switch(nType){
    	case LIMIT_BOUND_ALL:
    		m_bLimitBoundTop = blimitbound;
    		m_bLimitBoundLeft = blimitbound;
    		m_bLimitBoundBottom = blimitbound;
    		m_bLimitBoundRight = blimitbound;
    		break;
    	case LIMIT_BOUND_TOP:
    		m_bLimitBoundTop = blimitbound;
    		break;
    	case LIMIT_BOUND_LEFT:
    		m_bLimitBoundLeft = blimitbound;
    		break;
    	case LIMIT_BOUND_BOTTOM:
    		m_bLimitBoundBottom = blimitbound;
    		break;
    	case LIMIT_BOUND_RIGHT:
    		m_bLimitBoundRight = blimitbound;
    		break;
    	}
    }
    
    /**
     * ALL is true only when all four flags are set; unknown types give false.
     */
    public boolean isLimitBound(int nType){
    	switch(nType){
    	case LIMIT_BOUND_ALL:
    		return (m_bLimitBoundTop && m_bLimitBoundLeft && m_bLimitBoundBottom && m_bLimitBoundRight);
    	case LIMIT_BOUND_TOP:
    		return m_bLimitBoundTop;
    	case LIMIT_BOUND_LEFT:
    		return m_bLimitBoundLeft;
    	case LIMIT_BOUND_BOTTOM:
    		return m_bLimitBoundBottom;
    	case LIMIT_BOUND_RIGHT:
    		return m_bLimitBoundRight;
    	}
    	return false;
    }
    
}
