package de.telberix.exception;

import java.util.logging.Level;
import java.util.logging.Logger;

public class APIException extends Exception {

	private static final long serialVersionUID = 7181366496060799198L;

	/**
	 * 
	 * @param message
	 *            Fehlertext
	 * @param e
	 *            Exception
	 * @param log
	 *            Logger
	 * 
	 * @category Constructor
	 */
	public APIException(String message, Throwable e, Logger log) {
		// Both arguments e and log must be non-null; the logger is switched to Level.ALL, then
		// logs the cause's message.
		super(message, e);
		log.setLevel(Level.ALL);
		log.info(e.getLocalizedMessage());
	}

}
