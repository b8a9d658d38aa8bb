/*
 * Bundles one accepted connection with its read listener and caller closure, plus the selection
 * key and last-read time that the server updates. Identity comes from a generated ID, not from the
 * connection.
 */
package com.zalrilio.conn.server;

import java.nio.channels.SelectionKey;

/**
 * Holder for selector to track which Channel to be read or write
 */
public class QueueItem {

    FXConnection conn;
    FXReadListener listener;
    Object closure;
    long lastActivityTimestamp = 0;
    SelectionKey sk;
    String sItemID;

    QueueItem(FXConnection conn, FXReadListener listener, Object closure) {
        this.conn = conn;
        this.listener = listener;
        this.closure = closure;
        // The ID joins the connection's hash code with the creation time in milliseconds; equals
        // and hashCode rely on it alone. A null conn throws here.
        this.sItemID = conn.hashCode() + String.valueOf(System.currentTimeMillis());
    }

    public FXConnection getConnection() {
        return conn;
    }

    public Object getClosure() {
        return closure;
    }
    
    public long getLastActivityTimestamp(){
        return this.lastActivityTimestamp;
    }
    
    public String getItemID(){
        return this.sItemID;
    }
    
    @Override
    public boolean equals(Object obj){
        if(this == obj){
            return true;
        }
        if(obj instanceof QueueItem){
            return ((QueueItem)obj).sItemID.equals(this.sItemID);
        }
        return false;
    }
    
    public String toString(){
        if(conn != null){
            return conn.toString() + listener.toString();
        }
        return listener.toString();
    }
    
    public int hashCode(){
        return this.sItemID.hashCode();
    }
}
