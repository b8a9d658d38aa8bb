/*
 * Configures log4j from the file named by the log4j.configuration system property, or from
 * ifx_log4j.properties, and then creates four named commons-logging loggers; static blocks run in
 * textual order, which puts configuration first.
 */
package com.zalrilio.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;

public class Debug {
	static {
		PropertyConfigurator.configure(System.getProperty("log4j.configuration", "ifx_log4j.properties"));
	}
	
	public static final boolean ENGINE_TRACE = false;
	
	public static final Log def;
	public static final Log storage;
	public static final Log engine;
	public static final Log app;
	
	static {
		def = LogFactory.getLog("default");
		storage = LogFactory.getLog("storage");
		engine = LogFactory.getLog("engine");
		app = LogFactory.getLog("app");
	}	
}
