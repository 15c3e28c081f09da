/*
 * Collects the key names used to read and write settings in the user properties file. The keys
 * cover saved printers, grid print layout and fonts, where previews are stored, default fonts for
 * documents, labels and tickets, and error counters. Each font setting is split into six keys:
 * family, size, style, and separate red, green and blue components, so a colour is rebuilt from
 * three entries. The values are plain strings, so renaming one means values already saved under
 * the old key are no longer found.
 */
package es.altenor.customReports.model.constants;

/**
 * Clase con las constantes utilizadas para leer/guardar informacion en el fichero properties properties.properties
 */
public class ConstantesFicheroPropiedadesUsuario {
	/**
	 * There is one saved-printer key for label printing and one for grid printing, so each can
	 * remember a different printer.
	 */
	public static final String IMPRESORA_GUARDADA_ETIQUETAS= "impresora_etiquetas";
	public static final String IMPRESORA_GUARDADA_GRIDS= "impresora_grids";
	
	// Configuracion de impresion de grids
	public static final String CONFIG_IMPRE_GRID_PAPEL= "grid_papel";
	/**
	 * Grid page layout is stored as paper, orientation, and four separate margin keys: left,
	 * right, top and bottom.
	 */
	public static final String CONFIG_IMPRE_GRID_ORIENTACION= "grid_orientacion";
	public static final String CONFIG_IMPRE_GRID_MARGEN_IZQ= "grid_margen_izq";
	public static final String CONFIG_IMPRE_GRID_MARGEN_DCH= "grid_margen_dch";
	public static final String CONFIG_IMPRE_GRID_MARGEN_SUP= "grid_margen_sup";
	public static final String CONFIG_IMPRE_GRID_MARGEN_INF= "grid_margen_inf";
	
	/**
	 * The grid header font uses the six-key pattern: family, size, style, then the red, green and
	 * blue colour components.
	 */
	public static final String CONFIG_IMPRE_GRID_FUENTE_CABECERA= "grid_fuente_cabecera";
	public static final String CONFIG_IMPRE_GRID_TAMANIO_CABECERA= "grid_tamanio_cabecera";
	public static final String CONFIG_IMPRE_GRID_ESTILO_CABECERA= "grid_estilo_cabecera";
	public static final String CONFIG_IMPRE_GRID_ROJO_CABECERA= "grid_rojo_cabecera";
	public static final String CONFIG_IMPRE_GRID_VERDE_CABECERA= "grid_verde_cabecera";
	public static final String CONFIG_IMPRE_GRID_AZUL_CABECERA= "grid_azul_cabecera";
	
	/**
	 * The grid row font has the same six keys as the header, so rows and headers can be styled
	 * independently.
	 */
	public static final String CONFIG_IMPRE_GRID_FUENTE_FILAS= "grid_fuente_filas";
	public static final String CONFIG_IMPRE_GRID_TAMANIO_FILAS= "grid_tamanio_filas";
	public static final String CONFIG_IMPRE_GRID_ESTILO_FILAS= "grid_estilo_filas";
	public static final String CONFIG_IMPRE_GRID_ROJO_FILAS= "grid_rojo_filas";
	public static final String CONFIG_IMPRE_GRID_VERDE_FILAS= "grid_verde_filas";
	public static final String CONFIG_IMPRE_GRID_AZUL_FILAS= "grid_azul_filas";

	// Informacion sobre la impresion en pantalla
	public static final String TIPO_ALMACENAMIENTO_IMPRESORA_PREVISUALIZAR= "almacenamiento_impresora_previsualizar";
	/**
	 * This pairs with the storage-type key above, one saying how the preview printer output is
	 * kept and this one where.
	 */
	public static final String LUGAR_ALMACENAMIENTO_IMPRESORA_PREVISUALIZAR= "directorio_almacenamiento_impresora_previsualizar";
	
