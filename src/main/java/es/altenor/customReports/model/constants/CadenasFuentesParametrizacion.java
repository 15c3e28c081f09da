/*
 * Holds the fixed menu texts for the default font configuration submenu: a title, and one option
 * each for text, number and date fields.
 */
package es.altenor.customReports.model.constants;

public class CadenasFuentesParametrizacion {
	// Textos submenus , gestión parametrizacion
	//* Gestion fuente por defecto
	public static final String STR_TITULO_MENU_CONFIGURACION_FUENTE= "Configuracion global por defecto para fuentes";
	public static final String STR_OPCION_FUENTE_TEXTO= "Fuente para campos de tipo texto";
	public static final String STR_OPCION_FUENTE_NUMERO= "Fuente para campos de tipo numero";
	public static final String STR_OPCION_FUENTE_FECHA= "Fuente para campos de tipo fecha";
}
