/*
 * Receives each line read, or the read failure, with the caller's closure.
 */
package com.zalrilio.conn.server;

public interface FXReadListener 
{
    void onReadDone(FXConnection conn, String request, Object closure);
    
    boolean onReadException(FXConnection conn, Exception e, Object closure);
}
