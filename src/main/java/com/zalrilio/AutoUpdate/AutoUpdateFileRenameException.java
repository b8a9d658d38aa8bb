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

public class AutoUpdateFileRenameException extends Exception {
  public AutoUpdateFileRenameException(Throwable cause) {
    super(cause);
  }

  public AutoUpdateFileRenameException(String msg) {
    super(msg);
  }

  public AutoUpdateFileRenameException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
