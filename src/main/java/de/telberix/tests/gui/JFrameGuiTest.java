package de.telberix.tests.gui;

import de.telberix.exception.APIException;
import de.telberix.tests.worker.Worker;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.FileHandler;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Dies ist die Hautklasse der TestGUI. Hier wird zwischen den verschiedenen
 * Menüs und Funktionen der TestGUI gewechselt.
 */
public class JFrameGuiTest extends JFrame implements ActionListener {

	/**
	 * ID 
	 */
	private static final long serialVersionUID = -8642788374358480262L;

	/**
	 * MenuBar 
	 */
	private JMenuBar menuBar;

	/**
	 * Datenbank Menü 
	 */
	private JMenu menuDB;

	/**
	 * Benutzer Menü 
	 */
	private JMenu menuUser;

	/**
	 * Button zum anlegen eines neuen Benutzers 
	 */
	private JButton neuButton;

	/**
	 * MenuItem zum anzeigen aller Benutzer 
	 */
	private JMenuItem menuAll;

	/**
	 * MenuItem zum auswählen einer Derby Datenbank 
	 */
	private JMenuItem menuDerby;

	/**
	 * MenuItem zum auswählen einer Berkeley Datenbank 
	 */
	private JMenuItem menuBerkeley;

	/**
	 * MenuItem zum aktualisieren der Benutzerliste 
	 */
	private JMenuItem menuAktual;

	/**
	 * Panel in dem sich alle Buttons befinden 
	 */
	private JPanel menuPanel;

	/**
	 * Desktop Pane 
	 */
	private JDesktopPane desktopPane;

	/**
	 * ComboBox mit allen Benutzern 
	 */
	private JComboBox comboBox;

	/**
	 * Button zum löschen eines Benutzers 
	 */
	private JButton deleteButton;

	/**
	 * Button zum anzeigen der Daten eines Benutzers 
	 */
	private JButton datenButton;

	/**
	 * Button zum anzeigen der Rechte eines Benutzers 
	 */
	private JButton rechteButton;

	/**
	 * Button zum anzeigen der Statistik eines Benutzers 
	 */
	private JButton statButton;

	/**
	 * Worker der die Datenbanken öffnet und auf sie zugreifen kann 
	 */
	private Worker worker;

	/**
	 * Liste der Benutzernamen 
	 */
	private ArrayList<String> userList;

	/**
	 * Gui 
	 */
	private JFrameGuiTest gui;

	/**
	 * Datei Auswahl 
	 */
	private JFileChooser chooser;

	/**
	 * Pfad der ausgewählten Datenbank 
	 */
	private String path;

	/**
	 * ScrollPane des Hauptfensters 
	 */
	private JScrollPane scroll;

	/**
	 * Standardkonstruktor 
	 */
	public JFrameGuiTest() {
		super();
		gui = this;
		init();
	}

	/**
	 * Konstruktor mit Titel 
	 * 
	 * @param titel der GUI 
	 */
	public JFrameGuiTest(String titel) {
		super(titel);
		gui = this;
		init();
	}

	/**
	 * Diese Methode initialisiert die GUI 
	 */
	protected void init() {
		// Definiert die Standartaktion beim Schließen des Frames
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		// Instanzierung der MenuBar
		menuBar = new JMenuBar();

		// Instanzierung Menü Datenbank
		menuDB = new JMenu("Datenbank");

		// Instanzierung und Hinzufügen des MenuItems zum öffnen der Berkeley Datenbank
		menuBerkeley = new JMenuItem("Berkeley");
		menuBerkeley.addActionListener(this);

		// Instanzierung und Hinzufügen des Menuitem zum öffnen der Derby Datenbank
		menuDerby = new JMenuItem("Derby");
		menuDerby.addActionListener(this);

		menuDB.add(menuBerkeley);
		menuDB.add(menuDerby);

		// Hinzufügen des Datenbank Menü zur MenuBar
		menuBar.add(menuDB);

		// Instanzierung Menü Benutzer
		menuUser = new JMenu("Benutzer");

		// Instanzierung und Hinzufügen des MenuItems zum anzeigen aller Benutzer
		menuAll = new JMenuItem("Alle Benutzer anzeigen");
		menuAll.addActionListener(this);

		// Instanzierung und Hinzufügen des MenuItem zum aktualisieren der ComboBox mit
		// den Benutzern
		menuAktual = new JMenuItem("Aktualisieren");
		menuAktual.addActionListener(this);

		menuUser.add(menuAktual);
		menuUser.add(menuAll);

		// Hinzufügen des Benutzer Menü zur MenuBar
		menuBar.add(menuUser);

		// Hinzufügen der MenuBar zum MainFrame
		setJMenuBar(menuBar);

		// Instanzierung des Panels in dem sich alle Buttons befinden werden
		menuPanel = new JPanel(new GridLayout(1, 6));
		menuPanel.setVisible(false);

		// Instanzierung und Hinzufügen des delete Buttons
		deleteButton = new JButton("Löschen");
		deleteButton.addActionListener(this);
		menuPanel.add(deleteButton);

		// Instanzierung und Hinzufügen des neu Buttons
		neuButton = new JButton("Neuer Benutzer");
		neuButton.addActionListener(this);
		menuPanel.add(neuButton);

		// Instanzierung und Hinzufügen der ComboBox
		comboBox = new JComboBox();
		menuPanel.add(comboBox);

		// Instanzierung und Hinzufügen des datenButton
		datenButton = new JButton("Daten");
		datenButton.addActionListener(this);
		menuPanel.add(datenButton);

		// Instanzierung und Hinzufügen des rechteButton
		rechteButton = new JButton("Rechte");
		rechteButton.addActionListener(this);
		menuPanel.add(rechteButton);

		// Instanzierung und Hinzufügen des statButton
		statButton = new JButton("Statistik");
		statButton.addActionListener(this);
		menuPanel.add(statButton);

		// Hinzufügen des Panels zum Frame (Position oben)
		add(menuPanel, BorderLayout.NORTH);

		// Instanzierung des DesktopPanels
		desktopPane = new JDesktopPane();
		scroll = new JScrollPane(desktopPane);

		// Hinzufügen des DesktopPanels zum Frame (Position Mitte)
		add(scroll, BorderLayout.CENTER);

		// Instanzierung des Dateiauswahldialogs
		chooser = new JFileChooser();
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// Groesse einstellen
		setSize(800, 400);

		// Anzeigen des Fensters
		setVisible(true);
	}

