/*
 * Stand-in for the installer's class: the current platform code, from os.name (Windows 912,
 * SunOS 453, any other system 46). The system property oracle.installer.platform, where set,
 * overrides it, so that each path of the plug-in can be run on one machine.
 */
package oracle.sysman.oii.oiix;

public class OiixPlatform
{
   public static int getCurrentPlatform()
   {
      String os = System.getProperty("os.name", "");
      int code = os.startsWith("Windows") ? 912 : os.startsWith("SunOS") ? 453 : 46;
      return Integer.getInteger("oracle.installer.platform", code);
   }
}
