/*
 * String constants for appearance settings in three groups: capitalised, underscore-joined names
 * under txtXML fields; keys whose text equals their field name; and two font-family coding codes.
 */
package es.altenor.customReports.model.constants;

public class ConstantesTrataXMLApariencias
{
	public static final String txtXMLCamposEditables="Campos_editables";
	public static final String txtXMLCamposNoEditables="Campos_no_editables";
	public static final String txtXMLBarraDeProgreso="Barra_de_progreso";
	public static final String txtXMLFilasResaltadas="Filas_resaltadas";
	public static final String txtXMLFilasNoResaltadas="Filas_no_resaltadas";
	public static final String txtXMLCampoConFoco="Campo_con_foco";
	public static final String txtXMLCampoProtegido="Campo_protegido";
	public static final String txtXMLTextoProtegido="Texto_protegido";
	public static final String txtXMLLineaMenuRemarcada="Linea_menu_remarcada";
	
	/**
	 * Each value here spells its own field name, including fondiGridFilaImpar, so renaming a field
	 * without its value, or the reverse, splits the two.
	 */
	public static final String fondoCajaTextoDisabled="fondoCajaTextoDisabled";
	public static final String fondoCajaTextoEnabled="fondoCajaTextoEnabled";
	public static final String fondoGridFilaPar="fondoGridFilaPar";
	public static final String fondiGridFilaImpar="fondiGridFilaImpar";
	public static final String fondoGridFilaResaltada="fondoGridFilaResaltada";
	public static final String fondoGridFilaNoResaltada="fondoGridFilaNoResaltada";
	public static final String fondoCajaTextoFoco="fondoCajaTextoFoco";
	public static final String fondoCajaTextoProtegido="fondoCajaTextoProtegido";
	public static final String colorBarraProgreso="colorBarraProgreso";
	public static final String colorTextoProtegido="colorTextoProtegido";
	public static final String colorFondoPantalla="colorFondoPantalla";
	public static final String colorLineaMenuResaltada="colorLineaMenuResaltada";
	public static final String imagenFondo="imagenFondo";
	
	/**
	 * The codes are the strings "1" and "2", not ints, so they equal only that exact text and
	 * never the number.
	 */
	public static final String strCodificacionFuenteFamiliaNormal="1";
	public static final String strCodificacionFuenteFamiliaConCaracteres="2";
}
