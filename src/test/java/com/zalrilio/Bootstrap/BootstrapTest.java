/*
 * Compiles a small BootstrapSupport class into a folder at run time and then runs Bootstrap.main
 * with triples of folder, class name and config. The booted class records the arguments it
 * received in a system property, which the test then checks.
 */
package com.zalrilio.Bootstrap;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

public class BootstrapTest {

	@Test
	public void bootsTheClassFromItsFolderWithItsConfigAndArguments() throws Exception {
		File dir = new File("target/boot-test");
		dir.mkdirs();
		File src = new File(dir, "Booted.java");
		Files.write(src.toPath(), ("public class Booted implements com.zalrilio.Bootstrap.BootstrapSupport {"
				+ " public void boot(String[] args) { System.setProperty(\"booted\", String.join(\",\", args)); }"
				+ " public void shutdown() {} }").getBytes());
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));

		// The expected value shows that the first triple is booted with its config and the last
		// triple, and that the triple naming a missing folder is not passed on.
		Bootstrap.main(new String[] {"target/boot-test", "Booted", "app.cfg", "missing", "Backup", "bk.cfg", "lib", "Main", "main.cfg"});

		assertEquals("app.cfg,lib,Main,main.cfg", System.getProperty("booted"));
	}
}
