/*
 * Runs a TCP server, optionally over TLS, that accepts connections on the caller's thread and
 * reads all of them from one selector thread. accept wraps each socket in a connection and packs
 * it with a listener and closure into a QueueItem. It registers that item for reads with the
 * dispatcher and adds it to itemList. The dispatcher waits for ready keys and calls read, which
 * splits the received text into pieces and hands each to the listener's onReadDone. A second
 * thread sweeps itemList every 30 seconds, closing and dropping dead or idle items. close stops
 * both threads and the server channel.
 */
package com.zalrilio.conn.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Use NIO feature Manage multiple connection by selector with single thread
 */
public class FXServerConnectionImpl2 implements FXServerConnection {

    private static Log log = LogFactory.getLog("FXServerConnectionImpl2");
    /**
     * Passed to bind as the pending-connection queue length for the listening socket.
     */
    private static int BACKLOG = 1024; // backlog
    private ServerSocketChannel ssc = null;
    private SSLContext sslContext = null;
    private boolean reqClientAuth;
    /**
     * Applied both to the listening socket and to every accepted socket in accept; the constructor
     * and init overwrite this default.
     */
    private int serverSoTimeout = 20000;
    /**
     * Milliseconds without a read after which the cleaner treats an item as idle.
     */
    private int activityTimeout = 60000;
    /**
     * Incremented once per ready key handled by the dispatcher, and zeroed only by
     * resetReaderReadCnt.
     */
    private int readCnt = 0;
    /**
     * Holds every accepted item; it is a synchronized list because accept, the dispatcher path,
     * close(Socket) and the cleaner thread all touch it.
     */
    private List itemList;
    /**
     * Addresses refused by accept, matched with contains against each client's InetAddress; null
     * disables the check.
     */
    private List banList;
    private DispatcherThread dispatcher = null;
    /**
     * Chooses the framing in read: true splits on line breaks, false splits on cEndCharacter.
     */
    private boolean isReadLine;
    private char cEndCharacter;
    private ItemCleanerThread itemCleanerThread = null;

    /**
     * Owns the selector and is the only thread that reads from registered channels.
     */
    class DispatcherThread
            extends Thread {

        private Log dlog = LogFactory.getLog("Dispatcher");
        private Selector sel;
        /**
         * Lock that keeps dispatch from re-entering select while register is adding a channel.
         */
        private Object gate = new Object();
        private boolean wantStop = false;

        DispatcherThread()
                throws IOException {
            super();
            sel = Selector.open();
        }

        public void run() {
            // Exceptions from dispatch, including the interrupt from stop, are swallowed so the
            // loop keeps going until wantStop is set.
            while (!wantStop) {
                try {
                    dispatch();
                    sleep(10);
                } catch (Exception x) {
                }
            }
        }

        private void dispatch()
                throws IOException {
            if (dlog.isDebugEnabled()) {
                dlog.debug("Before selection");
            }
            // Blocks until a registered channel is readable, wakeup is called, or this thread is
            // interrupted.
            sel.select();
            if (dlog.isDebugEnabled()) {
                dlog.debug("Selected completed, size: " + sel.selectedKeys().size());
            }
            Iterator i = sel.selectedKeys().iterator();

            QueueItem item;
            while (i.hasNext()) {
                SelectionKey sk = (SelectionKey) i.next();
                // The selected key must be removed by hand, or the selector would report it again
                // on the next pass.
                i.remove();
                item = (QueueItem) sk.attachment();
                // The key is stored on the item so the connection's read calls can use it.
                item.sk = sk;
                if (item.conn == null || item.conn.isClosed()) {
                    sk.cancel();
                }
                processRead(item);
            }
            // Empty block waits for any register call in progress: register first wakes the
            // selector and then registers, and without this pause the loop could block in select
            // again before the registration finishes.
            synchronized (gate) {
            }
        }

        private void processRead(QueueItem item) {
            if (log.isDebugEnabled()) {
                log.debug(this + " start reading: " + item);
            }
            readCnt++;
            //update activity timestamp
            item.lastActivityTimestamp = System.currentTimeMillis();
            FXServerConnectionImpl2.this.read(item);
        }

        public void register(SelectableChannel ch, int ops, QueueItem item)
                throws IOException {
            // wakeup is called first because channel registration waits while the selector is
            // blocked in select.
            synchronized (gate) {
                sel.wakeup();
                ch.register(sel, ops, item);
            }
        }
    }

