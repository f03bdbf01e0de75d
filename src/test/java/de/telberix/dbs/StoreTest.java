/*
 * Exercises the DbInterface jobs on both backends, reaching the store through the Worker just as
 * the programs do. Each test starts from the empty store BackendTest opens and fills it with beans
 * from user(...). It reads values back either at once or after reopen, which closes the worker and
 * opens a new one on the same directory to show the data reached disk. The connection is held from
 * setUp to tearDown, so any test that closes it itself must open it again before it ends.
 */
package de.telberix.dbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import de.telberix.BackendTest;
import de.telberix.exception.APIException;
import de.telberix.iterator.APIBaseIterator;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The store jobs on both backends, reached as the programs reach them: through the Worker.
 */
public class StoreTest extends BackendTest {

	/**
	 * Valid only while the worker's connection is open; reopen replaces it.
	 */
	private DbInterface db;

	/**
	 * JUnit 4 runs BackendTest's openStore first, so worker already exists here.
	 */
	@Before
	public void setUp() throws Exception {
		worker.openConnection();
		db = worker.getDataBase();
	}

	@After
	public void tearDown() throws Exception {
		worker.closeConnection();
	}

	/**
	 * The old connection is closed before the new worker opens the same directory, so the store is
	 * free for it.
	 */
	private void reopen() throws Exception {
		worker.closeConnection();
		worker = openWorker();
		worker.openConnection();
		db = worker.getDataBase();
	}

	@Test
	public void factoryCreatesNewStoreAndOpensItAgain() throws Exception {
		// The Worker factory must have created the store directory itself.
		assertTrue(dir.isDirectory());
		assertTrue(db.getLoginNames().isEmpty());
		db.setUser(user("anna", "geheim"));
		reopen();
		assertEquals(Arrays.asList("anna"), db.getLoginNames());
	}

	@Test
	public void validateLoginChecksNameAndPasswordHash() throws Exception {
		db.setUser(user("anna", "geheim"));
		// validateLogin compares against the int hash that user() stored via String.hashCode, so
		// the same hash must be passed here.
		assertTrue(db.validateLogin("anna", "geheim".hashCode()));
		assertFalse(db.validateLogin("anna", "falsch".hashCode()));
		assertFalse(db.validateLogin("otto", "geheim".hashCode()));
	}

	@Test
	public void storedUserReadsBackInAllParts() throws Exception {
		db.setUser(user("anna", "geheim"));
		db.setUser(user("bert", "geheim"));
		UserDataBean data = db.getUserData("anna");
		assertEquals(Arrays.asList("anna", "Name anna", "Vorname anna", "Straße anna", "PLZ anna",
				"Stadt anna", "Tel anna", "anna@mail.example"),
				Arrays.asList(data.getLogin(), data.getName(), data.getFirstName(), data.getStreet(),
						data.getZipcode(), data.getTown(), data.getPhonenumber(), data.getEMail()));
		UserBean user = db.getUser("anna");
		assertEquals("Stadt anna", user.getUserData().getTown());
		assertEquals(3, user.getStatisticData().getNumLogin());
		assertEquals(Arrays.asList("Lesen", "Schreiben"), user.getRightsData().getUserRight());
		UserStatisticBean stat = db.getUserStatistic("anna");
		assertEquals(1000L, stat.getLoginTime());
		assertEquals(2000L, stat.getLogoutTime());
		assertEquals(3, stat.getNumLogin());
		UserRightsBean rights = db.getUserRights("anna");
		assertEquals("anna", rights.getLogin());
		assertEquals(Arrays.asList("Lesen", "Schreiben"), rights.getUserRight());
		// Compared as sets, so the order getLoginNames returns does not matter.
		assertEquals(new TreeSet<>(Arrays.asList("anna", "bert")), new TreeSet<>(db.getLoginNames()));
	}

	@Test
	public void unknownUserGivesEmptyPartsAndLosesNoRight() throws Exception {
		db.setUser(user("anna", "geheim"));
		// Reads for an unknown login return beans with empty content, not null: a null name, 0
		// logins and an empty rights list.
		assertNull(db.getUserData("otto").getName());
		assertEquals(0, db.getUserStatistic("otto").getNumLogin());
		assertTrue(db.getUserRights("otto").getUserRight().isEmpty());
		// Deleting a right of an unknown login must not touch another user's rights.
		db.deleteUserRight("otto", "Lesen");
		assertEquals(Arrays.asList("Lesen", "Schreiben"), db.getUserRights("anna").getUserRight());
	}

