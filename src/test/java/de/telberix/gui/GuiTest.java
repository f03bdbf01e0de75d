/*
 * Drives the Swing program for both backends against a store seeded with anna. It finds controls
 * by walking the component tree by type and by visible text, and presses them on the event thread.
 * It then polls until the results appear. Buttons that open a modal dialog are pressed with
 * invokeLater, because a modal dialog keeps the click from returning until the dialog closes.
 * Stored results are read through the test's own worker, which is closed after every read so that
 * the program can open the store again.
 */
package de.telberix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import de.telberix.BackendTest;
import de.telberix.tests.gui.JFrameGuiTest;
import de.telberix.tests.gui.JInternalFrameAll;
import de.telberix.tests.gui.JInternalFrameNewUser;
import de.telberix.tests.gui.JInternalFrameRights;
import de.telberix.tests.gui.JInternalFrameStat;
import de.telberix.tests.gui.JInternalFrameUser;
import de.telberix.userbeans.UserDataBean;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Drives the Swing program on both backends as a person would; needs a display (xvfb-run).
 */
public class GuiTest extends BackendTest {

	/** A store left locked would block the event thread for good. */
	@Rule
	public Timeout timeout = Timeout.seconds(120);

	/**
	 * The main window, built after the store is seeded.
	 */
	private JFrameGuiTest frame;
	/**
	 * The first combo box in the content pane, which holds the login names of the opened store.
	 */
	private JComboBox<?> combo;

	@Before
	public void setUp() throws Exception {
		// Seeded before the frame exists, and the worker is closed again, so the program can open
		// the store later.
		add(worker, "anna");
		frame = new JFrameGuiTest("ProgTech");
		combo = all(frame.getContentPane(), JComboBox.class).get(0);
	}

