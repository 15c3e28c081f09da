package es.altenor.customReports.model;

import java.util.ArrayList;

/**
 * One cell of a row: what to print, its text before and after splitting into lines, and heights
 * and vertical shift in PPP.
 */
public class DatosColumna 
{
	/**
	 * Variable que contiene la informacion a imprimir
	 */
	public CamposAImprimir informacionImpresion;
	
	/**
	 * Lista con las diferentes lineas de texto a imprimir una vez realizado el SplitText
	 */
	public ArrayList<String> lineasTextoAImprimir;
	
	/**
	 * Texto sin haber realizado SplitText
	 */
	public String strTextoColumnaSinSplit;
	
	/**
	 * Alto de la columna en puntos por pulgada
	 */
	public int altoPPP;
	
	/**
	 * Alto aumentado de la columna en PPP
	 */
	public int iAltoAumentadoPPP = 0;
	
	/**
	 * Movimiento vertical en PPP
	 */
	public int iDesplazamientoYPPP = 0;
}
