/*
 * Text connection over a SocketChannel whose I/O goes through a ChannelIO, encoding and decoding
 * US-ASCII. Writes push the encoded bytes through the ChannelIO until none remain, then loop on
 * dataFlush, each phase under a deadline taken from the server socket's timeout. Reads are driven
 * by a SelectionKey: each call does the handshake step and one channel read, and returns null
 * until enough data has arrived, so the caller calls again when the key is ready. The fields rbb
 * and requestReceived carry a completed buffer from the receive step to the decode step, and
 * sbCache keeps decoded characters not yet handed out by read(sk, char).
 */
package com.zalrilio.conn.server;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FXConnectionImpl2 implements FXConnection
	{

		private static Log				log							= LogFactory.getLog("FXConnectionImpl2");
		private static String			CRLF						= "\r\n";
		private static Charset          ascii                        = Charset.forName("US-ASCII");
        /**
         * Set to the ChannelIO read buffer once a receive step judges it complete; it is flipped
         * and decoded by the read methods.
         */
        private ByteBuffer                 rbb                        = null;
        /**
         * Stays true between a complete receive and its decode, so a repeated call skips the
         * channel read and decodes the buffer already held.
         */
        private boolean                    requestReceived                = false;
        /**
         * Decoded text left over after read(sk, char) returned a chunk; it is served on later
         * calls before the channel is read again.
         */
        private StringBuffer            sbCache                        = null;

        private ChannelIO                    cio                    = null;
		private SocketChannel				sc;
        private Socket                        socket                        = null;
        private boolean                        closed                        = false;
        private FXServerConnection      serverConn                    = null;

        /**
         * Deadline base in milliseconds for writes; zero means the write loops have no deadline.
         */
        private int                        soTimeout                    = 0;
		
		FXConnectionImpl2(ChannelIO cio, SocketChannel sc,FXServerConnection serverConn) throws IOException
			{
				this.cio = cio;
				this.sc = sc;
                socket = sc.socket();
                this.serverConn = serverConn;
				// Taken from the server socket, not this socket, so a later setSoTimeout call does
				// not change the write deadlines.
				soTimeout = this.serverConn.getServerSocket().getSoTimeout(); 
                sbCache = new StringBuffer();
			}


        /**
         * Changes only the socket option; writeLine and write keep using the soTimeout field
         * captured in the constructor.
         */
        public void setSoTimeout(int timeout) throws SocketException
            {
                socket.setSoTimeout(timeout);
            }

		public void writeLine(String line) throws java.io.IOException
			{
				// A zero server timeout means no deadline, as zero means no timeout for the socket.
				long nTimeout = soTimeout > 0 ? System.currentTimeMillis() + soTimeout : Long.MAX_VALUE;
				// Room for the line plus the two CRLF characters; Charset.encode replaces
				// characters outside US-ASCII instead of failing.
				CharBuffer cb = CharBuffer.allocate(line.length() + 2);
				cb.put(line);
				cb.put(CRLF);
				cb.flip();
				ByteBuffer hbb = ascii.encode(cb);				
				// One write is tried before the loop, so the loop only retries a partial write;
				// the deadline is checked after each retry, so at least one retry happens even
				// when the deadline has passed.
				cio.write(hbb);
				while(hbb.hasRemaining())	
				    {
				    	cio.write(hbb);
				    	if(System.currentTimeMillis() > nTimeout)
				    	    throw new IOException("WriteLine timeout");
				    }
				// The flush gets a fresh deadline, so with soTimeout 20000 the whole call can last
				// about 40000 ms: up to 20000 ms to send the bytes and another 20000 ms to flush.
				nTimeout = soTimeout > 0 ? System.currentTimeMillis() + soTimeout : Long.MAX_VALUE;
			    while(!cio.dataFlush())
			        {
				    	if(System.currentTimeMillis() > nTimeout)
				    	    throw new IOException("Flush line timeout");
			        }
			}

		public void write(String line) throws java.io.IOException
			{
				// Unlike writeLine, each phase gets half the timeout: with soTimeout 20000, 10000
				// ms to send and another 10000 ms to flush, and no CRLF is added.
				long nTimeout = soTimeout > 0 ? System.currentTimeMillis() + soTimeout/2 : Long.MAX_VALUE;
				CharBuffer cb = CharBuffer.allocate(line.length());
				cb.put(line);
				cb.flip();
				ByteBuffer hbb = ascii.encode(cb);				
				cio.write(hbb);
				while(hbb.hasRemaining())	
				    {
				    	cio.write(hbb);
				    	if(System.currentTimeMillis() > nTimeout)
				    	    throw new IOException("Write timeout");
				    }
				nTimeout = soTimeout > 0 ? System.currentTimeMillis() + soTimeout/2 : Long.MAX_VALUE;
			    while(!cio.dataFlush())
			        {
				    	if(System.currentTimeMillis() > nTimeout)
				    	    throw new IOException("Flush timeout");
			        }
			}

		/**
		 * Blocking reads are refused; callers must use readLine(SelectionKey) or
		 * read(SelectionKey, char).
		 */
		public String readLine() throws java.io.IOException
		    {
			    throw new UnsupportedOperationException("readLine() is not support using NIO");	
		    }

		public boolean ready() throws java.io.IOException
		    {
			    throw new UnsupportedOperationException("ready() is not support using NIO");	
		    }

		/**
		 * Shuts the ChannelIO down and closes it only if shutdown reports true, then asks the
		 * server connection to drop the socket. The finally block marks the connection closed and
		 * drops both references whatever failed, so getSocket returns null afterwards.
		 */
		public void close()
	        {
	    	    try
	    	        {
	    	    	    if(cio != null)
	    	    	        {
		    	    	    	if(cio.shutdown())
		    	    	    	    cio.close();
	    	    	        }
	    	    	    serverConn.close(socket);
	    	        }
	    	    catch(Exception e)
	    	        {
	    	    	    log.error("Socket Close Error: " + (socket != null ? socket.toString() : "null socket") + " ", e);
	    	        }
	    	    finally
	    	        {
	    	    	    log.info("Socket Close Success: " + (socket != null ? socket.toString() : "null socket"));
	    	    	    socket = null;
	    	    	    cio = null;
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

		/**
		 * Returns null until the buffered bytes end in a line end, so the caller calls again on
		 * the next readiness. The whole buffer is decoded as one string and a single trailing
		 * terminator is removed: "PING\r\n" gives "PING", and so does "PING\n".
		 */
		public String readLine(SelectionKey sk)
            throws IOException
            {
				if(!receiveRequest(sk)) 
					return null;
                rbb.flip();
                try 
                    {
                        CharBuffer cb = ascii.decode(rbb);
                    	requestReceived = false;
                    	String line = cb.toString();
            			int len = line.length();
            			if(len >= 2)
            			    {
            			    	//strip a trailing \r\n, or else a single trailing \r or \n
            			    	if(line.charAt(len-2) == '\r' && line.charAt(len-1) == '\n')
                                	line = line.substring(0, len-2);
            			    	else if(line.charAt(len-1) == '\r'|| line.charAt(len-1) == '\n')
                                	line = line.substring(0, len-1);
            			    }
                        return line;
                    } 
                catch (Throwable x) 
                    {
                        throw new IOException("Error decoding the request: " + x.toString());
                    } 
                finally
                    {
                    	// Runs after every decode attempt, whether it succeeded or threw, so the
                    	// ChannelIO is handled the same way either way.
                    	cio.reallocateBuffer();
                    }
            }

		/**
		 * The steps run in a fixed order: a request already held wins, then the handshake must
		 * report done, then one channel read. A negative read count (end of stream) becomes an
		 * IOException, and incomplete data gives false so the caller retries later.
		 */
		private boolean receiveRequest(SelectionKey sk)
			throws IOException
		    {
		        ByteBuffer tmp = null;
                if(requestReceived) return true;
                if (!cio.doHandshake(sk)) return false;
               	if (cio.read() < 0)
               	    throw new IOException("read Fail:" + cio);
               	if(isComplete(cio.getReadBuf()))
               	    {
                    	rbb = cio.getReadBuf();
                    	requestReceived = true;
                    	return true;
               	    }
                return false;
		    }
		
	    /**
	     * The check looks only at the bytes just before the buffer's position. For "AB\r\n" the
	     * position is 4, so p is 2 and bytes 2 and 3 match CRLF. For "AB\n" p is 1, and byte 2 is
	     * a line feed, which is also accepted.
	     */
	    private static boolean isComplete(ByteBuffer bb) 
	        {
	    	    //check for last two bytes being "\r\n"
	    	    int p = bb.position() - 2;
	    	    // With fewer than two bytes buffered the data is never complete, so a lone "\n"
	    	    // waits for more input.
	    	    if (p < 0)
	    	        return false;
	    	    if (bb.get(p + 0) == 0x0D && bb.get(p + 1) == 0x0A)
	    	        return true;
	    	    
	    	    //otherwise accept a last byte being \r or \n
                if(bb.get(p+1) != 0x0D && bb.get(p+1) != 0x0A)
                    return false;
                return true;
	        }

	    /**
	     * Returns one chunk that ends with, and includes, cEndCharacter. It serves chunks from
	     * sbCache before touching the channel, so cached "A;B;" with ';' gives "A;" on one call
	     * and "B;" on the next without a read.
	     */
	    public String read(SelectionKey sk, char cEndCharacter)
            throws IOException
        {
			if(isCompleteForRead(sbCache, cEndCharacter))
			    {
			    	int pos = 0;
			    	for(int i = 0 ; i < sbCache.length() ; i++)
			    	    {
					    	if(sbCache.charAt(i) == cEndCharacter)
					            break;
					    	pos++;
			    	    }
			    	// pos is 0 when the end character comes first; that chunk is the end character
			    	// alone.
			    	if(pos < sbCache.length())
			    	    {
                            String tmp = sbCache.substring(0, pos+1);
                            sbCache.delete(0,pos+1);
					    	return tmp;
			    	    }
			    }

			// Reached only when the cache holds no end character, so new data is needed.
			if(!receiveRequestForRead(sk, cEndCharacter)) 
				return null;
            
            rbb.flip();
            try 
                {
                    CharBuffer cb = ascii.decode(rbb);
                    // Appending after the leftover text joins a chunk that was split across two
                    // channel reads.
                    sbCache = sbCache.append(cb.toString());
			    	int pos = 0;
			    	for(int i = 0 ; i < sbCache.length() ; i++)
			    	    {
					    	if(sbCache.charAt(i) == cEndCharacter)
					            break;
					    	pos++;
			    	    }
			    	
			    	if(pos < sbCache.length())
			    	    {
                            String tmp = sbCache.substring(0, pos+1);
                            sbCache.delete(0,pos+1);
                        	requestReceived = false;
					    	return tmp;
			    	    }
                    // With no usable end character the data stays cached and requestReceived is
                    // cleared, so the next call reads again.
                    requestReceived = false;
                    return null;
                } 
            catch (Throwable x) 
                {
                    throw new IOException("Error decoding the request: " + x.toString());
                } 
            finally
                {
                	cio.reallocateBuffer();
                }
        }

		/**
		 * The receive counts as complete when the buffer's position exceeds
		 * ChannelIO.requestBBSize, even with no end character, or when the last byte is the end
		 * character. Data whose only end character is in the middle waits for more input unless it
		 * passes the size limit.
		 */
		private boolean receiveRequestForRead(SelectionKey sk, char cEndCharacter)
			throws IOException
	    {
            if(requestReceived) return true;
            if (!cio.doHandshake(sk)) return false;
           	if (cio.read() < 0)
           	    throw new IOException("read Fail:" + cio);

           	if(cio.getReadBuf().position() > ChannelIO.requestBBSize)
           	    {
                	rbb = cio.getReadBuf();
                	requestReceived = true;
                	return true;
           	    }
           	
           	if(isCompleteForRead(cio.getReadBuf(), cEndCharacter))
           	    {
                	rbb = cio.getReadBuf();
                	requestReceived = true;
                	return true;
           	    }
            return false;
	    }
	
    /**
     * Scans the whole cache, because leftover text may hold an end character anywhere.
     */
    private static boolean isCompleteForRead(StringBuffer bb, char cEndCharacter) 
        {
    		int i = 0;
	    	while(i < bb.length())
	    	    {
			    	if(bb.charAt(i) == cEndCharacter)
			            return true;
			    	i++;
	    	    }
	    	return false;
        }

    /**
     * Looks only at the last received byte, unlike the cache check above.
     */
    private static boolean isCompleteForRead(ByteBuffer bb, char cEndCharacter) 
    {
	    //check for last byte being the end character
	    int p = bb.position() - 1;
	    if (p < 0)
	        return false;
	    if (bb.get(p + 0) == cEndCharacter)
	        return true;
	    return false;
    }

    /**
     * Two connections are equal when they share one socket, and any FXConnection is compared
     * through getSocket. Once closed, an instance is equal only to itself because its socket is
     * null.
     */
    public boolean equals(Object obj)
        {
    	    if(this == obj)
    	        return true;
    	    if(obj instanceof FXConnection)
    	        {
    	    	    return socket != null && socket.equals(((FXConnection)obj).getSocket());
    	        }
    	    return false;
        }
		
    public String toString()
        {
    	    if(socket != null)
    	        return socket.toString();
    	    return "null socket";
        }
		
    /**
     * Built from toString, so it agrees with equals while the socket is set, but it changes to the
     * hash of "null socket" after close. An instance stored in a hash collection before closing is
     * then looked up under a different hash.
     */
    public int hashCode()
        {
    	    return toString().hashCode();
        }

	}
