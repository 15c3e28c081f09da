/*
 * Opens files and URLs on Windows, returning true after logging any exception and false otherwise.
 */
package es.altenor.customReports.controller.SORunner;

import es.altenor.customReports.controller.FuncionesFicheros;

import java.io.File;

import utils.LogDatisa;

class EjecutadorFicherosWindows implements EjecutadorDePlataforma {
	
	public boolean abrirPdf(String strurl){
        // PDFs take the non-waiting path with no parameters.
        return abrirConWebBrowser(strurl, null, false);
	}
	
	
	public boolean abrirConWebBrowser(String strUrl, String strparametros, boolean bEsperaFin){
        try
        {
            String strAbrirURL;
            strAbrirURL = strUrl;
            if(strparametros != null && !strparametros.equals("")){
            	strAbrirURL += " " +strparametros;
            }
            // When waiting, the combined string runs directly as a command from the file's folder,
            // and the call blocks until that process exits.
            if (bEsperaFin){
                Process process = Runtime.getRuntime().exec(strAbrirURL, null, new File(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strUrl)));
                process.waitFor();
            } else {
            	// Only strings starting with "http" go to the URL handler. Anything else is opened
            	// with ShellExec_RunDLL from the file's folder, quoted and followed by its
            	// parameters.
            	if((!strUrl.startsWith("http") && !strUrl.startsWith("https"))){
            		// substring(strUrl.length()) keeps only the appended " params" part, so
            		// "C:\r\a.txt" with "-x" yields ShellExec_RunDLL "C:\r\a.txt" -x.
            		Runtime.getRuntime().exec("rundll32 SHELL32.DLL,ShellExec_RunDLL \"" +strUrl+ "\"" +strAbrirURL.substring(strUrl.length()), null, new File(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strUrl)));
            	}
            	else {
                    // The URL and its parameters are passed unquoted.
                    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " +strAbrirURL);
            	}
            }
        } catch (Exception e){
        	String msj = " Error abriendo browser desde WINDOWS";
        	//Registramos el error
        	LogDatisa.getLoggerAplicacion().error(msj);
        	return true;
        }
        return false;
	}
}
