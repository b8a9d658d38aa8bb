/*
 * Contract for one accepted client connection. It offers timed text writes with or without a line
 * end, line reads that either block or are driven by a NIO SelectionKey, a read up to a chosen end
 * character, and the close state plus the underlying socket.
 */
package com.zalrilio.conn.server;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SelectionKey;

public interface FXConnection
{
	public void setSoTimeout(int timeout) throws SocketException;

	public void writeLine(java.lang.String line) throws java.io.IOException;

	public void write(java.lang.String line) throws java.io.IOException;

	public java.lang.String readLine() throws java.io.IOException;

	public java.lang.String readLine(SelectionKey sk) throws java.io.IOException;
	
	public java.lang.String read(SelectionKey sk, char cEndCharacter) throws java.io.IOException;

	public boolean ready() throws java.io.IOException;

	public void close();

	public boolean isClosed();

	public java.net.Socket getSocket();
}
