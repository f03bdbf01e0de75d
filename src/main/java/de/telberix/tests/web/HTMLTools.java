/*
 * Builds the HTML for the login and logout forms and hands out one shared Worker per servlet
 * context. getWorker creates the Worker on the first call from the context's init parameters and
 * stores it as the context attribute "worker", so LoginServlet and RegisterServlet reuse the same
 * instance and its access flag.
 */
package de.telberix.tests.web;

import de.telberix.tests.worker.Worker;

import java.io.IOException;
import java.util.logging.FileHandler;

import javax.servlet.ServletContext;

public class HTMLTools {

    
    /**
     * Posts to Login with the parameters user, pw and action; the two submit buttons send action
     * as "Login" or "Registrierung", the two values LoginServlet branches on.
     */
    public static final String login = 
            "<form action='Login' method='post'>" +
            "<input name='user' type='text'></input>" +
            "<input name='pw' type='password'></input>" +
            "<input type='submit' name ='action' value='Login'></input>" +
            "<input type='submit' name ='action' value='Registrierung'></input>" +
            "</form>";
    
    public static String printUserMessage(String user) {
        return new StringBuilder("<p>Sie sind angemeldet als:<br/>")
                .append(escapeHtml(user))
                .append("</p>")
                .append("<form action='Logout' method='post'>")
                .append("<input type='submit' value='Logout'></input>")
                .append("</form>").toString();
    }
    
    // Maskiert HTML-Sonderzeichen, damit Benutzereingaben nicht als Markup ausgegeben werden
    private static String escapeHtml(String text) {
        if (text == null) return null;
        // Ampersands are replaced first, or the "&" in entities made by later steps would be
        // escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
    
    /**
     * Synchronized so concurrent first requests create only one Worker. The init parameter "db"
     * selects the backend, and the init parameter named by that value holds its path: db=derby
     * reads the parameter "derby", and Derby also logs to the file named by "derbylog". If db
     * names neither backend or the log file cannot be opened, nothing is cached and null is
     * returned.
     */
    public static synchronized Worker getWorker(ServletContext context) {
        Worker worker = null;
        if(context.getAttribute("worker") == null) {
            String db = context.getInitParameter("db");
                if (db.equals("berkeley")) {
                    worker = Worker.getBerkeley(context.getInitParameter(db));
                    context.setAttribute("worker", worker);
                } 
                if (db.equals("derby")) {
                    try {
                        worker = Worker.getDerby(context.getInitParameter(db), 
                                   new FileHandler(context.getInitParameter("derbylog")));
                        context.setAttribute("worker", worker);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else worker =  (Worker)context.getAttribute("worker");
        return worker;
    }
}
