package de.telberix.tests.gui;

import de.telberix.exception.APIException;
import de.telberix.tests.worker.Worker;
import de.telberix.userbeans.UserDataBean;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Diese Klasse ermoeglicht das voll Zugriffe auf alle U-Daten eines Benutzers.
 */
public class JInternalFrameUser extends JInternalFrame implements ActionListener {

	/**
	 * ID 
	 */
	private static final long serialVersionUID = 519337994868650817L;

	/**
	 * Worker der auf die Datenbank zugreifen kann 
	 */
	private Worker worker;

	/**
	 * TextFeld fuer den Nachnamen 
	 */
	private JTextField name;

	/**
	 * TextFeld fuer den Vornamen 
	 */
	private JTextField firstName;

	/**
	 * TextFeld fuer die E-Mail-Adresse 
	 */
	private JTextField mail;

	/**
	 * TextFeld fuer den Strassennamen 
	 */
	private JTextField street;

	/**
	 * TextFeld fuer die Postleitzahl 
	 */
	private JTextField zipcode;

	/**
	 * TextFeld fuer die Stadt 
	 */
	private JTextField town;

	/**
	 * TextFeld fuer die Telefonnummer 
	 */
	private JTextField phone;

	/**
	 * Panel auf dem sich alle anderen Komponenten befinden 
	 */
	private JPanel panel;

	/**
	 * Button zum aendern der Daten des Benutzers 
	 */
	private JButton changeButton;

	/**
	 * Button zum abbrechen 
	 */
	private JButton cancelButton;

	/**
	 * ScrollPane des JInternalFrames 
	 */
	private JScrollPane scrollPane;

	/**
	 * BenutzerDaten Bean in der alle Daten des Benutzers stehen 
	 */
	private UserDataBean userData;

	/**
	 * Konstruktor 
	 * 
	 * @param worker Worker der auf die Datenbank zugreifen kann 
	 * @param user Benutzername dessen Daten dargestellt werden sollen 
	 * @throws APIException Exeception die bei einem Fehler geworfen wird 
	 */
	public JInternalFrameUser(Worker worker, String user) throws APIException {
		super("Daten: " + user, true, true, true, true);
		this.worker = worker;
		worker.openConnection();
		try {
			userData = worker.getDataBase().getUserData(user);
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
		panel = new JPanel(new GridLayout(8, 2));
		panel.add(new JLabel("Vorname"));
		firstName = new JTextField();
		firstName.setText(userData.getFirstName());
		panel.add(firstName);

		panel.add(new JLabel("Name"));
		name = new JTextField();
		name.setText(userData.getName());
		panel.add(name);

		panel.add(new JLabel("E-Mail"));
		mail = new JTextField();
		mail.setText(userData.getEMail());
		panel.add(mail);

		panel.add(new JLabel("Straße"));
		street = new JTextField();
		street.setText(userData.getStreet());
		panel.add(street);

		panel.add(new JLabel("Postleitzahl"));
		zipcode = new JTextField();
		zipcode.setText(userData.getZipcode());
		panel.add(zipcode);

		panel.add(new JLabel("Stadt"));
		town = new JTextField();
		town.setText(userData.getTown());
		panel.add(town);

		panel.add(new JLabel("Telefon"));
		phone = new JTextField();
		phone.setText(userData.getPhonenumber());
		panel.add(phone);

		changeButton = new JButton("Ändern");
		changeButton.addActionListener(this);
		panel.add(changeButton);

		cancelButton = new JButton("Abbrechen");
		cancelButton.addActionListener(this);
		panel.add(cancelButton);

		scrollPane = new JScrollPane(panel);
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
		if (e.getSource().equals(changeButton)) {
			try {
				userData.setName(name.getText());
				userData.setFirstName(firstName.getText());
				userData.setEMail(mail.getText());
				userData.setPhonenumber(phone.getText());
				userData.setStreet(street.getText());
				userData.setZipcode(zipcode.getText());
				userData.setTown(town.getText());
				worker.openConnection();
				try {
					worker.getDataBase().setUserData(userData);
				} finally {
					worker.closeConnection();
				}
			} catch (APIException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "Daten konnten nicht gespeichert werden!");
			}
		}
		if (e.getSource().equals(cancelButton)) {
			dispose();
		}
	}
}
