/*
 * Wraps one connected Socket as a line-based ASCII connection. A reader and a writer are built
 * once over the socket's streams. readLine and ready go to the reader; writeLine and write go to
 * the writer and flush at once. The two selector-based reads throw UnsupportedOperationException,
 * and close marks the connection closed even when closing the socket fails.
 */
package com.zalrilio.conn.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SelectionKey;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Blocking connection over a Socket: lines are read with readLine() by the server's reader threads
 * and written with a CRLF.
 */
public class FXConnectionImpl implements FXConnection
	{
		private static Log				log							= LogFactory.getLog("FXConnectionImpl");
		private static String			CRLF						= "\r\n";
		private Socket					socket						= null;
		private BufferedReader			in							= null;
		private BufferedWriter			out							= null;
		private boolean					closed						= false;

		/**
		 * Both directions use US-ASCII, so characters outside that set do not pass through
		 * unchanged.
		 */
		FXConnectionImpl(Socket socket) throws IOException
			{
				this.socket = socket;
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
				out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "US-ASCII"));
			}

		public void setSoTimeout(int timeout) throws SocketException
			{
				socket.setSoTimeout(timeout);
			}

		/**
		 * Synchronized, like write, so a line and its CRLF from one caller are never split by
		 * another caller's output; the flush sends them at once.
		 */
		public synchronized void writeLine(String line) throws IOException
			{
				out.write(line);
				out.write(CRLF);
				out.flush();
			}

		public synchronized void write(String line) throws IOException
			{
				out.write(line);
				out.flush();
			}

		public String readLine() throws IOException
			{
				// Blocks until a line ends, strips the terminator and returns null at end of
				// stream; after setSoTimeout, a wait that long throws SocketTimeoutException.
				return in.readLine();
			}

		public String readLine(SelectionKey sk) throws IOException
			{
				throw new UnsupportedOperationException("readLine(SelectionKey) needs a NIO connection");
			}

		public String read(SelectionKey sk, char cEndCharacter) throws IOException
			{
				throw new UnsupportedOperationException("read(SelectionKey, char) needs a NIO connection");
			}

		public boolean ready() throws IOException
			{
				return in.ready();
			}

		public void close()
			{
				try
					{
						if(socket != null)
							socket.close();
					}
				catch(Exception e)
					{
						log.error("Socket Close Error: " + this, e);
					}
				finally
					{
						// Set in finally, so isClosed turns true even when socket.close threw and
						// the error was only logged.
						closed = true;
					}
			}

		public boolean isClosed()
			{
				return closed;
			}

		public Socket getSocket()
			{
				return socket;
			}

		public String toString()
			{
				return socket != null ? socket.toString() : "null socket";
			}
	}
