/*
 * Stores user accounts in an embedded Derby database: a login table with a generated id, plus
 * userData, userStatistic and userRights rows keyed to that id. create() builds the schema once
 * and shuts the database down. openConnection() must then run before any other call, because every
 * query uses the shared connection and the three insert statements it prepares. Each read or write
 * switches auto-commit off, runs its statements, commits, and turns auto-commit back on.
 * closeConnection() shuts the database down and releases the prepared inserts.
 */
package de.telberix.dbs;

import de.telberix.exception.APIException;
import de.telberix.iterator.APIBaseIterator;
import de.telberix.iterator.DerbyDbResultSetIterator;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Logger;

/*
 * Implementing Derby Database
 */
public class DerbyDb implements DbInterface{
	/**
	 * Logger.getLogger returns the same logger for the same name, so every instance adds its
	 * handler to that one shared logger.
	 */
	Logger log = Logger.getLogger(APIException.class.getName());
	/**
	 * Set only by the stream constructor, which reads the "dbName" and "driver" keys from it.
	 */
	Properties properties;
	String driver;
	/**
	 * Used both as the Derby database name in the JDBC URL and as a file path whose existence
	 * openConnection checks.
	 */
	String dbName;
	/**
	 * Shared by all query and update methods; it is null until create() or openConnection()
	 * assigns it.
	 */
	Connection con;
	/**
	 * Prepared from the insert strings below in openConnection, reused by setUser and
	 * setUserRights, and closed in closeConnection.
	 */
	PreparedStatement userData, statistic, rights;
	String	insertUserData 			= "insert into userData(id, name, firstname, street, zipcode, town, phonenumber, email) values(?,?,?,?,?,?,?,?)",
			insertUserStatistic		= "insert into userStatistic(id, loginTime, logoutTime, anzLogin) values(?,?,?,?)",
			insertUserRights		= "insert into userRights(id, userRight) values(?,?)";
	
	/**
	 * Takes the driver class name and database name directly instead of reading them from
	 * properties.
	 */
	public DerbyDb(String driver, String dbName, Handler handler) throws APIException{
		this.driver = driver;
		this.dbName = dbName;
		try {
			log.addHandler(handler);
		} catch (SecurityException e) {
			throw new APIException("Sicherheits Exception", e, log);
		}
	}
		
	/**
	 * A key missing from the stream leaves its field null, so the later Class.forName or
	 * connection URL fails with an APIException.
	 */
	public DerbyDb(InputStream stream, Handler handler) throws IOException, APIException{
		properties = new Properties();
		properties.load(stream);
		this.dbName = properties.getProperty("dbName");
		this.driver = properties.getProperty("driver");
		try {
			log.addHandler(handler);
		} catch (SecurityException e) {
			throw new APIException("Sicherheits Exception", e, log);
		}
		
	}
	
	@Override
	public void create() throws APIException {
		// Create Database
		try {
			// Loading the driver class registers it with DriverManager before the jdbc:derby URL
			// is resolved.
			Class.forName(driver).newInstance();
			// create=true makes Derby create the database if it does not exist; the table
			// statements below still fail if the tables already exist.
			con = DriverManager.getConnection("jdbc:derby:"+dbName+";create=true");
			Statement stmt = con.createStatement();
			// login is created first because the foreign keys FKey1 to FKey3 in the other three
			// tables reference login(id).
			stmt.executeUpdate("create table login(id int NOT NULL GENERATED ALWAYS AS IDENTITY, loginName varchar(50) UNIQUE, password int, PRIMARY KEY (id))");
			stmt.executeUpdate("CREATE INDEX loginNameIndex ON login(loginName)");
			stmt.executeUpdate("CREATE INDEX loginPasswordIndex ON login(password)");
			stmt.executeUpdate("create table userData(id int, name varchar(50), firstname varchar(50), street varchar(50), zipcode varchar(50), town varchar(50), phonenumber varchar(50), email varchar(50), constraint FKey1 Foreign Key (id) references login (id))");
			stmt.executeUpdate("CREATE INDEX userDataIndex ON userData(id)");
			stmt.executeUpdate("create table userStatistic(id int, loginTime bigint, logoutTime bigint, anzLogin int,"
					+ "			constraint FKey2 Foreign Key (id) references login (id))");
			stmt.executeUpdate("CREATE INDEX userStatisticIndex ON userStatistic(id)");
			stmt.executeUpdate("create table userRights(id int, userRight varchar(255),"
					+ "			constraint FKey3 Foreign Key (id) references login (id))");
			stmt.executeUpdate("CREATE INDEX userRightsIndex ON userRights(id)");
			stmt.close();
		} catch (InstantiationException e) {
			throw new APIException("Verbindung zur Datenbank konnte nicht hergestellt werden!", e, log);
		} catch (IllegalAccessException e) {
			throw new APIException("Fehler beim Erstellen der Datenbank Instanz!", e, log);
		} catch (ClassNotFoundException e) {
			throw new APIException("Datenbanktreiber nicht gefunden!", e, log);
		} catch (SQLException e){
			throw new APIException("Fehler beim Erstellen der Datenbank!", e, log);
		}
		// Shutdown
		try{
			// Shuts down this one database after creating it, so openConnection must reconnect
			// before any data access; code 45000 is again the normal shutdown result.
			DriverManager.getConnection("jdbc:derby:"+dbName+";shutdown=true");
		} catch (SQLException e){
			if ( e.getErrorCode() != 45000 ) {
				throw new APIException("Fehler beim schließen der Datenbank!", e, log);
			}
		}
	}

