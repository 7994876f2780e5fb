/*
 * Stand-in for the installer's class: the install inventory handed to a plug-in.
 */
package oracle.sysman.oii.oiii;

public class OiiiInstallInventory
{
}
