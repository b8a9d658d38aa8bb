/*
 * Connects to one randomly chosen server, taken from parallel arrays of hosts, port ranges and SSL
 * flags, and wraps the socket in a NonBlockChannel that serves as both the readable and the
 * writable channel. Lines are written through a shared ByteBuffer with the platform line separator
 * appended, and readLine gathers whatever successive channel reads return. When auto-reconnect is
 * on, writeLine closes, reconnects and retries once after an I/O error, counting each attempt.
 * init must run before connect, and connect before any read, write or setSoTimeout.
 */
package com.zalrilio.conn.client;

import com.zalrilio.conn.NonBlockChannel;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *it implements the nonblocking connection to the server.
 */
public class FXClientConnectionImplNB implements FXClientConnection 
{
 /**
  * Platform line separator as bytes, appended after every line that is written.
  */
 private static final byte[] NL = System.getProperty("line.separator", "\n").getBytes();
 
 private static Logger log = Logger.getLogger("FXClientConnectionImplNB");

 /**
  * Seeded from the clock; it picks both the host index and the port within that host's range.
  */
 private Random random = new Random(System.currentTimeMillis());

 private String[] hosts;
 private int[]  fromPorts;
 private int[]  toPorts;
 private boolean[] sslEnabled;

 private String sSSLCertLocation;

 private Socket socket = null;
 private String host = "";
 private int portNum = 0;
 private boolean sslEnable;

 ReadableByteChannel rbc;
 WritableByteChannel wbc;
 NonBlockChannel socketChannel;

 /**
  * Grows to fit the largest line written so far; the same buffer serves writeLineInternal and
  * readLine.
  */
 private int bufferSize = 1024;
 private ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
 
 private boolean autoReconnect;
 private int reconnectCount = 0;
 
 public FXClientConnectionImplNB()
 {
 }
 
 public FXClientConnectionImplNB(String[] hosts, int[] fromPorts, 
                                 int[] toPorts, boolean[] sslEnabled, int soTimeout)
 {
  init(hosts, fromPorts, toPorts, sslEnabled, soTimeout);
 }

 public void init(String[] hosts, int[] fromPorts, int[] toPorts, boolean[] sslEnabled, int soTimeout)
 {
  this.hosts = hosts;
  this.fromPorts = fromPorts;
  this.toPorts = toPorts;
  this.sslEnabled = sslEnabled;
 }

 public void setAutoReconnect(boolean enable)
 {       
  this.autoReconnect = enable;
 }
 
 public void setSoTimeout(int t) throws SocketException
 {
  socket.setSoTimeout(t);
 }
 
 public boolean connect(String h, int p, boolean s) throws Exception
 {
 return false;
 }
 
 public void connect() throws Exception
 {
  // Example: with three hosts, hostNum is 0 to 2; with fromPorts 9000 and toPorts 9002, the +1
  // makes the range inclusive, giving 9000, 9001 or 9002. toPorts must be at least fromPorts, or
  // nextInt throws.
  int hostNum = random.nextInt(hosts.length);

  host = hosts[hostNum];
  sslEnable = sslEnabled[hostNum];
  portNum = fromPorts[hostNum] + random.nextInt(toPorts[hostNum] - fromPorts[hostNum] + 1);

  if(log.isLoggable(Level.INFO)){log.info("Connect using " + host + ":" + portNum + " SSL:" + sslEnable);}

  if (sslEnable)
  {
   // Uses the JVM default SSL factory. HTTPS endpoint identification checks the server certificate
   // against the host name, and startHandshake makes any failure show up here instead of at the
   // first I/O.
   javax.net.ssl.SSLSocketFactory sslFactory = (javax.net.ssl.SSLSocketFactory)javax.net.ssl.SSLSocketFactory.getDefault();
   javax.net.ssl.SSLSocket sslSocket = (javax.net.ssl.SSLSocket)sslFactory.createSocket(host, portNum);
   javax.net.ssl.SSLParameters sslParams = sslSocket.getSSLParameters();
   sslParams.setEndpointIdentificationAlgorithm("HTTPS");
   sslSocket.setSSLParameters(sslParams);
   sslSocket.startHandshake();

   socket = sslSocket;
  }
  else
  {
   socket = new Socket(host, portNum);
  }

  socketChannel = new NonBlockChannel(socket);
  rbc = socketChannel;
  wbc = socketChannel;
 }
 
 public void writeLine(String line) throws IOException
 {
  try
  {
   writeLineInternal(line);
  }
  catch (IOException e)
  {
   // The retry goes to a newly random server and happens only once, so a second failure
   // propagates; a connect failure is wrapped in an IOException.
   if (autoReconnect)
   {
    reconnectCount++;
    close();

    try{connect();}catch(Exception ex){throw new IOException("Reconnect failed", ex);}

    writeLineInternal(line);
   }
   else
   {
    throw e;
   }
  }
 }

 public void write(String line) throws IOException
 {
 }

 private void writeLineInternal(String line) throws IOException
 {
  byte[] bytes = line.getBytes();
  // The buffer is replaced with one exactly big enough; for example, a 1030-byte line with a
  // 1-byte separator makes bufferSize 1031.
  if (bytes.length+NL.length>bufferSize)
  {
   bufferSize = bytes.length+NL.length;
   buffer = ByteBuffer.allocate(bufferSize);
  }
  buffer.put(bytes);
  buffer.put(NL);
  buffer.flip();
  
  while (buffer.hasRemaining()) wbc.write(buffer);

  // Resets position and limit so the next write or readLine starts with an empty buffer.
  buffer.clear();
 }
 
 public int read(char[] cbuf, int off, int len) throws IOException
 {
  return -1;
 }

 public String readLine()
  throws IOException
 {
  // Each read fills the buffer from position 0. An immediate end of stream returns null, and a
  // first read of 0 returns an empty string. The loop stops at the first read returning 0 or -1,
  // so the result holds all data gathered, not a single line split at a separator.
  buffer.clear();
  
  int k = rbc.read(buffer);
  if (k<0)return null;
  
  StringBuffer temp = new StringBuffer(k);
  while (k>0)
  {
   buffer.flip();

   byte [] p = buffer.array();
   // only the bytes read into the buffer are valid
   for (int i=0;i<buffer.limit();i++)
   {
    temp.append((char) p[i]);
   }

   buffer.clear();
   k = rbc.read(buffer);
  }
   
  return temp.toString();
 }

 /**
  * Each field is set to null once closed, so a second call skips it; an IOException is logged and
  * stops the closes that follow.
  */
 public void close() 
 {
  try
  {
   if (wbc!=null){wbc.close();wbc = null;}
   if (rbc!=null){rbc.close();rbc = null;}

   if (socket!=null){socket.close();socket = null;}

  }catch(IOException e){log.log(Level.SEVERE,"Error closing socket!", e);}
 }
 
 /**
  * Counts the reconnect attempts made by writeLine, whether or not they succeeded.
  */
 public int getReconnectCount()
 {
  return reconnectCount;
 }

 public Socket getSocket()
 {
  return socket;
 }


 public void setSSLCertLocation(String sSSLCertLocation)
 {
  this.sSSLCertLocation = sSSLCertLocation;
 }
}
