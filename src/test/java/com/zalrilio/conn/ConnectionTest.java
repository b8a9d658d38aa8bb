package com.zalrilio.conn;

import static org.junit.Assert.assertEquals;

import com.zalrilio.conn.client.FXClientConnection;
import com.zalrilio.conn.client.FXClientConnectionImpl;
import com.zalrilio.conn.client.FXClientConnectionImplNB;
import com.zalrilio.conn.server.FXConnection;
import com.zalrilio.conn.server.FXReadListener;
import com.zalrilio.conn.server.FXServerConnection;
import com.zalrilio.conn.server.FXServerConnectionImpl;
import com.zalrilio.conn.server.FXServerConnectionImpl2;

import org.junit.Test;

public class ConnectionTest {

	/** Answers each line with "echo:" and the line, as the application server answers a request. */
	static final FXReadListener ECHO = new FXReadListener() {
		public void onReadDone(FXConnection conn, String request, Object closure) {
			try {
				conn.writeLine("echo:" + request);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public boolean onReadException(FXConnection conn, Exception e, Object closure) {
			return true;
		}
	};

	private static void acceptOne(final FXServerConnection server) {
		new Thread() {
			public void run() {
				// accept runs on its own thread so this thread can act as the client.
				server.accept(ECHO, null);
			}
		}.start();
	}

	private static void exchange(FXClientConnection client) throws Exception {
		client.connect();
		client.writeLine("hello");
		// trim keeps a trailing line end from failing the comparison.
		assertEquals("echo:hello", client.readLine().trim());
		// A second exchange proves the connection stays usable after the first reply.
		client.writeLine("second");
		assertEquals("echo:second", client.readLine().trim());
		client.close();
	}

	private static int[] port(FXServerConnection server) {
		// With port 0 the real port is read back from the bound socket.
		return new int[] {server.getServerSocket().getLocalPort()};
	}

	@Test
	public void blockingClientAndServerExchangeLines() throws Exception {
		FXServerConnection server = new FXServerConnectionImpl(0, false, null, null, null, false, 2, true, 5000, 60000);
		acceptOne(server);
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
}
