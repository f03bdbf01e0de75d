/*
 * Persistent value class embedded in BdbUserBean that holds a list of right names beside a login
 * field; BdbUserBean stores and reads only the list.
 */
package de.telberix.berkeleydb;

import com.sleepycat.persist.model.Persistent;

import java.util.ArrayList;

@Persistent
public class BdbUserRightsBean {

	private String login;
	private ArrayList<String> userRight;
	
	public String getLogin() {
		return this.login;
	}
	public void setLogin(String newLogin) {
		this.login=newLogin;
	}
	public ArrayList<String> getUserRight() {
		return this.userRight;
	}
	public void setUserRight(ArrayList<String> newUserRight) {
		this.userRight=newUserRight;
	}
}
