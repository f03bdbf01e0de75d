<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Registrierung</title></head>
<body>
<%
    Object fault = session.getAttribute("fault");
    if (fault != null) {
        session.removeAttribute("fault");
        out.print("<p>" + fault + "</p>");
    }
%>
<form action="Register" method="post">
<table>
<tr><td>Benutzername</td><td><input name="user" type="text"/></td></tr>
<tr><td>Passwort</td><td><input name="pw" type="password"/></td></tr>
<tr><td>Passwort Wdh</td><td><input name="pwa" type="password"/></td></tr>
<tr><td>Vorname</td><td><input name="firstName" type="text"/></td></tr>
<tr><td>Name</td><td><input name="name" type="text"/></td></tr>
<tr><td>E-Mail</td><td><input name="email" type="text"/></td></tr>
<tr><td>Straße</td><td><input name="street" type="text"/></td></tr>
<tr><td>Postleitzahl</td><td><input name="zipcode" type="text"/></td></tr>
<tr><td>Stadt</td><td><input name="town" type="text"/></td></tr>
<tr><td>Telefon</td><td><input name="phone" type="text"/></td></tr>
</table>
<input type="submit" name="action" value="OK"/>
<input type="submit" name="action" value="Abbrechen"/>
</form>
</body>
</html>
