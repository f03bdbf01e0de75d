/*
 * Serves the web app from src/main/webapp in an embedded Jetty bound to a loopback port that the
 * system picks. Context parameters in an override descriptor point it at this test's store and
 * backend. All requests are form POSTs through one HttpClient that keeps cookies, so the session
 * spans the requests of a test, and that follows redirects. What the pages stored is read through
 * the test's own worker, closed after each read so that the web app can open the store again.
 */
package de.telberix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telberix.BackendTest;
import de.telberix.userbeans.UserStatisticBean;

import java.io.File;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Serves src/main/webapp in an embedded Jetty on a free loopback port, with web.xml's backend
 * switched by an override descriptor, and uses its pages with one session per test.
 */
public class WebTest extends BackendTest {

	private Server server;
	private String base;
	/**
	 * The CookieManager keeps the session cookie from login to logout. Followed redirects make the
	 * final page's URI available through uri().
	 */
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NORMAL).build();

	@Before
	public void setUp() throws Exception {
		// Seeded and closed again before the server starts, so the web app can open the store.
		add(worker, "anna");

		File override = tmp.newFile("override-web.xml");
		// The db parameter is "berkeley" or "derby", the lowercased backend name. Both store paths
		// name the same test directory; only the one matching db is expected to matter.
		Files.write(override.toPath(), ("<web-app xmlns='http://xmlns.jcp.org/xml/ns/javaee' version='3.1'>"
				+ param("db", backend.toLowerCase()) + param("berkeley", dir.getPath())
				+ param("derby", dir.getPath()) + param("derbylog", tmp.getRoot() + "/log.txt")
				+ "</web-app>").getBytes("UTF-8"));
		// Port 0 lets the system choose a free port.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		// Adds annotation scanning ahead of JettyWebXmlConfiguration, so servlets declared by
		// annotations are registered as well.
		Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
				AnnotationConfiguration.class.getName());
		WebAppContext app = new WebAppContext(
				new File(System.getProperty("basedir", "."), "src/main/webapp").getPath(), "/");
		// The override descriptor is applied after web.xml, so its context parameters replace
		// those with the same names.
		app.setOverrideDescriptor(override.getPath());
		// Classes are loaded from the test's classpath first, so the web app and the test share
		// the same classes.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		// The real port is only known once the server has started.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	private static String param(String name, String value) {
		return "<context-param><param-name>" + name + "</param-name><param-value>" + value
				+ "</param-value></context-param>";
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Returns any status code; post below additionally requires 200.
	 */
	private HttpResponse<String> send(String path, String form) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(20))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private HttpResponse<String> post(String path, String form) throws Exception {
		HttpResponse<String> response = send(path, form);
		assertEquals(200, response.statusCode());
		return response;
	}

	private String register(String user, String pw, String pwa) throws Exception {
		// The form body is URL-encoded by hand: "@" becomes %40 and a space becomes "+".
		return post("Register", "user=" + user + "&pw=" + pw + "&pwa=" + pwa + "&email=max%40mail.example"
				+ "&firstName=Max&name=Muster&phone=0123&street=Weg+1&town=Stadt&zipcode=12345&action=OK").body();
	}

	private UserStatisticBean statistic(String user) throws Exception {
		worker.openConnection();
		try {
			return worker.getDataBase().getUserStatistic(user);
		} finally {
			worker.closeConnection();
		}
	}

	@Test
	public void registerStoresNewUserAndRejectsBadInput() throws Exception {
		assertTrue(register("", "pw", "pw").contains("Kein Benutzername eingegeben!"));
		assertTrue(register("anna", "pw", "pw").contains("Benutzer schon vorhanden!"));
		assertTrue(register("max", "pw", "anders").contains("Passwörter stimmen nicht überein!"));
		worker.openConnection();
		// None of the three rejected registrations may have added a login.
		assertEquals(Arrays.asList("anna"), worker.getDataBase().getLoginNames());
		worker.closeConnection();

		assertTrue(register("max", "pw", "pw").contains("Sie haben sich erfolgreich registriert!"));
		worker.openConnection();
		assertTrue(worker.getDataBase().validateLogin("max", "pw".hashCode()));
		assertEquals("Muster", worker.getDataBase().getUserData("max").getName());
		worker.closeConnection();
	}

	@Test
	public void loginCountsTheLoginOrShowsFailure() throws Exception {
		String failed = post("Login", "user=anna&pw=falsch&action=Login").body();
		assertTrue(failed.contains("Falscher Benutzername oder Passwort!"));
		// A wrong password must leave the seeded count of 3 unchanged.
		assertEquals(3, statistic("anna").getNumLogin());

		long before = System.currentTimeMillis();
		String page = post("Login", "user=anna&pw=geheim&action=Login").body();
		assertTrue(page.contains("Sie sind angemeldet als:<br/>anna"));
		assertFalse(page.contains("Falscher"));
		// The seeded count of 3 becomes 4, and the login time is set to the current time.
		assertEquals(4, statistic("anna").getNumLogin());
		assertTrue(statistic("anna").getLoginTime() >= before);
	}

	@Test
	public void failedRequestIsReportedAndFreesTheStore() throws Exception {
		// The missing pw parameter makes both servlets fail with status 500.
		assertEquals(500, send("Login", "user=anna&action=Login").statusCode());
		assertEquals(500, send("Register", "user=max&pw=pw&action=OK").statusCode());
		if (backend.equals("Derby")) {
			// longer than the column
			assertEquals(500, send("Register", "user=max&pw=pw&pwa=pw&name=" + "x".repeat(51) + "&action=OK")
					.statusCode());
		}
		// This login works only if every failed request above released the store.
		assertTrue(post("Login", "user=anna&pw=geheim&action=Login").body().contains("angemeldet als"));
	}

	@Test
	public void logoutStoresTimeAndShowsLoginForm() throws Exception {
		post("Login", "user=anna&pw=geheim&action=Login");
		long before = System.currentTimeMillis();
		// Sent with the session cookie from the login, so LogoutServlet finds the user and stamps
		// the logout time.
		String page = post("Logout", "").body();
		assertTrue(page.contains("<form action='Login'"));
		assertFalse(page.contains("angemeldet"));
		assertTrue(statistic("anna").getLogoutTime() >= before);
		// After invalidation the index page shows the login form again.
		assertTrue(post("index.jsp", "").body().contains("<form action='Login'"));
	}

	@Test
	public void registrationLinkAndCancelNavigate() throws Exception {
		HttpResponse<String> form = post("Login", "user=&pw=&action=Registrierung");
		// The response URI ends in /register.jsp only after a redirect, since a forward would keep
		// the /Login URI.
		assertTrue(form.uri().getPath().endsWith("/register.jsp"));
		assertTrue(form.body().contains("action=\"Register\""));
		HttpResponse<String> back = post("Register", "action=Abbrechen");
		// Cancel must lead back to the index page with its login form.
		assertTrue(back.uri().getPath().endsWith("/index.jsp"));
		assertTrue(back.body().contains("<form action='Login'"));
	}
}
