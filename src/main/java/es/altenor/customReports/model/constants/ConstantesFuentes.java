/*
 * Holds font-related names: keys for application fonts, the font family names in use, and the
 * default family for each platform.
 */
package es.altenor.customReports.model.constants;

public class ConstantesFuentes{
	/**
	 * These values are key names for fonts used in the application, not font family names.
	 */
	public static final String strTeclasRapidasFont= "teclasRapidasFont";
	public static final String strTreeItemFont = "treeItemFont";
	public static final String strAplicacionFont = "fuenteAplicacion";
	public static final String strAplicacionFontBold = "fuenteAplicacionBold";
	public static final String strAparienciaFont = "fuenteApariencia";
	
	public static final String strFuenteHelvetica = "Helvetica";
	public static final String strFuenteArial = "Arial";
	public static final String strFuenteTahoma = "Tahoma";
	public static final String strFuenteLucida="Lucida Console";
	public static final String strFuenteFutura="Futura";
	public static final String STR_FUENTE_SANS= "Sans";//linux
	
	/**
	 * The defaults point to the family constants above, so FAMILIA_FUENTE_DEFECTO is "Tahoma", the
	 * Mac default is "Futura" and the Linux default is "Sans".
	 */
	public static final String FAMILIA_FUENTE_DEFECTO= strFuenteTahoma;
	public static final String FAMILIA_FUENTE_DEFECTO_MAC= strFuenteFutura;
	public static final String FAMILIA_FUENTE_DEFECTO_LINUX= STR_FUENTE_SANS;
	 
}
