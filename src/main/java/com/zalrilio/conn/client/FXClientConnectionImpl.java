/*
 * Opens a blocking TCP connection, optionally over TLS, to one server at a time and offers
 * line-based text I/O through a buffered reader and writer, plus gzip-compressed Java object
 * transfer on the same socket. init builds a ServerAddressBook from parallel arrays of hosts, port
 * ranges and SSL flags. The no-argument connect calls next() on that book and tries connect(host,
 * port, ssl) for each address until one succeeds. Every connect attempt first calls close, so the
 * socket, reader and writer are shared state that is replaced on each attempt. init must run
 * before connect(), and a successful connect must come before any read or write.
 */
package com.zalrilio.conn.client;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Security;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class FXClientConnectionImpl implements FXClientConnection 
{
 private static Logger log = Logger.getLogger("FXClientConnectionImpl");

 private Socket socket = null;
 private String host = "";
 private int portNum = 0;
  private boolean isSSLEnable;
 /**
  * Read timeout in milliseconds, applied to each new socket; setSoTimeout only changes this field,
  * so a new value takes effect at the next connect.
  */
 private int soTimeout = 20000;
 private ServerAddressBook serverAddrBook = null;
 /**
  * Filesystem fallback for the trust store, used only when no /ssltruststore resource is on the
  * classpath; it must be set before an SSL connect.
  */
 private String sSSLCertLocation;

 private BufferedWriter out = null;
 private BufferedReader  in = null;
 
 public FXClientConnectionImpl()
 {
 }
 
 public FXClientConnectionImpl(String[] hosts, int[] fromPorts, 
                               int[] toPorts, boolean[] isSSL, int soTimeout)
 {
  init(hosts, fromPorts, toPorts, isSSL, soTimeout);
 }

 public void init(String[] hosts, int[] fromPorts, int[] toPorts, boolean[] isSSL, int soTimeout)
 {
  this.soTimeout = soTimeout;
  serverAddrBook = new ServerAddressBook(hosts, fromPorts, toPorts, isSSL);
 }

 public void setAutoReconnect(boolean enable)
 {
 }
 
 public boolean connect(String h, int p, boolean s) throws Exception
 {
  host = h;
  portNum = p;
  isSSLEnable = s;

  log.info("Connecting to " + host + ":" + portNum + ". SSL:" + isSSLEnable);

  // Releases any previous connection before opening a new one, so a reconnect does not leave the
  // old socket, reader or writer open.
  close();

  try
  {
   if (isSSLEnable)
   {
    java.io.InputStream inputStream = this.getClass().getResourceAsStream("/ssltruststore");
    // The classpath resource wins; if it is missing and the file cannot be opened, the exception
    // is printed and inputStream stays null.
    if (inputStream==null)
    {
     try{
      inputStream = new FileInputStream(sSSLCertLocation);
     }
     catch(Exception ex1){ex1.printStackTrace();}
    }

    if (inputStream!=null)
    {
     java.security.Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
 
     SSLContext sslc = SSLContext.getInstance("TLS");
     // One JKS store supplies both the key managers and the trust managers below, so it must hold
     // the client key as well as the trusted server certificates.
     KeyStore ks = KeyStore.getInstance("jks");
     char [] KeyStorePW = "KEYSTORE_PASSWORD".toCharArray();

     ks.load(inputStream, KeyStorePW);

     KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
     kmf.init(ks, KeyStorePW);

     TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
     tmf.init(ks);

     sslc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

     SSLSocket sslSocket = (SSLSocket) sslc.getSocketFactory().createSocket(host, portNum);
     socket = sslSocket;
     socket.setSoTimeout(soTimeout);
     inputStream.close();
    }
    else
    {
     // With no store, the SSL path leaves socket null, so the check below returns false instead of
     // throwing.
     log.info("Cannot download the sslTrustStore");
    }
   }
   else
   {
    socket = new Socket(host, portNum);
    socket.setSoTimeout(soTimeout);
   }

   if (socket==null)return false;

   out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
   in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

   log.info("Success Connected to " + host + ":" + portNum + ". SSL:" + isSSLEnable);

   return true;
  }
  catch(Exception ex)
  {
   log.info("Fail Connected to " + host + ":" + portNum + ". SSL:" + isSSLEnable);
   
   throw ex;
  }
 }

 public void connect() throws Exception
 {
  Exception lastEx = null;

  // reset restarts iteration, so each call tries the whole list again; next() returning null ends
  // the loop.
  serverAddrBook.reset();
  ServerAddress serverAddr = serverAddrBook.next();
  while (serverAddr!=null)
  {
   try
   {
    if (connect(serverAddr.getIP(), serverAddr.getPort(), serverAddr.isSSL()))
    {
     return;
    }
   }
   catch(Exception ex)
   {
    lastEx = ex;
    ex.printStackTrace();
   }
   finally
   {
    // This advance also runs after a successful return, but by then the outcome is already fixed.
    // If every attempt returned false without throwing, lastEx is null and the method returns
    // normally with no connection.
    serverAddr = serverAddrBook.next();
   }
  }
  
  log.info("All server Address cannot be connected !");

  if (lastEx!=null)
  {
   throw lastEx;
  }
 }
 
 public void write(String line) throws IOException
 {
  try
  {
   out.write(line);
   out.flush();
  }
  catch (IOException e)
  {
   throw e;
  }
 }

 public void writeLine(String line) throws IOException
 {
  try
  {
   out.write(line);
   out.newLine();
   out.flush();
  }
  catch (IOException e)
  {
   throw e;
  }
 }
 

 public String readLine() throws IOException
 {
  return in.readLine();
 }

 public int read(char[] cbuf, int off, int len) throws IOException
 {
  return in.read(cbuf, off, len);
 }

 /**
  * This writes to the raw socket stream and bypasses out, so buffered text must be flushed first.
  * Closing oos also closes the socket's output stream, which closes the socket. An IOException is
  * only printed, so the caller sees a normal return.
  */
 public void writeObject(Serializable serializableObject) throws IOException
 {
  GZIPOutputStream  gzos = null;
  ObjectOutputStream oos = null;
  
  try
  {
   gzos = new GZIPOutputStream(socket.getOutputStream());
   oos = new ObjectOutputStream(gzos);

   oos.writeObject(serializableObject);
  }
  catch (IOException e)
  {
   e.printStackTrace();
  }
  finally
  {
   try{oos.close();}catch(Exception e){}
   try{gzos.close();}catch(Exception e){}
  }
 }

 /**
  * The result is null when reading or class lookup fails, because both exceptions are printed
  * rather than rethrown; closing the streams also closes the socket.
  */
 public Object readObject() throws Exception
 {
  Object obj = null;
  
  ObjectInputStream  ois = null;
  GZIPInputStream    gzis = null;

  try
  {
   gzis = new GZIPInputStream(socket.getInputStream());
   ois = new ObjectInputStream(gzis);
   obj = ois.readObject();
  }
  catch (IOException e){e.printStackTrace();}
  catch (ClassNotFoundException e){e.printStackTrace();}
  finally
  {
   try{gzis.close();}catch(Exception e){}
   try{ois.close();}catch(Exception e){}
  }

  return obj;
 }
 
 /**
  * Throwable is caught, so close never propagates an error, and the finally block clears every
  * field so a later connect starts fresh.
  */
 public void close() 
 {
  try
  {
   if(out != null){out.close();out = null;}
   if(in != null){in.close();out = null;}
   
   if(socket != null){socket.close();socket = null;}

  }
  catch(Throwable e)
  {log.log(Level.SEVERE,"Error closing socket!", e);e.printStackTrace();}
  finally
  {
   in = null;
   out = null;
   socket = null;
  }
 }
 
 public void setSoTimeout(int t)
 {
  soTimeout = t;
 }
 
 /**
  * Always 0, because this class never reconnects on its own.
  */
 public int getReconnectCount()
 {
  return 0;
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
