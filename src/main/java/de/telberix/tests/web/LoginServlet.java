/*
 * Handles the login form: the action "Registrierung" redirects to register.jsp, while "Login"
 * checks the credentials through the shared Worker, updates the login statistics on success and
 * forwards to index.jsp. Database work is bracketed by Worker.openConnection and closeConnection,
 * which let only one request use the connection at a time.
 */
package de.telberix.tests.web;

import de.telberix.exception.APIException;
import de.telberix.tests.worker.Worker;
import de.telberix.userbeans.UserStatisticBean;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class LoginServlet
 */
public class LoginServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    
    private ServletContext context;
    /**
     * Reassigned on every request to the Worker cached in the context, so all requests use the
     * same instance.
     */
    private Worker worker;
    
    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
        context = config.getServletContext();
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        worker = HTMLTools.getWorker(context);
        String user = request.getParameter("user");
        String password = request.getParameter("pw");
        String action = request.getParameter("action");
        
        if(action.equals("Registrierung")) {
            response.sendRedirect(
                    response.encodeRedirectURL("register.jsp"));
        }
        
        if (action.equals("Login")) {
            try {
                worker.openConnection();
                // The session is created even when the login fails, so that the "faillogin" flag
                // can reach index.jsp.
                HttpSession session = request.getSession(true);
                // The password is compared as its String.hashCode, the same value RegisterServlet
                // stores, so both servlets must derive it the same way.
                if(worker.getDataBase().validateLogin(user, password.hashCode())) {
                    session.setAttribute("user", user);
                    // On success the stored statistics are updated: the login time becomes now and
                    // the count rises by one, e.g. from 3 to 4, before being written back.
                    final UserStatisticBean usb = worker
                            .getDataBase().getUserStatistic(user);
                    usb.setLoginTime(System.currentTimeMillis());
                    usb.setNumLogin(usb.getNumLogin() +1);
                    worker.getDataBase().setUserStatistic(usb);
                } else session.setAttribute("info", "faillogin");
                // Closed before forwarding, so the Worker's access flag is released and waiting
                // requests can go on.
                worker.closeConnection();
                RequestDispatcher disp = context.getRequestDispatcher("/index.jsp");
                disp.forward(request, response);
            } catch (APIException | RuntimeException e) {
                // Closes the connection on any failure so the flag is not left held, then rethrows
                // wrapped in a ServletException.
                try {
                    worker.closeConnection();
                } catch (APIException e1) {
                    e1.printStackTrace();
                }
                throw new ServletException(e);
            }
        }
    }
    
    @Override
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }
    
}
