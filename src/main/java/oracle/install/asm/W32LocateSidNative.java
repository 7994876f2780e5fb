/*
 * Loads SID_Queries.dll from the scratch path's ext/bin folder on first class initialization and
 * exposes the native SID-to-home query.
 */
package oracle.install.asm;

import java.io.File;

import oracle.sysman.oii.oiil.OiilNativeException;

public class W32LocateSidNative
{
static
{
   System.load (System.getProperty("oracle.installer.scratchPath")+File.separator+"ext"+File.separator+"bin"+File.separator+"SID_Queries.dll");
}
public native String[] w32LocateSidHome() throws OiilNativeException;
}
