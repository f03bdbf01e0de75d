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

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * Base of the tests that run on both backends: each test gets a new store in a temporary
 * directory, opened through the Worker as the programs open it.
 */
@RunWith(Parameterized.class)
public abstract class BackendTest {

	/** The names are also the entries of the Datenbank menu. */
	@Parameters(name = "{0}")
	public static List<Object[]> backends() {
		return Arrays.asList(new Object[] { "Berkeley" }, new Object[] { "Derby" });
	}

	@Parameter
	public String backend;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File dir;
	protected Worker worker;

	@Before
	public void openStore() throws Exception {
		dir = new File(tmp.getRoot(), "store");
		worker = openWorker();
	}

	protected Worker openWorker() throws IOException {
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
