package com.zalrilio.Bootstrap;

/**
 * A program that Bootstrap (or AutoUpdate) loads from a class folder and starts.
 */
public interface BootstrapSupport
{
 /**
  * Starts the program; args[0] is its class config, then the arguments Bootstrap was given.
  */
 public void boot(String[] args) throws Exception;

 /**
  * Stops what boot started.
  */
 public void shutdown();
}
