/*
 * Exercises the BerkeleyDb store from a console run: it creates and opens the store, then for each
 * of 21 logins inserts a full user only when validateLogin rejects that login and hash. It then
 * prints the login count, reads all users batch by batch through the iterator's hasNext/next loop,
 * deletes one right and closes the connection. The four beans of each user (login, statistic,
 * rights, data) carry the same login name and are bundled into one UserBean for setUser.
 */
package de.telberix.tests;

import de.telberix.berkeleydb.BerkeleyDb;
import de.telberix.dbs.DbInterface;
import de.telberix.exception.APIException;
import de.telberix.iterator.APIBaseIterator;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserLoginBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Zum testen/Debuggen der API-Klasse für die Berkeley Db.
 */
public class BerkeleyTest {

	/**
	 * Static because main is static; assigned once in main and used by every later call, including
	 * the deletion and closing after the try block.
	 */
	private static DbInterface dataStore = null;

	/**
	 * Mainmethode in welcher folgend Operationen durchgeführt werden:
	 * 
	 * - Datenbank erzeugen, Verbindung herstellen, 21 Benutzer anlegen, sofern
	 * sie noch nicht vorhanden sind (Login, Statistik, Rights und UserData),
	 * danach werden alle Benutzer blockweise ausgegeben, zum Schluss wird ein
	 * Recht eines Benutzers gelöscht.
	 * 
	 * @param args
	 *            irrelevant
	 * @throws APIException
	 */
	public static void main(String[] args) throws APIException {
		System.out.println("Start");
		// Dateinamen festlegen, Verbindung erzeugen
		dataStore = new BerkeleyDb("bdb");
		// create() runs before openConnection() on every start; an APIException from these calls
		// or from the loop below is printed, and execution still goes on to the right deletion and
		// closing.
		try {
			dataStore.create();
			dataStore.openConnection();
			// 21 neue User erzeugen, zum Ausgeben aller später verwendeten
			// Beans
			for (int i = 0; i < 21; i++) {
				UserLoginBean lbean = new UserLoginBean();

				lbean.setLogin("user" + (i + 1));
				// The password is the hashCode of the index as a string, e.g. i = 0 gives login
				// "user1" with "0".hashCode() = 48; the same expression goes to validateLogin, so
				// an existing user is only recognised if it was stored with this hash.
				lbean.setPassword((i + "").hashCode());

				// Wenn der User schon vorhanden
				if (dataStore.validateLogin(lbean.getLogin(),
						(i + "").hashCode())) {

					System.out.println(lbean.getLogin() + " already exists!");
				}
				// Wenn es noch keinen User gibt
				else {
					UserStatisticBean sbean = new UserStatisticBean();

					sbean.setLogin("user" + (i + 1));
					sbean.setLoginTime(System.currentTimeMillis());
					sbean.setNumLogin(0);

					UserRightsBean rbean = new UserRightsBean();

					rbean.setLogin("user" + (i + 1));
					ArrayList<String> userRights = new ArrayList<String>();
					userRights.add("Vollzugriff");
					rbean.setUserRight(userRights);

					UserDataBean dbean = new UserDataBean();

					dbean.setLogin("user" + (i + 1));
					dbean.setEMail("user" + (i + 1) + "@mail.example");
					dbean.setFirstName("User");
					// Logins count from 1 but the other fields use the raw index, so "user1" gets
					// name "0", street "Straße 0" and zipcode "03456-0".
					dbean.setName(i + "");
					dbean.setPhonenumber("0176-000-" + i);
					dbean.setStreet("Straße " + i);
					dbean.setTown("Stadt " + i);
					dbean.setZipcode("03456-" + i);

					UserBean ubean = new UserBean();
					ubean.setLoginData(lbean);
					ubean.setRightsData(rbean);
					ubean.setStatisticData(sbean);
					ubean.setUserData(dbean);

					dataStore.setUser(ubean);
					System.out.println("user " + i + " added" + " with login name "+ "'"
							+ ubean.getLoginData().getLogin() + "'");

				}

			}
			// Counted after the insert loop, so a second run still reports the users from the
			// first run.
			System.out.println("currently " + dataStore.getLoginNames().size()
					+ " users registered");

			// Each next() returns a list of users, not one user; a list may be empty, in which
			// case only the star separator line is printed for it.
			APIBaseIterator<ArrayList<UserBean>> it = dataStore.getUsers();
			// Alle User mit ihren Logindaten ausgeben, entgegennehmen mit it
			while (it.hasNext()) {

				ArrayList<UserBean> ubArray = it.next();
				for (int i = 0; i < ubArray.size(); i++) {
					System.out.println("User Name:\t"
							+ ubArray.get(i).getUserData().getName());
					System.out.println("User Vorname:\t"
							+ ubArray.get(i).getUserData().getFirstName());
					System.out.println("User Straße:\t"
							+ ubArray.get(i).getUserData().getStreet());
					System.out.println("User PLZ:\t"
							+ ubArray.get(i).getUserData().getZipcode());
					System.out.println("User Stadt:\t"
							+ ubArray.get(i).getUserData().getTown());
					System.out.println("User Tel.:\t"
							+ ubArray.get(i).getUserData().getPhonenumber());
					System.out.println("User E-Mail:\t"
							+ ubArray.get(i).getUserData().getEMail());

					// java.sql.Date.toString prints only year-month-day, so the time of day of the
					// stored milliseconds is not shown.
					Date loginDate = new Date(ubArray.get(i)
							.getStatisticData().getLoginTime());
					Date logoutDate = new Date(ubArray.get(i)
							.getStatisticData().getLogoutTime());
					System.out.println("User Login:\t" + loginDate.toString());
					System.out
							.println("User Logout:\t" + logoutDate.toString());
					System.out.println("User AnzLogin:\t"
							+ ubArray.get(i).getStatisticData().getNumLogin());

					for (int j = 0; j < ubArray.get(i).getRightsData()
							.getUserRight().size(); j++) {
						System.out.println("User Rechte:\t"
								+ ubArray.get(i).getRightsData()
										.getUserRight().get(j) + "\n");
					}
					System.out
							.println("---------------------------------------------------------------------------------------------");

				}

				System.out
						.println("***********************************************************************************");

			}

		} catch (APIException e) {
			e.printStackTrace();
		}
		// Recht eines Users löschen
		dataStore.deleteUserRight("user8", "Vollzugriff");

		// Reached after a caught APIException too; an APIException from the right deletion just
		// above is outside the try, so it propagates out of main and this close is not reached.
		dataStore.closeConnection();
		System.out.println("Finish");
	}

}