	// Fuente textos documentos
	public static final String STR_FAMILIA_FUENTE_TEXTO_DOCUMENTOS= "familia_fuente_texto_documentos";
	/**
	 * Default fonts for document fields come in three groups of six keys: text, date and number,
	 * matching the three value kinds a condition can hold.
	 */
	public static final String STR_TAMANIO_FUENTE_TEXTO_DOCUMENTOS= "tamanio_fuente_texto_documentos";
	public static final String STR_ESTILO_FUENTE_TEXTO_DOCUMENTOS= "estilo_fuente_texto_documentos";
	public static final String STR_ROJO_FUENTE_TEXTO_DOCUMENTOS= "rojo_fuente_texto_documentos";
	public static final String STR_VERDE_FUENTE_TEXTO_DOCUMENTOS= "verde_fuente_texto_documentos";
	public static final String STR_AZUL_FUENTE_TEXTO_DOCUMENTOS= "azul_fuente_texto_documentos";
	
	/**
	 * Date fields in documents have their own font, separate from text and number fields.
	 */
	public static final String STR_FAMILIA_FUENTE_FECHA_DOCUMENTOS= "familia_fuente_fecha_documentos";
	public static final String STR_TAMANIO_FUENTE_FECHA_DOCUMENTOS= "tamanio_fuente_fecha_documentos";
	public static final String STR_ESTILO_FUENTE_FECHA_DOCUMENTOS= "estilo_fuente_fecha_documentos";
	public static final String STR_ROJO_FUENTE_FECHA_DOCUMENTOS= "rojo_fuente_fecha_documentos";
	public static final String STR_VERDE_FUENTE_FECHA_DOCUMENTOS= "verde_fuente_fecha_documentos";
	public static final String STR_AZUL_FUENTE_FECHA_DOCUMENTOS= "azul_fuente_fecha_documentos";
	
	/**
	 * Number fields in documents complete the three document font groups.
	 */
	public static final String STR_FAMILIA_FUENTE_NUMERO_DOCUMENTOS= "familia_fuente_numero_documentos";
	public static final String STR_TAMANIO_FUENTE_NUMERO_DOCUMENTOS= "tamanio_fuente_numero_documentos";
	public static final String STR_ESTILO_FUENTE_NUMERO_DOCUMENTOS= "estilo_fuente_numero_documentos";
	public static final String STR_ROJO_FUENTE_NUMERO_DOCUMENTOS= "rojo_fuente_numero_documentos";
	public static final String STR_VERDE_FUENTE_NUMERO_DOCUMENTOS= "verde_fuente_numero_documentos";
	public static final String STR_AZUL_FUENTE_NUMERO_DOCUMENTOS= "azul_fuente_numero_documentos";
	
	/*Fuente textos etiquetas */
	public static final String STR_FAMILIA_FUENTE_TEXTO_ETIQUETAS= "familia_fuente_texto_etiquetas";
	/**
	 * Label fonts repeat the text, date and number groups with the suffix "etiquetas" in place of
	 * "documentos".
	 */
	public static final String STR_TAMANIO_FUENTE_TEXTO_ETIQUETAS= "tamanio_fuente_texto_etiquetas";
	public static final String STR_ESTILO_FUENTE_TEXTO_ETIQUETAS= "estilo_fuente_texto_etiquetas";
	public static final String STR_ROJO_FUENTE_TEXTO_ETIQUETAS= "rojo_fuente_texto_etiquetas";
	public static final String STR_VERDE_FUENTE_TEXTO_ETIQUETAS= "verde_fuente_texto_etiquetas";
	public static final String STR_AZUL_FUENTE_TEXTO_ETIQUETAS= "azul_fuente_texto_etiquetas";
	
	/**
	 * Label date font keys follow the same six-key order as the other groups.
	 */
	public static final String STR_FAMILIA_FUENTE_FECHA_ETIQUETAS= "familia_fuente_fecha_etiquetas";
	public static final String STR_TAMANIO_FUENTE_FECHA_ETIQUETAS= "tamanio_fuente_fecha_etiquetas";
	public static final String STR_ESTILO_FUENTE_FECHA_ETIQUETAS= "estilo_fuente_fecha_etiquetas";
	public static final String STR_ROJO_FUENTE_FECHA_ETIQUETAS= "rojo_fuente_fecha_etiquetas";
	public static final String STR_VERDE_FUENTE_FECHA_ETIQUETAS= "verde_fuente_fecha_etiquetas";
	public static final String STR_AZUL_FUENTE_FECHA_ETIQUETAS= "azul_fuente_fecha_etiquetas";
	
