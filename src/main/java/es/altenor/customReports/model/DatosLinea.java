package es.altenor.customReports.model;

import java.util.ArrayList;

/**
 * One row of a sheet: its columns in order and the row height in PPP.
 */
public class DatosLinea 
{
	/**
	 * Lista con informacion sobre cada una de las columnas de la fila
	 */
	public ArrayList<DatosColumna> datosColumnas = new ArrayList<DatosColumna>();
	
	/**
	 * Alto de la linea en puntos por pulgada
	 */
	public int altoLineaPPP;
}
