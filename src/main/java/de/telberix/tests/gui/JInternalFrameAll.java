package de.telberix.tests.gui;

import de.telberix.exception.APIException;
import de.telberix.iterator.APIBaseIterator;
import de.telberix.tests.worker.Worker;
import de.telberix.userbeans.UserBean;

import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Dieses JInternalFrame erlaubt den Zugriff auf alle Benutzer einer Datenbank.
 * 
 * @see de.telberix.tests.gui.TableModelData
 * @see javax.swing.JInternalFrame
 */
public class JInternalFrameAll extends JInternalFrame {

	/**
	 * ID
	 */
	private static final long serialVersionUID = 6031398713038202192L;

	/**
	 * Worker der auf die Datenbank zugreifen kann
	 * 
	 * @see de.telberix.tests.worker.Worker
	 */
	private Worker worker;

	/**
	 * ScrollPane des JInternalFrames
	 */
	private JScrollPane scrollPane;

	/**
	 * TableModel dem die Daten übergeben werden
	 */
	private TableModelData model;

	/**
	 * JTable das geanzeigt wird
	 */
	private JTable table;

	/**
	 * Liste aller Benutzerdaten
	 */
	private ArrayList<UserBean> users;

	/**
	 * Iterator der alle Benutzer der Datenbank enthält
	 * 
	 * @see de.telberix.iterator.APIBaseIterator
	 */
	private APIBaseIterator<ArrayList<UserBean>> iterator;

	/**
	 * Konstruktor
	 * 
	 * @param worker Worker der auf die Datenbank zugreifen kann
	 * @throws APIException Exception die bei einem Fehler geworfen wird
	 */
	public JInternalFrameAll(Worker worker) throws APIException {
		super("Alle Benutzer", true, true, true, true);
		this.worker = worker;
		this.worker.openConnection();
		try {
			iterator = worker.getDataBase().getUsers();
			users = new ArrayList<UserBean>();
			while (iterator.hasNext()) {
				ArrayList<UserBean> list = iterator.next();
				users.addAll(list);
			}
		} finally {
			this.worker.closeConnection();
		}
		init();
	}

	/**
	 * Diese Methode initialisiert das JInternalFrame
	 */
	protected void init() {
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		model = new TableModelData(users);
		table = new JTable(model);
		table.setCellSelectionEnabled(false);
		table.setEnabled(false);
		scrollPane = new JScrollPane(table);
		add(scrollPane);
		pack();
		setVisible(true);
	}
}
