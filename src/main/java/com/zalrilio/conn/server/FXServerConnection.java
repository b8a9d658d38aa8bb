/*
 * Contract for a listening server. init opens the port, optionally with TLS, and starts the reader
 * threads. accept takes one client and registers a listener and closure for its reads. The
 * remaining methods close sockets, expose the queue and ban list, and report reader activity.
 */
package com.zalrilio.conn.server;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.util.List;

public interface FXServerConnection
	{
		public void init(int port, boolean sslEnabled, String keyStoreFile, String keyStorePassword, String keyPassword, boolean reqClientAuth, int readerCount, boolean blocking, int serverSoTimeout)
			throws Exception;

		public FXConnection accept(FXReadListener listener, Object closure);

		public void close();

        public boolean close(Socket soc);

		public java.net.ServerSocket getServerSocket();

		public ServerSocketChannel getServerSocketChannel();

        public void resetReaderReadCnt();

        public int getActiveThreadCount();
        
        public List getItemList();
        
        public void setBanList(List list);
	}
