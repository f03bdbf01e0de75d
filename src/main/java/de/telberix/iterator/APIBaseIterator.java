package de.telberix.iterator;

import de.telberix.exception.APIException;
import de.telberix.userbeans.UserBean;

import java.util.ArrayList;

/**
 * Batch iterator: call hasNext() before each next(), which returns a list of users rather than a
 * single record.
 */
public interface APIBaseIterator<T> {

	/**
	 * gibt den nächsten Datensatz zurück
	 * 
	 * @return nächster Datensatz
	 * @throws APIException
	 */
	public ArrayList<UserBean> next() throws APIException;

	/**
	 * überprüft ob noch Datensätze zur Verfügung stehen
	 * 
	 * @return true, wenn noch Datensätze vorhanden sind
	 * @throws APIException
	 */
	public boolean hasNext() throws APIException;
}
