package com.zalrilio.conn.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;

/**
 * TLS over a SocketChannel for the NIO server: an SSLEngine in server mode turns the channel's
 * records into the plain bytes of the read buffer, and plain writes into records.
 */
public class ChannelIOSecure extends ChannelIO {

	private SSLEngine engine;
	private ByteBuffer inNetBB;
	private ByteBuffer outNetBB;
	private HandshakeStatus hs;
	private boolean initialHSComplete = false;
	private static final ByteBuffer hsBB = ByteBuffer.allocate(0);

	protected ChannelIOSecure(SocketChannel sc, boolean blocking, SSLContext sslc, boolean needClientAuth) throws IOException {
		super(sc, blocking);
		engine = sslc.createSSLEngine();
		engine.setUseClientMode(false);
		engine.setNeedClientAuth(needClientAuth);
		int netSize = engine.getSession().getPacketBufferSize();
		inNetBB = ByteBuffer.allocate(netSize);
		outNetBB = ByteBuffer.allocate(netSize);
		outNetBB.flip();
		engine.beginHandshake();
		hs = engine.getHandshakeStatus();
	}

	public static ChannelIOSecure getInstance(SocketChannel sc, boolean blocking, SSLContext sslc, boolean needClientAuth) throws IOException {
		return new ChannelIOSecure(sc, blocking, sslc, needClientAuth);
	}

	private boolean flush() throws IOException {
		if (outNetBB.hasRemaining()) {
			sc.write(outNetBB);
		}
		return !outNetBB.hasRemaining();
	}

	/** Steps the handshake as far as the channel allows; true once it is done. */
	public boolean doHandshake(SelectionKey sk) throws IOException {
		while (!initialHSComplete) {
			if (!flush()) {
				return false;
			}
			switch (hs) {
				case NEED_UNWRAP:
					if (sc.read(inNetBB) < 0) {
						throw new IOException("Channel closed during handshake");
					}
					inNetBB.flip();
					SSLEngineResult res = engine.unwrap(inNetBB, requestBB);
					inNetBB.compact();
					hs = res.getHandshakeStatus();
					if (res.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
						return false;
					}
					if (res.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
						resizeRequestBB(engine.getSession().getApplicationBufferSize());
					}
					break;
				case NEED_WRAP:
					outNetBB.clear();
					hs = engine.wrap(hsBB, outNetBB).getHandshakeStatus();
					outNetBB.flip();
					break;
				case NEED_TASK:
					Runnable task;
					while ((task = engine.getDelegatedTask()) != null) {
						task.run();
					}
					hs = engine.getHandshakeStatus();
					break;
				default:
					initialHSComplete = true;
			}
		}
		return flush();
	}

	/** Reads records from the channel and adds their plain bytes to the read buffer. */
	public int read() throws IOException {
		int before = requestBB.position();
		if (sc.read(inNetBB) < 0 && inNetBB.position() == 0) {
			return -1;
		}
		inNetBB.flip();
		SSLEngineResult res;
		do {
			resizeRequestBB(engine.getSession().getApplicationBufferSize());
			res = engine.unwrap(inNetBB, requestBB);
		} while (res.getStatus() == SSLEngineResult.Status.OK && inNetBB.hasRemaining());
		inNetBB.compact();
		if (res.getStatus() == SSLEngineResult.Status.CLOSED) {
			return -1;
		}
		return requestBB.position() - before;
	}

	/** Wraps as much of src as one record takes, once the previous record has gone out. */
	public int write(ByteBuffer src) throws IOException {
		if (!flush()) {
			return 0;
		}
		outNetBB.clear();
		SSLEngineResult res = engine.wrap(src, outNetBB);
		outNetBB.flip();
		flush();
		return res.bytesConsumed();
	}

	public boolean dataFlush() throws IOException {
		return flush();
	}

	/** Sends the TLS close notice; true once it has gone out. */
	public boolean shutdown() throws IOException {
		if (!engine.isOutboundDone()) {
			engine.closeOutbound();
		}
		if (!flush()) {
			return false;
		}
		outNetBB.clear();
		engine.wrap(hsBB, outNetBB);
		outNetBB.flip();
		return flush() && engine.isOutboundDone();
	}
}
