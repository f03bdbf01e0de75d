package de.telberix.iterator;

import de.telberix.exception.APIException;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Diese Klasse ermöglicht das iterieren über eine große Datenmenge welche in
 * der DerbyDb liegt. Es können vordefinierte Datenmengen gelesen werden.
 */
public class DerbyDbResultSetIterator<T> implements APIBaseIterator<T> {

	Connection con;
	Logger log;
	/**
	 * Number of login rows counted once in the constructor.
	 */
	int max_rows = 0;
	/**
	 * 1-based ROW_NUMBER at which the next page starts.
	 */
	int row_position = 1;
	int rows_to_read = 10;
	/**
	 * Users still to deliver; counts down in next() and ends the iteration at 0.
	 */
	int rows_left = 0;

	/**
	 * Ein Konstruktor für den Iterator für DerbyDB-Datenbanken
	 * 
	 * @param con
	 *            die Datenbankverbindung
	 * @param log
	 *            der Logger
	 * @throws APIException
	 */
	public DerbyDbResultSetIterator(Connection con, Logger log)
			throws APIException {
		this.con = con;
		this.log = log;

		// User zählen
		try {
			// Turns off auto-commit and uses repeatable read so the count and all later pages run
			// in one transaction; hasNext() commits and restores auto-commit when rows_left reaches 0.
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery("select count(*) from login");

			// count(*) yields a single row, so max_rows takes its value.
			while (rs.next()) {
				max_rows = rs.getInt(1);
			}
			stmt.close();
		} catch (SQLException e) {
			throw new APIException("SQL Fehler", e, log);
		}

		rows_left = max_rows;
	}

	/**
	 * gibt true zurück, wenn noch Datensätze vorhanden sind, ansonsten false
	 */
	@Override
	public boolean hasNext() throws APIException {

		// With zero users the first call already commits and returns false.
		if (rows_left == 0) {
			try {
				con.commit();
				con.setAutoCommit(true);
			} catch (SQLException e) {
				throw new APIException("Fehler beim commit", e, log);
			}
			return false;
		} else
			return true;
	}

	/**
	 * gibt den nächsten Datensatz zurück
	 */
	@Override
	public ArrayList<UserBean> next() throws APIException {
		ArrayList<UserBean> ubArray = new ArrayList<UserBean>();

		StringBuilder sql1 = new StringBuilder();
		sql1.append("SELECT * FROM ");
		sql1.append("(");
		sql1.append("SELECT ROW_NUMBER() OVER() AS R,");
		sql1.append("UserData.id, ");
		sql1.append("UserData.Name, ");
		sql1.append("UserData.FirstName, ");
		sql1.append("UserData.Street, ");
		sql1.append("UserData.Zipcode, ");
		sql1.append("UserData.Town, ");
		sql1.append("UserData.Phonenumber, ");
		sql1.append("UserData.Email, ");
		sql1.append("userStatistic.LoginTime, ");
		sql1.append("userStatistic.LogoutTime, ");
		sql1.append("userStatistic.anzLogin, ");
		sql1.append("Login.loginName ");
		sql1.append("FROM (Login INNER JOIN userData ON Login.ID = userData.ID ");
		sql1.append(")");
		sql1.append("INNER JOIN userStatistic ON login.ID = userStatistic.ID ");
		sql1.append(") ");
		// Selects R in [row_position, row_position + rows_to_read); row_position 11 with 10
		// fetches rows 11 to 20.
		sql1.append("AS TR WHERE (R >= ");
		sql1.append(row_position);
		sql1.append(" AND R < ");
		sql1.append(row_position + rows_to_read);
		sql1.append(")");
		String sql = sql1.toString();

		// The query above already uses the old size; the smaller value only moves row_position for
		// later pages. E.g. 25 users: after two pages rows_left is 5, the third query asks for rows 21
		// to 30, and row_position becomes 26.
		if (rows_left < rows_to_read) {
			rows_to_read = rows_left;
		}
		try {

			Statement stmt = con.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				UserBean ub = new UserBean();

				UserDataBean udb = new UserDataBean();
				// Indexes follow the inner select: 1 is R, 2 the id, 3 to 9 user data, 10 to 12
				// statistics, 13 loginName.
				udb.setName(rs.getString(3));
				udb.setFirstName(rs.getString(4));
				udb.setStreet(rs.getString(5));
				udb.setZipcode(rs.getString(6));
				udb.setTown(rs.getString(7));
				udb.setPhonenumber(rs.getString(8));
				udb.setEMail(rs.getString(9));
				udb.setLogin(rs.getString(13));

				UserStatisticBean usb = new UserStatisticBean();
				usb.setLoginTime(rs.getLong(10));
				usb.setLogoutTime(rs.getLong(11));
				usb.setNumLogin(rs.getInt(12));
				usb.setLogin(rs.getString(13));

				UserRightsBean urb = new UserRightsBean();
				urb.setLogin(rs.getString(13));

				// One extra query per user collects all rights rows for that id.
				Statement rightsSelect = con.createStatement();
				ResultSet rsRights = rightsSelect
						.executeQuery("SELECT UserRights.UserRight FROM UserRights WHERE id = "
								+ rs.getInt(2));
				ArrayList<String> ur = new ArrayList<String>();
				while (rsRights.next()) {
					ur.add(rsRights.getString(1));
				}
				rightsSelect.close();
				urb.setUserRight(ur);
				ub.setUserData(udb);
				ub.setStatisticData(usb);
				ub.setRightsData(urb);

				ubArray.add(ub);
				// Counts delivered users; when it reaches 0, hasNext() commits.
				rows_left--;
			}
			row_position += rows_to_read;
			stmt.close();
			return ubArray;

		} catch (SQLException e) {
			throw new APIException("SQL Fehler", e, log);
		}
	}

}
