/*
 * String constants whose names mark them as tag and attribute names for a label and
 * parametrizable-document template. They are grouped by page configuration, label grid, field
 * placement, font and colour, decimal-part font, page body, line borders, masks, print-zone
 * identifiers, detail text and conditions. STR_TAG_ prefixes tag names and STR_ATRIBUTO_ prefixes
 * attribute names, though some groups use other prefixes such as STR_CONDICION_ and
 * STR_IDENTIFICADOR_. Values mix capitalised and lowercase forms, so any string comparison must
 * keep the exact case.
 */
package es.altenor.customReports.model.constants;

public class ConstantesPlantillaEtiquetasYDocParametrizables
{
	
	/**
	 * Same value as ConstantesPlantillaTickets.STR_TAG_CONFIGURACION, so both classes name this
	 * tag identically.
	 */
	public static final String STR_TAG_CONFIGURACION="Configuracion";
	public static final String STR_TAG_PAGINA="pagina";
	public static final String STR_ATRIBUTO_FORMATO="formato";
	public static final String STR_ATRIBUTO_ORIENTACION="orientacion";
	/**
	 * STR_ATRIBUTO_ANCHO and STR_ATRIBUTO_ANCHO_CAMPO below share the value "ancho", and the two
	 * alto constants share "alto", so the value alone does not tell a page size from a field size.
	 */
	public static final String STR_ATRIBUTO_ANCHO="ancho";
	public static final String STR_ATRIBUTO_ALTO="alto";
	public static final String STR_ATRIBUTO_PAPEL_CONTINUO="papelContinuo";
	public static final String STR_ATRIBUTO_MODO_APAISADO="modoApaisado";
	public static final String STR_ATRIBUTO_MARTEN_SUPERIOR="margen_superior_pagina";
	public static final String STR_ATRIBUTO_MARTEN_INFERIOR="margen_inferior_pagina";
	public static final String STR_ATRIBUTO_MARGEN_DERECHO_PAG= "margen_derecho_pagina";
	public static final String STR_ATRIBUTO_MARGEN_IZQUIERDO_PAG= "margen_izquierdo_pagina";
	public static final String STR_ATRIBUTO_REVERSO = "configurar_reverso";
	public static final String STR_ATRIBUTO_DEBUG = "modoDebug";
	
	public static final String STR_TAG_ETIQUETA="etiqueta";
	public static final String STR_ATRIBUTO_FILAS="filas";
	public static final String STR_ATRIBUTO_COLUMNAS="columnas";
	public static final String STR_ATRIBUTO_MARGEN_HORIZONTAL="margen_horizontal";
	public static final String STR_ATRIBUTO_MARGEN_VERTICAL="margen_vertical";
	
	/**
	 * From Campo to opcionTipo, these field constants repeat value for value the field constants
	 * of ConstantesPlantillaTickets.
	 */
	public static final String STR_TAG_CAMPO ="Campo";
	public static final String STR_ATRIBUTO_ID_CAMPO="idCampo";
	public static final String STR_ATRIBUTO_VALOR_CAMPO="valor";
	public static final String STR_ATRIBUTO_ANCHO_CAMPO="ancho";
	public static final String STR_ATRIBUTO_ALTO_CAMPO="alto";
	public static final String STR_ATRIBUTO_POSICION_X_CAMPO="posicionX";
	public static final String STR_ATRIBUTO_POSICION_Y_CAMPO="posicionY";
	public static final String STR_ATRIBUTO_TIPO_CAMPO="tipoCampo";
	public static final String STR_ATRIBUTO_OPCION_TIPO="opcionTipo";
	public static final String STR_TAG_CAMPO_REVERSO= "campo_reverso";
	public static final String STR_ATRIBUTO_TIPO_CUERPO="tipoCuerpo";
	
	public static final String STR_ATRIBUTO_FUENTE_CAMPO="fuente";
	public static final String STR_ATRIBUTO_TAMANIO_FUENTE_CAMPO="tamanioFuente";
	public static final String STR_ATRIBUTO_COLOR_VERDE_CAMPO="verde";
	public static final String STR_ATRIBUTO_COLOR_AZUL_CAMPO="azul";
	public static final String STR_ATRIBUTO_COLOR_ROJO_CAMPO="rojo";
	public static final String STR_ATRIBUTO_ESTILO_FUENTE_CAMPO= "estilo";
	
