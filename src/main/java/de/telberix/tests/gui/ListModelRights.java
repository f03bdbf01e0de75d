package de.telberix.tests.gui;

import de.telberix.userbeans.UserRightsBean;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

/**
 * Erweitert DefaultListModel, um Benutzerrechte abzufragen
 * @see javax.swing.DefaultListModel
 */
public class ListModelRights extends DefaultListModel {

    private static final long serialVersionUID = 6774831095733024970L;
    private UserRightsBean rights;

    public ListModelRights() {
    }    
    /** Konstruktor nimmt Bean UserRightsBean mit 
     * Logindaten entgegen
     * @see de.telberix.userbeans.UserRightsBean
     * */
    public ListModelRights(UserRightsBean rights) {
        this.rights = rights;
        if (rights.getUserRight() == null) this.rights.setUserRight(
                new ArrayList<String>());
    }
    /**
     * Entfernt ein Element an der Stelle index
     * @param index Position des Elements
     */
    @Override
    public void removeElementAt(int index) {
        rights.getUserRight().remove(index);
        fireIntervalRemoved(this, index, index);
    }

    /**
     * Fügt ein Element hinzu
     * @param obj Element als String
     */
    @Override
    public void addElement(Object obj) {
        rights.getUserRight().add((String) obj);
        this.fireIntervalAdded(this, getSize() - 1, getSize() - 1);
        
    }

    /**
     * Bestimmt Größe der Liste
     * @return Größe der Liste (Anzahl der Elemente)
     */
    @Override
    public int getSize() {
        if (rights != null) return rights.getUserRight().size();
        return 0;
    }

    /**
     * Gibt ein Elemente an der Stelle row zurück
     * @return ArrayElement
     */
    @Override
    public Object getElementAt(int row) {
        if (rights != null) return rights.getUserRight().get(row);
        return null;
    }
}
