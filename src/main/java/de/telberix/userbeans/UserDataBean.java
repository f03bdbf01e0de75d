/*
 * Carries one user's login and personal data between the store's getUserData and setUserData calls
 * and their callers. It performs no checks. For an unknown login the store returns such a bean
 * with its fields left null, as StoreTest asserts for the name.
 */
package de.telberix.userbeans;

public class UserDataBean {

	/**
	 * Names the user the data belongs to. StoreTest writes back a bean obtained from getUserData,
	 * so the login travels with the data.
	 */
	private String login;
	private String name;
	private String firstName;
	private String street;
	private String zipcode;
	private String town;
	private String phonenumber;
	private String eMail;

	public String getLogin() {
		return login;
	}

	public void setLogin(String newLogin) {
		this.login = newLogin;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		this.name = newName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String newFirstName) {
		this.firstName = newFirstName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String newStreet) {
		this.street = newStreet;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String newZipcode) {
		this.zipcode = newZipcode;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String newTown) {
		this.town = newTown;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String newPhonenumber) {
		this.phonenumber = newPhonenumber;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String newEMail) {
		this.eMail = newEMail;
	}

}
