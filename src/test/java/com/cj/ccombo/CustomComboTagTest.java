/*
 * Runs the combo tags in a real servlet container and checks the pages they produce in a headless
 * browser. Tomcat starts once for the whole class on a free port and serves src/test/webapp at the
 * root. Each test then loads jobs.jsp in a new WebClient. The helpers find a combo's parts by id:
 * the id alone is the div that shows the text, and id+"L" is the option list.
 */
package com.cj.ccombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

//The tags run in an embedded Tomcat that finds the descriptor under target/classes; pages are read and clicked in HtmlUnit
public class CustomComboTagTest
{
   /**
    * This server is shared by every test. It is started in start and shut down in stop.
    */
   private static Tomcat
   tomcat;
   
   /**
    * This URL is built only after the server starts, because the port is chosen at bind time.
    */
   private static String
   base;
   
   /**
    * A new browser and page are created before each test, so clicks made in one test never carry
    * into the next.
    */
   private WebClient
   browser;
   
   private HtmlPage
   page;

   @BeforeClass
   public static void start() throws Exception
   {
      tomcat = new Tomcat();
      tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
      tomcat.setPort(0);
      // Calling getConnector creates the default HTTP connector, so the server actually listens
      // when it starts.
      tomcat.getConnector();
      // The empty context path maps the webapp to the root, so each page is reached as base plus
      // its file name.
      Context ctx = tomcat.addWebapp("", new File("src/test/webapp").getAbsolutePath());
      ((StandardJarScanner)ctx.getJarScanner()).setScanManifest(false);
      tomcat.start();
      base = "http://localhost:"+tomcat.getConnector().getLocalPort()+"/";
   }

   @AfterClass
   public static void stop() throws Exception { tomcat.stop(); tomcat.destroy(); }
   
   @Before
   public void open() throws Exception
   {
      browser = new WebClient();
      // Each test starts from a freshly loaded jobs.jsp.
      page = browser.getPage(base+"jobs.jsp");
   }
   
   private DomElement el(String id) { return page.getElementById(id); }
   
   /**
    * Reads the value attribute of the first element with this name, for example "g" for color
    * before any click.
    */
   private String value(String name) { return page.getElementByName(name).getAttribute("value"); }
   
   private String visibility(String id) 
   {
      return (String)page.executeJavaScript("document.getElementById('"+id+"').style.visibility").getJavaScriptResult();
   }
   
   /**
    * The div sits in a cell. Going up two levels reaches its row, and the img in the row's second
    * cell is the drop-down button.
    */
   private HtmlElement button(String id) { return (HtmlElement)page.getFirstByXPath("//div[@id='"+id+"']/../../td[2]/img"); }
   
   private List<String> labels(String id)
   {
      List<String> l = new ArrayList<String>();
      // Labels are collected in document order, which is the order of the options.
      for (DomElement a : el(id+"L").getElementsByTagName("a")) l.add(a.getTextContent());
      return l;
   }
   
   /**
    * The index is zero-based, so 2 picks the third option ("Blue" in the color combo).
    */
   private HtmlElement link(String id, int i) { return (HtmlElement)el(id+"L").getElementsByTagName("a").get(i); }
   
   @Test
   public void drawsCombo() throws Exception
   {
      // The default combo preselects Green, so the field starts at "g" and the shown text is
      // Green.
      assertEquals("g", value("color"));
      assertEquals("Green", el("cstcmbtgcj20050").getTextContent());
      assertEquals("downButton.jpg", button("cstcmbtgcj20050").getAttribute("src"));
      assertEquals("[Red, Green, Blue]", labels("cstcmbtgcj20050").toString());
      assertEquals("hidden", visibility("cstcmbtgcj20050L"));
   }
   
   @Test
   public void lookAttributesAndDefaults() throws Exception
   {
      // The "sz" combo sets every look attribute explicitly. The style string is built in a fixed
      // order: padding, border, size, then colours.
      assertEquals("padding-left:5px;border-style:outset;border-color:red;border-width:2px;width:90px;height:20px;"
         +"background-color:yellow;color:gray;", el("sz").getAttribute("style"));
      assertEquals("box", el("sz").getAttribute("class"));
      assertTrue(el("szL").getAttribute("style").contains("width:95px;height:60px;cursor:pointer;border-style:solid;"
         +"border-width:3px;border-color:blue;background-color:white;"));
      assertEquals("lst", el("szL").getAttribute("class"));
      assertEquals("b.gif", button("sz").getAttribute("src"));
      // The combo with no look attributes falls back to its default style, width, height and
      // border.
      assertEquals("padding-left:5px;border-style:outset;border-color:black;border-width:1px;width:150px;height:12px;",
         el("cstcmbtgcj20050").getAttribute("style"));
      assertTrue(el("cstcmbtgcj20050L").getAttribute("style").contains("width:150px;height:80px;cursor:pointer;"
         +"border-style:solid;border-width:1px;border-color:black;overflow:auto;"));
   }
   
