/*
 * Processes the registration form: "Abbrechen" redirects to index.jsp, and "OK" checks the input
 * and stores a new user through the shared Worker. The checks run in a fixed order (login given,
 * login not yet taken, password repeat matching); the first failure puts a message into the
 * session attribute "fault" and forwards back to register.jsp. On success four beans carrying the
 * same login are combined into a UserBean and saved, and the login is put into the session as for
 * a login.
 */
package de.telberix.tests.web;

import de.telberix.exception.APIException;
import de.telberix.tests.worker.Worker;
import de.telberix.userbeans.UserBean;
import de.telberix.userbeans.UserDataBean;
import de.telberix.userbeans.UserLoginBean;
import de.telberix.userbeans.UserRightsBean;
import de.telberix.userbeans.UserStatisticBean;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class RegisterServlet
 */

public class RegisterServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    
    /**
     * Taken from the config in init and used both to look up the Worker and to get request
     * dispatchers.
     */
    private ServletContext context;
    
    public void init(ServletConfig config) throws ServletException {
        context = config.getServletContext();
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        final String action = request.getParameter("action");
        
        if(action.equals("Abbrechen")) {
            response.sendRedirect(
                    response.encodeRedirectURL("index.jsp"));
        }
        if (action.equals("OK")) {
            final Worker worker = HTMLTools.getWorker(context);
            try {
                // Opened before the checks because the duplicate check reads the stored login
                // names; from here every exit path must call closeConnection, since
                // Worker.openConnection makes other requests wait until it is released.
                worker.openConnection();
                final String user = request.getParameter("user");
                // A missing parameter (null) and an empty string are both rejected.
                if(user == null || user.isEmpty()) {
                    worker.closeConnection();
                    RequestDispatcher disp = context.getRequestDispatcher("/register.jsp");
                    request.getSession(true).setAttribute("fault", "Kein Benutzername eingegeben!");
                    disp.forward(request, response);
                    return;
                } else if(worker.getDataBase().getLoginNames().contains(user)) {
                    worker.closeConnection();
                    RequestDispatcher disp = context.getRequestDispatcher("/register.jsp");
                    request.getSession(true).setAttribute("fault", "Benutzer schon vorhanden!");
                    disp.forward(request, response);
                    return;
                }
                final String password = request.getParameter("pw");
                final String passwordRepeat = request.getParameter("pwa");
                // Only two identical entries pass; the message is set and the connection released
                // before returning.
                if (!passwordRepeat.equals(password)) {
                    worker.closeConnection();
                    RequestDispatcher disp =
                            context.getRequestDispatcher("/register.jsp");
                    request.getSession(true).setAttribute("fault", "Passwörter stimmen nicht überein!");
                    disp.forward(request, response);
                    return;
                }
                final String email = request.getParameter("email");
                final String firstName = request.getParameter("firstName");
                final String name    = request.getParameter("name");
                final String phone   = request.getParameter("phone");
                final String street  = request.getParameter("street");
                final String town    = request.getParameter("town");
                final String zipcode = request.getParameter("zipcode");
                final UserLoginBean lbean = new UserLoginBean();
                lbean.setLogin(user);
                // Only the String.hashCode of the password is stored, the value LoginServlet later
                // passes to validateLogin.
                lbean.setPassword(password.hashCode());
                // Registering counts as the first login: the time is now and the count starts at
                // 1, so the first real login raises it to 2.
                final UserStatisticBean sbean = new UserStatisticBean();
                sbean.setLogin(user);
                sbean.setLoginTime(System.currentTimeMillis());
                sbean.setNumLogin(1);
                final UserRightsBean rbean = new UserRightsBean();
                rbean.setLogin(user);
                // Starts with an empty rights list; ListModelRights also substitutes an empty list
                // when none is set.
                rbean.setUserRight(new ArrayList<String>());
                final UserDataBean dbean = new UserDataBean();
                dbean.setLogin(user);
                dbean.setEMail(email);
                dbean.setFirstName(firstName); 
                dbean.setName(name);   
                dbean.setPhonenumber(phone);
                dbean.setStreet(street);
                dbean.setTown(town);
                dbean.setZipcode(zipcode);
                final UserBean ubean = new UserBean();
                ubean.setLoginData(lbean);
                ubean.setRightsData(rbean);
                ubean.setStatisticData(sbean);
                ubean.setUserData(dbean);
                // All four parts carry the same login before the combined bean is written in one
                // call.
                worker.getDataBase().setUser(ubean);
                // Setting the session attribute "user" is what LoginServlet does on a successful
                // login, so the new user counts as logged in.
                final HttpSession session = request.getSession(true);
                session.setAttribute("user", user);
                session.setAttribute("password", password);
                worker.closeConnection();
                // The same "fault" attribute used for errors carries the success message back to
                // register.jsp.
                request.getSession(true).setAttribute("fault", "Sie haben sich erfolgreich registriert!");
                final RequestDispatcher disp =
                        context.getRequestDispatcher("/register.jsp");
                disp.forward(request, response);
                
            } catch (APIException | RuntimeException e) {
                // Releases the Worker on any database or runtime failure, then rethrows wrapped in
                // a ServletException.
                try {
                    worker.closeConnection();
                } catch (APIException e1) {
                    e1.printStackTrace();
                }
                throw new ServletException(e);
            }
        }
    }
}
