/*
 * Builds a Properties map from instance SID to Oracle home. It uses a native query on the platform
 * codes treated as Windows and reads the oratab file elsewhere. The platform code and the oratab
 * path are fixed once, when the class loads. detect returns an empty map when the native call
 * throws, and null when the oratab file is missing or has a line with fewer than three fields.
 */
package oracle.install.asm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;

import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiix.OiixPlatform;

public class EnumerateHomesWithSID
{
   public static final int COLS = 3;
   public static String ORAFILE_LOC = "";
   public static final String DELIMINATOR = ":";
   public static final String COMMENT = "#";

   public static int platID = OiixPlatform.getCurrentPlatform();

   /**
    * This block must stay below the platID declaration because static initializers run in textual
    * order. If it moved above, it would read platID as 0 and always choose /etc/oratab.
    */
   static
   {
      if(platID == 453)
         ORAFILE_LOC="/var/opt/oracle/oratab";
      else
         ORAFILE_LOC="/etc/oratab";
   }

   /**
    * Invokes the appropriate detect method based on the platform.
    */
   public Properties detect()
   {
      try
      {
         // Windows platform codes
         if( platID == 912
               || platID == 208 ||
                  platID == 233 )
            {
               return windowsDetect();
             }
         else
          {
            return unixDetect();
          }

      }catch(OiilNativeException ex)
          {
             ex.printStackTrace();
             return new Properties();
          }
   }


   public Properties windowsDetect() throws OiilNativeException
   {
     String srcval[] = null;
    String key=null;
    String value=null;
    Properties props=new Properties();
     srcval = new W32LocateSidNative().w32LocateSidHome();
     int len = srcval.length;

     // The native call returns alternating SID and home entries
     for(int i=0; i<len; i++)
        {
           key=srcval[i];
           // The index advances twice per pass, so entries pair as [sid, home, sid, home]. A
           // repeated SID replaces the earlier home for that key.
           value=srcval[++i];
                 props.put(key,value);

         }
     return props;
   }

   /**
    * Parses the contents of the oratab file to determine Oracle Home and SID  mappings for UNIX
    */
   public Properties unixDetect()
   {
            BufferedReader read;
      Properties prop = new Properties();
      File f = new File(ORAFILE_LOC);
      if(!f.exists())
         return null;

      FileInputStream is = null;
      String lineread = "";
      try
      {
         is = new FileInputStream(f);
         InputStreamReader isr = new InputStreamReader(is);
         read = new BufferedReader(isr);
         while((lineread = read.readLine()) != null)
         {
            if (lineread.startsWith(COMMENT) || lineread.trim().compareTo("") == 0)
                  continue;
            // StringTokenizer skips empty fields, so orcl:/u01/app/oracle:N gives three tokens and
            // maps orcl to /u01/app/oracle. By contrast, orcl::N gives two tokens and makes the
            // whole method return null.
            StringTokenizer st = new StringTokenizer(lineread, DELIMINATOR);
            if(st.countTokens() < COLS)
               return null;
            prop.put(st.nextToken(), st.nextToken());
         }
      }catch(FileNotFoundException fne)
       {
          fne.printStackTrace();
       }catch(IOException ioe){
          ioe.printStackTrace();
       }finally
       {
          if(is != null)
             try { is.close(); } catch(IOException ioe) { ioe.printStackTrace(); }
       }

      return prop;
   }
}
