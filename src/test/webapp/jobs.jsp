<%@ taglib prefix="cc" uri="urn:com.cj.ccombo" %>
<form action="jobs.jsp">
<cc:customCombo name="color" onChange="window.changed='yes'">
  <cc:option value="r">Red</cc:option>
  <cc:option value="g" selected="true" title="Grass" style="color:green" className="opt">
    Green
  </cc:option>
  <cc:option value="x" cond="false">Hidden</cc:option>
  <cc:option value="b">Blue</cc:option>
</cc:customCombo>
<cc:customCombo name="size" id="sz" width="90px" height="20px" borderColor="red" borderWidth="2px"
    background="yellow" className="box" style="color:gray;" listWidth="95px" listHeight="60px"
    listBorderColor="blue" listBorderWidth="3px" listBackground="white" listClassName="lst" img="b.gif" onChange='window.changed="size"'>
  <cc:option value="s">Small</cc:option>
</cc:customCombo>
<cc:customCombo name="empty"></cc:customCombo>
<cc:customCombo name="off" disabled="true"><cc:option value="1">One</cc:option></cc:customCombo>
<cc:customCombo name="many">
  <cc:option value="1">1</cc:option><cc:option value="2" selected="true">2</cc:option>
  <cc:option value="3">3</cc:option><cc:option value="4" selected="true">4</cc:option>
  <cc:option value="5">5</cc:option><cc:option value="6" selected="true">6</cc:option>
</cc:customCombo>
<cc:customCombo name="text">
  <% String v = "a'b\"c\\d\ne&f<g>", t = "say \"<hi>\" & 'bye'"; %>
  <cc:option value="<%= v %>" title="<%= t %>">R&amp;D's "x"</cc:option>
</cc:customCombo>
<input type="submit" id="go">
</form>
