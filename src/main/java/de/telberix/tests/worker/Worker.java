package de.telberix.tests.worker;

import de.telberix.berkeleydb.BerkeleyDb;
import de.telberix.dbs.DbInterface;
import de.telberix.dbs.DerbyDb;
import de.telberix.exception.APIException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Handler;

public class Worker {
    
    public static synchronized Worker getBerkeley(String berkeleyString) {
        final File datei = new File(berkeleyString);
        try {
            if (!datei.exists()) datei.mkdir();
        } catch(SecurityException se) {se.printStackTrace();}
        final Worker berkeleyDB = new Worker(new BerkeleyDb(berkeleyString));
        try {
            berkeleyDB.dataBase.create();
            berkeleyDB.dataBase.openConnection();
            berkeleyDB.dataBase.closeConnection();
        } catch (APIException e) {
            e.printStackTrace();
        }
        return berkeleyDB;
    }
    
    public static synchronized Worker getDerby(String derbyString, Handler handler) 
            throws SecurityException, IOException {
        Worker derbyDB = null;
        try {
            derbyDB = new Worker(new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver", 
                    derbyString,
                    handler));
        } catch (APIException e1) {
            e1.printStackTrace();
        }
        try {
            derbyDB.dataBase.openConnection();
            derbyDB.dataBase.closeConnection();
        } catch (APIException e) {
            try {
                derbyDB.dataBase.create();
            } catch (APIException e1) {
                e1.printStackTrace();
            }
        }
        return derbyDB;
    }

    
    protected DbInterface dataBase;
    
    
    public DbInterface getDataBase() {
        return dataBase;
    }
    
    private boolean zugriff = true;
    
    protected Worker(DbInterface db) {
        dataBase = db;
    }
    
    protected Worker() {
        
    }
    
    public synchronized Boolean openConnection() throws APIException {
        while(!zugriff) {
            try {
                wait();
            } catch (InterruptedException e) {
                zugriff = true;
            }
        }
        Boolean temp = dataBase.openConnection();
        zugriff = false;
        notifyAll();
        return temp;
        
    }
    
    public synchronized void closeConnection() throws APIException {
        dataBase.closeConnection();
        zugriff = true;
        notifyAll();
    }
}
