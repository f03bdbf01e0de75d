package de.telberix;

import de.telberix.exception.APIException;
import de.telberix.tests.worker.Worker;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserLoginBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.StreamHandler;

/**
 * Test helper: opens a store of either backend through the Worker and builds complete users.
 */
public final class Stores {

	/** Parameters of the backend tests; the names are also the entries of the Datenbank menu. */
	public static final List<Object[]> BACKENDS = Arrays.asList(new Object[] { "Berkeley" },
			new Object[] { "Derby" });

	private Stores() {
	}

	public static Worker open(String backend, File dir) throws IOException {
		return backend.equals("Berkeley") ? Worker.getBerkeley(dir.getPath())
				: Worker.getDerby(dir.getPath(), new StreamHandler());
	}

	/**
	 * A user with the password hash of the given text, data fields derived from the login,
	 * login time 1000, logout time 2000, 3 logins and the rights Lesen and Schreiben.
	 */
	public static UserBean user(String login, String password) {
		UserLoginBean lbean = new UserLoginBean();
		lbean.setLogin(login);
		lbean.setPassword(password.hashCode());
		UserDataBean dbean = new UserDataBean();
		dbean.setLogin(login);
		dbean.setName("Name " + login);
		dbean.setFirstName("Vorname " + login);
		dbean.setStreet("Straße " + login);
		dbean.setZipcode("PLZ " + login);
		dbean.setTown("Stadt " + login);
		dbean.setPhonenumber("Tel " + login);
		dbean.setEMail(login + "@mail.example");
		UserStatisticBean sbean = new UserStatisticBean();
		sbean.setLogin(login);
		sbean.setLoginTime(1000L);
		sbean.setLogoutTime(2000L);
		sbean.setNumLogin(3);
		UserRightsBean rbean = new UserRightsBean();
		rbean.setLogin(login);
		rbean.setUserRight(new ArrayList<String>(Arrays.asList("Lesen", "Schreiben")));
		UserBean ubean = new UserBean();
		ubean.setLoginData(lbean);
		ubean.setUserData(dbean);
		ubean.setStatisticData(sbean);
		ubean.setRightsData(rbean);
		return ubean;
	}

	/** Stores the users through the worker, opening and closing it around. */
	public static void add(Worker worker, String... logins) throws APIException {
		worker.openConnection();
		for (String login : logins) {
			worker.getDataBase().setUser(user(login, "geheim"));
		}
		worker.closeConnection();
	}
}
