package com.zalrilio.AutoUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * AutoUpdate started through Bootstrap, as a user starts it, in a JVM of its own whose working
 * folder is the client folder (AutoUpdate reads and writes its files there). The update server is
 * an HTTP file server over a folder holding the file list (AppVersion.properties), a changed
 * hello.jar and its MD5 checksum hello.jar.chk.
 */
public class AutoUpdateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void downloadsTheChangedFileVerifiesItAndBootsTheClassInIt() throws Exception {
		// Checksum right, file served.
		File cli = run(true, true);

		assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "srv/lib/hello.jar").toPath()),
				Files.readAllBytes(new File(cli, "lib/hello.jar").toPath()));
		assertTrue(read(new File(cli, "AutoUpdate.log")).contains("Verify success:hello.jar"));
		// Both entries move to 1.1 only after the downloaded file passed its check.
		assertEquals("1.1,1.1", props(new File(cli, "autoupdate.properties")).getProperty("APP.SOURCE.VERSION"));
		// Hello receives its config as an absolute path, followed by AutoUpdate's own config name.
		assertEquals("new:" + new File(cli, "hello.properties").getAbsolutePath() + ",autoupdate.properties",
				read(new File(cli, "booted.txt")));
	}

	@Test
	public void refusesAFileFailingItsChecksumAndBootsNothing() throws Exception {
		File cli = run(false, true);

		assertFalse(new File(cli, "booted.txt").exists());
		// A failed check leaves no booted class and sets the recorded versions to 0, not back to
		// 1.0.
		assertEquals("0,0", props(new File(cli, "autoupdate.properties")).getProperty("APP.SOURCE.VERSION"));
	}

	@Test
	public void keepsTheOldFileWhenTheNewOneCannotBeDownloaded() throws Exception {
		File cli = run(true, false);

		// The 404 for the listed jar must not remove the client's copy.
		assertTrue(new File(cli, "lib/hello.jar").exists());
	}

	/**
	 * Serves version 1.1 of hello.jar (with a right or wrong checksum, or listed but not served) to
	 * a client holding 1.0.
	 */
	private File run(boolean goodChecksum, boolean served) throws Exception {
		File srv = tmp.newFolder("srv"), cli = tmp.newFolder("cli");
		new File(srv, "lib").mkdir();
		new File(cli, "lib").mkdir();
		jar("old", new File(cli, "lib/hello.jar"));
		byte[] jar = jar("new", new File(srv, "lib/hello.jar"));
		// A wrong checksum is the MD5 of one zero byte, which cannot equal the jar's digest. The
		// .chk file holds the raw 16-byte digest.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(goodChecksum ? jar : new byte[1]);
		Files.write(new File(srv, "lib/hello.jar.chk").toPath(), md5);
		// Both entries are listed at 1.1 against the client's 1.0, so both are due for download.
		Files.write(new File(srv, "AppVersion.properties").toPath(),
				"hello.jar.VERSION=1.1\nhello.jar.chk.VERSION=1.1\n".getBytes());
		if (!served) {
			// The jar is deleted after its digest is taken, so it stays listed but the server
			// answers 404.
			new File(srv, "lib/hello.jar").delete();
		}
		// The file must exist so its absolute path can be handed to Hello.
		Files.write(new File(cli, "hello.properties").toPath(), new byte[0]);

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			File f = new File(srv, ex.getRequestURI().getPath());
			byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
			// A length of -1 sends no body; 0 would start a chunked body. A missing file answers
			// 404.
			ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			// The base ends in "/", so "lib/" is appended without another separator.
			String base = "http://localhost:" + server.getAddress().getPort() + "/";
			Files.write(new File(cli, "autoupdate.properties").toPath(), ("SERVER.CODEBASE=" + base + "\n"
					+ "APP.SOURCE=hello.jar,hello.jar.chk\nAPP.SOURCE.VERSION=1.0,1.0\nAPP.SOURCE.UPDATE=true,true\n"
					+ "APP.SOURCE.LOCALCODEBASE=/lib,/lib\nAPP.SOURCE.SERVERCODEBASE=" + base + "lib/," + base + "lib/\n"
					+ "APP.CLASSPATH=/lib\n").getBytes());
			String classes = new File("target/classes").getAbsolutePath();
			File out = new File(tmp.getRoot(), "run.out");
			// The child's working folder is cli, where AutoUpdate reads and writes. Its output
			// goes to run.out and is printed afterwards.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), AutoUpdateTest.class.getName(),
					classes, AutoUpdate.class.getName(), "autoupdate.properties",
					classes, AutoUpdate.class.getName(), "autoupdate.properties", "lib", "Hello", "hello.properties")
					.directory(cli).redirectErrorStream(true).redirectOutput(out).start();
			// After 90 seconds the child is killed so an unanswered dialog cannot hang the build.
			// The assertions then check whatever files it left.
			if (!p.waitFor(90, TimeUnit.SECONDS)) {
				p.destroyForcibly();
			}
			System.out.println(read(out));
		} finally {
			server.stop(0);
		}
		return cli;
	}

	/** A jar with class Hello, a BootstrapSupport that writes "tag:args" to booted.txt. */
	private byte[] jar(String tag, File dest) throws Exception {
		File dir = tmp.newFolder();
		File src = new File(dir, "Hello.java");
		Files.write(src.toPath(), ("public class Hello implements com.zalrilio.Bootstrap.BootstrapSupport {"
				+ " public void boot(String[] a) throws Exception { java.nio.file.Files.write("
				+ "java.nio.file.Paths.get(\"booted.txt\"), (\"" + tag + ":\" + String.join(\",\", a)).getBytes()); }"
				+ " public void shutdown() {} }").getBytes());
		// Compiled against the test classpath so BootstrapSupport resolves. 0 means success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(dest))) {
			// Hello is in the default package, so it sits at the jar root.
			jar.putNextEntry(new ZipEntry("Hello.class"));
			jar.write(Files.readAllBytes(new File(dir, "Hello.class").toPath()));
		}
		// The bytes read back are what the caller digests, so the checksum matches the file
		// exactly.
		return Files.readAllBytes(dest.toPath());
	}

	private static String read(File f) throws Exception {
		// A missing file reads as empty, so assertions on it fail instead of throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
	}

	private static Properties props(File f) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		return p;
	}

	/**
	 * The child JVM: answers AutoUpdate's modal dialogs as a user would (No to the CJK font
	 * download where the machine lacks such a font, OK to messages), then runs Bootstrap. A dialog is
	 * answered only once the thread that shows it waits in its modal loop: hidden before that,
	 * between showing and entering the loop, the dialog leaves that thread waiting for ever.
	 */
	public static void main(String[] args) {
		Thread answer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((JDialog) w) : null;
					// Only unanswered panes are touched, and only while some thread waits in a
					// modal loop. The scan repeats every 300 ms.
					if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE && inModalLoop()) {
						System.out.println("Dialog answered: " + pane.getMessage());
						// setValue runs on the event thread, like a button click. Yes/No dialogs
						// get No, all others OK.
						SwingUtilities.invokeLater(() -> pane.setValue(pane.getOptionType() == JOptionPane.YES_NO_OPTION
								? JOptionPane.NO_OPTION : JOptionPane.OK_OPTION));
					}
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread does not keep the JVM alive.
		answer.setDaemon(true);
		answer.start();
		com.zalrilio.Bootstrap.Bootstrap.main(args);
		// Ends the JVM even if AWT threads are still running.
		System.exit(0);
	}

	private static boolean inModalLoop() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				// This frame is where a modal dialog's show call waits. The stacks of all threads
				// are checked.
				if (e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter")) {
					return true;
				}
			}
		}
		return false;
	}

	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			// Depth-first search; the first pane found is returned.
			JOptionPane pane = child instanceof JOptionPane ? (JOptionPane) child
					: child instanceof Container ? find((Container) child) : null;
			if (pane != null) {
				return pane;
			}
		}
		return null;
	}
}
