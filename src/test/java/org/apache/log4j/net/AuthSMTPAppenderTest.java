/*
 * Sends one log4j error event through AuthSMTPAppender to an embedded GreenMail SMTP server that
 * requires a login. The test then checks the received subject and body. The server port is chosen
 * at random and handed to the appender through a system property, which is cleared afterwards
 * together with stopping the server.
 */
package org.apache.log4j.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.junit.Test;

public class AuthSMTPAppenderTest {

	@Test
	public void errorEventIsMailedThroughAnSmtpServerWithLogin() throws Exception {
		// Binding port 0 makes the system pick a free port, which is released for GreenMail to
		// take.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// The appender must log in with this login and password for mail to be accepted for
		// ops@localhost.
		greenMail.setUser("ops@localhost", "alerter", "s3cret");
		greenMail.start();
		// No port setter is called on the appender; the port goes through mail.smtp.port and is
		// cleared in finally so later tests do not inherit it.
		System.setProperty("mail.smtp.port", String.valueOf(port));
		try {
			AuthSMTPAppender appender = new AuthSMTPAppender();
			appender.setSMTPHost("127.0.0.1");
			appender.setUser("alerter");
			appender.setPassword("s3cret");
			appender.setFrom("fundstation@localhost");
			appender.setTo("ops@localhost");
			appender.setSubject("Fund Station alert");
			appender.setLayout(new SimpleLayout());
			// Called after every setter so that the settings take effect before the logger is
			// used.
			appender.activateOptions();
			Logger logger = Logger.getLogger("alerts");
			logger.addAppender(appender);

			logger.error("day end failed");

			// Waits up to five seconds for exactly one incoming message.
			assertTrue(greenMail.waitForIncomingEmail(5000, 1));
			MimeMessage mail = greenMail.getReceivedMessages()[0];
			assertEquals("Fund Station alert", mail.getSubject());
			// SimpleLayout renders the event as level, " - ", then the message.
			assertTrue(GreenMailUtil.getBody(mail).contains("ERROR - day end failed"));
		} finally {
			System.clearProperty("mail.smtp.port");
			greenMail.stop();
		}
	}
}