	/**
	 * Main Funktion
	 * 
	 * @param args übergebene Kommandozeilenwerte 
	 */
	public static void main(String[] args) {
		new JFrameGuiTest("ProgTech");
	}

	/**
	 * Interface Methode
	 * 
	 * @param e Das Event das ausgelöst wurde 
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(menuBerkeley)) {
			if (chooser.showOpenDialog(gui) == JFileChooser.APPROVE_OPTION) {
				path = chooser.getSelectedFile().getPath();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						menuPanel.setVisible(false);
						worker = null;
						worker = Worker.getBerkeley(path);
						try {
							worker.openConnection();
							try {
								comboBox.removeAllItems();
								userList = worker.getDataBase().getLoginNames();
								for (String s : userList)
									comboBox.addItem(s);
							} finally {
								worker.closeConnection();
							}
							menuPanel.setVisible(true);
						} catch (APIException e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
		if (e.getSource().equals(menuDerby)) {
			if (chooser.showOpenDialog(gui) == JFileChooser.APPROVE_OPTION) {
				path = chooser.getSelectedFile().getPath();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							menuPanel.setVisible(false);
							worker = null;
							worker = Worker.getDerby(path, new FileHandler("derby.log"));
						} catch (SecurityException e) {
							e.printStackTrace();
							return;
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						try {
							worker.openConnection();
							try {
								comboBox.removeAllItems();
								userList = worker.getDataBase().getLoginNames();
								for (String s : userList)
									comboBox.addItem(s);
							} finally {
								worker.closeConnection();
							}
							menuPanel.setVisible(true);
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (APIException e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
		if (comboBox.getSelectedIndex() >= 0) {
			if (e.getSource().equals(datenButton)) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							desktopPane
									.add(new JInternalFrameUser(worker, (String) comboBox.getSelectedItem()));
						} catch (APIException e) {
							e.printStackTrace();
						}
					}
				});
			}
			if (e.getSource().equals(rechteButton)) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							desktopPane
									.add(new JInternalFrameRights(worker, (String) comboBox.getSelectedItem()));
						} catch (APIException e) {
							e.printStackTrace();
						}
					}
				});
			}
			if (e.getSource().equals(statButton)) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							desktopPane
									.add(new JInternalFrameStat(worker, (String) comboBox.getSelectedItem()));
						} catch (APIException e) {
							e.printStackTrace();
						}
					}
				});
			}
			if (e.getSource().equals(deleteButton)) {
				try {
					worker.openConnection();
					try {
						worker.getDataBase().deleteUser((String) comboBox.getSelectedItem());
					} finally {
						worker.closeConnection();
					}
					menuAktual.doClick();
				} catch (APIException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (e.getSource().equals(neuButton)) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					desktopPane.add(new JInternalFrameNewUser(worker));
				}
			});
		}
		if (e.getSource().equals(menuAll) && worker != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						desktopPane.add(new JInternalFrameAll(worker));
					} catch (APIException e) {
						e.printStackTrace();
					}
				}
			});

		}
		if (e.getSource().equals(menuAktual) && worker != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						worker.openConnection();
						try {
							comboBox.removeAllItems();
							userList = worker.getDataBase().getLoginNames();
							for (String s : userList)
								comboBox.addItem(s);
						} finally {
							worker.closeConnection();
						}
					} catch (APIException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
