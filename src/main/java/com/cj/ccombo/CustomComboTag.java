/*
 * Renders a custom drop-down list as HTML and JavaScript in place of a native select element.
 * Nested option tags call addElement during the body, then doEndTag picks the shown option and
 * writes four parts: a hidden input carrying the chosen value, a display div with an arrow image,
 * a hidden absolutely positioned menu div with one link per option, and, for the page's first
 * combo only, the shared script functions. A page-scope counter links combos on one page and
 * supplies default ids. Attribute state is reset after each use so the container can reuse the
 * instance.
 */
package com.cj.ccombo;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class CustomComboTag extends BodyTagSupport
{
      /**
       * Page-scope attribute key for the per-page combo counter, and the prefix of generated ids.
       */
      private static final String
   CUSTOMCOMBO = "cstcmbtgcj2005";
   
      /**
       * Tag attributes written into the markup; dropData gives sizes, colours and the image
       * defaults, and the markup omits the null-default ones such as className, background, style,
       * listClassName and listBackground.
       */
      private String
   name,
   id,
   className,
   style,
   width,
   height,
   borderColor,
   borderWidth,
   background,
   listBorderWidth,
   listBorderColor,
   listWidth,
   listHeight,
   listBackground,
   listClassName,
   onChange,
   img;
      
      private boolean
   disabled;
   
      /**
       * OptionBean rows in the order the nested option tags ended; null until the first addElement
       * call.
       */
      private Vector 
   options;
      
      /**
       * Starts from the same defaults that dropData restores after each tag use.
       */
      public CustomComboTag() { dropData(); }
      
      public void setName(String name) { this.name=name; }
      public String getName() { return name; }
      
      public void setId(String id) { this.id=id; }
      public String getId() { return id; }
      
      public void setClassName(String className) { this.className=className; }
      public String getClassName() { return className; }
      
      public void setStyle(String style) { this.style=style; }
      public String getStyle() { return style; }
      
      public void setWidth(String width) { this.width=width; }
      public String getWidth() { return width; }
      
      public void setHeight(String height) { this.height=height; }
      public String getHeight() { return height; }
      
      public void setBackground(String background){ this.background=background; }
      public String getBackground() { return background; }
      
      public void setBorderWidth(String borderWidth) { this.borderWidth=borderWidth; }
      public String getBorderWidth() { return borderWidth; }
      
      public void setBorderColor(String borderColor) { this.borderColor=borderColor; }
      public String getBorderColor() { return borderColor; }
      
      public void setListBorderWidth(String listBorderWidth) { this.listBorderWidth=listBorderWidth; }
      public String getListBorderWidth() { return listBorderWidth; }
      
      public void setListBorderColor(String listBorderColor) { this.listBorderColor=listBorderColor; }
      public String getListBorderColor() { return listBorderColor; }
      
      public void setListWidth(String listWidth) { this.listWidth=listWidth; }
      public String getListWidth() { return listWidth; }
      
      public void setListHeight(String listHeight) { this.listHeight=listHeight; }
      public String getListHeight() { return listHeight; }
      
      public void setListBackground(String listBackground) { this.listBackground=listBackground; }
      public String getListBackground() { return listBackground; }
      
      public void setListClassName(String listClassName) { this.listClassName=listClassName; }
      public String getListClassName() { return listClassName; }
      
      public void setOnChange(String onChange) { this.onChange=onChange; }
      public String getOnChange() { return onChange; }
      
      public void setImg(String img) { this.img=img; }
      public String getImg() { return img; }
      
      public void setDisabled(boolean disabled) { this.disabled=disabled; }
      public boolean getDisabled() { return disabled; }
      
      /**
       * Called by a nested OptionTag in its doEndTag, so every option is present before this tag's
       * doEndTag runs.
       */
      public void addElement(OptionBean bean) 
      { 
         if (options==null) options = new Vector();
         options.addElement(bean);
      }

      /**
       * Body text is thrown away and the body runs once; nested option tags have already passed
       * their data through addElement by now.
       */
      public int doAfterBody() throws JspException
      {
         BodyContent bc = getBodyContent();
         if (bc!=null) bc.clearBody();      
         return SKIP_BODY;
      }
      
      public int doEndTag() throws JspException
      {
         StringBuffer
         sTag = new StringBuffer("");
         
         // A combo with no options writes nothing at all, not even the hidden input.
         if (options==null) 
            return EVAL_PAGE;
         if (options.size()==0) 
            return EVAL_PAGE;
            
          // The first option is the default, so with no selected flags the list shows and submits
          // option 0.
          OptionBean 
         ob = (OptionBean)options.elementAt(0);
         
         String
         defValue = ob.getValue(),
         selText = ob.getText();
         
          // Scans from index 1 and keeps overwriting, so the last selected option wins: for A,
          // B(selected), C(selected) the combo shows C.
          for (int i=1; i<options.size(); i++)
          {
              OptionBean
            obi = (OptionBean)options.elementAt(i);
            
               if (obi.getSelected())
               {
                  selText = obi.getText();
                  defValue = obi.getValue();
               }
          }
         
          int 
         count = 0;
          boolean 
         isFirst = false;
         // The counter counts every combo rendered on the page so far, whether or not it was given
         // an id.
         Integer 
         iCount = (Integer)pageContext.getAttribute(CustomComboTag.CUSTOMCOMBO,PageContext.PAGE_SCOPE);
         if (iCount!=null) count = iCount.intValue();
         // Without an id the counter makes one: the second combo on a page gets CUSTOMCOMBO+"1",
         // its menu id+"L" and its hidden input id+"0".
         if (id==null) id = CustomComboTag.CUSTOMCOMBO+count;
         String idMenu = 
         id+"L";
         count++;
         // Only the first combo on a page emits the script functions; later combos call the same
         // shared functions.
         isFirst = (count==1);
         pageContext.setAttribute(CustomComboTag.CUSTOMCOMBO,new Integer(count),PageContext.PAGE_SCOPE);
         
         // The hidden input holds the submitted value under the name attribute, and setComboText
         // finds it by id+"0"; a null option value reaches append as null and is written as the
         // text null.
         sTag.append("<input type=\"hidden\" name=\"");
         sTag.append(name);
         sTag.append("\" value=\"");
         sTag.append(encodeAttribute(defValue));
         sTag.append("\" id=\"");
         sTag.append(id+"0");
         sTag.append("\">\n");
         sTag.append("<table cellpadding=\"0\" cellspacing=\"1\" border=\"0\"><tr><td valign=\"center\">\n");
         
         sTag.append("<div id=\"");
         sTag.append(id);
         sTag.append("\"");
         if (className!=null)
         {
            sTag.append(" class=\"");
            sTag.append(className);
            sTag.append("\"");
         }
         // With the defaults this gives
         // padding-left:5px;border-style:outset;border-color:black;border-width:1px;width:150px;height:12px;
         // and style is appended last so its declarations follow the generated ones.
         String sStyle = "padding-left:5px;border-style:outset;" +
         "border-color:"+borderColor+";" +
         "border-width:"+borderWidth+";" +
         "width:"+width+";" +
         "height:"+height+";";
         if (background!=null)
            sStyle+="background-color:"+background+";";
         if (style!=null) sStyle+=style;
         sTag.append(" style=\"");
         sTag.append(sStyle);
         sTag.append("\"");
         sTag.append(" onClick=\"");
         // Clicking the shown text closes this combo's menu if it is open.
         sTag.append("hideComboMenu(getComboElem('"+idMenu+"'))");
         sTag.append("\"");
         sTag.append(">");
         sTag.append(selText);
         sTag.append("</div></td><td valign=\"center\">\n");
         
         sTag.append("<img style=\"cursor:pointer\" alt=\"\" src=\"");
         sTag.append(img);
         sTag.append("\"");
         // A disabled combo renders the arrow image with no click handler, so its menu can never
         // open.
         if (disabled==false)
         {
            // The display div, not the image, is passed as the anchor, so the menu opens right
            // under the text box.
            sTag.append(" onClick=\"popupComboMenu(getComboElem('");      
            sTag.append(id);
            sTag.append("'),'");
            sTag.append(idMenu);
            sTag.append("');\"");
         }
         sTag.append(">");
         sTag.append("</td></tr></table>\n");
         
          //menu
      
         sTag.append("<div id=\"");
         sTag.append(idMenu);
         sTag.append("\"");
         if (listClassName!=null)
         {
            sTag.append(" class=\"");
            sTag.append(listClassName);
            sTag.append("\"");
         }          
         // Starts hidden at the page origin; popupComboMenu moves it under the display div before
         // making it visible.
         sTag.append(" style=\"top:0;left:0;position:absolute;z-index:2;padding-left:5px;padding-top:5px;visibility:hidden;");
         sTag.append("width:");sTag.append(listWidth);sTag.append(";");
         sTag.append("height:");sTag.append(listHeight);sTag.append(";");
         sTag.append("cursor:pointer;border-style:solid;");
         sTag.append("border-width:");sTag.append(listBorderWidth);sTag.append(";");
         sTag.append("border-color:");sTag.append(listBorderColor);sTag.append(";");
         if (listBackground!=null){
           sTag.append("background-color:");
           sTag.append(listBackground);
           sTag.append(";");
         }
         // Clicking anywhere in the menu, including an option, hides it again.
         sTag.append("overflow:auto;\" onClick=\"hideComboMenu(this);\">\n");
         
         sTag.append("<table border='0' width='100%' cellpadding='0' cellspacing='1'>\n");
         
          // One table row per option, in insertion order, each with its own optional class and
          // style.
          for (int i=0; i<options.size(); i++)
          {
              OptionBean
            obi = (OptionBean)options.elementAt(i);
            sTag.append("<tr><td");
            if (obi.getClassName()!=null)
            {
             sTag.append(" class=\"");
             sTag.append(obi.getClassName());
             sTag.append("\"");
            }
            if (obi.getStyle()!=null)
            {
             sTag.append(" style=\"");
             sTag.append(obi.getStyle());
             sTag.append("\"");
            }
            sTag.append(">");
            // The link only runs script; the void(0) href keeps the browser from navigating.
            sTag.append("<a style=\"text-decoration:none;\" href=\"javascript:void(0)\" onClick=\"setComboText('");
            sTag.append(id);
            sTag.append("','");
            // Value and text go inside single-quoted JavaScript strings within a double-quoted
            // attribute, hence prepareText rather than encodeAttribute.
            sTag.append(prepareText(obi.getValue()));
            sTag.append("','");
            sTag.append(prepareText(obi.getText()));
            sTag.append("','");
            sTag.append(idMenu);
            sTag.append("')");
            // The onChange script runs after setComboText, with a semicolon added when missing:
            // onChange "go()" yields setComboText(...);go();.
            if (onChange!=null)
            {
               sTag.append(";");
               sTag.append(encodeAttribute(onChange));
               if(!onChange.endsWith(";"))
                  sTag.append(";");
            }
            sTag.append("\"");
            if (obi.getTitle()!=null)
            {
             sTag.append(" title=\"");
             sTag.append(encodeAttribute(obi.getTitle()));
             sTag.append("\"");
            }
            sTag.append(">");
          sTag.append(obi.getText());  
          sTag.append("</a></td></tr>\n");
          }
          sTag.append("</table>");
          
         sTag.append("</div>\n");
         
         //<script> if it's first one only
         if (isFirst)
        	 sTag.append(getJavaScript());
         
         // Output failures are wrapped in JspException, which ends before dropData runs.
         try {
           this.pageContext.getOut().write(sTag.toString());
         }
         catch (Exception e){ throw new JspException("Could not write data "+e.toString()); }
         
         // Clears this use's attributes and options so a pooled instance starts the next combo
         // from the defaults.
         dropData();
         
         return EVAL_PAGE;
      }
      
      /**
       * Called by the container when it drops the instance; resets the state once more before the
       * superclass cleanup.
       */
      public void release()
      {
         dropData();
         super.release();
      }
      
      /**
       * Restores every attribute to its default and empties the option list, so the next use
       * starts with no rows.
       */
      private void dropData()
      {
         name=null;
         id=null;
         className=null;
         style=null;
         width="150px";
         height="12px";
         borderColor="black";
         borderWidth="1px";
         background=null;
         listBorderWidth="1px";
         listBorderColor="black";
         listWidth="150px";
         listHeight="80px";
         listBackground=null;
         listClassName=null;
         onChange=null;
         img="downButton.jpg";
         disabled=false;
         options=null;
      }
      
      /**
       * Builds the shared client-side functions; each has a document.layers branch beside the DOM
       * branch for older browsers.
       */
      private String getJavaScript() 
      {
            StringBuffer 
         sTag = new StringBuffer("");
         
         sTag.append("<script type=\"text/javascript\" language=\"JavaScript\">\n");
      
         //getX
         sTag.append("function getComboX(o) { var x=0; if(document.layers) x=o.pageX; else { while(eval(o)) { x+=o.offsetLeft; o=o.offsetParent; } } return x; };\n");
         
         //getY
         sTag.append("function getComboY(o) { var y=0; if(document.layers) y=o.pageY; else { while(eval(o)) { y+=o.offsetTop; o=o.offsetParent; } } return y; };\n");
         
         //getComboElem
         sTag.append("function getComboElem(id){\n");
         // Looks up by id through getElementById, then document.layers, then document.all, using
         // the first that exists.
         sTag.append("if (document.getElementById) return document.getElementById(id);\n");
         sTag.append("else if (document.layers) return document.layers[id];\n");
         sTag.append("else if (document.all) return document.all[id];}\n");

         //hide menu
         sTag.append("function hideComboMenu(obj){");
         sTag.append("if (document.layers) obj.visibility='hide';\n");
         sTag.append("else obj.style.visibility='hidden';} \n");
         
         //show menu
         sTag.append("function showComboMenu(obj){");
         sTag.append("if (document.layers) obj.visibility='show'\n");
         sTag.append("else obj.style.visibility='visible'; } \n");
         
      	//popup menu
         sTag.append("function popupComboMenu(objButton, idMenu){");
         // Places the menu at the anchor's page position plus its height, found by summing
         // offsetTop and offsetLeft up the offsetParent chain, then shows it.
         sTag.append("o=getComboElem(idMenu);");
         sTag.append("var nTop = getComboY(objButton);");
         sTag.append("if (objButton.offsetHeight) nTop+=objButton.offsetHeight;\n");
         sTag.append("var nLeft = getComboX(objButton);\n");
         sTag.append("if (document.layers)\n");
         sTag.append("{ o.pageY=nTop+'px';");
         sTag.append("  o.pageX=nLeft+'px';}\n");
         sTag.append("else\n");
         sTag.append("{ o.style.top=nTop+'px';");
         sTag.append("  o.style.left = nLeft+'px'; }\n");
         sTag.append("showComboMenu(o); }\n");

         //setText
         sTag.append("function setComboText(id,val,txt,imenu){\n");
         // Writes the value into the hidden input (id+'0') and the text into the display div, then
         // closes the menu.
         sTag.append("  o=getComboElem(id+'0'); o.value=val;");
         sTag.append("  o=getComboElem(id); o.innerHTML=txt;");
         sTag.append("  hideComboMenu(getComboElem(imenu)); ");
         sTag.append("} \n");
         sTag.append("</script>\n");
         
         return sTag.toString();
      }
      
      /**
       * Escapes for a single-quoted JavaScript string inside a double-quoted HTML attribute: quote
       * becomes \', double quote &quot;, line breaks \n and \r; for O'Neil it returns O\'Neil. A
       * null v throws NullPointerException on v.length().
       */
      private String prepareText(String v)
      {
         StringBuffer
         sB = new StringBuffer("");
         
         for (int i=0; i<v.length(); i++)
         {
            char ch = v.charAt(i);
            if (ch=='\'') { sB.append("\\'"); }
            else if (ch=='"') { sB.append("&quot;"); }
            else if (ch=='\\') { sB.append("\\\\"); }
            else if (ch=='\n') { sB.append("\\n"); }
            else if (ch=='\r') { sB.append("\\r"); }
            else if (ch=='&') { sB.append("&amp;"); }
            else if (ch=='<') { sB.append("&lt;"); }
            else if (ch=='>') { sB.append("&gt;"); }
            else sB.append(ch);
         }
         
         return sB.toString();
      }   
      
      /**
       * Escapes HTML attribute text, such as a&b becoming a&amp;b; null returns null rather than
       * an empty string.
       */
      private String encodeAttribute(String v)
      {
         if (v==null) return null;
         StringBuffer sB = new StringBuffer(v.length());
         for (int i=0; i<v.length(); i++)
         {
            char ch = v.charAt(i);
            if (ch=='&') sB.append("&amp;");
            else if (ch=='"') sB.append("&quot;");
            else if (ch=='\'') sB.append("&#39;");
            else if (ch=='<') sB.append("&lt;");
            else if (ch=='>') sB.append("&gt;");
            else sB.append(ch);
         }
         return sB.toString();
      }
}
