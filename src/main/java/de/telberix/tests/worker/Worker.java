/*
 * Wraps one database backend, Berkeley DB or Derby, and lets one caller at a time use it:
 * openConnection waits until no other caller holds the connection, opens it and marks it taken,
 * and closeConnection closes it and clears the mark. Static factories build a Worker for either
 * backend and prepare its storage.
 */
package de.telberix.tests.worker;

import de.telberix.berkeleydb.BerkeleyDb;
import de.telberix.dbs.DbInterface;
import de.telberix.dbs.DerbyDb;
import de.telberix.exception.APIException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Handler;

public class Worker {
    
    public static synchronized Worker getBerkeley(String berkeleyPath) {
        final File datei = new File(berkeleyPath);
        try {
            // The directory is created only when missing; a SecurityException is printed and
            // construction goes on.
            if (!datei.exists()) datei.mkdir();
        } catch(SecurityException se) {se.printStackTrace();}
        final Worker berkeleyWorker = new Worker(new BerkeleyDb(berkeleyPath));
        try {
            // create runs on every call, then an open and close checks that the store can be
            // reached.
            berkeleyWorker.dataBase.create();
            berkeleyWorker.dataBase.openConnection();
            berkeleyWorker.dataBase.closeConnection();
        } catch (APIException e) {
            e.printStackTrace();
        }
        return berkeleyWorker;
    }
    
    public static synchronized Worker getDerby(String derbyPath, Handler handler) 
            throws SecurityException, IOException {
        Worker derbyWorker = null;
        try {
            derbyWorker = new Worker(new DerbyDb("org.apache.derby.jdbc.EmbeddedDriver", 
                    derbyPath,
                    handler));
        } catch (APIException e1) {
            e1.printStackTrace();
        }
        try {
            // A trial open decides whether the database exists; if it throws, create is called to
            // set it up.
            derbyWorker.dataBase.openConnection();
            derbyWorker.dataBase.closeConnection();
        } catch (APIException e) {
            try {
                derbyWorker.dataBase.create();
            } catch (APIException e1) {
                e1.printStackTrace();
            }
        }
        return derbyWorker;
    }

    
    protected DbInterface dataBase;
    
    
    public DbInterface getDataBase() {
        return dataBase;
    }
    
    /**
     * True while no caller holds the connection; read and written only under this object's
     * monitor.
     */
    private boolean zugriff = true;
    
    protected Worker(DbInterface db) {
        dataBase = db;
    }
    
    protected Worker() {
        
    }
    
    public synchronized Boolean openConnection() throws APIException {
        // A loop rather than an if, because after notifyAll another waiter may have taken the
        // connection first.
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
    
    /**
     * Each successful openConnection must be paired with one closeConnection, or every later
     * openConnection waits forever.
     */
    public synchronized void closeConnection() throws APIException {
        dataBase.closeConnection();
        zugriff = true;
        notifyAll();
    }
}
