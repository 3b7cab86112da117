<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="cc" uri="urn:com.cj.ccombo" %>
<%! String shown(String v) { return v==null ? "(none)" : v.replace("&","&amp;").replace("<","&lt;"); } %>
<html>
<head><title>Custom combo example</title></head>
<body>
<form action="index.jsp">
<p>Colour:</p>
<cc:customCombo name="color" listBackground="#ffffff" onChange="document.getElementById('changed').innerHTML='Colour changed'">
  <cc:option value="red">Red</cc:option>
  <cc:option value="green" selected="true" title="The colour of grass">Green</cc:option>
  <cc:option value="blue" style="color:blue" className="blueOption">Blue</cc:option>
  <cc:option value="gold" cond="false">Gold (left out)</cc:option>
  <cc:option value="black">Black</cc:option>
</cc:customCombo>
<p id="changed"></p>
<p>Size:</p>
<cc:customCombo name="size" width="100px" height="18px" borderColor="#336699" borderWidth="2px" background="#eef4ff"
    listWidth="110px" listHeight="60px" listBorderColor="#336699" listBorderWidth="2px" listBackground="#ffffff">
  <cc:option value="S">Small</cc:option>
  <cc:option value="M">Medium</cc:option>
  <cc:option value="L">Large</cc:option>
</cc:customCombo>
<p>Shape (disabled):</p>
<cc:customCombo name="shape" disabled="true">
  <cc:option value="square">Square</cc:option>
  <cc:option value="circle">Circle</cc:option>
</cc:customCombo>
<p><input type="submit" value="Send"></p>
</form>
<p>Last sent: color=<%= shown(request.getParameter("color")) %>, size=<%= shown(request.getParameter("size")) %>,
shape=<%= shown(request.getParameter("shape")) %></p>
</body>
</html>
