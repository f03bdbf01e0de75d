/*
 * Holds a user's login name together with a password kept as an int, through plain accessors.
 */
package de.telberix.userbeans;

public class UserLoginBean {
	private String login;
	private int password;

	public String getLogin() {
		return login;
	}

	public void setLogin(String newLogin) {
		this.login = newLogin;
	}

	public int getPassword() {
		return password;
	}

	public void setPassword(int newPassword) {
		this.password = newPassword;
	}
}
