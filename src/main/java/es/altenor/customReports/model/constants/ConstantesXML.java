/*
 * XML encoding name UTF-8 and version string 1.0 as constants.
 */
package es.altenor.customReports.model.constants;

public class ConstantesXML
{
	public static final String CODIFICACION_XML ="UTF-8";
	public static final String VERSION_XML = "1.0";
}
