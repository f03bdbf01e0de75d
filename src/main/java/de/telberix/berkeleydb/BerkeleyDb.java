/*
 * Implements the user database on the Direct Persistence Layer of Berkeley DB Java Edition. Each
 * user is kept as one BdbUserBean entity in a store named userStore, indexed by login name. Calls
 * must run in order: create builds the environment config, openConnection opens the environment,
 * the store and the primary index, and closeConnection releases them. Lookups by login use the
 * index directly. Validation, partial updates and deletion instead walk a cursor over all entities
 * and compare logins. Lookups of a missing user return an empty bean rather than null.
 */
package de.telberix.berkeleydb;

import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.persist.EntityCursor;
import com.sleepycat.persist.EntityStore;
import com.sleepycat.persist.PrimaryIndex;
import com.sleepycat.persist.StoreConfig;

import de.telberix.dbs.DbInterface;
import de.telberix.exception.APIException;
import de.telberix.iterator.APIBaseIterator;
import de.telberix.iterator.BdbResultSetIterator;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

public class BerkeleyDb implements DbInterface {
	
	Logger log=null;
	private File dbEnvPath;
	private String envPathName;
	private Environment dbenv = null;
	private EnvironmentConfig envConfig = null;
	private EntityStore userStore = null;
	private StoreConfig storeConfig = null;
	private PrimaryIndex<String, BdbUserBean> userIndex = null;

	/**
	 * Only stores the path; nothing is opened until create and openConnection are called.
	 */
	public BerkeleyDb(String envPathName) {
		this.log=Logger.getLogger(APIException.class.getName());
		this.envPathName = envPathName;
	}
	
	@Override
	public void create() throws APIException{
		// Must run before openConnection, which passes this config to the Environment constructor.
		// allowCreate lets a new environment be created when the directory holds none.
		envConfig = new EnvironmentConfig();
		envConfig.setReadOnly(false);
		envConfig.setAllowCreate(true);
	}

	@Override
	public Boolean openConnection() throws APIException{
		// The directory at envPathName becomes the environment home. The store and its index are
		// created if missing because both configs allow creation.
		dbEnvPath = new File(this.envPathName);
		dbenv = new Environment(dbEnvPath, envConfig);
		storeConfig = new StoreConfig();
		storeConfig.setAllowCreate(true);
		storeConfig.setReadOnly(false);
		userStore = new EntityStore(dbenv, "userStore", storeConfig);
		// Maps login name, the primary key of the entity, to BdbUserBean; every other method goes
		// through this index.
		userIndex = this.userStore.getPrimaryIndex(String.class, BdbUserBean.class);
		return true;
	}

	@Override
	public void closeConnection() throws APIException{
		// The store is closed before the environment, as JE requires. The null checks let this run
		// even if openConnection never got that far.
		if (userStore != null) {
			userStore.close();
		}
		if (dbenv != null) {
			// Runs the log cleaner once before closing, so obsolete log files can be removed.
			dbenv.cleanLog();
			dbenv.close();
		}
	}

	@Override
	public Boolean validateLogin(String loginName, int loginPasswd) throws APIException{
		boolean found=false;
		BdbUserBean temp;
		EntityCursor<BdbUserBean> cursor = this.userIndex.entities();
		Iterator<BdbUserBean> it=cursor.iterator();
		/*
		 * iterates over all objects in the bdb store
		 */
		while(it.hasNext()){
			temp=it.next();
			// A match needs both the key and the stored integer password to be equal. The loop
			// stops at the first match; with no match the result stays false.
			if (temp.loginName.equals(loginName)
					&& temp.getLoginData().getPassword() == loginPasswd) {
				found = true;
				break;
			}
		}
		// Closing the cursor releases its resources; both the break and the end of the loop reach
		// this line.
		cursor.close();
		return found;
	}

	/**
	 * returns a user identified by loginName
	 * if the user isn't found an empty userbean
	 * is returned.
	 * if an error, in finding the user occurs an
	 * apiexception is thrown.
	 * 
	 * @param loginName - the loginname of the user
	 * @return - Bean
	 * @throws APIException
	 */

	@Override
	public UserBean getUser(String loginName) throws APIException {
		BdbUserBean temp=userIndex.get(loginName);
		UserBean result = new UserBean();
		if (temp == null) {
			return result;
		}
		// Each getter on the entity builds a new user-side bean from its embedded part.
		result.setLoginData(temp.getLoginData());
		result.setRightsData(temp.getRightsData());
		result.setStatisticData(temp.getStatisticData());
		result.setUserData(temp.getUserData());
		
		return result;
	}

	@Override
	public UserDataBean getUserData(String loginName) throws APIException {
		BdbUserBean result = userIndex.get(loginName);
		if (result == null) {
			return new UserDataBean();
		}
		return result.getUserData();
	}

