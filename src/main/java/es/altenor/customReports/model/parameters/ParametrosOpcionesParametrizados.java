/*
 * Holds static, non-final settings for server font size, editor screen margins and a barcode error
 * code, so any class can read or reassign them at runtime.
 */
package es.altenor.customReports.model.parameters;

public class ParametrosOpcionesParametrizados {

	public static int I_ALTO_FUENTE_SERVIDOR = 16;
	public static int I_ANCHO_FUENTE_SERVIDOR = 16;
	// Margenes de diseño para el editor
	public static int I_MARGEN_IZQUIERDO_PANTALLA = 20;
	public static int I_MARGEN_DERECHO_PANTALLA = 20;
	public static int I_MARGEN_SUPERIOR_PANTALLA = 70;
	public static int I_MARGEN_INFERIOR_PANTALLA = 25;

	public static int I_ERROR_CODIGO_BARRAS = -1;

}
