/*
 * Lists the kinds of value a condition works with: string, number or date.
 */
package es.altenor.customReports.model;

public enum TipoValorCondicion{
	Cadena,
	Numero,
	Fecha;
}
