package es.altenor.customReports.model;

import java.util.ArrayList;

/**
 * Clase que almacena informacion sobre una hoja
 */
public class DatosHoja
{
	/**
	 * Numero de lineas que tiene una hoja
	 */
	public int numLineas = 0;
	
	/**
	 * Informacion de cada una de las lineas de la hoja
	 */
	public ArrayList<DatosLinea> datosLineas = new ArrayList<DatosLinea>();
}
