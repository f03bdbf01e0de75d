/*
 * Drives the Derby-backed user store by hand through scenario methods, each of which builds its
 * own DerbyDb with the embedded Derby driver, the database name "derbyDb" and the shared log
 * handler, opens a connection, does one job and closes the connection again. Only execute() calls
 * create(); the other methods open the connection directly. selects, updates, del and delRight all
 * work on login "paul", which testInsert adds, and delRight removes the "Administrator" right that
 * updates grants. main wires a FileHandler into the class and runs only the batch-wise read of all
 * users.
 */
package de.telberix.tests;

import de.telberix.dbs.DerbyDb;
import de.telberix.exception.APIException;
import de.telberix.iterator.APIBaseIterator;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserLoginBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Handler;

/**
 * Testklasse zum Debuggen der DerbyDb-Anbindung
 */
public class DerbyTest {

	/**
	 * Passed into every DerbyDb this class creates, so all scenarios log through the same handler.
	 */
	Handler handler;

	public DerbyTest(Handler handler) {
		this.handler = handler;
	}

	public void execute() throws APIException {
		// The first argument is the JDBC driver class for embedded Derby; the second names the
		// database used by every method here.
		DerbyDb derby = new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver",
				"derbyDb", handler);
		derby.create();
		derby.openConnection();

		// ---------------USERLOGIN-----------------
		UserLoginBean lb = new UserLoginBean();
		lb.setLogin("alex");
		String pw = "PASSWORD";
		// Only the String hashCode of the password is stored; selects validates "paul" with the
		// same "PASSWORD".hashCode(), so both sides must hash the same text.
		lb.setPassword(pw.hashCode());

		// ---------------USERDATA-----------------
		UserDataBean udb = new UserDataBean();
		udb.setLogin("Alex");
		udb.setName("Muster");
		udb.setFirstName("Alexander");
		udb.setStreet("Neue Straße 1");
		udb.setZipcode("15890");
		udb.setTown("Blechbudencity");
		udb.setPhonenumber("0900123456");
		udb.setEMail("test@mail.example");

		// ---------------USERSTATISTIC-----------------

		UserStatisticBean sb = new UserStatisticBean();
		sb.setLogin("Alex");
		sb.setLoginTime(System.currentTimeMillis());
		sb.setLogoutTime(System.currentTimeMillis());
		sb.setNumLogin(2);

		// ---------------USERRIGHTS-----------------

		UserRightsBean urb = new UserRightsBean();

		ArrayList<String> userRights = new ArrayList<String>();
		urb.setLogin("Alex");
		userRights.add("Vollzugriff");
		urb.setUserRight(userRights);

		UserBean ub = new UserBean();
		ub.setLoginData(lb);
		ub.setUserData(udb);
		ub.setStatisticData(sb);
		ub.setRightsData(urb);

		// All four beans go in with one setUser call; updates later writes the parts through
		// separate setters instead.
		derby.setUser(ub);

