/*
 * Lists document zones (header, footer, line, reverse), ticket zones (header, footer, line) and a
 * label zone.
 */
package es.altenor.customReports.model;

public enum TipoZonaDocumento{
	CabeceraDoc,
	PieDoc,
	LineaDoc,
	ReversoDoc,
	CabeceraTicket,
	PieTicket,
	LineaTicket,
	Etiqueta;
}
