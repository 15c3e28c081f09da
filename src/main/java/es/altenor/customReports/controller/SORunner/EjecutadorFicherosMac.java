/*
 * Opens a file or URL on macOS through the platform opener interface; a call logs any exception
 * and returns true on failure, false on success.
 */
package es.altenor.customReports.controller.SORunner;

import java.lang.reflect.Method;

import utils.LogDatisa;

class EjecutadorFicherosMac  implements EjecutadorDePlataforma {

	public boolean abrirPdf(String strurl) {
		try {
			// Open a pdf document
			Runtime.getRuntime().exec(new String[] { "open", strurl });
		} catch (Exception exp) {
			String msj = " Error abriendo PDF desde MAC";
        	//Registramos el error
        	LogDatisa.getLoggerAplicacion().error(msj);
			return true;
		}
		return false;
	}

	public boolean abrirConWebBrowser(String strurl, String strParametros, boolean bModoModal) {
		 Method openURL;
		 // Non-empty parameters are appended after a single space, so "a.html" with "x=1" becomes
		 // "a.html x=1".
		 if(strParametros != null && !strParametros.equals("")){
			 strurl = strurl + " " +strParametros;
		 }
		 try {
			 // The macOS FileManager class is found by reflection, and its static openURL is
			 // called with a null receiver; if the class is absent, the exception is logged and
			 // true is returned.
			 openURL = Class.forName("com.apple.eio.FileManager").getDeclaredMethod("openURL", new Class[] { String.class });
			 openURL.invoke(null, new Object[] { strurl });
		 } catch (Exception e) {
			 String msj = " Error abriendo browser desde MAC";
		     //Registramos el error
		     LogDatisa.getLoggerAplicacion().error(msj);
			 return true;
		 }
		 return false;
	}
}
