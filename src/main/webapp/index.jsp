<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="de.telberix.tests.web.HTMLTools" %>
<!DOCTYPE html>
<html>
<head><title>Anmeldung</title></head>
<body>
<%
    String user = (String) session.getAttribute("user");
    if (user == null) {
        if ("faillogin".equals(session.getAttribute("info"))) {
            session.removeAttribute("info");
            out.print("<p>Falscher Benutzername oder Passwort!</p>");
        }
        out.print(HTMLTools.login);
    } else {
        out.print(HTMLTools.printUserMessage(user));
    }
%>
</body>
</html>
