/*
 * Stored entity for one user, keyed by login name, that keeps the four parts of a user as
 * persistent embedded beans. It converts those parts to and from the userbeans types. Each setter
 * builds a new embedded bean from the fields of the given user bean, and each getter builds a new
 * user bean from the stored one. Each getter needs its part to have been set first. The login
 * part's setter also sets the primary key, and the data, statistic and rights getters take their
 * login from that key.
 */
package de.telberix.berkeleydb;

import com.sleepycat.persist.model.Entity;
import com.sleepycat.persist.model.PrimaryKey;

import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserLoginBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

@Entity
public class BdbUserBean {

	/**
	 * Primary key of the store. It is package-visible so BerkeleyDb reads and sets it directly,
	 * and setLoginData sets it again from the login bean.
	 */
	@PrimaryKey
	String loginName;

	private BdbLoginBean loginData;
	private BdbUserDataBean userData;
	private BdbStatisticBean statisticData;
	private BdbUserRightsBean rightsData;

	public UserLoginBean getLoginData() {
		UserLoginBean result = new UserLoginBean();
		result.setLogin(this.loginData.getLogin());
		result.setPassword(this.loginData.getPassword());
		return result;
	}

	/**
	 * Copies login and password into a new BdbLoginBean and makes that login the primary key, so a
	 * later put stores the entity under it.
	 */
	public void setLoginData(UserLoginBean newLoginData) {
		BdbLoginBean result = new BdbLoginBean();
		result.setLogin(newLoginData.getLogin());
		result.setPassword(newLoginData.getPassword());
		this.loginName = newLoginData.getLogin();
		this.loginData = result;
	}

	public UserDataBean getUserData() {

		UserDataBean result = new UserDataBean();

		// The login comes from the primary key; setUserData copies no login into the embedded
		// bean.
		result.setLogin(this.loginName);
		result.setEMail(this.userData.getEMail());
		result.setFirstName(this.userData.getFirstName());
		result.setName(this.userData.getName());
		result.setPhonenumber(this.userData.getPhonenumber());
		result.setStreet(this.userData.getStreet());
		result.setTown(this.userData.getTown());
		result.setZipcode(this.userData.getZipcode());

		return result;
	}

	public void setUserData(UserDataBean newUserData) {
		BdbUserDataBean result = new BdbUserDataBean();

		result.setEMail(newUserData.getEMail());
		result.setFirstName(newUserData.getFirstName());
		result.setName(newUserData.getName());
		result.setPhonenumber(newUserData.getPhonenumber());
		result.setStreet(newUserData.getStreet());
		result.setTown(newUserData.getTown());
		result.setZipcode(newUserData.getZipcode());

		this.userData = result;
	}

	public UserStatisticBean getStatisticData() {

		UserStatisticBean result = new UserStatisticBean();

		// As in getUserData, the login comes from the primary key because setStatisticData stores
		// none.
		result.setLogin(this.loginName);
		result.setLoginTime(this.statisticData.getLoginTime());
		result.setLogoutTime(this.statisticData.getLogoutTime());
		result.setNumLogin(this.statisticData.getNumLogin());

		return result;
	}

	public void setStatisticData(UserStatisticBean newStatisticData) {

		BdbStatisticBean result = new BdbStatisticBean();

		result.setLoginTime(newStatisticData.getLoginTime());
		result.setLogoutTime(newStatisticData.getLogoutTime());
		result.setNumLogin(newStatisticData.getNumLogin());

		this.statisticData = result;
	}

		public UserRightsBean getRightsData() {

			UserRightsBean result = new UserRightsBean();

			// Only the rights list is stored in the embedded bean; the login again comes from the
			// primary key.
			result.setLogin(this.loginName);
			result.setUserRight( this.rightsData.getUserRight());

			return result;
		}

		public void setRightsData(UserRightsBean newRightsData) {

			BdbUserRightsBean result = new BdbUserRightsBean();

			result.setUserRight(newRightsData.getUserRight());

			this.rightsData = result;
		}
}
