/*
 * Converts text to int, boolean or Float. An int that fails to parse becomes 0, a float that
 * raises NumberFormatException becomes null, and a boolean is true only for "true" in any letter
 * case.
 */
package es.altenor.customReports.controller;

public class FuncionesParseoTipos {

	public static int parsearEntero(String strNumero) {
		int numero = 0;		
		try {
			numero = Integer.parseInt(strNumero);
		} catch(NumberFormatException nfe) {
			numero = 0;
		}
		return numero;
	}

	public static boolean parsearBooleano(String strBooleano) {
		boolean booleano = false;		
		try {
			booleano = Boolean.parseBoolean(strBooleano);			
		} catch(NumberFormatException nfe) {
			booleano = false;
		}
		return booleano;
	}

	public static Float parsearFloat(String strFloat) {
		Float elFloat = null;		
		try {
			elFloat = Float.parseFloat(strFloat);
		} catch(NumberFormatException nfe) {
			elFloat = null;
		}
		return elFloat;
	}

}
