<%@ taglib prefix="cc" uri="urn:com.cj.ccombo" %>
<cc:option value="r">Red</cc:option>
