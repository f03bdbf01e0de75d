/*
 * Persistent value class holding a login name and an integer password, embedded in BdbUserBean as
 * its login part.
 */
package de.telberix.berkeleydb;

import com.sleepycat.persist.model.Persistent;

@Persistent
public class BdbLoginBean {

	private String login;
	private int password;

	public String getLogin() {
		return this.login;
	}

	public void setLogin(String newLogin) {
		this.login = newLogin;
	}

	public int getPassword() {
		return this.password;
	}

	public void setPassword(int newPassword) {
		this.password = newPassword;
	}

}
