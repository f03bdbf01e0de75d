package de.telberix.dbs;

import de.telberix.exception.APIException;
import de.telberix.iterator.APIBaseIterator;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.util.ArrayList;

public interface DbInterface {
	
	void create() throws APIException;
	
    Boolean openConnection() throws APIException;

	void closeConnection() throws APIException;

	/**
	 * 
	 * Check, if a loginname and password is correct.
	 * 
	 * @param loginName -
	 *            the name of the user
	 * @param loginPasswd -
	 *            the password to validate
	 */
	Boolean validateLogin(String loginName, int loginPasswd) throws APIException;

	/**
	 * 
	 * returns a user identified by loginName
	 * 
	 * if the user isn't found an empty userbean
	 * 
	 * is returned.
	 * 
	 * if an error, in finding the user occurs an
	 * 
	 * apiexception is thrown.
	 * 
	 * @param loginName
	 *            - the loginname of the user
	 * 
	 * @return - Bean
	 * 
	 * @throws APIException
	 */
	UserBean getUser(String loginName) throws APIException;

	UserDataBean getUserData(String loginName) throws APIException;

	UserStatisticBean getUserStatistic(String loginName) throws APIException;

	UserRightsBean getUserRights(String loginName) throws APIException;

	ArrayList<String> getLoginNames() throws APIException;

	APIBaseIterator<ArrayList<UserBean>> getUsers() throws APIException;

	void setUser(UserBean user) throws APIException;

	void setUserData(UserDataBean userData) throws APIException;

	void setUserStatistic(UserStatisticBean userStatistic)
			throws APIException;

	void setUserRights(UserRightsBean userRights) throws APIException;

	void deleteUser(String user) throws APIException;

	void deleteUserRight(String loginName, String userright)
			throws APIException;

	
}