   @Test
   public void options() throws Exception
   {
      HtmlElement green = link("cstcmbtgcj20050", 1);
      assertEquals("Green", green.getTextContent());
      assertEquals("Grass", green.getAttribute("title"));
      DomElement cell = (DomElement)green.getParentNode();
      assertEquals("color:green", cell.getAttribute("style"));
      assertEquals("opt", cell.getAttribute("class"));
      assertFalse(page.asXml().contains("Hidden"));
      
      // This makes the 500 response come back as a page instead of being thrown as an exception.
      browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
      Page p = browser.getPage(base+"outside.jsp");
      assertEquals(500, p.getWebResponse().getStatusCode());
      // An option tag placed outside any combo fails with this JspException.
      assertTrue(p.getWebResponse().getContentAsString().contains("JspException: Could not find ancestor CustomCombo"));
   }
   
   @Test
   public void severalCombosOnOnePage() throws Exception
   {
      // Each named field's id is its combo's id plus "0". A combo named "empty" renders no named
      // field.
      assertEquals("cstcmbtgcj200500", page.getElementByName("color").getId());
      assertEquals("sz0", page.getElementByName("size").getId());
      assertEquals("cstcmbtgcj200520", page.getElementByName("off").getId());
      assertTrue(page.getElementsByName("empty").isEmpty());
      String html = page.getWebResponse().getContentAsString();
      // Splitting on "<script" and subtracting one counts the script tags. Exactly one is
      // expected, placed after the first combo's list and before the sz combo.
      assertEquals(1, html.split("<script").length-1);
      assertTrue(html.indexOf("<script")>html.indexOf("id=\"cstcmbtgcj20050L\"") && html.indexOf("<script")<html.indexOf("id=\"sz\""));
   }
   
   @Test
   public void disabledButtonOpensNothing() throws Exception
   {
      // The combo with suffix 2 is disabled, so clicking its button leaves its list hidden.
      button("cstcmbtgcj20052").click();
      assertEquals("hidden", visibility("cstcmbtgcj20052L"));
   }
   
   @Test
   public void pickInBrowserAndSubmit() throws Exception
   {
      // Opening the list, then picking Blue, sets the field to "b", updates the shown text, hides
      // the list, and leaves window.changed at "yes".
      button("cstcmbtgcj20050").click();
      assertEquals("visible", visibility("cstcmbtgcj20050L"));
      link("cstcmbtgcj20050", 2).click();
      assertEquals("b", value("color"));
      assertEquals("Blue", el("cstcmbtgcj20050").getTextContent());
      assertEquals("hidden", visibility("cstcmbtgcj20050L"));
      assertEquals("yes", page.executeJavaScript("window.changed").getJavaScriptResult());
      button("sz").click();
      link("sz", 0).click();
      assertEquals("size", page.executeJavaScript("window.changed").getJavaScriptResult());
      
      // Opening the list and then clicking the shown text closes it again.
      button("cstcmbtgcj20050").click();
      ((HtmlElement)el("cstcmbtgcj20050")).click();
      assertEquals("hidden", visibility("cstcmbtgcj20050L"));
      
      Page sent = ((HtmlElement)el("go")).click();
      // The query must begin with the four combos' values in form order: b, s, 1 and 6.
      assertTrue(sent.getUrl().getQuery().startsWith("color=b&size=s&off=1&many=6&"));
   }
   
   @Test
   public void textThatIsNotPlain() throws Exception
   {
      // Quotes, a backslash, a newline, an ampersand and angle brackets must survive rendering and
      // a pick unchanged.
      String v = "a'b\"c\\d\ne&f<g>";
      assertEquals(v, value("text"));
      assertEquals("say \"<hi>\" & 'bye'", link("cstcmbtgcj20054", 0).getAttribute("title"));
      button("cstcmbtgcj20054").click();
      link("cstcmbtgcj20054", 0).click();
      assertEquals(v, value("text"));
      assertEquals("R&D's \"x\"", el("cstcmbtgcj20054").getTextContent());
   }
   
   @Test
   public void keepsEveryOptionAndLastSelected() throws Exception
   {
      // All six options are listed. The field holds "6", the value of the last option marked as
      // selected.
      assertEquals("[1, 2, 3, 4, 5, 6]", labels("cstcmbtgcj20053").toString());
      assertEquals("6", value("many"));
   }
}