		derby.closeConnection();
	}

	/**
	 * Adds 100 numbered users without calling create(); e.g. i = 7 gives login "user7", password
	 * hash of "password7", name "Nachname7" and the single right "Vollzugriff7".
	 */
	public void inserts() throws APIException {
		DerbyDb derby = new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver",
				"derbyDb", handler);
		derby.openConnection();
		// ---------------USERLOGIN-----------------

		for (int i = 1; i < 101; i++) {
			UserLoginBean lb = new UserLoginBean();
			lb.setLogin("user" + i);
			String pw = "password" + i;
			lb.setPassword(pw.hashCode());

			// ---------------USERDATA-----------------
			UserDataBean udb = new UserDataBean();
			udb.setLogin("user" + i);
			udb.setName("Nachname" + i);
			udb.setFirstName("Vorname" + i);
			udb.setStreet("Neue Straße " + i);
			udb.setZipcode("PLZ" + i);
			udb.setTown("Stadt" + i);
			// Plain string concatenation, so i = 12 gives "09001234512" and numbers grow by one
			// digit from i = 10 on.
			udb.setPhonenumber("090012345" + i);
			udb.setEMail("test" + i + "@mail.example");

			// ---------------USERSTATISTIC-----------------

			UserStatisticBean sb = new UserStatisticBean();
			sb.setLogin("user" + i);
			sb.setLoginTime(System.currentTimeMillis());
			sb.setLogoutTime(System.currentTimeMillis());
			sb.setNumLogin(2);

			// ---------------USERRIGHTS-----------------

			UserRightsBean urb = new UserRightsBean();

			ArrayList<String> userRights = new ArrayList<String>();
			urb.setLogin("user" + i);
			userRights.add("Vollzugriff" + i);
			urb.setUserRight(userRights);

			UserBean ub = new UserBean();
			ub.setLoginData(lb);
			ub.setUserData(udb);
			ub.setStatisticData(sb);
			ub.setRightsData(urb);

			derby.setUser(ub);
		}

		derby.closeConnection();

	}

	public void selects() throws APIException {
		DerbyDb derby = new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver",
				"derbyDb", handler);
		derby.openConnection();
		UserBean ub;
		String pw = "PASSWORD";
		// getUser is only called after validateLogin accepts the login and hash; otherwise a
		// single error line is printed and the connection is still closed at the end.
		if (derby.validateLogin("paul", pw.hashCode())) {
			ub = derby.getUser("paul");

			System.out.println("User Name:\t"
					+ ub.getUserData().getName() + "\n");
			System.out.println("User Vorname:\t"
					+ ub.getUserData().getFirstName() + "\n");
			System.out.println("User Straße:\t"
					+ ub.getUserData().getStreet() + "\n");
			System.out.println("User PLZ:\t"
					+ ub.getUserData().getZipcode() + "\n");
			System.out.println("User Stadt:\t"
					+ ub.getUserData().getTown() + "\n");
			System.out.println("User Tel.:\t"
					+ ub.getUserData().getPhonenumber() + "\n");
			System.out
					.println("User E-Mail:\t" + ub.getUserData().getEMail()
							+ "\n");
			// A login time of 0 is shown as text rather than as the date of the epoch;
			// java.util.Date.toString here also prints the time of day.
			if (ub.getStatisticData().getLoginTime() == 0) {
				System.out.println("Keine LoginZeit");
			} else {
				Date loginDate = new Date(ub.getStatisticData()
						.getLoginTime());
				System.out.println(loginDate.toString());
			}
			if (ub.getStatisticData().getLogoutTime() == 0) {
				System.out.println("Keine LogoutZeit");
			} else {
				Date logoutDate = new Date(ub.getStatisticData()
						.getLogoutTime());
				System.out.println(logoutDate.toString());
			}
			System.out.println("User AnzLogin:\t"
					+ ub.getStatisticData().getNumLogin() + "\n");
			for (int i = 0; i < ub.getRightsData().getUserRight()
					.size(); i++) {
				System.out.println("User Rechte:\t"
						+ ub.getRightsData().getUserRight().get(i)
						+ "\n");
			}

		} else {
			System.out.println("Falscher Benutzername oder Password");

		}
		derby.closeConnection();
	}

	public void iteratorSelect() throws APIException {
		DerbyDb derby = new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver",
				"derbyDb", handler);
		derby.openConnection();

		// Each next() call returns a list of users; the outer loop stops as soon as hasNext()
		// returns false, printing a star line after every list.
		APIBaseIterator<ArrayList<UserBean>> it = derby.getUsers();

		while (it.hasNext()) {
			ArrayList<UserBean> ubArray = it.next();
			for (int i = 0; i < ubArray.size(); i++) {
				System.out.println("User LoginName:\t"
						+ ubArray.get(i).getUserData().getLogin()
						+ "\n");

				System.out.println("User Name:\t"
						+ ubArray.get(i).getUserData().getName() + "\n");
				System.out.println("User Vorname:\t"
						+ ubArray.get(i).getUserData().getFirstName() + "\n");
				System.out.println("User Straße:\t"
						+ ubArray.get(i).getUserData().getStreet() + "\n");
				System.out.println("User PLZ:\t"
						+ ubArray.get(i).getUserData().getZipcode() + "\n");
				System.out.println("User Stadt:\t"
						+ ubArray.get(i).getUserData().getTown() + "\n");
				System.out.println("User Tel.:\t"
						+ ubArray.get(i).getUserData().getPhonenumber() + "\n");
				System.out
						.println("User E-Mail:\t"
								+ ubArray.get(i).getUserData().getEMail()
								+ "\n");
				// The stored values are milliseconds, as written from System.currentTimeMillis()
				// by the insert methods, and are turned into dates only for printing.
				Date loginDate = new Date(ubArray.get(i).getStatisticData()
						.getLoginTime());
				Date logoutDate = new Date(ubArray.get(i).getStatisticData()
						.getLogoutTime());
				System.out.println("User Login:\t" + loginDate.toString()
						+ "\n");
				System.out.println("User Logout:\t" + logoutDate.toString()
						+ "\n");
				System.out.println("User AnzLogin:\t"
						+ ubArray.get(i).getStatisticData().getNumLogin() + "\n");

				for (int j = 0; j < ubArray.get(i).getRightsData()
						.getUserRight().size(); j++) {
					System.out.println("User Rechte:\t"
							+ ubArray.get(i).getRightsData().getUserRight()
									.get(j) + "\n");
				}
				System.out
						.println("---------------------------------------------------------------------------------------------");

			}
			System.out
					.println("***********************************************************************************");
		}

		derby.closeConnection();
	}

	/**
	 * Adds "paul" with password "PASSWORD" and no e-mail; the statistic and rights beans only get
	 * a login, so no times, counts or rights are set for this user.
	 */
	public void testInsert() throws APIException {
		DerbyDb derby = new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver",
				"derbyDb", handler);
		derby.openConnection();
		// ---------------USERLOGIN-----------------
		UserLoginBean lb = new UserLoginBean();
		lb.setLogin("paul");
		String pw = "PASSWORD";
		lb.setPassword(pw.hashCode());

		// ---------------USERDATA-----------------
		UserDataBean udb = new UserDataBean();
		udb.setLogin("paul");
		udb.setName("Muster");
		udb.setFirstName("Paul");
		udb.setStreet("Neue Straße 5");
		udb.setZipcode("15890");
		udb.setTown("Blechbudencity");
		udb.setPhonenumber("0900123456");

		// ---------------USERSTATISTIC-----------------

		UserStatisticBean sb = new UserStatisticBean();
		sb.setLogin("Alex");

		// ---------------USERRIGHTS-----------------

		UserRightsBean urb = new UserRightsBean();
		urb.setLogin("Alex");

		UserBean ub = new UserBean();
		ub.setLoginData(lb);
		ub.setUserData(udb);
		ub.setStatisticData(sb);
		ub.setRightsData(urb);

		derby.setUser(ub);

		derby.closeConnection();
	}

	/**
	 * Writes user data, statistic and rights for "paul" through three separate calls, with the
	 * rights list holding "GUI Zugriff" and "Administrator", the latter being what delRight
	 * removes.
	 */
	public void updates() throws APIException {
		DerbyDb derby = new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver",
				"derbyDb", handler);
		derby.openConnection();

		// ---------------USERDATA-----------------
		UserDataBean udb = new UserDataBean();
		udb.setLogin("paul");
		udb.setName("Hansen");
		udb.setFirstName("Paul");
		udb.setStreet("Neue Straße 5");
		udb.setZipcode("15890");
		udb.setTown("Blechbudencity");
		udb.setPhonenumber("0900123456");
		udb.setEMail("test5@mail.example");

		derby.setUserData(udb);

		// ---------------USERSTATISTIC-----------------

		UserStatisticBean sb = new UserStatisticBean();
		sb.setLogin("paul");
		sb.setLoginTime(System.currentTimeMillis());
		sb.setLogoutTime(System.currentTimeMillis());
		sb.setNumLogin(1);
		derby.setUserStatistic(sb);

		// ---------------USERRIGHTS-----------------
		UserRightsBean urb = new UserRightsBean();
		ArrayList<String> userRights = new ArrayList<String>();
		urb.setLogin("paul");
		userRights.add("GUI Zugriff");
		userRights.add("Administrator");
		urb.setUserRight(userRights);

		derby.setUserRights(urb);

		derby.closeConnection();
	}

	/**
	 * Deletes the user "paul" by login name alone.
	 */
	public void del() throws APIException {
		DerbyDb derby = new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver",
				"derbyDb", handler);
		derby.openConnection();
		derby.deleteUser("paul");
		derby.closeConnection();
	}

	public void delRight() throws APIException {
		DerbyDb derby = new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver",
				"derbyDb", handler);
		derby.openConnection();
		derby.deleteUserRight("paul", "Administrator");
		derby.closeConnection();
	}

	/**
	 * FileHandler("log.txt") can throw IOException or SecurityException, which are caught and
	 * printed; an APIException from the iteration has its message printed before its stack trace.
	 */
	public static void main(String[] args) {

		try {
			FileHandler fh = new FileHandler("log.txt");
			DerbyTest dt = new DerbyTest(fh);
			dt.iteratorSelect();
		} catch (APIException e) {
			System.out.println("Fehler: " + e.getMessage());
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
