/*
 * Collects a new user's login, password pair and contact fields in an internal form, and on the
 * add button stores them through the worker's database as one UserBean built from four part-beans
 * that share the same login. The constructor keeps the worker and calls init, which lays out the
 * form and registers this frame as listener for both buttons. actionPerformed opens the worker's
 * connection before the duplicate-login check and closes it again before each message or dispose.
 * Cancel disposes the frame without touching the database.
 */
package de.telberix.tests.gui;

import de.telberix.exception.APIException;
import de.telberix.tests.worker.Worker;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserLoginBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Diese Klasse erlaubt das anlegen eines neuen Benutzers in einer Datenbank.
 */
public class JInternalFrameNewUser extends JInternalFrame implements ActionListener {

	/**
	 * ID
	 */
	private static final long serialVersionUID = -8308055436252073571L;

	/**
	 * Worker der auf die Datenbank zugreifen kann
	 * 
	 * @see de.telberix.tests.worker.Worker
	 */
	private Worker worker;

	/**
	 * TextFeld fuer den LoginNamen
	 */
	private JTextField login;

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
	 * Panel auf dem sich alle Komponenten befinden
	 */
	private JPanel panel;

	/**
	 * Button zum einfuegen des Benutzers
	 */
	private JButton addButton;

	/**
	 * Button zum abbrechen der Eingabe
	 */
	private JButton cancelButton;

	/**
	 * ScrollPane des InternalFrames
	 */
	private JScrollPane scrollPane;

	/**
	 * Erstes PasswortFeld
	 */
	private JPasswordField password;

	/**
	 * Zweites PasswortFeld
	 */
	private JPasswordField password2;

	/**
	 * Konstruktor
	 * 
	 * @param worker Worker der auf die Datenbank zugreifen kann
	 */
	public JInternalFrameNewUser(Worker worker) {
		super("Neuer Benutzer", true, true, true, true);
		this.worker = worker;
		// init builds and shows the form at once, so the frame is visible as soon as it is
		// constructed.
		init();
	}

	/**
	 * Diese Methode initialisiert den InternalFrame
	 */
	protected void init() {
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		// 11 rows by 2 columns give 22 cells: ten label/field pairs fill 20 and the two buttons
		// fill the last row, in the order they are added.
		panel = new JPanel(new GridLayout(11, 2));

		panel.add(new JLabel("LoginID"));
		login = new JTextField();
		panel.add(login);

		panel.add(new JLabel("Password"));
		password = new JPasswordField();
		panel.add(password);
		panel.add(new JLabel("Password Wdh"));
		password2 = new JPasswordField();
		panel.add(password2);

		panel.add(new JLabel("Vorname"));
		firstName = new JTextField();
		panel.add(firstName);

		panel.add(new JLabel("Name"));
		name = new JTextField();
		panel.add(name);

		panel.add(new JLabel("E-Mail"));
		mail = new JTextField();
		panel.add(mail);

		panel.add(new JLabel("Straße"));
		street = new JTextField();
		panel.add(street);

		panel.add(new JLabel("Postleitzahl"));
		zipcode = new JTextField();
		panel.add(zipcode);

		panel.add(new JLabel("Stadt"));
		town = new JTextField();
		panel.add(town);

		panel.add(new JLabel("Telefon"));
		phone = new JTextField();
		panel.add(phone);

		addButton = new JButton("Hinzufügen");
		addButton.addActionListener(this);
		panel.add(addButton);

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
		if (e.getSource().equals(addButton)) {
			try {
				UserDataBean dbean = new UserDataBean();
				dbean.setLogin(login.getText());
				dbean.setName(name.getText());
				dbean.setFirstName(firstName.getText());
				dbean.setEMail(mail.getText());
				dbean.setPhonenumber(phone.getText());
				dbean.setStreet(street.getText());
				dbean.setZipcode(zipcode.getText());
				dbean.setTown(town.getText());

				// A new user starts with zero login time, zero logout time and zero logins.
				UserStatisticBean sbean = new UserStatisticBean();
				sbean.setLogin(login.getText());
				sbean.setLoginTime(0L);
				sbean.setNumLogin(0);
				sbean.setLogoutTime(0L);

				UserRightsBean rbean = new UserRightsBean();
				rbean.setLogin(login.getText());
				// An empty rights list means the new user starts with no rights.
				ArrayList<String> userRights = new ArrayList<String>();
				rbean.setUserRight(userRights);

				UserLoginBean lbean = new UserLoginBean();
				lbean.setLogin(login.getText());

				UserBean ubean = new UserBean();
				ubean.setLoginData(lbean);
				ubean.setRightsData(rbean);
				ubean.setStatisticData(sbean);
				ubean.setUserData(dbean);

				// Every early return below closes this connection before showing its message.
				worker.openConnection();
				// contains compares whole strings exactly, so a login differing only in case is
				// not treated as a duplicate.
				if (worker.getDataBase().getLoginNames().contains(login.getText())) {
					worker.closeConnection();
					JOptionPane.showMessageDialog(this, "Benutzer existiert bereits!");
					return;
				}
				// getPassword returns a char array, which is joined here into a String so the two
				// entries can be compared with equals.
				String temp = "";
				if (password.getPassword() != null) {
					for (char c : password.getPassword())
						temp += c;
				}
				String temp2 = "";
				if (password2.getPassword() != null) {
					for (char c : password2.getPassword())
						temp2 += c;
				}
				// Mismatch is checked before emptiness, so two empty fields pass this test and are
				// rejected by the next one.
				if (!temp.equals(temp2)) {
					worker.closeConnection();
					JOptionPane.showMessageDialog(this, "Passwörter stimmern nicht überein!");
					return;
				}
				if (temp.equals("")) {
					worker.closeConnection();
					JOptionPane.showMessageDialog(this, "Bitte geben Sie ein Password ein!");
					return;
				}
				// Only the String hashCode of the password is stored, e.g. "a" gives 97. lbean is
				// already referenced by ubean, so setting it here still reaches setUser.
				lbean.setPassword(temp.hashCode());
				worker.getDataBase().setUser(ubean);
				worker.closeConnection();
				// The frame closes only after setUser returned without an exception.
				dispose();
			} catch (APIException e1) {
				e1.printStackTrace();
				// Closing can itself throw APIException, so it gets its own try. The frame stays
				// open so the input can be corrected and sent again.
				try {
					worker.closeConnection();
				} catch (APIException e2) {
					e2.printStackTrace();
				}
				JOptionPane.showMessageDialog(this, "Benutzer konnte nicht angelegt werden!");
			}
		}
		if (e.getSource().equals(cancelButton)) {
			dispose();
		}
	}
}
