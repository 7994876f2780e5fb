/*
 * Stand-in for the installer's class: thrown when the user cancels.
 */
package oracle.sysman.oii.oiif.oiifb;

public class OiifbCancelException extends Exception
{
}
