/*
 * Stand-in for the installer's interface: the calls the installer makes on an Oracle home plug-in.
 */
package oracle.sysman.oii.oiii;

import oracle.sysman.oii.oiis.OiisVariableOwner;

public interface OiiiOracleHomePlugin
{
   void setContext(OiisVariableOwner var);

   void setInstallInventory(OiiiInstallInventory inv);

   void doOperation(String str);
}
