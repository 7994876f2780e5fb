/*
 * Stand-in for the installer's class: the checked exception a native query throws.
 */
package oracle.sysman.oii.oiil;

public class OiilNativeException extends Exception
{
   public OiilNativeException(String message)
   {
      super(message);
   }
}
