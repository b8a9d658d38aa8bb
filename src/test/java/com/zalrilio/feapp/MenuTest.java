/*
 * Drives the real client through Swing from the test thread. An AppServer on a free port backs it,
 * system properties point AppletMain.main at that port, and the test polls Window.getWindows() for
 * whatever appears. Each click is queued on the event thread with invokeLater, after which the
 * test sleeps and polls, so its timing rests on those sleep lengths. For each leaf menu item it
 * snapshots the open windows, clicks, collects any new window or internal frame, closes them all,
 * and tallies the items that showed an error dialog or nothing at all.
 */
package com.zalrilio.feapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import appserver.AppServer;
import com.zalrilio.feapp.pCommon.setting.product.PanelProductSettingManageMPHK;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The client started as a user starts it (AppletMain.main, its settings pointing the "Local"
 * channel at the stand-in), logged in through its login dialog, then every screen of the menus
 * opened once: each opens its frame or dialog, and none shows an error.
 */
public class MenuTest {

	// menus whose items change a setting or arrange windows instead of opening a screen
	private static final List<String> NO_SCREEN = Arrays.asList("Connection", "Window");

	@Test
	public void everyMenuScreenOpensAfterLogin() throws Exception {
		AppServer server = new AppServer(0, System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation"),
				System.getProperty("db.user", "fundstation"), System.getProperty("db.password", "fundstation"),
				"stubs/appserver/schema.sql", new File("target/appserver-files"));
		String port = String.valueOf(server.getPort());
		System.setProperty("channelNames", "Local(localhost)");
		System.setProperty("modes", "16");
		System.setProperty("userBranches", "0");
		System.setProperty("hosts", "localhost");
		System.setProperty("fromPorts", port);
		System.setProperty("toPorts", port);
		System.setProperty("sslEnabled", "false");
		AppletMain.main(new String[0]);

		Component password = null;
		// Polls up to 60 times at 500 ms, about 30 seconds, for the login dialog's password field.
		for (int i = 0; i < 60 && (password = find(JPasswordField.class)) == null; i++) {
			Thread.sleep(500);
		}
		assertNotNull("login dialog", password);
		Window login = SwingUtilities.getWindowAncestor(password);
		for (Component c : StandInTestCase.all(login)) {
			// JPasswordField extends JTextField, so it has to be tested first; the user name field
			// is then told apart from other text fields by its 15 columns.
			if (c instanceof JPasswordField) {
				((JPasswordField) c).setText("admin123");
			} else if (c instanceof JTextField && ((JTextField) c).getColumns() == 15) {
				((JTextField) c).setText("admin");
			}
		}
		click(button(login, "Login"));

		// Waits up to about 30 seconds for the dialog to close, then 3 more seconds for the main
		// window's menu bar and desktop to appear.
		for (int i = 0; i < 60 && login.isShowing(); i++) {
			Thread.sleep(500);
		}
		Thread.sleep(3000);
		JMenuBar bar = (JMenuBar) find(JMenuBar.class);
		assertTrue("logged in", !login.isShowing() && bar != null);
		JDesktopPane desktop = (JDesktopPane) find(JDesktopPane.class);

		List<String> withoutScreen = new ArrayList<String>();
		List<String> errors = new ArrayList<String>();
		int opened = 0;
		Component productForm = null;
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			if (menu == null || !menu.isVisible() || NO_SCREEN.contains(menu.getText())) {
				continue;
			}
			for (JMenuItem item : leaves(menu, new ArrayList<JMenuItem>())) {
				// Windows already open before the click are excluded, so only windows this item
				// opened are counted and closed.
				Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
				SwingUtilities.invokeLater(item::doClick);
				List<Object> shown = new ArrayList<Object>();
				// Polls up to 30 times at 200 ms; frames from the previous item were disposed, so
				// any internal frame now on the desktop counts as opened by this item.
				for (int i = 0; i < 30 && shown.isEmpty(); i++) {
					Thread.sleep(200);
					for (Window w : Window.getWindows()) {
						if (w.isShowing() && !before.contains(w)) {
							shown.add(w);
						}
					}
					shown.addAll(Arrays.asList(desktop.getAllFrames()));
				}
				Thread.sleep(500);
				if ("Product Settings".equals(item.getText())) {
					// Add opens the product form at the starting domain
					click(button(desktop.getAllFrames()[0], "Add"));
					for (int i = 0; i < 60 && productForm == null; i++) {
						Thread.sleep(500);
						productForm = find(PanelProductSettingManageMPHK.class);
					}
				}
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && !before.contains(w)) {
						if (w instanceof Dialog && "Error".equals(((Dialog) w).getTitle())) {
							errors.add(item.getText());
						}
						SwingUtilities.invokeLater(w::dispose);
					}
				}
				// invokeAndWait makes every frame go before the next item inspects the desktop,
				// whereas the windows above are disposed without waiting.
				for (JInternalFrame f : desktop.getAllFrames()) {
					SwingUtilities.invokeAndWait(() -> f.dispose());
				}
				if (shown.isEmpty()) {
					withoutScreen.add(item.getText());
				} else {
					opened++;
				}
			}
		}
		server.close();

		assertEquals("menu items showing an error", new ArrayList<String>(), errors);
		// Day End > Log: the code builds no screen for its key
		assertEquals(Arrays.asList("Log"), withoutScreen);
		assertTrue(opened > 40);
		assertNotNull("Setting > Product Settings > Add", productForm);
	}

	/**
	 * Recurses through each JMenu and through the popup menu that getSubElements returns for it,
	 * collecting only visible, enabled plain items, so hidden or disabled items are never clicked.
	 */
	private static List<JMenuItem> leaves(MenuElement menu, List<JMenuItem> out) {
		for (MenuElement e : menu.getSubElements()) {
			if (e instanceof JMenu || !(e instanceof JMenuItem)) {
				leaves(e, out);
			} else if (((JMenuItem) e).isVisible() && ((JMenuItem) e).isEnabled()) {
				out.add((JMenuItem) e);
			}
		}
		return out;
	}

	/**
	 * Returns the first showing component of the type, searching showing windows in getWindows()
	 * order and each one depth first, or null if there is none.
	 */
	private static Component find(Class<?> type) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				for (Component c : StandInTestCase.all(w)) {
					if (type.isInstance(c) && c.isShowing()) {
						return c;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first button in layout order whose text matches exactly, or null.
	 */
	private static JButton button(Container root, String text) {
		for (Component c : StandInTestCase.all(root)) {
			if (c instanceof JButton && text.equals(((JButton) c).getText())) {
				return (JButton) c;
			}
		}
		return null;
	}

	/**
	 * Queues the click on the event thread and returns at once, so callers poll for its effect.
	 */
	private static void click(JButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}
}
