package es.altenor.customReports.model;

//Indica el tipo de condición de la plantilla
public enum TipoCondicion {
	
	/**
	 * Declaration order fixes each constant's ordinal and its order in values().
	 */
	Intervalo, MayorIgual, MenorIgual, Igual, Default, SinResultado;	
}
