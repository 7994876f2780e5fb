/*
 * Decides whether the installer may run a rolling ASM upgrade by comparing the current ORACLE_HOME
 * with the home of the ASM instance found through EnumerateHomesWithSID. The installer calls
 * setContext first, then doOperation. doOperation reads the SID-to-home map, picks the ASM home
 * with getASMHome, and rejects homes also used by a database instance via isConcurrentHome. Only
 * when the homes match and no database shares them does it hide component selection, pass a fixed
 * dependency list on the installer command line, and set oracle.installer.enableRollingUpgrade to
 * true. A different home sets the property to false, and every other outcome leaves it untouched.
 */
package oracle.install.asm;

import java.util.Enumeration;
import java.util.Properties;

import oracle.sysman.oii.oiic.OiicInstaller;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomePlugin;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariableOwner;

public class RollingASMUpgrade implements OiiiOracleHomePlugin
{
   /**
    * Supplies ORACLE_HOME and SHOW_CUSTOM_TREE_PAGE. It stays null until setContext runs, and
    * before that doOperation fails inside its catch and only logs.
    */
   private OiisVariableOwner m_variableOwner;
   private OiiiInstallInventory m_installInventory;
   /**
    * Used with String.matches, so the whole key must fit: +ASM1 and +ASM12 match, while +ASM,
    * +ASM0 and orcl do not. Matching keys count as ASM instances and all others as database
    * instances.
    */
   public static final String SIDPATTERN = "\\+ASM[1-9]\\d*" ;

   public  void setContext(OiisVariableOwner var)
   {
      m_variableOwner = var;
   }

   public void setInstallInventory(OiiiInstallInventory inv)
   {
      m_installInventory = inv;
   }

   public  void doOperation(String str)
   {
      try {
         // The cast assumes the variable holds a String. A missing variable or value ends in an
         // exception caught below, which leaves the property unset.
         String oracleHome=(String)(m_variableOwner.getVariable("ORACLE_HOME").getValue());
         EnumerateHomesWithSID enumerateHomesWithSID = new EnumerateHomesWithSID();
         Properties sid_home=enumerateHomesWithSID.detect();
         // Null comes only from a missing oratab file or a short oratab line. The Windows path
         // returns an empty map on native failure, which then yields no ASM home below.
         if(sid_home==null){
            return;
         }
         final String asmHome = getASMHome(sid_home);

         if(asmHome==null){
            return;
         }else{
            // Case is ignored here, so /U01/ASM and /u01/asm count as the same home. A different
            // home means this install is not the ASM home, and rolling upgrade is turned off.
            if(!oracleHome.equalsIgnoreCase(asmHome)){
                System.setProperty("oracle.installer.enableRollingUpgrade", "false");
                OiiolTextLogger.appendText("setting  oracle.installer.enableRollingUpgrade false from ASMRollingUpgradePlugin");
                return;
            }else{
                // At this point asmHome equals oracleHome apart from case, so a database SID
                // mapped to exactly the same path blocks the upgrade without changing the
                // property.
                if(isConcurrentHome(sid_home, asmHome)){
                   return;
                }else{
                   // The property becomes true only if both installer settings were applied; on
                   // failure it keeps its earlier value.
                   if(disableCustomTree()){
                       System.setProperty("oracle.installer.enableRollingUpgrade", "true");
                   }
                }
            }
        }
      }catch(Exception e)
       {
          // Any Exception, including one from a null variable owner, is logged here and the method
          // returns normally, so no Exception reaches the installer.
          OiiolTextLogger.appendText("occured while setting enableRollingUpgrade from install plugin" + e.toString());
       }
      return;
   }