	/**
	 * Each decimal attribute is the matching field font or colour attribute with a Decimal suffix,
	 * so fuente becomes fuenteDecimal and estilo becomes estiloDecimal.
	 */
	public static final String STR_ATRIBUTO_FUENTE_DECIMAL="fuenteDecimal";
	public static final String STR_ATRIBUTO_TAMANIO_FUENTE_DECIMAL="tamanioFuenteDecimal";
	public static final String STR_ATRIBUTO_ESTILO_FUENTE_DECIMAL="estiloDecimal";
	public static final String STR_ATRIBUTO_COLOR_VERDE_DECIMAL="verdeDecimal";
	public static final String STR_ATRIBUTO_COLOR_AZUL_DECIMAL="azulDecimal";
	public static final String STR_ATRIBUTO_COLOR_ROJO_DECIMAL="rojoDecimal";
	
	public static final String STR_ATRIBUTO_MASCARA_BARCODE="mascara";

	public static final String STR_ATRIBUTO_ANCHO_CUERPO_PAG= "ancho_cuerpo_pagina";
	public static final String STR_ATRIBUTO_ALTO_CUERPO_PAG= "alto_cuerpo_pagina";
	public static final String STR_ATRIBUTO_POS_X_CUERPO_PAG= "PosX_cuerpo";
	public static final String STR_ATRIBUTO_POS_Y_CUERPP_PAG= "PosY_cuerpo";
	
	/**
	 * Four border tags, one per side, sit alongside the line-height attributes alto_linea and
	 * alto_linea_extra.
	 */
	public static final String STR_TAG_PROPIEDADES_LINEA= "propieades_lineas";
	public static final String STR_TAG_BORDE_SUPERIOR_LINEA= "borde_superior_linea";
	public static final String STR_TAG_BORDE_IQUIERDO_LINEA= "borde_izquierdo_linea";
	public static final String STR_TAG_BORDE_DERECHO_LINEA= "borde_derecho_linea";
	public static final String STR_TAG_BORDE_INFERIOR_LINEA= "borde_inferior_linea";
	public static final String STR_ATRIBUTO_ALTO_LINEA= "alto_linea";
	public static final String STR_ATRIBUTO_ALTO_LINEA_EXTRA= "alto_linea_extra";
	
	public static final String STR_TAG_LINEA= "Linea";
	
	/**
	 * mascara_fecha and mascara_numero, like noRepetir below, carry the same text as in
	 * ConstantesPlantillaTickets; editing one class alone makes the two templates' attribute names
	 * differ.
	 */
	public static final String STR_ATRIBUTO_MASCARA_FECHA= "mascara_fecha";
	public static final String STR_ATRIBUTO_MASCARA_NUMERO= "mascara_numero";
	public static final String STR_ATRIBUTO_FORMATO_IMPRESION_CELDAS= "formato_impresion_celdas";

	public static final String STR_ATRIBUTO_ZONA_IMPRESION= "zona_impresion";
	/**
	 * These three identifiers are plain names with no delimiters, unlike the @{logo} token in
	 * ConstantesParametrizacion.
	 */
	public static final String STR_IDENTIFICADOR_NUM_PAG="nPag";
	public static final String STR_IDENTIFICADOR_TOT_PAG="totPag";
	public static final String STR_IDENTIFICADOR_FECHA_IMPRESION="fechaImpresion";
	
	public static final String STR_ATRIBUTO_VERSION ="version";
	public static final String STR_ATRIBUTO_CAMPO_DETALLE="campo_detalle";
	public static final String STR_ATRIBUTO_ALTO_TEXTO_DETALLE="alto_texto_detalle";
	public static final String STR_ATRIBUTO_ANCHO_TEXTO_DETALLE="ancho_texto_detalle";
	public static final String STR_ATRIBUTO_POSICION_X_TEXTO_DETALLE="posicion_x_texto_detalle";
	public static final String STR_ATRIBUTO_POSICION_Y_TEXTO_DETALLE="posicion_y_texto_detalle";
	
	/**
	 * A condition carries a result, a type, a minimum and a maximum bound, a result type, a date
	 * mask and a value type.
	 */
	public static final String STR_TAG_CONDICION="condicion";	
	public static final String STR_CONDICION_RESULTADO = "resultado";
	public static final String STR_CONDICION_TIPO = "tipo";
	public static final String STR_CONDICION_MINIMO = "minimo";
	public static final String STR_CONDICION_MAXIMO = "maximo";
	public static final String STR_CONDICION_TIPO_RESULTADO = "tipoResultado";
	
	public static final String STR_CONDICION_MASCARA_FECHA="mascaraFecha";
	public static final String STR_CONDICION_TIPO_VALOR="tipoValor";
	
	public static final String STR_ATRIBUTO_MASCARA_PAGINA="mascara_pag";
	public static final String STR_ATRIBUTO_NO_REPETIR="noRepetir";
	public static final String STR_ATRIBUTO_ALINEACION="alineacion";
}
