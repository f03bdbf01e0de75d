/*
 * Pairs a login name with a list of right strings for that user.
 */
package de.telberix.userbeans;

import java.util.ArrayList;

public class UserRightsBean {

	private String login;
	private ArrayList<String> userRight;

	public String getLogin() {
		return login;
	}

	public void setLogin(String newLogin) {
		this.login = newLogin;
	}

	public ArrayList<String> getUserRight() {
		return userRight;
	}

	/**
	 * The list is kept by reference, so the caller's later changes show through getUserRight.
	 */
	public void setUserRight(ArrayList<String> newUserRight) {
		this.userRight = newUserRight;
	}

}