	@Override
	public Boolean openConnection() throws APIException{
		try {
			// The connection is opened only when a directory named dbName exists relative to the
			// working directory. Otherwise con keeps its previous value, which may be null.
			Class.forName(driver).newInstance();
			if (new File(dbName).exists()){
				con = DriverManager.getConnection("jdbc:derby:"+dbName);
				// These inserts are prepared once here so that setUser and setUserRights can reuse
				// them without preparing them again.
				userData	= con.prepareStatement(insertUserData);
				statistic	= con.prepareStatement(insertUserStatistic);
				rights		= con.prepareStatement(insertUserRights);
			}
		} catch (InstantiationException e) {
			throw new APIException("Verbindung zur Datenbank konnte nicht hergestellt werden!", e, log);
		} catch (IllegalAccessException e) {
			throw new APIException("Fehler beim Erstellen der Datenbank Instanz!", e, log);
		} catch (ClassNotFoundException e) {
			throw new APIException("Datenbanktreiber nicht gefunden!", e, log);
		} catch (SQLException e){
			throw new APIException("Fehler beim Erstellen der Datenbank!", e, log);
		}
		// The Boolean result only reports whether con is set. For example, a missing database
		// directory on a fresh instance gives false.
		if (con == null){
		return false;
		}
		else {
		return true;
			}
	}

	@Override
	public void closeConnection() throws APIException{
		try{
			// The shutdown=true URL closes the named database, and Derby always signals the
			// outcome through an SQLException instead of returning a connection.
			DriverManager.getConnection("jdbc:derby:"+dbName+";shutdown=true");
		} catch (SQLException e){
			// Derby reports a successful shutdown with error code 45000
			if ( e.getErrorCode() != 45000 ) {
				throw new APIException("Fehler beim schließen der Datenbank", e, log);
			} else { 
				try {
					// The prepared inserts are closed only after a shutdown that reports success.
					userData.close();
					statistic.close();
					rights.close();
				} catch (SQLException e1) {
					throw new APIException("Fehler beim schließen der Statements", e1, log);
				}
			}
      	}
	}

