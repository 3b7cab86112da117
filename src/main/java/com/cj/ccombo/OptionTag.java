/*
 * Turns one option element into an OptionBean and adds it to the nearest enclosing CustomComboTag.
 * doAfterBody captures the body text as the option's label, doEndTag builds and hands over the
 * bean only while cond is true, and dropData then resets the fields so a reused instance starts
 * clean.
 */
package com.cj.ccombo;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class OptionTag extends BodyTagSupport 
{
   private String
   sBody, 
   value,
   title,
   className,
   style;
   
   /**
    * cond defaults to true, so an option is added unless cond is set to false.
    */
   private boolean
   selected,
   cond;
   
   public OptionTag() { dropData(); }
   
   public void setCond(boolean cond) { this.cond=cond; }
   public boolean getCond() { return cond; }
   
   public void setStyle(String style) { this.style=style; }
   public String getStyle() { return style; }
   
   public void setClassName(String className) { this.className=className; }
   public String getClassName() { return className; }
   
   public void setValue(String value) { this.value=value; }
   public String getValue() { return value; }
   
   //Used as a title popup-info
   public void setTitle(String title) { this.title=title; }
   public String getTitle() { return title; }
   
   public void setSelected(boolean selected) { this.selected=selected; }
   public boolean getSelected() { return selected; }

   /**
    * Keeps the evaluated body as the label and clears it so it is not written to the page.
    */
   public int doAfterBody() throws JspException
   {
      BodyContent bc = getBodyContent();
      if (bc!=null) 
      {
         sBody = bc.getString();
         bc.clearBody();
      }
      return SKIP_BODY;
   }

   public int doEndTag() throws JspException
   {         
      if (cond)
      {     
         CustomComboTag
         combo = (CustomComboTag)findAncestorWithClass(this,CustomComboTag.class);
         
         // The option must sit inside a combo tag's body; otherwise rendering stops with this
         // exception.
         if (combo==null) throw new JspException("Could not find ancestor CustomCombo");
         // With no body, doAfterBody never stores a label, so the label becomes empty; otherwise
         // surrounding whitespace is trimmed.
         if (sBody==null) sBody="";
         else sBody = sBody.trim();
         
         //prepare data row
         OptionBean
         bean = new OptionBean();
         bean.setText(sBody);
         bean.setValue(value);
         bean.setTitle(title);
         bean.setSelected(selected);
         if (style!=null) bean.setStyle(style);
         if (className!=null) bean.setClassName(className);
         
         //add
         combo.addElement(bean);
      }
      
      // Runs whether or not the option was added, so a skipped option's attributes don't carry
      // over.
      dropData();
      
      return EVAL_PAGE;
   }

   public void release()
   {
      dropData();
      super.release();
   }
   
   private void dropData()
   {
      sBody=null;
      style=null;
      className=null;
      value=null;
      selected=false;
      title=null;
      cond=true;
   }
}
