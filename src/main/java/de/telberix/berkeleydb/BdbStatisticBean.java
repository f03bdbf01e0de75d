/*
 * Persistent value class embedded in BdbUserBean that holds login and logout times as long values
 * and an integer login count. BdbUserBean copies only these three values; it takes the login from
 * its own primary key.
 */
package de.telberix.berkeleydb;

import com.sleepycat.persist.model.Persistent;

@Persistent
public class BdbStatisticBean {

	private String login;
	private long loginTime;
	private long logoutTime;
	private int numLogin;
	
	public String getLogin() {
		return this.login;
	}
	public void setLogin(String newLogin) {
		this.login = newLogin;
	}
	public long getLoginTime() {
		return this.loginTime;
	}
	public void setLoginTime(long newLoginTime) {
		this.loginTime = newLoginTime;
	}
	public long getLogoutTime() {
		return this.logoutTime;
	}
	public void setLogoutTime(long newLogoutTime) {
		this.logoutTime = newLogoutTime;
	}
	public int getNumLogin() {
		return this.numLogin;
	}
	public void setNumLogin(int newNumLogin) {
		this.numLogin = newNumLogin;
	}


}
