package de.telberix.tests.gui;

import de.telberix.exception.APIException;
import de.telberix.tests.worker.Worker;
import de.telberix.userbeans.UserStatisticBean;

import java.awt.GridLayout;
import java.util.Date;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dieses JInternalFrame erlaubt das anzeigen der statistischen Daten eines
 * Benutzers.
 * 
 * @see javax.swing.JInternalFrame
 */
public class JInternalFrameStat extends JInternalFrame {

	/**
	 * ID
	 */
	private static final long serialVersionUID = -4098812299451041040L;

	/**
	 * Data Bean mit den statistischen Daten
	 */
	private UserStatisticBean userStatistic;

	/**
	 * ScrollPane des JInternalFrames
	 */
	private JScrollPane scrollPane;

	/**
	 * JLabel in dem die Login Zeit steht
	 */
	private JLabel login;

	/**
	 * JLabel in dem die Logout Zeit steht
	 */
	private JLabel logout;

	/**
	 * JLabel in dem die Anzahl der Logins steht
	 */
	private JLabel count;

	/**
	 * Panel auf dem sich alle anderen Komponenten befinden
	 */
	private JPanel center;

	/**
	 * Konstruktor
	 * 
	 * @param worker Worker der auf die Datenbank zugreifen kann
	 * @param user   Benutzername des Benutzers
	 * @throws APIException Exception die bei einem Fehler geworfen wird
	 */
	public JInternalFrameStat(Worker worker, String user) throws APIException {
		super("Statistik: " + user, true, true, true, true);

		worker.openConnection();
		try {
			userStatistic = worker.getDataBase().getUserStatistic(user);
		} finally {
			worker.closeConnection();
		}

		init();
	}

	/**
	 * Diese Methode initialisiert den JInternalFrame
	 */
	protected void init() {
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		center = new JPanel(new GridLayout(3, 2));
		center.add(new JLabel("Letzter Login:"));
		login = new JLabel(new Date(userStatistic.getLoginTime()).toString());
		center.add(login);

		center.add(new JLabel("Letzter Logout:"));
		logout = new JLabel(new Date(userStatistic.getLogoutTime()).toString());
		center.add(logout);

		center.add(new JLabel("Anzahl Logins:"));
		count = new JLabel(Integer.toString(userStatistic.getNumLogin()));
		center.add(count);
		scrollPane = new JScrollPane(center);
		add(scrollPane);
		pack();
		setVisible(true);
	}
}
