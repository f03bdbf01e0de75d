/*
 * Records usage figures for one login: login and logout times as long values and a login counter.
 * Each is set and read through plain accessors without checks.
 */
package de.telberix.userbeans;

public class UserStatisticBean {

	private String login;
	private long loginTime;
	private long logoutTime;
	private int numLogin;

	public String getLogin() {
		return login;
	}

	public void setLogin(String newLogin) {
		this.login = newLogin;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long newLoginTime) {
		this.loginTime = newLoginTime;
	}

	public long getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(long newLogoutTime) {
		this.logoutTime = newLogoutTime;
	}

	public int getNumLogin() {
		return numLogin;
	}

	/**
	 * The count is stored as given, so any incrementing is left to the caller.
	 */
	public void setNumLogin(int newNumLogin) {
		this.numLogin = newNumLogin;
	}

}