   /**
    * Turns off the custom component tree page and registers the dependency list under the
    * lower-cased key dependency_list in the installer's command-line arguments. It returns true
    * only when both steps finish. Any exception is logged with its message, and the false result
    * is logged too.
    */
   private boolean disableCustomTree() {
                 boolean flag = false;
                 try {
                        m_variableOwner.getVariable("SHOW_CUSTOM_TREE_PAGE").setValue(Boolean.FALSE);
                        // Runs after the variable update, so if setting SHOW_CUSTOM_TREE_PAGE
                        // throws, the dependency list is never added.
                        OiicInstaller.getOiicInstallerInstance().getCommandLineArgs().put("DEPENDENCY_LIST".toLowerCase(), constuctDepPatchesString());
                        flag = true;
                 } catch(OiifbCancelException cancelEx) {
                        OiiolTextLogger.appendText("occured while trying to disable component selection in asm rolling upgrade plugin " + cancelEx);
                    } catch(OiisVarSettingException settingEx) {
                          OiiolTextLogger.appendText("occured while trying to disable component selection in asm rolling upgrade plugin " + settingEx);
                    } catch(Exception ex) {
                          OiiolTextLogger.appendText("occured while trying to disable component selection in asm rolling upgrade plugin " + ex);
                    }
                 OiiolTextLogger.appendText("asm rolling upgrade plugin disableCustomTree: " + flag);
                 return flag;
    }

    /**
     * Scans every key that does not look like an ASM SID and returns true on the first whose home
     * equals homePath exactly, logging that instance's name. If no key matches, or the map is
     * empty, it returns false.
     */
    public boolean isConcurrentHome(Properties prop, String homePath)
    {
       String str;

       for (Enumeration keys = prop.keys();keys.hasMoreElements();)
       {
     	 str=keys.nextElement().toString();
     	 if(str.matches(SIDPATTERN)){
     	   continue;
     	 }
     	 	else{
     	 	      String strHomePath=prop.getProperty(str);
     	 	      		if(homePath.equals(strHomePath)){
     	 					OiiolTextLogger.appendText(
     			 	    					  "database instance " + str+
     			 	                          " runs from " + strHomePath+".An ASM home which is also shared by a database " +
     			 	                          "cannot be upgraded in a rolling manner.");
     	 	      			return true;
     	 	      		}
     	 		}
     	 }
    return false;

    }

    /**
     * Returns the home of the first key matching SIDPATTERN in the Properties enumeration order,
     * or null if none match. If both +ASM1 and +ASM2 are present, the home returned depends on
     * hash order, not on the number.
     */
    public String getASMHome(Properties prop)
    {
       String str;
       for (Enumeration keys = prop.keys();keys.hasMoreElements();)
       {
          str=keys.nextElement().toString();
       	  if(str.matches(SIDPATTERN)){
       		  return prop.getProperty(str);
       	  	}
       }
    return null;

    }

