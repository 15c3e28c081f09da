/*
 * Lowercase action names for closing, validating, saving, importing and exporting; equals
 * comparisons against them are case-sensitive.
 */
package es.altenor.customReports.model.constants;

public class ConstantesToolbarParametrizados
{
	public static final String CERRAR = "cerrar";
	public static final String VALIDAR = "validar";
	public static final String GUARDAR ="guardar";
	public static final String IMPORTAR = "importar";
	public static final String EXPORTAR ="exportar";
}
