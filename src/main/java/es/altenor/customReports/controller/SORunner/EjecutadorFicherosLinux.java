/*
 * Opens a file or URL on Linux through xdg-open, passing an optional extra argument; it returns
 * true after logging a failure and false otherwise, and abrirPdf opens without parameters or
 * waiting.
 */
package es.altenor.customReports.controller.SORunner;

import utils.LogDatisa;

class EjecutadorFicherosLinux implements EjecutadorDePlataforma {

	public boolean abrirPdf(String strurl) {
		return abrirConWebBrowser(strurl, null, false);
	}

	public boolean abrirConWebBrowser(String strUrl, String strParametros, boolean bEsperaFin) {
		try {
			// The desktop's opener picks the program for the file or URL.
			String[] comando = (strParametros != null && !strParametros.equals(""))
					? new String[] { "xdg-open", strUrl, strParametros } : new String[] { "xdg-open", strUrl };
			Process process = Runtime.getRuntime().exec(comando);
			// A non-zero exit counts as a failure only when waiting was asked for.
			if (bEsperaFin && process.waitFor() != 0)
				throw new Exception("xdg-open");
		} catch (Exception e) {
			String msj = " Error abriendo browser desde LINUX";
			//Registramos el error
			LogDatisa.getLoggerAplicacion().error(msj);
			return true;
		}
		return false;
	}
}