	@After
	public void tearDown() throws Exception {
		// Disposes every window, including any dialog still open, so none survive into the next
		// test.
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	private static <T> List<T> all(Container root, Class<T> type) {
		// Depth-first search in tree order, with each match listed before its children. The
		// index-based lookups in this class, such as fields.get(5), depend on that order.
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * Takes the first button in tree order whose text matches exactly, and fails the test with the
	 * text if there is none.
	 */
	private static AbstractButton button(Container root, String text) {
		for (AbstractButton button : all(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Menu items sit in popup menus rather than the content pane, so they are found through the
	 * menu bar. Only the direct items of each top-level menu are compared.
	 */
	private AbstractButton menuItem(String text) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = frame.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (text.equals(menu.getItem(i).getText())) {
					return menu.getItem(i);
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static void onEdt(Runnable action) throws Exception {
		// invokeAndWait runs queued events in order, so even an empty action returns only after
		// every earlier queued event has run.
		SwingUtilities.invokeAndWait(action);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms for at most 20 seconds. A RuntimeException counts as not yet, and
		// running out of time fails the test.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException changing) {
				// the event thread is still filling the component
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	private static JDialog dialog() {
		// Returns the first showing dialog among all windows, or null when none is open.
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	/** Presses the button without waiting and returns the modal dialog it opens. */
	private static JDialog dialogOf(AbstractButton button) throws Exception {
		// invokeLater returns at once. invokeAndWait would block the test thread until the modal
		// dialog closed, and nothing would close it.
		SwingUtilities.invokeLater(button::doClick);
		waitFor(() -> dialog() != null);
		return dialog();
	}

	/** Presses the button, returns the message it shows and closes that message. */
	private static String messageOf(AbstractButton button) throws Exception {
		JDialog dialog = dialogOf(button);
		String message = (String) all(dialog, JOptionPane.class).get(0).getMessage();
		// Disposing the dialog lets the click handler run on past the dialog; the empty
		// invokeAndWait then waits until that remaining work has run.
		onEdt(dialog::dispose);
		onEdt(() -> { });
		return message;
	}

	private TreeSet<Object> items() {
		// A sorted set ignores the order of the combo entries, and a duplicate entry would not
		// change the set.
		TreeSet<Object> items = new TreeSet<>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			items.add(combo.getItemAt(i));
		}
		return items;
	}

	/** Datenbank > backend, chooses the directory and waits for the login names. */
	private void open(File store, Object... logins) throws Exception {
		// The menu item named like the backend opens a modal file chooser; choosing the directory
		// approves it.
		JFileChooser chooser = all(dialogOf(menuItem(backend)), JFileChooser.class).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(store);
			chooser.approveSelection();
		});
		// For a new store, logins is empty, so this waits until the combo is visible and empty.
		waitFor(() -> combo.getParent().isVisible() && items().equals(new TreeSet<>(Arrays.asList(logins))));
	}

	/** Presses a control of the main window and waits for the internal frame it opens. */
	private <T extends JInternalFrame> T internal(AbstractButton control, Class<T> type) throws Exception {
		// The click runs synchronously on the event thread, but the internal frame may appear
		// later, so its presence is polled.
		onEdt(control::doClick);
		JDesktopPane desktop = all(frame.getContentPane(), JDesktopPane.class).get(0);
		waitFor(() -> !all(desktop, type).isEmpty());
		return all(desktop, type).get(0);
	}

	/**
	 * Returns null for an unknown login, because getUserData then yields an empty bean rather than
	 * null. The finally block frees the store for the program.
	 */
	private UserDataBean stored(String login) throws Exception {
		worker.openConnection();
		try {
			return worker.getDataBase().getLoginNames().contains(login)
					? worker.getDataBase().getUserData(login) : null;
		} finally {
			worker.closeConnection();
		}
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void databaseMenuCreatesNewStoreAndOpensExistingOne() throws Exception {
		File fresh = new File(tmp.getRoot(), "neu");
		open(fresh);
		// Choosing a directory that does not exist must create the store there.
		assertTrue(fresh.isDirectory());
		open(dir, "anna");
		assertTrue(button(frame.getContentPane(), "Löschen").isShowing());
	}

	@Test
	public void refreshReloadsLoginNames() throws Exception {
		open(dir, "anna");
		// Added through the test worker behind the program's back, so only Aktualisieren can make
		// bert appear.
		add(worker, "bert");
		onEdt(menuItem("Aktualisieren")::doClick);
		waitFor(() -> items().equals(new TreeSet<>(Arrays.asList("anna", "bert"))));
	}

	@Test
	public void allUsersShowsEveryBlockOfTheIterator() throws Exception {
		// 20 users plus anna make 21, more than two blocks of ten, so the table must show all
		// three blocks of the iterator.
		String[] users = new String[20];
		for (int i = 0; i < users.length; i++) {
			users[i] = "user" + (i + 1);
		}
		add(worker, users);
		// The cast makes asList take the array's elements as the list.
		TreeSet<Object> logins = new TreeSet<>(Arrays.asList((Object[]) users));
		logins.add("anna");
		open(dir, logins.toArray());
		JTable table = all(internal(menuItem("Alle Benutzer anzeigen"), JInternalFrameAll.class), JTable.class).get(0);
		TreeSet<Object> shown = new TreeSet<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Column 0 is expected to hold the login.
			shown.add(table.getValueAt(row, 0));
		}
		assertEquals(21, table.getRowCount());
		assertEquals(logins, shown);
	}

	@Test
	public void newUserStoresValidInputOnly() throws Exception {
		open(dir, "anna");
		JInternalFrameNewUser form = internal(button(frame.getContentPane(), "Neuer Benutzer"),
				JInternalFrameNewUser.class);
		// login, password, repetition, first name, name, e-mail, street, zipcode, town, phone
		List<JTextField> fields = all(form, JTextField.class);
		AbstractButton add = button(form, "Hinzufügen");
		fields.get(0).setText("anna");
		fields.get(1).setText("pw");
		fields.get(2).setText("pw");
		// anna exists already, so the form rejects her before any password check.
		assertEquals("Benutzer existiert bereits!", messageOf(add));
		fields.get(0).setText("bert");
		fields.get(2).setText("anders");
		assertEquals("Passwörter stimmern nicht überein!", messageOf(add));
		// Both password fields are empty, so the name is new and the two entries match, and only
		// the empty password is left to report.
		fields.get(1).setText("");
		fields.get(2).setText("");
		assertEquals("Bitte geben Sie ein Password ein!", messageOf(add));
		// None of the three rejected attempts may have stored bert.
		assertNull(stored("bert"));

		fields.get(1).setText("pw");
		fields.get(2).setText("pw");
		fields.get(4).setText("Bauer");
		// Valid input shows no dialog and closes the form, so a plain synchronous click is enough.
		onEdt(add::doClick);
		assertTrue(form.isClosed());
		// Index 4 is the name field, as the comment above lists.
		assertEquals("Bauer", stored("bert").getName());
		worker.openConnection();
		assertTrue(worker.getDataBase().validateLogin("bert", "pw".hashCode()));
		worker.closeConnection();

		JInternalFrameNewUser second = internal(button(frame.getContentPane(), "Neuer Benutzer"),
				JInternalFrameNewUser.class);
		// Cancel must close the form without showing anything.
		onEdt(button(second, "Abbrechen")::doClick);
		assertTrue(second.isClosed());
	}

	@Test
	public void dataShowsAndChangesSelectedUser() throws Exception {
		add(worker, "bert");
		open(dir, "anna", "bert");
		// Chosen before the form opens, because the form loads the user selected in the combo.
		onEdt(() -> combo.setSelectedItem("bert"));
		JInternalFrameUser form = internal(button(frame.getContentPane(), "Daten"), JInternalFrameUser.class);
		// first name, name, e-mail, street, zipcode, town, phone
		List<JTextField> fields = all(form, JTextField.class);
		assertEquals("Vorname bert", fields.get(0).getText());
		assertEquals("Tel bert", fields.get(6).getText());
		// Index 5 is the town field.
		fields.get(5).setText("Neustadt");
		onEdt(button(form, "Ändern")::doClick);
		assertEquals("Neustadt", stored("bert").getTown());
		// Unchanged fields keep their stored values, and the other user stays untouched.
		assertEquals("Name bert", stored("bert").getName());
		assertEquals("Stadt anna", stored("anna").getTown());
	}

	@Test
	public void rightsAddsAndRemovesRights() throws Exception {
		open(dir, "anna");
		JInternalFrameRights form = internal(button(frame.getContentPane(), "Rechte"), JInternalFrameRights.class);
		JList<?> list = all(form, JList.class).get(0);
		// The two rights user() gives every seeded login.
		assertEquals(Arrays.asList("Lesen", "Schreiben"), rights(list));

		JDialog input = dialogOf(button(form, "Neu"));
		all(input, JTextField.class).get(0).setText("Admin");
		// OK closes the input dialog inside the click handler, so a synchronous click returns.
		onEdt(button(input, "OK")::doClick);
		// Waits for any events queued by OK so that the store write is done before it is read.
		onEdt(() -> { });
		assertEquals(Arrays.asList("Lesen", "Schreiben", "Admin"), storedRights());

		// Index 0 is Lesen.
		onEdt(() -> list.setSelectedIndex(0));
		onEdt(button(form, "Löschen")::doClick);
		assertEquals(Arrays.asList("Schreiben", "Admin"), rights(list));
		assertEquals(Arrays.asList("Schreiben", "Admin"), storedRights());

		// the selection goes with the removed last entry, so a second press removes nothing
		onEdt(() -> list.setSelectedIndex(1));
		onEdt(button(form, "Löschen")::doClick);
		onEdt(button(form, "Löschen")::doClick);
		assertEquals(Arrays.asList("Schreiben"), rights(list));
		assertEquals(Arrays.asList("Schreiben"), storedRights());
	}

	private static List<Object> rights(JList<?> list) {
		List<Object> rights = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			rights.add(list.getModel().getElementAt(i));
		}
		return rights;
	}

	private List<String> storedRights() throws Exception {
		// Always reads anna's rights and closes the worker again so the program can open the
		// store.
		worker.openConnection();
		try {
			return worker.getDataBase().getUserRights("anna").getUserRight();
		} finally {
			worker.closeConnection();
		}
	}

	@Test
	public void failedSaveIsShownAndFreesTheStore() throws Exception {
		assumeTrue("only Derby limits the field lengths", backend.equals("Derby"));
		// 256 characters is over Derby's column length, so every save below fails.
		String tooLong = "x".repeat(256);
		open(dir, "anna");
		JInternalFrameUser data = internal(button(frame.getContentPane(), "Daten"), JInternalFrameUser.class);
		all(data, JTextField.class).get(5).setText(tooLong);
		assertEquals("Daten konnten nicht gespeichert werden!", messageOf(button(data, "Ändern")));

		JInternalFrameRights rights = internal(button(frame.getContentPane(), "Rechte"), JInternalFrameRights.class);
		JDialog input = dialogOf(button(rights, "Neu"));
		all(input, JTextField.class).get(0).setText(tooLong);
		// OK's handler opens an error message while still running, so it is pressed without
		// waiting, and the wait looks for a dialog other than the input dialog.
		SwingUtilities.invokeLater(button(input, "OK")::doClick);
		waitFor(() -> dialog() != null && dialog() != input);
		assertEquals("Rechte konnten nicht gespeichert werden!", all(dialog(), JOptionPane.class).get(0).getMessage());
		onEdt(dialog()::dispose);

		JInternalFrameNewUser form = internal(button(frame.getContentPane(), "Neuer Benutzer"),
				JInternalFrameNewUser.class);
		List<JTextField> fields = all(form, JTextField.class);
		fields.get(0).setText("bert");
		fields.get(1).setText("pw");
		fields.get(2).setText("pw");
		fields.get(4).setText(tooLong);
		assertEquals("Benutzer konnte nicht angelegt werden!", messageOf(button(form, "Hinzufügen")));

		// carl can only be added if the program released the store after each of the three
		// failures; otherwise this call blocks until the timeout ends the test.
		add(worker, "carl");
		onEdt(menuItem("Aktualisieren")::doClick);
		waitFor(() -> items().equals(new TreeSet<>(Arrays.asList("anna", "carl"))));
		// Drains the event queue before the store is read.
		onEdt(() -> { });
		// None of the failed saves may have changed anna's stored data or rights.
		assertEquals("Stadt anna", stored("anna").getTown());
		assertEquals(Arrays.asList("Lesen", "Schreiben"), storedRights());
	}

	@Test
	public void statisticShowsTimesAndCount() throws Exception {
		open(dir, "anna");
		JInternalFrameStat form = internal(button(frame.getContentPane(), "Statistik"), JInternalFrameStat.class);
		List<String> texts = new ArrayList<>();
		for (JLabel label : all(form, JLabel.class)) {
			texts.add(label.getText());
		}
		// The seeded statistic has login time 1000, logout time 2000 and 3 logins, and the labels
		// must show both times as Date.toString renders them.
		assertTrue(texts.containsAll(Arrays.asList("Letzter Login:", new Date(1000L).toString(),
				"Letzter Logout:", new Date(2000L).toString(), "Anzahl Logins:", "3")));
	}

	@Test
	public void deleteRemovesSelectedUserAndRefreshes() throws Exception {
		add(worker, "bert");
		open(dir, "anna", "bert");
		// Selects the user the Löschen button removes; afterwards the combo must be reloaded with
		// bert only.
		onEdt(() -> combo.setSelectedItem("anna"));
		onEdt(button(frame.getContentPane(), "Löschen")::doClick);
		waitFor(() -> items().equals(new TreeSet<>(Arrays.asList("bert"))));
	}
}
