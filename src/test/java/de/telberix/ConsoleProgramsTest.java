/*
 * Runs the BerkeleyTest and DerbyTest console programs against stores in the fixed relative
 * directories bdb and derbyDb. It captures what they print and checks it by counting lines with a
 * given start. The Berkeley program runs twice on one store, so the second run shows what the
 * first one left behind. The DerbyTest steps are called in a fixed order because each works on the
 * rows the earlier steps left.
 */
package de.telberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telberix.tests.BerkeleyTest;
import de.telberix.tests.DerbyTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.logging.StreamHandler;

import org.junit.Test;

/**
 * Runs the console programs in the working directory (surefire sets it under target/) and reads
 * what they print.
 */
public class ConsoleProgramsTest {

	/**
	 * Unlike Runnable, it may throw checked exceptions, so calls to main and method references
	 * such as dt::selects can be passed in directly.
	 */
	private interface Action {
		void run() throws Exception;
	}

	/**
	 * Swaps System.out for a buffer while the action runs; the finally block restores it even when
	 * the action throws, so later output goes to the console again.
	 */
	private static String output(Action action) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flush plus UTF-8 here, matched by the UTF-8 decode on return, so non-ASCII text
		// such as umlauts comes back unchanged.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			action.run();
		} finally {
			System.setOut(old);
		}
		return buffer.toString("UTF-8");
	}

	/**
	 * Counts whole lines that begin with the prefix, for example 21 lines starting with "User
	 * Name:" after 21 users are listed.
	 */
	private static long lines(String text, String start) {
		return text.lines().filter(line -> line.startsWith(start)).count();
	}

	private static void delete(String path) throws IOException {
		File dir = new File(path);
		if (dir.exists()) {
			// Reverse order puts each file before its parent directory, for example bdb/x before
			// bdb, because a directory is deleted only once it is empty.
			Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile())
					.forEach(File::delete);
		}
	}

	@Test
	public void berkeleyTestAddsListsAndDeletesRightOfUser8() throws Exception {
		delete("bdb");
		// mkdir returns false for an existing directory, so this also proves the delete above
		// removed the old store.
		assertTrue(new File("bdb").mkdir());
		String first = output(() -> BerkeleyTest.main(new String[0]));
		assertTrue(first.contains("user 20 added with login name 'user21'"));
		assertTrue(first.contains("currently 21 users registered"));
		assertEquals(21, lines(first, "User Name:"));
		assertEquals(21, lines(first, "User Rechte:\tVollzugriff"));
		assertEquals(3, lines(first, "*****"));
		assertTrue(first.trim().endsWith("Finish"));

		// Same store as the first run, so all 21 logins already exist and nothing is added.
		String second = output(() -> BerkeleyTest.main(new String[0]));
		assertEquals(21, second.lines().filter(line -> line.endsWith(" already exists!")).count());
		assertFalse(second.contains(" added "));
		assertTrue(second.contains("currently 21 users registered"));
		// the first run removed user8's only right
		assertEquals(20, lines(second, "User Rechte:"));
	}

	@Test
	public void derbyTestMethodsFillChangeAndListTheDatabase() throws Exception {
		delete("derbyDb");
		// The steps share one DerbyTest instance. Execute, inserts and testInsert build the rows
		// that selects then prints.
		DerbyTest dt = new DerbyTest(new StreamHandler());
		dt.execute();
		dt.inserts();
		dt.testInsert();
		String paul = output(dt::selects);
		assertTrue(paul.contains("User Name:\tMuster"));
		assertTrue(paul.contains("Keine LoginZeit"));
		assertEquals(0, lines(paul, "User Rechte:"));

		dt.updates();
		paul = output(dt::selects);
		assertTrue(paul.contains("User Name:\tHansen"));
		assertTrue(paul.contains("User E-Mail:\ttest5@mail.example"));
		assertTrue(paul.contains("User AnzLogin:\t1"));
		assertTrue(paul.contains("User Rechte:\tGUI Zugriff"));
		assertTrue(paul.contains("User Rechte:\tAdministrator"));

		dt.delRight();
		paul = output(dt::selects);
		assertTrue(paul.contains("User Rechte:\tGUI Zugriff"));
		assertFalse(paul.contains("Administrator"));

		dt.del();
		// After del, the selected user is gone, and selects prints the login failure text instead
		// of user data.
		assertTrue(output(dt::selects).contains("Falscher Benutzername oder Password"));

		// The main program on the store the steps above left must list 101 logins, among them alex
		// and user100.
		String all = output(() -> DerbyTest.main(new String[0]));
		assertEquals(101, lines(all, "User LoginName:"));
		assertTrue(all.contains("User LoginName:\talex"));
		assertTrue(all.contains("User LoginName:\tuser100"));
		assertTrue(all.contains("User Rechte:\tVollzugriff100"));
		assertEquals(11, lines(all, "*****"));
	}
}
