/*
 * Stand-in for the installer's class: the install log, printed a line at a time.
 */
package oracle.sysman.oii.oiio.oiiol;

public class OiiolTextLogger
{
   public static void appendText(String text)
   {
      System.out.println(text);
   }
}
