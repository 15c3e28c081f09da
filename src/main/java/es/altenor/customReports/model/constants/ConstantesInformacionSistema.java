/*
 * Lowercase operating-system and architecture labels; "windows" is a prefix of "windows 7", so a
 * prefix test matches both.
 */
package es.altenor.customReports.model.constants;

public class ConstantesInformacionSistema
{
	public static final String strWindows= "windows";
	public static final String strUnix ="unix";
	public static final String strMac="mac";
	public static final String strLinux ="linux";
	public static final String strWindows7 = "windows 7";
	public static final String strX86 = "x86";
}
