package de.telberix.tests.gui;

import de.telberix.exception.APIException;
import de.telberix.tests.worker.Worker;
import de.telberix.userbeans.UserRightsBean;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dieses JInternalFrame ermoeglicht das verwalten der Rechte eines Benutzers.
 */
public class JInternalFrameRights extends JInternalFrame implements ActionListener {

	/**
	 * ID
	 */
	private static final long serialVersionUID = -6892594020670074006L;

	/**
	 * Worker der auf die Datenbank zugreifen kann
	 */
	private Worker worker;

	/**
	 * Data Bean der Benutzerrechte
	 */
	private UserRightsBean userRights;

	/**
	 * JList in der alle Rechte des Benutzers stehen
	 */
	private JList liste;

	/**
	 * ScrollPane des JInternalFrames
	 */
	private JScrollPane scrollPane;

	/**
	 * ListModel in dem die Rechte gespeichert werden
	 */
	private ListModelRights modelRights;

	/**
	 * Button zum loeschen eines Rechtes
	 */
	private JButton delete;

	/**
	 * Button zum Anlegen eines neuen Rechtes
	 */
	private JButton neu;

	/**
	 * Panel in der sich die JList befindet
	 */
	private JPanel center;

	/**
	 * Panel auf der sich die Buttons Neu und Loeschen befinden
	 */
	private JPanel buttons;

	/**
	 * Konstruktor
	 * 
	 * @param worker Worker der auf die Datenbank zugreifen kann
	 * @param user   Benutzername fuer den die Rechte angezeigt werden sollen
	 * @throws APIException Exception die bei einem Fehler geworfen wird
	 */
	public JInternalFrameRights(Worker worker, String user) throws APIException {
		super("Rechte: " + user, true, true, true, true);
		this.worker = worker;
		worker.openConnection();
		try {
			userRights = worker.getDataBase().getUserRights(user);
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
		modelRights = new ListModelRights(userRights);
		liste = new JList(modelRights);
		liste.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		center = new JPanel(new BorderLayout());
		buttons = new JPanel(new GridLayout(1, 2));
		neu = new JButton("Neu");
		delete = new JButton("Löschen");
		buttons.add(neu);
		neu.addActionListener(this);
		buttons.add(delete);
		delete.addActionListener(this);

		center.add(liste, BorderLayout.CENTER);
		center.add(buttons, BorderLayout.SOUTH);

		scrollPane = new JScrollPane(center);
		add(scrollPane);
		pack();
		setVisible(true);
	}

	/**
	 * Interface Methode
	 * 
	 * @param e Event das ausgeloest wurde
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(neu)) {
			String right = JOptionPane.showInputDialog(this, "Geben Sie das neue Recht ein!", "Neues Recht",
					JOptionPane.QUESTION_MESSAGE);
			if (right != null) {
				modelRights.addElement(right);
				try {
					worker.openConnection();
					try {
						worker.getDataBase().setUserRights(userRights);
					} finally {
						worker.closeConnection();
					}
					pack();
				} catch (APIException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(this, "Rechte konnten nicht gespeichert werden!");
				}
			}
		}
		if (e.getSource().equals(delete)) {
			try {
				if (modelRights.getSize() > 0 && liste.getSelectedIndex() != -1) {
					modelRights.removeElementAt(liste.getSelectedIndex());
					worker.openConnection();
					try {
						worker.getDataBase().setUserRights(userRights);
					} finally {
						worker.closeConnection();
					}
					pack();
				}
			} catch (APIException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "Rechte konnten nicht gespeichert werden!");
			}
		}
	}
}
