package de.telberix.tests.gui;

import de.telberix.userbeans.UserBean;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

/**
 * Erweitert DefaultTableModel, um Nutzerdaten anzuzeigen
 * @see javax.swing.table.DefaultTableModel
 */
public class TableModelData extends DefaultTableModel {

    private static final long serialVersionUID = 4929580374444122578L;
    private ArrayList<UserBean> users;
    private String[] columns = {"Login", "Name", "Vorname", "Strasse", "Stadt",
            "PLZ", "Tel", "E-Mail"};

    public TableModelData() {
    }

    /** Konstruktor nimmt BeanArrayList 
     * mit Logindaten entgegen
     * @see de.telberix.userbeans.UserBean
     * */    
    public TableModelData(ArrayList<UserBean> users) {
        this.users = users;
    }

    /**
     * Bestimmt Anzahl der Spalten
     */
    @Override
    public int getColumnCount() {
        return columns.length;
    }

    /**
     * Ließt Spaltennamen aus
     * @param column Welche Spalte
     * @return String
     */

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    /**
     * Bestimmt Größe des Modells
     */
    @Override
    public int getRowCount() {
        if (users != null) return users.size();
        return 0;
    }

    /**
     * Beglaubigt Editierbarkeit
     * @return false
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Ließt UserDaten aus
     * @param row Zeile
     * @param column Spalte
     * @return Object Inhalt
     */
    @Override
    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0 : return users.get(row).getUserData().getLogin();
            case 1 : return users.get(row).getUserData().getName();
            case 2 : return users.get(row).getUserData().getFirstName();
            case 3 : return users.get(row).getUserData().getStreet();
            case 4 : return users.get(row).getUserData().getTown();
            case 5 : return users.get(row).getUserData().getZipcode();
            case 6 : return users.get(row).getUserData().getPhonenumber();
            case 7: return users.get(row).getUserData().getEMail();

        }
        return null;
    }
}
