package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Agrupa metodos y variables estaticas para funciones comunes en el tratamiento de
 * cadenas.
 */
public class FuncionesCadenas {


    /**
     * Devuelve una cadena con los numeros y el signo menos, si lo tuviera.
     *
     * @param  valorEntrada  Entrada
     *
     * @return  Cadena
     */
    public static String dameLosNumerosDe (String valorEntrada) {
        // Only the ASCII digits 0-9 are kept, and a leading '-' is added back at the end. For
        // example "-12.5a" gives "-125". Empty input gives "".
        String valorSalida = "";

        for (int i = 0; i < valorEntrada.length(); i++) {
            char caracter = valorEntrada.charAt(i);

            switch (caracter) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                valorSalida = valorSalida + caracter;
                break;
            default:
                break;
            }
        }
        // The sign is kept only when '-' is the very first character. A '-' anywhere else is
        // dropped with the other non-digits.
        if (valorEntrada.length() >0 && valorEntrada.charAt(0)=='-')
        	valorSalida='-'+valorSalida;
        return (valorSalida);
    }



	/**
	 * Devuelve el numero pasado como entrada formateado segun un patron.
	 * El numero se convierte a BigDecimal antes de formatearlo. Devuelve null
	 * si la entrada esta vacia o no se puede transformar.
	 */
	public static String getNumeroFormateado (String strNumero, String strPatron){
		try {
			// Null, empty or whitespace-only input returns null before any formatting is tried.
			if (strNumero==null || strNumero.equals("") || strNumero.matches("(\\s)*"))
				return null;

			// A lone dot is taken as the decimal separator and turned into a comma, so "3.5"
			// becomes "3,5". If a dot is still left, both separators were present, as in
			// "1.234,5", and the method returns null.
			if (strNumero.contains(".") && !strNumero.contains(","))
				strNumero=strNumero.replace(".", ",");
			if (strNumero.contains("."))
	    		{
					ConectorCustomReports.sendLog("No se puede transformar el numero "+strNumero+" con el patron "+strPatron);
					return null;
	    		}
			// Only the DecimalFormat is used. applyPattern replaces the currency pattern, and the
			// decimal and grouping symbols stay those of the default locale.
			NumberFormat nf=NumberFormat.getCurrencyInstance (); //No es que vayamos a usar esto
			DecimalFormat df= (DecimalFormat) nf;
			df.applyPattern(strPatron);
			BigDecimal bdNumero=null;
			try {
				// BigDecimal only accepts '.', so every comma becomes a dot here. "3,5" becomes
				// 3.5, and "1,234" becomes 1.234, not 1234.
				String strAuxNum = strNumero.replaceAll(",", ".");
				bdNumero= new BigDecimal (strAuxNum);
			} catch (Exception e) {
				ConectorCustomReports.sendLog("No se generar float para transformar el numero "+strNumero+" con el patron "+strPatron);
			}
			return df.format(bdNumero);
		}catch (Exception ex) {
			ConectorCustomReports.sendLog("No se puede transformar el numero "+strNumero+" con el patron "+strPatron);
		}
		return null;
	}

	/**
	 * Devuelve una cadena con iNumCaracteres caracteres # (almohadillas).
	 */
	public static String getStringAlmohadilla(int iNumCaracteres){
		String strNum= new String();
		// A count of zero or less gives the empty string.
		for (int i=0;i<iNumCaracteres;i++)
			strNum+="#";
		return strNum;
	}
	/**
	 * Devuelve un String que es el pasado como parametro habiendo eliminado
	 * los espacios en blanco por la derecha.
	 */
	public static String rTrim (String cadena){
		int i;
		// Counts trailing ' ' characters only; tabs and other whitespace stay. An all-space or
		// empty string gives "".
		for (i=0;cadena.substring(0, cadena.length()-i).endsWith(" ");i++);
		return cadena.substring(0, cadena.length()-i);
	}
	/**
	 * Quita los caracteres especiales
	 */
	public static String quitarCaracteresEspeciales(String cadenaOrigen){
		//Caracteres especiales
		String caracteresEspeciales = "\u00e1\u00e0\u00e4\u00e9\u00e8\u00eb\u00ed\u00ec\u00ef\u00f3\u00f2\u00f6\u00fa\u00f9\u00fc\u00c1\u00c0\u00c4\u00c9\u00c8\u00cb\u00cd\u00cc\u00cf\u00d3\u00d2\u00d6\u00da\u00d9\u00dc\u00e7\u00c7";
		String caracteresNormales = "aaaeeeiiiooouuuAAAEEEIIIOOOUUUcC";
		
		String cadenaFormateada = cadenaOrigen;
		// The two strings are parallel: position i of the first maps to position i of the second.
		// Keep both the same length and in the same order.
		for(int i = 0 ; i < caracteresEspeciales.length() ; i++){
			cadenaFormateada = cadenaFormateada.replace(caracteresEspeciales.charAt(i), caracteresNormales.charAt(i));
		}

		// These two characters become two letters each, which a char-for-char replace cannot do,
		// so they are handled separately.
		cadenaFormateada = cadenaFormateada.replace("\u00f1", "ni");
		cadenaFormateada = cadenaFormateada.replace("\u00d1", "NI");

		return cadenaFormateada;

	}

 }