	/**
	 * Label number font keys close the label groups.
	 */
	public static final String STR_FAMILIA_FUENTE_NUMERO_ETIQUETAS= "familia_fuente_numero_etiquetas";
	public static final String STR_TAMANIO_FUENTE_NUMERO_ETIQUETAS= "tamanio_fuente_numero_etiquetas";
	public static final String STR_ESTILO_FUENTE_NUMERO_ETIQUETAS= "estilo_fuente_numero_etiquetas";
	public static final String STR_ROJO_FUENTE_NUMERO_ETIQUETAS= "rojo_fuente_numero_etiquetas";
	public static final String STR_VERDE_FUENTE_NUMERO_ETIQUETAS= "verde_fuente_numero_etiquetas";
	public static final String STR_AZUL_FUENTE_NUMERO_ETIQUETAS= "azul_fuente_numero_etiquetas";
	
	/*Fuente textos tickets*/
	public static final String STR_FAMILIA_FUENTE_TEXTO_TICKETS= "familia_fuente_texto_tickets";
	/**
	 * Ticket fonts repeat the same three groups with the suffix "tickets".
	 */
	public static final String STR_TAMANIO_FUENTE_TEXTO_TICKETS= "tamanio_fuente_texto_tickets";
	public static final String STR_ESTILO_FUENTE_TEXTO_TICKETS= "estilo_fuente_texto_tickets";
	public static final String STR_ROJO_FUENTE_TEXTO_TICKETS= "rojo_fuente_texto_tickets";
	public static final String STR_VERDE_FUENTE_TEXTO_TICKETS= "verde_fuente_texto_tickets";
	public static final String STR_AZUL_FUENTE_TEXTO_TICKETS= "azul_fuente_texto_tickets";
	
	/**
	 * Ticket date font keys follow the same six-key pattern.
	 */
	public static final String STR_FAMILIA_FUENTE_FECHA_TICKETS= "familia_fuente_fecha_tickets";
	public static final String STR_TAMANIO_FUENTE_FECHA_TICKETS= "tamanio_fuente_fecha_tickets";
	public static final String STR_ESTILO_FUENTE_FECHA_TICKETS= "estilo_fuente_fecha_tickets";
	public static final String STR_ROJO_FUENTE_FECHA_TICKETS= "rojo_fuente_fecha_tickets";
	public static final String STR_VERDE_FUENTE_FECHA_TICKETS= "verde_fuente_fecha_tickets";
	public static final String STR_AZUL_FUENTE_FECHA_TICKETS= "azul_fuente_fecha_tickets";
	
	/**
	 * The stored key text reads "famila_fuente_numero_tickets", so saved files must use exactly
	 * that spelling for this setting to be found.
	 */
	public static final String STR_FAMILIA_FUENTE_NUMERO_TICKETS= "famila_fuente_numero_tickets";
	public static final String STR_TAMANIO_FUENTE_NUMERO_TICKETS= "tamanio_fuente_numero_tickets";
	public static final String STR_ESTILO_FUENTE_NUMERO_TICKETS= "estilo_fuente_numero_tickets";
	public static final String STR_ROJO_FUENTE_NUMERO_TICKETS= "rojo_fuente_numero_tickets";
	public static final String STR_VERDE_FUENTE_NUMERO_TICKETS= "verde_fuente_numero_tickets";
	public static final String STR_AZUL_FUENTE_NUMERO_TICKETS= "azul_fuente_numero_tickets";
	

	//Configuración de errores
	public static final String STR_NUM_TOTAL_ERRORES= "numTotalErrores";
	/**
	 * Error tracking keeps a total count, a per-day count, and the dates of the first and last
	 * error. Unlike the other keys, these use camelCase names.
	 */
	public static final String STR_I_ERRORES_DIA= "numErroresDia";
	public static final String STR_FECHA_ULTIMO_ERROR= "fechaUltimoError";
	public static final String STR_FECHA_PRIMER_ERROR= "fechaPrimerError";
}
