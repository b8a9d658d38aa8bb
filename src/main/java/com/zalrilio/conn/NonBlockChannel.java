package com.zalrilio.conn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * A byte channel over a connected socket for the client's non-blocking connection. A read waits
 * for the first byte of a reply, then takes only what has arrived, up to the end of a line; the
 * read after a line's end returns 0, so a caller reading until 0 gets one whole line.
 */
public class NonBlockChannel implements ByteChannel {

	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private boolean lineEnded = false;

	public NonBlockChannel(Socket socket) throws IOException {
		this.socket = socket;
		this.in = socket.getInputStream();
		this.out = socket.getOutputStream();
	}

	public int read(ByteBuffer dst) throws IOException {
		// The call after a line's end returns 0 once and reads nothing, so a caller reading until
		// 0 stops at that line.
		if (lineEnded) {
			lineEnded = false;
			return 0;
		}
		int n = 0;
		// Only the first byte may block; after it, bytes are taken while available() reports them,
		// and at most up to a newline.
		while (dst.hasRemaining() && (n == 0 || in.available() > 0)) {
			int b = in.read();
			if (b < 0) {
				// At end of stream, -1 only if this call read nothing; otherwise the bytes already
				// read are returned.
				return n == 0 ? -1 : n;
			}
			dst.put((byte) b);
			n++;
			if (b == '\n') {
				lineEnded = true;
				break;
			}
		}
		return n;
	}

	public int write(ByteBuffer src) throws IOException {
		int n = src.remaining();
		// The buffer must be backed by an array; all remaining bytes are sent and flushed, then
		// marked consumed.
		out.write(src.array(), src.arrayOffset() + src.position(), n);
		out.flush();
		src.position(src.limit());
		return n;
	}

	public boolean isOpen() {
		return !socket.isClosed();
	}

	public void close() throws IOException {
		socket.close();
	}
}