    /**
     * Builds the value stored under dependency_list: a brace-enclosed, comma-separated list of
     * component:version pairs with no spaces. The text is fixed, so changing any component or
     * version means editing this literal.
     */
    public  String constuctDepPatchesString() {
                    return "{oracle.patchset.db:11.1.0.7.0,oracle.assistants.acf:11.1.0.7.0,oracle.assistants.server:11.1.0.7.0,oracle.buildtools.rsf:11.1.0.7.0," +
                                 "oracle.client:11.1.0.7.0,oracle.companionCD.db:11.1.0.7.0,oracle.companionCD.midtier:11.1.0.7.0," +
                                 "oracle.crs:11.1.0.7.0,oracle.csmig:11.1.0.7.0,oracle.ctx:11.1.0.7.0,oracle.dbdev:11.1.0.7.0," +
                                 "oracle.dbjava.dev:11.1.0.7.0,oracle.dbjava.ic:11.1.0.7.0,oracle.has.common:11.1.0.7.0,oracle.has.common.cvu:11.1.0.7.0," +
                                 "oracle.has.crs:11.1.0.7.0,oracle.has.cvu:11.1.0.7.0,oracle.has.db:11.1.0.7.0,oracle.has.rsf:11.1.0.7.0,oracle.isearch.client:11.1.0.7.0," +
                                 "oracle.isearch.is_common:11.1.0.7.0,oracle.isearch.server:11.1.0.7.0,oracle.javavm.server:11.1.0.7.0,oracle.javavm.client:11.1.0.7.0," +
                                 "oracle.javavm.containers:11.1.0.7.0,oracle.ldap.client:11.1.0.7.0,oracle.ldap.owm:11.1.0.7.0,oracle.ldap.rsf:11.1.0.7.0," +
                                 "oracle.ldap.rsf.ic:11.1.0.7.0,oracle.ldap.security.osdt:11.1.0.7.0,oracle.marvel:11.1.0.7.0,oracle.mgw.common:11.1.0.7.0," +
                                 "oracle.rdbms.rsf:11.1.0.7.0,oracle.network.client:11.1.0.7.0,oracle.network.cman:11.1.0.7.0,oracle.network.rsf:11.1.0.7.0," +
                                 "oracle.network.ssl:11.1.0.7.0,oracle.nlsrtl.companion:11.1.0.7.0,oracle.nlsrtl.rsf:11.1.0.7.0," +
                                 "oracle.nlsrtl.rsf.ic:11.1.0.7.0,oracle.nlsrtl.rsf.lbuilder:11.1.0.7.0,oracle.odbc.companion:11.1.0.7.0," +
                                 "oracle.odbc.ic:11.1.0.7.0,oracle.oracore.rsf:11.1.0.7.0,oracle.oraolap:11.1.0.7.0,oracle.oraolap.api:11.1.0.7.0," +
                                 "oracle.oraolap.dbscripts:11.1.0.7.0,oracle.oraolap.mgmt:11.1.0.7.0,oracle.ordim.client:11.1.0.7.0," +
                                 "oracle.ordim.jai:11.1.0.7.0,oracle.ordim.server:11.1.0.7.0,oracle.ovm:11.1.0.7.0,oracle.precomp.common:11.1.0.7.0," +
                                 "oracle.rdbms.companion:11.1.0.7.0,oracle.rdbms.dbscripts:11.1.0.7.0,oracle.rdbms.dv.oc4j:11.1.0.7.0," +
                                 "oracle.rdbms.dv:11.1.0.7.0,oracle.rdbms.hs_common:11.1.0.7.0,oracle.rdbms.hsodbc:11.1.0.7.0,oracle.rdbms.ic:11.1.0.7.0," +
                                 "oracle.rdbms.install.seeddb.sample_schema:11.1.0.7.0,oracle.rdbms.install.seeddb:11.1.0.7.0,oracle.rdbms.rman:11.1.0.7.0," +
                                 "oracle.rdbms.install.common:11.1.0.7.0,oracle.rdbms.scheduler:11.1.0.7.0,oracle.rdbms.tg4adbs:11.1.0.7.0," +
                                 "oracle.rdbms.tg4ifmx:11.1.0.7.0,oracle.rdbms.tg4ims:11.1.0.7.0,oracle.rdbms.tg4msql:11.1.0.7.0,oracle.rdbms.tg4sybs:11.1.0.7.0," +
                                 "oracle.rdbms.tg4tera:11.1.0.7.0,oracle.rdbms.tg4vsam:11.1.0.7.0,oracle.rdbms.util:11.1.0.7.0,oracle.rdbms:11.1.0.7.0," +
                                 "oracle.sdo.companion:11.1.0.7.0,oracle.sdo.locator:11.1.0.7.0,oracle.sdo:11.1.0.7.0,oracle.server:11.1.0.7.0,oracle.slax.rsf:11.1.0.7.0," +
                                 "oracle.sqlj.companion:11.1.0.7.0,oracle.sqlj.sqljruntime:11.1.0.7.0,oracle.sqlj:11.1.0.7.0,oracle.sqlplus.ic:11.1.0.7.0," +
                                 "oracle.sqlplus.rsf:11.1.0.7.0,oracle.sqlplus:11.1.0.7.0,oracle.tg:11.1.0.7.0,oracle.tg4drda:11.1.0.7.0," +
                                 "oracle.xdk.companion:11.1.0.7.0,oracle.xdk.parser.java:11.1.0.7.0,oracle.xdk.rsf:11.1.0.7.0,oracle.xdk.xquery:11.1.0.7.0," +
                                 "oracle.xdk:11.1.0.7.0,oracle.dbjava.ucp:11.1.0.7.0,oracle.isearch.rdbms:11.1.0.7.0,oracle.ldap.admin:11.1.0.7.0,oracle.rdbms.install.plugins:11.1.0.7.0," +
                                 "oracle.dbjava.jdbc:11.1.0.7.0,oracle.network.aso:11.1.0.7.0,oracle.wwg.plsql:11.1.0.7.0,oracle.rdbms.rsf.ic:11.1.0.7.0,oracle.rdbms.oci:11.1.0.7.0," +
                                 "oracle.odbc:11.1.0.7.0,oracle.clrintg.ode_net:11.1.0.7.0,oracle.clrintg.ode_net_2:11.1.0.7.0,oracle.javavm.companion:11.1.0.7.0," +
                                 "oracle.ntmgmtobjs:11.1.0.7.0,oracle.ntoledb:11.1.0.7.0,oracle.ntoledb.odp_net:11.1.0.7.0,oracle.ntoledb.odp_net_2:11.1.0.7.0," +
                                 "oracle.ntoramts:11.1.0.7.0,oracle.ntrdbms.admin:11.1.0.7.0,oracle.ntrdbms.perfmon:11.1.0.7.0,oracle.ordim.annotator:11.1.0.7.0," +
                                 "oracle.pg4appc:11.1.0.7.0,oracle.precomp.companion:11.1.0.7.0,oracle.precomp.lang:11.1.0.7.0,oracle.precomp.rsf:11.1.0.7.0," +
                                 "oracle.rdbms.dm:11.1.0.7.0,oracle.rdbms.lbac:11.1.0.7.0,oracle.rdbms.olap:11.1.0.7.0,oracle.rdbms.plsql:11.1.0.7.0," +
                                 "oracle.rdbms.rat:11.1.0.7.0,oracle.tg4drda.tcp:11.1.0.7.0,oracle.pg4mq:11.1.0.7.0,oracle.ordim.rdbms:11.1.0.7.0,oracle.rdbms.crs:11.1.0.7.0," +
                                 "oracle.rdbms.locator:11.1.0.7.0,oracle.rdbms.partitioning:11.1.0.7.0,oracle.rdbms.lg_common:11.1.0.7.0,oracle.oo4o:11.1.0.7.0," +
                                 "oracle.ntrdbms.oraconfig:11.1.0.7.0,oracle.ldap.ssl:11.1.0.7.0,oracle.rsf.hybrid:11.1.0.7.0,oracle.network.listener:11.1.0.7.0," +
                                 "oracle.perlint:5.8.3.0.4p,oracle.sysman.console.db:11.1.0.7.0,oracle.sysman.console.emcp:11.1.0.7.0," +
                                 "oracle.sysman.plugin.db.main.repository:11.1.0.7.0,oracle.sysman.plugin.db.main.agent:11.1.0.7.0,oracle.sysman.agent:10.2.0.4.1," +
                                 "oracle.sysman.common:10.2.0.4.1,oracle.sysman.paf:10.2.0.4.1,oracle.sysman.oms.core:10.2.0.4.1,oracle.sysman.agent.core:10.2.0.4.1," +
                                 "oracle.sysman.common.core:10.2.0.4.1,oracle.sysman.repository.core:10.2.0.4.1,oracle.owb.client:11.1.0.7.0,oracle.owb.server:11.1.0.7.0,oracle.rsf:11.1.0.7.0}";
    }


}
