/*
 * Runs a background thread that repeatedly asks a Refreshable for its refresh settings and calls
 * its onRefresh once the refresh interval has passed since its last refresh. The loop polls about
 * every half second, and it waits without refreshing while this refresher is disabled or the UI
 * reports refresh as disabled. Create it, start it with start(), and end it with close().
 */
package com.zalrilio.feapp.util;

import java.util.logging.Logger;

public class Refresher extends Thread
{
    private static final Logger log = Logger.getLogger("DealingUI");

    /**
     * Set by close() and checked at the top of each loop pass, so the thread ends within one pass
     * after close().
     */
    private boolean wantStop = false;
    private Refreshable ui;
    private String sMessage;
    private boolean enable;
    
    public Refresher(Refreshable ui, boolean enable)
    {
        this.ui = ui;
        this.enable = enable;
    }

    public void setEnabled(boolean enable)
    {
    	this.enable = enable;
    }
    
    public boolean isEnabled()
    {
    	return this.enable;
    }
    
    public void close()
    {
        log.info(ui.getClass() + " => Closing refresher");
        wantStop = true;
        // The interrupt wakes a pending sleep early; the InterruptedException is caught below, and
        // the loop then sees wantStop.
        interrupt();        
    }
    
    @Override
    public void run()
    {
        long lInterval;

        // Thread.interrupted() is static and clears the current thread's interrupt flag as it
        // reads it.
        while(!wantStop && !this.interrupted())
        {
            try
            {
                if (!enable || ui.isRefreshDisabled())
                {
                    sleep(500);
                    continue;            
                }
                // The timeout is in seconds, so a timeout of 5 gives 5000 ms.
                lInterval = ui.getRefreshTimeout() * 1000L;
                
                // With a 5000 ms interval and a last refresh 3000 ms ago, 3000 < 5000, so the
                // thread sleeps and checks again.
                if ((System.currentTimeMillis() - ui.getLastRefresh()) < lInterval)
                {
                    sleep(500);
                    continue;                
                }
                
                // Refresh the refresh index component 
                if (enable)
                {
                    sMessage = ui.onRefresh();
                }
            }
            catch(Throwable e)
            {   
                e.printStackTrace();
            }
            finally
            {
                // This sleep runs after every refresh and every error, so onRefresh is called at
                // most about twice a second; an interrupt here is ignored.
                try{sleep(500);}catch(InterruptedException err){} 
            }    
        }
        
        log.info(ui.getClass() + " => Refresher stopped");
    }
}
