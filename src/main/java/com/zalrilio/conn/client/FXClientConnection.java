/*
 * Declares a client text connection. init takes parallel host, port-range and SSL arrays plus a
 * socket timeout, connect opens a socket, and lines or characters are read and written over it
 * until close. It also exposes a reconnect count, the socket and an SSL certificate location.
 */
package com.zalrilio.conn.client;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public interface FXClientConnection
{
 public void init(String[] hosts, int[] fromPorts, int[] toPorts, boolean[] sslEnabled, int soTimeout);
 public void setAutoReconnect(boolean enable);
 
 public void setSoTimeout(int t) throws SocketException;
 public void connect() throws Exception;
 public boolean connect(String h, int p, boolean s) throws Exception;
 public void writeLine(String line) throws Exception;
 public void write(String line) throws Exception;
 public String readLine() throws IOException;
 public int read(char[] cbuf, int off, int len) throws IOException;

 public void close();
 
 public int getReconnectCount();
 
 public Socket getSocket();

 public void setSSLCertLocation(String sSSLCertLocation);
}
