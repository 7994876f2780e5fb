/*
 * Stand-in for the installer's class: thrown when a variable can't be set.
 */
package oracle.sysman.oii.oiis;

public class OiisVarSettingException extends Exception
{
}
