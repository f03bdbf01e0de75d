/*
 * Holds one user's personal data fields for the Berkeley DB store, with no login field, unlike
 * UserDataBean. The Direct Persistence Layer's @Persistent marks it as storable inside another
 * persistent object, not as an entity with its own primary key. It has no validation or defaults,
 * so every field starts as null.
 */
package de.telberix.berkeleydb;

import com.sleepycat.persist.model.Persistent;

@Persistent
public class BdbUserDataBean {

	/**
	 * The Direct Persistence Layer stores these private fields themselves, not the accessors. The
	 * implicit no-argument constructor lets it build instances when reading.
	 */
	private String name;
	private String firstName;
	private String street;
	private String zipcode;
	private String town;
	private String phonenumber;
	private String eMail;

	public String getName() {
		return this.name;
	}
	public void setName(String newName) {
		this.name = newName;
	}
	public String getFirstName() {
		return this.firstName;
	}
	public void setFirstName(String newFirstName) {
		this.firstName = newFirstName;
	}
	public String getStreet() {
		return this.street;
	}
	public void setStreet(String newStreet) {
		this.street = newStreet;
	}
	public String getZipcode() {
		return this.zipcode;
	}
	public void setZipcode(String newZipcode) {
		this.zipcode = newZipcode;
	}
	public String getTown() {
		return this.town;
	}
	public void setTown(String newTown) {
		this.town = newTown;
	}
	public String getPhonenumber() {
		return this.phonenumber;
	}
	public void setPhonenumber(String newPhonenumber) {
		this.phonenumber = newPhonenumber;
	}
	public String getEMail() {
		return this.eMail;
	}
	public void setEMail(String newEMail) {
		this.eMail = newEMail;
	}

}
