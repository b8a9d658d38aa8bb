/*
 * Checked exception that only forwards a message, a cause, or both to Exception, so callers must
 * catch or declare it.
 */
package com.zalrilio.AutoUpdate;

/**
 *
 * <p>Title: Auto Update Service</p>
 *
 * <p>Description: Auto Update Service</p>
 *
 */

public class AutoUpdateFileWriteException extends Exception {
  public AutoUpdateFileWriteException(Throwable cause) {
    super(cause);
  }

  public AutoUpdateFileWriteException(String msg) {
    super(msg);
  }

  public AutoUpdateFileWriteException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
