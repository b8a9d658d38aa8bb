/*
 * Holds one server endpoint, made of a host string, a port and an SSL flag, with value equality
 * over all three fields.
 */
package com.zalrilio.conn.client;

// class to store each individual server ip, port, ssl
public class ServerAddress 
{
 private String ip;
 private int port;
 private boolean isSSL;

 public ServerAddress(String ip, int port, boolean isSSL)
 {
  this.ip = ip;
  this.port = port;
  this.isSSL = isSSL;
 }
 
 public String getIP()
 {
  return ip;
 }
 
 public int getPort()
 {
  return port;
 }
 
 public boolean isSSL()
 {
  return isSSL;
 }
 
 public boolean equals(Object obj)
 {
  if (this==obj)return true;
  return obj instanceof ServerAddress ? 
  ((ServerAddress)obj).ip.equals(ip)&&
  ((ServerAddress)obj).port==port&&
  ((ServerAddress)obj).isSSL==isSSL 
  : false;
 }
 
 public String toString()
 {
  return ip+":"+String.valueOf(port)+", isSSL:"+String.valueOf(isSSL);
 }

 /**
  * Hashing the toString text means any two addresses that are equal by all three fields give the
  * same string and so the same hash.
  */
 public int hashCode()
 {
  return toString().hashCode();
 }
}
