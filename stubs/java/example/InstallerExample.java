/*
 * Example of the installer's part, a stand-in for the host program: it defines the install's
 * variables, calls the plug-in as the installer does and prints what the plug-in decided.
 * Usage: InstallerExample <ORACLE_HOME>
 */
package example;

import oracle.install.asm.RollingASMUpgrade;
import oracle.sysman.oii.oiic.OiicInstaller;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiis.OiisVariableOwner;

public class InstallerExample
{
   public static void main(String[] args)
   {
      OiisVariableOwner variables = new OiisVariableOwner();
      variables.defineVariable("ORACLE_HOME", args[0]);
      variables.defineVariable("SHOW_CUSTOM_TREE_PAGE", Boolean.TRUE);

      RollingASMUpgrade plugin = new RollingASMUpgrade();
      plugin.setContext(variables);
      plugin.setInstallInventory(new OiiiInstallInventory());
      plugin.doOperation("");

      System.out.println("oracle.installer.enableRollingUpgrade=" + System.getProperty("oracle.installer.enableRollingUpgrade"));
      System.out.println("SHOW_CUSTOM_TREE_PAGE=" + variables.getVariable("SHOW_CUSTOM_TREE_PAGE").getValue());
      System.out.println("dependency_list=" + OiicInstaller.getOiicInstallerInstance().getCommandLineArgs().get("dependency_list"));
   }
}
