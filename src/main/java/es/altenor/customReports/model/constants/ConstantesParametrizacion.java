/*
 * String values for report parametrization: colour-setting keys, a logo placeholder token,
 * field-type labels, text-overflow options, page-placement options, nine alignment choices, four
 * entries with a V0 suffix in their names, and a default number pattern. An equals comparison
 * against any of these is exact and case-sensitive, so editing the text of one changes which
 * strings it equals.
 */
package es.altenor.customReports.model.constants;

public class ConstantesParametrizacion
{
	public static final String STR_COLOR_ZONA_NO_IMPRIMIBLE = "color_zona_no_imprimible";
	public static final String STR_COLOR_ZONA_CABECERA_PIE = "color_cabecera_pie";
	public static final String STR_COLOR_ZONA_CUERPO = "color_cuerpo";
	public static final String STR_COLOR_GRIS = "color_gris";
	
	/**
	 * The at sign and the braces are part of the value, so text must carry the whole @{logo} form
	 * to equal it.
	 */
	public static final String STR_LOGO="@{logo}";
				
	public static final String STR_TEXTO="Texto";
	public static final String STR_IMAGEN="Imagen";
	public static final String STR_FECHA="Fecha";
	public static final String STR_NUMERO="Numero";
	public static final String STR_DIBUJO_CUADRADO="Dibujo de un cuadrado";
	public static final String STR_CODIGO_BARRAS="Codigo barras";
	public static final String STR_IMAGEN_DE_DETALLE="Imagen de detalle";
	
	public static final String STR_NUMERO_BI_FUENTE = "Numero con dos fuentes";
	
	public static final String STR_TEXTO_COMPLETO= "Imprimir el texto completo";
	public static final String STR_CORTAR_LINEA= "Imprimir linea de texto cortada";
	public static final String STR_DIVIDIR_TEXTO= "Imprimir diviviendo texto en lineas";
	public static final String STR_REDUCIR_TAMANIO_FUENTE= "Reducir tamanio de fuente";
	
	public static final String STR_PRIMERA_PAG="Imprimir solo en primera pagina";
	public static final String STR_TODAS_PAG="Imprimir en todas las paginas";
	public static final String STR_ULTIMA_PAG="Imprimir solo en ultima pagina";
	/**
	 * The nine alignment values pair each horizontal choice (left, right, centred) with each
	 * vertical one (top, centred, bottom), giving 3 × 3 combinations.
	 */
	public static final String STR_IZQUIERDA_SUPERIOR="Texto alineado horizonal a izquierda, vertical superior";
	public static final String STR_DERECHA_SUPERIOR="Texto alineado horizonal a derecha, vertical superior";
	public static final String STR_CENTRADO_SUPERIOR="Texto alineado horizonal centrado, vertical superior";
	public static final String STR_IZQUIERDA_CENTRADO="Texto alineado horizonal a izquierda, vertical centrado";
	public static final String STR_DERECHA_CENTRADO="Texto alineado horizonal a derecha, vertical centrado";
	public static final String STR_CENTRADO_CENTRADO="Texto alineado horizonal centrado, vertical centrado";
	public static final String STR_IZQUIERDA_INFERIOR="Texto alineado horizonal a izquierda, vertical inferior";
	public static final String STR_DERECHA_INFERIOR="Texto alineado horizonal a derecha, vertical inferior";
	public static final String STR_CENTRADO_INFERIOR="Texto alineado horizonal centrado, vertical inferior";
	
	public static final String STR_NUMERO_PAGINA_V0= "Nº pagina";
	public static final String STR_TEXTO_IZQUIERDA_V0= "Texto alineado a izquierda";
	public static final String STR_TEXTO_DERECHA_V0= "Texto alineado a derecha";
	public static final String STR_TEXTO_CENTRADO_V0= "Texto centrado";
	
	/**
	 * Read as a java.text.DecimalFormat pattern, this groups thousands and always keeps two
	 * decimals, so 1234.5 becomes 1,234.50 under an English locale.
	 */
	public static final String STR_PATRON_FORMATEO_NUM_DEFECTO = "#,##0.00";
}
