/*
 * Stand-in for the installer's class: the one installer and its command-line arguments.
 */
package oracle.sysman.oii.oiic;

import java.util.HashMap;
import java.util.Map;

public class OiicInstaller
{
   private static final OiicInstaller INSTANCE = new OiicInstaller();
   private final Map<String, String> commandLineArgs = new HashMap<>();

   public static OiicInstaller getOiicInstallerInstance()
   {
      return INSTANCE;
   }

   public Map<String, String> getCommandLineArgs()
   {
      return commandLineArgs;
   }
}
