package com.zalrilio.conn.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Plain byte I/O over a SocketChannel for the NIO server: received bytes gather in a read buffer
 * that grows as needed until the connection takes them and calls reallocateBuffer.
 */
public class ChannelIO {

	/** Initial size of the read buffer; a buffer filled past it is handed on without an end mark. */
	public static int requestBBSize = 4096;

	protected SocketChannel sc;
	protected ByteBuffer requestBB;

	protected ChannelIO(SocketChannel sc, boolean blocking) throws IOException {
		this.sc = sc;
		sc.configureBlocking(blocking);
		requestBB = ByteBuffer.allocate(requestBBSize);
	}

	public static ChannelIO getInstance(SocketChannel sc, boolean blocking) throws IOException {
		return new ChannelIO(sc, blocking);
	}

	public SocketChannel getSocketChannel() {
		return sc;
	}

	public ByteBuffer getReadBuf() {
		return requestBB;
	}

	/** Makes room for at least one more byte in the read buffer, keeping what it holds. */
	protected void resizeRequestBB(int more) {
		if (requestBB.remaining() < more) {
			// Doubles the capacity, or grows to position + more if that is larger; a full 4096
			// buffer asked for 1024 more becomes 8192.
			ByteBuffer bb = ByteBuffer.allocate(Math.max(requestBB.capacity() * 2, requestBB.position() + more));
			// Flipping first copies only the bytes up to position into the new buffer.
			requestBB.flip();
			bb.put(requestBB);
			requestBB = bb;
		}
	}

	/** Drops the bytes taken by the connection and starts a fresh read buffer. */
	public void reallocateBuffer() {
		requestBB = ByteBuffer.allocate(requestBBSize);
	}

	/** Plain channels have no handshake. */
	public boolean doHandshake(SelectionKey sk) throws IOException {
		return true;
	}

	/** Reads what the channel holds into the read buffer; -1 at end of stream. */
	public int read() throws IOException {
		// Keeps at least a quarter of the initial size, 1024 bytes by default, free before each
		// read.
		resizeRequestBB(requestBBSize / 4);
		return sc.read(requestBB);
	}

	public int write(ByteBuffer src) throws IOException {
		return sc.write(src);
	}

	/** Plain writes go straight to the channel, so nothing is left to flush. */
	public boolean dataFlush() throws IOException {
		return true;
	}

	/** Plain channels have nothing to say before closing. */
	public boolean shutdown() throws IOException {
		return true;
	}

	public void close() throws IOException {
		sc.close();
	}
}
