package com.zalrilio.AutoUpdate;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a log record on one line: time, level, logger and message joined by the separator,
 * then the stack trace of any exception.
 */
public class IFXFESimpleFormatter extends Formatter {

	private String separator;

	public IFXFESimpleFormatter(String separator) {
		this.separator = separator;
	}

	/**
	 * Synchronized, so records logged from several threads are formatted one at a time.
	 */
	public synchronized String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();
		// A new SimpleDateFormat on each call, because one instance must not be shared between
		// threads.
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
		sb.append(separator).append(record.getLevel().getName());
		sb.append(separator).append(record.getLoggerName());
		sb.append(separator).append(formatMessage(record));
		// The message ends with the platform line separator, so any stack trace starts on a line
		// of its own.
		sb.append(System.getProperty("line.separator"));
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(sw));
			sb.append(sw);
		}
		return sb.toString();
	}
}
