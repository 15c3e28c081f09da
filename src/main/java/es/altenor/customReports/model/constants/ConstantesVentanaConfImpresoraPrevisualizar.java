/*
 * Three distinct int codes, 0 to 2: save fixed, save on printing, discard.
 */
package es.altenor.customReports.model.constants;

public class ConstantesVentanaConfImpresoraPrevisualizar
{
	public static final int iOpcionGuardarFijo = 0;
	public static final int iOpcionGuardarAlImprimir = 1;
	public static final int iOpcionDescartar = 2;
}
