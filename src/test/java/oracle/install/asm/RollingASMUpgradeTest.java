/*
 * Tests the rolling ASM upgrade plug-in by pointing EnumerateHomesWithSID at a temporary oratab,
 * or at a registry answer file under the Windows platform code, and then running the plug-in
 * through the calls an installer makes. Each test checks three results: the enable property, the
 * SHOW_CUSTOM_TREE_PAGE variable and the installer's dependency_list argument. The static oratab
 * path, platform code, property, singleton arguments and registry file are shared by all tests, so
 * reset restores each after every test.
 */
package oracle.install.asm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.sysman.oii.oiic.OiicInstaller;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RollingASMUpgradeTest
{
   private static final String PROPERTY = "oracle.installer.enableRollingUpgrade";
   /**
    * The Windows test writes SID=home lines here as the native query's answer; the environment
    * variable must be set before the class loads, or Path.of fails.
    */
   private static final Path REGISTRY = Path.of(System.getenv("SID_QUERIES_REGISTRY"));
   /**
    * JUnit builds a new instance for each test, so these fields capture the static values as they
    * stood before that test.
    */
   private final String savedOratab = EnumerateHomesWithSID.ORAFILE_LOC;
   private final int savedPlatform = EnumerateHomesWithSID.platID;
   /**
    * This is the installer singleton's own map, not a copy, so anything the plug-in puts in it
    * outlives the test until reset clears it.
    */
   private final Map<String, String> args = OiicInstaller.getOiicInstallerInstance().getCommandLineArgs();
   private final OiisVariableOwner variables = new OiisVariableOwner();

   @TempDir
   Path dir;

   @AfterEach
   void reset() throws IOException
   {
      EnumerateHomesWithSID.ORAFILE_LOC = savedOratab;
      EnumerateHomesWithSID.platID = savedPlatform;
      System.clearProperty(PROPERTY);
      args.clear();
      // Removing the file stops a later Windows-path test from reading this test's answer.
      Files.deleteIfExists(REGISTRY);
   }

   private void oratab(String... lines) throws IOException
   {
      Path file = dir.resolve("oratab");
      Files.write(file, List.of(lines));
      EnumerateHomesWithSID.ORAFILE_LOC = file.toString();
   }

   private String install(String oracleHome)
   {
      // SHOW_CUSTOM_TREE_PAGE starts as TRUE so a test can see whether the plug-in turned it to
      // FALSE.
      variables.defineVariable("ORACLE_HOME", oracleHome);
      variables.defineVariable("SHOW_CUSTOM_TREE_PAGE", Boolean.TRUE);
      return runPlugin();
   }

   private String runPlugin()
   {
      RollingASMUpgrade plugin = new RollingASMUpgrade();
      plugin.setContext(variables);
      plugin.setInstallInventory(new OiiiInstallInventory());
      plugin.doOperation("");
      // Null here means the plug-in never set the property.
      return System.getProperty(PROPERTY);
   }

   @Test
   void asmHomeAsOracleHomeEnablesRollingUpgrade() throws IOException
   {
      oratab("+ASM1:/u01/app/grid:N", "orcl:/u01/app/db:N");
      // The mixed-case home is expected to match the oratab's lower-case grid home.
      assertEquals("true", install("/U01/APP/Grid"));
      assertEquals(Boolean.FALSE, variables.getVariable("SHOW_CUSTOM_TREE_PAGE").getValue());
      assertEquals(new RollingASMUpgrade().constuctDepPatchesString(), args.get("dependency_list"));
   }

   @Test
   void anotherHomeDisablesRollingUpgrade() throws IOException
   {
      oratab("+ASM1:/u01/app/grid:N", "orcl:/u01/app/db:N");
      assertEquals("false", install("/u01/app/other"));
      assertNull(args.get("dependency_list"));
   }

   @Test
   void databaseInAsmHomeLeavesPropertyAlone() throws IOException
   {
      oratab("+ASM1:/u01/app/grid:N", "orcl:/u01/app/grid:N");
      // A database sharing the ASM home means no decision: the property stays unset and the tree
      // page stays shown.
      assertNull(install("/u01/app/grid"));
      assertEquals(Boolean.TRUE, variables.getVariable("SHOW_CUSTOM_TREE_PAGE").getValue());
   }

   @Test
   void oratabRules() throws IOException
   {
      // Comment, empty and blank lines are skipped.
      oratab("# +ASM2:/u01/app/old:N", "", "   ", "+ASM1:/u01/app/grid:N");
      Properties homes = new EnumerateHomesWithSID().detect();
      assertEquals(Map.of("+ASM1", "/u01/app/grid"), homes);

      // An entry with an empty home makes detect give null, as a missing file does.
      oratab("+ASM1:/u01/app/grid:N", "orcl::N");
      assertNull(new EnumerateHomesWithSID().detect());
      EnumerateHomesWithSID.ORAFILE_LOC = dir.resolve("missing").toString();
      assertNull(new EnumerateHomesWithSID().detect());
      assertNull(install("/u01/app/grid"));
   }

   @Test
   void sidPatternTakesNumberedAsmInstancesOnly()
   {
      Properties homes = new Properties();
      homes.put("+ASM", "/a");
      homes.put("+ASM0", "/b");
      homes.put("orcl", "/c");
      // Neither bare +ASM nor +ASM0 counts as an ASM instance, yet /b is still a listed home.
      assertNull(new RollingASMUpgrade().getASMHome(homes));
      assertTrue(new RollingASMUpgrade().isConcurrentHome(homes, "/b"));
      homes.put("+ASM12", "/d");
      assertEquals("/d", new RollingASMUpgrade().getASMHome(homes));
   }

   @Test
   void errorPathsThrowNothingAndLeavePropertyAlone() throws IOException
   {
      oratab("+ASM1:/u01/app/grid:N");
      // Without a context, doOperation throws nothing and sets nothing.
      new RollingASMUpgrade().doOperation("");
      assertNull(System.getProperty(PROPERTY));

      // ORACLE_HOME alone, with no tree-page variable, still sets no property and no dependency
      // list.
      variables.defineVariable("ORACLE_HOME", "/u01/app/grid");
      assertNull(runPlugin());
      assertNull(args.get("dependency_list"));
   }

   @Test
   void windowsDetectReadsTheNativeQuery() throws IOException
   {
      // 912 is the Windows platform code, which switches detection to the registry query.
      EnumerateHomesWithSID.platID = 912;
      Files.write(REGISTRY, List.of("+ASM1=C:\\app\\grid", "orcl=C:\\app\\db"));
      assertEquals(Map.of("+ASM1", "C:\\app\\grid", "orcl", "C:\\app\\db"), new EnumerateHomesWithSID().detect());
      assertEquals("true", install("C:\\app\\grid"));

      // With no registry answer, detect gives an empty map rather than null.
      Files.delete(REGISTRY);
      assertEquals(Map.of(), new EnumerateHomesWithSID().detect());
   }
}
