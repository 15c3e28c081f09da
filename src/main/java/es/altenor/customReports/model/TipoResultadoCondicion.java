/*
 * Lists the two kinds of result a condition can produce: an image or text.
 */
package es.altenor.customReports.model;

public enum TipoResultadoCondicion {
	Imagen,
	Texto;
}
