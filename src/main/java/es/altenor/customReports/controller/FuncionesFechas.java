package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.widgets.utils.Par;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Agrupa metodos y variables estaticas para funciones comunes en el tratamiento de
 * objetos fecha.
 *
 */
public class FuncionesFechas {

	/**
	 * Two-digit years below 50 go to 20xx and the rest to 19xx. Four-digit years more than 50
	 * years before the current year count as another century.
	 */
	public static final int I_MARGEN_SIGLO=50;
	/**
	 * Loaded when the class initialises; a missing bundle makes the class itself fail to load.
	 */
	private static ResourceBundle cadenasFechas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasFormateoFechas");

	/**
	 * Devuelve una cadena que representa a strFecha (yyyy-MM-dd) formateada con
	 * el patron indicado. Con el patron "TEXTO" se escribe la fecha con palabras.
	 * El patron sera algo similar a: dd 'de' MMMM 'de' yyyy
	 */
	public static String formatearFechaServidorConPatron (String strFecha, String patron){
		// Only exact yyyy-MM-dd input is formatted. Any other shape returns null without logging.
		if (strFecha.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")){
			try {
				String[] datos=strFecha.split("-");
				// obtenerDate takes its arguments as day, month, year, the reverse of the split
				// order.
				Par <Date, Boolean> date= FuncionesFechas.obtenerDate(datos[2],datos[1],datos[0]);
        	// CON EL CASO ESPECIAL DE PATRON TEXTO
        	if(patron != null && patron.equals("TEXTO")){
        		GregorianCalendar calendar = new GregorianCalendar();
            	calendar.setTime(date.getPrimero());

            	String fecha = "";
            	// Keys are DIA_1..DIA_31 and MES_0..MES_11, because Calendar months are 0-based:
            	// March reads MES_2. A missing key throws and ends in null.
            	fecha = fecha + cadenasFechas.getString("DIA_"+calendar.get(GregorianCalendar.DAY_OF_MONTH));
            	fecha = fecha + " " + cadenasFechas.getString("SEPARADOR") + " ";
            	fecha = fecha + cadenasFechas.getString("MES_"+calendar.get(GregorianCalendar.MONTH));
            	fecha = fecha + " " + cadenasFechas.getString("SEPARADOR") + " ";
            	fecha = fecha + calendar.get(GregorianCalendar.YEAR);

            	return(fecha);
        	}else{
        		// A null pattern throws here and is caught, so the method returns null.
        		SimpleDateFormat formateadorFechas = new SimpleDateFormat (patron, new Locale ("ES"));
    			return formateadorFechas.format(date.getPrimero());
        	}
        } catch (Exception e) {
        	ConectorCustomReports.sendLog(e, "No se ha podido formatear la fecha "+strFecha+" con el patron "+patron);
        	ConectorCustomReports.sendLog(e, e.getMessage());
        }
    	}
    	return null;
    }
	/**
	 * Metodo auxiliar de formatearFechaServidorConPatron. Devuelve la fecha
	 * y si pertenece al mismo siglo.
	 */
	private static Par <Date, Boolean> obtenerDate (String strDia, String strMes, String strAnio){
		// The calendar starts at the current moment, so the resulting Date keeps the current time
		// of day.
		GregorianCalendar gc = new GregorianCalendar();
		int iAnioActual=gc.get(GregorianCalendar.YEAR);
        if (strDia==null)
			return null;
		if (strDia!=null)
			gc.set(GregorianCalendar.DATE, Integer.parseInt(strDia));
		if (strMes!=null)
			gc.set(GregorianCalendar.MONTH, Integer.parseInt(strMes) - 1);
		boolean bMismoSiglo=true;
		if (strAnio!=null){
			if (strAnio.length()==2){// si tenemos dos digitos el anio esta mal escrito o es muy viejo
				int numAnio = Integer.parseInt(strAnio);
				// "49" gives 2049 in the same century; "50" gives 1950, flagged as another
				// century.
				if (numAnio<I_MARGEN_SIGLO)
					numAnio=2000+numAnio;
				else {
					numAnio=1900+numAnio;
					bMismoSiglo=false;
				}
				gc.set(GregorianCalendar.YEAR, numAnio);
			}
			else {// si no vamos a suponer que ese es el anio; si es de hace mas de 50 anios no es del mismo siglo
				int iAnio = Integer.parseInt(strAnio);
				gc.set(GregorianCalendar.YEAR, iAnio);
				// In 2024, 1973 is below 1974, so it is flagged as another century; 1974 is not.
				if (iAnio<iAnioActual-I_MARGEN_SIGLO)
					bMismoSiglo=false;
			}
		}
		return new Par <Date, Boolean> (gc.getTime(), new Boolean(bMismoSiglo));
	}
	
	/**
	 * Obtiene la fecha actual en el formato indicado
	 * 
	 * @param formato
	 * @return Fecha actual formateada
	 */
	public static String obtenerFechaActual(String formato){
		// Month and day names follow the "ES" locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(formato, new Locale ("ES"));
		GregorianCalendar cal = new GregorianCalendar();
		return dateFormat.format(cal.getTime());			
	}
}
