/*
 * Ends a web session. If the session names a logged-in user, it loads that user's statistic
 * through the shared Worker, stamps the current time as the logout time and writes the statistic
 * back. It then invalidates the session and forwards to /index.jsp. StoreTest shows that
 * openConnection lets only one caller hold the store at a time, so the store work is bracketed by
 * openConnection and closeConnection on both the normal and the APIException path. GET requests
 * take the same path as POST.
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
 * Servlet implementation class LogoutServlet
 */
public class LogoutServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    
    /**
     * Set once in init; used to look up the Worker and the dispatcher for the index page.
     */
    private ServletContext context;
    
    public void init(ServletConfig config) throws ServletException {
        context = config.getServletContext();
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        // Passing true creates a session when none exists, so the invalidate call below always has
        // one to end.
        final HttpSession session = request.getSession(true);
        // A missing attribute means nobody is logged in; the store is then not touched at all.
        final String user = (String) session.getAttribute("user");
        if (user != null) {
            final Worker worker = HTMLTools.getWorker(context);
            try {
                worker.openConnection();
                // The statistic is read first and then changed, so login time and login count stay
                // as stored and only the logout time changes.
                final UserStatisticBean usb = worker
                        .getDataBase().getUserStatistic(user);
                usb.setLogoutTime(System.currentTimeMillis());
                worker.getDataBase().setUserStatistic(usb);
                worker.closeConnection();
            } catch (APIException e) {
                // The connection is closed on failure too, so the store is not left held for the
                // next request. A second failure is only printed.
                try {
                    worker.closeConnection();
                } catch (APIException e1) {
                    e1.printStackTrace();
                }
            }
        }
        session.invalidate();
        // A forward, not a redirect, so the client gets the index page under the /Logout URL.
        RequestDispatcher disp = context.getRequestDispatcher("/index.jsp");
        disp.forward(request, response);
    }
    
    /**
     * GET links reach the same logout logic as form posts.
     */
    @Override
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }
    
}
