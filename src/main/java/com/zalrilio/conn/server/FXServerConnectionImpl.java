/*
 * Accepts clients on a plain or TLS server socket and serves their reads from a fixed pool of
 * ReaderThreads. accept applies socket options, wraps the socket and appends a QueueItem holding
 * the connection, listener and closure to the shared itemList. Each reader takes an item from the
 * head, reads one line through read(), passes it to the listener, and puts the item back at the
 * tail unless read() says to drop it, so connections are served round robin. A monitor is expected
 * to call resetReaderReadCnt, wait, and then call getActiveThreadCount to find readers that made
 * no progress. close stops the readers before closing the server socket.
 */
package com.zalrilio.conn.server;

import com.zalrilio.util.SynLinkedList;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;
import java.security.KeyStore;
import java.security.Security;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FXServerConnectionImpl implements FXServerConnection
    {
    	private static Log				log		    = LogFactory.getLog("FXServerConnectionImpl");
    	/**
    	 * Reader pool, created by init; it stays null until init runs, so accept, close and the
    	 * reader-count methods need init first.
    	 */
    	private ReaderThread[]		    readers;
        private ServerSocket        	serverSocket = null;
        private boolean                 sslEnabled  = false;
        private boolean                 blocking    = true;
        /**
         * SO_TIMEOUT applied to every accepted socket, in milliseconds.
         */
        private int                     serverSoTimeout = 20000;
        private int                     activityTimeout = 60000;
        /**
         * Maps each reader that made no progress to a HangedReaderStatus recording when it was
         * first seen that way.
         */
        private HashMap                hangedReaderMap = new HashMap();
        /**
         * Addresses to refuse, checked with contains against the client's InetAddress; null turns
         * the check off.
         */
        private List                    banList;

    	/**
    	 * Shared work queue: accept appends, and readers take from the head and append back to the
    	 * tail.
    	 */
    	private SynLinkedList			itemList = new SynLinkedList();

    	public FXServerConnectionImpl()
    	    {
    	    }

		public FXServerConnectionImpl(int port, boolean sslEnabled, String keyStoreFile, String keyStorePassword, String keyPassword, boolean reqClientAuth, int readerCount, boolean blocking, int serverSoTimeout, int activityTimeout)
			throws Exception
    	    {
                this.serverSoTimeout = serverSoTimeout;
                this.activityTimeout = activityTimeout;
				init(port, sslEnabled, keyStoreFile, keyStorePassword, keyPassword, reqClientAuth, readerCount, blocking, serverSoTimeout);
    	    }

		/**
		 * The server socket is opened before any reader starts, so a port or keystore failure
		 * throws before threads exist.
		 */
		public void init(int port, boolean sslEnabled, String keyStoreFile, String keyStorePassword, String keyPassword, boolean reqClientAuth, int readerCount, boolean blocking, int serverSoTimeout)
			throws Exception
    	    {
                this.sslEnabled = sslEnabled;
                this.blocking = blocking;
                this.serverSoTimeout = serverSoTimeout;
                
				if(sslEnabled)
                    {
						// Adds the provider on every init call.
						Security.addProvider(new Provider());
						SSLContext sslc = SSLContext.getInstance("TLS");

						// The keystore is read from the given file as JKS with the store password,
						// and the key password unlocks the private keys for the key manager.
						KeyStore ks = KeyStore.getInstance("jks");

						char[] KeyPW = keyPassword.toCharArray();
						char[] KeyStorePW = keyStorePassword.toCharArray();
						ks.load(new FileInputStream(keyStoreFile), KeyStorePW);
						KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
						kmf.init(ks, KeyPW);

						// Null trust managers and a null random make SSLContext use its defaults.
						sslc.init(kmf.getKeyManagers(), null, null);//使用SSL服務器端通訊

						ServerSocketFactory ssf = sslc.getServerSocketFactory();
						serverSocket = ssf.createServerSocket(port);
						((SSLServerSocket)serverSocket).setNeedClientAuth(reqClientAuth);
                    }
				else
				    {
				    	serverSocket = new ServerSocket(port);
                    }
				initReaderThread(readerCount);
    	    }
    	    
        /**
         * A count of zero starts no readers; getActiveThreadCount then returns 0 and logs its
         * fatal message.
         */
        private void initReaderThread(int readerCount)
            {
                readers = new ReaderThread[readerCount];
    		    for(int i = 0 ; i < readers.length ; i++)
    			    {
    			        readers[i] = new ReaderThread();
    			        readers[i].start();
    			    }
            }

		/**
		 * Blocks until a client connects. It returns null for a banned address, where the socket
		 * is closed and nothing is queued, or for any failure; otherwise the returned connection
		 * is also queued for the readers.
		 */
		public FXConnection accept(FXReadListener listener, Object closure)
		    {
		    	Socket socket = null;
		    	try
                    {
                        FXConnection conn = null;
                        socket = serverSocket.accept();
                        if(banList != null && banList.contains(socket.getInetAddress()))
                            {
                                try
                                    {
                                        socket.close();
                                    }
                                catch(Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                return null;
                            }
                        // Reads on the socket time out after serverSoTimeout ms.
                        // SocketTimeoutException is an IOException, so a timed-out read goes
                        // through read()'s IOException branch, which closes the connection.
                        socket.setSoTimeout(serverSoTimeout);
                        socket.setTcpNoDelay(true);
                        socket.setKeepAlive(true);
                        socket.setSoLinger(false, 0);
                        if(sslEnabled)
                            ((SSLSocket)socket).startHandshake();
                        if(blocking) 
                            {
                                conn = new FXConnectionImpl(socket);
                            }
                        itemList.addLast(new QueueItem(conn, listener, closure));
                        return conn;
                    }
                catch(Exception e)
                    {
			    	    log.error("Accept fail!", e);
			    	    // A socket accepted before a later step failed is closed here, so it does
			    	    // not leak.
			    	    if(socket != null)
			    	        {
			    	            try
			    	                {
			    	                    socket.close();
			    	                }
			    	            catch(IOException ex)
			    	                {
			    	                    ex.printStackTrace();
			    	                }
			    	        }
			    	    return null;
                    }
		    }

		public ServerSocket getServerSocket()
	    	{
		    	return serverSocket;
	    	}
		
		public ServerSocketChannel getServerSocketChannel()
    	    {
    	        return null;
    	    }
		
	    /**
	     * Walks the queue from the tail, closes the first connection whose socket equals soc and
	     * removes its item, and returns false when nothing matches. An item that throws during the
	     * check is logged and skipped.
	     */
	    public boolean close(Socket soc)
	        {
	    	  // The reader threads take and put back items under the list's lock, so the walk holds it too.
	    	  synchronized(itemList)
	    	  {
	    	    int i = itemList.size();
	    	    while(i-- > 0)
	    	        {
	    	    	    try
	    	    	        {
	    	    	    	    QueueItem item = (QueueItem)itemList.list.get(i);
	    	    	    	    FXConnection conn = item.getConnection();
	    	    	    	    if((conn == null) || (!conn.getSocket().equals(soc)))
	    	    	    	        continue;
	    	    	    	    conn.close();
	    	    	    	    itemList.list.remove(item);
	    	    	    	    return true;
	    	    	        }
	    	    	    catch(Exception ex)
	    	    	        {
	    	    	    	    ex.printStackTrace();
	    	    	        }
	    	        }
	    	    return false;
	    	  }
	        }

		/**
		 * Readers are told to stop first. Closing the server socket then makes a thread blocked in
		 * accept get a SocketException, which accept logs before returning null.
		 */
		public void close()
	    	{
		    	try
			    	{
				    	stop();
            			if(serverSocket != null)
            			    {
            	    			serverSocket.close();
                                serverSocket = null;
            			    }
			    	}
		    	catch(Exception e)
			    	{
				    	log.error("Close fail!", e);
			    	}
		    	finally
		    	    {
                        serverSocket = null;
		   			    log.info("Server Socket Closed");
		    	    }
	    	}

	    /**
	     * Sets the stop flag and interrupts each reader without waiting for it. A reader sleeping
	     * wakes at once; one inside a read finishes it and leaves at the next loop check.
	     */
	    private void stop()
	    	{
		    	log.info("Stopping reader thread ...");
    		    for(int i = 0 ; i < readers.length ; i++)
			    	{
			    		readers[i].wantStop = true;
			    		readers[i].interrupt();
			    	}
	    	}

		/**
		 * The return value tells the reader thread whether to drop the item: false means put it
		 * back at the tail. On a failure the listener's own answer decides, after the connection
		 * is closed and cleared from the item.
		 */
		private boolean read(QueueItem item)
		    {
		    	try
			    	{
                        String line = item.conn.readLine();
                        // A null line is handled like a failed read, with a fresh IOException.
                        if (line == null)
                            {
	                    	    log.info("queue item readLine is null !!!!!" + item.conn.getSocket());
	                    	    boolean b = item.listener.onReadException(item.conn, new IOException(), item.closure);
	                    	    item.conn.close();
	                    	    item.conn = null;
	                    	    return b;
                            }
                        item.listener.onReadDone(item.conn, line, item.closure);
		    		    return false;
		    	    }
		    	catch(SocketException e)
	    	    	{
	    	    	    log.info("item queue read Socket Exception socket :" + item.conn.getSocket() + e);
	    	    	    boolean b = item.listener.onReadException(item.conn, e, item.closure);
	    	    	    item.conn.close();
	    	    	    item.conn = null;
	    	    	    return b;
	    	    	}
		    	catch(IOException e)
                	{
                	    log.info("item queue read IO Exception" + item.conn.getSocket() + e);
                	    boolean b = item.listener.onReadException(item.conn, e, item.closure);
                	    item.conn.close();
                	    item.conn = null;
                	    return b;
                	}
                catch(Exception e)
                    {
		    	    	e.printStackTrace(); 
                	    return true;
                    }
		    }

        /**
         * Resets the counters that getActiveThreadCount reads, starting a new measuring window.
         */
        public void resetReaderReadCnt()
            {
        	    int i = readers.length;
        	    while(i-- > 0)
        	        {
        	    	    readers[i].setReadCnt(0);
        	        }
            }

        public List getItemList()
            {
    		    return itemList.list;
            }

	    public void setBanList(List list)
	        {
	    	    banList = list;
	        }
        
        /**
         * Counts readers that made progress since the last reset. For example, with three readers
         * after a reset: one that looped twice has readCnt 2 and counts, one blocked in
         * removeFirst reports 1 and counts, and one still inside a read reports 0 and is checked
         * as possibly hanged.
         */
        public int getActiveThreadCount()
            {
        	    int nActiveThread = 0;
        	    for(int i = readers.length ; i-- > 0 ;)
        	        {
                        // Progress clears any earlier hang record for this reader.
                        if (readers[i].getReadCnt() > 0)
                            {
                        	   nActiveThread++;
                        	   hangedReaderMap.remove(readers[i]);
                        	   continue;
                            }
                        QueueItem item = readers[i].getCurrentQueueItem();
                        // No current item, for example a reader sleeping after finding the queue
                        // empty; it is neither counted nor recorded.
                        if(item == null)
                            {
                        	    log.info("current Queue item is null");
                        	    continue;
                            }
                        //when readCnt == 0, check for complete hang threads
                        try
                            {
                    			// A null connection on the item makes this line throw; the catch
                    			// below logs it as fatal.
                    			Socket hangedSocket = item.conn.getSocket();
                        		HangedReaderStatus status = (HangedReaderStatus)hangedReaderMap.get(readers[i]);
                        		// A reader already on record is not recorded again; the branch
                        		// compares the record's age with 20 seconds before closing that
                        		// reader's socket.
                        		if(status != null)//second consecutive or more
                        		    {
                        		    	if((status.getTimestamp() + 20000) > System.currentTimeMillis())
                        		    	    {
                                	    	    try
                                	    	        {
				                    		        hangedSocket.close();
				                    		        log.info("Close a hanged socket " + hangedSocket.getInetAddress().toString() + ":" + hangedSocket.getPort());
					                    		    hangedReaderMap.remove(readers[i]);
                                	    	        }
                                	    	    catch(Throwable t)
                                	    	        {
                                			    	log.fatal("Error closing a hanged socket:", t);
                                	    	    }
                        		    	    }
                        		    continue;
                        		    }
                    			// First sighting: record the time now, and only log; the socket is
                    			// left open.
                    			hangedReaderMap.put(readers[i], new HangedReaderStatus(readers[i]));
                    			try
                        			{
				                    	log.error(readers[i] + " is hanged by " + hangedSocket.getInetAddress().toString() + ":" + hangedSocket.getPort() + " at " + new Date(item.lastActivityTimestamp).toString());
                                	}
				                catch(Exception printEx)
				                    {
				                   		printEx.printStackTrace();
				                    }
                            }
                        catch(Exception ex)
                            {
							    log.fatal(ex);
                            }
        	        }
        	        
        	    // Also reached with an empty reader pool.
        	    if(nActiveThread <= 0)
        	        {
				    	log.fatal("Urgent!!!!!!!! All Threads are hanged");
        	        }
        	    return nActiveThread;
            }
        
        /**
         * Worker loop: take an item, skip it if it was handled within the last 100 ms, drop it if
         * its connection is closed, otherwise read one line and put the item back unless read()
         * says to drop it.
         */
        private class ReaderThread extends Thread
            {
                private boolean                wantStop                    = false;
                private boolean                threadStop                    = false;
                private boolean                isWaitingQueueItem            = false;
                /**
                 * Loop passes since the last reset, empty polls included.
                 */
                private int                    readCnt                        = 0; //reset by resetReaderReadCnt
                /**
                 * Item in hand, read by getActiveThreadCount from another thread.
                 */
                private QueueItem            currentQueueItem            = null;

                public void run()
                    {
                        this.wantStop = false;
                        this.threadStop = false;
                        log.info("Starting reader "+ this);
                        while(!wantStop)
                            {
                                QueueItem item = null;
								currentQueueItem = null;
                                try
                                    {
                                        // Counted at the start of every pass, so an idle reader
                                        // that only finds an empty queue still shows progress.
                                        readCnt++;
                                        // The flag is true only around removeFirst, so getReadCnt
                                        // can count a reader blocked there as active.
                                        isWaitingQueueItem = true;
                                        item = (QueueItem)itemList.removeFirst();
                                        isWaitingQueueItem = false;
                                        currentQueueItem = item;
                                        // A null item means nothing to do; the 300 ms sleep keeps
                                        // the loop from spinning.
                                        if (item == null)
                                            {
												Thread.sleep(300);
                                                continue;
                                            }
                                        //requeue items polled within the last 100 ms
                                        if(System.currentTimeMillis() - item.lastActivityTimestamp < 100)
                                            {
                                                itemList.addLast(item);
                                                Thread.sleep(300);
                                                continue;
                                            }
                                        // Stamped before the read, so the next poll sees it and a
                                        // hang report shows when this read started.
                                        item.lastActivityTimestamp = System.currentTimeMillis();
                                        //check for closed connection 
                                        if(item.conn == null || item.conn.isClosed() || item.conn.getSocket() == null || item.conn.getSocket().isClosed())
                                            {
                                                try
                                                    {
                                            	    	Socket tempSocket = item.conn.getSocket();
              	                                        log.info("connection null OR Socket Closed for " + (tempSocket != null ? tempSocket.toString():"Null Socket"));
	                                                    item.listener.onReadException(item.conn, new IOException(), item.closure);
                                                    }
                                                catch(NullPointerException ex)
                                                    {
                                                        ex.printStackTrace();
                                                    }
                                                continue;
                                            }
                                        if(!read(item))
                                            {
                                                itemList.addLast(item);
                                            }
                                    } 
								catch (InterruptedException e)
								    {
								    	try
								    	    {
									    	    log.info("Item queue interrupted exception level 1");
									    	    if(item != null)
									    	        itemList.addLast(item);
								    	    }
								    	catch(Exception ex)
								    	    {
									    	    log.info("Item queue interrupted exception level 2");
								    			ex.printStackTrace();
								    	    }
								    }
                            }
                        threadStop = true;
                        wantStop = false;
                        log.info("Reader " + this + " stopped.");
                    }

                public void setStop(boolean stop)
                    {
                        this.wantStop = stop;
                    }

                /**
                 * A zero count while blocked in removeFirst reports 1, so waiting for work is not
                 * taken as hanging.
                 */
                public int getReadCnt()
                    {
                        if(readCnt == 0)
                            return isWaitingQueueItem ? 1: 0;
                        return readCnt;
                    }

                public void setReadCnt(int cnt)
                    {
                        this.readCnt = cnt;
                    }
                    
                public QueueItem getCurrentQueueItem()
                    {
                        return currentQueueItem;
                    }
            }
    		//end of reader thread
    		
        class HangedReaderStatus
            {
                private ReaderThread        readerThread                = null;
                private long                timestamp                    = 0;
                
                /**
                 * The timestamp is taken at creation, which is the first time the reader was seen
                 * without progress.
                 */
                public HangedReaderStatus(ReaderThread readerThread)
                    {
                        this.readerThread = readerThread;
                        timestamp = System.currentTimeMillis();
                    }
                
                public ReaderThread getReaderThread()
                    {
                        return readerThread;
                    }
                
                public long getTimestamp()
                    {
                        return timestamp;
                    }

                /**
                 * Equality and hashCode follow the wrapped reader thread.
                 */
                public boolean equals(Object obj)
                    {
                        if(this == obj)
                            return true;
                        if(obj instanceof HangedReaderStatus)
                            {
                                return ((HangedReaderStatus)obj).readerThread.equals(readerThread);
                            }
                        return false;
                    }
                    
                public String toString()
                    {
                        return readerThread.toString();
                    }

                public int hashCode()
                    {
                        return readerThread.hashCode();
                    }
            }
    }
