/*
 * Holds the settings for one combo option: its text, value and title, its CSS class and style, and
 * whether it is selected. Each setting is written and read through a matching setter and getter.
 */
package com.cj.ccombo;

public class OptionBean 
{
   /**
    * These fields start as null, and no accessor supplies a default or checks its input.
    */
   private String
   text,
   value,
   title,
   className,
   style;
   
   /**
    * This flag is false until setSelected(true) is called.
    */
   private boolean
   selected;
   
   public void setText(String text) { this.text=text; }
   public String getText() { return text; }
   
   public void setValue(String value) { this.value=value; }
   public String getValue() { return value; }
   
   public void setTitle(String title) { this.title=title; }
   public String getTitle() { return title; }
   
   public void setStyle(String style) { this.style=style; }
   public String getStyle() { return style; }
   
   public void setClassName(String className) { this.className=className; }
   public String getClassName() { return className; }
   
   public void setSelected(boolean selected) { this.selected=selected; }
   public boolean getSelected() { return selected; }
}
