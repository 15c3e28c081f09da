/*
 * String constants whose names mark them as tag and attribute names for a ticket template: width
 * and character mode, margins, numbered sequences, header, footer and lines, plus per-field
 * placement, font, colour and masks. The field entries share their values with
 * ConstantesPlantillaEtiquetasYDocParametrizables, while line formatting uses
 * formato_impresion_lineas where that class has formato_impresion_celdas.
 */
package es.altenor.customReports.model.constants;

public class ConstantesPlantillaTickets
{
	public static final String STR_TAG_CONFIGURACION="Configuracion";
	public static final String STR_ATRIBUTO_VERSION ="version";
	public static final String STR_TAG_TICKET ="Ticket";
	/**
	 * Shares the value "ancho" with STR_ATRIBUTO_ANCHO_CAMPO, so the text alone does not tell
	 * ticket width from field width.
	 */
	public static final String STR_ATRIBUTO_ANCHO ="ancho";
	public static final String STR_ATRIBUTO_MODO_CARACTER ="modo_caracter";
	public static final String STR_ATRIBUTO_MARGEN_DERECHO ="margen_derecho";
	public static final String STR_ATRIBUTO_MARGEN_IZQUIERDO ="margen_izquierdo";
	public static final String STR_TAG_SECUENCIAS ="Secuencias";
	public static final String STR_TAG_SECUENCIA ="Secuencia";
	/**
	 * A sequence carries num and valor; valor is also the value of STR_ATRIBUTO_VALOR_CAMPO, so
	 * the same text names both a sequence value and a field value.
	 */
	public static final String STR_ATRIBUTO_NUM_SECUENCIA ="num";
	public static final String STR_ATRIBUTO_VALOR_SECUENCIA ="valor";
	public static final String STR_TAG_CABECERA ="Cabecera";
	public static final String STR_ATRIBUTO_ALTO_CABECERA="alto_cabecera";
	public static final String STR_TAG_PIE ="Pie";
	public static final String STR_ATRIBUTO_ALTO_PIE ="alto_pie";
	/**
	 * alto_linea matches STR_ATRIBUTO_ALTO_LINEA in the label template class.
	 */
	public static final String STR_ATRIBUTO_ALTO_LINEA ="alto_linea";
	public static final String STR_TAG_LINEAS= "Lineas";
	
	public static final String STR_TAG_CAMPO ="Campo";
	public static final String STR_ATRIBUTO_ID_CAMPO="idCampo";
	public static final String STR_ATRIBUTO_VALOR_CAMPO="valor";
	public static final String STR_ATRIBUTO_ANCHO_CAMPO="ancho";
	public static final String STR_ATRIBUTO_ALTO_CAMPO="alto";
	public static final String STR_ATRIBUTO_POSICION_X_CAMPO="posicionX";
	public static final String STR_ATRIBUTO_POSICION_Y_CAMPO="posicionY";
	public static final String STR_ATRIBUTO_TIPO_CAMPO="tipoCampo";
	public static final String STR_ATRIBUTO_OPCION_TIPO="opcionTipo";
	
	public static final String STR_ATRIBUTO_FUENTE_CAMPO="fuente";
	public static final String STR_ATRIBUTO_TAMANIO_FUENTE_CAMPO="tamanioFuente";
	public static final String STR_ATRIBUTO_COLOR_VERDE_CAMPO="verde";
	public static final String STR_ATRIBUTO_COLOR_AZUL_CAMPO="azul";
	public static final String STR_ATRIBUTO_COLOR_ROJO_CAMPO="rojo";
	public static final String STR_ATRIBUTO_ESTILO_FUENTE_CAMPO= "estilo";	
	public static final String STR_ATRIBUTO_MASCARA_BARCODE="mascara";
	public static final String STR_ATRIBUTO_MASCARA_FECHA= "mascara_fecha";
	public static final String STR_ATRIBUTO_FORMATO_IMPRESION_LINEA= "formato_impresion_lineas";
	
	public static final String STR_ATRIBUTO_NO_REPETIR="noRepetir";
	public static final String STR_ATRIBUTO_MASCARA_NUMERO= "mascara_numero";


}