	@Test
	public void failedSetUserStoresNoPartOfTheUser() throws Exception {
		assumeTrue("only Derby limits the field lengths", backend.equals("Derby"));
		UserBean tooLong = user("otto", "geheim");
		// 51 characters is one more than the varchar(50) column, so the Derby insert fails.
		tooLong.getUserData().setName("x".repeat(51));
		try {
			db.setUser(tooLong);
			fail();
		} catch (APIException expected) {
			// varchar(50)
		}
		// The store still accepts writes after the failure, and after reopen only anna is listed,
		// so no part of otto was kept.
		db.setUser(user("anna", "geheim"));
		reopen();
		assertEquals(Arrays.asList("anna"), db.getLoginNames());
	}

	@Test
	public void getUsersDeliversAllUsersInBlocksOfTen() throws Exception {
		TreeSet<String> logins = new TreeSet<>();
		// 21 users give blocks of 10, 10 and 1, which checks both full blocks and a short last
		// one.
		for (int i = 1; i <= 21; i++) {
			logins.add("user" + i);
			db.setUser(user("user" + i, "pw" + i));
		}
		List<Integer> sizes = new ArrayList<>();
		TreeSet<String> seen = new TreeSet<>();
		APIBaseIterator<ArrayList<UserBean>> it = db.getUsers();
		while (it.hasNext()) {
			ArrayList<UserBean> block = it.next();
			sizes.add(block.size());
			for (UserBean user : block) {
				seen.add(user.getUserData().getLogin());
				assertEquals("Stadt " + user.getUserData().getLogin(), user.getUserData().getTown());
				assertEquals(Arrays.asList("Lesen", "Schreiben"), user.getRightsData().getUserRight());
			}
		}
		// 21 = 10 + 10 + 1, so hasNext must also turn false after the short last block.
		assertEquals(Arrays.asList(10, 10, 1), sizes);
		assertEquals(logins, seen);
	}

	@Test
	public void changedDataStatisticAndRightsSurviveReopening() throws Exception {
		db.setUser(user("anna", "geheim"));
		db.setUser(user("bert", "geheim"));
		UserDataBean data = db.getUserData("anna");
		data.setTown("Neustadt");
		db.setUserData(data);
		UserStatisticBean stat = db.getUserStatistic("anna");
		stat.setLogoutTime(5000L);
		stat.setNumLogin(4);
		db.setUserStatistic(stat);
		UserRightsBean rights = db.getUserRights("anna");
		// The list from getUserRights is changed in place and then written back whole; the new
		// right is expected at the end.
		rights.getUserRight().add("Admin");
		db.setUserRights(rights);
		reopen();
		assertEquals("Neustadt", db.getUserData("anna").getTown());
		assertEquals("Name anna", db.getUserData("anna").getName());
		assertEquals(5000L, db.getUserStatistic("anna").getLogoutTime());
		assertEquals(4, db.getUserStatistic("anna").getNumLogin());
		assertEquals(Arrays.asList("Lesen", "Schreiben", "Admin"), db.getUserRights("anna").getUserRight());
		// the other user keeps his values
		assertEquals("Stadt bert", db.getUserData("bert").getTown());
		assertEquals(3, db.getUserStatistic("bert").getNumLogin());
		assertEquals(Arrays.asList("Lesen", "Schreiben"), db.getUserRights("bert").getUserRight());
	}

	@Test
	public void deleteRemovesOnlyTheNamedRightOrUser() throws Exception {
		db.setUser(user("anna", "geheim"));
		db.setUser(user("bert", "geheim"));
		db.deleteUserRight("anna", "Lesen");
		assertEquals(Arrays.asList("Schreiben"), db.getUserRights("anna").getUserRight());
		assertEquals(Arrays.asList("Lesen", "Schreiben"), db.getUserRights("bert").getUserRight());
		db.deleteUser("anna");
		assertEquals(Arrays.asList("bert"), db.getLoginNames());
		assertFalse(db.validateLogin("anna", "geheim".hashCode()));
		assertTrue(db.validateLogin("bert", "geheim".hashCode()));
	}

	@Test
	public void workerLetsOneCallerInAtATime() throws Exception {
		// The test thread already holds the connection from setUp, so this thread's openConnection
		// has to block.
		Thread other = new Thread(() -> {
			try {
				worker.openConnection();
				worker.closeConnection();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		other.start();
		// Half a second is long enough for the thread to finish if openConnection did not block,
		// so a live thread means it is waiting.
		other.join(500);
		assertTrue("second caller must wait while the store is held", other.isAlive());
		worker.closeConnection();
		// Releasing the connection must let the waiting thread in and out again within 20 seconds.
		other.join(20000);
		assertFalse(other.isAlive());
		// Taken again so that tearDown's closeConnection has a connection to release.
		worker.openConnection();
	}
}
