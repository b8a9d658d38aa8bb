/*
 * Expands each host and its inclusive port range into ServerAddress entries. It keeps them all in
 * serverList and hands them out from runningList in random order, with no repeats until reset
 * refills that list.
 */
package com.zalrilio.conn.client;

import java.util.ArrayList;
import java.util.Random;

public class ServerAddressBook
{
 private String[] hosts;
 private int[]  fromPorts;
 private int[]  toPorts;
 private boolean[] sslEnabled;

 ArrayList serverList = new ArrayList();
 ArrayList runningList = new ArrayList();

 public ServerAddressBook(String[] hosts, int[] fromPorts, 
                          int[] toPorts, boolean[] sslEnabled)
 {
  this.hosts = hosts;
  this.fromPorts = fromPorts;
  this.toPorts = toPorts;
  this.sslEnabled = sslEnabled;
  // The four arrays are read by the same index, so each must be at least as long as hosts. A range
  // of 8000 to 8002 gives three addresses, and a range where from is above to gives none.
  for (int i=hosts.length;i-->0;)
  {    
   int fromPort = fromPorts[i];
   int toPort = toPorts[i];
   for (int j=fromPort;j<=toPort;j++)
   {
    ServerAddress serverAddr = new ServerAddress(hosts[i], j, sslEnabled[i]);
    serverList.add(serverAddr);
    runningList.add(serverAddr);
   }
  }
 }
 
 public void reset()
 {
  runningList.clear();
  // The copy order does not matter, because next picks its index at random.
  for (int i=serverList.size();i-->0;)runningList.add(serverList.get(i));
 }
 
 public ServerAddress next()
 {
  if (runningList.size()<=0)return null;
  
  // A new generator seeded with the current time is made on each call.
  Random random = new Random(System.currentTimeMillis());
  int hostNum = random.nextInt(runningList.size());

  // Removing the pick means no address comes back twice before reset; once the list is empty, next
  // returns null.
  return (ServerAddress) runningList.remove(hostNum);
 }
}
