package de.telberix.iterator;

import com.sleepycat.persist.EntityCursor;
import com.sleepycat.persist.PrimaryIndex;

import de.telberix.berkeleydb.BdbUserBean;
import de.telberix.exception.APIException;
import de.telberix.userbeans.UserBean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Diese Klasse ermöglicht das iterieren über eine große Datenmenge welche in
 * der BerkeleyDB liegt. Es können vordefinierte Datenmengen gelesen werden.
 */
public class BdbResultSetIterator<T> implements APIBaseIterator<T> {

	/**
	 * Upper bound on how many beans one next() call returns.
	 */
	private int rows_to_read = 10;

	private PrimaryIndex<String, BdbUserBean> userIndex = null;
	EntityCursor<BdbUserBean> cursor = null;
	Iterator<BdbUserBean> it = null;
	/**
	 * True while the cursor may still hold entities; once it turns false the cursor has already
	 * been closed.
	 */
	boolean hasMore;

	/**
	 * 
	 * @param userIndex
	 *            Indexdatenbank der BerkeleyDB
	 * @throws APIException
	 */
	public BdbResultSetIterator(PrimaryIndex<String, BdbUserBean> userIndex) throws APIException {
		this.userIndex = userIndex;

		cursor = this.userIndex.entities();
		it = cursor.iterator();
		hasMore = it.hasNext();
		// An empty index closes the cursor at once, so the first hasNext() returns false.
		if (!hasMore) {
			cursor.close();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ArrayList<UserBean> next() throws APIException {
		int count = 0;
		ArrayList<UserBean> ubArray = new ArrayList<UserBean>();
		while (hasMore) {
			// Reaching the end closes the cursor and clears hasMore, so hasNext() reports false
			// afterwards.
			hasMore = it.hasNext();
			if (!hasMore) {
				cursor.close();
				break;
			}
			count++;
			BdbUserBean temp = it.next();
			UserBean ubean = new UserBean();
			ubean.setLoginData(temp.getLoginData());
			ubean.setRightsData(temp.getRightsData());
			ubean.setStatisticData(temp.getStatisticData());
			ubean.setUserData(temp.getUserData());
			ubArray.add(ubean);
			// Leaves hasMore true after a full batch; 21 entities give batches of 10, 10, 1, while 20
			// give 10, 10 and a final empty list.
			if (count == rows_to_read)
				break;
		}
		return ubArray;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasNext() throws APIException {

		return hasMore;
	}

}
