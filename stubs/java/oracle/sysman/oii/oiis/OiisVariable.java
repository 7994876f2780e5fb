/*
 * Stand-in for the installer's class: one install variable and its value.
 */
package oracle.sysman.oii.oiis;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;

public class OiisVariable
{
   private Object value;

   public OiisVariable(Object value)
   {
      this.value = value;
   }

   public Object getValue()
   {
      return value;
   }

   public void setValue(Object value) throws OiisVarSettingException, OiifbCancelException
   {
      this.value = value;
   }
}
