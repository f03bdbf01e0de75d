/*
 * Groups one user's login, user data, statistics and rights records into a single object. Each
 * part is a separate bean with its own getter and setter.
 */
package de.telberix.userbeans;

public class UserBean {
	/**
	 * Each part stays null until its setter runs, and each getter returns the stored reference
	 * itself rather than a copy.
	 */
	private UserLoginBean loginData;
	private UserDataBean userData;
	private UserStatisticBean statisticData;
	private UserRightsBean rightsData;

	public UserLoginBean getLoginData() {
		return loginData;
	}

	public void setLoginData(UserLoginBean newLoginData) {
		this.loginData = newLoginData;
	}

	public UserDataBean getUserData() {
		return userData;
	}

	public void setUserData(UserDataBean newUserData) {
		this.userData = newUserData;
	}

	public UserStatisticBean getStatisticData() {
		return statisticData;
	}

	public void setStatisticData(UserStatisticBean newStatisticData) {
		this.statisticData = newStatisticData;
	}

	public UserRightsBean getRightsData() {
		return rightsData;
	}

	public void setRightsData(UserRightsBean newRightsData) {
		this.rightsData = newRightsData;
	}

}