	@Override
	public UserStatisticBean getUserStatistic(String loginName) throws APIException {
		BdbUserBean result = userIndex.get(loginName);
		if (result == null) {
			return new UserStatisticBean();
		}
		return result.getStatisticData();
	}

	@Override
	public UserRightsBean getUserRights(String loginName) throws APIException {
		BdbUserBean result = userIndex.get(loginName);
		if (result == null) {
			// Unlike the other lookups, this empty bean carries the requested login and an empty
			// list, so deleteUserRight can call remove on the list for an unknown login.
			UserRightsBean empty = new UserRightsBean();
			empty.setLogin(loginName);
			empty.setUserRight(new ArrayList<String>());
			return empty;
		}
		return result.getRightsData();
	}

	@Override
	public ArrayList<String> getLoginNames() throws APIException {
		ArrayList<String> result = new ArrayList<>();
		BdbUserBean temp;
		EntityCursor<BdbUserBean> cursor = this.userIndex.entities();
		Iterator<BdbUserBean> it=cursor.iterator();
		// Collects the key of every entity; an empty store gives an empty list.
		while(it.hasNext()){
			temp=it.next();
			result.add(temp.loginName);
		}
		cursor.close();
		return result;
	}

	@Override
	public APIBaseIterator<ArrayList<UserBean>> getUsers() throws APIException {

		// Iteration over the users is left to BdbResultSetIterator, which receives the primary
		// index.
		BdbResultSetIterator<ArrayList<UserBean>> it = new BdbResultSetIterator<>(this.userIndex);

		return it;
	}

	@Override
	public void setUser(UserBean user) throws APIException {
		BdbUserBean result = new BdbUserBean();
		// put inserts or replaces by primary key, so storing a user with an existing login
		// overwrites all four parts of that record. The key is set here and again by setLoginData,
		// both from the same login.
		result.loginName=user.getLoginData().getLogin();
		result.setLoginData(user.getLoginData());
		result.setRightsData(user.getRightsData());
		result.setStatisticData(user.getStatisticData());
		result.setUserData(user.getUserData());
		this.userIndex.put(result);
	}

	@Override
	public void setUserData(UserDataBean user) throws APIException {
		BdbUserBean temp;
		EntityCursor<BdbUserBean> cursor = this.userIndex.entities();
		Iterator<BdbUserBean> it=cursor.iterator();
		
		while(it.hasNext()){
			temp=it.next();
			// Each entity whose login matches gets its data part replaced and is written back
			// through the cursor. No match leaves the store unchanged.
			if (temp.getLoginData().getLogin().equals(user.getLogin())) {
				temp.setUserData(user);
				cursor.update(temp);
			}
		}
		cursor.close();
	}

	@Override
	public void setUserStatistic(UserStatisticBean userStatistic) throws APIException {
		BdbUserBean temp;
		EntityCursor<BdbUserBean> cursor = this.userIndex.entities();
		Iterator<BdbUserBean> it=cursor.iterator();
		
		while(it.hasNext()){
			temp=it.next();
			// Same pattern as setUserData: replace the statistic part of the matching entity and
			// write it back through the cursor.
			if(temp.getLoginData().getLogin().equals(userStatistic.getLogin())){
				temp.setStatisticData(userStatistic);
				cursor.update(temp);
			}
		}
		cursor.close();
 	}

	@Override
	public void setUserRights(UserRightsBean userRights) throws APIException {
		BdbUserBean temp;
		EntityCursor<BdbUserBean> cursor = this.userIndex.entities();
		Iterator<BdbUserBean> it=cursor.iterator();
		
		while(it.hasNext()){
			temp=it.next();
			// Same pattern again, for the rights part.
			if(temp.getLoginData().getLogin().equals(userRights.getLogin())){
				temp.setRightsData(userRights);
				cursor.update(temp);
			}
		}
		cursor.close();
	}

	@Override
	public void deleteUser(String loginName) throws APIException {
		BdbUserBean temp;
		EntityCursor<BdbUserBean> cursor = this.userIndex.entities();
		Iterator<BdbUserBean> it=cursor.iterator();
		
		while(it.hasNext()){
			temp=it.next();
			if (temp.loginName.equals(loginName)) {
				// Deletes the entity at the current position of the cursor; the loop stops after
				// the first match.
				cursor.delete();
				break;
			}
		}
		cursor.close();
	}

	@Override
	public void deleteUserRight(String loginName, String userRight) throws APIException {
		// Read-modify-write: fetch the rights, drop the named right from the list, then write the
		// list back through setUserRights. An absent right leaves the list unchanged, and for an
		// unknown login no entity matches, so nothing is written.
		UserRightsBean urbean = this.getUserRights(loginName);
		urbean.getUserRight().remove(userRight);
		this.setUserRights(urbean);
	}
}
