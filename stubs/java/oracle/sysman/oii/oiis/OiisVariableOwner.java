/*
 * Stand-in for the installer's class: the install's variables, by name.
 */
package oracle.sysman.oii.oiis;

import java.util.HashMap;
import java.util.Map;

public class OiisVariableOwner
{
   private final Map<String, OiisVariable> variables = new HashMap<>();

   public void defineVariable(String name, Object value)
   {
      variables.put(name, new OiisVariable(value));
   }

   /** Gives null for a name that was never defined. */
   public OiisVariable getVariable(String name)
   {
      return variables.get(name);
   }
}
