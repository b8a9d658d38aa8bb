/*
 * Sends log events by mail through a JavaMail session that logs in to the SMTP server with the
 * configured user and password, and can hold back bursts of error mail. activateOptions builds the
 * session and message used by the inherited sending code. When restriction is on, append keeps a
 * list of recent error events that were passed on and switches a regulated flag on and off from
 * that list's size.
 */
package org.apache.log4j.net;

import java.util.LinkedList;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * SMTP appender with authentication support of JavaMail.
 */
public class AuthSMTPAppender extends SMTPAppender {

  /** 是否避免发送过量的错误报警消息, 默认为true*/
  private boolean _restrictConsecutiveMsg = true;
  /** 统计相邻错误报警消息的时间窗口，单位为毫秒，默认十分钟 */
  private long _consecutiveInterval = 10 * 60 * 1000;
  /** 开启错误报警调控的阀值, 默认20*/
  private int _consecutiveMsgThreshold = 20;
  /** 调控状态下恢复发送的阀值，默认8 */
  private int _consecutiveMsgRegulated = 8;
  
  /**
   * Error events passed on to the parent, appended in arrival order so the oldest is at the head;
   * the expiry loop in append depends on this order.
   */
  private LinkedList _msgList = new LinkedList();
  
  /**
   * While true, error events are dropped until the windowed count falls back to the recovery
   * threshold.
   */
  private boolean _regulated = false;
  
  
  /** Constructor */
  public AuthSMTPAppender() {
  }

  /**
   * 是否拦截高频日志消息
   * @return boolean
   */
  public boolean getRestrictConsecutiveMsg() {
    return _restrictConsecutiveMsg;
  }
  
  /**
   * 设置拦截高频日志消息
   * @param b  boolean
   */
  public void setRestrictConsecutiveMsg(boolean b) {
    _restrictConsecutiveMsg = b;
  }
  
  

  /**
   * 获取拦截错误日志的阀值
   * @return int
   */
  public int getConsecutiveMsgThreshold() {
    return _consecutiveMsgThreshold;
  }
  
  /**
   * 设置高频日志阀值
   * @param t int
   */
  public void setConsecutiveMsgThreshold(int t) {
    _consecutiveMsgThreshold = t;
  }
  
  /**
   * 获取调控状态下恢复发送的阀值
   * @return int
   */
  public int getConsecutiveMsgRegulated() {
    return _consecutiveMsgRegulated;
  }
  
  /**
   * 设置调控状态下恢复发送的阀值
   * @param r  int
   */
  public void setConsecutiveMsgRegulated(int r) {
    _consecutiveMsgRegulated = r;
  }
  
  /**
   * 获取统计连续错误日志的时间窗口，单位毫秒
   * @return long
   */
  public long getConsecutiveInterval() {
    return _consecutiveInterval;
  }
  
  /**
   * 设置统计连续错误日志的时间窗口，单位毫秒
   * @param i long
   */
  public void setConsecutiveInterval(long i) {
    _consecutiveInterval = i;
  }
  
  
  /** SMTP authentication username */
  private String _user;
  public String getUser() {
    return _user;
  }
  public void setUser(String user) {
    this._user = user;
  }

  /** SMTP authentication password */
  private String _password;
  public String getPassword() {
    return _password;
  }
  public void setPassword(String password) {
    this._password = password;
  }

  /** Activate the specified options */
  public void activateOptions() {
    // Init JavaMail session
    Properties props = new Properties(System.getProperties());
    // The Properties object was created with the system properties as defaults, so a host not set
    // here falls back to the system properties.
    if(super.getSMTPHost() != null) {
      props.put("mail.smtp.host", super.getSMTPHost());
    }
    props.put("mail.smtp.auth", "true");

    // The authenticator reads the user and password only when the server asks, so values set after
    // activation are still used.
    Authenticator auth = new SMTPAuthenticator();
    Session session = Session.getInstance(props, auth);

    super.msg = new MimeMessage(session);

    try {
      // From
      if(super.getFrom() != null) {
        super.msg.setFrom(super.getAddress(super.getFrom()));
      }
      else {
        // With no sender configured, JavaMail's default from address is used.
        super.msg.setFrom();
      }

      // To
      super.msg.setRecipients(Message.RecipientType.TO, super.parseAddress(super.getTo()));

      // Subject
      if(super.getSubject() != null) {
        super.msg.setSubject(super.getSubject());
      }
    }
    catch(MessagingException e) {
      // Failures are only logged, so the appender stays usable with a partly filled message.
      LogLog.error("Could not activate SMTPAppender options.", e);
    }
  }

  private class SMTPAuthenticator extends javax.mail.Authenticator {
    public PasswordAuthentication getPasswordAuthentication() {
      // Reads the outer appender's fields, not copies taken at construction.
      String username = _user;
      String password = _password;
      return new PasswordAuthentication(username, password);
    }
  }


  /**
   * 重载方法，限制连续发送的错误报告
   */
  public void append(LoggingEvent event) {
    
    // 如果没有开启限制错误调控功能, 直接调用父类方法
    if(!_restrictConsecutiveMsg) {
      // With restriction off, events of every level go straight to the parent.
      super.append(event);
      return;
    }
    
    //只收集系统错误报警日志
    boolean target = event.getLevel().isGreaterOrEqual(Level.ERROR);
    
    // With restriction on, events below ERROR are discarded rather than passed on.
    if(!target) return;
    
    
    //清理已过期的日志
    while(!_msgList.isEmpty()) {
      // Removal stops at the first entry still inside the window, since later entries are newer.
      LoggingEvent first = (LoggingEvent)_msgList.getFirst();
      if(System.currentTimeMillis() - first.timeStamp > _consecutiveInterval) {
        _msgList.removeFirst();
      }
      else {
        break;
      }
    }
    
    
    //判断是否开启调控功能
    if(_regulated) {
      // With the recovery threshold at 8, seven remaining entries give 7+1 <= 8, so regulation
      // ends and this event is sent; events dropped here are not recorded, so only expiry shrinks
      // the list.
      if(_msgList.size()+1 <= _consecutiveMsgRegulated) {
        _regulated = false;
        _msgList.addLast(event);

        super.append(event);
      }
    }
    else {
      // With the threshold at 20 and 19 entries in the window, 19+1 >= 20 turns regulation on and
      // this event is not sent.
      if(_msgList.size()+1 >= _consecutiveMsgThreshold) {
        _regulated = true;
      }
      else {
        _msgList.addLast(event);
        
        super.append(event);
      }
    }
  }
  
  
  
  
  
}