    /**
     * Sweeps itemList every 30 seconds, and stops once setStop(true) is called and the sleep is
     * interrupted.
     */
    class ItemCleanerThread
            extends Thread {

        private boolean stop = false;

        public ItemCleanerThread() {
            super();
        }

        public void run() {
            while (!stop) {
                try {
                    cleanItemList();
                    sleep(30000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void cleanItemList()
                throws Exception {
            ArrayList removeList = new ArrayList();
            long currentTimestamp = System.currentTimeMillis();
            // Example: with activityTimeout 60000 and now 100000, expireTimestamp is 40000, and an
            // item last read at 40000 or earlier is removed. An item not read since it was
            // accepted still has timestamp 0, so it counts as expired.
            long expireTimestamp = currentTimestamp - activityTimeout;
            QueueItem item;
            for (int i = itemList.size(); i-- > 0;) {
                item = (QueueItem) itemList.get(i);
                // Any one of these conditions marks the item dead: a missing or closed connection,
                // a closed or half-shut socket, or a channel that is no longer connected.
                if (item.conn == null
                        || item.conn.isClosed()
                        || item.conn.getSocket() == null
                        || item.conn.getSocket().isClosed()
                        || item.conn.getSocket().isInputShutdown()
                        || item.conn.getSocket().isOutputShutdown()
                        || item.conn.getSocket().getInetAddress() == null
                        || !item.conn.getSocket().getChannel().isConnected()
                        || item.lastActivityTimestamp <= expireTimestamp) {
                    removeList.add(item);
                }
            }
            // Victims are collected first and removed afterwards, so itemList is not changed while
            // it is being scanned. Removal uses QueueItem.equals, which compares item IDs.
            for (int i = removeList.size(); i-- > 0;) {
                item = (QueueItem) removeList.get(i);
                try {
                    // Close failures are ignored so that the item is still dropped from the list.
                    if (item.conn != null && !item.conn.isClosed()) {
                        item.conn.close();
                    }
                } catch (Throwable t) {
                }
                itemList.remove(item);
                log.debug("Remove unused item: " + item);
            }

            if (removeList.size() > 0) {
                log.debug("Total number of Item removed : " + removeList.size());
                removeList.clear();
            }

        }

        public void setStop(boolean s) {
            this.stop = s;
        }
    }

    public FXServerConnectionImpl2(int port,
            boolean sslEnabled,
            String keyStoreFile,
            String keyStorePassword,
            String keyPassword,
            boolean reqClientAuth,
            int readerCount,
            boolean blocking,
            int serverSoTimeout,
            int activityTimeout,
            boolean isReadLine, char cEndCharacter)
            throws Exception {
        super();
        this.serverSoTimeout = serverSoTimeout;
        this.activityTimeout = activityTimeout;
        this.isReadLine = isReadLine;
        this.cEndCharacter = cEndCharacter;
        // readerCount and blocking are passed through but do not change how init builds the
        // server.
        init(port, sslEnabled, keyStoreFile, keyStorePassword, keyPassword, reqClientAuth, readerCount, blocking, serverSoTimeout);
    }

    /**
     * Uses one JKS keystore both for the server's own key and as its trust store; keyPassword
     * unlocks the private key and keyStorePassword unlocks the store.
     */
    private void createSSLContext(String keyStoreFile,
            String keyStorePassword,
            String keyPassword)
            throws Exception {
        char[] KeyPW = keyPassword.toCharArray();
        char[] KeyStorePW = keyStorePassword.toCharArray();

        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(keyStoreFile), KeyStorePW);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, KeyPW);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
        tmf.init(ks);
        
        sslContext = SSLContext.getInstance("TLS");
        // Passing null for the random source makes the context use the default SecureRandom.
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    }

    public void init(int port,
            boolean sslEnabled,
            String keyStoreFile,
            String keyStorePassword,
            String keyPassword,
            boolean reqClientAuth,
            int readerCount,
            boolean blocking,
            int serverSoTimeout)
            throws Exception {
        // A new list is made here, so calling init again drops all items tracked until then.
        itemList = Collections.synchronizedList(new ArrayList());
        this.serverSoTimeout = serverSoTimeout;
        this.reqClientAuth = reqClientAuth;
        if (sslEnabled) {
            createSSLContext(keyStoreFile, keyStorePassword, keyPassword);
        }
        ssc = ServerSocketChannel.open();
        ssc.socket().setSoTimeout(serverSoTimeout);
        ssc.socket().setReuseAddress(true);
        // Binding with setReuseAddress lets the port be reused at once after a restart.
        ssc.socket().bind(new InetSocketAddress(port), BACKLOG);
        dispatcher = new DispatcherThread();
        // Both threads start before any accept, so the selector exists when accept calls register.
        dispatcher.start();
        itemCleanerThread = new ItemCleanerThread();
        itemCleanerThread.start();
    }

    /**
     * Blocks until a client connects and returns null on asynchronous close, on a banned address
     * or on any setup failure. The channel is closed in the last two cases.
     */
    public FXConnection accept(FXReadListener listener, Object closure) {
        SocketChannel sc = null;
        try {
            if (log.isDebugEnabled()) {
                log.debug("Accepting ...");
            }
            try {
                sc = ssc.accept();
            } catch (AsynchronousCloseException ayncEx) {
                log.warn("Accept fail (AsynchronousCloseException)!", ayncEx);
                return null;
            }
            if (log.isDebugEnabled()) {
                log.debug("Accepted: " + sc);
            }
            if (banList != null) {
                if (banList.contains(sc.socket().getInetAddress())) {
                    if (log.isDebugEnabled()) {
                        log.debug("Ban Address:" + sc.socket().getInetAddress());
                    }
                    try {
                        sc.socket().close();
                        sc.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            }
            // A TLS wrapper is used only when init built an SSL context; the false argument is
            // passed to both factory methods.
            ChannelIO cio = sslContext != null ? ChannelIOSecure.getInstance(sc, false, sslContext, reqClientAuth) : ChannelIO.getInstance(sc, false);
            sc.socket().setSoTimeout(serverSoTimeout);
            sc.socket().setTcpNoDelay(true);
            sc.socket().setKeepAlive(true);
            sc.socket().setSoLinger(false, 0);
            FXConnectionImpl2 conn = new FXConnectionImpl2(cio, sc, this);
            QueueItem item = new QueueItem(conn, listener, closure);
            // Registration comes before itemList.add, so if it throws, the catch closes the socket
            // and the item is never tracked.
            dispatcher.register(cio.getSocketChannel(), SelectionKey.OP_READ,
                    item);
            itemList.add(item);
            return conn;
        } catch (Exception e) {
            log.warn("Accept fail!", e);
            if (sc != null) {
                try {
                    sc.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Closes the socket of the first tracked connection whose socket equals soc and stops tracking
     * it. Returns false if soc is null or no item matches.
     */
    public boolean close(Socket soc) {
        if (soc == null) {
            return false;
        }
        QueueItem item;
        // Walks from the end so that remove(i) does not shift indices not yet visited. Per-item
        // errors are printed and the scan goes on.
        for (int i = itemList.size(); i-- > 0;) {
            try {
                item = (QueueItem) itemList.get(i);
                FXConnection conn = item.getConnection();
                if (conn == null) {
                    continue;
                }
                if (soc.equals(conn.getSocket())) {
                    if (log.isDebugEnabled()) {
                        log.debug("Close Socket:" + conn.getSocket());
                    }
                    conn.getSocket().close();
                    itemList.remove(i);
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public void close() {
        try {
            stop();
            if (ssc != null) {
                ssc.close();
                ssc = null;
            }
        } catch (Exception e) {
            log.error("Close fail!", e);
        } finally {
            ssc = null;
            log.info("Server Socket Closed");
        }
    }

    /**
     * The interrupts wake both threads out of sleep, and interrupting the dispatcher also makes a
     * blocked select return, so the stop flags are seen at once.
     */
    private void stop() {
        log.info("Stopping the dispatcher ...");
        dispatcher.wantStop = true;
        dispatcher.interrupt();
        itemCleanerThread.setStop(true);
        itemCleanerThread.interrupt();
    }

    /**
     * The listener is told about the error before the connection is closed, and the listener's
     * answer is returned unchanged.
     */
    private boolean onReadError(QueueItem item, Exception e) {
        boolean b = item.listener.onReadException(item.conn, e, item.closure);
        try {
            if (log.isDebugEnabled()) {
                log.debug("on read error");
            }
            item.conn.close();
            if (log.isDebugEnabled()) {
                log.debug("on read error, close success");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }

    /**
     * Always returns false after a read that completes or has no full message yet; after a failure
     * it returns what onReadError gives back.
     */
    private boolean read(QueueItem item) {
        try {
            String line;
            if (isReadLine) {
                line = item.conn.readLine(item.sk);
            } else {
                line = item.conn.read(item.sk, cEndCharacter);
            }
            // Null means the bytes received so far do not yet make a full message, so nothing is
            // delivered and the next readable event retries.
            if (line == null) {
                if (log.isDebugEnabled()) {
                    log.debug("More data to be read");
                }
                return false;
            }
            if (log.isDebugEnabled()) {
                if (isReadLine) {
                    log.debug("readLine: " + line);
                } else {
                    log.debug("read: " + line);
                }
            }

            String[] lines = null;
            if (isReadLine) {
                // CRLF is turned into LF before lone CR. In the other order, "\r\n" would become
                // "\n\n" and produce an empty piece. Example: "a\r\nb\rc" becomes "a\nb\nc" and
                // then the pieces a, b and c.
                line = line.replaceAll("\r\n", "\n");
                line = line.replaceAll("\r", "\n");
                // String.split drops trailing empty strings, so a final line break does not
                // deliver an empty piece.
                lines = line.split(String.valueOf('\n'));
            } else {
                lines = line.split(String.valueOf(cEndCharacter));
            }
            for (int i = 0; i < lines.length; i++) {
                item.listener.onReadDone(item.conn, lines[i], item.closure);
            }

            return false;
        } catch (SocketException e) {
            if (log.isDebugEnabled()) {
                log.debug("Socket Read Exception:"
                        + item.conn.getSocket(), e);
            }
            return onReadError(item, e);
        } catch (IOException e) {
            if (log.isDebugEnabled()) {
                try {
                    // Messages containing "forcibly closed" are not logged. If getMessage returns
                    // null, the resulting exception lands in the Throwable catch, which logs
                    // without the socket.
                    if (e.getMessage().indexOf("forcibly closed") >= 0) {
                    } else {
                        log.debug("Item queue read IO Exception: " + item.conn.getSocket(), e);
                    }
                } catch (Throwable t) {
                    log.debug("Item queue read IO Exception: ", e);
                }
            }
            return onReadError(item, e);
        } catch (Exception e) {
            e.printStackTrace();
            return onReadError(item, e);
        }
    }

    public void resetReaderReadCnt() {
        readCnt = 0;
    }

    public int getReaderReadCnt() {
        return readCnt;
    }

    /**
     * Reads are done only by the single dispatcher thread.
     */
    public int getActiveThreadCount() {
        return 1;
    }

    public List getItemList() {
        return itemList;
    }

    public ServerSocket getServerSocket() {
        return ssc.socket();
    }

    public ServerSocketChannel getServerSocketChannel() {
        return ssc;
    }

    public void setBanList(List list) {
        this.banList = list;
    }

    public FXServerConnectionImpl2() {
        super();
    }
}
