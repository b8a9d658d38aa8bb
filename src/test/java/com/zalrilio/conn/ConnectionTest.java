/*
 * Exercises the connection layer end to end over loopback sockets. Each server test builds a
 * server, reads back the port it bound, starts one accept on a helper thread with a listener, then
 * drives a client from the test thread and closes the server. Blocking, non-blocking and TLS
 * pairings all run the same two-line echo exchange through exchange(). Two further tests check
 * that SynLinkedList hands an item to a waiting remover while another thread probes, and that
 * AssetManagementManager reports a logout as unconfirmed when the reply holds no status.
 */
package com.zalrilio.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrilio.conn.client.FXClientConnection;
import com.zalrilio.conn.client.FXClientConnectionImpl;
import com.zalrilio.conn.client.FXClientConnectionImplNB;
import com.zalrilio.conn.server.FXConnection;
import com.zalrilio.conn.server.FXReadListener;
import com.zalrilio.conn.server.FXServerConnection;
import com.zalrilio.conn.server.FXServerConnectionImpl;
import com.zalrilio.conn.server.FXServerConnectionImpl2;
import com.zalrilio.feapp.AppletMain;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.util.SynLinkedList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

public class ConnectionTest {

	/** Answers each line with "echo:" and the line, as the application server answers a request. */
	static final FXReadListener ECHO = new FXReadListener() {
		// The prefix makes each reply differ from its request, so a line merely passed back
		// unchanged cannot satisfy the assertions.
		public void onReadDone(FXConnection conn, String request, Object closure) {
			try {
				conn.writeLine("echo:" + request);
			} catch (Exception e) {
				// onReadDone declares no checked exception here, so a failed write is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		}

		public boolean onReadException(FXConnection conn, Exception e, Object closure) {
			return true;
		}
	};

	/**
	 * accept runs on its own thread so that the test thread is free to act as the client.
	 */
	private static void acceptOne(final FXServerConnection server) {
		new Thread() {
			public void run() {
				server.accept(ECHO, null);
			}
		}.start();
	}

	/**
	 * A second line after the first reply checks that the connection stays usable; trim() drops
	 * any line terminator or padding left on the reply before comparing.
	 */
	private static void exchange(FXClientConnection client) throws Exception {
		client.connect();
		client.writeLine("hello");
		assertEquals("echo:hello", client.readLine().trim());
		client.writeLine("second");
		assertEquals("echo:second", client.readLine().trim());
		client.close();
	}

	/**
	 * The same one-element array is passed as both the from and the to port, so the client's port
	 * range holds exactly the server's port.
	 */
	private static int[] port(FXServerConnection server) {
		return new int[] {server.getServerSocket().getLocalPort()};
	}

	@Test
	public void blockingClientAndServerExchangeLines() throws Exception {
		FXServerConnection server = new FXServerConnectionImpl(0, false, null, null, null, false, 2, true, 5000, 60000);
		acceptOne(server);
		// The false flag pairs this client with the plain server; the TLS test passes true for the
		// same single host.
		exchange(new FXClientConnectionImpl(new String[] {"localhost"}, port(server), port(server), new boolean[] {false}, 5000));
		server.close();
	}

	@Test
	public void nonBlockingClientAndServerExchangeLines() throws Exception {
		FXServerConnection server = new FXServerConnectionImpl2(0, false, null, null, null, false, 1, false, 5000, 60000, true, '\n');
		// the item cleaner sweeps once as the server starts; a connection accepted before that
		// sweep has not been read yet (activity time 0) and would be dropped as idle
		Thread.sleep(500);
		acceptOne(server);
		exchange(new FXClientConnectionImplNB(new String[] {"localhost"}, port(server), port(server), new boolean[] {false}, 5000));
		server.close();
	}

	@Test
	public void tlsClientWithTheKeyIsServedAndOneWithoutACertificateIsRefused() throws Exception {
		// A fresh keystore is made on each run; deleting first keeps keytool -genkeypair from
		// failing on the alias that an earlier run left in the file.
		File ks = new File("target/conntest.jks");
		ks.delete();
		String pw = "KEYSTORE_PASSWORD";
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
				"-storetype", "JKS", "-storepass", pw, "-keypass", pw, "-alias", "fs", "-dname", "CN=localhost", "-keyalg", "RSA")
				.inheritIO().start();
		// keytool must exit with status 0 before the server tries to load the keystore.
		assertEquals(0, keytool.waitFor());
		FXServerConnection server = new FXServerConnectionImpl2(0, true, ks.getPath(), pw, pw, true, 1, false, 5000, 60000, true, '\n');
		Thread.sleep(500);
		acceptOne(server);
		FXClientConnectionImpl client = new FXClientConnectionImpl(new String[] {"localhost"}, port(server), port(server), new boolean[] {true}, 5000);
		// The client gets the same keystore the server uses, and the first exchange expects this
		// client to be served.
		client.setSSLCertLocation(ks.getPath());
		exchange(client);

		// A second accept is started for the refused client, since each acceptOne makes one accept
		// call.
		acceptOne(server);
		KeyStore trust = KeyStore.getInstance("JKS");
		trust.load(new FileInputStream(ks), pw.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
		tmf.init(trust);
		SSLContext noCertificate = SSLContext.getInstance("TLS");
		// Trust comes from the keystore, so the server's certificate is accepted, but the null key
		// managers leave this context no certificate of its own to offer.
		noCertificate.init(null, tmf.getTrustManagers(), null);
		SSLSocket socket = (SSLSocket) noCertificate.getSocketFactory().createSocket("localhost", port(server)[0]);
		socket.setSoTimeout(5000);
		String reply = null;
		// Refusal can show as an IOException on write or read, or as end of stream, where readLine
		// returns null; either way reply stays null.
		try {
			OutputStream out = socket.getOutputStream();
			out.write("hello\n".getBytes("US-ASCII"));
			out.flush();
			reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII")).readLine();
		} catch (IOException refused) {
		}
		assertNull(reply);
		socket.close();
		server.close();
	}

	@Test
	public void anAddedItemReachesTheRemoverWhileAnotherThreadProbes() throws Exception {
		final SynLinkedList list = new SynLinkedList();
		final Object[] taken = new Object[1];
		Thread prober = new Thread() {
			public void run() {
				try {
					list.probeFirst(10000);
				} catch (InterruptedException e) {
				}
			}
		};
		Thread remover = new Thread() {
			public void run() {
				taken[0] = list.removeFirst();
			}
		};
		// The sleeps order the threads so that the prober is already waiting in probeFirst and the
		// remover in removeFirst before addLast runs, so the item has to get past a probing thread
		// to reach the remover.
		prober.start();
		Thread.sleep(200);
		remover.start();
		Thread.sleep(200);
		list.addLast("item");
		// join(3000) bounds the wait; if removeFirst never returned, taken[0] is still null and
		// the assertion fails instead of hanging.
		remover.join(3000);
		assertEquals("item", taken[0]);
		prober.join();
	}

	@Test
	public void aLogoutAnsweredWithoutAStatusIsUnconfirmed() throws Exception {
		FXServerConnection server = new FXServerConnectionImpl(0, false, null, null, null, false, 2, true, 5000, 60000);
		new Thread() {
			public void run() {
				server.accept(new FXReadListener() {
					public void onReadDone(FXConnection conn, String request, Object closure) {
						try {
							// "Done!" carries no status, standing in for a server reply that omits
							// one.
							conn.writeLine("Done!");
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}

					public boolean onReadException(FXConnection conn, Exception e, Object closure) {
						return true;
					}
				}, null);
			}
		}.start();
		AssetManagementManager controlMgr = new AssetManagementManager(new AppletMain());
		controlMgr.initAppServerConnection(new String[] {"localhost"}, port(server), port(server), new boolean[] {false}, 5000);
		// logoutUser is expected to report -1 for that reply.
		assertEquals(-1, controlMgr.logoutUser());
		server.close();
	}
}