	@Override
	public Boolean validateLogin(String loginName, int loginPasswd) throws APIException {
		// The null and 0 start values act as sentinels for no matching row.
		String userName=null;
        int pw = 0;
		// The query matches on both login name and the int password column, so a wrong password
		// returns no rows.
		String select = "SELECT Login.LoginName, Login.Password FROM Login WHERE (((Login.LoginName)=?) AND ((Login.Password)=?))";
		try {	
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
				PreparedStatement stmt=con.prepareStatement(select, ResultSet.TYPE_FORWARD_ONLY,  ResultSet.CONCUR_READ_ONLY );
				stmt.setString(1, loginName);
				stmt.setInt(2, loginPasswd);
				ResultSet rs = stmt.executeQuery();
				while (rs.next()){
					userName = rs.getString(1);
					pw = rs.getInt(2);
				}
				stmt.close();
			con.commit();
			con.setAutoCommit(true);
		} catch (SQLException e) {
			throw new APIException("SQL Fehler", e, log);
		}
		// Returns false only when no row matched. For example, name "anna" with password 1234 and
		// no such row leaves userName null and pw 0, which gives false, while any match sets
		// userName and gives true.
		if (userName == null && pw == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public UserBean getUser(String loginName) throws APIException {
		// The three parts are read in three separate transactions, so they are not one consistent
		// snapshot.
		UserBean ub = new UserBean();
		UserDataBean udb = this.getUserData(loginName);
		UserRightsBean urb = this.getUserRights(loginName);
		UserStatisticBean usb = this.getUserStatistic(loginName);
		ub.setUserData(udb);
		ub.setRightsData(urb);
		ub.setStatisticData(usb);
		return ub;
	}

	@Override
	public UserDataBean getUserData(String loginName) throws APIException {
		UserDataBean udb = new UserDataBean();
		String select = "SELECT UserData.Name, UserData.FirstName, UserData.Street, UserData.Zipcode, UserData.Town, UserData.Phonenumber, UserData.Email FROM Login INNER JOIN UserData ON Login.ID = UserData.ID WHERE (((Login.LoginName)=?))";
		try {
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
				PreparedStatement pstmt = con.prepareStatement(select);
				pstmt.setString(1, loginName);
				ResultSet rs = pstmt.executeQuery();
				// Each row overwrites the bean's fields, so the last joined row wins. If the login
				// has no userData row, the bean comes back empty and the login is not set either.
				while (rs.next()){
					udb.setName(rs.getString(1));
					udb.setFirstName(rs.getString(2));
					udb.setStreet(rs.getString(3));
					udb.setZipcode(rs.getString(4));
					udb.setTown(rs.getString(5));
					udb.setPhonenumber(rs.getString(6));
					udb.setEMail(rs.getString(7));
					udb.setLogin(loginName);
				}
				pstmt.close();
			con.commit();
			con.setAutoCommit(true);
			return udb;
		}  catch (SQLException e) {
			throw new APIException("SQL Fehler", e, log);
		}
	}

	@Override
	public UserStatisticBean getUserStatistic(String loginName) throws APIException {
		UserStatisticBean usb = new UserStatisticBean();
		String select = "SELECT userStatistic.LoginTime, userStatistic.LogoutTime, userStatistic.anzLogin FROM Login INNER JOIN userStatistic ON login.ID = userStatistic.ID WHERE (((login.LoginName)=?))";
		try {
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
				PreparedStatement pstmt = con.prepareStatement(select);		
				pstmt.setString(1, loginName);
				ResultSet rs = pstmt.executeQuery();
				// As in getUserData, no statistic row leaves the bean at its defaults with no
				// login set.
				while (rs.next()){
					usb.setLoginTime(rs.getLong(1));
					usb.setLogoutTime(rs.getLong(2));
					usb.setNumLogin(rs.getInt(3));
					usb.setLogin(loginName);
				}
				pstmt.close();
			con.commit();
			con.setAutoCommit(true);
			return usb;
		}  catch (SQLException e) {
			throw new APIException("SQL Fehler", e, log);
		}
	}

	@Override
	public UserRightsBean getUserRights(String loginName) throws APIException {
		UserRightsBean urb = new UserRightsBean();
		ArrayList<String> ur = new ArrayList<String>();
		String select = "SELECT UserRights.UserRight FROM Login INNER JOIN UserRights ON Login.ID = UserRights.ID WHERE (((Login.LoginName)=?))";
		try {
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
				PreparedStatement pstmt = con.prepareStatement(select);
				pstmt.setString(1, loginName);
				ResultSet rs = pstmt.executeQuery();
				// Every joined row adds one right to the list. A login without rights still gets a
				// bean holding an empty list and the login name.
				while (rs.next()){
					ur.add(rs.getString(1));
				}
				pstmt.close();
			con.commit();
			con.setAutoCommit(true);
		}  catch (SQLException e) {
			throw new APIException("SQL Fehler", e, log);
		}
		urb.setUserRight(ur);
		urb.setLogin(loginName);
		return urb;
	}

	@Override
	public ArrayList<String> getLoginNames() throws APIException {
		// Reads all login names in one transaction; an empty table gives an empty list.
		String select = "SELECT Login.LoginName FROM Login"; 
		ArrayList<String> loginNames = new ArrayList<String>();
		try {
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			Statement stmt=con.createStatement();
			ResultSet rs = stmt.executeQuery(select);
			while (rs.next()){
				loginNames.add(rs.getString(1));
			}
			stmt.close();
		con.commit();
		con.setAutoCommit(true);
		return loginNames;
		}  catch (SQLException e) {
			throw new APIException("SQL Fehler", e, log);
		}
	}

	@Override
	public APIBaseIterator<ArrayList<UserBean>> getUsers() throws APIException{
		// The iterator receives the shared connection and logger, so it depends on openConnection
		// having run.
		DerbyDbResultSetIterator<ArrayList<UserBean>> it = new DerbyDbResultSetIterator<ArrayList<UserBean>>(con, log);
		return it;
	}

	@Override
	public void setUser(UserBean user) throws APIException {
		try{
			// The whole user is written in one transaction, so a failure in any of the four
			// inserts rolls back all of them.
			con.setAutoCommit(false);
			int id = 0;
			// RETURN_GENERATED_KEYS retrieves the identity value Derby assigns to login.id, which
			// the child rows below need as their foreign key.
			PreparedStatement login	= con.prepareStatement("insert into login("
							+ "loginName, password) values(?, ?)", Statement.RETURN_GENERATED_KEYS);
			login.setString(1, user.getLoginData().getLogin());
			login.setObject(2, user.getLoginData().getPassword());
			login.execute();
			ResultSet keys = login.getGeneratedKeys();
			while (keys.next()){
				id = keys.getInt(1);
			}
			login.close();
			
			// Uses the statement prepared in openConnection, keyed by the id returned above.
			userData.setInt(1, id);
			userData.setString(2, user.getUserData().getName());
			userData.setString(3, user.getUserData().getFirstName());
			userData.setString(4, user.getUserData().getStreet());
			userData.setString(5, user.getUserData().getZipcode());
			userData.setString(6, user.getUserData().getTown());
			userData.setString(7, user.getUserData().getPhonenumber());
			userData.setString(8, user.getUserData().getEMail());
			userData.execute();

			statistic.setInt(1, id);
			// A zero login or logout time is stored as 0.
			if (user.getStatisticData().getLoginTime() == 0){
				statistic.setLong(2, 0);
			} else {
				statistic.setLong(2, user.getStatisticData().getLoginTime());
			}
			if (user.getStatisticData().getLogoutTime() == 0){
				statistic.setLong(3, 0);
			} else {
				statistic.setLong(3, user.getStatisticData().getLogoutTime());
			}
			statistic.setInt(4, user.getStatisticData().getNumLogin());
			statistic.execute();

			// A null rights list writes no userRights rows. Otherwise each right becomes one
			// batched insert with the same id, so a list of three rights gives three rows.
			if (user.getRightsData().getUserRight() != null){
				for (int i=0; i<user.getRightsData().getUserRight().size(); i++){
					rights.setInt(1, id);
					rights.setString(2, user.getRightsData().getUserRight().get(i));
					rights.addBatch();
				}
				rights.executeBatch();
			}
			
			con.commit();
			con.setAutoCommit(true);
		}catch (SQLException e) {
			try {
				// Rolling back discards the login and any child rows already inserted in this
				// transaction before the error is reported. If the rollback itself fails, that
				// failure is reported instead.
				con.rollback();
				con.setAutoCommit(true);
			} catch (SQLException e1) {
				throw new APIException("SQL Fehler", e1, log);
			}
			throw new APIException("SQL Fehler", e, log);
		}
	}

	@Override
	public void setUserData(UserDataBean user) throws APIException {
		// The subquery maps the login name to its id. An unknown login matches no userData row, so
		// nothing is updated and no error is raised.
		String 	update = "UPDATE userData SET userData.name = ?, userData.firstname = ?,"
						+" userData.street = ?, userData.zipcode = ?, userData.town = ?,"
						+" userData.phonenumber = ?, userData.email = ?"
						+" WHERE userData.id = (SELECT Login.id from Login where Login.loginName = ?)";				
		try {	
			con.setAutoCommit(false);
			PreparedStatement stmt = con.prepareStatement(update, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			stmt.setString(1, user.getName());
			stmt.setString(2, user.getFirstName());
			stmt.setString(3, user.getStreet());
			stmt.setString(4, user.getZipcode());
			stmt.setString(5, user.getTown());
			stmt.setString(6, user.getPhonenumber());
			stmt.setString(7, user.getEMail());
			stmt.setString(8, user.getLogin());
			stmt.executeUpdate();
			stmt.close();
		con.commit();
		con.setAutoCommit(true);
		} catch (SQLException e) {
			throw new APIException("Fehler beim UserData Update", e, log);
		}
	}

	@Override
	public void setUserStatistic(UserStatisticBean userStatistic) throws APIException {
		// Like setUserData, this is keyed by login name through a subquery, and an unknown login
		// updates no rows.
		String 	update = "UPDATE userStatistic SET userStatistic.loginTime = ?, userStatistic.logoutTime = ?, userStatistic.anzLogin = ?"
						+" WHERE userStatistic.id = (SELECT Login.id from Login where Login.loginName = ?)";				
		try{
			con.setAutoCommit(false);
			PreparedStatement pstmt = con.prepareStatement(update, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);	
			pstmt.setLong(1, userStatistic.getLoginTime());
			pstmt.setLong(2, userStatistic.getLogoutTime());
			pstmt.setInt(3, userStatistic.getNumLogin());
			pstmt.setString(4, userStatistic.getLogin());
			pstmt.execute();
			pstmt.close();
			con.commit();
			con.setAutoCommit(true);
		} catch (SQLException e){
			throw new APIException("Fehler beim Update der UserStatistik", e, log);
		}
	}

	@Override
	public void setUserRights(UserRightsBean userRights) throws APIException {
		// The id stays 0 when the login is not found.
		int id = 0;
		String	uId		=	"SELECT Login.id FROM Login WHERE Login.loginName = ?";
		try {
			con.setAutoCommit(false);
			Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			PreparedStatement idStmt = con.prepareStatement(uId);
			idStmt.setString(1, userRights.getLogin());
			ResultSet rs = idStmt.executeQuery();
			while (rs.next()){
				id = rs.getInt(1);
			}
			idStmt.close();

			// Existing rights are removed before the new list is inserted, so the stored rights
			// become exactly the given list. An id of 0 skips the delete.
			if (id != 0){
				String delRight 			= "DELETE FROM userRights WHERE userRights.id = "+id;
				stmt.execute(delRight);
			}
			stmt.close();
			
			// Reuses the shared rights insert from openConnection in the same transaction as the
			// delete, so both are committed together.
			for (int i=0;i<userRights.getUserRight().size(); i++){
				rights.setInt(1, id);
				rights.setString(2, userRights.getUserRight().get(i));
				rights.addBatch();
			}
			rights.executeBatch();
			con.commit();
			con.setAutoCommit(true);
		} catch (SQLException e){
			throw new APIException("Fehler beim Eintragen der Benutzer Rechte", e, log);
		}
	}

	@Override
	public void deleteUser(String loginName) throws APIException {
		int id = 0;
		String	uId		=	"SELECT Login.id FROM Login WHERE Login.loginName = ?";
		
		try {
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			PreparedStatement idStmt = con.prepareStatement(uId);
			idStmt.setString(1, loginName);
			ResultSet rs = idStmt.executeQuery();
			while (rs.next()){
				id = rs.getInt(1);
			}
			idStmt.close();
			// This commit ends the id lookup. The four deletes then run in a second transaction.
			con.commit();
			String	deleteRight 	= "DELETE FROM userRights WHERE userRights.id = "+id;
			String	deleteStatistic = "DELETE FROM userStatistic WHERE userStatistic.id = "+id;
			String	deleteData	 	= "DELETE FROM userData WHERE userData.id = "+id;
			String	deleteLogin	 	= "DELETE FROM Login Where Login.id = "+id;
			// Child rows are deleted before the login row, because FKey1 to FKey3 would reject
			// deleting a login that is still referenced.
			stmt.executeUpdate(deleteRight);
			stmt.executeUpdate(deleteStatistic);
			stmt.executeUpdate(deleteData);
			stmt.executeUpdate(deleteLogin);
			stmt.close();
			con.commit();
			con.setAutoCommit(true);
		}catch(SQLException e){
			throw new APIException("Fehler beim Eintragen der Benutzer Rechte", e, log);
		}
	}

	@Override
	public void deleteUserRight(String loginName, String userRight) throws APIException {
		int id = 0;
		String	uId		=	"SELECT Login.id FROM Login WHERE Login.loginName = ?";
		
		try {
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			PreparedStatement stmt = con.prepareStatement(uId, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			stmt.setString(1, loginName);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()){
				id = rs.getInt(1);
			}
			
			// The id is concatenated into the text and the right's name is bound as a parameter.
			// Only rows matching both are removed, so duplicates of that right for this login all
			// go.
			String	deleteRight 	= "DELETE FROM userRights WHERE userRights.id = "+id
									+" and userRights.userRight = ?";
			PreparedStatement delStmt = con.prepareStatement(deleteRight);
			delStmt.setString(1, userRight);
			delStmt.executeUpdate();
			stmt.close();
			delStmt.close();
			// The id lookup and the delete are committed together as one transaction.
			con.commit();
			con.setAutoCommit(true);
		}catch(SQLException e){
			throw new APIException("Fehler beim Löschen des Benutzer Rechts", e, log);
		}
	}
}
